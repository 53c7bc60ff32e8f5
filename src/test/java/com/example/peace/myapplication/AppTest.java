package com.example.peace.myapplication;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.example.peace.backend.Backend;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.function.BooleanSupplier;

/** Starts the stand-in backend with a fresh state and gives the device its ANDROID_ID. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    static final String ID = "a1b2c3d4e5f60718";

    Backend backend;

    @Before
    public void startBackend() throws Exception {
        backend = Backend.start();
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(),
                Settings.Secure.ANDROID_ID, ID);
    }

    /** Runs the main looper until the condition holds; false after ten seconds. */
    static boolean waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return true;
            Thread.sleep(50);
        }
        return false;
    }

    /** Starts Workbook3E and waits until the backend has this device's user. */
    ActivityController<Workbook3E> startApp() throws Exception {
        ActivityController<Workbook3E> controller = Robolectric.buildActivity(Workbook3E.class).setup();
        assertTrue(waitFor(() -> backend.users.containsKey(ID)));
        return controller;
    }

    static <T extends Fragment> T fragment(Workbook3E activity, Class<T> type) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments())
            if (type.isInstance(f)) return type.cast(f);
        return null;
    }

    /** Waits for the list to get its adapter with at least the given number of rows. */
    static ListView list(View root, int id, int rows) throws InterruptedException {
        ListView list = root.findViewById(id);
        assertTrue(waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() >= rows));
        return list;
    }

    static String text(ListView list, int position, int id) {
        View row = list.getAdapter().getView(position, null, list);
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** Checks that the activity started the given activity and builds it from that Intent. */
    static <T extends Activity> T follow(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        org.junit.Assert.assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Puts the device on the given network, null for none; returns the one it was on. */
    static NetworkInfo network(NetworkInfo info) {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo before = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(info);
        return before;
    }

    /** Destroys the fragment's view and makes it anew, as the pager does with a page it drops. */
    static void remakeView(Workbook3E activity, Fragment fragment) {
        activity.getSupportFragmentManager().beginTransaction().detach(fragment).commitNow();
        activity.getSupportFragmentManager().beginTransaction().attach(fragment).commitNow();
    }

    /** A request as another user's phone sends it, through the same proxy setting. */
    static String get(String url) throws Exception {
        try (InputStream in = new URL(url).openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    static void putUser(String id, String name, int lesson, String country) throws Exception {
        get("http://app-server.example/e/update3.php?id=" + id + "&name=" + name + "&name2=" + name
                + "&named=1&lesson=" + lesson + "&country=" + country + "&login=3");
    }
}
