/*
 * Gathers device and app facts into a DeviceInfo block: model, OS release, Android ID, app version
 * name, the first locale's language and country, and available and total memory. getDevice reads
 * them through the application held by GameCenterSDK, so that application must be set first. It
 * adds the ad id and star device id only once SDK params exist. getDeviceId and getVersionName
 * fall back to "" when the platform gives nothing.
 */
package com.elvator.gamecenter.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Build;
import android.provider.Settings;

import com.elvator.gamecenter.GameCenterSDK;
import com.elvator.gamecenter.domain.SDKParams;
import com.elvator.gamecenter.domain.request.DeviceInfo;

import java.util.Locale;

public class DeviceUtils {

    /**
     * The device block every request carries, read from the application the SDK was attached to.
     */
    public static DeviceInfo getDevice() {
        Context context = GameCenterSDK.getInstance().getApplication();
        DeviceInfo info = new DeviceInfo();
        info.setDevice_type(getDeviceModel());
        info.setOs("ANDROID");
        info.setOs_version(Build.VERSION.RELEASE);
        info.setDevice_id(getDeviceId(context));
        info.setApp_version(getVersionName(context));
        info.setDevice_language(getDeviceLanguage(context));
        info.setDevice_country(getDeviceCountry(context));
        // MemoryInfo reports availMem and totalMem in bytes; they are sent as decimal text.
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
        am.getMemoryInfo(memoryInfo);
        info.setAvailable_memory(String.valueOf(memoryInfo.availMem));
        info.setDevice_memory(String.valueOf(memoryInfo.totalMem));
        SDKParams params = GameCenterSDK.getInstance().getSdkParams();
        // Before SDK params are set, the ad id and star device id stay unset in the block.
        if (params != null) {
            info.setAd_id(params.getAdID());
            info.setStar_device_id(params.getStar_device_id());
        }
        return info;
    }

    public static String getDeviceId(Context context) {
        // getString can return null; mapping it to "" keeps the request field non-null.
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return id == null ? "" : id;
    }

    public static String getDeviceCountry(Context context) {
        // Uses the first locale in the configuration's list, index 0, which is the
        // highest-priority one.
        return context.getResources().getConfiguration().getLocales().get(0).getCountry();
    }

    public static String getDeviceLanguage(Context context) {
        Locale locale = context.getResources().getConfiguration().getLocales().get(0);
        return locale.getLanguage();
    }

    public static String getVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (Exception e) {
            return "";
        }
    }

    public static String getDeviceModel() {
        return Build.MODEL;
    }

    public static String getDeviceManuf() {
        return Build.MANUFACTURER;
    }
}
