package com.elvator.gamecenter.utils;

import android.util.Log;

/**
 * The game-center log; DEBUG is read by the Kotlin helpers as the default of their isShow flags.
 */
public class Logger {
    public static boolean DEBUG = false;
    private static final String tag = "ElvaTorSDK";

    public static void d(String msg) {
        if (DEBUG) {
            Log.d(tag, msg);
        }
    }

    public static void i(String msg) {
        if (DEBUG) {
            Log.i(tag, msg);
        }
    }

    public static void w(String msg) {
        if (DEBUG) {
            Log.w(tag, msg);
        }
    }

    public static void setDebug(boolean debug) {
        DEBUG = debug;
    }
}
