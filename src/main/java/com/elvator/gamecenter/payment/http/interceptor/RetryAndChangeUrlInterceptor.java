/*
 * OkHttp interceptor that sends a request once and, while it throws or returns an unsuccessful
 * response, replays it against each alternate base URL in turn by swapping the URL's prefix. Only
 * a URL that begins with the current base is rewritten. The caller gets the last response, or the
 * last exception if no attempt produced a response.
 */
package com.elvator.gamecenter.payment.http.interceptor;

import com.elvator.gamecenter.payment.Logger;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 请求拦截器
 * 重试 and 切换BaseUrl（备用域名为空时只请求一次）
 */
public class RetryAndChangeUrlInterceptor implements Interceptor {

    private final String defaultBaseUrl;
    private final String[] allBaseUrl;

    public RetryAndChangeUrlInterceptor(String defaultBaseUrl, String[] allBaseUrl) {
        this.defaultBaseUrl = defaultBaseUrl;
        // A null list becomes empty, so the loop runs zero times and the first attempt stands.
        this.allBaseUrl = allBaseUrl == null ? new String[0] : allBaseUrl;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        String url = request.url().toString();
        IOException error = null;
        Response response = null;
        try {
            response = chain.proceed(request);
        } catch (IOException e) {
            error = e;
        }
        String current = defaultBaseUrl;
        for (String next : allBaseUrl) {
            if (response != null && response.isSuccessful()) break;
            // For example, with default base A and list [A, B], entry A is skipped and A/pay is
            // retried as B/pay. A URL outside the default base is never retried.
            if (next.equals(current) || current == null || !url.startsWith(current)) continue;
            // An unsuccessful response is closed before the next attempt so its connection is
            // released.
            if (response != null) response.close();
            url = next + url.substring(current.length());
            current = next;
            Logger.d(">>>拦截器-切换地址：url:" + url);
            try {
                response = chain.proceed(request.newBuilder().url(url).build());
                error = null;
            } catch (IOException e) {
                response = null;
                error = e;
            }
        }
        // error is set whenever response is null, because response only becomes null after a
        // caught IOException.
        if (response == null) throw error;
        return response;
    }
}
