/*
 * Shows GalleryPhoto images from a remote host in row_gallery rows and reports each tap, with the
 * row view and position, to an IGalleryAdapter. setData swaps the whole list and redraws every
 * row.
 */
package com.dalbemex.serenityspa.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.dalbemex.serenityspa.R;
import com.dalbemex.serenityspa.models.GalleryPhoto;
import com.dalbemex.serenityspa.utils.Utils;

import java.util.ArrayList;

public class GalleryAdapter  extends RecyclerView.Adapter<GalleryAdapter.GalleryViewHolder> {

    private Context context;
    private ArrayList<GalleryPhoto> mPhotos;

    private IGalleryAdapter iGalleryAdapter;


    public GalleryAdapter(Context context, ArrayList<GalleryPhoto> photos, IGalleryAdapter listener) {
        this.context = context;
        this.mPhotos = photos;
        this.iGalleryAdapter = listener;
    }


    @Override
    public GalleryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_gallery, parent, false);
        return new GalleryViewHolder(view);
    }

    @Override
    public void onBindViewHolder(GalleryViewHolder holder, int position) {
        GalleryPhoto photo = mPhotos.get(position);

        String urlForImage = photo.getImage();
        // The stored image path must contain a slash, and only the second slash-separated segment
        // is used, so "gallery/pic.jpg" yields "pic.jpg" for the URL.
        String[] imageOrderSplit = urlForImage.split("/");
        urlForImage = Utils.getUrlForImage(imageOrderSplit[1], "www.wellness.example", "api_mobile_gallery");
        // DiskCacheStrategy.RESULT makes Glide cache the resized image rather than the downloaded
        // original.
        Glide.with(context)
                .load(urlForImage)
                .diskCacheStrategy(DiskCacheStrategy.RESULT)
                .into(holder.galleryImage);
    }

    public void setData(ArrayList<GalleryPhoto> photos) {
        this.mPhotos = photos;
        // notifyDataSetChanged rebinds every row, since the new list has no known relation to the
        // old one.
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return mPhotos.size();
    }


    public class GalleryViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        ImageView galleryImage;

        public GalleryViewHolder(View itemView) {
            super(itemView);
            // The whole row is clickable, and the listener must be non-null when a tap arrives.
            itemView.setOnClickListener(this);

            galleryImage = itemView.findViewById(R.id.galleryImage);
        }

        @Override
        public void onClick(View v) {
            iGalleryAdapter.onImageClick(itemView, getAdapterPosition());
        }
    }

    public interface IGalleryAdapter {
        void onImageClick(View v, int position);
    }

}
