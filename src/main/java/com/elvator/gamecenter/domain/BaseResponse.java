/*
 * Holds one server reply: an integer status code, a text message, a payload typed by T, and string
 * fields for raw JSON and signature data. Callers fill it through setters and read it back through
 * the matching getters.
 */
package com.elvator.gamecenter.domain;

public class BaseResponse<T> {
    private int code;
    private String message;
    private T data;
    private String jsonData;
    private String signStr;
    private String request_id;
    private String signBody;

    public int getCode() {
        return code;
    }

    public String getJsonData() {
        return jsonData;
    }

    /**
     * Reads the message field; this getter and its setter use the name Msg, not message.
     */
    public String getMsg() {
        return message;
    }

    /**
     * The T payload is stored in the data field and exposed through getObject and setObject.
     */
    public T getObject() {
        return data;
    }

    public String getSignBody() {
        return signBody;
    }

    public String getSignStr() {
        return signStr;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setJsonData(String jsonData) {
        this.jsonData = jsonData;
    }

    public void setMsg(String message) {
        this.message = message;
    }

    public void setObject(T data) {
        this.data = data;
    }

    public void setSignBody(String signBody) {
        this.signBody = signBody;
    }

    public void setSignStr(String signStr) {
        this.signStr = signStr;
    }

}
