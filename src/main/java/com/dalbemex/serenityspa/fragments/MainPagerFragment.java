/*
 * One pager page that shows an entity's first photo and its title. newInstance stores the Entity
 * in the arguments as a Serializable, onCreate casts it back, and onCreateView fills the image and
 * text views from it.
 */
package com.dalbemex.serenityspa.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.dalbemex.serenityspa.R;
import com.dalbemex.serenityspa.models.Entity;
import com.dalbemex.serenityspa.utils.Utils;

public class MainPagerFragment extends Fragment {
    private static final String TAG = MainPagerFragment.class.getSimpleName();

    private static final String KEY_OBJECT = "keyObject";

    private Entity mObj;

    private AppCompatImageView mIv;
    private TextView mTv;

    public static MainPagerFragment newInstance(Entity obj) {
        MainPagerFragment fragment = new MainPagerFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable(KEY_OBJECT, obj);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mObj = (Entity) getArguments().getSerializable(KEY_OBJECT);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.row_main_pager, container, false);

        mIv = rootView.findViewById(R.id.iv);
        mTv = rootView.findViewById(R.id.tv);

        // The image view is left empty when the photo list is null or empty; otherwise only the
        // first photo is loaded, using the same URL helper and disk-cache setting as the gallery
        // page.
        if(mObj.getPhotos() != null && mObj.getPhotos().size() > 0) {
            String url = Utils.getUrlForImage(mObj.getPhotos().get(0).getName(), "www.wellness-resort.example", "api_mobile_grid");
            Glide.with(getActivity()).load(url).diskCacheStrategy(DiskCacheStrategy.RESULT).into(mIv);
        }

        // The title is set whether or not a photo exists.
        mTv.setText(mObj.getTitle());

        return rootView;
    }

}
