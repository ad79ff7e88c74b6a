/*
 * Static helpers that build OkHttp requests for DELETE, PUT, POST and GET. Each helper adds the
 * same two headers, "Connection: close" and "sign_version: 1.0.1", sets the method, and attaches
 * an optional tag. Each overload without a tag passes null, which in OkHttp leaves the request
 * with no Object tag.
 */
package com.elvator.gamecenter.domain.request;

import okhttp3.Request;
import okhttp3.RequestBody;

public class BuildRequest {
    /**
     * A public static string whose value equals its own name, meant to be passed as the tag
     * argument of the builders below.
     */
    public static String tagDisablingRouteSwitchover = "tagDisablingRouteSwitchover";

    public static Request getDeleteRequest(String url, RequestBody requestBody) {
        return getDeleteRequest(url, requestBody, null);
    }

    public static Request getDeleteRequest(String url, RequestBody requestBody, Object tag) {
        return new Request.Builder().url(url).addHeader("Connection", "close").addHeader("sign_version", "1.0.1").delete(requestBody).tag(tag).build();
    }

    public static Request getPutRequest(String url, RequestBody requestBody) {
        return getPutRequest(url, requestBody, null);
    }

    public static Request getPutRequest(String url, RequestBody requestBody, Object tag) {
        return new Request.Builder().url(url).addHeader("Connection", "close").addHeader("sign_version", "1.0.1").put(requestBody).tag(tag).build();
    }

    public static Request getRequest(String url, RequestBody requestBody) {
        return getRequest(url, requestBody, null);
    }

    /**
     * Despite the plain name, this builds a POST with the given body.
     */
    public static Request getRequest(String url, RequestBody requestBody, Object tag) {
        return new Request.Builder().url(url).addHeader("Connection", "close").addHeader("sign_version", "1.0.1").post(requestBody).tag(tag).build();
    }

    public static Request getRequestG(String url) {
        return getRequestG(url, null);
    }

    /**
     * The G variant builds a body-less GET, so it takes only a URL and an optional tag.
     */
    public static Request getRequestG(String url, Object tag) {
        return new Request.Builder().url(url).addHeader("Connection", "close").addHeader("sign_version", "1.0.1").get().tag(tag).build();
    }
}
