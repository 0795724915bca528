/*
 * Lists the entities passed in the ENTITY extra in a vertical RecyclerView, under a title taken
 * from the TITLE extra. EntityAdapter reports taps back through IEntityListener with the row
 * position. A book tap opens BookActivity as an experience enquiry and a gift tap opens it as a
 * voucher order, each only when a network is available.
 */
package com.dalbemex.serenityspa.activities;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.snackbar.Snackbar;
import com.dalbemex.serenityspa.R;
import com.dalbemex.serenityspa.adapters.EntityAdapter;
import com.dalbemex.serenityspa.models.Entity;
import com.dalbemex.serenityspa.utils.Utils;

import java.io.Serializable;
import java.util.ArrayList;

public class EntityActivity extends BaseActivity implements EntityAdapter.IEntityListener {

    private static final String TAG = "EntityActivity";

    private ArrayList<Entity> mEntities;
    private TextView mTitleText;
    private RecyclerView mEntityRV;
    private String titleText;
    private boolean isVoucher;
    private boolean isBrands = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Utils.trackGoogleAnalytics("Open Book Activity", getApplication());
        // initUI runs first because it sets mTitleText and mEntityRV, which are used just below.
        initUI();
        this.isVoucher = getIntent().getBooleanExtra("IS_VOUCHER", false);
        this.titleText = getIntent().getStringExtra("TITLE");
        // This list is the one handed to the adapter, so the positions reported in the tap
        // callbacks index straight into it.
        this.mEntities = getIntent().getParcelableArrayListExtra("ENTITY");
        this.isBrands = getIntent().getBooleanExtra("IS_BRANDS", false);
        this.mTitleText.setText(this.titleText);

        mEntityRV.setLayoutManager(new LinearLayoutManager(this));
        // The IS_BRANDS extra, false when missing, is passed through to the adapter unchanged.
        mEntityRV.setAdapter(new EntityAdapter(this, this.mEntities, this, isBrands));
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.activity_entity;
    }

    private void initUI() {
        mTitleText = findViewById(R.id.titleText);
        mEntityRV = findViewById(R.id.entity_rv);
    }


    @Override
    public void onBookClick(int position) {
        if(!Utils.isNetworkAvailable(this)) {
            Snackbar.make(findViewById(android.R.id.content), "Please, connect to internet to inquire your treatment", Snackbar.LENGTH_SHORT).show();
        } else {
            // Forwards the entity at the tapped position and this screen's title; BOOK_EXPERIENCE
            // makes BookActivity keep the check-in/check-out rows and require only name and email.
            Intent book = new Intent(this, BookActivity.class);
            book.putExtra("ENTITY", (Serializable) mEntities.get(position));
            book.putExtra("TITLE", titleText);
            book.putExtra("BOOK_TYPE", BookActivity.BOOK_EXPERIENCE);
            startActivity(book);
        }
    }

    @Override
    public void onGiftClick(int position) {
        if(!Utils.isNetworkAvailable(this)) {
            Snackbar.make(findViewById(android.R.id.content), "Please, connect to internet to inquire your treatment", Snackbar.LENGTH_SHORT).show();
        } else {
            // Same as a book tap except for BOOK_VOUCHER, which switches BookActivity to its gift
            // voucher form.
            Intent book = new Intent(this, BookActivity.class);
            book.putExtra("ENTITY", (Serializable) mEntities.get(position));
            book.putExtra("TITLE", titleText);
            book.putExtra("BOOK_TYPE", BookActivity.BOOK_VOUCHER);
            startActivity(book);
        }
    }
}
