/*
 * Singleton that looks an order up in Flexion billing. If a purchase comes back, it submits the
 * purchase to the server for verification and forwards the result JSON to the PayMentListener that
 * NotifyManager holds.
 */
package com.elvator.gamecenter.payment.third;

import com.elvator.gamecenter.payment.NotifyManager;
import com.elvator.gamecenter.payment.PayMentManager;
import com.elvator.gamecenter.payment.ResponseCode;
import com.elvator.gamecenter.payment.interfaces.PayMentListener;
import com.flexionmobile.billing.FlexionBilling;

/**
 * Flexion 支付：查询商店里的订单，已支付则到服务端验单
 */
public class ThirdFlexion {
    private static ThirdFlexion instance;
    private final FlexionBilling billing = new FlexionBilling();

    public static synchronized ThirdFlexion getInstance() {
        if (instance == null) instance = new ThirdFlexion();
        return instance;
    }

    public void verifyOrder(String orderId) {
        billing.getPurchase(orderId, purchase -> {
            // The listener is fetched when the purchase arrives, and both paths skip notifying
            // when none is registered.
            PayMentListener listener = NotifyManager.getInstance().getListener();
            if (purchase == null) {
                if (listener != null) listener.payFailed(ResponseCode.Server.PAY_EXCEPTION.code, "order is not paid");
                return;
            }
            PayMentManager pm = PayMentManager.getInstance();
            // developerPayload fills both the order slot and a later slot, and purchase.orderId
            // goes last. The price is sent as an empty string and a zero amount.
            pm.checkOrder(false, 1, "", "FLEXION", pm.server_id, pm.role_id, purchase.developerPayload, "", purchase.productId, 0,
                    purchase.token, 1, purchase.originalJson, "", purchase.developerPayload, "FLEXION", purchase.orderId, response -> {
                        if (listener != null) listener.checkOrder(response.getJsonData());
                    });
        });
    }
}
