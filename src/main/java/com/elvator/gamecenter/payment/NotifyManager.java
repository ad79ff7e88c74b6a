/*
 * Keeps one payment listener in a lazily created singleton, so PayMentManager's payment starters
 * can fetch whatever listener initPaySDK last registered; it is null until setListener is called.
 */
package com.elvator.gamecenter.payment;

import com.elvator.gamecenter.payment.interfaces.PayMentListener;

/**
 * 支付回调管理
 */
public class NotifyManager {
    private static NotifyManager instance;
    private PayMentListener listener;

    public static NotifyManager getInstance() {
        if (instance == null) instance = new NotifyManager();
        return instance;
    }


    public PayMentListener getListener() {
        return listener;
    }

    /**
     * 设置支付回调
     */
    public void setListener(PayMentListener listener) {
        this.listener = listener;
    }
}
