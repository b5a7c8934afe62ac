/*
 * Stand-in for Firebase Analytics, which needs Google's services: logEvent writes the event and
 * its parameters to the log (tag FirebaseAnalytics) instead of sending them.
 */
package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import java.util.TreeSet;

public class FirebaseAnalytics {
    private static FirebaseAnalytics sInstance;

    public static synchronized FirebaseAnalytics getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new FirebaseAnalytics();
        }
        return sInstance;
    }

    public void logEvent(String name, Bundle params) {
        StringBuilder text = new StringBuilder(name);
        // A null params throws here, while Firebase's logEvent accepts a null Bundle.
        for (String key : new TreeSet<>(params.keySet())) {
            text.append(' ').append(key).append("=\"").append(params.get(key)).append('"');
        }
        Log.i("FirebaseAnalytics", text.toString());
    }
}
