// Stand-in for Firebase Analytics, which no registry here serves: the app only asks for its
// instance and logs nothing, so this keeps one per process and does no work.
package com.google.firebase.analytics;

import android.content.Context;

public final class FirebaseAnalytics {

    private static FirebaseAnalytics instance;

    public static synchronized FirebaseAnalytics getInstance(Context context) {
        if (instance == null) instance = new FirebaseAnalytics();
        return instance;
    }
}
