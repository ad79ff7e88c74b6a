/*
 * Small helpers over app-level storage and the manifest. They cover string values kept in one
 * private SharedPreferences file, a class-path probe, and reading application meta-data as text.
 */
package com.elvator.gamecenter.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

public class ElvaTorUtil {
    private static final String SP_NAME = "elvator_game_center";

    public static String getDataFromSharedPreferences(Context context, String key) {
        // A missing key reads as "", so callers cannot tell an absent key from a stored empty
        // string.
        return context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).getString(key, "");
    }

    public static void saveDataToSharedPreferences(Context context, String key, String value) {
        SharedPreferences.Editor editor = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).edit();
        editor.putString(key, value);
        // apply writes to disk in the background, and a read right afterwards still sees the new
        // value from memory.
        editor.apply();
    }

    /**
     * Whether an optional library is on the class path.
     */
    public static boolean isPresent(String className) {
        try {
            Class.forName(className);
            return true;
        } catch (Throwable e) {
            return false;
        }
    }

    /**
     * The application's meta-data value under name as text, or "" when it is absent.
     */
    public static String readMetaDataFromApplication(Context context, String name) {
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            if (info.metaData != null && info.metaData.get(name) != null) {
                // String.valueOf turns non-string entries, such as numbers the manifest stores as
                // Integer, into text.
                return String.valueOf(info.metaData.get(name));
            }
        } catch (Exception e) {
            Logger.w("readMetaData " + name + ": " + e.getMessage());
        }
        return "";
    }
}
