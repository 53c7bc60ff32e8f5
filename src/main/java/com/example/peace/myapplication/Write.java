/*
 * Builds a chat-message compose screen: it loads the saved nickname and a string from the app
 * assets, then fills two percent-encoded emoji tables. From those tables it makes two rows of
 * tappable views that insert their character at the cursor of the edit text. A TextWatcher keeps
 * the send button's enabled state and colour in step with the text, and mirrors every edit into
 * the static draft `send`, so an unsent message is restored the next time the screen opens.
 * Pressing send checks connectivity, starts `HttpPostAsyncTask` to POST id, encoded nickname,
 * encoded text and a timestamp, clears the draft and finishes with RESULT_OK. `emoticon()` must
 * run before `load1()`/`load2()`, because they size their view arrays from `emo` and `emo2`.
 */
package com.example.peace.myapplication;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLDecoder;
import java.net.URLEncoder;

/**
 * 메세지를 보내는 액티비티
 */

public class Write extends Activity {
    /**
     * Copied from static fields of Workbook3E when the activity instance is created; `userName`
     * only serves as the fallback nickname.
     */
    String id = Workbook3E.id;
    String userName = Workbook3E.userName;
    String nickname;
    /**
     * Current message text, written by the click handlers and the TextWatcher, and read and
     * rewritten by the background task before encoding.
     */
    String text;
    /**
     * Set by send() just before the upload task starts, so every request carries the moment the
     * button was pressed.
     */
    String time;
    int pos;
    /**
     * Percent-encoded UTF-8 strings filled by emoticon(); an entry's index is also the id of the
     * view that shows it.
     */
    String[] emo; //이모지
    String[] emo2;//이모지
    /**
     * Every occurrence of this asset string is removed from the text before sending; it stays
     * unset if the asset cannot be read.
     */
    String empty;
    /**
     * Static so the draft outlives this activity instance; updated on every edit and reset only
     * after send() reports a connection.
     */
    public static String send = "";//보내는 메세지

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.send);
        // Preferences file "e", key "nick"; when no nickname has been saved, the userName from
        // Workbook3E is used.
        SharedPreferences setting = getSharedPreferences("e", MODE_PRIVATE);
        nickname = setting.getString("nick", userName); //저장된 닉네임을 불러옴


        emptywork(); //제거할 문자열을 불러옴
        // Must come before load1() and load2(), which read emo.length and emo2.length and would
        // fail on unfilled arrays.
        emoticon(); //이모지 선언

        load1(); //이모지
        load2(); //이모지
        load3(); //edittext, 보내기버튼
    }

    /**
     * Sizes the buffer from available() and fills it with a single read, then builds the string
     * with the platform default charset; an IOException is only logged.
     */
    public void emptywork() {
        //asset의 empty 파일 내용을 읽어 저장
        try {
            InputStream is = getAssets().open("empty");
            byte[] buffer = new byte[is.available()];
            is.read(buffer);
            is.close();
            this.empty = new String(buffer);
        } catch (IOException e) {
            Log.e("AssetDemo", "read file from Asset", e);
        }
    }

    /**
     * Creates one TextView per emo entry in linearLayout1, in array order, each showing the
     * decoded character in large text on a grey background.
     */
    public void load1() {
        //이모지 창 생성
        LinearLayout emoji = findViewById(R.id.linearLayout1);
        TextView[] views = new TextView[emo.length];
        for (int i = 0; i < views.length; i++) {
            views[i] = new TextView(this);
            views[i].setText(URLDecoder.decode(emo[i])); //이모지 열어서 보여줌
            views[i].setBackgroundColor(Color.parseColor("#eeeeee"));
            views[i].setTextSize(30);
            // The index becomes the view id so the click handler can find its own entry through
            // view.getId(); load2 reuses the same ids, but each listener indexes only its own
            // array.
            views[i].setId(i);
            emoji.addView(views[i]);
            views[i].setOnClickListener(new View.OnClickListener() { //클릭하면
                @Override
                public void onClick(View view) {
                    EditText e = findViewById(R.id.editText);
                    // Splits the text at the cursor and puts the character between the two parts,
                    // e.g. text "abc" with the cursor at 1 and a one-unit character X gives "aXbc"
                    // and a cursor at 2.
                    pos = e.getSelectionStart(); //커서의 위치를 저장하고
                    text = e.getText().toString();
                    //이전 텍스트
                    String pre = text.substring(0, pos); //클릭된 위치 왼쪽
                    //이후 텍스트
                    String next = text.substring(pos, text.length()); //클릭된 위치 오른쪽
                    //선택된 이모지
                    String ns = URLDecoder.decode(emo[view.getId()]);
                    // Replacing the whole text fires the TextWatcher from load3, which updates
                    // `send` and re-enables the button.
                    e.setText(pre + ns + next); //edittext에 보여줌
                    // ns.length() counts UTF-16 units, so a character stored as a surrogate pair
                    // advances the cursor by 2 and the cursor lands right after it.
                    e.setSelection(pos + ns.length()); //커서 이동
                }
            });
        }
    }

    /**
     * Same as load1, but builds the second row in linearLayout2 from emo2.
     */
    public void load2() {
        //이모지 창 생성
        LinearLayout emoji = findViewById(R.id.linearLayout2);
        TextView[] views = new TextView[emo2.length];
        for (int i = 0; i < views.length; i++) {
            views[i] = new TextView(this);
            views[i].setText(URLDecoder.decode(emo2[i]));
            views[i].setBackgroundColor(Color.parseColor("#eeeeee"));
            views[i].setTextSize(30);
            views[i].setId(i);
            emoji.addView(views[i]);
            views[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    EditText e = findViewById(R.id.editText);
                    pos = e.getSelectionStart(); //커서의 위치를 저장하고
                    text = e.getText().toString();
                    //이전 텍스트
                    String pre = text.substring(0, pos); //클릭된 위치 왼쪽
                    //이후 텍스트
                    String next = text.substring(pos, text.length()); //클릭된 위치 오른쪽
                    //선택된 이모지
                    String ns = URLDecoder.decode(emo2[view.getId()]);
                    e.setText(pre + ns + next); //edittext에 보여줌
                    e.setSelection(pos + ns.length()); //커서 이동
                }
            });
        }

    }

    /**
     * Restores the saved draft, sets the send button's starting state and attaches the watcher
     * that keeps both up to date.
     */
    public void load3() {
        EditText e = findViewById(R.id.editText);
        e.setText(send);
        // A local variable that hides the field; the cursor is moved to the end of the restored
        // draft, and this is skipped when the draft is empty.
        int pos = send.length();
        if (pos != 0)
            e.setSelection(pos);
        text = e.getText().toString();
        Button button = findViewById(R.id.sending);
        // Done here as well because the watcher only runs on later edits, not for the text set
        // above.
        if (text.equals("")) { //보내는 메세지의 내용이 없으면 보내기버튼 비활성화 시킴
            button.setEnabled(false);
            button.setBackgroundColor(Color.parseColor("#dddddd"));
        } else { //내용이 있으면 보내기 버튼 활성화
            button.setEnabled(true);
            button.setBackgroundColor(Color.parseColor("#33b5e5"));
        }
        e.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Reads the EditText rather than `s`; both hold the same content after the change.
                Write.this.text = e.getText().toString(); //메세지가 바뀌면 변수에 저장
                Button button = findViewById(R.id.sending);
                if (text.equals("")) { //공백이라면 보내기 버튼 비활성화
                    button.setEnabled(false);
                    button.setBackgroundColor(Color.parseColor("#dddddd"));
                } else { //공백이 아니면 보내기버튼 활성화
                    button.setEnabled(true);
                    button.setBackgroundColor(Color.parseColor("#33b5e5"));
                }
                // Runs after every change, including emoji insertions and the restore in load3, so
                // the static draft always matches the field.
                send = text; //변경된 메세지를 static변수에 저장
            }
        });
    }

    /**
     * Sends the message on a background thread; its parameters are not used and it always returns
     * null.
     */
    class HttpPostAsyncTask extends AsyncTask<String, Integer, Long> {
        @Override
        protected Long doInBackground(String... urls) {
            // Removes every occurrence of the asset string from the shared text field before
            // encoding.
            text = text.replace(empty, ""); // empty 파일의 문자열을 제거
            String sendName = "";
            String sendText = "";
            try {
                //인코딩
                sendName = URLEncoder.encode(nickname, "UTF-8");
                // After URL-encoding, each % becomes "@!!@", so the body holds no % characters;
                // for example "é" encodes to "%C3%A9" and is sent as "@!!@C3@!!@A9".
                sendName = sendName.replace("%", "@!!@"); // %를 @!!@로 치환
                sendText = URLEncoder.encode(text, "UTF-8");
                sendText = sendText.replace("%", "@!!@"); // %를 @!!@로 치환
            } catch (Exception e1) {
            }

            try {
                // The path segment comes from the static Talk.lang, so the chat language chooses
                // the endpoint.
                URL url = new URL("http://chat-server.example/" + Talk.lang + "/send.php"); //채팅의 언어에 맞는 주소로 접근
                HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                conn.setDefaultUseCaches(false);
                conn.setDoInput(true);
                conn.setDoOutput(true);
                conn.setRequestMethod("POST");
                conn.setRequestProperty("content-type", "application/x-www-form-urlencoded");

                // Form body "id=...&name=...&text=...&time=..."; id and time are appended as they
                // are, without encoding.
                StringBuffer buffer = new StringBuffer();
                buffer.append("id").append("=").append(id).append("&");
                buffer.append("name").append("=").append(sendName).append("&");
                buffer.append("text").append("=").append(sendText).append("&");
                buffer.append("time").append("=").append(time);

                OutputStreamWriter outStream = new OutputStreamWriter(conn.getOutputStream(), "UTF-8");
                PrintWriter writer = new PrintWriter(outStream);
                writer.write(buffer.toString());
                writer.flush();

                // Opening the input stream completes the request and waits for the reply, which is
                // read line by line until it ends.
                InputStreamReader tmp = new InputStreamReader(
                        conn.getInputStream(), "UTF-8");
                BufferedReader reader = new BufferedReader(tmp);
                StringBuilder builder = new StringBuilder();
                String str;
                while ((str = reader.readLine()) != null) {
                    builder.append(str + "\n");
                }

            } catch (IOException e) {
            }
            return null;
        }
    }

    /**
     * Takes a View so it can act as the button's click handler; when there is no connection it
     * returns early, keeping the draft and the screen open.
     */
    public void sending(View v) { //보내기 버튼
        if (!send()) return; //연결이 없으면 보내지 못한 메세지를 그대로 둠
        // Only the static draft is cleared; the task reads the instance field `text`, so clearing
        // here does not affect what is uploaded.
        send = ""; //보내고난 다음엔 보내지않은 메세지를 초기화
        // RESULT_OK means the upload was started, not that the server accepted it, since the task
        // runs on after finish().
        setResult(RESULT_OK, new Intent());
        finish();
    }

    public boolean send() {
        // Milliseconds since the epoch as a decimal string, taken on the UI thread before the task
        // starts.
        time = Long.toString(System.currentTimeMillis()); //현재 시간 저장

        //네트워크 연결을 확인해 HTTP 통신
        ConnectivityManager connMgr = (ConnectivityManager)
                this.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();

        // A network that is still connecting counts as available; with no active network the
        // method returns false and nothing is sent.
        if (networkInfo != null && networkInfo.isConnectedOrConnecting()) {
            new HttpPostAsyncTask().execute();
            return true;
        }
        return false;
    }

    /**
     * Fills emo with 165 and emo2 with 116 percent-encoded strings; their lengths set how many
     * views load1 and load2 create, and their order is the display order.
     */
    public void emoticon() { //이모지 선언
        emo = new String[165];
        emo[0] = "%F0%9F%98%84";
        emo[1] = "%F0%9F%98%83";
        emo[2] = "%F0%9F%98%80";
        emo[3] = "%F0%9F%98%8A";
        emo[4] = "%E2%98%BA";
        emo[5] = "%F0%9F%98%89";
        emo[6] = "%F0%9F%98%8D";
        emo[7] = "%F0%9F%98%98";
        emo[8] = "%F0%9F%98%9A";
        emo[9] = "%F0%9F%98%97";
        emo[10] = "%F0%9F%98%99";
        emo[11] = "%F0%9F%98%9C";
        emo[12] = "%F0%9F%98%9D";
        emo[13] = "%F0%9F%98%9B";
        emo[14] = "%F0%9F%98%B3";
        emo[15] = "%F0%9F%98%81";
        emo[16] = "%F0%9F%98%94";
        emo[17] = "%F0%9F%98%8C";
        emo[18] = "%F0%9F%98%92";
        emo[19] = "%F0%9F%98%9E";
        emo[20] = "%F0%9F%98%A3";
        emo[21] = "%F0%9F%98%A2";
        emo[22] = "%F0%9F%98%82";
        emo[23] = "%F0%9F%98%AD";
        emo[24] = "%F0%9F%98%AA";
        emo[25] = "%F0%9F%98%A5";
        emo[26] = "%F0%9F%98%B0";
        emo[27] = "%F0%9F%98%85";
        emo[28] = "%F0%9F%98%93";
        emo[29] = "%F0%9F%98%A9";
        emo[30] = "%F0%9F%98%AB";
        emo[31] = "%F0%9F%98%A8";
        emo[32] = "%F0%9F%98%B1";
        emo[33] = "%F0%9F%98%A0";
        emo[34] = "%F0%9F%98%A1";
        emo[35] = "%F0%9F%98%A4";
        emo[36] = "%F0%9F%98%96";
        emo[37] = "%F0%9F%98%86";
        emo[38] = "%F0%9F%98%8B";
        emo[39] = "%F0%9F%98%B7";
        emo[40] = "%F0%9F%98%8E";
        emo[41] = "%F0%9F%98%B4";
        emo[42] = "%F0%9F%98%B5";
        emo[43] = "%F0%9F%98%B2";
        emo[44] = "%F0%9F%98%9F";
        emo[45] = "%F0%9F%98%A6";
        emo[46] = "%F0%9F%98%A7";
        emo[47] = "%F0%9F%98%88";
        emo[48] = "%F0%9F%91%BF";
        emo[49] = "%F0%9F%98%AE";
        emo[50] = "%F0%9F%98%AC";
        emo[51] = "%F0%9F%98%90";
        emo[52] = "%F0%9F%98%95";
        emo[53] = "%F0%9F%98%AF";
        emo[54] = "%F0%9F%98%B6";
        emo[55] = "%F0%9F%98%87";
        emo[56] = "%F0%9F%98%8F";
        emo[57] = "%F0%9F%98%91";
        emo[58] = "%F0%9F%91%B2";
        emo[59] = "%F0%9F%91%B3";
        emo[60] = "%F0%9F%91%AE";
        emo[61] = "%F0%9F%91%B7";
        emo[62] = "%F0%9F%92%82";
        emo[63] = "%F0%9F%91%B6";
        emo[64] = "%F0%9F%91%A6";
        emo[65] = "%F0%9F%91%A7";
        emo[66] = "%F0%9F%91%A8";
        emo[67] = "%F0%9F%91%A9";
        emo[68] = "%F0%9F%91%B4";
        emo[69] = "%F0%9F%91%B5";
        emo[70] = "%F0%9F%91%B1";
        emo[71] = "%F0%9F%91%BC";
        emo[72] = "%F0%9F%91%B8";
        emo[73] = "%F0%9F%98%BA";
        emo[74] = "%F0%9F%98%B8";
        emo[75] = "%F0%9F%98%BB";
        emo[76] = "%F0%9F%98%BD";
        emo[77] = "%F0%9F%98%BC";
        emo[78] = "%F0%9F%99%80";
        emo[79] = "%F0%9F%98%BF";
        emo[80] = "%F0%9F%98%B9";
        emo[81] = "%F0%9F%98%BE";
        emo[82] = "%F0%9F%91%B9";
        emo[83] = "%F0%9F%91%BA";
        emo[84] = "%F0%9F%99%88";
        emo[85] = "%F0%9F%99%89";
        emo[86] = "%F0%9F%99%8A";
        emo[87] = "%F0%9F%92%80";
        emo[88] = "%F0%9F%91%BD";
        emo[89] = "%F0%9F%92%A9";
        emo[90] = "%F0%9F%94%A5";
        emo[91] = "%E2%9C%A8";
        emo[92] = "%F0%9F%8C%9F";
        emo[93] = "%F0%9F%92%AB";
        emo[94] = "%F0%9F%92%A5";
        emo[95] = "%F0%9F%92%A2";
        emo[96] = "%F0%9F%92%A6";
        emo[97] = "%F0%9F%92%A7";
        emo[98] = "%F0%9F%92%A4";
        emo[99] = "%F0%9F%92%A8";
        emo[100] = "%F0%9F%91%82";
        emo[101] = "%F0%9F%91%80";
        emo[102] = "%F0%9F%91%83";
        emo[103] = "%F0%9F%91%85";
        emo[104] = "%F0%9F%91%84";
        emo[105] = "%F0%9F%91%8D";
        emo[106] = "%F0%9F%91%8E";
        emo[107] = "%F0%9F%91%8C";
        emo[108] = "%F0%9F%91%8A";
        emo[109] = "%E2%9C%8A";
        emo[110] = "%E2%9C%8C";
        emo[111] = "%F0%9F%91%8B";
        emo[112] = "%E2%9C%8B";
        emo[113] = "%F0%9F%91%90";
        emo[114] = "%F0%9F%91%86";
        emo[115] = "%F0%9F%91%87";
        emo[116] = "%F0%9F%91%89";
        emo[117] = "%F0%9F%91%88";
        emo[118] = "%F0%9F%99%8C";
        emo[119] = "%F0%9F%99%8F";
        emo[120] = "%E2%98%9D";
        emo[121] = "%F0%9F%91%8F";
        emo[122] = "%F0%9F%92%AA";
        emo[123] = "%F0%9F%9A%B6";
        emo[124] = "%F0%9F%8F%83";
        emo[125] = "%F0%9F%92%83";
        emo[126] = "%F0%9F%91%AB";
        emo[127] = "%F0%9F%91%AA";
        emo[128] = "%F0%9F%91%AC";
        emo[129] = "%F0%9F%91%AD";
        emo[130] = "%F0%9F%92%8F";
        emo[131] = "%F0%9F%92%91";
        emo[132] = "%F0%9F%91%AF";
        emo[133] = "%F0%9F%99%86";
        emo[134] = "%F0%9F%99%85";
        emo[135] = "%F0%9F%92%81";
        emo[136] = "%F0%9F%99%8B";
        emo[137] = "%F0%9F%92%86";
        emo[138] = "%F0%9F%92%87";
        emo[139] = "%F0%9F%92%85";
        emo[140] = "%F0%9F%91%B0";
        emo[141] = "%F0%9F%99%8E";
        emo[142] = "%F0%9F%99%8D";
        emo[143] = "%F0%9F%99%87";
        emo[144] = "%F0%9F%92%9B";
        emo[145] = "%F0%9F%92%99";
        emo[146] = "%F0%9F%92%9C";
        emo[147] = "%F0%9F%92%9A";
        emo[148] = "%E2%9D%A4";
        emo[149] = "%F0%9F%92%94";
        emo[150] = "%F0%9F%92%97";
        emo[151] = "%F0%9F%92%93";
        emo[152] = "%F0%9F%92%95";
        emo[153] = "%F0%9F%92%96";
        emo[154] = "%F0%9F%92%9E";
        emo[155] = "%F0%9F%92%98";
        emo[156] = "%F0%9F%92%8C";
        emo[157] = "%F0%9F%92%8B";
        emo[158] = "%F0%9F%92%8D";
        emo[159] = "%F0%9F%92%8E";
        emo[160] = "%F0%9F%91%A4";
        emo[161] = "%F0%9F%91%A5";
        emo[162] = "%F0%9F%92%AC";
        emo[163] = "%F0%9F%91%A3";
        emo[164] = "%F0%9F%92%AD";

        // A second table shown in the second row; its indices restart at 0 and match the ids given
        // in load2.
        emo2 = new String[116];
        emo2[0] = "%F0%9F%90%B6";
        emo2[1] = "%F0%9F%90%BA";
        emo2[2] = "%F0%9F%90%B1";
        emo2[3] = "%F0%9F%90%AD";
        emo2[4] = "%F0%9F%90%B9";
        emo2[5] = "%F0%9F%90%B0";
        emo2[6] = "%F0%9F%90%B8";
        emo2[7] = "%F0%9F%90%AF";
        emo2[8] = "%F0%9F%90%A8";
        emo2[9] = "%F0%9F%90%BB";
        emo2[10] = "%F0%9F%90%B7";
        emo2[11] = "%F0%9F%90%BD";
        emo2[12] = "%F0%9F%90%AE";
        emo2[13] = "%F0%9F%90%97";
        emo2[14] = "%F0%9F%90%B5";
        emo2[15] = "%F0%9F%90%92";
        emo2[16] = "%F0%9F%90%B4";
        emo2[17] = "%F0%9F%90%91";
        emo2[18] = "%F0%9F%90%98";
        emo2[19] = "%F0%9F%90%BC";
        emo2[20] = "%F0%9F%90%A7";
        emo2[21] = "%F0%9F%90%A6";
        emo2[22] = "%F0%9F%90%A4";
        emo2[23] = "%F0%9F%90%A5";
        emo2[24] = "%F0%9F%90%A3";
        emo2[25] = "%F0%9F%90%94";
        emo2[26] = "%F0%9F%90%8D";
        emo2[27] = "%F0%9F%90%A2";
        emo2[28] = "%F0%9F%90%9B";
        emo2[29] = "%F0%9F%90%9D";
        emo2[30] = "%F0%9F%90%9C";
        emo2[31] = "%F0%9F%90%9E";
        emo2[32] = "%F0%9F%90%8C";
        emo2[33] = "%F0%9F%90%99";
        emo2[34] = "%F0%9F%90%9A";
        emo2[35] = "%F0%9F%90%A0";
        emo2[36] = "%F0%9F%90%9F";
        emo2[37] = "%F0%9F%90%AC";
        emo2[38] = "%F0%9F%90%B3";
        emo2[39] = "%F0%9F%90%8B";
        emo2[40] = "%F0%9F%90%84";
        emo2[41] = "%F0%9F%90%8F";
        emo2[42] = "%F0%9F%90%80";
        emo2[43] = "%F0%9F%90%83";
        emo2[44] = "%F0%9F%90%85";
        emo2[45] = "%F0%9F%90%87";
        emo2[46] = "%F0%9F%90%89";
        emo2[47] = "%F0%9F%90%8E";
        emo2[48] = "%F0%9F%90%90";
        emo2[49] = "%F0%9F%90%93";
        emo2[50] = "%F0%9F%90%95";
        emo2[51] = "%F0%9F%90%96";
        emo2[52] = "%F0%9F%90%81";
        emo2[53] = "%F0%9F%90%82";
        emo2[54] = "%F0%9F%90%B2";
        emo2[55] = "%F0%9F%90%A1";
        emo2[56] = "%F0%9F%90%8A";
        emo2[57] = "%F0%9F%90%AB";
        emo2[58] = "%F0%9F%90%AA";
        emo2[59] = "%F0%9F%90%86";
        emo2[60] = "%F0%9F%90%88";
        emo2[61] = "%F0%9F%90%A9";
        emo2[62] = "%F0%9F%90%BE";
        emo2[63] = "%F0%9F%92%90";
        emo2[64] = "%F0%9F%8C%B8";
        emo2[65] = "%F0%9F%8C%B7";
        emo2[66] = "%F0%9F%8D%80";
        emo2[67] = "%F0%9F%8C%B9";
        emo2[68] = "%F0%9F%8C%BB";
        emo2[69] = "%F0%9F%8C%BA";
        emo2[70] = "%F0%9F%8D%81";
        emo2[71] = "%F0%9F%8D%83";
        emo2[72] = "%F0%9F%8D%82";
        emo2[73] = "%F0%9F%8C%BF";
        emo2[74] = "%F0%9F%8C%BE";
        emo2[75] = "%F0%9F%8D%84";
        emo2[76] = "%F0%9F%8C%B5";
        emo2[77] = "%F0%9F%8C%B4";
        emo2[78] = "%F0%9F%8C%B2";
        emo2[79] = "%F0%9F%8C%B3";
        emo2[80] = "%F0%9F%8C%B0";
        emo2[81] = "%F0%9F%8C%B1";
        emo2[82] = "%F0%9F%8C%BC";
        emo2[83] = "%F0%9F%8C%90";
        emo2[84] = "%F0%9F%8C%9E";
        emo2[85] = "%F0%9F%8C%9D";
        emo2[86] = "%F0%9F%8C%9A";
        emo2[87] = "%F0%9F%8C%91";
        emo2[88] = "%F0%9F%8C%92";
        emo2[89] = "%F0%9F%8C%93";
        emo2[90] = "%F0%9F%8C%94";
        emo2[91] = "%F0%9F%8C%95";
        emo2[92] = "%F0%9F%8C%96";
        emo2[93] = "%F0%9F%8C%97";
        emo2[94] = "%F0%9F%8C%98";
        emo2[95] = "%F0%9F%8C%9C";
        emo2[96] = "%F0%9F%8C%9B";
        emo2[97] = "%F0%9F%8C%99";
        emo2[98] = "%F0%9F%8C%8D";
        emo2[99] = "%F0%9F%8C%8E";
        emo2[100] = "%F0%9F%8C%8F";
        emo2[101] = "%F0%9F%8C%8B";
        emo2[102] = "%F0%9F%8C%8C";
        emo2[103] = "%F0%9F%8C%A0";
        emo2[104] = "%E2%AD%90";
        emo2[105] = "%E2%98%80";
        emo2[106] = "%E2%9B%85";
        emo2[107] = "%E2%98%81";
        emo2[108] = "%E2%9A%A1";
        emo2[109] = "%E2%98%94";
        emo2[110] = "%E2%9D%84";
        emo2[111] = "%E2%9B%84";
        emo2[112] = "%F0%9F%8C%80";
        emo2[113] = "%F0%9F%8C%81";
        emo2[114] = "%F0%9F%8C%88";
        emo2[115] = "%F0%9F%8C%8A";

    }
}
