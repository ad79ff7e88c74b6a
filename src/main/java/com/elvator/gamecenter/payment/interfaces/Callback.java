/*
 * Passes an arbitrary object with a string result; ThirdCoins reads only the string.
 */
package com.elvator.gamecenter.payment.interfaces;

/**
 * 通用回调
 */
public interface Callback {
    void onBack(Object o, String result);
}
