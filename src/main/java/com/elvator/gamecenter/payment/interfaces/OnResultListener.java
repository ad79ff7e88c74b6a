/*
 * Hands back the server's order-verification outcome as one BaseResponse.
 */
package com.elvator.gamecenter.payment.interfaces;

import com.elvator.gamecenter.payment.bean.BaseResponse;

/**
 * 验单结果回调
 */
public interface OnResultListener {
    void onResult(BaseResponse response);
}
