/*
 * Navigation drawer panel that lists eight section titles, offers three social-profile buttons and
 * a home logo, and reports choices to its host activity. The host must implement IDrawerListener,
 * which is captured in onAttach and cleared in onDetach; row clicks and logo clicks both end in
 * its onItemClick. Titles are built in onCreate, before onCreateView wires the lists, so their
 * order must stay aligned with the CATEGORY constants.
 */
package com.dalbemex.serenityspa.fragments;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dalbemex.serenityspa.R;
import com.dalbemex.serenityspa.adapters.BaseAdapter;
import com.dalbemex.serenityspa.adapters.ResortChooserAdapter;

import java.util.ArrayList;

public class DrawerFragment extends Fragment implements View.OnClickListener, BaseAdapter.IOnItemClick {

    private static final String TAG = "DrawerFragment";

    private IDrawerListener mListener;

    private ImageView mLogoIv;
    private RecyclerView mMainRv, mResortRv;

    private ArrayList<String> titles;
    private ArrayList<String> mObjs;
    private BaseAdapter<String> mMainAdapter;

    /**
     * Values 0 to 7 match the row positions of the titles list built in onCreate; -1 marks the
     * logo, which is not a row.
     */
    public final static int CATEGORY_HOME = -1;
    public final static int CATEGORY_TREATMENTS = 0;
    public final static int CATEGORY_OASIS = 1;
    public final static int CATEGORY_AURUM = 2;
    public final static int CATEGORY_EXPERIENCES = 3;
    public final static int CATEGORY_OFFERS = 4;
    public final static int CATEGORY_BRANDS = 5;
    public final static int CATEGORY_GALLERY = 6;
    public final static int CATEGORY_CONTACTS = 7 ;

    private ImageView fb_btn, insta_btn, pinterest_btn;




    /**
     * Throws ClassCastException at attach time if the host lacks IDrawerListener, so click
     * forwarding can rely on mListener while attached.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            mListener = (IDrawerListener) context;
        } catch (ClassCastException exp) {
            throw new ClassCastException(context.toString() + " must implement IEventFilterListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Insertion order defines the category ids: index 0 is treatments, 1 is thermal
        // (CATEGORY_OASIS), and so on up to 7 for contacts, so reordering these lines changes what
        // each row reports.
        titles = new ArrayList<>();
        titles.add(getContext().getString(R.string.drawer_treatments));
        titles.add(getContext().getString(R.string.drawer_thermal));
        titles.add(getContext().getString(R.string.drawer_aurum));
        titles.add(getContext().getString(R.string.drawer_spa_exp));
        titles.add(getContext().getString(R.string.drawer_spa_offer));
        titles.add(getContext().getString(R.string.drawer_brands));
        titles.add(getContext().getString(R.string.drawer_gallery));
        titles.add(getContext().getString(R.string.drawer_contacts));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_drawer, container, false);

        initUi(rootView);
        return rootView;
    }

    /**
     * Runs from onCreateView, so titles already exists; the main list adapter is given that list,
     * inflates each row from row_main_adapter and puts the text into its tv view.
     */
    private void initUi(View rootView) {

        mLogoIv = rootView.findViewById(R.id.drawer_logo_iv);
        mMainRv = rootView.findViewById(R.id.main_drawer_rv);
        mResortRv = rootView.findViewById(R.id.resortChooserRv);

        fb_btn = rootView.findViewById(R.id.fb_btn);
        insta_btn = rootView.findViewById(R.id.insta_btn);
        pinterest_btn = rootView.findViewById(R.id.pinterest_btn);




        mResortRv.setLayoutManager(new LinearLayoutManager(getActivity()));
        mResortRv.setAdapter(new ResortChooserAdapter(getActivity(), null));

        mLogoIv.setOnClickListener(this);
        fb_btn.setOnClickListener(this);
        insta_btn.setOnClickListener(this);
        pinterest_btn.setOnClickListener(this);

        mMainRv.setLayoutManager(new LinearLayoutManager(getContext()));
        mMainAdapter = new BaseAdapter<>(getContext(), titles, R.layout.row_main_adapter, R.id.tv);
        mMainAdapter.setOnItemClickListener(this);
        mMainRv.setAdapter(mMainAdapter);
    }

    /**
     * Each social button builds a view intent for an external web page, which is launched after
     * the switch; the logo instead reports CATEGORY_HOME with position -1 and leaves intent null,
     * so no activity is started.
     */
    @Override
    public void onClick(View v) {
        Intent intent = null;
        switch (v.getId()) {
            case R.id.fb_btn:
                intent =  new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.facebook.com/examplewellness/"));
                break;

            case R.id.insta_btn:
                intent =  new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.instagram.com/examplewellness/"));
                break;

            case R.id.pinterest_btn:
                intent =  new Intent(Intent.ACTION_VIEW, Uri.parse("https://pt.pinterest.com/exampleresort/"));
                break;

            case R.id.drawer_logo_iv:
                mListener.onItemClick(CATEGORY_HOME, -1);
                break;

        }

        if(intent != null) startActivity(intent);
    }

    @Override
    public void onItemClick(View v, Object obj, int pos) {
        mListener.onItemClick(obj, pos);
    }

    /**
     * Callback the host activity must provide; obj is the clicked item or, for the logo,
     * CATEGORY_HOME boxed as an Integer.
     */
    public interface IDrawerListener {
        void onItemClick(Object obj, int pos);
    }
}
