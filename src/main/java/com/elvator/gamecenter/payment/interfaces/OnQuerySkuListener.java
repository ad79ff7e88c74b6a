/*
 * Either result delivers a PidResponse, or failed carries a code and message.
 */
package com.elvator.gamecenter.payment.interfaces;

import com.elvator.gamecenter.payment.bean.PidResponse;

/**
 * 平台商品ID查询回调
 */
public interface OnQuerySkuListener {
    void result(PidResponse pidResponse);

    void failed(int code, String msg);
}
