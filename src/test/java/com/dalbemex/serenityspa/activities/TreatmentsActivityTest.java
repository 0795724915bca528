/*
 * Robolectric tests for the standalone treatments screen, which takes its list from an Intent
 * extra or, when there is none, from the treatments string cached through SPM. Both paths are fed
 * the same stub treatments, so each shows three rows. A subcategory card is checked by the
 * ServicesActivity Intent it starts. The second test also checks that the screen hosts the
 * eight-row drawer and that recreating the activity leaves exactly one fragment in the drawer
 * container.
 */
package com.dalbemex.serenityspa.activities;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.dalbemex.serenityspa.AppTesting;
import com.dalbemex.serenityspa.R;
import com.dalbemex.serenityspa.managers.SPM;
import com.dalbemex.serenityspa.models.Treatment;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class TreatmentsActivityTest extends AppTesting {

    private static RecyclerView treatments(TreatmentsActivity activity) {
        return activity.findViewById(R.id.treatments_rv);
    }

    @Test
    public void showsTheTreatmentsOfItsExtraAndACardOpensItsServices() throws Exception {
        Intent intent = new Intent(context, TreatmentsActivity.class)
                .putParcelableArrayListExtra(TreatmentsActivity.KEY_EXTRA_TREATMENTS, treatments());
        TreatmentsActivity activity = launch(TreatmentsActivity.class, intent);

        assertEquals(3, treatments(activity).getAdapter().getItemCount());
        // Position 2 here is massages, whose first card holds the "Relaxing massages" subcategory.
        View massages = row(treatments(activity), 2);
        assertEquals("massages", text(massages, R.id.tv));
        row(massages.findViewById(R.id.rv), 0).performClick();

        Intent services = shadowOf(activity).getNextStartedActivity();
        assertEquals(ServicesActivity.class.getName(), services.getComponent().getClassName());
        assertEquals("Relaxing massages", services.<Treatment.SubCategory>getParcelableExtra(ServicesActivity.KEY_EXTRA_SUBCATEGORY).getTitle());
    }

    @Test
    public void withoutExtraItShowsTheCachedTreatmentsAndHasTheDrawer() throws Exception {
        // The cache must be written before launch, because with no extra it is the only source of
        // rows.
        SPM.setStringValue(context, SPM.KEY_TREATMENTS, stubData("treatments.json"));
        TreatmentsActivity activity = launch(TreatmentsActivity.class, null);

        assertEquals(3, treatments(activity).getAdapter().getItemCount());
        assertEquals("THERMAL OASIS", text(row(treatments(activity), 0), R.id.tv));
        RecyclerView drawer = activity.findViewById(R.id.main_drawer_rv);
        assertEquals(8, drawer.getAdapter().getItemCount());
        assertEquals("Contacts", text(row(drawer, 7), R.id.tv));

        // Recreating restores fragments from saved state; counting those in drawer_container
        // catches a drawer added again on top of the restored one.
        TreatmentsActivity recreated = Robolectric.buildActivity(TreatmentsActivity.class).setup().recreate().get();
        assertEquals(1, recreated.getSupportFragmentManager().getFragments().stream()
                .filter(fragment -> fragment.getId() == R.id.drawer_container).count());
    }
}
