/*
 * Shows the contacts screen from the activity_contacts layout, logs the visit to analytics and
 * sets the screen's title from a string resource.
 */
package com.dalbemex.serenityspa.activities;

import android.os.Bundle;
import android.widget.TextView;

import com.dalbemex.serenityspa.R;
import com.dalbemex.serenityspa.utils.Utils;

public class ContactsActivity extends BaseActivity {

    private TextView mTitleText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Utils.trackGoogleAnalytics("Open Contacts", getApplication());

        mTitleText = findViewById(R.id.titleText);
        mTitleText.setText(R.string.contacts_title);
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.activity_contacts;
    }
}
