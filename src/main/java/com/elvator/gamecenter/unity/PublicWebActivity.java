/*
 * Opens a configured page in a full-screen WebView with JavaScript enabled, appending the game's
 * params to the URL's query.
 */
package com.elvator.gamecenter.unity;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Shows a page the server configured (GameCenterSDK.loadWebUrl): extra "url", with the game's
 * "params" added to its query.
 */
public class PublicWebActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WebView webView = new WebView(this);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient());
        setContentView(webView);
        String url = getIntent().getStringExtra("url");
        String params = getIntent().getStringExtra("params");
        if (!TextUtils.isEmpty(params)) {
            // The separator depends on whether the URL already has a query: "/p" with "a=1"
            // becomes "/p?a=1", while "/p?x=2" becomes "/p?x=2&a=1".
            url += (url.contains("?") ? "&" : "?") + params;
        }
        webView.loadUrl(url);
    }
}
