/*
 * Shows a full-screen world map built by stacking PNG layers from the app's assets: a recolored
 * "World" base layer, then a half-transparent layer for each country code returned by a server.
 * start() builds the root RelativeLayout, and center() and create() add views to it, so they must
 * run after it exists. sync() fetches the code list on a synchronize thread, and that thread posts
 * the result through handler to load() on the main thread. Text read from the "empty" asset is
 * removed from the response before it is parsed, and a tap anywhere closes the screen.
 */
package com.example.peace.myapplication;

import android.app.Activity;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Locale;

public class Map extends Activity {

    /**
     * Root layout built in start(); every image and text view is layered into it, and create()
     * makes it the content view.
     */
    RelativeLayout map;
    /**
     * Holds only the newest layer, because each create() call assigns a fresh ImageView here.
     */
    ImageView countryImage;
    ImageView centerImage;

    TextView headerView;

    final String id = Workbook3E.id;
    final String userName = Workbook3E.userName;

    String nickname;
    String countryCount;
    String identity;

    RelativeLayout.LayoutParams params;

    /**
     * Text of the asset "empty", removed from each server response; it is left unset if the asset
     * can't be read.
     */
    String empty;
    /**
     * Created along with the activity on the main thread, so runnables posted from synchronize run
     * where views may be changed.
     */
    Handler handler = new Handler();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.map);
        getWindow().setWindowAnimations(android.R.style.Animation_Toast);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        start();
    }

    public void start()
    {
        // Runs first so that empty is filled before any response can arrive.
        emptywork();

        map = new RelativeLayout(this);
        map.setBackgroundResource(R.drawable.night_sky);

        // The image layers set no click listener of their own, so a tap on them reaches this one.
        map.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });


        // One shared params object that fills the parent, so every layer has the same bounds and
        // the layers line up.
        params = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);


        // A saved "nick" preference replaces the default userName.
        SharedPreferences prefs4 = getSharedPreferences("e", MODE_PRIVATE);
        nickname = prefs4.getString("nick", userName);

        String country = getResources().getConfiguration().locale.getCountry();
        identity = nickname + "//" + country;

        // The World layer is added before any country, so country layers added later by load()
        // draw above it.
        center();

        create("World", 1.0f);
        sync();
    }

    /**
     * Reads the whole asset into one buffer sized by available(); on IOException it only logs the
     * error.
     */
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

    public void load(String receivedText)
    {

        // Pieces are split on "<br>", and the loop below starts at 1, so the first piece is never
        // drawn.
        String[] rows = receivedText.split("<br>");
        // Two less than the piece count: "h<br>FR<br>DE" gives 3 pieces and "1", while an empty
        // response gives 1 piece and "-1" and draws nothing.
        countryCount = Integer.toString(rows.length-2);

        for (int i=1; i<rows.length; i++)
        {

            // Each piece is read as a region code, and its English name becomes the asset name.
            // For example, "FR" gives "France", so "map/France.png" is opened.
            Locale loc = new Locale("en", rows[i]);
            create(loc.getDisplayCountry(new Locale("en", "US")), 0.5f);

        }


    }

    public void sync()
    {

        ConnectivityManager manager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = manager.getActiveNetworkInfo();

        // With no active network, no thread starts and only the World layer is shown.
        if (networkInfo != null && networkInfo.isConnectedOrConnecting())
        {
            String url = "http://maps.example/e/map.php";
            // The request runs on this new thread, off the main thread.
            synchronize anotherThread = new synchronize(url);
            anotherThread.start();

        }

    }

    public void create(String country, float alpha)
    {
        // A new view per call; countryImage then points at it.
        countryImage = new ImageView(Map.this);
        countryImage.setLayoutParams(params);

        try {
            // The name is used as it stands, so it must match an asset file exactly, for example
            // "World" gives "map/World.png".
            String filename = "map/"+country+".png";

            InputStream is = getAssets().open(filename);
            int size = is.available();
            byte[] buffer = new byte[size];
            is.read(buffer);
            is.close();

            Bitmap mBitmap = BitmapFactory.decodeByteArray(buffer, 0, buffer.length);

            // Only the base layer goes through gray().
            if (country.equals("World"))
                mBitmap = gray(mBitmap);

            countryImage.setImageBitmap(mBitmap);

            countryImage.setAlpha(alpha);
            countryImage.setScaleType(ImageView.ScaleType.FIT_CENTER);
            // Views added later draw over earlier ones, so layers stack in call order.
            map.addView(countryImage, params);

            // Repeated on every call; it installs map as the screen's content in place of
            // R.layout.map.
            setContentView(map);

        } catch (Exception e) {
            // Any failure, such as no asset for a name, is printed, and that layer is skipped,
            // because the view was not added yet.
            e.printStackTrace();
        }

    }

    public void center()
    {
        // A 0×0 view centered in the parent.
        RelativeLayout.LayoutParams centerParams = new RelativeLayout.LayoutParams(0, 0);
        centerParams.addRule(RelativeLayout.CENTER_IN_PARENT);

        centerImage = new ImageView(Map.this);
        centerImage.setLayoutParams(centerParams);

        map.addView(centerImage, centerParams);
    }

    public void text()
    {
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);

        // Half of 15 dp, rounded. For example, density 3.0 gives 22.5, which rounds to 23 px on
        // every side.
        int padding = Math.round(15*metrics.density/2);

        RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params2.addRule(RelativeLayout.ALIGN_PARENT_TOP);


        headerView = new TextView(Map.this);
        headerView.setTextSize(17);
        headerView.setTextColor(Color.parseColor("#eeeeee"));
        headerView.setPadding(padding, padding, padding, padding);
        // #55 alpha gives a semi-transparent black band behind the text.
        headerView.setBackgroundColor(Color.parseColor("#55000000"));
        headerView.setLayoutParams(params2);

        map.addView(headerView, params2);
    }


    /**
     * Returns a new ARGB_4444 bitmap of the same size, recolored by exact RGB match; the source
     * alpha is ignored.
     */
    static Bitmap gray(Bitmap src) {

        int width = src.getWidth();
        int height = src.getHeight();

        Bitmap bmOut = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_4444);

        for (int i=0; i<width; i++)
            for (int j=0; j<height; j++) {

                int pixel = src.getPixel(i, j);

                int R = Color.red(pixel);
                int G = Color.green(pixel);
                int B = Color.blue(pixel);

                // (190,181,181) becomes light gray at alpha 88, pure white becomes fully
                // transparent, and every other color becomes the same gray at alpha 112. A pixel
                // off by one in any channel falls into the last case.
                if ((R==190)&&(G==181)&&(B==181)) bmOut.setPixel(i, j, Color.argb(88, 238, 238, 238));
                else if ((R==255)&&(G==255)&&(B==255)) bmOut.setPixel(i, j, Color.argb(0, 0, 0, 0));
                else bmOut.setPixel(i, j, Color.argb(112, 238, 238, 238));

            }

        return bmOut;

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
                // A blocking call, made on this background thread.
                final String output = request(urlStr);

                handler.post(new Runnable(){

                    @Override
                    public void run() {
                        try
                        {
                            // Every occurrence of the asset text is removed before load() splits
                            // the response.
                            String receivedText = output.replace(empty, "");
                            load(receivedText);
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
                    // Connect timeout of 10 seconds.
                    conn.setConnectTimeout(10000);
                    conn.setRequestMethod("GET");
                    conn.setDoInput(true);
                    conn.setDoOutput(true);

                    int resCode = conn.getResponseCode();
                    // The body is read only on HTTP 200; any other code returns an empty string.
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
                // On an exception, whatever text was appended so far is returned.
                Log.e("SampleHTTP", "Exception in processing response.", ex);
                ex.printStackTrace();
            }

            return output.toString();
        }

    }

}
