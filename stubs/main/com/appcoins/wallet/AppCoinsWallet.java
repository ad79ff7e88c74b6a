/*
 * Stand-in for the AppCoins wallet's one-step payment, which no registry serves here. It answers
 * every payment unpaid (cancelled: no transaction hash).
 */
package com.appcoins.wallet;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public final class AppCoinsWallet {

    public interface PaymentCallback {
        /** txHash is null when the payment was not made */
        void onResult(String txHash);
    }

    public static void pay(Activity activity, String paymentUrl, PaymentCallback callback) {
        new Handler(Looper.getMainLooper()).post(() -> callback.onResult(null));
    }
}
