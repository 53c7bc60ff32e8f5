/*
 * Shows the world picture, grayed by Map.gray, with a half-transparent country picture over it for
 * each country row of a server reply. onCreateView keeps the map container and reads the "empty"
 * asset into a string. Each onResume calls sync, which starts a synchronize thread only when a
 * network is up. That thread fetches the page, strips every copy of the asset text, and posts load
 * through the shared handler, which rebuilds the container with create.
 */
package com.example.peace.myapplication;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Locale;

/**
 * The "Now" tab: the world picture, grayed as Map grays it, with the country of each user who is
 * on now laid over it.
 */
public class Fragment3 extends Fragment {

    ViewGroup root;
    RelativeLayout map;
    String empty;
    /**
     * Built with the fragment, so it posts to the Looper of the thread that constructed it; the
     * worker uses it to hand its reply back.
     */
    Handler handler = new Handler();

    @Override
    public void onResume() {
        // Every resume fetches and redraws again, so coming back to the tab or the activity shows
        // who is on now.
        super.onResume();
        sync();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        root = (ViewGroup) inflater.inflate(R.layout.fragment3, container, false);
        map = root.findViewById(R.id.map);

        emptywork();
        return root;
    }

    public void emptywork() {
        try {
            InputStream is = getActivity().getAssets().open("empty");
            int size = is.available();
            byte[] buffer = new byte[size];
            is.read(buffer);
            is.close();
            empty = new String(buffer);
        } catch (IOException e) {
            Log.e("AssetDemo", "read file from Asset", e);
        }
    }

    public void sync() {
        ConnectivityManager cm = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        if (netInfo != null && netInfo.isConnectedOrConnecting()) {
            // Each call starts its own thread; load clears the container first, so whichever reply
            // is posted last decides the picture.
            synchronize n = new synchronize("http://maps.example/e/map.php");
            n.start();
        }
    }

    // the world picture, then one picture for each country that map.php lists
    public void load(String receivedText) {
        map.removeAllViews();
        // Added first, so it is drawn beneath every country picture added after it.
        create("World", 1.0f);

        String[] rows = receivedText.split("<br>");
        // The first and last pieces are skipped: "a<br>KR<br>US<br>b" gives four pieces and i = 1
        // and 2, so KR and US; fewer than three pieces add no country.
        for (int i = 1; i < rows.length - 1; i++) {
            Locale loc = new Locale("en", rows[i]);
            // The piece is read as a region code and named in US English, so KR opens "map/South
            // Korea.png".
            create(loc.getDisplayCountry(new Locale("en", "US")), 0.5f);
        }
    }

    public void create(String country, float alpha) {
        try {
            // A name with no asset throws here; the catch below prints it and adds no view, so
            // that country is left off.
            InputStream is = getActivity().getAssets().open("map/" + country + ".png");
            Bitmap mBitmap = BitmapFactory.decodeStream(is);
            is.close();

            if (country.equals("World"))
                mBitmap = Map.gray(mBitmap);

            ImageView countryImage = new ImageView(getActivity());
            countryImage.setImageBitmap(mBitmap);
            countryImage.setAlpha(alpha);
            countryImage.setScaleType(ImageView.ScaleType.FIT_CENTER);
            map.addView(countryImage, new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    class synchronize extends Thread {
        String urlStr;

        public synchronize(String urlStr) {
            this.urlStr = urlStr;
        }

        public void run() {
            // A failed or non-200 request gives an empty reply, which splits into one piece, so
            // load shows the world alone.
            final String output = request(urlStr).replace(empty, "");
            handler.post(new Runnable() {
                public void run() {
                    load(output);
                }
            });
        }

        private String request(String url) {
            StringBuilder output = new StringBuilder();
            try {
                HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
                conn.setConnectTimeout(10000);
                conn.setRequestMethod("GET");
                if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
                    // Each line is re-joined with a newline, so the reply ends in one; it falls in
                    // the last piece, which load skips.
                    BufferedReader reader = new BufferedReader(new InputStreamReader(conn.getInputStream()));
                    String line;
                    while ((line = reader.readLine()) != null) output.append(line + "\n");
                    reader.close();
                }
                conn.disconnect();
            } catch (Exception ex) {
                Log.e("SampleHTTP", "Exception in processing response.", ex);
            }
            return output.toString();
        }
    }
}
