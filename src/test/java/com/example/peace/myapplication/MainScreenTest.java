/*
 * Starts the main activity against the backend and checks its tabs, its back key, and the login
 * state it reports as it runs, stops and is destroyed.
 */
package com.example.peace.myapplication;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.example.peace.backend.Backend;
import com.google.android.material.tabs.TabLayout;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

public class MainScreenTest extends AppTest {

    @Test
    public void tabsSetTheTitleAndTheLoginStateFollowsTheActivity() throws Exception {
        ActivityController<Workbook3E> controller = startApp();
        Workbook3E activity = controller.get();
        TabLayout tabs = activity.findViewById(R.id.tl_tabs);
        TextView title = activity.findViewById(R.id.tv);
        assertEquals(4, tabs.getTabCount());
        String[] titles = {"Workbook", "I", "Now", "Channels"};
        // Walking from the last tab down makes every select a change of tab, so each one sets the
        // title.
        for (int i = 3; i >= 0; i--) {
            tabs.getTabAt(i).select();
            assertEquals(titles[i], title.getText().toString());
        }

        Backend.User user = backend.users.get(ID);
        // While running, the app reports login 3 and the defaults made from the device's ID.
        assertTrue(waitFor(() -> user.login == 3));
        assertEquals("User-a1b2c", user.name);
        assertEquals("0", user.named);
        assertEquals("1", user.lesson);
        assertEquals("US", user.country);
        controller.pause().stop();
        // Checked without waiting, so the stop's update reaches the backend before stop returns;
        // the update from destroy is waited for.
        assertEquals(1, user.login);
        controller.destroy();
        assertTrue(waitFor(() -> user.login == 0));
    }

    @Test
    public void backOnceShowsTheGuideTwiceClosesTheApp() throws Exception {
        Workbook3E activity = startApp().get();
        activity.onBackPressed();
        // The first back only warns.
        assertEquals("Press back again to exit.", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }
}
