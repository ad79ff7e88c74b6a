/*
 * The store payment flows report through this interface. It has separate success and failure
 * callbacks for one-time and subscription product lists, then the purchase outcome, and checkOrder
 * with the server's verification JSON.
 */
package com.elvator.gamecenter.payment.interfaces;

import com.elvator.gamecenter.payment.bean.StarSkuDetail;

import java.util.List;

/**
 * 支付回调
 */
public interface PayMentListener {
    void loadSkuSuccess(List<StarSkuDetail> starSkuDetails);

    void loadsubSuccess(List<StarSkuDetail> starSkuDetails);

    void loadskuFailed(int code, String message);

    void loadsubFailed(int code, String message);

    void paySuccess(String msg);

    void payFailed(int code, String error);

    void payCancel();

    void checkOrder(String json);

    void payComplete(String msg);
}
