/*
 * Lists treatments as rows, each holding a horizontal strip of subcategory cards, and shows only
 * services offered at one resort. The constructor sizes cards from the screen width and then
 * filters by the resort stored in SPM. changeDataByResort rebuilds mData as pruned copies: it
 * keeps only matching services and drops any subcategory or treatment left empty. Each row holds a
 * nested SubcategoryAdapter that is refilled with its row's treatment on every bind. Taps on a
 * card report that treatment and the card's position to the listener set through
 * setOnItemClickListener.
 */
package com.dalbemex.serenityspa.adapters;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.dalbemex.serenityspa.R;
import com.dalbemex.serenityspa.managers.SPM;
import com.dalbemex.serenityspa.models.Resort;
import com.dalbemex.serenityspa.models.Service;
import com.dalbemex.serenityspa.models.Treatment;
import com.dalbemex.serenityspa.utils.Utils;

import java.util.ArrayList;

public class TreatmentsAdapter extends BaseAdapter<Treatment> {

    private final static String TAG = TreatmentsAdapter.class.getSimpleName();
    /**
     * Keeps the unfiltered list passed to the constructor, while mData holds the filtered copy.
     */
    private       ArrayList<Treatment>     dataSet;
    private       IOnItemClick     subcategoryClickListener;

    private final DisplayMetrics displayMetrics;
    private final float          cardWidth;
    private final float          cardHeight;
    private final float          rowHeight;
    private final float          imgHeight;


