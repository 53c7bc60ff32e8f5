/*
 * Checks the Now tab against the backend: the pictures it lays out follow which users the backend
 * reports as on now.
 */
package com.example.peace.myapplication;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.peace.backend.Backend;
import com.google.android.material.tabs.TabLayout;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;

public class NowTabTest extends AppTest {

    @Test
    public void theNowTabShowsTheWorldWithTheCountryOfEachUserOnNow() throws Exception {
        putUser("kr0000000000001", "Ann", 3, "KR");
        ActivityController<Workbook3E> controller = startApp();
        assertTrue(waitFor(() -> backend.users.get(ID).login == 3));
        // Pausing and resuming makes Fragment3 sync again once this device's own login has reached
        // the backend.
        controller.pause().resume();
        Workbook3E activity = controller.get();
        ((TabLayout) activity.findViewById(R.id.tl_tabs)).getTabAt(2).select();
        assertEquals("Now", ((TextView) activity.findViewById(R.id.tv)).getText().toString());
        RelativeLayout map = fragment(activity, Fragment3.class).map;
        // The world, plus Korea for Ann and the United States for this device.
        assertTrue(waitFor(() -> map.getChildCount() == 3));
        for (int i = 0; i < 3; i++) {
            ImageView picture = (ImageView) map.getChildAt(i);
            assertEquals(i == 0 ? 1f : 0.5f, picture.getAlpha(), 0f);
            // The world and country pictures share one width, so they line up.
            assertEquals(360, picture.getDrawable().getIntrinsicWidth());
        }

        for (Backend.User user : backend.users.values()) user.login = 1;
        controller.pause().resume();
        // With every user at login 1 none is on now, so only the world is left.
        assertTrue(waitFor(() -> map.getChildCount() == 1));
    }
}
