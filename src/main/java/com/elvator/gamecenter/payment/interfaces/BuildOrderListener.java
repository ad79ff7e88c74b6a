/*
 * Receives the server's order-creation response as a payment BaseResponse.
 */
package com.elvator.gamecenter.payment.interfaces;

import com.elvator.gamecenter.payment.bean.BaseResponse;

/**
 * 下单回调
 */
public interface BuildOrderListener {
    void onBack(BaseResponse response);
}
