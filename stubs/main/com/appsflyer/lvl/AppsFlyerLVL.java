/*
 * Stand-in for AppsFlyer's optional license-verification add-on (com.appsflyer:lvl, served by no
 * registry), which the AppsFlyer SDK calls when it logs events. As a licence check it always
 * refuses: the listener gets onLvlFailure.
 */
package com.appsflyer.lvl;

import android.content.Context;

public class AppsFlyerLVL {

    public interface resultListener {
        void onLvlResult(String signedData, String signature);

        void onLvlFailure(Exception e);
    }

    public static void checkLicense(long nonce, Context context, resultListener listener) {
        listener.onLvlFailure(new Exception("no license verification here"));
    }
}
