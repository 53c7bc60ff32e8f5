/*
 * Shows a paged message board for the board named by lang. Entries are fetched as "<br>"-separated
 * text, parsed into parallel arrays and listed under a "+" row that loads further entries. Each
 * fetch runs on a synchronize thread, and the parsing is posted back to the main thread through
 * handler. That parsing drops rows by blocked writers, puts the new chunk before the text already
 * held in receivedText, then rebuilds every array and a new Adapter3. Tapping or long-pressing an
 * entry opens a dialog whose buttons depend on a level number; returning from Write, deleting or
 * blocking clears the text and refetches the first page after 500 ms.
 */
package com.example.peace.myapplication;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

public class Talk extends Activity {

    /**
     * Replaced by a new adapter after each successful parse.
     */
    public Adapter3 adapter ;

    /**
     * Inserted into every server path; it is never assigned in this class.
     */
    public static String lang;
    public static String top;
    /**
     * HTML for each list row, with row 0 always "+"; Adapter3 reads it when it is constructed.
     */
    public static String[] displayItems;
    String[] rows;

    final String id = Workbook3E.id;
    final String userName = Workbook3E.userName;

    String receivedText = "";
    String nickname;

    /**
     * Entries per request. page counts the pages loaded, so the next "+" asks for the entries
     * after page*perPage.
     */
    int perPage = 30;
    int page = 1;
    /**
     * Number of "<br>" pieces in the newest chunk, used by listactivity() to choose the row to
     * scroll to.
     */
    int add = 0;

    /**
     * Parallel arrays: index k holds the entry shown at list row k+1.
     */
    String[] numbers;
    String[] writerIds;
    /**
     * Writer of the last long-pressed entry, read later when Block is tapped.
     */
    String blockId;

    String[] subjects;
    String[] bodies;
    String[] postDates;
    /**
     * Text of the asset "empty", removed from receivedText after each fetch.
     */
    String empty;

