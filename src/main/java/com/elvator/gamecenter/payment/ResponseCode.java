/*
 * Groups the server result codes that the payment flows compare responses against.
 */
package com.elvator.gamecenter.payment;

/**
 * 支付返回码
 */
public class ResponseCode {
    public enum Server {
        SUCCESS(20000),
        PAY_EXCEPTION(30002);

        public final int code;

        Server(int code) {
            this.code = code;
        }
    }
}
