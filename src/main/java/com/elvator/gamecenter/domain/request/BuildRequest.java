package com.elvator.gamecenter.domain.request;

import okhttp3.Request;
import okhttp3.RequestBody;

public class BuildRequest {
    public static String tagDisablingRouteSwitchover = "tagDisablingRouteSwitchover";

    /**
     * Each overload adds "Connection: close" and "sign_version: 1.0.1". The shorter overloads pass
     * a null tag, so the built request carries no tag.
     */
    public static Request getDeleteRequest(String str, RequestBody requestBody) {
        return getDeleteRequest(str, requestBody, null);
    }

    public static Request getDeleteRequest(String str, RequestBody requestBody, Object obj) {
        return new Request.Builder().url(str).addHeader("Connection", "close").addHeader("sign_version", "1.0.1").delete(requestBody).tag(obj).build();
    }

    public static Request getPutRequest(String str, RequestBody requestBody) {
        return getPutRequest(str, requestBody, null);
    }

    public static Request getPutRequest(String str, RequestBody requestBody, Object obj) {
        return new Request.Builder().url(str).addHeader("Connection", "close").addHeader("sign_version", "1.0.1").put(requestBody).tag(obj).build();
    }

    public static Request getRequest(String str, RequestBody requestBody) {
        return getRequest(str, requestBody, null);
    }

    /**
     * Despite the name, this builds a POST. getRequestG is the GET variant.
     */
    public static Request getRequest(String str, RequestBody requestBody, Object obj) {
        return new Request.Builder().url(str).addHeader("Connection", "close").addHeader("sign_version", "1.0.1").post(requestBody).tag(obj).build();
    }

    public static Request getRequestG(String str) {
        return getRequestG(str, null);
    }

    /**
     * The tag lets callers attach an object and read it back later through Request.tag().
     */
    public static Request getRequestG(String str, Object obj) {
        return new Request.Builder().url(str).addHeader("Connection", "close").addHeader("sign_version", "1.0.1").get().tag(obj).build();
    }
}
