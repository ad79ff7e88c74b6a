/*
 * Forwards debug, info and warning messages to android.util.Log under the fixed tag PayMentSDK,
 * but only while the static DEBUG flag is set; it starts true, and setDebug changes it for every
 * later call in the process.
 */
package com.elvator.gamecenter.payment;

import android.util.Log;

public class Logger {
    private static boolean DEBUG = true;
    private static final String tag = "PayMentSDK";

    public static void d(String msg){
        if (DEBUG) {
            Log.d(tag, msg);
        }
    }

    public static void i(String msg){
        if (DEBUG) {
            Log.i(tag, msg);
        }
    }

    public static void setDebug(boolean debug) {
        DEBUG = debug;
    }

    public static void w(String msg){
        if (DEBUG) {
            Log.w(tag, msg);
        }
    }
}
