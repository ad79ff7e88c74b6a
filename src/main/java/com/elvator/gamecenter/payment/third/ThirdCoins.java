/*
 * Singleton that runs an AppCoins purchase as three chained callbacks: build an order with the
 * server, open the wallet at the returned payment URL, then look up the resulting transaction
 * hash. Each stage ends the chain on failure with a single call to the listener passed in. The
 * listener is never fetched from NotifyManager.
 */
package com.elvator.gamecenter.payment.third;

import android.app.Activity;
import android.text.TextUtils;

import com.appcoins.wallet.AppCoinsWallet;
import com.elvator.gamecenter.payment.PayMentManager;
import com.elvator.gamecenter.payment.ResponseCode;
import com.elvator.gamecenter.payment.bean.OrderDetail;
import com.elvator.gamecenter.payment.interfaces.PayMentListener;

/**
 * AppCoins 一步支付：下单拿支付链接 → 钱包支付 → 按交易哈希查询结果
 */
public class ThirdCoins {
    private static ThirdCoins instance;

    public static synchronized ThirdCoins getInstance() {
        if (instance == null) instance = new ThirdCoins();
        return instance;
    }

    public void startOneStepPayment(Activity activity, String productId, String orderId, String playLoad, long originalPriceMicros, String uToken, PayMentListener listener) {
        // Converts micros to units as a double, so 1990000 becomes "1.99".
        String price = String.valueOf(originalPriceMicros / 1000000d);
        PayMentManager.getInstance().buildIBTOrder(orderId, productId, "USD", "APPCOINS", productId, 1, price, 1, originalPriceMicros, response -> {
            if (response.getCode() != ResponseCode.Server.SUCCESS.code) {
                listener.payFailed(response.getCode(), response.getMessage());
                return;
            }
            AppCoinsWallet.pay(activity, ((OrderDetail) response.getData()).getPayment_url(), txHash -> {
                // An empty hash means the wallet returned no transaction, and this is reported as
                // a cancel.
                if (TextUtils.isEmpty(txHash)) {
                    listener.payCancel();
                    return;
                }
                PayMentManager.getInstance().checkIBTOrder(txHash, (o, body) -> {
                    // An empty lookup body is treated as a transaction that was not found.
                    if (TextUtils.isEmpty(body)) listener.payFailed(ResponseCode.Server.PAY_EXCEPTION.code, "transaction not found");
                    else listener.paySuccess(body);
                });
            });
        });
    }
}
