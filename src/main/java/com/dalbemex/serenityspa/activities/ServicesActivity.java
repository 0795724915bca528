/*
 * Shows the services of one treatment subcategory and opens a booking screen for a tapped service.
 * onCreate reads the treatment and subcategory parcelables from the launching intent, and initUi
 * uses both at once, so both extras must be present. The treatment title is capitalized word by
 * word, shown in two views and kept in titleText for the booking intent. The subcategory supplies
 * the overlay title, the header photo and the service list. Clicks reach onItemClick through the
 * adapter, which needs a network connection before it passes the chosen service to BookActivity.
 */
package com.dalbemex.serenityspa.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.google.android.material.snackbar.Snackbar;
import com.dalbemex.serenityspa.R;
import com.dalbemex.serenityspa.adapters.BaseAdapter;
import com.dalbemex.serenityspa.adapters.ServiceAdapter;
import com.dalbemex.serenityspa.models.Service;
import com.dalbemex.serenityspa.models.Treatment;
import com.dalbemex.serenityspa.utils.Utils;

import java.io.Serializable;

public class ServicesActivity extends BaseActivity implements BaseAdapter.IOnItemClick {

    private static final String TAG = ServicesActivity.class.getSimpleName();

    /**
     * Intent extra keys under which the caller passes the Treatment.SubCategory and the Treatment;
     * both are read with getParcelableExtra.
     */
    public static final String KEY_EXTRA_SUBCATEGORY = "keyExtraSub";
    public static final String KEY_EXTRA_TREATMENT = "keyExtraTreatment";
    private Treatment mTreatment;
    private Treatment.SubCategory mSubcategory;

    private TextView mTreatmentTitleTv;
    private ImageView mIv;
    private TextView mOverlayTreatmentTitleTv;
    private TextView mOverlayTitleTv;

    private RecyclerView mServiceRv;
    private BaseAdapter<Service> mAdapter;

    private CollapsingToolbarLayout collapsingToolbarLayout;
    /**
     * Capitalized treatment title, set in initUi and passed on as the "TITLE" extra of the booking
     * intent.
     */
    private String titleText;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Utils.trackGoogleAnalytics("Open Book Activity",getApplication());
        mTreatment = getIntent().getParcelableExtra(KEY_EXTRA_TREATMENT);
        mSubcategory = getIntent().getParcelableExtra(KEY_EXTRA_SUBCATEGORY);
        initUi();
    }

    private void initUi() {
        collapsingToolbarLayout = findViewById(R.id.collapsing_toolbar);
        mTreatmentTitleTv = findViewById(R.id.treatments_title_tv);
        mIv = findViewById(R.id.subcategory_iv);
        mOverlayTreatmentTitleTv = findViewById(R.id.treatment_overlay_title_tv);
        mOverlayTitleTv = findViewById(R.id.services_overlay_title_tv);
        mServiceRv = findViewById(R.id.services_rv);
        // Capitalize the first letter of every word of the treatment title
        String tempTitle = mTreatment.getTitle();
        // Each space-separated word must hold at least one character, since substring(0, 1) needs
        // one. For example "DEEP tissue MASSAGE" is lowercased, split into three words and rebuilt
        // as "Deep Tissue Massage". The loop adds a trailing space after every word but the last,
        // and the step after the loop appends the last word alone.
        String[] spStr = tempTitle.toLowerCase().split(" ");
        tempTitle = "";
        for (int i = 0; i < spStr.length - 1; i++) {
            tempTitle += spStr[i].substring(0, 1).toUpperCase() + spStr[i].substring(1) + " ";
        }
        tempTitle += spStr[spStr.length - 1].substring(0, 1).toUpperCase() + spStr[spStr.length - 1].substring(1);
        titleText = tempTitle;
        mTreatmentTitleTv.setText(tempTitle);
        mOverlayTreatmentTitleTv.setText(tempTitle);
        mOverlayTitleTv.setText(mSubcategory.getTitle());

        // Only the first photo is used; with no photos the image view keeps what the layout gives
        // it.
        if (mSubcategory.getPhotos() != null && mSubcategory.getPhotos().size() > 0) {
            String url = Utils.getUrlForImage(mSubcategory.getPhotos().get(0).getName(), "www.wellness.example", "api_mobile_grid");
            // DiskCacheStrategy.SOURCE makes Glide cache the downloaded original rather than the
            // resized result.
            Glide.with(this).load(url).diskCacheStrategy(DiskCacheStrategy.SOURCE).into(mIv);
        }
        mServiceRv.setLayoutManager(new LinearLayoutManager(this));
        // The adapter gets the subcategory's own service list, so click positions index that same
        // list.
        mAdapter = new ServiceAdapter(this, mSubcategory.getServiceSet());
        mAdapter.setOnItemClickListener(this);
        mServiceRv.setAdapter(mAdapter);
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.activity_services;
    }

    @Override
    public void onItemClick(View v, Object item, int position) {
        // When offline a tap only shows a short Snackbar on the content root and starts nothing.
        if (!Utils.isNetworkAvailable(this)) {
            Snackbar.make(findViewById(android.R.id.content), "Please, connect to internet to inquire your treatment", Snackbar.LENGTH_SHORT).show();
            return;
        }
        Intent bookIntent = new Intent(this, BookActivity.class);
        // The service is picked by position from the subcategory's list and must be Serializable
        // for this cast.
        bookIntent.putExtra("SERVICE", (Serializable) mSubcategory.getServiceSet().get(position));
        bookIntent.putExtra("TITLE", titleText);
        // The clicked item is cast to Integer. A value of 1 gives a voucher booking; any other
        // value gives a normal booking.
        bookIntent.putExtra("BOOK_TYPE", ((Integer) item).intValue() == 1 ? BookActivity.BOOK_VOUCHER : BookActivity.BOOK_NORMAL);
        startActivity(bookIntent);
    }
}
