/*
 * Checks that RetryAndChangeUrlInterceptor reports a network failure as an IOException when every
 * base URL refuses connections.
 */
package com.elvator.gamecenter.net.interceptor;

import static org.junit.Assert.fail;

import java.io.IOException;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.mockwebserver.MockWebServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The gateway's retry interceptor when every host is down. */
@RunWith(RobolectricTestRunner.class)
public class RetryAndChangeUrlInterceptorTest {

    @Test
    public void hostsThatAreAllDownGiveTheCallerAnIOException() throws Exception {
        String[] bases = new String[2];
        for (int i = 0; i < bases.length; i++) {
            // Each MockWebServer is started only to obtain a local address and then shut down, so
            // connections to it are refused; the trailing slash is removed so paths can be
            // appended to the base.
            MockWebServer down = new MockWebServer();
            bases[i] = down.url("/").toString().replaceAll("/$", "");
            down.shutdown();
        }
        // The first base is the current host and both bases are the hosts the interceptor can
        // switch between.
        OkHttpClient client = new OkHttpClient.Builder().addInterceptor(new RetryAndChangeUrlInterceptor(bases[0], bases)).build();
        try {
            // Reaching fail means a response came back; an IOException thrown from execute is the
            // expected outcome.
            client.newCall(new Request.Builder().url(bases[0] + "/sdk_manager/server/list").build()).execute().close();
            fail("a request to hosts that are down must fail");
        } catch (IOException expected) {
            // a network error, not a null response
        }
    }
}
