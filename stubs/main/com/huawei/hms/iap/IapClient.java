/*
 * Stand-in for Huawei's in-app purchases (HMS IAP), which no registry serves here. It answers the
 * products it is asked about (no price known) and every purchase unpaid (cancelled).
 */
package com.huawei.hms.iap;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public final class IapClient {
    public static final int PRICE_TYPE_IN_APP = 0;
    public static final int PRICE_TYPE_SUBS = 2;

    public static final class ProductInfo {
        public String productId;
        public int priceType;
        public String price = "";
        public long microsPrice;
        public String currency = "";
        public String productName;
    }

    public interface ProductCallback {
        void onResult(List<ProductInfo> products);
    }

    /** resultCode as an activity result; purchaseData/signature are null when unpaid */
    public interface PurchaseCallback {
        void onResult(int resultCode, String purchaseData, String signature);
    }

    private final Handler handler = new Handler(Looper.getMainLooper());

    public IapClient(Activity activity) {
    }

    public void obtainProductInfo(int priceType, List<String> productIds, ProductCallback callback) {
        List<ProductInfo> list = new ArrayList<>();
        for (String id : productIds) {
            ProductInfo info = new ProductInfo();
            info.productId = id;
            info.productName = id;
            info.priceType = priceType;
            list.add(info);
        }
        handler.post(() -> callback.onResult(list));
    }

    public void purchase(int priceType, String productId, String developerPayload, PurchaseCallback callback) {
        handler.post(() -> callback.onResult(Activity.RESULT_CANCELED, null, null));
    }
}
