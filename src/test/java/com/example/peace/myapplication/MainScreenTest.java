package com.example.peace.myapplication;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.google.android.material.tabs.TabLayout;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class MainScreenTest extends AppTest {

    @Test
    public void tabsSetTheTitleAndLoginStateFollowsTheActivity() throws Exception {
        ActivityController<Workbook3E> controller = Robolectric.buildActivity(Workbook3E.class).setup();
        Workbook3E activity = controller.get();
        TabLayout tabs = activity.findViewById(R.id.tl_tabs);
        TextView title = activity.findViewById(R.id.tv);
        assertEquals(4, tabs.getTabCount());
        assertTrue(waitFor(() -> backend.users.containsKey(ID) && backend.users.get(ID).login == 3));
        TextView page = activity.findViewById(R.id.title);
        assertEquals("Introduction", page.getText().toString());
        String[] titles = {"Workbook", "I", "Now", "Channels"};
        for (int i = 3; i >= 0; i--) {
            tabs.getTabAt(i).select();
            assertEquals(titles[i], title.getText().toString());
        }
    }
}
