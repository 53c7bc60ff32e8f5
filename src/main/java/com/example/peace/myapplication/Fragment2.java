package com.example.peace.myapplication;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.text.Html;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Iterator;
import java.util.Locale;
import java.util.TreeSet;

/**
 * Fragment hosting the menu. The synchronize worker reads its fields, but writes the row arrays
 * only inside handler posts.
 */
public class Fragment2 extends Fragment {

    /**
     * "0" or "1", sent with a rename; changename() sets it by whether the new name starts with the
     * default prefix.
     */
    String named;
    String userName;
    String nickname;
    String id;
    String empty;
    /**
     * Row titles. list, list2 and list3 are parallel arrays indexed by list position 0 to 5, and
     * Adapter3 reads all three.
     */
    String[] list;
    /**
     * Main row text, rendered as HTML. Rows 0, 2 and 3 are filled from server data, and row 1
     * holds the nickname.
     */
    String[] list2;
    /**
     * Right-hand text for each row, also rendered as HTML; row 0 becomes a formatted time or day.
     */
    String[] list3;
    /**
     * Rows of the profile dialog, rebuilt on each click of row 1 before info() creates its
     * adapter.
     */
    String[] user;
    /**
     * Store link titles. apps() must fill it before download() creates Adapter2, which copies this
     * reference.
     */
    String[] app;

    /**
     * Stays 1 until the first sync result is posted; after that listactivity() has run, and later
     * posts only notify the adapter.
     */
    int once = 1;
    /**
     * Created with the fragment, so its posts run on the thread that constructed it, normally the
     * main thread, where views may be touched.
     */
    Handler handler = new Handler();
    ViewGroup root;
    /**
     * Null until the first sync post. changename() relies on it, which holds because its dialog is
     * reached only through the list this adapter backs.
     */
    public Adapter3 adapter;

    @Override
    public void onResume() {
        super.onResume();
        // Runs after onCreateView in the fragment lifecycle, so root and the arrays exist before
        // the worker posts its results.
        sync();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
        root = (ViewGroup)inflater.inflate(R.layout.fragment2, container, false);

        // Order matters: id() must set nickname before setting() copies it into list2, and
        // emptywork() must load the strip text before any sync reads it.
        id();
        emptywork();
        setting();
        buttonset();
        // Resetting to 1 makes the first sync after a new view build the list again on the new
        // root.
        once = 1;

        return root;
    }

    public void id(){
        // The default name takes the first five characters of the secure Android ID; an ID
        // starting "3f9a1c" gives "User-3f9a1".
        id = Settings.Secure.getString(getActivity().getContentResolver(), Settings.Secure.ANDROID_ID);
        userName = "User-"+id.substring(0,5);
        // A nickname stored under key "nick" in preferences file "e" wins over the default.
        nickname = getActivity().getSharedPreferences("e", Context.MODE_PRIVATE).getString("nick",userName);
    }

