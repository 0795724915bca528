/*
 * Start screen that asks the user to pick one of two resorts through two image buttons. A click
 * records the choice through SPM.setResort and then calls MainActivity.onResortChose. The host
 * must be a MainActivity, which onAttach casts. The fragment takes part in the activity's fragment
 * contract but ignores entity updates.
 */
package com.dalbemex.serenityspa.fragments;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.dalbemex.serenityspa.R;
import com.dalbemex.serenityspa.activities.MainActivity;
import com.dalbemex.serenityspa.adapters.ResortChooserAdapter;
import com.dalbemex.serenityspa.managers.SPM;
import com.dalbemex.serenityspa.models.Entity;

import java.util.List;

public class ResortChoosingFragment extends MainActivity.IMainActivityFragment<Entity> implements View.OnClickListener {


    private ImageView sheratonBtn, dalbemexBtn;
    private MainActivity activity;


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Only a MainActivity host gets past this cast; onClick uses the stored reference to
        // report the choice.
        try{
            activity = (MainActivity) context;
        } catch (ClassCastException exp) {
            throw new ClassCastException(context.toString() + " must implement IResortChoosingListener");
        }
    }


    @Override
    public void onDetach() {
        super.onDetach();
        activity = null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_resort_choosing, container, false);
        sheratonBtn = rootView.findViewById(R.id.sheratonBtn);
        dalbemexBtn = rootView.findViewById(R.id.dalbemexBtn);

        // Both buttons share this fragment's onClick, which tells them apart by view id.
        dalbemexBtn.setOnClickListener(this);
        sheratonBtn.setOnClickListener(this);
        return rootView;
    }

    @Override
    public void onClick(View v) {
        // sheratonBtn stores 2 and any other view stores 1; only dalbemexBtn is also wired. The
        // value is saved before the activity is notified.
        SPM.setResort(getActivity(), v.getId()==sheratonBtn.getId()?ResortChooserAdapter.sSHERATON_RESORT:ResortChooserAdapter.sDALBEMEX_RESORT);
        activity.onResortChose();
    }

    @Override
    public void updateData(List<Entity> entityList) {

    }
}
