/*
 * Shows one page of a bundled HTML workbook in a WebView, with a title bar, page-turn buttons,
 * zoom buttons and a lesson picker. The current page key and lesson number live in pageKey and n,
 * which are stored in the "a" preferences. onCreateView restores them, and next, prev and the
 * picker change them. Each change goes through loading, which rebuilds the page from an asset,
 * writes it to acim.htm in app storage and shows it about 100 ms later. loading then calls entitle
 * to rebuild the title and sync to report the lesson number when a network is up. head and lessons
 * fill fields that the first loading and the picker consume, so they run first.
 */
package com.example.peace.myapplication;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Timer;
import java.util.TimerTask;

/**
 * A Fragment whose state is held in the fields below; next, prev and the picker each finish with
 * loading and then save, so the WebView, the title and the stored position move together.
 */
public class Fragment1 extends Fragment {
    /**
     * Copied from Workbook3E's static fields once, when the instance is constructed, so later
     * changes to those statics are not seen here; id goes into the sync request and userName is
     * the fallback nickname.
     */
    String id= Workbook3E.id;
    String userName= Workbook3E.userName;

    /**
     * Key of the current page, such as "Wb-Introduction", "WKBK-L12" or "WKBK-Rev1"; the asset
     * name is this key plus ".php.html", e.g. "WKBK-L12.php.html".
     */
    String pageKey;
    /**
     * Lesson number as text, static so the Adapter and other instances share it. Only keys of the
     * form "WKBK-L" plus digits change it, so on other pages it keeps the number of the last
     * lesson shown, and entitle, the picker and sync use that.
     */
    public static String n;
    String title;
    String style;
    String text;
    String[] lesson;
    String nickname;
    String url;

    /**
     * Numeric lesson value, rewritten by loading, entitle, next and prev, and also by
     * Adapter.getView, which stores n minus one here.
     */
    int number;
    ViewGroup root;
    /**
     * WebView text zoom in percent, read from the "zoom" preference (default 100) and kept between
     * 50 and 200 by the zoom buttons.
     */
    int textZoom;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        ViewGroup root=(ViewGroup)inflater.inflate(R.layout.fragment1,container,false);
        // The field copy lets the button handlers, loading and the delayed load in turnon find
        // views after this method returns.
        this.root=root;

        // The "a" preferences hold the position: "nn" is the page key (a first launch opens
        // "Wb-Introduction"), "n" is the lesson number text and "zoom" is the text zoom.
        SharedPreferences prefs=getActivity().getSharedPreferences("a", Context.MODE_PRIVATE);
        pageKey=prefs.getString("nn","Wb-Introduction");
        n=prefs.getString("n","1");
        textZoom=prefs.getInt("zoom",100);

