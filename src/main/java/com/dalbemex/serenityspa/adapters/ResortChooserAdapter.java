/*
 * Shows the chosen resort as a one-row dropdown that expands to every resort when tapped and
 * collapses again to the tapped entry. selectedResort holds the rows on screen: one entry when
 * collapsed, all of mAllResorts when expanded. Picking a different resort stores its constant
 * through SPM.setResort and then calls IResortChoose.onResortChange, so listeners can reload for
 * that resort.
 */
package com.dalbemex.serenityspa.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dalbemex.serenityspa.R;
import com.dalbemex.serenityspa.managers.SPM;

import java.util.ArrayList;
import java.util.Collections;

public class ResortChooserAdapter extends RecyclerView.Adapter<ResortChooserAdapter.ResortChooseHolder> {

    private Context            context;
    private ArrayList<String>  selectedResort;
    private IResortChoose      iResortChoose;

    /**
     * These values are what SPM stores and returns; each is one more than the index of its title
     * in mAllResorts.
     */
    public static final int sDALBEMEX_RESORT = 1;
    public static final int sSHERATON_RESORT   = 2;

    /**
     * Titles in resort-constant order. Index 0 belongs to sDALBEMEX_RESORT and index 1 to
     * sSHERATON_RESORT.
     */
    public static ArrayList<String> mAllResorts = new ArrayList<String>(){{
        add("Pine Cliffs Resort - Albufeira");
        add("Sheraton Resort - Cascais");
    }};

    public ResortChooserAdapter(Context context, IResortChoose iResortChoose){

        this.context = context;
        this.iResortChoose = iResortChoose;
        // Starts collapsed on the stored resort. For example, a stored value of 2 gives index 1,
        // the second title.
        selectedResort = new ArrayList<String>(){{add(mAllResorts.get(SPM.getResort(context) - 1));}};

    }

    @NonNull
    @Override
    public ResortChooseHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View convertView    = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_resort_chooser, parent, false);
        return new ResortChooseHolder(convertView);
    }

    @Override
    public void onBindViewHolder(@NonNull ResortChooseHolder holder, int position) {
        holder.mResortTitle.setText(selectedResort.get(position));
        // The arrow shows only in the collapsed state, when exactly one row is listed.
        holder.mDropDownArrow.setVisibility(getItemCount() > 1 ? View.GONE : View.VISIBLE);
    }

    @Override
    public int getItemCount() {
        return selectedResort.size();
    }

    public class ResortChooseHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public TextView  mResortTitle;
        public ImageView mDropDownArrow;

        public ResortChooseHolder(View itemView) {
            super(itemView);
            mResortTitle    = itemView.findViewById(R.id.resortTitle);
            mDropDownArrow  = itemView.findViewById(R.id.dropDownArrow);
            mResortTitle.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // More than one row means the list is expanded, so this tap picks a resort.
            if (selectedResort.size() > 1) {
                // Collapse the expanded list to the tapped resort
                selectedResort = new ArrayList<String>() {
                    {
                        // The initializer runs before the field is reassigned, so it still reads
                        // the expanded list at the tapped position.
                        add(selectedResort.get(getAdapterPosition()));
                    }
                };
                final int firstPosition = 0;
                // Row 0 is the resort already chosen, so a tap there only collapses the list and
                // saves nothing.
                if(getAdapterPosition() > firstPosition){
                    // Any title that does not start with the first resort's prefix maps to
                    // sSHERATON_RESORT.
                    SPM.setResort(context, !selectedResort.get(firstPosition).startsWith("Pine") ? sSHERATON_RESORT : sDALBEMEX_RESORT);
                    if(iResortChoose != null){
                        iResortChoose.onResortChange();
                    }
                }
            }else{
                // Expand to all resorts, keeping the current one first
                ArrayList<String> resorts = (ArrayList<String>) mAllResorts.clone();
                // With two resorts, reversing the list moves the current one (index 1) to the top.
                // That keeps it in the row the user tapped.
                if(!selectedResort.get(0).equals(resorts.get(0))){
                    Collections.reverse(resorts);
                }
                selectedResort = resorts;
            }
            // The row count changes in both branches, so the whole list is rebound.
            notifyDataSetChanged();

        }
    }

    public interface IResortChoose{
        void onResortChange();
    }
}
