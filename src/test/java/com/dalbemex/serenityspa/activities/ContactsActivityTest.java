/*
 * Checks that ContactsActivity, launched with no intent, shows "Contacts" as its title.
 */
package com.dalbemex.serenityspa.activities;

import com.dalbemex.serenityspa.AppTesting;
import com.dalbemex.serenityspa.R;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

public class ContactsActivityTest extends AppTesting {

    @Test
    public void showsItsTitle() {
        ContactsActivity activity = launch(ContactsActivity.class, null);
        assertEquals("Contacts", text(activity.getWindow().getDecorView(), R.id.titleText));
    }
}
