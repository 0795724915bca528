/*
 * Binds service rows: a title through BaseAdapter, an HTML description, and a duration in minutes.
 * Each row has two tappable labels, and both report the row position to one listener with an
 * action code that tells them apart. The listener is kept in this class and read at tap time, so
 * setting it late still takes effect.
 */
package com.dalbemex.serenityspa.adapters;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.dalbemex.serenityspa.R;
import com.dalbemex.serenityspa.models.Service;

import java.util.ArrayList;

public class ServiceAdapter extends BaseAdapter<Service> {

    /**
     * Kept here rather than in BaseAdapter, because ViewHolder.onClick reads this field to send
     * the action code.
     */
    private BaseAdapter.IOnItemClick iOnItemClick;

    public ServiceAdapter(Context nContext, ArrayList<Service> items) {
        // BaseAdapter gets the row layout and the title view id to use for the shared binding.
        super(nContext, items, R.layout.row_service, R.id.title_tv);
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_service, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(BaseAdapter<Service>.ViewHolder nHolder, int position) {
        super.onBindViewHolder(nHolder, position);

        ViewHolder holder = (ViewHolder) nHolder;

        // A null description shows as empty text. Otherwise its HTML markup is rendered, not shown
        // as raw tags.
        holder.mDescTv.setText(mData.get(position).getDescription() == null ? "" : Html.fromHtml(mData.get(position).getDescription()));
        // Shows the duration with a minutes suffix, so 60 becomes "60m".
        holder.mDurationTv.setText(mData.get(position).getDuration() + "m");
    }

    public class ViewHolder extends BaseAdapter<Service>.ViewHolder {
        ImageView       mIv;
        TextView        mDescTv, mDurationTv, mTreatmentsTV, mGiftText;

        public ViewHolder(View convertView) {
            super(convertView);
            mIv                 = convertView.findViewById(R.id.service_iv);
            mDescTv             = convertView.findViewById(R.id.desc_tv);
            mDurationTv         = convertView.findViewById(R.id.duration_tv);
            mTreatmentsTV       = convertView.findViewById(R.id.treatments_tv);
            mGiftText           = convertView.findViewById(R.id.gift_tv);
            mTreatmentsTV.setOnClickListener(this);
            mGiftText.setOnClickListener(this);

        }

        @Override
        public void onClick(View v) {
            // 0 = treatments button, 1 = gift button
            if(iOnItemClick != null) {
                // The treatments label sends action code 0. Any other clicked view, such as the
                // gift label, sends 1.
                if(v.getId()==mTreatmentsTV.getId())
                {
                    iOnItemClick.onItemClick(v, 0, getAdapterPosition());
                }else{
                    iOnItemClick.onItemClick(v, 1, getAdapterPosition());
                }
            }
        }
    }

    @Override
    public void setOnItemClickListener(BaseAdapter.IOnItemClick listener) {
        // Overrides the BaseAdapter setter so that clicks go through the two-code onClick above.
        this.iOnItemClick = listener;
    }
}
