/*
 * Checks RetryAndChangeUrlInterceptor against two local MockWebServer hosts. When the first host
 * answers 503, the call is served by the next host in the backup list with the same path. With no
 * backup list, a dead host makes execute throw IOException.
 */
package com.elvator.gamecenter.payment.http.interceptor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.io.IOException;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RetryAndChangeUrlInterceptorTest {

    /**
     * Builds a new OkHttpClient for each call, with only the interceptor under test, so no
     * connection carries over between the two requests.
     */
    private static Response get(String base, String[] backups, String url) throws IOException {
        OkHttpClient client = new OkHttpClient.Builder().addInterceptor(new RetryAndChangeUrlInterceptor(base, backups)).build();
        return client.newCall(new Request.Builder().url(url).build()).execute();
    }

    @Test
    public void aFailedRequestMovesToTheNextHostAndWithoutBackupsFailsOnce() throws Exception {
        MockWebServer down = new MockWebServer();
        MockWebServer up = new MockWebServer();
        down.enqueue(new MockResponse().setResponseCode(503));
        up.enqueue(new MockResponse().setBody("ok"));
        String downBase = down.url("/").toString().replaceAll("/$", "");
        String upBase = up.url("/").toString().replaceAll("/$", "");
        try (Response response = get(downBase, new String[]{downBase, upBase}, downBase + "/sdk_manager/payment/product/list")) {
            assertEquals("ok", response.body().string());
        }
        // Proves the retry reached the second host with the original path, not just that some host
        // answered.
        assertEquals("/sdk_manager/payment/product/list", up.takeRequest().getPath());

        // Shutting down the first server makes the next connect fail outright, and with null
        // backups there is no other host to try.
        down.shutdown();
        try {
            get(downBase, null, downBase + "/x").close();
            fail("a request to a host that is down must fail");
        } catch (IOException expected) {
            // the connection error itself, not a null response
        }
        up.shutdown();
    }
}
