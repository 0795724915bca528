/*
 * Home screen page that shows a list of entities as a swipeable pager with a circle indicator and
 * a treatments_tv text button. Entities arrive either through the newInstance arguments or later
 * through updateData(List), which the base class requires. Both paths end in the private
 * updateData, which rebuilds the pager adapter over the shared mEntities list. Clicks on the
 * button are handed to the attached MainActivity.
 */
package com.dalbemex.serenityspa.fragments;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.dalbemex.serenityspa.R;
import com.dalbemex.serenityspa.activities.MainActivity;
import com.dalbemex.serenityspa.adapters.MainPagerAdapter;
import com.dalbemex.serenityspa.models.Entity;
import com.viewpagerindicator.CirclePageIndicator;

import java.util.ArrayList;
import java.util.List;

public class MainFragment extends MainActivity.IMainActivityFragment<Entity> implements View.OnClickListener {

    private static final String TAG = "MainFragment";
    private static final String KEY_EXTRA_ENTITIES = "KeyExtraEntities";

    private MainPagerAdapter mPagerAdapter;
    private ViewPager mViewPager;
    private CirclePageIndicator mPageIndicator;
    private ArrayList<Entity> mEntities;
    private TextView mBookTv;
    private MainActivity mActivity;

    public static MainFragment newInstance(ArrayList<Entity> entities) {
        Bundle args = new Bundle();
        args.putParcelableArrayList(KEY_EXTRA_ENTITIES, entities);
        MainFragment fragment = new MainFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Any host other than MainActivity raises ClassCastException here, which makes mActivity
     * usable in onClick.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            mActivity = (MainActivity) context;
        } catch (ClassCastException exp) {
            throw new ClassCastException(context.toString() + " must be MainActivity");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mActivity = null;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mEntities = getArguments().getParcelableArrayList(KEY_EXTRA_ENTITIES);
        // A missing argument becomes an empty list, so the later isEmpty, clear and addAll calls
        // always have a list to work on.
        if (mEntities == null) {
            mEntities = new ArrayList<>();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_main, container, false);

        mViewPager = rootView.findViewById(R.id.main_pager);
        mPageIndicator = rootView.findViewById(R.id.main_page_indicator);
        mBookTv = rootView.findViewById(R.id.treatments_tv);

        mBookTv.setOnClickListener(this);


        // With no entities the pager is left without an adapter until updateData(List) supplies
        // some.
        if(!mEntities.isEmpty()) {
            updateData();
        }

        return rootView;
    }

    /**
     * Needs the views from onCreateView. A new adapter is built on every call, and the indicator
     * is rebound so it follows that new adapter.
     */
    private void updateData() {
        mPagerAdapter = new MainPagerAdapter(getContext(), getChildFragmentManager(), mEntities);
        mViewPager.setAdapter(mPagerAdapter);
        mViewPager.refreshDrawableState();

        mPageIndicator.setViewPager(mViewPager);
    }

    @Override
    public void updateData(List<Entity> entityList) {
        mEntities.clear();
        mEntities.addAll(entityList);
        updateData();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.treatments_tv:
                mActivity.onClick(v);
                break;
        }

    }
}
