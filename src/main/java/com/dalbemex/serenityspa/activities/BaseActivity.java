package com.dalbemex.serenityspa.activities;

import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.dalbemex.serenityspa.R;

/**
 * Base of every activity: sets getLayoutResource() as the content view and, where the layout has
 * a toolbar, sets it as the action bar with its up arrow shown and sends its logo's clicks to
 * onClick. A drawer toggle made later keeps that arrow for the screens that turn the drawer off.
 */
public abstract class BaseActivity extends AppCompatActivity implements View.OnClickListener {

    protected Toolbar toolbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutResource());

        toolbar = findViewById(R.id.toolbar);
        if (toolbar != null) {
            setSupportActionBar(toolbar);
            setHomeAsUpEnabled(true);
            toolbar.findViewById(R.id.logo_iv).setOnClickListener(this);
        }
    }

    protected abstract int getLayoutResource();

    protected void setHomeAsUpEnabled(boolean enabled) {
        if (getSupportActionBar() != null)
            getSupportActionBar().setDisplayHomeAsUpEnabled(enabled);
    }

    @Override
    public void onClick(View v) {
    }
}
