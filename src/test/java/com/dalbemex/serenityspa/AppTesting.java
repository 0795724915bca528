package com.dalbemex.serenityspa;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.dalbemex.serenityspa.fragments.TaskManager;
import com.dalbemex.serenityspa.models.Entity;
import com.dalbemex.serenityspa.models.Treatment;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.util.ReflectionHelpers;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import stubs.ResortServer;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Base of the app's tests: each starts with the stand-in server running, an empty TaskManager
 * queue and a new Glide, online. (A request of an earlier test that answered
 * after its test ended would otherwise hold the queue or Glide's jobs for the same image.)
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTesting {

    protected final Context context = RuntimeEnvironment.getApplication();

    @Before
    @After
    public void clearTasks() throws Exception {
        TaskManager.clearTasks();
        ReflectionHelpers.callStaticMethod(Glide.class, "tearDown");
        // A snackbar that an earlier test left showing would hold back the next one.
        ReflectionHelpers.setStaticField(Class.forName("com.google.android.material.snackbar.SnackbarManager"), "snackbarManager", null);
        ResortServer.start();
    }

    /**
     * Launches the activity as Android does: the requests that it starts run once it is resumed and
     * shown, not between its lifecycle steps.
     */
    protected static <T extends Activity> T launch(Class<T> type, Intent intent) {
        List<Runnable> requests = new ArrayList<>();
        ShadowPausedAsyncTask.overrideExecutor(requests::add);
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        ShadowPausedAsyncTask.overrideExecutor(null);
        requests.forEach(AsyncTask.SERIAL_EXECUTOR::execute);
        return activity;
    }

    protected void setOnline(boolean online) {
        shadowOf(context.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(online
                ? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED)
                : null);
    }

    /** Runs the main looper, its clock moving on, until done holds or thirty seconds have passed. */
    protected static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 600 && !done.getAsBoolean(); i++) {
            idle();
            Thread.sleep(50);
        }
        idle();
        assertTrue("timed out", done.getAsBoolean());
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
    }

    protected static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    protected static View row(RecyclerView list, int position) {
        list.scrollToPosition(position);
        idle();
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    protected static String snackbar(Activity activity) {
        idle();
        TextView text = activity.findViewById(com.google.android.material.R.id.snackbar_text);
        return text == null ? null : text.getText().toString();
    }

    protected static String stubData(String file) throws IOException {
        return new String(Files.readAllBytes(Paths.get("stubs", file)), StandardCharsets.UTF_8);
    }

    protected static ArrayList<Treatment> treatments() throws IOException {
        return new Gson().fromJson(stubData("treatments.json"), new TypeToken<ArrayList<Treatment>>() {
        }.getType());
    }

    protected static ArrayList<Entity> entities(String type) throws IOException {
        ArrayList<Entity> entities = new Gson().fromJson(stubData("entities.json"), new TypeToken<ArrayList<Entity>>() {
        }.getType());
        entities.removeIf(entity -> !entity.getEntity_type().equals(type));
        return entities;
    }
}
