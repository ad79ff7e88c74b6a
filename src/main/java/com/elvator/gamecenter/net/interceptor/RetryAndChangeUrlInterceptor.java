/*
 * OkHttp interceptor that sends a request and, if it fails or gets a non-2xx status, replays it
 * against the next base URL in a list. Each attempt goes through doRequest, which arms a 15 second
 * cancel of the whole call on the main looper and disarms it once proceed returns, turning any
 * exception into a null response. Requests whose tag contains
 * BuildRequest.tagDisablingRouteSwitchover get a single attempt. All others are retried by
 * rewriting the URL from one list entry to the next.
 */
package com.elvator.gamecenter.net.interceptor;

import android.os.Handler;
import android.os.Looper;

import com.elvator.gamecenter.domain.request.BuildRequest;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 请求拦截器
 * 重试 and 切换BaseUrl
 */
public class RetryAndChangeUrlInterceptor implements Interceptor {

    private String[] AllBaseUrl;
    private int retryCount;                 // 重试次数
    private final long delayMillis = 15*1000; // 毫秒

    private String defaultBaseUrl;

    /**
     * retryCount equals the list length. With a null list it stays 0, so the loop's bound of
     * retryCount - 1 is -1 and no retry runs.
     */
    public RetryAndChangeUrlInterceptor(String defaultBaseUrl, String[] allBaseUrl) {
        this.defaultBaseUrl = defaultBaseUrl;
        if (allBaseUrl != null) {
            this.AllBaseUrl = allBaseUrl;
            this.retryCount = allBaseUrl.length;
        }
        logE("拦截器：defaultBaseUrl:"+defaultBaseUrl);
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();

        logE("tags:"+request.tag());
        Object tag = request.tag();
        Response response = doRequest(chain, request);

        if (tag != null && tag.toString().contains(BuildRequest.tagDisablingRouteSwitchover)) {
            if (response == null) throw new IOException("网络请求失败：" + request.url());
            return response;
        }

        String currentBaseUrl = request.url().toString();
        logE("拦截器当前请求：url:"+currentBaseUrl+"\nisSuccessful:"+response);
        int count = 0;
        // Example with AllBaseUrl = [A, B, C]: the first retry swaps A for B (index 0 to 1) and
        // the second swaps B for C. The loop ends after two retries or on the first successful
        // response.
        while ((response == null || !response.isSuccessful()) && count < retryCount - 1) { //最大重试次数为retryCount-1
            int oldIndex = count % AllBaseUrl.length;
            count++;
            // 切换BaseUrl, 并创建新的请求
            int newIndex = count % AllBaseUrl.length;
            currentBaseUrl = switchServer(currentBaseUrl, oldIndex, newIndex);
            logE(">>>拦截器-切换地址：url:"+currentBaseUrl);
            // Built from the original request each time, so the sign_version header is added once
            // per attempt rather than piling up.
            Request newRequest = request.newBuilder().url(currentBaseUrl).addHeader("sign_version","1.0.1").build();
            // 失败的响应先关闭，释放其连接
            if (response != null) response.close();
            // 重试请求
            response = doRequest(chain, newRequest);
            logE(count+">>>拦截器-进入循环：response:"+response);
        }
        // 每次请求都抛出异常时没有响应，交给调用方一个网络异常而不是null
        if (response == null) throw new IOException("网络请求失败：" + currentBaseUrl);
        return response;
    }

    /**
     * 发起请求
     */
    private Response doRequest(Chain chain, Request request) {
        Response response = null;
        logE(">>>拦截器-开始请求");
        // 取消请求
        Runnable cancellationRequest = () -> {
            logE("取消网络请求");
            chain.call().cancel();
        };

        // 发出请求
        logE("开启超时拦截");
        // If the attempt is still running after delayMillis, the runnable cancels the whole call.
        // That makes proceed throw, so this method returns null.
        handler.postDelayed(cancellationRequest, delayMillis);

        try {
            response = chain.proceed(request);

        } catch (Exception e) {
            logE(">>>拦截器-响应异常："+e.getMessage());
        }

        logE("removeCallbacksAndMessages");
        // Removed on both the success and the exception path, so a stale timer cannot cancel the
        // call during a later retry.
        handler.removeCallbacks(cancellationRequest);

        return response;
    }

    private Handler handler = new Handler(Looper.getMainLooper());

    /**
     *  服务器地址替换，切换逻辑
     *
     * @param oldUrl              原来完整地址
     * @param oldIndex            旧域名在AllBaseUrl中的下标
     * @param newIndex            新域名在AllBaseUrl中的下标
     * @return 替换域名后的地址
     */
    private String switchServer(String oldUrl, int oldIndex, int newIndex) {
        String newUrl = oldUrl;

        if (newIndex < AllBaseUrl.length || oldIndex < AllBaseUrl.length) {

                // Plain substring replacement, so the base URL text has to appear literally in the
                // current URL; otherwise the URL comes back unchanged.
                newUrl = oldUrl.replace(AllBaseUrl[oldIndex], AllBaseUrl[newIndex]);

        }
        return newUrl;
    }

    /**
     * The body is empty, so every logE call in this class has no effect.
     */
    private void logE(String s) {
    }
}
