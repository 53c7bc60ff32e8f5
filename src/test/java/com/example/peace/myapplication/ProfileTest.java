package com.example.peace.myapplication;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.net.NetworkInfo;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class ProfileTest extends AppTest {

    /**
     * Set by rows, so tests that call it can reach the activity later.
     */
    Workbook3E activity;

    /** The "I" tab's rows, once the backend's replies have filled them. */
    ListView rows() throws Exception {
        activity = startApp().get();
        return list(fragment(activity, Fragment2.class).root, R.id.listView2, 6);
    }

    /** Name row, its Name entry, then OK on the name dialog with the given text. */
    static void rename(ListView rows, String name) {
        rows.performItemClick(null, 1, 1);
        ((ListView) dialog().findViewById(R.id.listView2)).performItemClick(null, 1, 1);
        AlertDialog rename = dialog();
        ((EditText) rename.findViewById(R.id.editText)).setText(name);
        rename.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs what the OK button posted to the main thread before the caller checks the results.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static AlertDialog dialog() {
        return (AlertDialog) ShadowAlertDialog.getLatestDialog();
    }

    @Test
    public void theRowsCarryTheBackendsCountsAndTheDailyMessage() throws Exception {
        putUser("kr0000000000001", "Ann", 3, "KR");
        putUser("kr0000000000002", "Bo", 4, "KR");
        ListView rows = rows();
        // Waits for this device's login so that the refresh below counts it along with the two
        // Korean users.
        assertTrue(waitFor(() -> backend.users.get(ID).login == 3));
        fragment(activity, Fragment2.class).root.findViewById(R.id.imageButton6).performClick();
        // Three users, Ann, Bo and this device; two countries, KR and the device's US.
        assertTrue(waitFor(() -> text(rows, 2, R.id.content).equals("3 Users")));
        assertEquals("2 Countries", text(rows, 3, R.id.content));
        assertEquals("Now", text(rows, 3, R.id.time));
        assertTrue(text(rows, 0, R.id.content).startsWith("Today is a quiet day."));
        long time = new File("stubs/backend/today.txt").lastModified();
        // The daily message's time is the backend file's modification time, in h:mm a.
        assertEquals(new SimpleDateFormat("h:mm a", Locale.US).format(new Date(time)), text(rows, 0, R.id.time));

        // a new view of the same tab gets its own list
        Fragment2 tab = fragment(activity, Fragment2.class);
        remakeView(activity, tab);
        assertEquals("3 Users", text(list(tab.root, R.id.listView2, 6), 2, R.id.content));

        // a first sync that reaches no server lays the rows out all the same
        String port = System.setProperty("http.proxyPort", "9");
        try {
            // The new activity must still fill its six rows without any reply.
            list(fragment(Robolectric.buildActivity(Workbook3E.class).setup().get(), Fragment2.class).root, R.id.listView2, 6);
        } finally {
            System.setProperty("http.proxyPort", port);
        }
    }

    @Test
    public void theDailyMessageShowsInLinesWithItsPicture() throws Exception {
        rows().performItemClick(null, 0, 0);
        Today today = follow(activity, Today.class);
        ListView lines = today.findViewById(R.id.listView);
        // The daily message is split into four lines.
        assertEquals(4, lines.getAdapter().getCount());
        assertEquals("Take a moment to rest your mind!", text(lines, 1, R.id.white));
        ImageView picture = today.findViewById(R.id.imageView);
        assertTrue(waitFor(() -> picture.getDrawable() instanceof BitmapDrawable));
        assertTrue(((ImageView) today.findViewById(R.id.imageView2)).getDrawable() instanceof BitmapDrawable);
        // Tapping the picture swaps the upright layout for the wide one; tapping imageView2 swaps
        // back.
        picture.performClick();
        assertEquals(View.INVISIBLE, today.findViewById(R.id.verti).getVisibility());
        assertEquals(View.VISIBLE, today.findViewById(R.id.horizon).getVisibility());
        today.findViewById(R.id.imageView2).performClick();
        assertEquals(View.VISIBLE, today.findViewById(R.id.verti).getVisibility());
        today.findViewById(R.id.close).performClick();
        assertTrue(today.isFinishing());
    }

    @Test
    public void theNameDialogRenamesAndTheCountryRowOpensTheSettings() throws Exception {
        ListView rows = rows();
        rows.performItemClick(null, 1, 1);
        ListView info = dialog().findViewById(R.id.listView2);
        // The info dialog's first entry shows the device's ID; its third opens the system locale
        // settings.
        assertTrue(text(info, 0, R.id.white).contains(ID));
        info.performItemClick(null, 2, 2);
        assertEquals(Settings.ACTION_LOCALE_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());

        rename(rows, "Ann Lee");
        // The name is kept locally as typed, while the backend gets it with the space turned into
        // an underscore and named set to 1.
        assertEquals("Ann Lee", activity.getSharedPreferences("e", Context.MODE_PRIVATE).getString("nick", ""));
        assertEquals("Ann Lee", text(rows, 1, R.id.content));
        assertEquals("Ann_Lee", backend.users.get(ID).name);
        assertEquals("1", backend.users.get(ID).named);
    }

    @Test
    public void anEmptyNameChangesNothing() throws Exception {
        ListView rows = rows();
        rename(rows, "");
        // An empty name writes no nick, so the default comes back.
        assertEquals("none", activity.getSharedPreferences("e", Context.MODE_PRIVATE).getString("nick", "none"));
        assertEquals("User-a1b2c", text(rows, 1, R.id.content));
        assertEquals("User-a1b2c", backend.users.get(ID).name);
    }

    @Test
    public void friendsAreListedUnderTheirOwnLesson() throws Exception {
        putUser("kr0000000000001", "Ann", 3, "KR");
        // Stores 7 under n, which Cloud then marks as the current lesson in row 6.
        WorkbookTest.prefs().edit().putString("n", "7").commit();
        ListView rows = rows();
        // first opened with no network, it lists the friends when opened again
        NetworkInfo on = network(null);
        Robolectric.buildActivity(Cloud.class).setup();
        // Restores the network the device had before.
        network(on);
        rows.performItemClick(null, 2, 2);
        Cloud cloud = follow(activity, Cloud.class);
        // One row per lesson, 365 in all.
        ListView lessons = list(cloud.getWindow().getDecorView(), R.id.listView2, 365);
        // it opens at the lesson before the current one, and drawing rows leaves the scroll alone
        shadowOf(Looper.getMainLooper()).idle();
        // Position 5 is Lesson 6, since row i holds lesson i + 1.
        assertEquals(5, lessons.getFirstVisiblePosition());
        lessons.setSelection(100);
        // Asks the adapter for a row directly, as drawing would.
        lessons.getAdapter().getView(101, null, lessons);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(100, lessons.getFirstVisiblePosition());
        assertEquals("Lesson 1", text(lessons, 0, R.id.white));
        assertEquals("Lesson 3\nAnn", text(lessons, 2, R.id.white));
        // Each lesson row lists the users on that lesson under it: Ann on 3 and this device on 7.
        assertEquals("Lesson 7\nUser-a1b2c", text(lessons, 6, R.id.white));
        TextView current = lessons.getAdapter().getView(6, null, lessons).findViewById(R.id.white);
        // The current lesson's row has its own background color.
        assertEquals(0x77ffff00, ((ColorDrawable) current.getBackground()).getColor());

        lessons.performItemClick(null, 2, 2);
        assertTrue(waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null));
        AlertDialog people = ShadowAlertDialog.getLatestAlertDialog();
        // Tapping a lesson lists its people, titled with their count, each with the full name of
        // their country.
        assertEquals("1 Person", shadowOf(people).getTitle().toString());
        assertEquals("Ann (South Korea)", text(people.findViewById(R.id.listView2), 0, R.id.white));
    }

    @Test
    public void theWorldMapLaysOnePicturePerUserOnNow() throws Exception {
        putUser("kr0000000000001", "Ann", 3, "KR");
        ListView rows = rows();
        assertTrue(waitFor(() -> backend.users.get(ID).login == 3));
        rows.performItemClick(null, 3, 3);
        Map map = follow(activity, Map.class);
        // the center mark, the world, then Korea and the United States
        assertTrue(waitFor(() -> map.map.getChildCount() == 4));
        map.map.performClick();
        // Tapping the map closes it.
        assertTrue(map.isFinishing());
    }

    @Test
    public void otherAppsOpenTheStoreAndTheCopyrightOpensTheSite() throws Exception {
        ListView rows = rows();
        rows.performItemClick(null, 4, 4);
        ListView apps = dialog().findViewById(R.id.listView2);
        // Three other apps; the first opens its store page.
        assertEquals(3, apps.getAdapter().getCount());
        assertEquals("ACIM On-Line", text(apps, 2, R.id.white));
        apps.performItemClick(null, 0, 0);
        assertEquals("market://details?id=com.myhome.peace.workbookC", shadowOf(activity).getNextStartedActivity().getDataString());

        rows.performItemClick(null, 5, 5);
        AlertDialog copyright = dialog();
        assertTrue(shadowOf(copyright).getMessage().toString().startsWith("Placeholder copyright notice"));
        copyright.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent site = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, site.getAction());
        assertEquals("http://www.jcim.net", site.getDataString());
    }
}
