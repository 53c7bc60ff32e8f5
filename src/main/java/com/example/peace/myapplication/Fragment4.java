/*
 * Shows seven language channels in a list, each row with a name, a text and a time from that
 * channel's latest server reply, and opens the chat screen for a tapped row. onResume and the
 * refresh button call sync, which starts a background thread that fetches one reply per language.
 * The thread posts the parsed fields through the shared handler into the list, list2 and list3
 * arrays, which the adapter reads. It relies on emptywork and setting having run in onCreateView,
 * because it strips the asset text and writes into those arrays. The info and changename dialogs
 * show the user's ID and change the stored nickname, which is also sent to a server.
 */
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
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class Fragment4 extends Fragment {
    ViewGroup root;
    /**
     * Bound to the looper of the thread that creates the fragment, so results posted by the sync
     * thread are applied there and not on the network thread.
     */
    Handler handler = new Handler();

    /**
     * list, list2 and list3 hold each row's user label, text and time, filled by the sync thread;
     * list4 and list5 hold fixed language codes and names; user holds the two rows of the info
     * dialog. Row order everywhere is EN, DE, ES, FR, IT, NL, PT.
     */
    String[] list, list2, list3, list4, list5, user;
    /**
     * Text of the "empty" asset; every occurrence of it is removed from each server reply before
     * parsing.
     */
    String empty;
    /**
     * Index of the row to highlight, chosen from the device language in onCreateView; 0 (English)
     * for any language not in the list.
     */
    int sel;
    /**
     * Read from Workbook3E once, when this fragment object is constructed; later changes there are
     * not seen here.
     */
    String id = Workbook3E.id;
    String userName = Workbook3E.userName;
    /**
     * 1 until the first sync result has been shown in this view; it then becomes 0 so later
     * results only refresh the existing adapter.
     */
    int once = 1;
    /**
     * Display name shown in the info dialog, loaded from preferences in onCreateView and replaced
     * by changename.
     */
    String nickname;
    /**
     * "0" when the new nickname starts with "User-", otherwise "1"; sent along with the rename.
     */
    String named;

    @Override
    public void onResume() {
        // Refreshes on each return to the foreground; on first display this runs after
        // onCreateView, so the arrays and the asset text are ready.
        super.onResume();
        sync();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        root = (ViewGroup) inflater.inflate(R.layout.fragment4, container, false);

        // Falls back to userName when no nickname has been saved under "nick" in the "e"
        // preferences file.
        SharedPreferences prefs = getActivity().getSharedPreferences("e", Context.MODE_PRIVATE);
        nickname = prefs.getString("nick", userName);

        // Order matters: the asset text and the row arrays must exist before any sync result is
        // applied, and setting resets all row fields to empty strings for each new view.
        emptywork();
        setting();
        buttonset();
        // Reset for each new view so the first result attaches a fresh adapter to this view's
        // ListView instead of notifying an adapter bound to an earlier one.
        once = 1;

        // Maps the language code to the row with the same code in list4, e.g. "fr" gives 3, which
        // is "FR".
        String lg = getResources().getConfiguration().locale.getLanguage();
        if (lg.equals("de")) {
            sel = 1;
        } else if (lg.equals("es")) {
            sel = 2;
        } else if (lg.equals("fr")) {
            sel = 3;
        } else if (lg.equals("it")) {
            sel = 4;
        } else if (lg.equals("nl")) {
            sel = 5;
        } else if (lg.equals("pt")) {
            sel = 6;
        } else {
            sel = 0;
        }
        return root;
    }

    public void buttonset() {
        ImageButton b1 = root.findViewById(R.id.imageButton6);
        b1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The toast appears at once, before the background fetch finishes.
                sync();
                Toast.makeText(getActivity(), "Refresh", Toast.LENGTH_SHORT).show();
            }
        });
    }

    public void emptywork() {
        try {
            // Loads the text that is later removed from each reply; a read failure is only logged.
            InputStream is = getActivity().getAssets().open("empty");
            int size = is.available();
            byte[] b = new byte[size];
            is.read(b);
            is.close();

            empty = new String(b);
        } catch (IOException e) {
            Log.e("AssetDemo", "read file from Asset", e);
        }
    }

    public void setting() {

        // Label, text and time rows start as empty strings so the adapter can show and trim all
        // seven rows before any reply has arrived.
        list = new String[7];
        list[0] = "";
        list[1] = "";
        list[2] = "";
        list[3] = "";
        list[4] = "";
        list[5] = "";
        list[6] = "";

        list2 = new String[7];
        list2[0] = "";
        list2[1] = "";
        list2[2] = "";
        list2[3] = "";
        list2[4] = "";
        list2[5] = "";
        list2[6] = "";

        list3 = new String[7];
        list3[0] = "";
        list3[1] = "";
        list3[2] = "";
        list3[3] = "";
        list3[4] = "";
        list3[5] = "";
        list3[6] = "";

        // Fixed code and native name per row; their order decides which row is which language for
        // sel and for the tap handler.
        list4 = new String[7];
        list4[0] = "EN";
        list4[1] = "DE";
        list4[2] = "ES";
        list4[3] = "FR";
        list4[4] = "IT";
        list4[5] = "NL";
        list4[6] = "PT";

        list5 = new String[7];
        list5[0] = "English";
        list5[1] = "Deutsch";
        list5[2] = "Español";
        list5[3] = "Français";
        list5[4] = "Italiano";
        list5[5] = "Nederlands";
        list5[6] = "Português";
    }

    public void sync() {
        // Does nothing without an active or connecting network, so the rows keep their previous
        // values.
        ConnectivityManager cm = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo ni = cm.getActiveNetworkInfo();
        if (ni != null && ni.isConnectedOrConnecting()) {
            // Arguments follow the constructor's en, es, de, fr, pt, it, nl order, not the row
            // order; run maps each reply back to its row.
            synchronize t1 = new synchronize("http://channels.example/en/view.php?s=1&e=1", "http://channels.example/es/view.php?s=1&e=1", "http://channels.example/de/view.php?s=1&e=1", "http://channels.example/fr/view.php?s=1&e=1", "http://channels.example/pt/view.php?s=1&e=1", "http://channels.example/it/view.php?s=1&e=1", "http://channels.example/nl/view.php?s=1&e=1");
            t1.start();
        }
    }

    public void listactivity() {
        // Called only for the first result shown in a view (see once); it attaches the adapter and
        // the tap handler.
        ListView listView = root.findViewById(R.id.listView2);
        // The adapter keeps the current list2 array, so later syncs only need
        // notifyDataSetChanged.
        adapter = new Adapter3();
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ConnectivityManager cm = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
                NetworkInfo ni = cm.getActiveNetworkInfo();
                // Taps are ignored with no network. Each position takes the language with the same
                // index in list4 and sets Talk's static lang and title before starting it, e.g.
                // position 3 gives lang "fr" and title "Channel - FR".
                if (ni != null && ni.isConnectedOrConnecting()) {
                    switch (position) {
                        case 0:
                            Talk.lang = "en";
                            Talk.top = "Channel - " + Talk.lang.toUpperCase();
                            Intent intent0 = new Intent(getActivity().getApplicationContext(), Talk.class);
                            startActivity(intent0);
                            break;
                        case 1:
                            Talk.lang = "de";
                            Talk.top = "Channel - " + Talk.lang.toUpperCase();
                            Intent intent1 = new Intent(getActivity().getApplicationContext(), Talk.class);
                            startActivity(intent1);
                            break;
                        case 2:
                            Talk.lang = "es";
                            Talk.top = "Channel - " + Talk.lang.toUpperCase();
                            Intent intent2 = new Intent(getActivity().getApplicationContext(), Talk.class);
                            startActivity(intent2);
                            break;
                        case 3:
                            Talk.lang = "fr";
                            Talk.top = "Channel - " + Talk.lang.toUpperCase();
                            Intent intent3 = new Intent(getActivity().getApplicationContext(), Talk.class);
                            startActivity(intent3);
                            break;
                        case 4:
                            Talk.lang = "it";
                            Talk.top = "Channel - " + Talk.lang.toUpperCase();
                            Intent intent4 = new Intent(getActivity().getApplicationContext(), Talk.class);
                            startActivity(intent4);
                            break;
                        case 5:
                            Talk.lang = "nl";
                            Talk.top = "Channel - " + Talk.lang.toUpperCase();
                            Intent intent5 = new Intent(getActivity().getApplicationContext(), Talk.class);
                            startActivity(intent5);
                            break;
                        case 6:
                            Talk.lang = "pt";
                            Talk.top = "Channel - " + Talk.lang.toUpperCase();
                            Intent intent6 = new Intent(getActivity().getApplicationContext(), Talk.class);
                            startActivity(intent6);
                            break;
                    }
                }
            }
        });
    }

    /**
     * Thread that fetches one channel reply per language in sequence, then hands the parsing to
     * the handler.
     */
    class synchronize extends Thread {

        String en, es, de, fr, pt, it, nl;

        public synchronize(String en, String es, String de, String fr, String pt, String it, String nl) {
            this.en = en;
            this.es = es;
            this.de = de;
            this.fr = fr;
            this.pt = pt;
            this.it = it;
            this.nl = nl;
        }

        public void run() {
            try {

                // Requests run one after another, each with a 10-second connect timeout; a failed
                // or non-OK request yields an empty string.
                final String EN = request(en).replace(empty, "");
                final String ES = request(es).replace(empty, "");
                final String DE = request(de).replace(empty, "");
                final String FR = request(fr).replace(empty, "");
                final String PT = request(pt).replace(empty, "");
                final String IT = request(it).replace(empty, "");
                final String NL = request(nl).replace(empty, "");

                // Arrays and the adapter are touched only inside this posted runnable, on the
                // handler's thread.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Any short or malformed reply throws here and is swallowed. Rows assigned
                        // before the failure keep their new values and the rest keep their old
                        // ones; the list is attached or refreshed all the same.
                        try {
                            // Fields are separated by "#%%#": index 2 is the row label, 3 the text
                            // and 4 begins with the time. For
                            // "a#%%#b#%%#Ann#%%#Hello#%%#1234567890123x" the row gets "Ann",
                            // "Hello" and "1234567890123".
                            list[0] = EN.split("#%%#")[2];
                            list[1] = DE.split("#%%#")[2];
                            list[2] = ES.split("#%%#")[2];
                            list[3] = FR.split("#%%#")[2];
                            list[4] = IT.split("#%%#")[2];
                            list[5] = NL.split("#%%#")[2];
                            list[6] = PT.split("#%%#")[2];

                            list2[0] = EN.split("#%%#")[3];
                            list2[1] = DE.split("#%%#")[3];
                            list2[2] = ES.split("#%%#")[3];
                            list2[3] = FR.split("#%%#")[3];
                            list2[4] = IT.split("#%%#")[3];
                            list2[5] = NL.split("#%%#")[3];
                            list2[6] = PT.split("#%%#")[3];

                            // The first 13 characters are read as a time in milliseconds; a
                            // shorter field throws.
                            list3[0] = EN.split("#%%#")[4].substring(0, 13);
                            list3[1] = DE.split("#%%#")[4].substring(0, 13);
                            list3[2] = ES.split("#%%#")[4].substring(0, 13);
                            list3[3] = FR.split("#%%#")[4].substring(0, 13);
                            list3[4] = IT.split("#%%#")[4].substring(0, 13);
                            list3[5] = NL.split("#%%#")[4].substring(0, 13);
                            list3[6] = PT.split("#%%#")[4].substring(0, 13);

                            // Localized patterns for a time of day and for day plus month name,
                            // built for the current default locale on each result.
                            String pattern = android.text.format.DateFormat.getBestDateTimePattern(Locale.getDefault(), "h:mm a");
                            SimpleDateFormat format1 = new SimpleDateFormat(pattern);

                            String pattern2 = android.text.format.DateFormat.getBestDateTimePattern(Locale.getDefault(), "dMMMM");
                            SimpleDateFormat format2 = new SimpleDateFormat(pattern2);

                            // A time from today, as judged by Fx.daycheck, becomes a red clock
                            // time; any other day shows its day and month instead.
                            for (int i = 0; i <= 6; i++) {
                                long l = Long.parseLong(list3[i]);
                                int same = Fx.daycheck(l);

                                if (same == 1) {
                                    list3[i] = "<font color=#ff0000>" + format1.format(new Date(l)) + "</font>";
                                } else {
                                    list3[i] = format2.format(new Date(l));
                                }
                            }

                        } catch (Exception e) {

                        } finally {
                            // Runs whether parsing succeeded or not.
                            if (once == 1) {
                                listactivity();
                                once = 0;
                            } else {
                                adapter.notifyDataSetChanged();
                            }
                        }
                    }
                });
            } catch (Exception e) {
                // Exceptions raised before posting are only printed; nothing is posted then and
                // the list stays as it was.
                e.printStackTrace();
            }
        }

        private String request(String urlStr) {
            // Builds the body line by line with "\n" after each line, so a non-empty body always
            // ends in a newline.
            StringBuilder output = new StringBuilder();
            try {
                URL url = new URL(urlStr);
                HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                if (conn != null) {
                    conn.setConnectTimeout(10000);
                    conn.setRequestMethod("GET");
                    conn.setDoInput(true);
                    conn.setDoOutput(true);
                    int resCode = conn.getResponseCode();
                    // Any status other than 200 returns an empty string without reading the body.
                    if (resCode == HttpURLConnection.HTTP_OK) {
                        BufferedReader reader = new BufferedReader(new InputStreamReader(conn.getInputStream()));
                        String line = null;
                        while (true) {
                            line = reader.readLine();
                            if (line == null) {
                                break;
                            }
                            output.append(line + "\n");
                        }
                        reader.close();
                        conn.disconnect();
                    }
                }
            } catch (Exception e) {
                // Errors are logged and whatever was read so far is returned.
                Log.e("SampleHTTP", "Exception in processing response.", e);
                e.printStackTrace();
            }
            return output.toString();
        }
    }

    /**
     * Backs the info dialog's two rows; each row is trimmed and rendered as HTML.
     */
    class Adapter extends BaseAdapter {
        /**
         * Captures the user array when constructed, so info must fill user before creating this
         * adapter.
         */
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
            String item = items[position].trim();

            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View view = inflater.inflate(R.layout.custom4, parent, false);

            TextView textView = view.findViewById(R.id.user);
            textView.setText(Html.fromHtml(item));

            return view;
        }
    }

    public Adapter3 adapter;

    /**
     * Backs the channel list. items refers to the list2 array itself, so sync can overwrite
     * entries in place and only call notifyDataSetChanged; getView reads list, list3, list4 and
     * list5 at the same position.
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
            String item = items[position].trim();

            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View view = inflater.inflate(R.layout.custom3, parent, false);

            TextView user = view.findViewById(R.id.user);
            TextView content = view.findViewById(R.id.content);
            TextView time = view.findViewById(R.id.time);
            TextView large = view.findViewById(R.id.large);
            TextView small = view.findViewById(R.id.small);
            RelativeLayout frame = view.findViewById(R.id.frame);

            // Inflates a new row on each call. Only the row at sel gets the highlighted background
            // and colors; text and time are parsed as HTML, the label is shown as plain text.
            if (position == sel) {
                view.setBackgroundResource(R.drawable.round2);
                large.setTextColor(Color.parseColor("#303F9F"));
                small.setTextColor(Color.parseColor("#303F9F"));
                frame.setBackgroundColor(Color.parseColor("#050000ff"));
            }

            user.setText(list[position]);
            content.setText(Html.fromHtml(item));
            time.setText(Html.fromHtml(list3[position]));
            large.setText(list4[position]);
            small.setText(list5[position]);

            return view;
        }
    }

    /**
     * Builds the ID row and the nickname row and shows them in a dialog; tapping the nickname row
     * opens changename and closes this dialog.
     */
    public void info() {
        user = new String[2];
        user[0] = "<b>ID : </b><font color=#888888>" + id;
        user[1] = "<b>Name : </b><font color=#04aeda>" + nickname + "</font><font color=#ff0000> [Click]</font>";
        View dialogview = LayoutInflater.from(getContext()).inflate(R.layout.expand, null);
        ListView listView = dialogview.findViewById(R.id.listView2);
        listView.setAdapter(new Adapter());

        AlertDialog.Builder dialogbuilder = new AlertDialog.Builder(getContext(), AlertDialog.THEME_HOLO_LIGHT);
        dialogbuilder.setTitle("★").setView(dialogview).setPositiveButton("Close", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        final AlertDialog popup = dialogbuilder.create();
        popup.show();

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (position == 1) {
                    changename();
                    popup.dismiss();
                }
            }
        });
    }

    public void changename() {

        // Prompts for a new nickname with the current one as hint; an empty entry changes nothing.
        final View textEntryView = LayoutInflater.from(getContext()).inflate(R.layout.nickname, null);
        final EditText editText = textEntryView.findViewById(R.id.editText);
        editText.setHint(nickname);

        AlertDialog.Builder ad = new AlertDialog.Builder(getContext());
        ad.setTitle("Username").setView(textEntryView).setPositiveButton("OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                EditText editText = textEntryView.findViewById(R.id.editText);
                String s = editText.getText().toString();

                if (!s.equals("")) {

                    nickname = editText.getText().toString();

                    // Saves the name under "nick" with commit, which writes synchronously, and
                    // puts it into row 0's text in list2.
                    SharedPreferences prefs = getActivity().getSharedPreferences("e", Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor = prefs.edit();
                    editor.putString("nick", nickname);
                    editor.commit();

                    list2[0] = nickname;

                    // The flag is "0" only when the name begins with "User-", e.g. "User-42" gives
                    // "0", while "Ann" (under five characters) gives "1".
                    String sub5 = "";

                    if (nickname.length() >= 5) {
                        sub5 = nickname.substring(0, 5);
                    }

                    if (sub5.equals("User-")) {
                        named = "0";
                    } else {
                        named = "1";
                    }

                    ConnectivityManager cm = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);

                    NetworkInfo ni = cm.getActiveNetworkInfo();
                    // Sends the new name by loading a URL in an off-screen WebView, with spaces
                    // turned into underscores before encoding, e.g. "Ann Lee" is sent as
                    // "Ann_Lee". Without a network the new name is kept only locally.
                    if (ni != null && ni.isConnectedOrConnecting()) {
                        WebView webView = new WebView(getActivity());
                        String url = "http://names.example/e/naming.php?id=" + id + "&name=" + Uri.encode(nickname.replace(" ", "_")) + "&named=" + named;
                        webView.loadUrl(url);
                    }
                }
            }
        });
        AlertDialog dlg = ad.create();
        dlg.show();
    }
}
