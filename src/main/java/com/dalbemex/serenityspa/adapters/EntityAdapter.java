/*
 * Binds Entity objects into row_service rows that show a title, a description, a remote photo and
 * two optional action labels, and reports taps on those labels to an IEntityListener. The duration
 * text and clock icon of the row layout are always hidden here. The book label shows only when the
 * entity has booking, the gift label only when it is a voucher. isBrands decides whether the photo
 * is center-cropped.
 */
package com.dalbemex.serenityspa.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.dalbemex.serenityspa.R;
import com.dalbemex.serenityspa.models.Entity;
import com.dalbemex.serenityspa.utils.Utils;

import java.util.ArrayList;

public class EntityAdapter extends RecyclerView.Adapter<EntityAdapter.EntityViewHolder> {

    private static final String TAG = EntityAdapter.class.getSimpleName();

    private Context context;

    private ArrayList<Entity> mEntities;

    /**
     * When false, photos are set to CENTER_CROP; when true, the layout's scale type is left as it
     * is.
     */
    private boolean isBrands;

    /**
     * Receives label taps with the adapter position; it is not null-checked, so it must be
     * non-null whenever a label can be clicked.
     */
    private IEntityListener iEntityListener;

    public EntityAdapter(Context context, ArrayList<Entity> entities, IEntityListener listener, boolean isBrands) {
        this.context = context;
        this.mEntities = entities;
        this.iEntityListener = listener;
        this.isBrands = isBrands;
    }

    @Override
    public EntityViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_service, parent, false);
        return new EntityViewHolder(view);
    }

    private Entity getEntity(int position) {
        return mEntities.get(position);
    }

    @Override
    public void onBindViewHolder(EntityViewHolder holder, int position) {
        Entity entity = getEntity(position);
        holder.mTitleTv.setText(entity.getTitle());
        holder.mDescTv.setText(entity.getDescription());
        holder.mDurationTv.setVisibility(View.GONE);
        holder.mClock.setVisibility(View.GONE);
        holder.mIv.setVisibility(View.VISIBLE);
        holder.mTreatmentsTV.setVisibility(entity.isHas_book() ? View.VISIBLE : View.GONE);
        holder.mGiftTv.setVisibility(entity.is_voucher() ? View.VISIBLE : View.GONE);
        // Each entity needs at least one photo; only the first photo's name is turned into a URL,
        // with the "api_mobile_brands_size" size.
        String url = Utils.getUrlForImage(entity.getPhotos().get(0).getName(), "www.wellness.example", "api_mobile_brands_size");
        Glide.with(context).load(url).diskCacheStrategy(DiskCacheStrategy.SOURCE).into(holder.mIv);
        if(!isBrands)
          holder.mIv.setScaleType(ImageView.ScaleType.CENTER_CROP);
    }

    @Override
    public int getItemCount() {
        return mEntities.size();
    }

    public class EntityViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView mTitleTv;
        TextView mDescTv;
        ImageView mClock;
        TextView mDurationTv;
        TextView mTreatmentsTV;
        TextView mGiftTv;
        ImageView mIv;
        
        public EntityViewHolder(View itemView) {
            super(itemView);
            mClock = itemView.findViewById(R.id.clock_iv);
            mIv = itemView.findViewById(R.id.service_iv);
            mTitleTv = itemView.findViewById(R.id.title_tv);
            mDescTv = itemView.findViewById(R.id.desc_tv);
            mDurationTv = itemView.findViewById(R.id.duration_tv);
            mTreatmentsTV = itemView.findViewById(R.id.treatments_tv);
            // Only the two labels get this click listener; the row itself is not made clickable
            // here.
            mTreatmentsTV.setOnClickListener(this);
            mGiftTv = itemView.findViewById(R.id.gift_tv);
            mGiftTv.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // The gift label calls onGiftClick; any other clicked view, which can only be the
            // treatments label, calls onBookClick.
            if(v.getId() == mGiftTv.getId()){
                iEntityListener.onGiftClick(getAdapterPosition());
            }else{
                iEntityListener.onBookClick(getAdapterPosition());
            }
        }
    }

    public interface IEntityListener {
        void onGiftClick(int position);
        void onBookClick(int position);
    }
}
