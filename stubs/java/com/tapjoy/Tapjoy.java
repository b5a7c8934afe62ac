/*
 * Stand-in for the Tapjoy SDK, whose servers can't be reached here: connect succeeds for a
 * non-empty app id, and a completed action is written to the log (tag Tapjoy) once connected.
 */
package com.tapjoy;

import android.content.Context;
import android.util.Log;

import java.util.Hashtable;

public class Tapjoy {
    private static boolean sConnected = false;
    private static boolean sDebug = false;

    public static boolean connect(Context context, String appId, Hashtable<String, ?> flags,
            TJConnectListener listener) {
        // Calls the listener before returning, while Tapjoy calls back once its servers answer;
        // flags are ignored.
        sConnected = appId != null && !appId.isEmpty();
        if (sConnected) {
            listener.onConnectSuccess();
        } else {
            listener.onConnectFailure();
        }
        return sConnected;
    }

    public static void setDebugEnabled(boolean enabled) {
        sDebug = enabled;
    }

    public static void actionComplete(String actionId) {
        if (sConnected) {
            Log.i("Tapjoy", "actionComplete " + actionId);
        } else if (sDebug) {
            Log.w("Tapjoy", "actionComplete " + actionId + " before connect");
        }
    }
}