        WebView wv=root.findViewById(R.id.webView);
        wv.getSettings().setAllowFileAccess(true);
        wv.getSettings().setJavaScriptEnabled(true);
        wv.setWebViewClient(new WebViewClient());
        wv.getSettings().setTextZoom(textZoom);
        // Any touch on the page hides the menu panel opened by bb0; returning false leaves the
        // event to the WebView, so scrolling and links still work.
        wv.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                RelativeLayout rl=root.findViewById(R.id.menu);
                rl.setVisibility(View.INVISIBLE);
                return false;
            }
        });

        // head must run before loading, which embeds style into every page, and lessons must run
        // before finding, whose Adapter captures the lesson array.
        head();
        lessons();

        SharedPreferences sp=getActivity().getSharedPreferences("e",Context.MODE_PRIVATE);
        nickname=sp.getString("nick",userName);

        url=pageKey+".php.html";
        loading(url);
        buttonset();

        return root;
    }

    /**
     * Wires the six image buttons to menu, next, prev, finding and the two zoom steps; it looks
     * the views up in root, so it runs after root is set.
     */
    public void buttonset(){
        ImageButton bb0 = root.findViewById(R.id.imageButton0);
        ImageButton bb5 = root.findViewById(R.id.imageButton5);
        ImageButton bb4 = root.findViewById(R.id.imageButton4);
        ImageButton bb3 = root.findViewById(R.id.imageButton3);
        ImageButton bb1 = root.findViewById(R.id.imageButton1);
        ImageButton bb2 = root.findViewById(R.id.imageButton2);

        // 메뉴 버튼
        bb0.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                menu();
            }
        });

        // 다음페이지 버튼
        bb5.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                next();
            }
        });

        // 이전페이지 버튼
        bb4.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                prev();
            }
        });

        // 레슨 검색 버튼
        bb3.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                finding();
            }
        });

        // 글자 축소 버튼
        bb1.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                WebView wv=root.findViewById(R.id.webView);

                // Zoom changes in steps of 5 and only while above 50, so from the default 100 ten
                // taps reach 50 and further taps change nothing; each new value is saved under
                // "zoom" for the next onCreateView.
                if(textZoom>50) {
                    textZoom=textZoom-5;
                    wv.getSettings().setTextZoom(textZoom);
                    SharedPreferences sp= getActivity().getSharedPreferences("a", Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor = sp.edit();
                    editor.putInt("zoom", textZoom);
                    editor.commit();
                }

                // The toast reads the zoom back from the WebView, so it shows the current value
                // even when the limit blocked the change.
                String text=Integer.toString(wv.getSettings().getTextZoom())+"%";
                showToast(getActivity(),text);
            }
        });
        // 글자 확대 버튼
        bb2.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                WebView wv=root.findViewById(R.id.webView);

                // Mirror of the shrink button: steps of 5 only while below 200, so from 100 twenty
                // taps reach 200.
                if(textZoom<200){
                    textZoom=textZoom+5;
                    wv.getSettings().setTextZoom(textZoom);
                    SharedPreferences sp= getActivity().getSharedPreferences("a", Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor = sp.edit();
                    editor.putInt("zoom", textZoom);
                    editor.commit();
                }

                String text=Integer.toString(wv.getSettings().getTextZoom())+"%";
                showToast(getActivity(),text);
            }
        });
    }


    /**
     * The last toast shown by any instance, kept static so that a new message can cancel the one
     * still on screen.
     */
    private static Toast sToast;

    /**
     * Cancelling first makes quick repeated taps replace the percentage instead of queueing one
     * toast per tap; the application context is used because the toast outlives the call in a
     * static field.
     */
    public static void showToast(Context context, String str){

        if(sToast != null) sToast.cancel();
        sToast = Toast.makeText(context.getApplicationContext(), str, Toast.LENGTH_SHORT);
        sToast.show();

    }

    /**
     * Reads the whole style.txt asset into style, which loading places between <html> and <body>
     * of every page; on an IOException only a log entry is written and style keeps its previous
     * value.
     */
    public void head(){
        try{
            InputStream is=getResources().getAssets().open("style.txt");
            int f = is.available();
            byte[] bs = new byte[f];
            is.read(bs);
            is.close();
            style=new String(bs);
        }catch (IOException e){
            Log.e("AssetDemo","read file from Asset",e);
        }
    }

    /**
     * Rebuilds the page for the asset named url and shows it, then updates n and number, the title
     * and the server. The HTML kept is the part inside the content div, with style prepended and
     * closing tags appended, and the result stays in text for entitle to read.
     */
    public void loading(String url){
        try{
            InputStream is=getResources().getAssets().open(url);
            int f = is.available();
            byte[] bs = new byte[f];
            is.read(bs);
            is.close();
            text=new String(bs);

            // html -----------------------------------------------------------------
            String[] html=text.split("<div id=\"content\">");
            text="<html>"+style+"<body>"+"<div id=\"HStyle0\">"+html[1];
            html=text.split("</div><!--content-->");
            text=html[0];
            text=text+"</div><!--content--></body></html>";

            // 텍스트 변환
            text=text.replace("margin-left:0.0pt","margin-left:7.0pt");
            text=text.replace("margin-right:0.0pt","margin-right:7.0pt");
            text= text.replace("font-size:10.0pt","font-size:13.0pt");
            text= text.replace("text-align:justify","text-align:left");
            text= text.replace("\"bold\"","bold");
            text= text.replace("<h2>","<h3>");
            text= text.replace("</h2>","</h3>");
            text= text.replace("<h1>","<h3>");
            text= text.replace("</h1>","</h3>");
            text= text.replace("L e s s o n","Lesson");
            // Non-breaking space entities and CRLF line breaks become plain spaces before the runs
            // of spaces are collapsed.
            text= text.replace("&nbsp;"," ");
            text= text.replace("\r\n"," ");
            // Each pass replaces non-overlapping pairs of spaces, halving a run: 8 spaces become
            // 4, then 2, then 1, so runs of up to 8 end as one space, while a run of 9 ends as 2
            // (9, 5, 3, 2).
            text= text.replace("  "," ");
            text= text.replace("  "," ");
            text= text.replace("  "," ");

            // The page is written to acim.htm in the app's files directory, replacing the previous
            // page, and turnon shows it from there.
            String baseUrl = getActivity().getApplication().getFilesDir().getAbsoluteFile().getAbsolutePath();
            String path = baseUrl + "/acim.htm";

            try {
                FileOutputStream output = new FileOutputStream(path);
                output.write(text.getBytes());
                output.close();
                // intent로 안드로이드 media scanner 실행
                Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                // 파일의 절대경로를 앞에 file:// 을 붙여서 스캔하도록 전달
                intent.setData(Uri.parse("file://" + path));
                getActivity().sendBroadcast(intent);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }


            WebView wv = root.findViewById(R.id.webView);
            wv.loadUrl("");
            // The file is loaded in turnon about 100 ms later, on the main thread.
            turnon();

        }catch (IOException e){
            Log.e("AssetDemo","read file from Asset",e);
        }

        try{ // 레슨번호 가져오기

            // Only keys starting with "WKBK-L" update n and number: "WKBK-L12" gives n "12" and
            // number 12. Other keys such as "WKBK-Rev1" keep the previous n, and any exception
            // here is ignored.
            String select = pageKey.substring(0, 6);
            if (select.equals("WKBK-L")) {
                n = pageKey.replace("WKBK-L", "");
                number = Integer.parseInt(n);
            }
        }catch(Exception e){
        }

        // entitle reads both text and n, so it runs after both are updated; sync then sends n.
        entitle();
        sync();
    }

    /**
     * Schedules a one-shot load of acim.htm into the page WebView 100 ms later. The TimerTask runs
     * on the Timer's background thread, so it posts to a Handler created here on the calling main
     * thread, where the WebView call is made.
     */
    public void turnon(){ // 로컬파일 읽어오기

        final Handler handler = new Handler(); // UI Thread (Main Thread) 의 Handler

        TimerTask task = new TimerTask() {
            @Override
            public void run() {

                handler.post(new Runnable() { // Runnable 을 Handler에 넘겨서 메인 스레드에서 처리하도록 함

                    @Override
                    public void run() {

                        if (getActivity() == null) return; // the screen has gone meanwhile
                        String baseUrl = getActivity().getApplication().getFilesDir().getAbsoluteFile().getAbsolutePath();
                        String path = baseUrl + "/acim.htm";

                        WebView wv = root.findViewById(R.id.webView);
                        wv.loadUrl("file://" + path);

                    }

                });

            }

        };

        // A daemon timer, so a pending task does not keep the process alive; a new Timer is
        // created on each call.
        Timer timer = new Timer(true);

        timer.schedule(task, 100);

    }

    /**
     * Builds the title bar text from the first <h3> in text, which is the first heading because
     * loading turns h1 and h2 into h3. Any failure, such as a page without <h3> or a non-numeric
     * n, is caught and leaves the title bar unchanged.
     */
    public void entitle(){
        try {
            String temp2 = text.split("<h3>")[1];
            String[] temp = temp2.split("</h3>");
            title = temp[0];

            // <br/> -> <br>
            title = title.replace("<br/>", "<br>");
            // Both forms of line break become spaces, so after this the only <br> in title is the
            // one added after the lesson number below.
            title = title.replace("<br>", " ");

            title = title.replace("Lesson", "<font color=#ffff00>Lesson</font>");
            // Every occurrence of the text n is wrapped in yellow with a break after it; for a
            // heading "Lesson 12 ..." with n "12", the number is highlighted and the rest of the
            // title moves to the next line.
            title = title.replace(n, "<font color=#ffff00>" + n + "<br></font>");
            number = Integer.parseInt(n);

            // For lessons 51-60, 81-90, 111-120 and 171-180 that added break is removed again, so
            // the title stays on one line.
            if(51<=number && number<=60){
                title = title.replace("<br>", "");
            }
            if(81<=number && number<=90){
                title = title.replace("<br>", "");
            }
            if(111<=number && number<=120){
                title = title.replace("<br>", "");
            }
            if(171<=number && number<=180){
                title = title.replace("<br>", "");
            }


            // These two pages show the heading text unchanged, with its original <br> tags.
            if (pageKey.equals("WKBK-IF361")){
                title = temp[0];
            }
            if (pageKey.equals("WKBK-I181")){
                title = temp[0];
            }

            TextView tv = root.findViewById(R.id.title);
            tv.setText(Html.fromHtml(title));
        }catch(Exception e){
        }
    }

    public void menu(){
        // Shows the menu panel; any touch on the WebView hides it again.
        RelativeLayout rl=root.findViewById(R.id.menu);
        rl.setVisibility(View.VISIBLE);
    }

    public void save(){
        // Stores pageKey and n under the keys onCreateView reads; commit writes synchronously, so
        // the stored position is updated before this returns.
        SharedPreferences sp= getActivity().getSharedPreferences("a", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString("nn",pageKey);
        editor.putString("n",n);
        editor.commit();
    }

    public void lessons(){
        // Fills lesson with 365 labels, index i holding "Lesson " plus i+1, so lesson[0] is
        // "Lesson 1" and lesson[364] is "Lesson 365"; the picker lists them in this order.
        lesson=new String[365];
        for(int i=0; i<=364; i++){
            lesson[i]="Lesson "+Integer.toString(i+1);
        }
    }

    /**
     * Opens a dialog listing all 365 lessons; picking one loads that lesson, steps back for
     * certain lesson numbers, saves the position and closes the dialog.
     */
    public void finding(){
        // 검색
        LayoutInflater inflater = LayoutInflater.from(getContext());
        final View dialogLayout = inflater.inflate(R.layout.expand, null);
        final ListView listView = dialogLayout.findViewById(R.id.listView2);
        Adapter adapter = new Adapter();
        listView.setAdapter(adapter);
        // Scrolls the list so that the lesson before the current one sits at the top; for n "10",
        // position 8 (Lesson 9) comes first and Lesson 10 second.
        listView.setSelection(Integer.parseInt(n)-2);
        AlertDialog.Builder adialog = new AlertDialog.Builder(getContext(), AlertDialog.THEME_HOLO_LIGHT);
        adialog.setTitle("\u2605")
                .setView(dialogLayout)
                .setPositiveButton("Close", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface postDialog, int which) {
                    }
                })
                .create();
        // The item listener is attached after show because it needs popup to dismiss the dialog.
        final AlertDialog popup=adialog.show();

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener(){
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l){
                // List position i is lesson i+1, matching the lesson array.
                int picked=i+1;
                n=Integer.toString(picked);
                pageKey="WKBK-L"+n;

                url=pageKey+".php.html";
                loading(url);
                // For these lessons prev runs once after loading, so the page shown is the one
                // before the lesson in the next/prev sequence. Picking 51 loads WKBK-L51 and then
                // WKBK-Rev1, picking 1 ends on Wb-Introduction and picking 361 ends on WKBK-IF361.
                if(picked==1||picked==51||picked==81||picked==111||picked==141||picked==171||picked==181||picked==201||picked==231||picked==241||picked==251||picked==261||picked==271||picked==281||picked==291||picked==301||picked==311||picked==321||picked==331||picked==341||picked==351||picked==361){
                    prev();
                }
                // Two steps back, from WKBK-L221 to WKBK-ST221 and then to WKBK-IP2, so picking
                // 221 shows WKBK-IP2.
                if(picked==221){
                    prev();
                    prev();
                }

                // prev already saves when it runs; this call also covers picks with no step back.
                save();
                popup.dismiss();
            }
        });
    }

    /**
     * List adapter over the lesson array that exists when the adapter is built, using layout
     * custom6 for each row. A row is bold when its lesson number is in the set finding steps back
     * for, or is 221 or 365, and the current lesson's row is also coloured.
     */
    class Adapter extends BaseAdapter{
        // 7. 리스트 아이템을 화면에 보여주기 위해서는 뷰를 통해서 보여줘야 한다. 아답터와 뷰를 연결해 주는 것이 바로 getView 메서드. getView는 뷰가 화면에 나올 때 마다 호출

        String[] items = lesson;

        // 2. 리스트 아이템의 개수 반환
        @Override
        public int getCount(){return items.length;}
        // 3. i번째 아이템의 객체 반환
        @Override
        public Object getItem(int i){return items[i];}
        // 4. i번째 아이템의 id 반환
        @Override
        public long getItemId(int i){return i;}
        // 5. i번째 아이템의 뷰 생성
        @Override
        public View getView(int i, View view, ViewGroup parent){
            Context context = parent.getContext();
            String text = items[i].trim();

            // 6. 인플레이터 객체로 뷰 객체를 만든다.
            LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            final View newitem = inflater.inflate(R.layout.custom6, parent, false);

            // 8. custom6.xml로부터 뷰 위젯에 대한 참조를 획득
            TextView textView = newitem.findViewById(R.id.white);
            int z=i+1;
            if(z==1||z==51||z==81||z==111||z==141||z==171||z==181||z==201||z==231||z==241||z==251||z==261||z==271||z==281||z==291||z==301||z==311||z==321||z==331||z==341||z==351||z==361|| z==365){
                textView.setTypeface(Typeface.DEFAULT_BOLD);
            }
            if(z==221){
                textView.setTypeface(Typeface.DEFAULT_BOLD);
            }

            // Being an inner class, this writes the fragment's number field, setting it to the
            // zero-based position of the current lesson; for n "10" the row at position 9 (Lesson
            // 10) gets the blue colour.
            number = Integer.parseInt(n)-1;

            if (i == number) {
                textView.setTextColor(Color.parseColor("#0099cc"));
                textView.setTypeface(Typeface.DEFAULT_BOLD);
            }

            // 9. 위젯에 데이터 반영
            textView.setText(text);
            return newitem;
        }
    }

    // 다음페이지 버튼
    public void next(){
        // Advances pageKey one step along the page sequence. Lesson keys step by one, except at
        // the listed boundaries, where a non-lesson page sits between two lessons, e.g. WKBK-L50,
        // then WKBK-Rev1, then WKBK-L51. WKBK-Ep is the last page and maps to itself.
        if(pageKey.equals("Wb-Introduction")){
            pageKey="WKBK-L1";} // 시작->L1
        else if(pageKey.equals("WKBK-L50")){
            pageKey="WKBK-Rev1";} // L50->Rev1
        else if (pageKey.equals("WKBK-Rev1")) {
            pageKey = "WKBK-L51";
        } // Rev1->L51
        else if(pageKey.equals("WKBK-L80")){
            pageKey="WKBK-Rev2";} // L80->Rev2
        else if (pageKey.equals("WKBK-Rev2")) {
            pageKey = "WKBK-L81";
        } // Rev2->L81
        else if(pageKey.equals("WKBK-L110")){
            pageKey="WKBK-Rev3";} // L110->Rev3
        else if (pageKey.equals("WKBK-Rev3")) {
            pageKey = "WKBK-L111";
        } // Rev3->L111
        else if(pageKey.equals("WKBK-L140")){
            pageKey="WKBK-Rev4";} // L140->Rev4
        else if (pageKey.equals("WKBK-Rev4")) {
            pageKey = "WKBK-L141";
        } // Rev4->L141
        else if(pageKey.equals("WKBK-L170")){
            pageKey="WKBK-Rev5";} // L170->Rev5
        else if (pageKey.equals("WKBK-Rev5")) {
            pageKey = "WKBK-L171";
        } // Rev5->L171
        else if(pageKey.equals("WKBK-L180")){
            pageKey="WKBK-I181";} // L180->I181
        else if (pageKey.equals("WKBK-I181")) {
            pageKey = "WKBK-L181";
        } // I181->L181
        else if(pageKey.equals("WKBK-L200")){
            pageKey="WKBK-Rev6";} // L200->Rev6
        else if (pageKey.equals("WKBK-Rev6")) {
            pageKey = "WKBK-L201";
        } // Rev6->L201
        else if(pageKey.equals("WKBK-L220")){
            pageKey="WKBK-IP2";} // L220->IP2
        else if (pageKey.equals("WKBK-IP2")) {
            pageKey = "WKBK-ST221";
        } // IP2->ST221
        else if (pageKey.equals("WKBK-ST221")) {
            pageKey = "WKBK-L221";
        } // ST221->L221
        else if(pageKey.equals("WKBK-L230")){
            pageKey="WKBK-ST231";} // L230->ST231
        else if (pageKey.equals("WKBK-ST231")) {
            pageKey = "WKBK-L231";
        } // ST231->L231
        else if(pageKey.equals("WKBK-L240")){
            pageKey="WKBK-ST241";} // L240->ST241
        else if (pageKey.equals("WKBK-ST241")) {
            pageKey = "WKBK-L241";
        } // ST241->L241
        else if(pageKey.equals("WKBK-L250")){
            pageKey="WKBK-ST251";} // L250->ST251
        else if (pageKey.equals("WKBK-ST251")) {
            pageKey = "WKBK-L251";
        } // ST251->L251
        else if(pageKey.equals("WKBK-L260")){
            pageKey="WKBK-ST261";} // L260->ST261
        else if (pageKey.equals("WKBK-ST261")) {
            pageKey = "WKBK-L261";
        } // ST261->L261
        else if(pageKey.equals("WKBK-L270")){
            pageKey="WKBK-ST271";} // L270->ST271
        else if (pageKey.equals("WKBK-ST271")) {
            pageKey = "WKBK-L271";
        } // ST271->L271
        else if(pageKey.equals("WKBK-L280")){
            pageKey="WKBK-ST281";} // L280->ST281
        else if (pageKey.equals("WKBK-ST281")) {
            pageKey = "WKBK-L281";
        } // ST281->L281
        else if(pageKey.equals("WKBK-L290")){
            pageKey="WKBK-ST291";} // L290->ST291
        else if (pageKey.equals("WKBK-ST291")) {
            pageKey = "WKBK-L291";
        } // ST291->L291
        else if(pageKey.equals("WKBK-L300")){
            pageKey="WKBK-ST301";} // L300->ST301
        else if (pageKey.equals("WKBK-ST301")) {
            pageKey = "WKBK-L301";
        } // ST301->L301
        else if(pageKey.equals("WKBK-L310")){
            pageKey="WKBK-ST311";} // L310->ST311
        else if (pageKey.equals("WKBK-ST311")) {
            pageKey = "WKBK-L311";
        } // ST311->L311
        else if(pageKey.equals("WKBK-L320")){
            pageKey="WKBK-ST321";} // L320->ST321
        else if (pageKey.equals("WKBK-ST321")) {
            pageKey = "WKBK-L321";
        } // ST321->L321
        else if(pageKey.equals("WKBK-L330")){
            pageKey="WKBK-ST331";} // L330->ST331
        else if (pageKey.equals("WKBK-ST331")) {
            pageKey = "WKBK-L331";
        } // ST331->L331
        else if(pageKey.equals("WKBK-L340")){
            pageKey="WKBK-ST341";} // L340->ST341
        else if (pageKey.equals("WKBK-ST341")) {
            pageKey = "WKBK-L341";
        } // ST341->L341
        else if(pageKey.equals("WKBK-L350")){
            pageKey="WKBK-ST351";} // L350->ST351
        else if (pageKey.equals("WKBK-ST351")) {
            pageKey = "WKBK-L351";
        } // ST351->L351
        else if(pageKey.equals("WKBK-L360")){
            pageKey="WKBK-IF361";} // L360->IF361
        else if (pageKey.equals("WKBK-IF361")) {
            pageKey = "WKBK-L361";
        } // IF361->L361
        else if(pageKey.equals("WKBK-L365")){pageKey="WKBK-Ep";} // L365->Ep
        else if(pageKey.equals("WKBK-Ep")){pageKey="WKBK-Ep";} // Ep

        else{
            // A key reaching this branch must be "WKBK-L" followed by digits, or parseInt throws a
            // NumberFormatException that is not caught here; "WKBK-L12" gives n "13" and pageKey
            // "WKBK-L13".
            n=pageKey.replace("WKBK-L","");
            number=Integer.parseInt(n)+1;
            n=Integer.toString(number);
            pageKey="WKBK-L"+n;}
        // Each move loads the new page and then saves it, so the stored position follows the page
        // shown.
        url=pageKey+".php.html";
        loading(url);
        save();
    }

    // 이전페이지 버튼
    public void prev(){
        // Mirrors next, step for step. Wb-Introduction is the first page and maps to itself,
        // WKBK-Ep goes back to WKBK-L365, and WKBK-IP2 sits between WKBK-L220 and WKBK-ST221.
        if(pageKey.equals("Wb-Introduction")){
            pageKey="Wb-Introduction";} // 시작->시작
        else if(pageKey.equals("WKBK-L1")){
            pageKey="Wb-Introduction";} // L1->시작
        else if(pageKey.equals("WKBK-L51")){
            pageKey="WKBK-Rev1";} // L51->Rev1
        else if (pageKey.equals("WKBK-Rev1")) {
            pageKey = "WKBK-L50";
        } // Rev1->L50
        else if(pageKey.equals("WKBK-L81")){
            pageKey="WKBK-Rev2";} // L81->Rev2
        else if (pageKey.equals("WKBK-Rev2")) {
            pageKey = "WKBK-L80";
        } // Rev2->L80
        else if(pageKey.equals("WKBK-L111")){
            pageKey="WKBK-Rev3";} // L111->Rev3
        else if (pageKey.equals("WKBK-Rev3")) {
            pageKey = "WKBK-L110";
        } // Rev3->L110
        else if(pageKey.equals("WKBK-L141")){
            pageKey="WKBK-Rev4";} // L141->Rev4
        else if (pageKey.equals("WKBK-Rev4")) {
            pageKey = "WKBK-L140";
        } // Rev4->L140
        else if(pageKey.equals("WKBK-L171")){
            pageKey="WKBK-Rev5";} // L171->Rev5
        else if (pageKey.equals("WKBK-Rev5")) {
            pageKey = "WKBK-L170";
        } // Rev5->L170
        else if(pageKey.equals("WKBK-L181")){
            pageKey="WKBK-I181";} // L181->I181
        else if (pageKey.equals("WKBK-I181")) {
            pageKey = "WKBK-L180";
        } // I181->L180
        else if(pageKey.equals("WKBK-L201")){
            pageKey="WKBK-Rev6";} // L201->Rev6
        else if (pageKey.equals("WKBK-Rev6")) {
            pageKey = "WKBK-L200";
        } // Rev6->L200
        else if(pageKey.equals("WKBK-L221")){
            pageKey="WKBK-ST221";} // L221->ST221
        else if (pageKey.equals("WKBK-ST221")) {
            pageKey = "WKBK-IP2";
        } // ST221->IP2
        else if (pageKey.equals("WKBK-IP2")) {
            pageKey = "WKBK-L220";
        } // IP2->L220
        else if(pageKey.equals("WKBK-L231")){
            pageKey="WKBK-ST231";} // L231->ST231
        else if (pageKey.equals("WKBK-ST231")) {
            pageKey = "WKBK-L230";
        } // ST231->L230
        else if(pageKey.equals("WKBK-L241")){
            pageKey="WKBK-ST241";} // L241->ST241
        else if (pageKey.equals("WKBK-ST241")) {
            pageKey = "WKBK-L240";
        } // ST241->L240
        else if(pageKey.equals("WKBK-L251")){
            pageKey="WKBK-ST251";} // L251->ST251
        else if (pageKey.equals("WKBK-ST251")) {
            pageKey = "WKBK-L250";
        } // ST251->L250
        else if(pageKey.equals("WKBK-L261")){
            pageKey="WKBK-ST261";} // L261->ST261
        else if (pageKey.equals("WKBK-ST261")) {
            pageKey = "WKBK-L260";
        } // ST261->L260
        else if(pageKey.equals("WKBK-L271")){
            pageKey="WKBK-ST271";} // L271->ST271
        else if (pageKey.equals("WKBK-ST271")) {
            pageKey = "WKBK-L270";
        } // ST271->L270
        else if(pageKey.equals("WKBK-L281")){
            pageKey="WKBK-ST281";} // L281->ST281
        else if (pageKey.equals("WKBK-ST281")) {
            pageKey = "WKBK-L280";
        } // ST281->L280
        else if(pageKey.equals("WKBK-L291")){
            pageKey="WKBK-ST291";} // L291->ST291
        else if (pageKey.equals("WKBK-ST291")) {
            pageKey = "WKBK-L290";
        } // ST291->L290
        else if(pageKey.equals("WKBK-L301")){
            pageKey="WKBK-ST301";} // L301->ST301
        else if (pageKey.equals("WKBK-ST301")) {
            pageKey = "WKBK-L300";
        } // ST301->L300
        else if(pageKey.equals("WKBK-L311")){
            pageKey="WKBK-ST311";} // L311->ST311
        else if (pageKey.equals("WKBK-ST311")) {
            pageKey = "WKBK-L310";
        } // ST311->L310
        else if(pageKey.equals("WKBK-L321")){
            pageKey="WKBK-ST321";} // L321->ST321
        else if (pageKey.equals("WKBK-ST321")) {
            pageKey = "WKBK-L320";
        } // ST321->L320
        else if(pageKey.equals("WKBK-L331")){
            pageKey="WKBK-ST331";} // L331->ST331
        else if (pageKey.equals("WKBK-ST331")) {
            pageKey = "WKBK-L330";
        } // ST331->L330
        else if(pageKey.equals("WKBK-L341")){
            pageKey="WKBK-ST341";} // L341->ST341
        else if (pageKey.equals("WKBK-ST341")) {
            pageKey = "WKBK-L340";
        } // ST341->L340
        else if(pageKey.equals("WKBK-L351")){
            pageKey="WKBK-ST351";} // L351->ST351
        else if (pageKey.equals("WKBK-ST351")) {
            pageKey = "WKBK-L350";
        } // ST351->L350
        else if(pageKey.equals("WKBK-L361")){
            pageKey="WKBK-IF361";} // L361->IF361
        else if (pageKey.equals("WKBK-IF361")) {
            pageKey = "WKBK-L360";
        } // IF361->L360
        else if(pageKey.equals("WKBK-Ep")){pageKey="WKBK-L365";} // Ep->L365

        else{
            // Same precondition as in next: "WKBK-L12" gives n "11" and pageKey "WKBK-L11".
            n=pageKey.replace("WKBK-L","");
            number=Integer.parseInt(n)-1;
            n=Integer.toString(number);
            pageKey="WKBK-L"+n;}
        url=pageKey+".php.html";
        loading(url);
        save();
    }

    /**
     * When a network is active, loads the update URL carrying id and n as query values into the
     * WebView R.id.wv, which is looked up in the activity's layout rather than in root. Without a
     * connection nothing is sent, and no retry is made.
     */
    public void sync(){
        ConnectivityManager cm =
                (ConnectivityManager)getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        // isConnectedOrConnecting also counts a connection still being set up as connected.
        boolean isConnected = activeNetwork != null && activeNetwork.isConnectedOrConnecting();

        if (isConnected){
            String url="http://workbook-sync.example/e/update.php?id="+id+"&lesson="+n;

            // webviewclient 연결
            WebView myWebView = getActivity().findViewById(R.id.wv);
            WebSettings webSettings = myWebView.getSettings();
            webSettings.setJavaScriptEnabled(true);
            myWebView.setWebViewClient(new WebViewClient());
            myWebView.loadUrl(url);
        }
    }


}
