/*
 * Checks that TreatmentsAdapter filters the stub treatments down to one resort at every level:
 * treatments, subcategories and services. The titles helper flattens the adapter's data into one
 * string, so a single comparison covers which treatments and subcategories survived and how many
 * services each kept.
 */
package com.dalbemex.serenityspa.adapters;

import com.dalbemex.serenityspa.AppTesting;
import com.dalbemex.serenityspa.managers.SPM;
import com.dalbemex.serenityspa.models.Treatment;

import org.junit.Test;

import java.util.ArrayList;

import static org.junit.Assert.assertEquals;

public class TreatmentsAdapterTest extends AppTesting {

    /**
     * For example, a treatment "THERMAL OASIS" with one subcategory "Thermal circuit" of two
     * services becomes "THERMAL OASIS: Thermal circuit 2;".
     */
    private static String titles(TreatmentsAdapter adapter) {
        StringBuilder titles = new StringBuilder();
        for (Treatment treatment : adapter.mData) {
            titles.append(treatment.getTitle()).append(':');
            for (Treatment.SubCategory sub : treatment.getSubcategories()) {
                titles.append(' ').append(sub.getTitle()).append(' ').append(sub.getServiceSet().size());
            }
            titles.append(';');
        }
        return titles.toString();
    }

    @Test
    public void keepsOnlyTheServicesSubcategoriesAndTreatmentsOfTheResort() throws Exception {
        ArrayList<Treatment> all = treatments();
        SPM.setResort(context, 2);
        TreatmentsAdapter adapter = new TreatmentsAdapter(context, all);
        // For resort 2, "aurum suite" drops out entirely, while massages keeps two subcategories.
        assertEquals("THERMAL OASIS: Thermal circuit 1;massages: Relaxing massages 2 Sports massages 1;facials: Facials 1;", titles(adapter));

        // The filter runs again over the full list passed in, so resort 1 brings "aurum suite"
        // back even though the adapter had dropped it.
        adapter.changeDataByResort(1, all);
        assertEquals("THERMAL OASIS: Thermal circuit 2;aurum suite: Aurum rituals 1;massages: Relaxing massages 1;", titles(adapter));
        // The caller's list is left intact: massages still has both subcategories, and the first
        // still has two services, so filtering does not strip the source objects.
        assertEquals(2, all.get(2).getSubcategories().size());
        assertEquals(2, all.get(2).getSubcategories().get(0).getServiceSet().size());
    }
}