    public void buttonset() {
        ImageButton refresh = root.findViewById(R.id.imageButton6);
        refresh.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Refresh reuses sync(), so it starts no request when there is no network.
                sync();
                Toast.makeText(getActivity(), "Refresh", Toast.LENGTH_SHORT).show();
            }
        });
    }

    public void emptywork(){
        String str = "";
        try {
            // Reads the whole asset in one read sized by available(). Its text is later removed
            // from every HTTP response; on failure `empty` stays null.
            InputStream is = getActivity().getAssets().open("empty");
            int size = is.available();
            byte[] buffer = new byte[size];
            is.read(buffer);
            is.close();
            str = new String(buffer);
            empty = str;
        } catch (IOException e) {
            Log.e("AssetDemo", "read file from Asset", e);
        }
    }

    public void setting(){

        // Static row titles. This order fixes which index each click case and each icon refers to.
        list = new String[6];
        list[0] = "Meditation";
        list[1] = "Name";
        list[2] = "Friends";
        list[3] = "World";
        list[4] = "Play Store";
        list[5] = "Information";

        list2 = new String[6];
        // Empty placeholders are filled by the synchronize post; until then these rows show no
        // text.
        list2[0] = ""; // msg
        list2[1] = nickname; //user
        list2[2] = ""; // cloud
        list2[3] = ""; // country
        list2[4] = "<font color=#303F9F>Example Studio</font>"; // apps
        list2[5] = "Copyright"; // Copyright

        list3 = new String[6];
        list3[0] = ""; // time
        list3[1] = ""; // name
        list3[2] = ""; // 2 weeks
        list3[3] = ""; // world
        list3[4] = "<font color=#FF0000>New</font>"; // google
        list3[5] = "";
    }

    public void sync() {

        ConnectivityManager cm = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        // Without an active or connecting network no thread starts, so the list is not built until
        // a later sync goes through.
        if ( netInfo != null && netInfo.isConnectedOrConnecting() ) {

            // The three URLs are fetched in this order: user count, country list, daily message.
            synchronize n = new synchronize("http://sync-host.example/e/cloud.php", "http://sync-host.example/e/map.php", "http://daily-host.example/today/view2.php");
            n.start();

        }

    }

    public void listactivity() {
        final ListView listView = root.findViewById(R.id.listView2);
        // Adapter3 copies the list2 reference, so in-place updates to list2 appear after
        // notifyDataSetChanged.
        adapter = new Adapter3();
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                ConnectivityManager cm = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
                NetworkInfo netInfo = cm.getActiveNetworkInfo();
                // Every row action requires connectivity; taps made offline are ignored.
                if (netInfo != null && netInfo.isConnectedOrConnecting()) {

                    switch(position){
                        case 0: {
                            Intent intent = new Intent(getActivity().getApplicationContext(), Today.class);
                            startActivity(intent);
                            break;
                        }
                        case 1: {
                            // The country name is rendered in US English whatever the device
                            // language.
                            String code = getResources().getConfiguration().locale.getDisplayCountry(new Locale("en","US"));
                            // The array is rebuilt before info() because Adapter captures `user`
                            // when it is constructed. Rows 1 and 2 are the clickable ones.
                            user = new String[3];
                            user[0] = "<b>ID : </b><font color=#888888>"+Fragment2.this.id;
                            user[1] = "<b>Name : </b><font color=#04aeda>"+nickname+"</font><font color=#ff0000> [Click]</font>";
                            user[2] = "<b>Country : </b><font color=#888888>"+code+"</font><font color=#ff0000> [Click]</font>";
                            info();
                            break;
                        }
                        case 2: {
                            Intent intent = new Intent(getActivity().getApplicationContext(), Cloud.class);
                            startActivity(intent);
                            break;
                        }
                        case 3:
                        {
                            Intent intent = new Intent(getActivity().getApplicationContext(), Map.class);
                            startActivity(intent);
                            break;
                        }
                        case 4: {
                            // apps() must run first, because Adapter2 reads `app` at construction.
                            apps();
                            download();
                            break;
                        }
                        case 5:
                            load();
                            break;
                    }
                }
            }
        });
    }

    public void info() {
        // 뷰 생성
        View view = LayoutInflater.from(getContext()).inflate(R.layout.expand, null);

        // The dialog reuses the expand layout, and its list is backed by the `user` rows.
        final ListView listView = view.findViewById(R.id.listView2);
        listView.setAdapter(new Adapter());

        // 버튼 이벤트
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext(), AlertDialog.THEME_HOLO_LIGHT);
        builder.setTitle("★")
                .setView(view)
                .setPositiveButton("Close", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                })
                .create();

        // The shown dialog is kept so that row 1 can close it when the rename dialog opens.
        final AlertDialog popup = builder.show();

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Row 0, the ID, has no action. Row 1 opens the rename dialog, and row 2 opens the
                // system language settings.
                if(position==1) { changename(); popup.dismiss();}
                if(position==2) { startActivity(new Intent(Settings.ACTION_LOCALE_SETTINGS)); }
            }
        });

    }

    public void changename() {
        final View textEntryView = LayoutInflater.from(getContext()).inflate(R.layout.nickname, null);

        final EditText editText = textEntryView.findViewById(R.id.editText);
        // The current nickname appears only as a hint, so the field starts empty.
        editText.setHint(nickname);

        new AlertDialog.Builder(getContext())
                .setTitle("Username")
                .setView(textEntryView)
                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        EditText editText = textEntryView.findViewById(R.id.editText);
                        String userKey = editText.getText().toString();
                        // An empty entry is ignored: nothing is stored, shown or sent.
                        if(!userKey.equals("")) {
                            nickname = editText.getText().toString();
                            SharedPreferences prefs = getActivity().getSharedPreferences("e", Context.MODE_PRIVATE);
                            SharedPreferences.Editor sPE = prefs.edit();
                            sPE.putString("nick", nickname);
                            // commit() writes synchronously, so the new name is persisted before
                            // the request below.
                            sPE.commit();
                            // Updates row 1 in place; the adapter shares this array.
                            list2[1] = nickname;
                            adapter.notifyDataSetChanged();

                            String name = "";
                            String nickname1 = "";
                            // The name parameter form turns spaces into underscores before URL
                            // encoding, so "a b" becomes "a_b".
                            String nickname2 = nickname.replace(" ","_");
                            int length = 5;
                            // Takes up to five characters. "abc" gives length 3 and name "abc",
                            // while "User-x1" gives "User-", so named becomes "0" only for names
                            // with the default prefix.
                            if(nickname.length() < length) length = nickname.length();
                            if(nickname.length() >= length) name = nickname.substring(0, length);

                            if (name.equals("User-")) named = "0";
                            else named = "1";

                            // If encoding throws, the request goes out with nickname2 unencoded
                            // and nickname1 empty.
                            try{
                                nickname2 = URLEncoder.encode(nickname2,"UTF-8");
                                nickname1 = URLEncoder.encode(nickname,"UTF-8");
                                // The name2 form URL-encodes first, turning "a b" into "a+b" and
                                // "é" into "%C3%A9". Each "%" then becomes "@!!@", giving
                                // "@!!@C3@!!@A9".
                                nickname1 = nickname1.replace("%","@!!@");
                            } catch(Exception e){}

                            ConnectivityManager cm = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
                            NetworkInfo netInfo = cm.getActiveNetworkInfo();
                            if ( netInfo != null && netInfo.isConnectedOrConnecting() ) {

                                String url = "http://sync-host.example/e/naming3.php?id="+id+"&name="+nickname2+"&name2="+nickname1+"&named="+named;

                                // The request is made by loading the URL in an off-screen WebView
                                // that is never attached to a layout; only the load matters.
                                WebView mWebView = new WebView(getActivity());
                                mWebView.loadUrl(url);
                            }
                        }
                    }
                })
                .create().show();

    }

    public void apps(){

        app = new String[3];
        app[0] = "ACIM Workbook";
        app[1] = "ACIM United";

        String lang = "ACIM On-Line";

        // Only the language code decides the third title; any language not listed keeps the
        // default.
        String ss = getResources().getConfiguration().locale.getLanguage();
        if (ss.equals("de")) lang = "Ein Kurs In Wundern";
        else if (ss.equals("es")) lang = "Un Curso De Milagros";
        else if (ss.equals("fr")) lang = "Un Cours En Miracles";
        else if (ss.equals("it")) lang = "Un Corso In Miracoli";
        else if (ss.equals("nl")) lang = "Een Cursus In Wonderen";
        else if (ss.equals("pt")) lang = "Um Curso Em Milagres";
        app[2] = lang;

    }

    public void download(){
        // 뷰 생성
        View view = LayoutInflater.from(getContext()).inflate(R.layout.expand, null);

        final ListView listView = view.findViewById(R.id.listView2);
        listView.setAdapter(new Adapter2());

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), AlertDialog.THEME_HOLO_LIGHT);
        builder.setTitle("★")
                .setView(view)
                .setPositiveButton("Close", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                })
                .create();
        // The dialog reference is not kept, and selecting a row does not dismiss it.
        builder.show();

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                String packageName = "";
                // Maps the list position to a package id; any other position would leave it empty.
                switch (position){
                    case 0:
                        packageName = "com.myhome.peace.workbookC";
                        break;
                    case 1:
                        packageName = "com.myhome.peace.picturesE";
                        break;
                    case 2:
                        packageName = "com.myhome.peace.acimUni";
                        break;

                }

                Intent intent = new Intent(Intent.ACTION_VIEW);
                // The market scheme opens the store details page for that package.
                intent.setData(Uri.parse("market://details?id=" + packageName));
                startActivity(intent);
            }
        });
    }

    /**
     * Lists the store titles, with a fixed icon for each position.
     */
    class Adapter2 extends BaseAdapter {
        String[] items = app;

        @Override
        public int getCount() { return items.length; }
        @Override
        public Object getItem(int position) { return items[position]; }
        @Override
        public long getItemId(int position) { return position; }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            Context context = parent.getContext();
            String text = items[position].trim();

            LayoutInflater inflater=(LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // A new row view is inflated on every call; convertView is never reused.
            convertView=inflater.inflate(R.layout.custom5, parent, false);

            TextView textView1=convertView.findViewById(R.id.white);
            ImageView imageView=convertView.findViewById(R.id.icon);
            textView1.setText(text);

            switch(position){
                case 0: imageView.setImageResource(R.drawable.enlightenment);break;
                case 1: imageView.setImageResource(R.drawable.book3);break;
                case 2: imageView.setImageResource(R.drawable.book2);break;
            }
            return convertView;
        }
    }
    /**
     * Lists the profile rows, parsing each one as HTML.
     */
    class Adapter extends BaseAdapter {
        String[] items = user;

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
            String text = items[position].trim();

            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.custom4, parent, false);

            TextView textView1 = convertView.findViewById(R.id.white);

            textView1.setText(Html.fromHtml(text));

            return convertView;
        }
    }

    /**
     * Main list rows: the title comes from list, the HTML body from list2 and the HTML right-hand
     * text from list3, all at the same index.
     */
    public class Adapter3 extends BaseAdapter {

        String[] items = list2;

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

            // Any failure while building a row is swallowed, and whatever view was passed in or
            // inflated so far is returned.
            try{
                String text = items[position].trim();

                LayoutInflater inflater=(LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView=inflater.inflate(R.layout.custom3s, parent, false);

                TextView textView1=convertView.findViewById(R.id.white);
                TextView textView2=convertView.findViewById(R.id.content);
                TextView textView3=convertView.findViewById(R.id.time);
                ImageView imageView=convertView.findViewById(R.id.icon);

                switch (position){
                    case 0: imageView.setImageResource(R.drawable.picture);
                        // Rows 0 and 4 get a translucent tint.
                        convertView.setBackgroundColor(Color.parseColor("#33FAE001"));
                        break;
                    case 1: imageView.setImageResource(R.drawable.user);
                        break;
                    case 2: imageView.setImageResource(R.drawable.cloud1);
                        break;
                    case 3: imageView.setImageResource(R.drawable.c1);
                        break;
                    case 4:  imageView.setImageResource(R.drawable.download);
                        convertView.setBackgroundColor(Color.parseColor("#110099cc"));
                        break;
                    case 5: imageView.setImageResource(R.drawable.info);
                        break;
                }

                textView1.setText(list[position]);
                textView2.setText(Html.fromHtml(text));
                textView3.setText(Html.fromHtml(list3[position]));

            } catch(Exception e){}

            return convertView;
        }
    }

    /**
     * Worker thread that performs the three blocking GETs off the main thread and hands parsing
     * and view updates to the handler.
     */
    class synchronize extends Thread {
        String cloud;
        String map;
        String today;

        public synchronize(String CLOUD, String MAP, String TODAY){
            cloud = CLOUD;
            map =  MAP;
            today = TODAY;
        }

        public void run() {

            try {
                // Each response has the "empty" asset text removed. request() returns an empty
                // string on failure, so the parsing below may throw and be swallowed.
                final String CLOUD = request(cloud).replace(empty,"");
                final String MAP = request(map).replace(empty,"");
                final String TODAY = request(today).replace(empty,"");

                // Parsing and array writes run on the handler's thread, keeping the adapter's data
                // changes on the thread that draws the list.
                handler.post(new Runnable() {
                    public void run() {
                        try{
                            list2[2] = CLOUD+" Users";
                            list3[2] = "2 weeks";

                            String parsed = "";
                            // The country list is "<br>"-separated; the first and last pieces are
                            // skipped and the TreeSet drops duplicates. For example,
                            // "h<br>KR<br>US<br>KR<br>\n" keeps KR and US, so row 3 reads "2
                            // Countries".
                            String[] split = MAP.split("<br>");
                            TreeSet<String> set = new TreeSet<String>();
                            for(int i=1;i<split.length-1;i++) set.add(split[i]);
                            Iterator<String> iterator = set.iterator();
                            while (iterator.hasNext()) parsed += " "+iterator.next();
                            // Blank text is counted as 0, because splitting an empty string yields
                            // one element and would otherwise show 1.
                            int length = parsed.trim().equals("") ? 0 : parsed.trim().split(" ").length;
                            if(length == 1) list2[3] = Integer.toString(length)+" Country";
                            else list2[3] = Integer.toString(length)+" Countries";
                            list3[3] = "Now";

                            // The daily response holds message, timestamp and link, separated by
                            // "<br>". The first 13 characters of the second part are parsed as
                            // epoch milliseconds.
                            String Timestamp = TODAY.split("<br>")[1].substring(0,13);
                            list2[0] = TODAY.split("<br>")[0]; // today
                            // Today's static fields receive the message and the link for the
                            // screen opened from row 0.
                            Today.msg = list2[0];
                            Today.url = TODAY.split("<br>")[2];
                            list3[0] = Timestamp;

                            // Best-pattern formats follow the device locale, so "h:mm a" may
                            // become a 24-hour form.
                            String bestTime = DateFormat.getBestDateTimePattern(Locale.getDefault(), "h:mm a");
                            SimpleDateFormat timeDate = new SimpleDateFormat(bestTime);

                            String bestDay = DateFormat.getBestDateTimePattern(Locale.getDefault(), "dMMMM");
                            SimpleDateFormat dayDate = new SimpleDateFormat(bestDay);

                            long timeStamp = Long.parseLong(list3[0]);
                            // When Fx.daycheck returns 1 the time is shown in red; otherwise the
                            // day and month name are shown.
                            if (Fx.daycheck(timeStamp) == 1) list3[0] = "<font color=#ff0000>"+timeDate.format(new Date(timeStamp))+"</font>";
                            else list3[0] = dayDate.format(new Date(timeStamp));
                        } catch(Exception e){}
                        finally {
                            // The finally block runs even when parsing fails, so the list is
                            // always built or refreshed with whatever values were set.
                            if (once == 1){listactivity(); once = 0;}
                            else adapter.notifyDataSetChanged();
                        }

                    }
                });

            } catch (Exception e) { e.printStackTrace(); }
        }

        /**
         * Returns the body of a GET with a newline after each line, or an empty string for non-200
         * responses or errors. The connect wait is bounded to 10 seconds.
         */
        private String request(String url) {
            StringBuilder output = new StringBuilder();
            try {
                URL doc = new URL(url);
                HttpURLConnection conn = (HttpURLConnection)doc.openConnection();
                if (conn != null) {
                    conn.setConnectTimeout(10000);
                    conn.setRequestMethod("GET");
                    conn.setDoInput(true);
                    conn.setDoOutput(true);

                    int resCode = conn.getResponseCode();
                    if (resCode == HttpURLConnection.HTTP_OK) {
                        BufferedReader reader = new BufferedReader(new InputStreamReader(conn.getInputStream()));
                        String line = null;
                        while(true) {
                            line = reader.readLine();
                            if (line == null) break;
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

    public void load(){
        String str = "";
        String pattern = "\r\n";
        try {
            // If the asset cannot be read, the error is ignored and no dialog appears.
            InputStream is = getActivity().getAssets().open("copyright.txt");
            int size = is.available();
            byte[] buffer = new byte[size];
            is.read(buffer);
            is.close();
            str = new String(buffer);
            // Lines end in CRLF; each line break is replaced by a space.
            str = str.replace(pattern," ");
            // Each pass halves runs of spaces, rounding up, so three passes shrink up to eight
            // spaces to one: 4 becomes 2, then 1.
            str = str.replace("  "," ");
            str = str.replace("  "," ");
            str = str.replace("  "," ");
            // Two line breaks are inserted after "Society " to start a new paragraph.
            str = str.replace("Society ","Society" + pattern + pattern);
            dialog(str);
        } catch (IOException e) {

        }
    }

    public void dialog( String msg) {

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle("★")
                .setMessage(msg)
                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                })
                .setNeutralButton("jcim.net", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.setData(Uri.parse("http://www.jcim.net"));
                        startActivity(intent);
                    }
                })
                .create();
        builder.show();
    }
}
