/*
 * Hosts the real-name check page in a full-screen WebView with JavaScript enabled. No result is
 * read back from the page.
 */
package com.elvator.gamecenter.unity;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.elvator.gamecenter.GameCenterSDK;
import com.elvator.gamecenter.listener.IElvaTorListener;

/**
 * The real-name check page (extra "auth_real_name_url"); closing it tells every listener
 * realNameFinish.
 */
public class AuthRealNameActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WebView webView = new WebView(this);
        webView.getSettings().setJavaScriptEnabled(true);
        // A plain WebViewClient keeps link navigation inside this WebView instead of handing it to
        // a browser.
        webView.setWebViewClient(new WebViewClient());
        setContentView(webView);
        webView.loadUrl(getIntent().getStringExtra("auth_real_name_url"));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Listeners hear realNameFinish however the page is closed, since nothing the page reports
        // is checked.
        for (IElvaTorListener listener : GameCenterSDK.getInstance().getElvaTorListeners()) {
            listener.realNameFinish();
        }
    }
}
