/*
 * Shows a list of treatments and a resort chooser in two RecyclerViews inside MainActivity. The
 * initial list comes from the fragment arguments set by newInstance, and when that list is empty
 * at view creation the fragment asks the activity for data. updateData and onResortChange both
 * pass the stored list, with the resort read from SPM, to TreatmentsAdapter.changeDataByResort.
 * Item clicks are forwarded to MainActivity.goToServices.
 */
package com.dalbemex.serenityspa.fragments;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dalbemex.serenityspa.R;
import com.dalbemex.serenityspa.activities.MainActivity;
import com.dalbemex.serenityspa.adapters.BaseAdapter;
import com.dalbemex.serenityspa.adapters.ResortChooserAdapter;
import com.dalbemex.serenityspa.adapters.TreatmentsAdapter;
import com.dalbemex.serenityspa.managers.SPM;
import com.dalbemex.serenityspa.models.Treatment;

import java.util.ArrayList;
import java.util.List;

/**
 * A simple {@link androidx.fragment.app.Fragment} subclass.
 * Use the {@link TreatmentsFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class TreatmentsFragment extends MainActivity.IMainActivityFragment<Treatment> implements
        BaseAdapter.IOnItemClick, ResortChooserAdapter.IResortChoose{

    public static final String KEY_EXTRA_TREATMENTS = "KeyExtraTreatments";

    private static final String TAG = "TreatmentsFragment";

    private ArrayList<Treatment> mTreatments;
    private MainActivity mActivity;
    private TreatmentsAdapter mAdapter;
    private ResortChooserAdapter mResortAdapter;
    private RecyclerView mResortChooserRv;
    private RecyclerView mTreatmentsRv;

    public TreatmentsFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param treatmentList List of Treatment to be displayed
     * @return A new instance of fragment TreatmentsFragment.
     */
    public static TreatmentsFragment newInstance(ArrayList<Treatment> treatmentList) {
        Bundle bundle = new Bundle();
        // Stored under KEY_EXTRA_TREATMENTS so onCreate can read it back, including when the
        // system recreates the fragment from its arguments.
        bundle.putParcelableArrayList(KEY_EXTRA_TREATMENTS, treatmentList);
        TreatmentsFragment fragment = new TreatmentsFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            // Casting here makes a host that is not MainActivity fail at once with a clear
            // message, rather than later when mActivity is used.
            mActivity = (MainActivity) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString() + " must be MainActivity");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Calls through mActivity are only valid between onAttach and onDetach.
        mActivity = null;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mTreatments = getArguments().getParcelableArrayList(KEY_EXTRA_TREATMENTS);
        // A missing list becomes empty, so the isEmpty check in onCreateView and the adapter
        // always get a non-null list.
        if(mTreatments == null)
            mTreatments = new ArrayList<>();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_treatments, container, false);
        initUi(v);
        // Asks for data only when there is nothing to show.
        if(mTreatments.isEmpty())
            mActivity.getData();
        return v;
    }

    private void initUi(View view) {
        mResortChooserRv = view.findViewById(R.id.resort_chooser_rv);
        mResortChooserRv.setLayoutManager(new LinearLayoutManager(getContext()));
        // The fragment is passed as the adapter's IResortChoose, which it implements through
        // onResortChange.
        mResortChooserRv.setAdapter(mResortAdapter = new ResortChooserAdapter(getActivity(), this));
        mTreatmentsRv = view.findViewById(R.id.treatments_rv);
        mTreatmentsRv.setLayoutManager(new LinearLayoutManager(getContext()));
        mAdapter = new TreatmentsAdapter(getContext(), mTreatments);
        mAdapter.setOnItemClickListener(this);
        mTreatmentsRv.setAdapter(mAdapter);
    }

    @Override
    public void updateData(List<Treatment> lastData) {
        // Copies the incoming list, so later changes to lastData do not reach the stored list that
        // onResortChange reuses.
        mTreatments = new ArrayList<>(lastData);
        // mAdapter is created in initUi, so this must run after onCreateView.
        mAdapter.changeDataByResort(SPM.getResort(getContext()), mTreatments);
    }

    @Override
    public void onItemClick(View view, Object o, int position) {
        // Hands the clicked item and its adapter position to the activity; o must be a Treatment
        // or the cast throws ClassCastException.
        mActivity.goToServices((Treatment) o, position);
    }

    @Override
    public void onResortChange() {
        // Reapplies the current resort from SPM to the full stored list, not to the subset the
        // adapter currently shows.
        mAdapter.changeDataByResort(SPM.getResort(getContext()), mTreatments);
    }
}
