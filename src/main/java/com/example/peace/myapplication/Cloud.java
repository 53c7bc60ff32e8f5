/*
 * Fetches a lesson roster from a web endpoint, groups the names under 365 numbered lessons and
 * shows them in a scrolling list; tapping a lesson with names fetches that lesson's people and
 * shows them with country names in a dialog. Network calls run on worker threads (synchronize,
 * synchronize2), and their results are posted through handler back to the UI thread, where the
 * arrays and views are rebuilt. cloud fills no and name, lessonloading turns them into the static
 * lesson and count arrays, and listactivity binds Adapter3 to those arrays, so that order must
 * hold. The raw response is cached in the static users field so a later onCreate can rebuild the
 * list without fetching.
 */
package com.example.peace.myapplication;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import java.net.URLDecoder;
import java.util.Locale;

public class Cloud extends Activity
{
    String nickname;
    /**
     * Created while the activity is constructed on the UI thread, so runnables posted to it from
     * the worker threads run there, where views may be touched.
     */
    Handler handler=new Handler();
    /**
     * Scratch arrays rebuilt on every parse: cloud fills entries, no and name, lessonloading fills
     * user with one slot per lesson, and synchronize2 fills rows, nicknames, countryCodes,
     * countryNames and displayNames for the dialog.
     */
    String[] entries, entryParts, rows, nicknames, countryCodes, countryNames, displayNames, no, name, user;
    int[] n;
    /**
     * Static, so lesson labels and per-lesson name counts outlive this instance until the next
     * parse replaces them.
     */
    public static int[] count;
    public static String[] lesson;
    /**
     * Last raw roster response; onCreate redraws from it instead of fetching once once is 0.
     */
    public static String users;
    /**
     * Copied from Workbook3E when this instance is created; userName is the fallback when no nick
     * preference is stored.
     */
    String id = Workbook3E.id;
    String userName = Workbook3E.userName;
    String empty;
    public Adapter3 adapter;
    public static int once = 1;
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cloud);

        getWindow().setWindowAnimations(android.R.style.Animation_Toast);

        SharedPreferences shared = getSharedPreferences("e", MODE_PRIVATE);
        nickname = shared.getString("nick", userName);

        TextView tv=findViewById(R.id.tv); // UserName
        tv.setText(nickname);

        // Must run before any parse, since cloud and synchronize2 strip the text read here from
        // each response.
        emptywork(); // read the "empty" asset file

        buttonset(); // button setting

        // The first creation, or any creation with no cached response, fetches; later ones redraw
        // from users. If the network is down, sync does nothing but once still drops to 0, and the
        // null users check makes the next creation try again.
        if (once == 1 || users == null) {
            sync();
            once = 0;
        }
        else
            cloud(users);
    }
    @Override
    public void onResume() {
        super.onResume();
    }
    public void buttonset() // button setting
    {
        ImageButton ib = findViewById(R.id.imageButton6);
        ib.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v) {
                // The toast shows even when offline, where sync does nothing.
                sync(); // sync for button press
                Toast.makeText(Cloud.this, "Refresh", Toast.LENGTH_SHORT).show();
            }
        });
    }
    public void emptywork() // read the "empty" asset file
    {
        try {
            InputStream is = getAssets().open("empty");
            // available() is taken as the whole file length and one read fills the buffer, decoded
            // with the platform default charset; on an IOException empty stays null.
            int size = is.available();
            byte[] buffer = new byte[size];
            is.read(buffer);
            is.close();
            empty = new String(buffer);
        } catch (IOException e) {
            Log.e("AssetDemo", "read file from Asset", e);
        }
    }
    public void sync() // sync
    {
        String urlView = "http://lessons.example/e/view3.php";

        // 연결 확인
        ConnectivityManager connMgr=(ConnectivityManager)getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo=connMgr.getActiveNetworkInfo();
        // With no active network the request is skipped and the current list stays as it is.
        if(networkInfo!=null &&
                (networkInfo.isConnectedOrConnecting()))
        {
            synchronize v = new synchronize(urlView);
            v.start();
        }
    }
    class synchronize extends Thread
    {
        String urlStr;
        public synchronize(String str)
        {
            urlStr=str;
        }
        public void run()
        {
            try
            {
                // Runs off the UI thread; parsing is handed to handler because cloud touches
                // views.
                final String output=request(urlStr);
                handler.post(new Runnable()
                {
                    public void run()
                    {
                        try {
                            // Stored before parsing so a later onCreate can redraw from it; any
                            // parse exception is swallowed, leaving the previous list on screen.
                            users = output;
                            cloud(users);
                        }
                        catch (Exception e)
                        {
                        }
                    }
                });
            }
            catch (Exception ex)
            {
                ex.printStackTrace();
            }
        }

        /**
         * Performs a GET and returns the body with every line ending in a newline. A non-200
         * status or an exception yields whatever was read so far, usually an empty string, which
         * cloud turns into a list of lessons with no names.
         */
        private String request(String urlStr)
        {
            StringBuilder output=new StringBuilder();
            try
            {
                URL url=new URL(urlStr);
                HttpURLConnection conn=(HttpURLConnection)url.openConnection();
                if(conn!=null)
                {
                    // Only connecting is bounded to 10 seconds; no read timeout is set.
                    conn.setConnectTimeout(10000);
                    conn.setRequestMethod("GET");
                    conn.setDoInput(true);
                    conn.setDoOutput(true);
                    int resCode= conn.getResponseCode();
                    if(resCode==HttpURLConnection.HTTP_OK)
                    {
                        BufferedReader reader=new BufferedReader(new InputStreamReader
                                (conn.getInputStream()));
                        String line=null;
                        while(true)
                        {
                            line=reader.readLine();
                            if(line==null)
                            {
                                break;
                            }
                            output.append(line+"\n");
                        }
                        reader.close();
                        conn.disconnect();
                    }
                }
            }
            catch(Exception ex)
            {
                Log.e("SampleHTTP", "Exception in processing response.", ex);
                ex.printStackTrace();
            }
            return output.toString();
        }
    }
    /**
     * Groups names by lesson number into 365 slots and builds each HTML label and name count.
     * Numbers outside 1..365 are skipped; a non-numeric number makes parseInt throw out of this
     * method. Example: two entries numbered 3 with names Ann and Bo give user[2] = "Ann, Bo", a
     * lesson[2] of the black Lesson 3 header, a line break and those names, and count[2] = 2.
     */
    public void lessonloading() {

        user = new String[365];
        for (int a = 0; a <= 364; a++)
        {
            user[a] = "";
        }

        // Covers entries.length - 1 items, the size cloud gave no, name and n.
        for (int i = 0; i <= entries.length - 2; i++) {
            n[i] = Integer.parseInt(no[i]);
            if (n[i] < 1 || n[i] > user.length) {
                continue;
            }
            if (user[n[i] - 1].equals("")) {
                user[n[i] - 1] += name[i];
            }
            else {
                user[n[i] - 1] = user[n[i] - 1] + ", " + name[i];
            }
        }

        lesson = new String[365];
        count = new int[365];
        for (int a = 0; a <= 364; a++) {
            // count is the number of comma-separated parts, so an empty slot still counts 1 and a
            // name containing a comma counts twice.
            String[] list = user[a].split(",");
            count[a] = list.length;
            lesson[a] = "<font color=#000000>Lesson " + Integer.toString(a+1) + "</font>";
            if (!user[a].equals("")) {
                lesson[a] = lesson[a] + "<br>" + user[a];
            }
        }
    }

    public void listactivity() { // list set
        final ListView listview = findViewById(R.id.listView2);
        // 이 화면에서 사용할 리스트뷰 + 재정의된 어댑터를 데이터와 연결.
        adapter = new Adapter3();
        listview.setAdapter(adapter);

        // Fragment1.n holds the current lesson number as text; selecting index current - 2 puts
        // the previous lesson at the top with the current one just below, and lesson 1 leaves the
        // list unscrolled.
        int current = Integer.parseInt(Fragment1.n);
        if (current >= 2) {
            listview.setSelection(current - 2);
        }
        // 리스트뷰의 아이템을 클릭 시 상세 메시지로 넘어가도록 구현.
        AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                // Only lessons with at least one name fetch details; list position p queries
                // lesson p + 1.
                if (!user[position].equals("")) {
                    String url = null;
                    // 연결 확인
                    ConnectivityManager connMgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
                    NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
                    if (networkInfo != null &&
                            (networkInfo.isConnectedOrConnecting())) {
                        url = "http://lessons.example/e/view4.php?n=" + Integer.toString(position+1);
                        synchronize2 s = new synchronize2(url);
                        s.start();
                    }
                }
            }
        };
        // 위에서 생성한 listener을 리스트뷰 아이템 선택 시 동작하도록 설정함.
        listview.setOnItemClickListener(itemClickListener);
    }
    class synchronize2 extends Thread
    {
        String urlStr;
        public synchronize2(String str)
        {
            urlStr=str;
        }
        public void run()
        {
            try
            {
                final String output=request(urlStr);
                handler.post(new Runnable()
                {
                    public void run()
                    {
                        try
                        {
                            // This local users shadows the static cache, so a dialog never
                            // overwrites the roster. Line breaks become spaces and the text is
                            // split on single spaces, relying on nicknames arriving with
                            // underscores for spaces, which are restored only after the split.
                            String users = output.replace(empty, "").replace("<br>", " ").trim();
                            rows = users.split(" ");

                            nicknames = new String[rows.length];
                            countryCodes = new String[rows.length];
                            countryNames = new String[rows.length];
                            displayNames = new String[rows.length];

                            for (int a = 0; a <= rows.length - 1; a++) {
                                nicknames[a] = rows[a].split("//")[0];
                                nicknames[a] = nicknames[a].replace("_", " ");
                                nicknames[a] = nicknames[a].replace("\uFFFD", URLDecoder.decode("%E2%9D%A4"));
                                // A row without // throws here, and the catch below drops the
                                // whole dialog without notice.
                                countryCodes[a] = rows[a].split("//")[1];
                                // The code is read as a region and named in US English, for
                                // example FR gives France.
                                Locale loc = new Locale("en", countryCodes[a]);
                                Locale disloc = new Locale("en", "US");
                                countryNames[a] = loc.getDisplayCountry(disloc);
                                // #%%# is a marker Adapter4 splits on to isolate the nickname and
                                // later turns into a space.
                                displayNames[a] = nicknames[a] + "#%%#(" + countryNames[a] + ")";
                            }

                            view();
                        }
                        catch (Exception e)
                        {
                        }
                    }
                });
            }
            catch (Exception ex)
            {
                ex.printStackTrace();
            }
        }

        private String request(String urlStr)
        {
            StringBuilder output=new StringBuilder();
            try
            {
                URL url=new URL(urlStr);
                HttpURLConnection conn=(HttpURLConnection)url.openConnection();
                if(conn!=null)
                {
                    conn.setConnectTimeout(10000);
                    conn.setRequestMethod("GET");
                    conn.setDoInput(true);
                    conn.setDoOutput(true);
                    int resCode= conn.getResponseCode();
                    if(resCode==HttpURLConnection.HTTP_OK)
                    {
                        BufferedReader reader=new BufferedReader(new InputStreamReader
                                (conn.getInputStream()));
                        String line=null;
                        while(true)
                        {
                            line=reader.readLine();
                            if(line==null)
                            {
                                break;
                            }
                            output.append(line+"\n");
                        }
                        reader.close();
                        conn.disconnect();
                    }
                }
            }
            catch(Exception ex)
            {
                Log.e("SampleHTTP", "Exception in processing response.", ex);
                ex.printStackTrace();
            }
            return output.toString();
        }
    }

    public void view() {
        LayoutInflater inflater =  LayoutInflater.from(this);
        View new_view = inflater.inflate(R.layout.expand, null);

        ListView listview = new_view.findViewById(R.id.listView2);
        // 이 화면에서 사용할 리스트뷰 + 재정의된 어댑터를 데이터와 연결.
        listview.setAdapter(new Adapter4());

        AlertDialog.Builder builder = new AlertDialog.Builder(this, AlertDialog.THEME_HOLO_LIGHT);

        String title;
        // Singular only for exactly one row; any other count reads People.
        if (displayNames.length == 1) {
            title = Integer.toString(displayNames.length) + " Person";
        }
        else {
            title = Integer.toString(displayNames.length) + " People";
        }

        builder.setTitle(title)
                .setView(new_view)
                .setPositiveButton("Close", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {

                    }
                })
                .create();

        builder.show();
    }
    class Adapter4 extends BaseAdapter {
        /**
         * Captured when the adapter is built; synchronize2 assigns new arrays, so a later tap does
         * not change an open dialog.
         */
        String[] items = displayNames;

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
            final Context context = parent.getContext(); // 어떤 context에서 호출되었느냐 중요
            String listViewItem = items[position];
            listViewItem = listViewItem.trim();

            // 화면에 뿌릴 만한 어떤 자원의 형태로 변환.
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // A fresh row is inflated for every call; convertView is not reused.
            convertView = inflater.inflate(R.layout.custom, parent, false); // 레이아웃을 만든다.

            TextView listViewItemTextView = convertView.findViewById(R.id.white);

            String[] division = listViewItem.split("#%%#");
            // Black only for a ten-character nickname starting with User-, e.g.
            // User-12345#%%#(France) splits to User-12345; every other nickname, including User-
            // names of other lengths, is blue.
            if (division[0].length() == 10) {
                String name = division[0].substring(0, 5);
                if (name.equals("User-")) {
                    listViewItemTextView.setTextColor(Color.parseColor("#000000"));
                }
                else {
                    listViewItemTextView.setTextColor(Color.parseColor("#0000ff"));
                }
            }
            else {
                listViewItemTextView.setTextColor(Color.parseColor("#0000ff"));
            }

            listViewItem = listViewItem.replace("#%%#", " ");
            listViewItemTextView.setText(listViewItem);

            return convertView;
        }
    }
    /**
     * Parses the roster into no and name, then rebuilds the lesson arrays and the list. Text after
     * the last <br> is dropped, since only entries.length - 1 items are read.
     */
    public void cloud(String users)
    {
        entries = users.replace(empty, "").split("<br>");
        no=new String[entries.length-1];
        name=new String[entries.length-1];
        n = new int[entries.length-1];
        for(int i=0; i<=entries.length-2; i++)
        {
            // Inserting *** after the separator keeps a second split part even for an empty name,
            // because split discards trailing empty strings; the *** is removed below, along with
            // any *** already in a name. Example: 12//Kim_Lee gives 12 and Kim Lee, and 12// gives
            // 12 and an empty name.
            entries[i] = entries[i].replace("//", "//***");
            entryParts=entries[i].split("//");
            no[i]=entryParts[0];
            name[i]=entryParts[1];
            name[i] = name[i].replace("_", " ");
            name[i] = name[i].replace("***", "");
            // Each U+FFFD replacement character becomes the character URLDecoder yields for that
            // percent-encoded sequence.
            name[i] = name[i].replace("\uFFFD", URLDecoder.decode("%E2%9D%A4"));
            String temp = "";
            // Names shorter than five characters skip the prefix test and count as custom.
            if (name[i].length() >= 5) {
                temp = name[i].substring(0, 5);
            }
            // Names starting with User- or exactly Unnamed stay untagged and take the row's grey;
            // others get blue font tags that Html.fromHtml renders in Adapter3.
            if (!temp.equals("User-") && !name[i].equals("Unnamed")) {
                name[i] = "<font color=blue>" + name[i] + "</font>";
            }
        }
        lessonloading(); // 새로운 배열
        listactivity(); // list set
    }

    public class Adapter3 extends BaseAdapter {
        /**
         * Snapshot of the static lesson array taken at construction while count is read live, so
         * both match because listactivity builds a new adapter after every lessonloading run.
         */
        String[] items = lesson;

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
            final Context context = parent.getContext(); // 어떤 context에서 호출되었느냐 중요
            String listViewItem = items[position];
            listViewItem = listViewItem.trim();

            // 화면에 뿌릴 만한 어떤 자원의 형태로 변환.
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.custom2, parent, false); // 레이아웃을 만든다.

            TextView listViewItemTextView = convertView.findViewById(R.id.white);
            // Grey applies only to text outside font tags; the header and custom names carry their
            // own colours.
            listViewItemTextView.setTextColor(Color.parseColor("#aaaaaa"));
            listViewItemTextView.setSingleLine(false);
            listViewItemTextView.setMaxLines(4);

            listViewItemTextView.setText(Html.fromHtml(listViewItem));

            // Lessons with 30 or more counted names get a faint green backdrop; the current-lesson
            // yellow set after it wins on that row.
            if (count[position] >= 30) {
                listViewItemTextView.setBackgroundColor(Color.parseColor("#0a00ff00"));
            }

            if (position == (Integer.parseInt(Fragment1.n)-1)) {
                listViewItemTextView.setBackgroundColor(Color.parseColor("#77ffff00"));
            }

            return convertView;
        }
    }
}
