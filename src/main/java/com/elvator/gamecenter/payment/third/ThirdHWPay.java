/*
 * Singleton that drives Huawei in-app purchases. It maps the game product to a store ID through
 * the server, reads the product info, creates a server order, and starts the purchase with the
 * server order ID. The purchase result is wrapped in an Intent and passed to onActivityResult, the
 * same entry an activity result would use. That method reports paySuccess and then submits the
 * purchase JSON for server verification. The product info of the latest successful order is kept
 * in paying, so its price can accompany verification.
 */
package com.elvator.gamecenter.payment.third;

import android.app.Activity;
import android.content.Intent;

import com.elvator.gamecenter.payment.NotifyManager;
import com.elvator.gamecenter.payment.PayMentManager;
import com.elvator.gamecenter.payment.ResponseCode;
import com.elvator.gamecenter.payment.bean.OrderDetail;
import com.elvator.gamecenter.payment.bean.PidResponse;
import com.elvator.gamecenter.payment.bean.PlatProduct;
import com.elvator.gamecenter.payment.bean.StarSkuDetail;
import com.elvator.gamecenter.payment.interfaces.OnQuerySkuListener;
import com.elvator.gamecenter.payment.interfaces.PayMentListener;
import com.huawei.hms.iap.IapClient;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 华为支付：平台商品映射 → 商品信息 → 下单 → 购买 → 验单
 */
public class ThirdHWPay {
    /**
     * onActivityResult acts only on this request code and ignores any other.
     */
    private static final int REQ_PAY = 6666;
    private static ThirdHWPay instance;

    /**
     * Created by init; every other method uses it, so init must run first.
     */
    private IapClient client;
    /** 购买中的商品信息 */
    private IapClient.ProductInfo paying;

    public static synchronized ThirdHWPay getInstance() {
        if (instance == null) instance = new ThirdHWPay();
        return instance;
    }

    public void init(Activity activity) {
        client = new IapClient(activity);
    }

    private PayMentListener listener() {
        return NotifyManager.getInstance().getListener();
    }

    public void loadSkuDetails(List<String> productIds) {
        loadDetails(false, productIds);
    }

    public void loadSubsDetails(List<String> productIds) {
        loadDetails(true, productIds);
    }

    /**
     * Each ProductInfo becomes a StarSkuDetail keyed by its store productId, with the price string
     * and micros each passed twice.
     */
    private void loadDetails(boolean subs, List<String> productIds) {
        client.obtainProductInfo(subs ? IapClient.PRICE_TYPE_SUBS : IapClient.PRICE_TYPE_IN_APP, productIds, products -> {
            List<StarSkuDetail> list = new ArrayList<>();
            for (IapClient.ProductInfo info : products) {
                list.add(new StarSkuDetail(info.productId, subs ? "subs" : "inapp", info.price, info.microsPrice, info.price,
                        info.microsPrice, info.currency, info.productName, "", null));
            }
            // Without a listener the loaded list is discarded.
            if (listener() == null) return;
            if (subs) listener().loadsubSuccess(list);
            else listener().loadSkuSuccess(list);
        });
    }

    /**
     * @param productId cp端商品ID
     * @param payload   cp端订单号
     */
    public void pay(String productId, String payload) {
        PayMentManager.getInstance().getProductIds("HUAWEI", Collections.singletonList(productId), new OnQuerySkuListener() {
            @Override
            public void result(PidResponse pidResponse) {
                // A missing mapping reuses failed, which reports the fixed no-product message.
                if (pidResponse.product_infos.isEmpty() || pidResponse.product_infos.get(0).getProduct_id() == null) {
                    failed(0, null);
                    return;
                }
                PlatProduct product = pidResponse.product_infos.get(0);
                // Type 1 means a one-time product; a null type or any other value is treated as a
                // subscription.
                int type = product.getType() != null && product.getType() == 1 ? IapClient.PRICE_TYPE_IN_APP : IapClient.PRICE_TYPE_SUBS;
                client.obtainProductInfo(type, Collections.singletonList(product.getProduct_id()), products -> {
                    // Expects at least one product back and uses the first.
                    IapClient.ProductInfo info = products.get(0);
                    PayMentManager.getInstance().buildOrder(payload, productId, info.currency, "HUAWEI", info.productId, 2, info.price, 1, info.microsPrice, response -> {
                        if (response.getCode() != ResponseCode.Server.SUCCESS.code) {
                            if (listener() != null) listener().payFailed(response.getCode(), response.getMessage());
                            return;
                        }
                        // Saved only after the order succeeds, so a failed order leaves the
                        // previous product info in place.
                        paying = info;
                        String sysOrderId = ((OrderDetail) response.getData()).getSys_order_id();
                        // The server order ID goes to the purchase, and onActivityResult later
                        // sends developerPayload from the purchase JSON in the order slot.
                        client.purchase(type, info.productId, sysOrderId, (resultCode, purchaseData, signature) -> {
                            // Packing the result under the extra names onActivityResult reads lets
                            // one handler serve both this callback and a real activity result.
                            Intent data = new Intent().putExtra("inAppPurchaseData", purchaseData).putExtra("inAppDataSignature", signature);
                            onActivityResult(REQ_PAY, resultCode, data);
                        });
                    });
                });
            }

            @Override
            public void failed(int code, String msg) {
                if (listener() != null) listener().payFailed(ResponseCode.Server.PAY_EXCEPTION.code, "no product was found");
            }
        });
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Also returns early when no listener is registered, so nothing is verified then.
        if (requestCode != REQ_PAY || listener() == null) return;
        String purchaseData = data == null ? null : data.getStringExtra("inAppPurchaseData");
        // A non-OK result or missing purchase data counts as a cancel, not a failure.
        if (resultCode != Activity.RESULT_OK || purchaseData == null) {
            listener().payCancel();
            return;
        }
        try {
            // Parsing comes first, so malformed data ends in payFailed before any paySuccess is
            // sent.
            JSONObject purchase = new JSONObject(purchaseData);
            // paySuccess comes before server verification, and the server verdict arrives through
            // checkOrder.
            listener().paySuccess(purchaseData);
            // Without a saved product, an empty ProductInfo supplies the price fields.
            IapClient.ProductInfo info = paying == null ? new IapClient.ProductInfo() : paying;
            PayMentManager pm = PayMentManager.getInstance();
            // Missing optional strings become empty, and a missing quantity becomes 1.
            pm.checkOrder(false, 2, purchase.optString("subscriptionId"), "HUAWEI", pm.server_id, pm.role_id,
                    purchase.optString("developerPayload"), info.price, purchase.optString("productId"), info.microsPrice,
                    purchase.optString("purchaseToken"), purchase.optInt("quantity", 1), purchaseData, info.currency,
                    "", "", purchase.optString("orderId"), response -> listener().checkOrder(response.getJsonData()));
        } catch (Exception e) {
            // Catches JSON parse errors and anything thrown while starting verification.
            listener().payFailed(ResponseCode.Server.PAY_EXCEPTION.code, e.getMessage());
        }
    }
}
