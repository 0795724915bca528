/*
 * Opens EntityActivity with every entity of one type from stubs/entities.json, as MainActivity's
 * drawer does, and checks each row's text, image and links. It also checks the BookActivity
 * intents the links start and the snackbar shown instead when offline.
 */
package com.dalbemex.serenityspa.activities;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.dalbemex.serenityspa.AppTesting;
import com.dalbemex.serenityspa.R;
import com.dalbemex.serenityspa.models.Entity;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class EntityActivityTest extends AppTesting {

    /** A list as MainActivity's drawer opens it. */
    private EntityActivity open(String title, String type) throws Exception {
        Intent intent = new Intent(context, EntityActivity.class)
                .putExtra("TITLE", title)
                .putExtra("ENTITY", entities(type))
                .putExtra("IS_VOUCHER", true)
                .putExtra("IS_BRANDS", type.equals(Entity.TYPE_BRANDS));
        return launch(EntityActivity.class, intent);
    }

    @Test
    public void listsTheEntitiesWithTheLinksTheirFlagsAllow() throws Exception {
        EntityActivity activity = open("Spa Offers", Entity.TYPE_SPA_OFFERS);
        assertEquals("Spa Offers", text(activity.getWindow().getDecorView(), R.id.titleText));

        RecyclerView list = activity.findViewById(R.id.entity_rv);
        // The stub data holds two spa offers.
        assertEquals(2, list.getAdapter().getItemCount());
        View couples = row(list, 0);
        assertEquals("Couples Day", text(couples, R.id.title_tv));
        assertEquals("A day of treatments for two.", text(couples, R.id.desc_tv));
        // On the first offer only the gift link shows, while the second offer's treatments link is
        // visible. Which links show therefore depends on the entity, not on the list.
        assertEquals(View.GONE, couples.findViewById(R.id.treatments_tv).getVisibility());
        assertEquals(View.VISIBLE, couples.findViewById(R.id.gift_tv).getVisibility());
        assertEquals(View.GONE, couples.findViewById(R.id.duration_tv).getVisibility());
        // The image loads after a request, so the test polls until a drawable is set or thirty
        // seconds pass.
        waitFor(() -> ((ImageView) couples.findViewById(R.id.service_iv)).getDrawable() != null);
        assertEquals(View.VISIBLE, row(list, 1).findViewById(R.id.treatments_tv).getVisibility());
    }

    @Test
    public void bookOpensAnExperienceBookingAndGiftAVoucher() throws Exception {
        EntityActivity activity = open("Spa Experiences", Entity.TYPE_SPA_EXPERIENCE);
        View sunset = row(activity.findViewById(R.id.entity_rv), 0);

        // The treatments link opens an experience booking for this row's entity and passes on the
        // list's title.
        sunset.findViewById(R.id.treatments_tv).performClick();
        // getNextStartedActivity takes the intent off the queue, so the gift click below is
        // checked against the next one.
        Intent book = shadowOf(activity).getNextStartedActivity();
        assertEquals(BookActivity.BOOK_EXPERIENCE, book.getIntExtra("BOOK_TYPE", -1));
        assertEquals("Sunset Ritual", ((Entity) book.getSerializableExtra("ENTITY")).getTitle());
        assertEquals("Spa Experiences", book.getStringExtra("TITLE"));

        sunset.findViewById(R.id.gift_tv).performClick();
        assertEquals(BookActivity.BOOK_VOUCHER, shadowOf(activity).getNextStartedActivity().getIntExtra("BOOK_TYPE", -1));
    }

    @Test
    public void offlineLinksShowASnackbarInstead() throws Exception {
        EntityActivity activity = open("Spa Experiences", Entity.TYPE_SPA_EXPERIENCE);
        // Going offline after launch keeps the list loaded while the links are refused.
        setOnline(false);

        row(activity.findViewById(R.id.entity_rv), 0).findViewById(R.id.gift_tv).performClick();

        // No activity is started while offline.
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertTrue(snackbar(activity).contains("connect to internet"));
    }
}
