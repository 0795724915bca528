/*
 * Robolectric tests for the services screen of one treatment subcategory. The open helper builds
 * the same two extras a treatment card sends, picking a stub treatment by index together with its
 * first subcategory, and launches the activity with them. The tests then check the titles and
 * service rows shown, the BookActivity Intents started by the book and gift buttons, and that
 * booking offline shows a snackbar instead of starting anything.
 */
package com.dalbemex.serenityspa.activities;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.dalbemex.serenityspa.AppTesting;
import com.dalbemex.serenityspa.R;
import com.dalbemex.serenityspa.models.Service;
import com.dalbemex.serenityspa.models.Treatment;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ServicesActivityTest extends AppTesting {

    /** The services of the treatment's first subcategory, as MainActivity.goToServices opens them. */
    private ServicesActivity open(int treatment) throws Exception {
        // Index 0 is the thermal treatment; the first subcategory of index 1 holds service 601
        // under the title checked below.
        Treatment chosen = treatments().get(treatment);
        Intent intent = new Intent(context, ServicesActivity.class)
                .putExtra(ServicesActivity.KEY_EXTRA_TREATMENT, chosen)
                .putExtra(ServicesActivity.KEY_EXTRA_SUBCATEGORY, chosen.getSubcategories().get(0));
        return launch(ServicesActivity.class, intent);
    }

    @Test
    public void showsTheFormattedTitleSubcategoryAndItsServices() throws Exception {
        ServicesActivity activity = open(0);
        View screen = activity.getWindow().getDecorView();

        // The data's upper-case "THERMAL OASIS" appears in title case on both title views.
        assertEquals("Thermal Oasis", text(screen, R.id.treatments_title_tv));
        assertEquals("Thermal Oasis", text(screen, R.id.treatment_overlay_title_tv));
        assertEquals("Thermal circuit", text(screen, R.id.services_overlay_title_tv));
        waitFor(() -> ((ImageView) activity.findViewById(R.id.subcategory_iv)).getDrawable() != null);

        RecyclerView services = activity.findViewById(R.id.services_rv);
        assertEquals(2, services.getAdapter().getItemCount());
        View first = row(services, 0);
        assertEquals("Thermal circuit", text(first, R.id.title_tv));
        assertEquals("Pools, sauna and steam room.", text(first, R.id.desc_tv).trim());
        // The duration is shown as minutes with an "m" suffix, for example 90 becomes "90m".
        assertEquals("90m", text(first, R.id.duration_tv));
    }

    @Test
    public void bookOpensANormalBookingAndGiftAVoucher() throws Exception {
        ServicesActivity activity = open(1);
        View row = row(activity.findViewById(R.id.services_rv), 0);

        row.findViewById(R.id.treatments_tv).performClick();
        Intent book = shadowOf(activity).getNextStartedActivity();
        assertEquals(BookActivity.class.getName(), book.getComponent().getClassName());
        // Both buttons open BookActivity, and only BOOK_TYPE tells a normal booking from a
        // voucher; the default of -1 makes a missing extra fail the check.
        assertEquals(BookActivity.BOOK_NORMAL, book.getIntExtra("BOOK_TYPE", -1));
        assertEquals(601, ((Service) book.getSerializableExtra("SERVICE")).getId());
        assertEquals("Aurum Suite", book.getStringExtra("TITLE"));

        row.findViewById(R.id.gift_tv).performClick();
        assertEquals(BookActivity.BOOK_VOUCHER, shadowOf(activity).getNextStartedActivity().getIntExtra("BOOK_TYPE", -1));
    }

    @Test
    public void offlineBookingShowsASnackbarInstead() throws Exception {
        ServicesActivity activity = open(0);
        // Going offline after launch means connectivity is checked when the button is tapped, not
        // when the screen starts.
        setOnline(false);

        row(activity.findViewById(R.id.services_rv), 0).findViewById(R.id.treatments_tv).performClick();

        // No queued Intent shows that the booking screen was not opened.
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertTrue(snackbar(activity).contains("connect to internet"));
    }
}
