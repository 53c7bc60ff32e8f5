/*
 * Hosts a four-tab pager and reports this device's presence to a remote PHP endpoint by loading
 * GET URLs in a WebView. onCreate derives an id from ANDROID_ID and a default "User-" name,
 * schedules a one-shot sync of nickname, lesson and country, and links the TabLayout to the
 * ViewPager. The lifecycle callbacks then send login states: onStart schedules login=3 after 500
 * ms, onStop sends login=1 at once, and onDestroy schedules login=0 after 500 ms. Each send first
 * checks the active network and is skipped when there is none. The id, userName and wv fields are
 * set in onCreate and read by all of these later requests.
 */
package com.example.peace.myapplication;

import android.app.Activity;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.net.URLEncoder;
import java.util.Timer;
import java.util.TimerTask;

public class Workbook3E extends AppCompatActivity {

    TextView title;
    ViewPager viewPager;

    private FirebaseAnalytics mFirebaseAnalytics;
    /**
     * Static, so the values set in onCreate are shared by every request URL; both are appended to
     * query strings without encoding.
     */
    public static String id, userName;
    WebView wv;
    /**
     * Set to "0" or "1" by sync, depending on whether the nickname still begins with the default
     * "User-" prefix.
     */
    String named;

    private BackPressCloseHandler backPressCloseHandler;

    //report login state to the server on start, stop and destroy
    @Override
    public void onStart() {
        super.onStart();
        // login3 posts after a 500 ms delay, so the request is sent only after onStart has
        // returned.
        login3();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Unlike login3 and logout, this request is issued immediately, during onStop itself.
        login1();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // logout's task runs 500 ms after onDestroy, on the main thread, and loads its URL into
        // the activity's wv.
        logout();
    }


