/*
 * Hosts the main screen: a navigation drawer, a fragment container that switches between the home,
 * treatments and resort-choice fragments, and a progress or no-internet view. Data comes from two
 * RequestTasks, one for entities and one for treatments, which are queued through TaskManager.
 * Each response is cached in SPM and parsed, and the entities are split into four lists by type.
 * An offline start uses the cached data only when both keys are present. A fragment change
 * requested while a drawer item is closing the drawer is held in mFragTransaction and committed in
 * onDrawerClosed.
 */
package com.dalbemex.serenityspa.activities;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.material.snackbar.Snackbar;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.dalbemex.serenityspa.R;
import com.dalbemex.serenityspa.fragments.DrawerFragment;
import com.dalbemex.serenityspa.fragments.MainFragment;
import com.dalbemex.serenityspa.fragments.ResortChoosingFragment;
import com.dalbemex.serenityspa.fragments.TaskManager;
import com.dalbemex.serenityspa.fragments.TreatmentsFragment;
import com.dalbemex.serenityspa.managers.LocaleManager;
import com.dalbemex.serenityspa.managers.SPM;
import com.dalbemex.serenityspa.models.Entity;
import com.dalbemex.serenityspa.models.Treatment;
import com.dalbemex.serenityspa.tasks.RequestTask;
import com.dalbemex.serenityspa.utils.Constants;
import com.dalbemex.serenityspa.utils.Utils;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends BaseActivity implements DrawerFragment.IDrawerListener, RequestTask.IRequestListener, FragmentManager.OnBackStackChangedListener, DrawerLayout.DrawerListener {

    /**
     * Base type for every fragment placed in fragment_container, so setData can push fresh lists
     * into whichever one is current. onBackStackChanged casts the container's fragment to this
     * type, so a fragment that does not extend it would throw there.
     */
    public static abstract class IMainActivityFragment<T extends Parcelable> extends Fragment{
        public abstract void updateData(List<T> updatedData);
    }

    /**
     * Request codes registered with TaskManager for each task and returned by notifyTaskFinish, so
     * setData can tell which response arrived.
     */
    private static final int RQ_GET = 0;
    private static final int RQ_GET_TREATMENTS = 1;
    private static final String TAG = "MainActivity";
    /**
     * Used as fragment tags, which changeFragment compares against the current fragment's tag
     * before replacing it.
     */
    private static final String TAG_FRAG_MAIN = "TAG_FRAG_MAIN";
    private static final String TAG_FRAG_TREATMENTS = "TAG_FRAG_TREATMENTS";
    private static final String TAG_FRAG_RESORT = "TAG_FRAG_RESORT";

    private Button mNoInternetButton;
    private LinearLayout mNoInternetView;
    private ProgressBar progressBar;
    private FrameLayout fragmentContainer;
    private Gson mGson;
    private ArrayList<Entity> mEntities;
    private ArrayList<Entity> mSpaExperience = new ArrayList<>();
    private ArrayList<Entity> mSpaOffer = new ArrayList<>();
    private ArrayList<Entity> mBrands = new ArrayList<>();
    /**
     * These four lists are refilled by buildEntities. mHome feeds MainFragment, and the other
     * three are sent to EntityActivity from the drawer.
     */
    private ArrayList<Entity> mHome = new ArrayList<>();
    private ArrayList<Treatment> mTreatments;
    private DrawerLayout mDrawerLayout;
    private View mDrawerContainer;
    private ActionBarDrawerToggle mToogle;
    private DrawerFragment mDrawerFragment;
    private FragmentManager mFragManager;
    /**
     * Set when a fragment is created in changeFragment and reset from the container after each
     * back-stack change.
     */
    private IMainActivityFragment mCurrentFrag;
    private FragmentTransaction mFragTransaction;
    // While the drawer is closing, fragment transactions are committed in onDrawerClosed
    private boolean mDrawerClosing = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LocaleManager.loadLocale(this);

        Utils.trackGoogleAnalytics("Open Main", getApplication());

        mGson = new Gson();
        mEntities = new ArrayList<>();
        mTreatments = new ArrayList<>();
        mFragManager = getSupportFragmentManager();
        mFragManager.addOnBackStackChangedListener(this);

        initUI();

        if (!Utils.isNetworkAvailable(this)) {
            String localData = SPM.getString(this, SPM.KEY_DATA, null);
            String localTreatments = SPM.getString(this, SPM.KEY_TREATMENTS, null);


            // Both caches are required. If either is missing, only the retry view is shown and the
            // drawer is never built, which leaves mDrawerLayout null; onClick checks for that.
            if (localData == null || localTreatments == null){
                progressBar.setVisibility(View.GONE);
                mNoInternetView.setVisibility(View.VISIBLE);
                setHomeAsUpEnabled(false);
            } else {
                initDrawer();

                progressBar.setVisibility(View.GONE);
                mNoInternetView.setVisibility(View.GONE);

                // Entities are parsed before treatments. Each setData call also writes the same
                // string back to SPM.
                setData(SPM.getString(this, SPM.KEY_DATA, null), RQ_GET);
                setData(SPM.getString(this, SPM.KEY_TREATMENTS, null), RQ_GET_TREATMENTS);


                // Runs after setData, so MainFragment is created from an already filled mHome.
                changeFragment(TAG_FRAG_MAIN, false);

                Snackbar.make(findViewById(android.R.id.content), "Using local data, restart app with internet connection", Snackbar.LENGTH_SHORT).show();
            }

        } else if (SPM.getFirstTime(this)) {
            // First online launch: the resort is chosen first, and onResortChose loads the data.
            initDrawer();
            progressBar.setVisibility(View.GONE);
            fragmentContainer.setVisibility(View.VISIBLE);
            changeFragment(TAG_FRAG_RESORT, false);
        } else {
            initDrawer();
            // Here the fragment is created before any data arrives, with mHome possibly empty.
            // setData later pushes the loaded list in through updateData.
            changeFragment(TAG_FRAG_MAIN, false);
            getData();
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        // mDrawerLayout is null after an offline start without cache, because initDrawer was never
        // called.
        if (mDrawerLayout != null) {
            mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
        }
    }

    private void initUI() {
        mNoInternetButton = findViewById(R.id.tryAgainBtn);
        mNoInternetButton.setOnClickListener(this);

        mNoInternetView = findViewById(R.id.noInternetView);
        progressBar = findViewById(R.id.progressBar);
        fragmentContainer = findViewById(R.id.fragment_container);
        fragmentContainer.setVisibility(View.GONE);
    }

    @Override
    public void onBackPressed() {
        if (mDrawerLayout != null && mDrawerLayout.isDrawerOpen(mDrawerContainer)) {
            mDrawerLayout.closeDrawers();
        } else {
            // Leaving treatments with back restores the drawer indicator and unlocks the drawer,
            // undoing the lock that changeFragment applied for that screen.
            if (mCurrentFrag != null && mCurrentFrag.getTag().equals(TAG_FRAG_TREATMENTS)) {
                mToogle.setDrawerIndicatorEnabled(true);
                mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
            }
            super.onBackPressed();
        }

    }

    public void onResortChose() {
        // Clearing the first-launch flag makes later online starts skip the resort chooser and go
        // straight to the main branch of onCreate.
        SPM.setFirstTime(this, false);
        // The drawer's resort chooser was built before the choice, so a new drawer names it.
        mDrawerFragment = new DrawerFragment();
        mFragManager.beginTransaction().replace(R.id.drawer_container, mDrawerFragment).commit();
        getData();
        changeFragment(TAG_FRAG_MAIN, false);
    }

    @Override
    public void onBackStackChanged() {
        // Keeps mCurrentFrag in step with the fragment actually shown after a push or pop. The
        // duplicate check in changeFragment depends on this.
        mCurrentFrag = (IMainActivityFragment) mFragManager.findFragmentById(R.id.fragment_container);
    }

    private void changeFragment(String fragTag, boolean addToBackStack) {
        // Does nothing when a fragment with the same tag is already current, so repeated taps do
        // not stack duplicate screens.
        if (mCurrentFrag != null && mCurrentFrag.getTag().equals(fragTag)) {
            return;
        }


        switch (fragTag) {
            case TAG_FRAG_MAIN:
                mCurrentFrag = MainFragment.newInstance(mHome);
                break;

            case TAG_FRAG_TREATMENTS:
                // The treatments screen replaces the drawer icon with the toolbar navigation
                // button and locks the drawer closed. The click listener below pops back and
                // reverses both changes.
                mToogle.setDrawerIndicatorEnabled(false);
                mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
                mToogle.setToolbarNavigationClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mCurrentFrag.getTag().equals(TAG_FRAG_TREATMENTS)) {
                            // Pops at once instead of scheduling the pop, then restores the
                            // indicator and unlocks the drawer.
                            mFragManager.popBackStackImmediate();
                            mToogle.setDrawerIndicatorEnabled(true);
                            mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
                        }
                    }
                });

                mCurrentFrag = TreatmentsFragment.newInstance(mTreatments);
                break;

            case TAG_FRAG_RESORT:
                mCurrentFrag = new ResortChoosingFragment();
                break;
        }

        mFragTransaction = mFragManager.beginTransaction();

        mFragTransaction.replace(R.id.fragment_container, mCurrentFrag, fragTag);

        // Only changes added here can be undone with back. The initial main or resort fragment is
        // never on the back stack, so back from it falls through to super.
        if (addToBackStack) {
            mFragTransaction
                    .addToBackStack(null)
                    .setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
        }

        // While a drawer item is closing the drawer, the transaction stays in mFragTransaction and
        // onDrawerClosed commits it. Otherwise it is committed now and the field is cleared.
        if (!mDrawerClosing){
            mFragTransaction.commit();
            mFragTransaction = null;
        }
    }


    private void initDrawer() {
        mDrawerLayout = findViewById(R.id.drawer_layout);
        mDrawerContainer = findViewById(R.id.drawer_container);

        // The toggle is registered as a drawer listener so its icon follows the drawer. The
        // activity also registers itself so that onDrawerClosed can commit deferred transactions.
        mToogle = new ActionBarDrawerToggle(this, mDrawerLayout, toolbar,
                R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        mToogle.syncState();
        mDrawerLayout.addDrawerListener(mToogle);
        mDrawerLayout.addDrawerListener(this);

        FragmentManager fm = getSupportFragmentManager();
        // Uses replace rather than add, so a second initDrawer call (from onClick) swaps in a new
        // drawer fragment instead of stacking another one.
        mDrawerFragment = new DrawerFragment();
        fm.beginTransaction()
                .replace(R.id.drawer_container, mDrawerFragment)
                .commit();
    }

    // Initialization Methods
    public void getData() {
        // Hides the content and shows the progress bar until the treatments response reveals the
        // container in setData.
        setHomeAsUpEnabled(true);
        fragmentContainer.setVisibility(View.GONE);
        progressBar.setVisibility(View.VISIBLE);
        mNoInternetView.setVisibility(View.GONE);

        // Both requests are queued under their request codes, and executeNextTask starts the
        // queue. onSuccess calls executeNextTask again after each response, so the tasks run in
        // turn.
        TaskManager.newTask(new RequestTask(this, RequestTask.GET)
                .setRequestListener(this), RQ_GET, false);
        TaskManager.newTask(new RequestTask(this, RequestTask.GET_TREATMENTS)
                .setRequestListener(this), RQ_GET_TREATMENTS, false);
        TaskManager.executeNextTask(true);
    }

    /**
     * Sorts mEntities into four lists by entity_type and drops unknown types. A null type throws
     * NullPointerException in the String switch. Each call starts from empty lists.
     */
    public void buildEntities() {
        mBrands.clear();
        mSpaExperience.clear();
        mSpaOffer.clear();
        mHome.clear();
        for (Entity entity : mEntities) {
            String eType = entity.getEntity_type();

            switch (eType) {
                case "b":
                    mBrands.add(entity);
                    break;

                case "se":
                    mSpaExperience.add(entity);
                    break;

                case "so":
                    mSpaOffer.add(entity);
                    break;

                case "h":
                    mHome.add(entity);
                    break;
            }
        }
    }

    public void goToServices(Treatment obj, int position) {
        Intent intent = new Intent(this, ServicesActivity.class);
        intent.putExtra(ServicesActivity.KEY_EXTRA_TREATMENT, obj);
        // position indexes the treatment's subcategories. The drawer shortcuts pass 0, so the
        // treatment found there needs at least one subcategory.
        intent.putExtra(ServicesActivity.KEY_EXTRA_SUBCATEGORY, obj.getSubcategories().get(position));
        startActivity(intent);

    }


    private void setData(String result, int rqCode) {
        // A raw List because the element type depends on the request. It holds only the data to
        // push into the current fragment.
        List receivedData = new LinkedList<>();
        boolean shouldUpdateFrag = false;

        switch (rqCode) {
            case RQ_GET:
                // The cache is written before parsing, so an offline start later runs setData on
                // exactly the string stored here.
                SPM.setStringValue(this, SPM.KEY_DATA, result);

                mEntities = mGson.fromJson(result, new TypeToken<ArrayList<Entity>>() {
                }.getType());
                buildEntities();

                // Only a current fragment that shows this data is refreshed. A fragment created
                // later receives the lists through newInstance.
                if (mCurrentFrag instanceof MainFragment) {
                    receivedData.addAll(mHome);
                    shouldUpdateFrag = true;
                }
                break;


            case RQ_GET_TREATMENTS:
                SPM.setStringValue(this, SPM.KEY_TREATMENTS, result);

                mTreatments = mGson.fromJson(result, new TypeToken<ArrayList<Treatment>>() {
                }.getType());

                if (mCurrentFrag instanceof TreatmentsFragment){
                    receivedData.addAll(mTreatments);
                    shouldUpdateFrag = true;
                }

                // The content is revealed only when the treatments response is handled, not when
                // the entities response arrives.
                progressBar.setVisibility(View.GONE);
                fragmentContainer.setVisibility(View.VISIBLE);
                break;
        }

        // The isVisible check skips a fragment that is not yet attached or not shown.
        if(shouldUpdateFrag && this.mCurrentFrag != null && mCurrentFrag.isVisible()){
            this.mCurrentFrag.updateData(receivedData);
        }
    }

    @Override
    public void onSuccess(JSONObject response) {
        // TaskManager reports which queued task finished by returning the request code it was
        // registered with.
        int rqCode = TaskManager.notifyTaskFinish(response);
        Log.d(TAG, "ON SUCCESS - rq: " + rqCode);

        try {
            // Both endpoints deliver their payload under "data". If the key is missing, setData is
            // skipped but the next task still starts.
            String result = response.getJSONArray("data").toString();
            setData(result, rqCode);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        TaskManager.executeNextTask(true);
    }



    @Override
    public void onError(int code) {
        // executeNextTask is not called on error, so this handler starts no further queued task.
        // The retry button queues both requests again through getData.
        TaskManager.notifyTaskFinish(code);

        progressBar.setVisibility(View.GONE);
        mNoInternetView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tryAgainBtn:
                // Tapping retry while still offline does nothing.
                if (!Utils.isNetworkAvailable(this)) return;
                // An offline start without cache built neither the drawer nor a fragment. The up
                // arrow comes first, as in onCreate, so the toggle keeps it for treatments.
                if (mDrawerLayout == null) {
                    setHomeAsUpEnabled(true);
                    initDrawer();
                    // The resort chooser still comes first if the first-launch flag has not been
                    // cleared.
                    changeFragment(SPM.getFirstTime(this) ? TAG_FRAG_RESORT : TAG_FRAG_MAIN, false);
                }
                getData();
                break;


            case R.id.logo_iv:
                // An inclusive pop of the whole back stack returns to the root fragment, and the
                // drawer indicator and unlocked drawer are restored along with it.
                mFragManager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
                mToogle.setDrawerIndicatorEnabled(true);
                mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
                break;

            case R.id.treatments_tv:
                changeFragment(TAG_FRAG_TREATMENTS, true);
                break;
        }
    }

    @Override
    public void onDrawerSlide(View view, float v) { }

    @Override
    public void onItemClick(Object content, int position) {
        mDrawerLayout.closeDrawers();
        // Set right after the drawer starts closing, so a changeFragment call below defers its
        // commit. onDrawerClosed clears the flag even for items that open an activity.
        mDrawerClosing = true;
        Log.d(TAG, "onitemclick " + content + " position " + position);
        Treatment treatment = null;
        Intent intent = null;

        switch (position) {
            case DrawerFragment.CATEGORY_HOME:
                // Clears every pushed screen, leaving the root fragment.
                mFragManager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
                break;

            case DrawerFragment.CATEGORY_TREATMENTS:
                Utils.trackGoogleAnalytics("Open Treatments from Drawer", getApplication());
                changeFragment(TAG_FRAG_TREATMENTS, true);
                break;

            case DrawerFragment.CATEGORY_OASIS:

                Utils.trackGoogleAnalytics("Open Thermal Oasis from Drawer", getApplication());

                // A linear search by id where the first match wins. With no match, the method
                // returns without navigating.
                for (Treatment treatment1 : mTreatments) {
                    if (treatment1.getId() == Constants.THERMAL_OASIS_ID){
                        treatment = treatment1;
                        break;
                    }
                }
                if (treatment == null) return;
                goToServices(treatment, 0);
                break;

            case DrawerFragment.CATEGORY_AURUM:
                Utils.trackGoogleAnalytics("Open Aurum from Drawer", getApplication());

                for (Treatment treatment1 : mTreatments) {
                    if (treatment1.getId() == Constants.AURUM_SUITE_ID){
                        treatment = treatment1;
                        break;
                    }
                }
                if (treatment == null) return;
                goToServices(treatment, 0);
                break;

            case DrawerFragment.CATEGORY_EXPERIENCES:
                Utils.trackGoogleAnalytics("Open Experiences from Drawer", getApplication());

                intent = new Intent(this, EntityActivity.class);
                intent.putExtra( "TITLE" , getString(R.string.drawer_spa_exp) );
                // The lists filled by buildEntities are sent as they stand at the time of the
                // click.
                intent.putExtra( "ENTITY", mSpaExperience );
                intent.putExtra( "IS_VOUCHER", true);
                intent.putExtra( "IS_BRANDS", false);
                startActivity(intent);
                break;

            case DrawerFragment.CATEGORY_OFFERS:
                Utils.trackGoogleAnalytics("Open Offers from Drawer", getApplication());

                intent = new Intent(this, EntityActivity.class);
                intent.putExtra( "TITLE" , getString(R.string.drawer_spa_offer) );
                intent.putExtra( "ENTITY", mSpaOffer );
                intent.putExtra( "IS_VOUCHER", true);
                intent.putExtra( "IS_BRANDS", false);
                startActivity(intent);
                break;

            case DrawerFragment.CATEGORY_BRANDS:
                Utils.trackGoogleAnalytics("Open Brands from Drawer", getApplication());

                intent = new Intent(this, EntityActivity.class);
                intent.putExtra( "TITLE" , getString(R.string.drawer_brands) );
                intent.putExtra( "ENTITY", mBrands );
                intent.putExtra( "IS_VOUCHER", false);
                intent.putExtra( "IS_BRANDS", true);
                startActivity(intent);
                break;

            case DrawerFragment.CATEGORY_GALLERY:
                Utils.trackGoogleAnalytics("Open Gallery from Drawer", getApplication());
                startActivity(new Intent(this, GalleryActivity.class));
                break;

            case DrawerFragment.CATEGORY_CONTACTS:
                Utils.trackGoogleAnalytics("Open Contacts from Drawer", getApplication());

                startActivity(new Intent(this, ContactsActivity.class));
                break;
        }
    } // on item click


    @Override
    protected int getLayoutResource() {
        return R.layout.activity_main;
    }



    @Override
    public void onDrawerOpened(View view) { }

    @Override
    public void onDrawerClosed(View view) {
        // The flag is reset before the commit. The null check is needed because only
        // fragment-changing items leave a pending transaction.
        mDrawerClosing = false;
        if (mFragTransaction != null){
            mFragTransaction.commit();
            mFragTransaction = null;

        }
    }

    @Override
    public void onDrawerStateChanged(int i) {
    }

}
