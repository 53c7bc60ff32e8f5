/*
 * Drives the Workbook3E screen under Robolectric through its buttons and checks the page title,
 * the spot saved in the "a" preferences, and the text zoom. Several tests edit those preferences
 * and then call startApp again, so the fresh screen opens on the saved page or zoom. The lesson
 * finder is inspected through the latest ShadowAlertDialog. One test steps the reader fragment
 * with next and prev from the first page to the epilogue and back.
 */
package com.example.peace.myapplication;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Looper;
import android.os.SystemClock;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class WorkbookTest extends AppTest {

    static SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("a", Context.MODE_PRIVATE);
    }

    /**
     * trim drops surrounding whitespace, so the checks compare the bare page name.
     */
    static String title(Workbook3E activity) {
        return ((TextView) activity.findViewById(R.id.title)).getText().toString().trim();
    }

    static void click(Workbook3E activity, int button) {
        activity.findViewById(button).performClick();
    }

    @Test
    public void nextAndPrevWalkThePagesAndTheSpotIsKept() throws Exception {
        Workbook3E activity = startApp().get();
        assertEquals("Introduction", title(activity));
        click(activity, R.id.imageButton5);
        TextView title = activity.findViewById(R.id.title);
        assertEquals("Lesson 1", title(activity));
        Spanned spanned = (Spanned) title.getText();
        assertEquals(2, spanned.getSpans(0, spanned.length(), ForegroundColorSpan.class).length);
        // The opened page is also written to acim.htm in the app's files directory, and the check
        // reads it back from there.
        String page = new String(Files.readAllBytes(new File(activity.getFilesDir(), "acim.htm").toPath()));
        assertTrue(page.startsWith("<html><head>") && page.contains("<h3>Lesson 1</h3>"));

        // "nn" holds the page key and "n" the lesson number, so this seed makes the next screen
        // open on Lesson 50.
        prefs().edit().putString("nn", "WKBK-L50").putString("n", "50").commit();
        activity = startApp().get();
        // From Lesson 50, two nexts (imageButton5, while i < 2) give Review 1 and then Lesson 51.
        // Two prevs (imageButton4) then retrace the same pages.
        String[] walk = {"Review 1", "Lesson 51", "Review 1", "Lesson 50"};
        for (int i = 0; i < walk.length; i++) {
            click(activity, i < 2 ? R.id.imageButton5 : R.id.imageButton4);
            assertEquals(walk[i], title(activity));
            // Checked only at the Lesson 51 step, where the backend's record for this user should
            // hold that lesson.
            if (i == 1) assertEquals("51", backend.users.get(ID).lesson);
        }
        // After walking back to the start, the saved spot equals the seed, and a new screen
        // reopens on Lesson 50.
        assertEquals("WKBK-L50", prefs().getString("nn", ""));
        assertEquals("50", prefs().getString("n", ""));
        assertEquals("Lesson 50", title(startApp().get()));

        // a screen closed within the page's 100 ms wait is left alone
        ActivityController<Workbook3E> closed = startApp();
        click(closed.get(), R.id.imageButton5);
        closed.pause().stop().destroy();
        // Sleeping past the 100 ms wait and then idling the main looper runs the queued work
        // against the destroyed screen. The test passes if nothing throws.
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void nextReachesTheEpilogueThroughEverySectionAndPrevWalksBack() throws Exception {
        Fragment1 reader = fragment(startApp().get(), Fragment1.class);
        List<String> forward = new ArrayList<>();
        // The loop stops at the epilogue without adding it, so forward holds every page before it.
        while (!reader.pageKey.equals("WKBK-Ep")) {
            forward.add(reader.pageKey);
            reader.next();
        }
        // Expects 390 pages in all, 365 lessons plus 25 others; the +1 counts the epilogue.
        assertEquals(365 + 25, forward.size() + 1);
        List<String> back = new ArrayList<>();
        // back records every page prev reaches, down to Wb-Introduction, which is forward's first
        // entry. Reversed, it must equal forward, so prev exactly undoes next.
        while (!reader.pageKey.equals("Wb-Introduction")) {
            reader.prev();
            back.add(reader.pageKey);
        }
        Collections.reverse(back);
        assertEquals(forward, back);
    }

    @Test
    public void theFinderListsEveryLessonAndLandsOnTheSectionPage() throws Exception {
        Workbook3E activity = startApp().get();
        // Picking 51 or 221 opens the section page placed before that lesson (Review 1, Part 2),
        // while 12 opens Lesson 12 itself. "n" still stores the picked number.
        int[] picks = {51, 221, 12};
        String[] titles = {"Review 1", "Part 2", "Lesson 12"};
        for (int i = 0; i < picks.length; i++) {
            click(activity, R.id.imageButton3);
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            ListView lessons = dialog.findViewById(R.id.listView2);
            assertEquals(365, lessons.getAdapter().getCount());
            // The current lesson's row is tinted #0099cc. That lesson is 1 before any pick and the
            // previous pick afterwards, found at adapter position lesson − 1.
            int current = i == 0 ? 1 : picks[i - 1];
            TextView row = lessons.getAdapter().getView(current - 1, null, lessons).findViewById(R.id.white);
            assertEquals(Color.parseColor("#0099cc"), row.getCurrentTextColor());
            // Adapter positions are zero-based, so lesson 51 is item 50.
            lessons.performItemClick(null, picks[i] - 1, picks[i] - 1);
            assertEquals(titles[i], title(activity));
            assertEquals(Integer.toString(picks[i]), prefs().getString("n", ""));
        }
    }

    @Test
    public void zoomMovesByFiveWithinItsLimitsAndTheMenuHidesOnATouch() throws Exception {
        // Starting at 195, two zoom-in steps of 5 give 200 and then stay at 200, the upper limit.
        prefs().edit().putInt("zoom", 195).commit();
        Workbook3E activity = startApp().get();
        WebView page = activity.findViewById(R.id.webView);
        View menu = activity.findViewById(R.id.menu);
        assertEquals(View.INVISIBLE, menu.getVisibility());
        click(activity, R.id.imageButton0);
        assertEquals(View.VISIBLE, menu.getVisibility());
        for (int i = 0; i < 2; i++) click(activity, R.id.imageButton2);
        assertEquals(200, page.getSettings().getTextZoom());
        assertEquals(200, prefs().getInt("zoom", 0));

        // From 52, two zoom-out steps give 47 and then stay at 47, because the lower limit refuses
        // the step to 42.
        prefs().edit().putInt("zoom", 52).commit();
        activity = startApp().get();
        page = activity.findViewById(R.id.webView);
        assertEquals(52, page.getSettings().getTextZoom());
        for (int i = 0; i < 2; i++) click(activity, R.id.imageButton1);
        assertEquals(47, page.getSettings().getTextZoom());
        assertEquals(47, prefs().getInt("zoom", 0));

        click(activity, R.id.imageButton0);
        long now = SystemClock.uptimeMillis();
        // A touch-down on the page hides the menu that imageButton0 just showed.
        page.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.menu).getVisibility());
    }
}
