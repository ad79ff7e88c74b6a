package com.star.sdk.network.base;

/**
 * Envelope of every chat gateway answer: {"code":int,"message":str,"msg":str,"data":...}.
 * 20000 is success, 90012 a token error; message is preferred over msg for error text.
 */
public class BaseResponse<T> {
    private final int code;
    private final String message;
    private final String msg;
    private final T data;

    public BaseResponse(int code, String message, String msg, T data) {
        this.code = code;
        this.message = message;
        this.msg = msg;
        this.data = data;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public String getMsg() {
        return msg == null ? "" : msg;
    }

    public T getData() {
        return data;
    }
}
