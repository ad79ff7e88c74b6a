/*
 * Forwards debug, info and warning text to Android's Log under one fixed tag, but only after
 * setDebug(true) switches on the shared static flag; by default every call is dropped.
 */
package com.elvator.chat.sdk.http;

import android.util.Log;

public class Logger {


    private final static String tag = "ElvaTor_GM";
    private static boolean DEBUG = false;

    public static void d(String message) {
        if (DEBUG) {
            Log.d(tag, message);
        }
    }

    public static void i(String message) {
        if (DEBUG) {
            Log.i(tag, message);
        }
    }

    public static void setDebug(boolean debug) {
        DEBUG = debug;
    }

    public static void w(String message) {
        if (DEBUG) {
            Log.w(tag, message);
        }
    }

}
