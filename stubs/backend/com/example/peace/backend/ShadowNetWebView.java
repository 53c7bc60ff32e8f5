// Stand-in for the device's WebView networking: Robolectric's WebView loads nothing, so this shadow
// keeps Robolectric's own WebView behaviour and, for an http:// URL, also sends the GET the way a
// device would (through the JVM's proxy setting, to the stand-in backend) and reads the reply.
package com.example.peace.backend;

import android.webkit.WebView;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowWebView;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

@Implements(WebView.class)
public class ShadowNetWebView extends ShadowWebView {

    @Implementation
    @Override
    protected void loadUrl(String url) {
        super.loadUrl(url);
        if (!url.startsWith("http://")) return;
        try {
            HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
            try (InputStream in = conn.getInputStream()) {
                in.readAllBytes();
            }
        } catch (java.io.IOException e) {
            e.printStackTrace();
        }
    }
}
