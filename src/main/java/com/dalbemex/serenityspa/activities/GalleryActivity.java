/*
 * Shows gallery photos in a two-column grid. The photo list comes from a network request when a
 * connection is available, and otherwise from the JSON cached by SPM. A successful response is
 * cached, then parsed into GalleryPhoto objects that back the adapter. Tapping a photo hands that
 * same list and the tapped position to GalleryPagerActivity. A request error, or an offline start
 * with no cache, closes the activity.
 */
package com.dalbemex.serenityspa.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.dalbemex.serenityspa.R;
import com.dalbemex.serenityspa.adapters.GalleryAdapter;
import com.dalbemex.serenityspa.managers.SPM;
import com.dalbemex.serenityspa.models.GalleryPhoto;
import com.dalbemex.serenityspa.tasks.RequestTask;
import com.dalbemex.serenityspa.utils.Utils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class GalleryActivity extends BaseActivity implements GalleryAdapter.IGalleryAdapter, RequestTask.IRequestListener {

    private static final String sTAG = "GalleryActivity";
    /**
     * Gson fills this list in either onCreate or onSuccess, and it is the same list given to the
     * adapter and sent on to the pager.
     */
    private ArrayList<GalleryPhoto> mGallery;
    private GalleryAdapter adapter;
    private RecyclerView mGalleryRv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mGalleryRv = findViewById(R.id.gallery_rv);

        // Grid with a span count of 2, so photos are laid out two per row.
        GridLayoutManager glm = new GridLayoutManager(this, 2);
        mGalleryRv.setLayoutManager(glm);


        Utils.trackGoogleAnalytics("Open Gallery Activity", getApplication());


        if(Utils.isNetworkAvailable(this)){
            new RequestTask(this, RequestTask.GALLERY)
                    .setRequestListener(this)
                    .execute();
        } else {
            // Offline: fall back to the cached gallery, or close if there is none
            String localGallery = SPM.getGallery(this);

            // A null or empty cache leaves nothing to show, so the screen closes at once instead
            // of showing an empty grid.
            if (localGallery == null || localGallery.isEmpty()){
                finish();
            } else {
                Gson gson = new Gson();
                mGallery = gson.fromJson(SPM.getGallery(this), new TypeToken<ArrayList<GalleryPhoto>>(){}.getType());
                adapter = new GalleryAdapter(this, mGallery, this);
                mGalleryRv.setAdapter(adapter);
            }
        }

    }

    @Override
    protected int getLayoutResource() {
        return R.layout.activity_gallery;
    }

    @Override
    public void onImageClick(View v, int position) {
        Intent intent = new Intent(this, GalleryPagerActivity.class);
        intent.putExtra(GalleryPagerActivity.sPOSITION_CLICKED, position);
        // Clicks can only come from the adapter built over mGallery, so the list is already set
        // when this runs.
        intent.putParcelableArrayListExtra(GalleryPagerActivity.sIMAGES, mGallery);
        startActivity(intent);
    }

    // Request Listener Methods
    // On Success
    @Override
    public void onSuccess(JSONObject response) {
        try {
            JSONArray dataArr = response.getJSONArray("data");
            // Only the first element of "data" is read, and its "photos" array is the gallery. An
            // empty "data" array throws here and is caught below.
            JSONObject obj = (JSONObject) dataArr.get(0);

            JSONArray photosJSONArr = obj.getJSONArray("photos");

            String photoJSONAsStr = photosJSONArr.toString();

            // The raw photos JSON is stored before it is parsed, so a later offline start parses
            // exactly this string.
            SPM.setGallery(this, photoJSONAsStr);

            Gson gson = new Gson();
            mGallery = gson.fromJson(photoJSONAsStr, new TypeToken<ArrayList<GalleryPhoto>>(){}.getType());
            adapter = new GalleryAdapter(this, mGallery, this);
            mGalleryRv.setAdapter(adapter);

        } catch (Exception e) {
            e.printStackTrace();

        }
    }

    @Override
    public void onError(int errorCode) {
        finish();
    }

}
