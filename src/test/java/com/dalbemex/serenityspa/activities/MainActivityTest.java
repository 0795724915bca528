/*
 * Robolectric tests for the home screen and its navigation drawer, run against stub ResortServer
 * data that yields three home pages, eight drawer rows and three treatments. Helpers store the
 * first-launch flag through SPM before launching, then wait for the container, the pager and its
 * adapter, because the data arrives asynchronously. The tests cover online, cached-offline,
 * uncached-offline and failed-request starts, the resort chooser, the drawer and social links, and
 * the treatments list. Navigation is checked by reading the next started Intent from the
 * Robolectric shadow, not by launching the target screen.
 */
package com.dalbemex.serenityspa.activities;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.graphics.drawable.DrawerArrowDrawable;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.dalbemex.serenityspa.AppTesting;
import com.dalbemex.serenityspa.R;
import com.dalbemex.serenityspa.managers.SPM;
import com.dalbemex.serenityspa.models.Entity;
import com.dalbemex.serenityspa.models.Treatment;

import org.junit.Test;

import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MainActivityTest extends AppTesting {

    /**
     * The flag must be stored before launch: true shows the resort chooser first, false goes
     * straight to loading home, as the first-launch test shows.
     */
    private MainActivity launch(boolean firstTime) {
        SPM.setFirstTime(context, firstTime);
        return launch(MainActivity.class, null);
    }

    private MainActivity home() throws InterruptedException {
        MainActivity activity = launch(false);
        waitForHome(activity);
        return activity;
    }

    /**
     * The conditions are chained so the pager is only cast and queried once it exists; a null
     * pager short-circuits the check instead of throwing.
     */
    private static void waitForHome(MainActivity activity) throws InterruptedException {
        waitFor(() -> activity.findViewById(R.id.fragment_container).getVisibility() == View.VISIBLE
                && activity.findViewById(R.id.main_pager) != null
                && ((ViewPager) activity.findViewById(R.id.main_pager)).getAdapter() != null);
    }

    private static ViewPager pager(MainActivity activity) {
        return activity.findViewById(R.id.main_pager);
    }

    @Test
    public void startOnlineLoadsCachesAndShowsOnePagePerHomeEntity() throws Exception {
        MainActivity activity = home();

        // Both responses are cached under SPM keys, which is what a later offline start relies on.
        assertNotNull(SPM.getString(context, SPM.KEY_DATA, null));
        assertNotNull(SPM.getString(context, SPM.KEY_TREATMENTS, null));
        assertEquals(View.GONE, activity.findViewById(R.id.progressBar).getVisibility());
        assertEquals(3, pager(activity).getAdapter().getCount());
        View page = pager(activity).getChildAt(0);
        assertEquals("Welcome to Serenity Spa", text(page, R.id.tv));
        waitFor(() -> ((ImageView) page.findViewById(R.id.iv)).getDrawable() != null);
        // Eight drawer rows: row 0 shows treatments, rows 1 and 2 are treatment shortcuts, rows 3
        // to 5 are entity lists, row 6 is the gallery and row 7 is contacts.
        assertEquals(8, ((RecyclerView) activity.findViewById(R.id.main_drawer_rv)).getAdapter().getItemCount());
    }

    @Test
    public void reloadingDoesNotRepeatEntities() throws Exception {
        MainActivity activity = home();
        // Calling getData again on a loaded screen repeats the load. The page count staying at 3
        // and the drawer list keeping 2 entities show that new results replace the old ones rather
        // than being appended.
        activity.getData();
        waitForHome(activity);

        assertEquals(3, pager(activity).getAdapter().getCount());
        openDrawerItem(activity, 3);
        assertEquals(2, shadowOf(activity).getNextStartedActivity().<Entity>getParcelableArrayListExtra("ENTITY").size());
    }

    @Test
    public void firstLaunchChoosesTheResortThenLoadsHome() throws Exception {
        MainActivity activity = launch(true);
        assertEquals(View.GONE, activity.findViewById(R.id.progressBar).getVisibility());
        // On a first launch nothing is loaded until a resort is chosen, so the pager has not been
        // inflated.
        assertNull(activity.findViewById(R.id.main_pager));

        activity.findViewById(R.id.sheratonBtn).performClick();

        // The Sheraton button stores resort 2 and clears the first-time flag before home loads.
        assertEquals(2, SPM.getResort(context));
        assertFalse(SPM.getFirstTime(context));
        waitForHome(activity);
        assertEquals(3, pager(activity).getAdapter().getCount());
        assertEquals("Sheraton Resort - Cascais", text(row(activity.findViewById(R.id.resortChooserRv), 0), R.id.resortTitle));
    }

    @Test
    public void startOfflineUsesTheCachedResponses() throws Exception {
        SPM.setStringValue(context, SPM.KEY_DATA, stubData("entities.json"));
        SPM.setStringValue(context, SPM.KEY_TREATMENTS, stubData("treatments.json"));
        setOnline(false);

        MainActivity activity = launch(false);
        // Offline, the cached strings are used, so letting the main looper run is enough and no
        // network wait is involved.
        idle();

        assertEquals(3, pager(activity).getAdapter().getCount());
        assertEquals("Using local data, restart app with internet connection", snackbar(activity));
    }

    @Test
    public void startOfflineWithoutCacheShowsRetryThatReloadsOnceOnline() throws Exception {
        setOnline(false);
        MainActivity activity = launch(false);
        View noInternet = activity.findViewById(R.id.noInternetView);
        // With neither cache nor connection, the no-internet view shows at once.
        assertEquals(View.VISIBLE, noInternet.getVisibility());

        activity.findViewById(R.id.tryAgainBtn).performClick();
        // Retrying while still offline leaves that view showing.
        assertEquals(View.VISIBLE, noInternet.getVisibility());

        setOnline(true);
        activity.findViewById(R.id.tryAgainBtn).performClick();
        waitForHome(activity);
        assertEquals(View.GONE, noInternet.getVisibility());
        // Checking the content proves the retry really fetched and stored the treatments.
        assertTrue(SPM.getString(context, SPM.KEY_TREATMENTS, null).contains("THERMAL OASIS"));
        assertEquals(3, pager(activity).getAdapter().getCount());
        assertEquals(8, ((RecyclerView) activity.findViewById(R.id.main_drawer_rv)).getAdapter().getItemCount());
        // The drawer-arrow icon shows the toolbar toggle is also set up by this late load, not
        // only by a normal start.
        assertTrue(((Toolbar) activity.findViewById(R.id.toolbar)).getNavigationIcon() instanceof DrawerArrowDrawable);
    }

    @Test
    public void failedRequestShowsTheRetryViewThatReloadsHome() throws Exception {
        // Stopping the stub server makes the request fail while the device still counts as online,
        // which reaches the same retry view by a different path.
        stubs.ResortServer.stop();
        MainActivity activity = launch(false);
        waitFor(() -> activity.findViewById(R.id.noInternetView).getVisibility() == View.VISIBLE);
        // The progress bar must be hidden again after the failure.
        assertEquals(View.GONE, activity.findViewById(R.id.progressBar).getVisibility());

        stubs.ResortServer.start();
        activity.findViewById(R.id.tryAgainBtn).performClick();
        waitForHome(activity);
        assertEquals(3, pager(activity).getAdapter().getCount());
    }

    private static void openDrawerItem(MainActivity activity, int position) {
        row(activity.findViewById(R.id.main_drawer_rv), position).performClick();
    }

    /**
     * Robolectric's getNextStartedActivity removes the Intent it returns, so each call sees only
     * the Intent produced by its own tap.
     */
    private static Intent drawerIntent(MainActivity activity, int position) {
        openDrawerItem(activity, position);
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void drawerOpensEachScreen() throws Exception {
        MainActivity activity = home();

        Intent thermal = drawerIntent(activity, 1);
        assertEquals(ServicesActivity.class.getName(), thermal.getComponent().getClassName());
        // Rows 1 and 2 open ServicesActivity directly with the treatments whose ids are 10 and 6.
        assertEquals(10, thermal.<Treatment>getParcelableExtra(ServicesActivity.KEY_EXTRA_TREATMENT).getId());
        assertEquals(6, drawerIntent(activity, 2).<Treatment>getParcelableExtra(ServicesActivity.KEY_EXTRA_TREATMENT).getId());

        String[] titles = {"Spa Experiences", "Spa Offers", "Brands"};
        String[] types = {Entity.TYPE_SPA_EXPERIENCE, Entity.TYPE_SPA_OFFERS, Entity.TYPE_BRANDS};
        // Rows 3 to 5 each open EntityActivity with a title and the two entities of one type;
        // IS_BRANDS is true only for the brands row, where i is 2.
        for (int i = 0; i < 3; i++) {
            Intent list = drawerIntent(activity, 3 + i);
            assertEquals(EntityActivity.class.getName(), list.getComponent().getClassName());
            assertEquals(titles[i], list.getStringExtra("TITLE"));
            ArrayList<Entity> entities = list.getParcelableArrayListExtra("ENTITY");
            assertEquals(2, entities.size());
            for (Entity entity : entities) assertEquals(types[i], entity.getEntity_type());
            assertEquals(i == 2, list.getBooleanExtra("IS_BRANDS", false));
        }
        assertEquals(GalleryActivity.class.getName(), drawerIntent(activity, 6).getComponent().getClassName());
        assertEquals(ContactsActivity.class.getName(), drawerIntent(activity, 7).getComponent().getClassName());
    }

    @Test
    public void drawerSocialButtonsOpenTheirPagesAndItsChooserSwitchesResort() throws Exception {
        MainActivity activity = home();
        int[] buttons = {R.id.fb_btn, R.id.insta_btn, R.id.pinterest_btn};
        String[] pages = {"facebook.com", "instagram.com", "pinterest.com"};
        for (int i = 0; i < 3; i++) {
            activity.findViewById(buttons[i]).performClick();
            Intent browser = shadowOf(activity).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, browser.getAction());
            // Only the host is checked, so the exact page path does not matter to the test.
            assertTrue(browser.getDataString().contains(pages[i]));
        }

        RecyclerView chooser = activity.findViewById(R.id.resortChooserRv);
        // Tapping the first row's title expands the chooser from one row to two; tapping the
        // second row picks resort 2 and collapses it back to one.
        row(chooser, 0).findViewById(R.id.resortTitle).performClick();
        assertEquals(2, chooser.getAdapter().getItemCount());
        row(chooser, 1).findViewById(R.id.resortTitle).performClick();
        assertEquals(2, SPM.getResort(context));
        assertEquals(1, chooser.getAdapter().getItemCount());
    }

    /** Opens the drawer at once, taps the item and lets the drawer close. */
    private static void openDrawerAndTap(MainActivity activity, int position) {
        DrawerLayout drawer = activity.findViewById(R.id.drawer_layout);
        // Opening the drawer without animation makes it visible at once, so its rows can be tapped
        // right away.
        drawer.openDrawer(GravityCompat.START, false);
        idle();
        openDrawerItem(activity, position);
        // The drawer closes by an animation that computeScroll steps forward; the loop stops after
        // at most 100 rounds, so a drawer that never closes cannot hang the test.
        for (int i = 0; i < 100 && drawer.isDrawerVisible(GravityCompat.START); i++) {
            idle();
            drawer.computeScroll();
        }
        idle();
    }

    private static RecyclerView showTreatments(MainActivity activity) {
        // The tap switches to the treatments list; idling lets the pending main-looper work run
        // before the list is looked up.
        activity.findViewById(R.id.treatments_tv).performClick();
        idle();
        return activity.findViewById(R.id.treatments_rv);
    }

    @Test
    public void treatmentsShowThoseOfTheStoredResortAndRefilterOnAnother() throws Exception {
        MainActivity activity = home();
        openDrawerAndTap(activity, 0);
        RecyclerView treatments = activity.findViewById(R.id.treatments_rv);

        // With the stored resort there are three treatments, and the first thermal card shows a
        // count of "2".
        assertEquals(3, treatments.getAdapter().getItemCount());
        View thermal = row(treatments, 0);
        assertEquals("THERMAL OASIS", text(thermal, R.id.tv));
        View card = row(thermal.findViewById(R.id.rv), 0);
        assertEquals("Thermal circuit", text(card, R.id.title_tv));
        assertEquals("2", text(card, R.id.n_tv));
        waitFor(() -> ((ImageView) card.findViewById(R.id.iv)).getDrawable() != null);

        // A tap on row 0 expands the chooser to two rows. A second tap on row 0, the current
        // resort, collapses it and leaves the treatments unchanged. Expanding again and tapping
        // row 1 switches to resort 2.
        RecyclerView chooser = activity.findViewById(R.id.resort_chooser_rv);
        row(chooser, 0).findViewById(R.id.resortTitle).performClick();
        assertEquals(2, chooser.getAdapter().getItemCount());
        row(chooser, 0).findViewById(R.id.resortTitle).performClick();
        assertEquals(1, chooser.getAdapter().getItemCount());
        assertEquals(3, treatments.getAdapter().getItemCount());
        row(chooser, 0).findViewById(R.id.resortTitle).performClick();
        row(chooser, 1).findViewById(R.id.resortTitle).performClick();
        assertEquals(2, SPM.getResort(context));
        // After the switch the list is filtered again: the thermal card now counts 1, and massages
        // moves up to position 1.
        assertEquals("1", text(row(row(treatments, 0).findViewById(R.id.rv), 0), R.id.n_tv));
        assertEquals("massages", text(row(treatments, 1), R.id.tv));
        row(row(treatments, 1).findViewById(R.id.rv), 0).performClick();
        Intent services = shadowOf(activity).getNextStartedActivity();
        assertEquals("massages", services.<Treatment>getParcelableExtra(ServicesActivity.KEY_EXTRA_TREATMENT).getTitle());
        assertEquals("Relaxing massages", services.<Treatment.SubCategory>getParcelableExtra(ServicesActivity.KEY_EXTRA_SUBCATEGORY).getTitle());
        // Expanding the chooser once more shows the newly selected Sheraton resort at the top.
        row(chooser, 0).findViewById(R.id.resortTitle).performClick();
        assertEquals("Sheraton Resort - Cascais", text(row(chooser, 0), R.id.resortTitle));
    }

    @Test
    public void treatmentCardOpensServicesAndBackArrowAndLogoReturnHome() throws Exception {
        MainActivity activity = home();
        RecyclerView treatments = showTreatments(activity);

        // For the stored resort, position 2 is massages, so its first card opens ServicesActivity
        // with that treatment and its first subcategory.
        row(row(treatments, 2).findViewById(R.id.rv), 0).performClick();
        Intent services = shadowOf(activity).getNextStartedActivity();
        assertEquals("massages", services.<Treatment>getParcelableExtra(ServicesActivity.KEY_EXTRA_TREATMENT).getTitle());
        assertEquals("Relaxing massages", services.<Treatment.SubCategory>getParcelableExtra(ServicesActivity.KEY_EXTRA_SUBCATEGORY).getTitle());

        // Back, the logo and the toolbar's navigation button each return from treatments to the
        // home pager; the list is reopened before each one.
        activity.onBackPressed();
        idle();
        assertNotNull(pager(activity));

        showTreatments(activity);
        activity.findViewById(R.id.logo_iv).performClick();
        idle();
        assertNotNull(pager(activity));

        showTreatments(activity);
        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        // The navigation button is found by type among the toolbar's children, not by id.
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i) instanceof android.widget.ImageButton) toolbar.getChildAt(i).performClick();
        }
        idle();
        assertNotNull(pager(activity));
        assertNull(activity.findViewById(R.id.treatments_rv));
        // Returning home must leave the start drawer unlocked.
        assertEquals(DrawerLayout.LOCK_MODE_UNLOCKED, ((DrawerLayout) activity.findViewById(R.id.drawer_layout)).getDrawerLockMode(GravityCompat.START));
    }

    @Test
    public void treatmentsOpenedBeforeTheDataArrivesShowTheFetchedOnes() throws Exception {
        MainActivity activity = launch(false);
        RecyclerView treatments = showTreatments(activity);
        // Opened before any response arrives, the list starts empty. It must fill with the three
        // fetched treatments once the data lands, without being reopened.
        assertEquals(0, treatments.getAdapter().getItemCount());

        waitFor(() -> activity.findViewById(R.id.fragment_container).getVisibility() == View.VISIBLE);
        waitFor(() -> treatments.getAdapter().getItemCount() == 3);
    }
}
