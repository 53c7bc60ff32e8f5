/*
 * Static text helpers: one reshapes text into one sentence per line, the other tells whether a
 * millisecond time falls on today's date.
 */
package com.example.peace.myapplication;

import java.text.SimpleDateFormat;
import java.util.Date;

public class Fx {

    public static String peace(String s) {
        // E.g. "Hi.  You? Ok" becomes "Hi.\r\nYou?\r\nOk"; the three passes collapse runs of up to
        // eight spaces.
        return (s.trim()).replace("\r\n", " ").replace("  ", " ").replace("  ", " ").replace("  ", " ").replace("“", "\"").replace("”", "\"").replace(".] ", ".]\r\n").replace("!] ", "!]\r\n").replace("?] ", "?]\r\n").replace(". ", ".\r\n").replace("! ", "!\r\n").replace("? ", "?\r\n").replace(": ", ":\r\n").replace("; ", ";\r\n").replace("<br>", "\r\n");
    }

    //시간 체크, 당일 이면 1
    public static int daycheck(long time) {
        long systemTime = System.currentTimeMillis();
        // Compares year, month and day in the default time zone.
        SimpleDateFormat f = new SimpleDateFormat("yy-M-d");
        String nowday = f.format(new Date(systemTime));
        String thatday = f.format(new Date(time));

        int same;
        if (thatday.equals(nowday)) {
            same = 1;
        } else {
            same = 0;
        }

        return same;
    }

}
