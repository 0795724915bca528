/*
 * Pages through Entity objects with one MainPagerFragment per entity, built by newInstance.
 * FragmentStatePagerAdapter drops off-screen page fragments and keeps their saved state, so
 * getItem can be called again for the same position.
 */
package com.dalbemex.serenityspa.adapters;

import android.content.Context;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.dalbemex.serenityspa.fragments.MainPagerFragment;
import com.dalbemex.serenityspa.models.Entity;

import java.util.ArrayList;

public class MainPagerAdapter extends FragmentStatePagerAdapter {

    Context mContext;
    ArrayList<Entity> mObjs;

    public MainPagerAdapter(Context context, FragmentManager fm, ArrayList<Entity> entities) {
        super(fm);
        mContext = context;
        mObjs = entities;
    }

    @Override
    public int getCount() {
        return mObjs.size();
    }

    @Override
    public Fragment getItem(int position) {
        return MainPagerFragment.newInstance(mObjs.get(position));
    }
}
