/*
 * Shows a downloaded picture and a list of HTML lines built from msg, both only when a network
 * connection is up at creation. The image is fetched and decoded in an AsyncTask off the main
 * thread and placed into two image views in onPostExecute, while the list is built at once. click1
 * and click2 swap which of two layouts is visible, and read closes the screen.
 */
package com.example.peace.myapplication;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.io.BufferedInputStream;
import java.net.URL;
import java.net.URLConnection;

public class Today extends Activity {

    /**
     * Static inputs: msg feeds the list and url the image. Neither is assigned in this class.
     */
    public static String msg;
    public static String url;
    /**
     * Last successfully decoded image.
     */
    Bitmap bitmap;

    Adapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.today);
        getWindow().setWindowAnimations(android.R.style.Animation_Toast);

        sync();


    }



    public void sync()
    {

        ConnectivityManager manager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = manager.getActiveNetworkInfo();

        // Without a network, neither the image nor the list is loaded.
        if (networkInfo != null && networkInfo.isConnectedOrConnecting())
        {
            // Starts the download and returns at once, so the list below is built before the image
            // arrives.
            show(url);
            listactivity();

        }
    }




    public void listactivity()
    {
        ListView listView = findViewById(R.id.listView);
        adapter = new Adapter();
        listView.setAdapter(adapter);
    }



    public void show(String url)
    {
        new ImageDown().execute(url);
    }


    //비동기 thread
    private class ImageDown extends AsyncTask<String, Void, Bitmap> //첫번째 파라메터는 doInBackground(String... urls)함수의 매개변수 Type결정
    {

        public ImageDown(){
        }

        /**
         * Runs off the main thread and returns null if the connection or the decoding fails.
         */
        @Override
        protected Bitmap doInBackground(String... urls) { //백그라운드 작업

            String url_text = urls[0]; //첫번째 URL 참조
            BufferedInputStream buf = null;
            URL myFileUrl = null;
            URLConnection conn = null;
            Bitmap mBitmap = null;

            try {
                myFileUrl= new URL(url_text);

                conn = myFileUrl.openConnection();
                conn.connect();

                buf = new BufferedInputStream(conn.getInputStream());
                // decodeStream returns null when the data is not an image.
                mBitmap = BitmapFactory.decodeStream(buf);
                buf.close();

            } catch (Exception e) {
                e.printStackTrace();
            }
            return mBitmap;
        }



        /**
         * Runs on the main thread, so the image views may be changed here.
         */
        @Override
        protected void onPostExecute(Bitmap result) {

            try {
                // A null result leaves both views as they were.
                if(result != null) {
                    bitmap = result;
                    ImageView imageView = findViewById(R.id.imageView);
                    imageView.setImageBitmap(bitmap);

                    ImageView imageView2 = findViewById(R.id.imageView2);
                    // The same bitmap goes into the second view as well.
                    imageView2.setImageBitmap(bitmap);


                }
                super.onPostExecute(result);}
                catch (Exception e) {
                e.printStackTrace();}

        } //결과 출력해줄 함수
    }






    /**
     * INVISIBLE hides verti but keeps its space in the layout, and horizon is shown in its place.
     */
    public void click1(View v)
    {
        RelativeLayout verti = findViewById(R.id.verti);
        verti.setVisibility(View.INVISIBLE);

        RelativeLayout horizon = findViewById(R.id.horizon);
        horizon.setVisibility(View.VISIBLE);

    }

    /**
     * The reverse of click1: verti is shown and horizon hidden.
     */
    public void click2(View v)
    {
        RelativeLayout verti = findViewById(R.id.verti);
        verti.setVisibility(View.VISIBLE);

        RelativeLayout horizon = findViewById(R.id.horizon);
        horizon.setVisibility(View.INVISIBLE);

    }



    public void read(View v)
    {
        finish();
    }



    class Adapter extends BaseAdapter {

        /**
         * Built once when the adapter is made, one row per "\r\n"-separated piece of the
         * Fx.peace(msg) result; text without "\r\n" gives a single row.
         */
        String[] items = Fx.peace(msg).split("\r\n");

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
            // Each row is trimmed, then rendered as HTML in a new msg layout.
            String item = items[position].trim();



            LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View view = inflater.inflate(R.layout.msg, parent, false);

            TextView main = view.findViewById(R.id.white);
            main.setText(Html.fromHtml(item));


            return view;
        }
    }



}
