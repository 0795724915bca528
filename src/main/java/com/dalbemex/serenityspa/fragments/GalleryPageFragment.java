/*
 * Single gallery page that shows one remote image with zoom enabled once the image loads. The
 * image path passed to newInstance is stored in the fragment arguments under IMAGE_URL, so it
 * survives recreation. onCreate reads it back, and onCreateView turns it into a full URL through
 * Utils.getUrlForImage and loads it with Glide.
 */
package com.dalbemex.serenityspa.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.dalbemex.serenityspa.R;
import com.dalbemex.serenityspa.utils.Utils;

import uk.co.senab.photoview.PhotoViewAttacher;

public class GalleryPageFragment extends Fragment {
    private static final String TAG = GalleryPageFragment.class.getSimpleName();
    public static final String IMAGE_URL = "IMAGE_URL";

    private String imageUrl;

    public static GalleryPageFragment newInstance(String imageUrl) {
        Bundle args = new Bundle();
        args.putString(IMAGE_URL, imageUrl);
        GalleryPageFragment fragment = new GalleryPageFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        imageUrl = getArguments().getString(IMAGE_URL);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView =  inflater.inflate(R.layout.fragment_gallery_page, container, false);

        ImageView imagePager = rootView.findViewById(R.id.imagePager);

        // Keeps only the second slash-separated segment: "photos/a.jpg" gives "a.jpg", "x/y/z"
        // gives "y", and a path without any slash throws ArrayIndexOutOfBoundsException.
        String imgUrl = imageUrl.split("/")[1];
        String completeUrl = Utils.getUrlForImage(imgUrl, "www.wellness-resort.example", "api_mobile_grid");


        // RESULT caching stores the decoded, transformed image on disk rather than the original
        // download.
        Glide.with(getActivity()).load(completeUrl).diskCacheStrategy(DiskCacheStrategy.RESULT).listener(new RequestListener<String, GlideDrawable>() {
            @Override
            public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
                // Returning false leaves failure handling to Glide's default behaviour.
                return false;
            }

            @Override
            public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {

                // Enables pinch-zoom on the loaded image
                new PhotoViewAttacher(imagePager);


                // Returning false lets Glide still place the drawable into imagePager itself; the
                // attacher is created only after a successful load.
                return false;
            }
        }).into(imagePager);

        return rootView;
    }


}