    Handler handler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.talk);
        getWindow().setWindowAnimations(android.R.style.Animation_Toast);

        TextView tv = findViewById(R.id.tv);
        tv.setText(top);

        SharedPreferences prefs5 = getSharedPreferences("e", MODE_PRIVATE);
        nickname = prefs5.getString("nick", userName);

        // empty is loaded before sync() starts the first fetch, so that fetch is stripped too.
        emptywork();
        buttonset();
        sync();

    }

    public void buttonset()
    {

        ImageButton imageButton6 = findViewById(R.id.imageButton6);
        imageButton6.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(getApplicationContext(), Write.class);
                // 1004 is the request code that onActivityResult checks.
                startActivityForResult(intent, 1004);

            }
        });
    }






    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only a RESULT_OK return from Write triggers a refresh.
        if (requestCode == 1004 && resultCode == RESULT_OK) {

            // A Timer runs its task on its own thread, so the task posts to a Handler created here
            // on the main thread. The refetch then runs 500 ms later, on the main thread.
            final Handler handle = new Handler();
            TimerTask Task = new TimerTask() {
                public void run() {
                    handle.post(new Runnable() {
                        public void run() {

                            // Clearing the text and the page makes sync() rebuild from the first
                            // page instead of adding to the old text.
                            receivedText = "";
                            page = 1;
                            sync();

                        }
                    });
                }
            };
            Timer timer = new Timer(true);
            timer.schedule(Task, 500);

        }
    }




    public void dialog(String no, String subject, String body, int alert) {

        AlertDialog alertDialog = createDialogBox(no, subject, body, alert);
        alertDialog.show();

    }

    /**
     * Level 1 gives only OK, 2 adds Copy, 3 adds Delete, and 4 replaces those two with Block and
     * Report.
     */
    private AlertDialog createDialogBox(final String no, String subject, String body, int alert) {

        AlertDialog.Builder adb = new AlertDialog.Builder(this);

        // The body is shown and copied with &lt; and &gt; turned back into < and >.
        final String copy = body.replace("&lt;", "<").replace("&gt;", ">");

        adb.setTitle(subject);
        adb.setMessage(copy);

        adb.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {

            }
        });

        // Copy is set as the negative button, the slot that Block takes at level 4.
        if (alert >= 2)

            adb.setNegativeButton("Copy", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {

                    ClipboardManager clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
                    clipboard.setText(copy);
                    Toast.makeText(getApplicationContext(), "Copied", Toast.LENGTH_SHORT).show();

                }
            });

        if (alert >= 3)

            adb.setNeutralButton("Delete", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {

                    String urlStr = "http://talk.example/" + lang + "/delete.php?no=" + no;

                    // The WebView is never attached; loadUrl only sends the request, and its
                    // result is not read. The toast appears right away.
                    WebView mWebView = new WebView(Talk.this);
                    mWebView.loadUrl(urlStr);

                    Toast.makeText(getApplicationContext(), "Deleted", Toast.LENGTH_SHORT).show();

                    // Same delayed refresh as after writing a post.
                    final Handler handle = new Handler();
                    TimerTask Task = new TimerTask() {
                        public void run() {
                            handle.post(new Runnable() {
                                public void run() {

                                    receivedText = "";
                                    page = 1;
                                    sync();

                                }
                            });
                        }
                    };
                    Timer timer = new Timer(true);
                    timer.schedule(Task, 500);

                }
            });

        // The Builder keeps only one negative and one neutral button, so level 4 shows OK, Block
        // and Report.
        if (alert >= 4) {
            adb.setNegativeButton("Block", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {

                    SharedPreferences prefs = getSharedPreferences("e", MODE_PRIVATE);
                    String block = prefs.getString("block", "");
                    SharedPreferences.Editor editor = prefs.edit();
                    // Appends to a comma list: "" becomes "42", then "42,57".
                    editor.putString("block", block.equals("") ? blockId : block + "," + blockId);
                    editor.commit();

                    Toast.makeText(getApplicationContext(), "Blocked", Toast.LENGTH_SHORT).show();

                    final Handler handle = new Handler();
                    TimerTask Task = new TimerTask() {
                        public void run() {
                            handle.post(new Runnable() {
                                public void run() {

                                    receivedText = "";
                                    page = 1;
                                    sync();

                                }
                            });
                        }
                    };
                    Timer timer = new Timer(true);
                    timer.schedule(Task, 500);

                }
            });

            adb.setNeutralButton("Report", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {

                    // Sends the entry number and this user's id.
                    String urlStr = "http://talk.example/" + lang + "/report.php?no=" + no + "&id=" + id;

                    WebView mWebView = new WebView(Talk.this);
                    mWebView.loadUrl(urlStr);

                    Toast.makeText(getApplicationContext(), "Reported", Toast.LENGTH_SHORT).show();

                }
            });
        }

        return adb.create();
    }




    public void listactivity()
    {

        final ListView listView = findViewById(R.id.listView2);
        // The adapter takes the current displayItems when it is built.
        adapter = new Adapter3();
        listView.setAdapter(adapter);

        // Scrolls to row add-1. If the newest chunk holds 30 entries and one trailing piece, add
        // is 31 and row 30 shows that chunk's last entry.
        listView.setSelection(add-1);


        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

            @Override
            public boolean onItemLongClick(AdapterView<?> parent, final View view, int position, long index)
            {

                ConnectivityManager manager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
                NetworkInfo networkInfo = manager.getActiveNetworkInfo();

                if (networkInfo != null && networkInfo.isConnectedOrConnecting())
                {
                    // Row 0 is the "+" row and has no entry, so list rows map to array index
                    // position-1.
                    if (position != 0 )
                    {
                        int number1 = position-1;
                        String no = numbers[number1];
                        String subject = subjects[number1];
                        String body = bodies[number1];
                        // Saved here because the Block button's listener reads the field, not an
                        // argument.
                        blockId = writerIds[number1];

                        dialog(no, subject, body, 4);
                    }
                }

                // Returning true consumes the long press, so the item-click listener does not also
                // fire.
                return true;
            }


        });



        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, final View view, int position, long index)
            {

                ConnectivityManager manager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
                NetworkInfo networkInfo = manager.getActiveNetworkInfo();

                if (networkInfo != null && networkInfo.isConnectedOrConnecting())
                {
                    if (position == 0 )
                    {



                        // On page 1 this asks for entries 31 to 60 and moves page to 2; the next
                        // tap asks for 61 to 90.
                        int start = page*perPage + 1;
                        int end = start + perPage - 1;
                        page++;

                        String urlStr2 = "http://talk.example/"+lang+"/view.php?s="+start+"&e="+end;
                        synchronize anotherThread = new synchronize(urlStr2);
                        anotherThread.start();



                    }
                    else
                    {
                        int number = position-1;
                        String no = numbers[number];
                        String subject = subjects[number];
                        String body = bodies[number];

                        String writerId = writerIds[number];



                        // Own entries get level 3 with Delete; others get level 2.
                        if (writerId.equals(id))
                        {
                            dialog(no, subject, body, 3);
                        }
                        else dialog(no, subject, body, 2);

                    }
                }
            }
        });


    }




    class synchronize extends Thread{

        String urlStr;

        public synchronize(String urlStr) {
            this.urlStr = urlStr;
        }

        @Override
        public void run() {
            try
            {
                // Blocking request, made on this background thread.
                final String output = request(urlStr);

                handler.post(new Runnable(){

                    @Override
                    public void run() {
                        try
                        {

                            // rows of blocked writers are left out before they are listed
                            String kept = output;
                            // Commas are added at both ends so that whole ids match. A block list
                            // of "42,57" becomes ",42,57,", which matches the writer field "57"
                            // but not "5".
                            String blocked = "," + getSharedPreferences("e", MODE_PRIVATE).getString("block", "") + ",";
                            for (String row : output.split("<br>"))
                                if (row.split("#%%#").length > 1 && blocked.contains("," + row.split("#%%#")[1] + ","))
                                    kept = kept.replace(row + "<br>", "");

                            // Counted after filtering, so removed rows don't affect the scroll
                            // target.
                            add = kept.split("<br>").length;
                            // The new chunk goes before the text already held, so entries loaded
                            // by "+" appear above the earlier ones.
                            receivedText = kept + receivedText;
                            receivedText = receivedText.replace(empty, "");

                            rows = receivedText.split("<br>");
                            int length = rows.length;
                            // All arrays match the piece count; displayItems needs one slot per
                            // piece because row 0 is "+".
                            numbers = new String[length];
                            writerIds = new String[length];
                            subjects = new String[length];
                            bodies = new String[length];
                            postDates = new String[length];
                            displayItems = new String[length];

                            // Time and date patterns are chosen for the device locale.
                            String MY_FORMAT_STRING_1 = DateFormat.getBestDateTimePattern(Locale.getDefault(), "h:mm a");
                            SimpleDateFormat sdf1 = new SimpleDateFormat(MY_FORMAT_STRING_1);

                            String MY_FORMAT_STRING_2 = DateFormat.getBestDateTimePattern(Locale.getDefault(), "dMMMMyyyy");
                            SimpleDateFormat sdf2 = new SimpleDateFormat(MY_FORMAT_STRING_2);
                            long l = 0;

                            // entry i-1 is shown at row i; row 0 is the "load more" item
                            for (int i=0; i<=length-2; )
                            {
                                // i is raised before use, so entries 0 to length-2 are filled and
                                // the last piece is never parsed.
                                i++;
                                // Fields split on "#%%#" are: 0 number, 1 writer id, 2 subject, 3
                                // body, 4 time in milliseconds. A row with fewer fields throws,
                                // and the catch below then skips listactivity().
                                numbers[i-1] = rows[i-1].split("#%%#")[0];
                                writerIds[i-1] = rows[i-1].split("#%%#")[1];
                                subjects[i-1] = rows[i-1].split("#%%#")[2];
                                bodies[i-1] = rows[i-1].split("#%%#")[3];
                                postDates[i-1] = rows[i-1].split("#%%#")[4];

                                // Milliseconds since the epoch, formatted as the date followed by
                                // the time.
                                l = Long.parseLong(postDates[i-1]);
                                postDates[i-1] = sdf2.format(new Date(l)) + " " + sdf1.format(new Date(l));

                                // Subject in bold blue, then the body, then the date in light
                                // gray, all rendered by Html.fromHtml in the adapter.
                                displayItems[i] =
                                        "<font color=#0066cc><b>" + subjects[i-1] + "</b></font> " + "<br>" +
                                                bodies[i-1] + "<br><font color=#cccccc>" + postDates[i-1] + "</font>";

                            }

                            displayItems[0] = "+";
                            // Rebuilds the list on the main thread with the new arrays.
                            listactivity();

                        }
                        catch (Exception e) {
                        }

                    }

                });
            }
            catch(Exception ex)
            {
                ex.printStackTrace();
            }
        }


        private String request(String url) {
            StringBuilder output = new StringBuilder();
            try {
                URL urlUrl = new URL(url);
                HttpURLConnection conn = (HttpURLConnection)urlUrl.openConnection();

                if (conn != null) {
                    conn.setConnectTimeout(10000);
                    conn.setRequestMethod("GET");
                    conn.setDoInput(true);
                    conn.setDoOutput(true);

                    int resCode = conn.getResponseCode();
                    // The body is read only on HTTP 200; otherwise an empty string is returned.
                    if (resCode == HttpURLConnection.HTTP_OK) {

                        BufferedReader reader = new BufferedReader(new InputStreamReader(conn.getInputStream()));

                        String line = null;
                        while(true)
                        {
                            line = reader.readLine();
                            if (line == null)
                                break;

                            // Each line, the last one included, gets a "\n" appended.
                            output.append(line + "\n");
                        }

                        reader.close();
                        conn.disconnect();
                    }
                }

            } catch(Exception ex) {
                Log.e("SampleHTTP", "Exception in processing response.", ex);
                ex.printStackTrace();
            }

            return output.toString();
        }

    }


    public void emptywork()
    {
        try {
            String filename = "empty";

            InputStream is = getAssets().open(filename);
            int size = is.available();
            byte[] buffer = new byte[size];
            is.read(buffer);
            is.close();

            empty = new String(buffer);
        } catch (IOException e) {
            Log.e("AssetDemo", "read file from Asset", e);
        }
    }


    public void sync()
    {

        ConnectivityManager manager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = manager.getActiveNetworkInfo();

        if (networkInfo != null && networkInfo.isConnectedOrConnecting())
        {
            // Always the first page, entries 1 to perPage, that is 1 to 30.
            String urlStr = "http://talk.example/"+lang+"/view.php?s="+1+"&e="+perPage;
            synchronize anotherThread = new synchronize(urlStr);
            anotherThread.start();
        }

    }








    public class Adapter3 extends BaseAdapter {

        /**
         * Keeps the array present when the adapter is made; later parses assign new arrays, so a
         * new adapter is needed each time.
         */
        String[] items = displayItems;

        @Override
        public int getCount() {
            return items.length;
        }

        @Override
        public Object getItem(int position) {
            return items[position];
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            Context context = parent.getContext();
            String item = items[position].trim();
            LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            // Each call inflates a new custom4 row.
            View view = inflater.inflate(R.layout.custom4, parent, false);
            TextView main = view.findViewById(R.id.white);

            // Row 0 is styled as a centered gray "+" button.
            if (position==0)
            {
                main.setGravity(Gravity.CENTER);
                main.setTextColor(Color.parseColor("#777777"));
                main.setBackgroundColor(Color.parseColor("#88eeeeee"));
            }

            // Renders the font and b tags built during parsing.
            main.setText(Html.fromHtml(item));

            return view;
        }
    }

}
