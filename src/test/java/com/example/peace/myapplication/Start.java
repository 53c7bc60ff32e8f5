/*
 * Runs the main activity once with real graphics and waits for the "I" tab's rows. It then prints
 * the title, the tab count, the workbook page title and each row's three texts, and draws the
 * whole window into a PNG. Its only assertion is that the backend answered.
 */
package com.example.peace.myapplication;

import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.android.material.tabs.TabLayout;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * The start: runs the app in its host (Robolectric) against the stand-in backend, prints what the
 * screen shows and writes a picture of the window to target/start.png. Run with
 * {@code mvn -B test -Dtest=Start}.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start extends AppTest {

    @Test
    public void start() throws Exception {
        // Built step by step up to visible, so the window is attached and laid out before it is
        // drawn below.
        Workbook3E activity = Robolectric.buildActivity(Workbook3E.class).create().start().resume().visible().get();
        Fragment2 profile = null;
        for (Fragment f : activity.getSupportFragmentManager().getFragments())
            if (f instanceof Fragment2) profile = (Fragment2) f;
        ListView rows = profile.root.findViewById(R.id.listView2);
        // Waits only for an adapter, not for a row count, so it holds as soon as the list is first
        // filled.
        assertTrue("no reply from the backend", waitFor(() -> rows.getAdapter() != null));

        System.out.println("Title: " + ((TextView) activity.findViewById(R.id.tv)).getText());
        System.out.println("Tabs: " + ((TabLayout) activity.findViewById(R.id.tl_tabs)).getTabCount());
        System.out.println("Workbook page: " + ((TextView) activity.findViewById(R.id.title)).getText());
        ListAdapter adapter = rows.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            View row = adapter.getView(i, null, rows);
            System.out.println("I tab: " + text(row, R.id.white) + " | " + text(row, R.id.content) + " | " + text(row, R.id.time));
        }

        View window = activity.getWindow().getDecorView();
        // The bitmap takes the decor view's own size, so the picture covers the window exactly.
        Bitmap picture = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
        window.draw(new Canvas(picture));
        try (FileOutputStream out = new FileOutputStream("target/start.png")) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Picture of the window: target/start.png");
    }

    static String text(View row, int id) {
        // Trimmed so the printed columns carry no padding from the row texts.
        return ((TextView) row.findViewById(id)).getText().toString().trim();
    }
}
