package com.elvator.gamecenter.utils;

import android.content.Context;

/**
 * The Google advertising id, through Play services' own client. Blocks: call it off the main
 * thread. Throws when Play services is missing.
 */
public class AdvertisingIdClient {
    public static String getGoogleAdId(Context context) throws Exception {
        com.google.android.gms.ads.identifier.AdvertisingIdClient.Info info =
                com.google.android.gms.ads.identifier.AdvertisingIdClient.getAdvertisingIdInfo(context);
        return info.isLimitAdTrackingEnabled() ? "" : info.getId();
    }
}
