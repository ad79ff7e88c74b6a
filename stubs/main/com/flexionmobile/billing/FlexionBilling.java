/*
 * Stand-in for Flexion's billing service, which no registry serves here. It holds no purchases:
 * every order asked about is unpaid.
 */
package com.flexionmobile.billing;

import android.os.Handler;
import android.os.Looper;

public final class FlexionBilling {

    public static final class Purchase {
        public String orderId;
        public String productId;
        public String token;
        public String originalJson;
        public String developerPayload;
    }

    public interface PurchaseCallback {
        /** purchase is null when the order is not paid */
        void onResult(Purchase purchase);
    }

    private final Handler handler = new Handler(Looper.getMainLooper());

    public void getPurchase(String orderId, PurchaseCallback callback) {
        handler.post(() -> callback.onResult(null));
    }
}
