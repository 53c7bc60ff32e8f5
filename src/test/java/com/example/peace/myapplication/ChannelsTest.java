/*
 * Drives the Channels tab, the Talk screen and the Write screen in Robolectric against the backend
 * that AppTest starts fresh for each test. Posts go in over HTTP, through post, as another phone's
 * would, before or while the screens are open. The helpers then open the channel list, follow a
 * tap into Talk and read rows back through each list's adapter. Assertions check both what the
 * rows show and what the backend holds afterwards.
 */
package com.example.peace.myapplication;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.example.peace.backend.Backend;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

public class ChannelsTest extends AppTest {

    /** Posts to a channel as the app's Write does, from the given phone. */
    static void post(String lang, String id, String name, String text) throws Exception {
        HttpURLConnection conn = (HttpURLConnection) new URL("http://chat-server.example/" + lang + "/send.php").openConnection();
        conn.setDoOutput(true);
        try (OutputStream out = conn.getOutputStream()) {
            out.write(("id=" + id + "&name=" + name + "&text=" + text + "&time=" + System.currentTimeMillis())
                    .getBytes(StandardCharsets.UTF_8));
        }
        // Reading the reply makes the request complete before the test goes on, so the post is in
        // the channel when the app next fetches.
        conn.getInputStream().readAllBytes();
    }

    ListView channels() throws Exception {
        Workbook3E activity = startApp().get();
        // Seven rows, one per channel; waiting for them means the list has been filled.
        return list(fragment(activity, Fragment4.class).root, R.id.listView2, 7);
    }

    Talk openTalk(int row) throws Exception {
        ListView channels = channels();
        channels.performItemClick(null, row, row);
        return follow((Activity) channels.getContext(), Talk.class);
    }

    /** A post's row as it reads: name, text and time. */
    static String row(ListView posts, int position) {
        // Collapsing whitespace lets callers match "name text " with startsWith, whatever line
        // breaks the row puts between the parts.
        return text(posts, position, R.id.white).replaceAll("\\s+", " ");
    }

    static ListView posts(Talk talk, int rows) throws Exception {
        return list(talk.getWindow().getDecorView(), R.id.listView2, rows);
    }

    @Test
    public void eachChannelShowsItsNewestPostAndOpensItsTalk() throws Exception {
        post("de", "de0000000000001", "Jan", "Hallo@!!@20Welt");
        ListView channels = channels();
        assertEquals(7, channels.getAdapter().getCount());
        assertEquals("DE", text(channels, 1, R.id.large));
        assertEquals("Jan", text(channels, 1, R.id.user));
        assertEquals("Hallo Welt", text(channels, 1, R.id.content));
        assertEquals("Welcome to the English channel.", text(channels, 0, R.id.content));
        assertTrue(text(channels, 0, R.id.time).matches("\\d{1,2}:\\d\\d [AP]M"));
        assertNotNull(channels.getAdapter().getView(0, null, channels).getBackground());
        // The first row, the English channel, has a background drawable and the DE row has none.
        assertNull(channels.getAdapter().getView(1, null, channels).getBackground());

        // a new view of the same tab gets its own list
        Workbook3E activity = (Workbook3E) channels.getContext();
        Fragment4 tab = fragment(activity, Fragment4.class);
        // Detaching and attaching rebuilds the tab's view, so a new ListView has to be filled
        // again.
        remakeView(activity, tab);
        channels = list(tab.root, R.id.listView2, 7);
        assertEquals("Jan", text(channels, 1, R.id.user));

        channels.performItemClick(null, 1, 1);
        Talk talk = follow((Activity) channels.getContext(), Talk.class);
        assertEquals("de", Talk.lang);
        assertEquals("Channel - DE", ((TextView) talk.findViewById(R.id.tv)).getText().toString());
    }

    @Test
    public void talkPagesBackCopiesOthersPostsAndDeletesOwnPosts() throws Exception {
        for (int i = 1; i <= 35; i++) post("en", "other000000001", "Bo", "post" + i);
        post("en", ID, "User-a1b2c", "mine");
        Talk talk = openTalk(0);
        // The 36 posts plus the guide's are more than one page: the first page shows the 30 newest
        // under a "+" row, 31 rows, with this device's own post last.
        ListView posts = posts(talk, 31);
        assertEquals(31, posts.getAdapter().getCount());
        assertEquals("+", text(posts, 0, R.id.white));
        assertTrue(row(posts, 30).startsWith("User-a1b2c mine "));

        posts.performItemClick(null, 0, 0);
        // Tapping "+" loads the rest: the guide's post, 35 others and the own post, plus the top
        // row, make 38.
        assertTrue(waitFor(() -> posts.getAdapter().getCount() == 38));
        assertTrue(row(posts, 1).startsWith("Guide Welcome to the English channel. "));
        assertTrue(row(posts, 37).startsWith("User-a1b2c mine "));

        // Row 36 is post35, another writer's: its dialog hides the delete button, and the negative
        // button copies the text.
        posts.performItemClick(null, 36, 36);
        AlertDialog other = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(View.GONE, other.getButton(DialogInterface.BUTTON_NEUTRAL).getVisibility());
        other.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ClipboardManager clipboard = (ClipboardManager) talk.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("post35", clipboard.getText().toString());

        posts.performItemClick(null, 37, 37);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ListView after = posts(talk, 1);
        // Deleting reloads the first page, now 30 posts with no own post; the backend keeps the
        // guide's post and the 35 others, 36 entries.
        assertTrue(waitFor(() -> after.getAdapter().getCount() == 31 && !row(after, 30).contains("mine")));
        assertEquals(36, backend.channels.get("en").size());
    }