    public TreatmentsAdapter(Context mContext, ArrayList<Treatment> items) {
        super(mContext, items, R.layout.row_treatments, R.id.tv);

        displayMetrics = mContext.getResources().getDisplayMetrics();


        // Sizes come from screen width. For example, a width of 1080 px gives cards 432 wide,
        // images 324 high, cards 599.4 high and rows 899.1 high, truncated to int where they are
        // used.
        cardWidth = displayMetrics.widthPixels / 2.5f;
        imgHeight = .75f * cardWidth;
        cardHeight = 1.85f * imgHeight;
        rowHeight = 1.5f * cardHeight;
        dataSet = items;

        changeDataByResort(SPM.getResort(mContext), dataSet);
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_treatments, parent, false);
        return new ViewHolder(v, viewType);
    }



    /**
     * Empty input, or no service at resortID, leaves mData empty.
     */
    public void changeDataByResort(int resortID,  ArrayList<Treatment> items) {

        ArrayList<Treatment> filteredTreatments = new ArrayList<>();

        for (Treatment treatment : items) {

            ArrayList<Treatment.SubCategory> newSubs = new ArrayList<>();

            for (Treatment.SubCategory sub : treatment.getSubcategories()) {

                ArrayList<Service> newServices = new ArrayList<>();

                for (Service service : sub.getServiceSet()) {

                    // A service is added once for each of its locations that matches, so a
                    // location listed twice adds the service twice.
                    for (Resort res : service.getLocation()) {
                        if (res.getId() == resortID) {
                            newServices.add(service);
                        }
                    }
                }

                if (newServices.size() > 0) {
                    // Copies are changed instead of the originals, so the unfiltered items keep
                    // their full service lists for a later call with another resort.
                    Treatment.SubCategory newSubCategory = new Treatment.SubCategory(sub);
                    newSubCategory.setService_set(newServices);
                    newSubs.add(newSubCategory);
                }
            }

            if (newSubs.size() > 0) {
                Treatment newTreatment = new Treatment(treatment);
                newTreatment.setSubcategory_set(newSubs);
                filteredTreatments.add(newTreatment);
            }
        }

        // Replaces the displayed data outright and redraws every row.
        mData = filteredTreatments;
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(@NonNull BaseAdapter<Treatment>.ViewHolder nHolder, int position) {
        super.onBindViewHolder(nHolder, position);
        ViewHolder holder = (ViewHolder) nHolder;

        // The nested adapter is built once per holder and refilled with this row's treatment and
        // subcategories on every bind, so a tap reports what the row shows.
        holder.adapter.mTreatment = mData.get(position);
        holder.adapter.updateDataSet(mData.get(position).getSubcategories(), false);
        holder.adapter.notifyDataSetChanged();

        // Alternate row backgrounds
        if ((position & 1) == 0) {
            holder.mRow.setBackground(ContextCompat.getDrawable(mContext, R.drawable.shape_treatment_background));
        } else {
            holder.mRow.setBackground(ContextCompat.getDrawable(mContext, R.drawable.shape_treatment_background_reversed));
        }
    }

    @Override
    public void setOnItemClickListener(IOnItemClick listener) {
        this.subcategoryClickListener = listener;
    }

    @Override
    public int getItemViewType(int position) {
        // Each position is its own view type, so onCreateViewHolder receives the row position and
        // holders are not shared between positions.
        return position;
    }

    public class ViewHolder extends BaseAdapter<Treatment>.ViewHolder {
        RecyclerView subcategoryRv;
        private final SubcategoryAdapter adapter;

        public ViewHolder(View convertView, int position) {
            super(convertView);

            subcategoryRv = convertView.findViewById(R.id.rv);
            subcategoryRv.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false));
            // viewType equals the position, so the nested adapter starts with that row's
            // treatment.
            adapter = new SubcategoryAdapter(mContext, mData.get(position));
            subcategoryRv.setAdapter(adapter);
            // The listener is copied when the holder is built. setOnItemClickListener must
            // therefore run before rows are created, or those rows keep the old listener.
            adapter.setOnItemClickListener(subcategoryClickListener);
            // mRow comes from BaseAdapter. Every treatment row gets the same height, worked out
            // from the screen width.
            mRow.getLayoutParams().height = (int) rowHeight;
        }
    }

    /**
     * An inner class, so its cards read the outer adapter's sizes and display metrics.
     */
    public class SubcategoryAdapter extends BaseAdapter<Treatment.SubCategory> {

        /**
         * Reassigned on each outer bind. A card tap therefore reports the treatment the row
         * currently shows, not the one it was built with.
         */
        Treatment mTreatment;

        public SubcategoryAdapter(Context nContext, Treatment mTreatment) {
            super(nContext, mTreatment.getSubcategories(), R.layout.row_subcategory, R.id.title_tv);
            this.mTreatment = mTreatment;
        }

        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_subcategory, parent, false);
            return new ViewHolder(v, viewType);
        }

        @Override
        public void onBindViewHolder(BaseAdapter<Treatment.SubCategory>.ViewHolder nHolder, int position) {
            super.onBindViewHolder(nHolder, position);
            ViewHolder holder = (ViewHolder) nHolder;
            Treatment.SubCategory subCategory = mData.get(position);

            // Loads only the first photo. With no photos, the image view is left as it is.
            if (subCategory.getPhotos() != null && subCategory.getPhotos().size() > 0) {
                String url = Utils.getUrlForImage(subCategory.getPhotos().get(0).getName(), "www.media-host.example", "api_mobile_grid");
                Glide.with(mContext).load(url).diskCacheStrategy(DiskCacheStrategy.SOURCE).into(holder.mIv);
            }

            // A null service list counts as zero services.
            String subAmount = subCategory.getServiceSet() == null ? "0" : subCategory.getServiceSet().size() + "";
            holder.nTv.setText(subAmount);

        }

        @Override
        public int getItemViewType(int position) {
            return position;
        }

        public class ViewHolder extends BaseAdapter<Treatment.SubCategory>.ViewHolder {
            TextView            nTv;

            public ViewHolder(View convertView, int position) {
                super(convertView);
                mIv = convertView.findViewById(R.id.iv);
                nTv = convertView.findViewById(R.id.n_tv);

                // The first card gets side margins
                if(position == 0) {
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams((int) cardWidth, (int) cardHeight);
                    int margin = (int) (16 * displayMetrics.density);
                    params.setMargins(margin, 0, margin, 0);
                    this.mRow.setLayoutParams(params);
                }else{
                    // Other cards resize their existing layout parameters in place to the shared
                    // card size.
                    ViewGroup.LayoutParams params = mRow.getLayoutParams();
                    params.width = (int) cardWidth;
                    params.height = (int) cardHeight;
                }
                ViewGroup.LayoutParams ivParam = mIv.getLayoutParams();
                ivParam.width = (int) cardWidth;
                ivParam.height = (int) imgHeight;
            }

            @Override
            public void onClick(View view) {
                if (mListenerClick != null) {
                    // Reports the parent treatment with this card's position, not the subcategory
                    // object.
                    mListenerClick.onItemClick(view, mTreatment, getAdapterPosition());
                }
            }
        }
    }
}
