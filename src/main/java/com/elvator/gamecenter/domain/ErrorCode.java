package com.elvator.gamecenter.domain;

/**
 * Result codes the SDK reports besides the server's own (the server answers 20000 on success).
 */
public class ErrorCode {

    public enum Server {
        SUCCESS(20000, "ok"),
        NETWORK_ERROR(30001, "network is disConnection"),
        NOT_LOGIN(10001, "not login"),
        PARAMS_NOT_FOUND(10003, "params is not found"),
        THIRD_AUTH_ERROR(10004, "third auth error");

        public final int code;
        public final String msg;

        Server(int code, String msg) {
            this.code = code;
            this.msg = msg;
        }
    }
}