    public static MyPagerAdapter adapter;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);


        //web view used for the login status requests
        wv = findViewById(R.id.wv);
        wv.getSettings().setJavaScriptEnabled(true);
        wv.setWebViewClient(new WebViewClient());
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
        //set id by android_id
        id = Settings.Secure.getString(Workbook3E.this.getContentResolver(), Settings.Secure.ANDROID_ID);
        // substring(0,5) needs an id of at least five characters; for example, "a1b2c3d4e5f6a7b8"
        // gives "User-a1b2c".
        userName = "User-"+id.substring(0,5);
        backPressCloseHandler = new BackPressCloseHandler(this);
        //screen transition animation
        getWindow().setWindowAnimations(android.R.style.Animation_Toast);
        //start delayed sync
        sync();

        //Tap setting
        title = findViewById(R.id.tv);

        TabLayout tabs = findViewById(R.id.tl_tabs);
        viewPager = findViewById(R.id.vp_pager);
        // With four pages, a limit of 3 keeps every fragment alive whichever page is shown.
        viewPager.setOffscreenPageLimit(3);
        Fragment[] arrFragments = {new Fragment1(), new Fragment2(), new Fragment3(),new Fragment4()};
        adapter = new MyPagerAdapter(getSupportFragmentManager(), arrFragments);
        viewPager.setAdapter(adapter);
        tabs.setupWithViewPager(viewPager);

        // setupWithViewPager creates tabs labelled "1" to "4" from getPageTitle; these are removed
        // and replaced by icon-only tabs in the same order.
        tabs.removeAllTabs();
        tabs.addTab(tabs.newTab().setIcon(R.drawable.a3));
        tabs.addTab(tabs.newTab().setIcon(R.drawable.b3));
        tabs.addTab(tabs.newTab().setIcon(R.drawable.c3));
        tabs.addTab(tabs.newTab().setIcon(R.drawable.d3));

        // Moves the tab indicator when the pager is swiped, since the manually added tabs are not
        // driven by the pager otherwise.
        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabs));
        tabs.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                int position = tab.getPosition();
                // Maps the tab position to the header text; any position outside 0 to 3 leaves the
                // title unchanged.
                if(position==0){
                    title.setText(R.string.app_name);
                }
                else if(position==1){
                    title.setText("I");
                }
                else if(position==2){
                    title.setText("Now");
                }
                else if(position==3){
                    title.setText("Channels");
                }
            }
            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }
            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });

    }

    @Override
    public void onBackPressed() {
        backPressCloseHandler.onBackPressed();
    }

    //press back twice within 2 seconds to exit
    public class BackPressCloseHandler {
        /**
         * Starting at 0 means the first press is always later than 0+2000, so it only shows the
         * guide.
         */
        private long backKeyPressedTime = 0;
        private Toast toast;
        private Activity activity;
        public BackPressCloseHandler(Activity activity) {
            this.activity = activity;
        }
        public void onBackPressed() {
            // Example: a press at t=10000 stores 10000 and shows the toast; a press at 11500
            // (≤12000) finishes the activity, while one at 12500 starts the window again.
            if (System.currentTimeMillis() > backKeyPressedTime + 2000) {
                backKeyPressedTime = System.currentTimeMillis();
                showGuide();
                return;
            }
            if (System.currentTimeMillis() <= backKeyPressedTime + 2000) {
                activity.finish();
                // toast is non-null here, because reaching this branch needs an earlier press that
                // went through showGuide.
                toast.cancel();
            }
        }
        public void showGuide() {
            toast = Toast.makeText(activity, "Press back again to exit.", Toast.LENGTH_SHORT);
            toast.show();
        }
    }

    //TAP
    public class MyPagerAdapter extends FragmentPagerAdapter {
        private  Fragment[] arrFragments;
        public MyPagerAdapter(FragmentManager manager, Fragment[] arrFragments) {
            super(manager);
            this.arrFragments  = arrFragments;
        }
        @Override
        public Fragment getItem(int position) {
            // Returns the prebuilt fragment for positions 0 to 3 and null for any other; getCount
            // limits positions to the array length.
            switch (position){
                case 0: return arrFragments[position];
                case 1: return arrFragments[position];
                case 2: return arrFragments[position];
                case 3:  return arrFragments[position];
            }
            return null;
        }
        @Override
        public int getCount() {
            return arrFragments.length;
        }
        @Override
        public CharSequence getPageTitle(int position) {
            switch(position){
                // These labels are only used by setupWithViewPager, and onCreate then replaces
                // them with icon tabs.
                case 0 : return "1";
                case 1 : return "2";
                case 2 : return "3";
                case 3 : return "4";

            }
            return "";
        }
    }

    //add the name to your database
    public void  sync(){
        //create handler
        final Handler handle = new Handler();
        //run once after 500ms
        final long delay = 500;

        // The task fires on the Timer's own thread, so it posts to the Handler created on the
        // calling thread to touch the WebView and system services there.
        TimerTask task = new TimerTask() {
            @Override
            public void run() {
                //run on the main thread
                handle.post(new Runnable() {
                    @Override
                    public void run() {
                        //check network
                        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
                        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();

                        if (networkInfo != null && networkInfo.isConnectedOrConnecting()) {

                            //send nickname, lesson and country to update3.php

                            SharedPreferences prefs_lesson = getSharedPreferences("a", MODE_PRIVATE);
                            // Falls back to lesson "1" when preferences file "a" has no key "n".
                            String lesson = prefs_lesson.getString("n", "1");


                            SharedPreferences prefs_nick = getSharedPreferences("e", MODE_PRIVATE);
                            // Falls back to userName when no nickname is stored; spaces become
                            // underscores before encoding.
                            String nick = prefs_nick.getString("nick", userName).replace(" ","_");

                            // "User-a1b2c" gives "User-" and named "0"; "abc" is shorter than five
                            // characters, gives "", and so named is "1".
                            String named_ = (nick.length() >= 5)?  nick.substring(0, 5):"";
                            if(named_.equals("User-")){
                                named ="0";
                            }else{
                                named ="1";
                            }
                            // Two-letter country code from the current locale, such as "US"; it
                            // can be empty when the locale has no country.
                            String country_ = Workbook3E.this.getResources().getConfiguration().locale.getCountry();


                            String name1 = nick;
                            String name2 ="";
                            try {
                                // Percent-encodes the nickname; name2 then swaps each '%' for
                                // "@!!@", so "%C3%A9" becomes "@!!@C3@!!@A9". If encoding throws,
                                // name1 stays the raw nickname and name2 stays "".
                                name1 = URLEncoder.encode(nick,"UTF-8");
                                name2 = name1.replace("%","@!!@");
                            }
                            catch (Exception e){
                            }

                            String url = "http://app-server.example/e/update3.php?id="+id+"&name="+name1+"&name2="+name2+"&named="+named+"&lesson="+lesson+"&country="+country_+"&login=3";
                            // A fresh WebView on the application context is used here instead of
                            // the wv field; loading the URL is what sends the GET request.
                            WebView wv = new WebView(getApplicationContext());
                            wv.loadUrl(url);

                        }

                    }
                });
            }
        };
        // A daemon Timer runs the task once; each call creates a new Timer and its own thread.
        new Timer(true).schedule(task,delay);

    }

    // login
    public void  login3(){
        //create handler
        final Handler handle = new Handler();
        //run once after 500ms
        final long delay = 500;

        TimerTask task = new TimerTask() {
            @Override
            public void run() {
                // run on the main thread
                handle.post(new Runnable() {
                    @Override
                    public void run() {
                        // check network
                        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
                        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();

                        if (networkInfo != null && networkInfo.isConnectedOrConnecting()) {

                            // login=3 marks the activity as started or visible.
                            String url = "http://app-server.example/e/login.php?id="+id+"&login=3";
                            wv.loadUrl(url);

                        }

                    }
                });
            }
        };
        new Timer(true).schedule(task,delay);

    }

    // login=1 if inactive
    public void  login1(){

        // This runs synchronously, with no Handler or Timer, unlike the other senders.
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();

        if (networkInfo != null && networkInfo.isConnectedOrConnecting()) {

            String url = "http://app-server.example/e/login.php?id="+id+"&login=1";
            wv.loadUrl(url);

        }



    }

    // logout
    public void  logout(){
        //create handler
        final Handler handle = new Handler();
        //run once after 500ms
        final long delay = 500;

        TimerTask task = new TimerTask() {
            @Override
            public void run() {
                // run on the main thread
                handle.post(new Runnable() {
                    @Override
                    public void run() {
                        // check network
                        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
                        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();

                        if (networkInfo != null && networkInfo.isConnectedOrConnecting()) {

                            // login=0 marks the activity as destroyed.
                            String url = "http://app-server.example/e/login.php?id="+id+"&login=0";
                            wv.loadUrl(url);

                        }

                    }
                });
            }
        };
        new Timer(true).schedule(task,delay);
    }
}
