/*
 * Robolectric tests for the gallery screen. Each test launches GalleryActivity through the shared
 * AppTesting helpers, waits for the grid adapter to appear, and then checks what the screen shows
 * or which Intent a tap starts. The online path is checked against the four photos of the stub
 * ResortServer. The offline and failed-request paths check that the activity either falls back on
 * the gallery stored through SPM or finishes itself. GalleryPagerActivity is launched with the
 * exact Intent the grid tap produced, so the extras the grid sends and the extras the pager reads
 * are checked together.
 */
package com.dalbemex.serenityspa.activities;

import android.content.Intent;
import android.widget.ImageView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.dalbemex.serenityspa.AppTesting;
import com.dalbemex.serenityspa.R;
import com.dalbemex.serenityspa.managers.SPM;
import com.dalbemex.serenityspa.models.GalleryPhoto;

import org.junit.Test;

import java.util.ArrayList;

import stubs.ResortServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class GalleryActivityTest extends AppTesting {

    private static RecyclerView grid(GalleryActivity activity) {
        return activity.findViewById(R.id.gallery_rv);
    }

    /**
     * Returns only once the grid has an adapter, which is set after the photo data arrives;
     * asserting before that would find no items.
     */
    private GalleryActivity loadedGallery() throws InterruptedException {
        GalleryActivity activity = launch(GalleryActivity.class, null);
        waitFor(() -> grid(activity).getAdapter() != null);
        return activity;
    }

    @Test
    public void loadsCachesAndShowsThePhotosInTwoColumns() throws Exception {
        GalleryActivity activity = loadedGallery();

        assertNotNull(SPM.getGallery(context));
        assertEquals(4, grid(activity).getAdapter().getItemCount());
        assertEquals(2, ((GridLayoutManager) grid(activity).getLayoutManager()).getSpanCount());
        // Images load after the adapter is set, so the first cell's drawable is waited for rather
        // than asserted straight away.
        waitFor(() -> ((ImageView) row(grid(activity), 0)).getDrawable() != null);
    }

    @Test
    public void aTapOpensTheZoomablePagerAtThatPhoto() throws Exception {
        GalleryActivity gallery = loadedGallery();
        row(grid(gallery), 1).performClick();
        Intent intent = shadowOf(gallery).getNextStartedActivity();
        assertEquals(1, intent.getIntExtra(GalleryPagerActivity.sPOSITION_CLICKED, -1));
        ArrayList<GalleryPhoto> photos = intent.getParcelableArrayListExtra(GalleryPagerActivity.sIMAGES);
        assertEquals("gallery/garden.png", photos.get(1).getImage());

        GalleryPagerActivity activity = launch(GalleryPagerActivity.class, intent);
        ViewPager pager = activity.findViewById(R.id.imagePager);
        assertEquals(1, pager.getCurrentItem());
        // Three children: with the pager at position 1, ViewPager also creates the neighbouring
        // pages 0 and 2.
        assertEquals(3, pager.getChildCount());
        waitFor(() -> {
            for (int i = 0; i < pager.getChildCount(); i++) {
                ImageView page = (ImageView) pager.getChildAt(i);
                // A page that has no drawable yet, or whose scale type is not MATRIX (the zoomable
                // image setup), keeps the wait going.
                if (page.getDrawable() == null || page.getScaleType() != ImageView.ScaleType.MATRIX) return false;
            }
            return true;
        });
    }

    @Test
    public void offlineItShowsTheCachedPhotosOrCloses() throws Exception {
        setOnline(false);
        // With no connection and nothing stored, the activity finishes during launch.
        assertTrue(launch(GalleryActivity.class, null).isFinishing());

        // A stored one-photo gallery then lets the same offline launch stay open and show exactly
        // that one item.
        SPM.setGallery(context, "[{\"image\": \"gallery/pool.png\", \"id\": 1}]");
        GalleryActivity activity = launch(GalleryActivity.class, null);
        assertFalse(activity.isFinishing());
        assertEquals(1, grid(activity).getAdapter().getItemCount());
    }

    @Test
    public void aFailedRequestClosesIt() throws Exception {
        ResortServer.stop();
        GalleryActivity activity = launch(GalleryActivity.class, null);
        // The finish follows an asynchronous request failure, so it is waited for instead of
        // asserted right after launch.
        waitFor(activity::isFinishing);
    }
}
