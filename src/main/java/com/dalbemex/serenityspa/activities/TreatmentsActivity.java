/*
 * Lists treatments and opens ServicesActivity for a tapped row, with a navigation drawer beside
 * the list. Treatments come from the launching intent; when that extra is missing or empty,
 * getData reads a JSON array cached in SPM instead. onSuccess, the request callback, caches the
 * response's "data" array under the same key and parses it again. Both paths end in updateData,
 * which hands the list to the adapter together with the stored resort. initUi must run before
 * getData because updateData uses the adapter that initUi creates.
 */
package com.dalbemex.serenityspa.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.dalbemex.serenityspa.R;
import com.dalbemex.serenityspa.adapters.BaseAdapter;
import com.dalbemex.serenityspa.adapters.TreatmentsAdapter;
import com.dalbemex.serenityspa.fragments.DrawerFragment;
import com.dalbemex.serenityspa.managers.SPM;
import com.dalbemex.serenityspa.models.Treatment;
import com.dalbemex.serenityspa.tasks.RequestTask;
import com.dalbemex.serenityspa.utils.Utils;

import java.lang.reflect.Type;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class TreatmentsActivity extends BaseActivity implements RequestTask.IRequestListener, DrawerFragment.IDrawerListener,
        BaseAdapter.IOnItemClick {

    private static final String TAG = TreatmentsActivity.class.getSimpleName();

    /**
     * Extra key for a parcelable ArrayList of Treatment supplied by the caller.
     */
    public static final String KEY_EXTRA_TREATMENTS = "KeyExtraTreatments";

    private DrawerFragment mDrawerFragment;

    private RecyclerView mTreatmentsRv;
    private ArrayList<Treatment> mTreatments;
    private TreatmentsAdapter mAdapter;

    private Gson mGson;

    private View mDrawerContainer;

    private DrawerLayout mDrawerLayout;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Utils.trackGoogleAnalytics("Open Treatments Activity",getApplication());
        setTitle("");
        mGson = new Gson();
        mTreatments = getIntent().getParcelableArrayListExtra(KEY_EXTRA_TREATMENTS);
        if (mTreatments == null) mTreatments = new ArrayList<>();
        initUi();
        initDrawer();
        // Only an empty list triggers the cache read; a non-empty extra is shown as passed.
        if (mTreatments.isEmpty()) getData();
    }

    @Override
    public void onBackPressed() {
        // Back first closes an open drawer and leaves the screen only when the drawer is already
        // closed.
        if (mDrawerLayout.isDrawerOpen(mDrawerContainer))
            mDrawerLayout.closeDrawers();
        else
            super.onBackPressed();
    }

    private void initUi() {
        mTreatmentsRv = findViewById(R.id.treatments_rv);
        mTreatmentsRv.setLayoutManager(new LinearLayoutManager(this));
        mAdapter = new TreatmentsAdapter(this, mTreatments);
        mAdapter.setOnItemClickListener(this);
        mTreatmentsRv.setAdapter(mAdapter);
    }

    private void initDrawer() {
        mDrawerLayout = findViewById(R.id.drawer_layout);
        mDrawerContainer = findViewById(R.id.drawer_container);

        // toolbar is inherited from BaseActivity; the toggle ties its navigation icon to the
        // drawer.
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this, mDrawerLayout, toolbar,
                R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        // syncState matches the icon to the drawer's current open or closed state before the
        // toggle starts receiving drawer events.
        toggle.syncState();
        mDrawerLayout.addDrawerListener(toggle);

        mDrawerFragment = new DrawerFragment();
        // A new DrawerFragment replaces whatever the drawer container holds each time the activity
        // is created.
        getSupportFragmentManager().beginTransaction().replace(R.id.drawer_container, mDrawerFragment).commit();
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.activity_treatments;
    }

    public void getData() {
        String json = SPM.getString(this, SPM.KEY_TREATMENTS, null);
        Type listType = new TypeToken<ArrayList<Treatment>>() {
        }.getType();
        // With nothing cached the key yields null, Gson returns null for null JSON, and the next
        // line falls back to an empty list.
        mTreatments = mGson.fromJson(json, listType);
        if (mTreatments == null) mTreatments = new ArrayList<>();
        updateData();
    }

    private void updateData() {
        // Filtered by the stored resort, as the adapter's constructor does with the extra.
        mAdapter.changeDataByResort(SPM.getResort(this), mTreatments);
    }

    @Override
    public void onError(int errCode) {

    }

    @Override
    public void onSuccess(JSONObject response) {
        try {
            // Only the "data" array is kept, and it is stored as raw JSON so getData can later
            // parse it with the same list type.
            String json = response.getJSONArray("data").toString();
            SPM.setStringValue(this, SPM.KEY_TREATMENTS, json);
            Type listType = new TypeToken<ArrayList<Treatment>>() {
            }.getType();
            mTreatments = mGson.fromJson(json, listType);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // On a JSONException nothing is cached and mTreatments keeps its previous list, which is
        // still handed to the adapter.
        updateData();
    }

    @Override
    public void onItemClick(View v, Object item, int position) {
        Treatment treatment = (Treatment) item;
        Intent services = new Intent(this, ServicesActivity.class);
        services.putExtra(ServicesActivity.KEY_EXTRA_TREATMENT, treatment);
        // The click position indexes the clicked treatment's subcategories, and that subcategory
        // is sent along with the treatment.
        services.putExtra(ServicesActivity.KEY_EXTRA_SUBCATEGORY, treatment.getSubcategories().get(position));
        startActivity(services);
    }

    @Override
    public void onItemClick(Object position, int mode) {
        // A drawer selection only closes the drawer; the position and mode are ignored.
        mDrawerLayout.closeDrawers();
    }
}