    @Test
    public void longPressBlocksAWriterForGoodAndReportsAPost() throws Exception {
        post("en", "other000000001", "Bo", "bo1");
        post("en", "other000000002", "Al", "al1");
        post("en", "other000000001", "Bo", "bo2");
        Talk talk = openTalk(0);
        ListView posts = posts(talk, 5);
        // Row 2 is Bo's first post under the "+" and guide rows; the negative button blocks its
        // writer.
        posts.getOnItemLongClickListener().onItemLongClick(posts, null, 2, 2);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Blocked", ShadowToast.getTextOfLatestToast());
        ListView after = posts(talk, 1);
        // Both of Bo's posts go, leaving "+", the guide's post and Al's.
        assertTrue(waitFor(() -> after.getAdapter().getCount() == 3));
        assertTrue(row(after, 2).startsWith("Al al1 "));

        // A new Talk still hides Bo, so the block outlasts the screen.
        Talk again = Robolectric.buildActivity(Talk.class).setup().get();
        ListView shown = posts(again, 3);
        assertEquals(3, shown.getAdapter().getCount());
        assertTrue(row(shown, 1).startsWith("Guide ") && row(shown, 2).startsWith("Al al1 "));

        shown.getOnItemLongClickListener().onItemLongClick(shown, null, 2, 2);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Reported", ShadowToast.getTextOfLatestToast());
        Backend.Report report = backend.reports.get("en").get(0);
        // The report names Al's post by its number, backend entry 2 after the guide's post and
        // bo1, together with the reporting device's ID.
        assertEquals(backend.channels.get("en").get(2).no, report.no);
        assertEquals(ID, report.id);
    }

    @Test
    public void writeInsertsEmojiKeepsTheDraftAndSends() throws Exception {
        Talk talk = openTalk(0);
        talk.findViewById(R.id.imageButton6).performClick();
        Write write = follow(talk, Write.class);
        EditText field = write.findViewById(R.id.editText);
        // Send stays disabled until the field has text.
        assertFalse(write.findViewById(R.id.sending).isEnabled());
        field.setText("ab");
        // The cursor sits between a and b, so tapping the first emoji button puts the emoji there
        // and enables send.
        field.setSelection(1);
        ((ViewGroup) write.findViewById(R.id.linearLayout1)).getChildAt(0).performClick();
        assertEquals("a\uD83D\uDE04b", field.getText().toString());
        assertTrue(write.findViewById(R.id.sending).isEnabled());

        write.finish();
        // A new Write starts with the unsent draft, so the text outlives the finished screen.
        write = Robolectric.buildActivity(Write.class).setup().get();
        field = write.findViewById(R.id.editText);
        assertEquals("a\uD83D\uDE04b", field.getText().toString());
        field.setText("Hi <3 & 100%");
        NetworkInfo on = network(null);
        write.findViewById(R.id.sending).performClick();
        // With no network the screen stays open and Write.send keeps the text.
        assertFalse(write.isFinishing());
        assertEquals("Hi <3 & 100%", Write.send);
        network(on);
        write.findViewById(R.id.sending).performClick();
        assertTrue(write.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(write).getResultCode());
        // The backend channel then holds the guide's post and the new one.
        assertTrue(waitFor(() -> backend.channels.get("en").size() == 2));

        // Handing Talk the OK result makes it reload, showing the new post after "+" and the
        // guide's post; the draft is then cleared.
        shadowOf(talk).receiveResult(shadowOf(talk).getNextStartedActivityForResult().intent, Activity.RESULT_OK, null);
        ListView posts = posts(talk, 2);
        assertTrue(waitFor(() -> posts.getAdapter().getCount() == 3));
        assertTrue(row(posts, 2).startsWith("User-a1b2c Hi <3 & 100% "));
        assertEquals("", Write.send);
    }
}
