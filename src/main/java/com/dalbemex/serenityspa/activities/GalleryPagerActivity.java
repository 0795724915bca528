/*
 * Pages through full-size gallery images, starting at the photo tapped in GalleryActivity.
 * onCreate reads the position and the photo list from the two intent extras keyed by
 * sPOSITION_CLICKED and sIMAGES. The inner adapter then builds one GalleryPageFragment per photo
 * from its image string. mImages must be set before the adapter is attached, because getCount and
 * getItem read it directly.
 */
package com.dalbemex.serenityspa.activities;

import android.os.Bundle;
import android.util.TypedValue;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.dalbemex.serenityspa.R;
import com.dalbemex.serenityspa.fragments.GalleryPageFragment;
import com.dalbemex.serenityspa.models.GalleryPhoto;

import java.util.ArrayList;

public class GalleryPagerActivity extends BaseActivity {


    private static final String TAG = "GalleryPagerActivitY";
    public static final String sPOSITION_CLICKED = "POSITION_CLICKED";
    public static final String sIMAGES = "IMAGES";
    private ViewPager mImagePager;
    private ArrayList<GalleryPhoto> mImages;

    @Override
    protected int getLayoutResource() {
        return R.layout.activity_gallery_pager;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // If the extra is missing, the pager opens on the first page (index 0).
        int position = getIntent().getIntExtra(sPOSITION_CLICKED, 0);
        mImages = getIntent().getParcelableArrayListExtra(sIMAGES);

        mImagePager = findViewById(R.id.imagePager);

        GalleryPagerAdpater adapter = new GalleryPagerAdpater(getSupportFragmentManager());

        mImagePager.setAdapter(adapter);
        // Converts 10 dp to pixels for this screen's density to use as the gap between pages; at a
        // density of 2.0 that is 20 px.
        mImagePager.setPageMargin( (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                10, getResources().getDisplayMetrics()));
        // Called after setAdapter so that the requested page exists when the pager moves to it.
        mImagePager.setCurrentItem(position);


    }

    /**
     * As a FragmentStatePagerAdapter it keeps only nearby page fragments alive and saves the state
     * of the others, so a large gallery does not hold every page in memory.
     */
    private class GalleryPagerAdpater extends FragmentStatePagerAdapter{

        public GalleryPagerAdpater(@NonNull FragmentManager fm) {
            super(fm);
        }

        @NonNull
        @Override
        public Fragment getItem(int position) {
            // Only the image string of each photo is passed to its page fragment.
            String fullImage = mImages.get(position).getImage();
            return GalleryPageFragment.newInstance(fullImage);
        }

        @Override
        public int getCount() {
            return mImages.size();
        }
    }

}
