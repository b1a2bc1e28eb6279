/*
 * Shows the server's user agreement page inside this screen's WebView: setupUI inflates the
 * layout, sets the title and loads the page.
 */
package com.vellenia.cmc.chlogistical.activity.base;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.vellenia.cmc.chlogistical.R;
import com.vellenia.cmc.chlogistical.util.ContentUtil;

/**
 * 用户协议：页面由后台提供，在本页的 WebView 中打开。
 */
public class BaseWebViewAcitivity extends BaseActivity {

    @Override
    public void setupUI(Bundle savedInstanceState) {
        setContentView(R.layout.activity_base_webview);
        setTitle("用户协议");
        WebView webView = (WebView) findViewById(R.id.base_webview);
        // Links stay in this WebView instead of opening a browser.
        webView.setWebViewClient(new WebViewClient());
        // The relative path is appended with no separator, so the address is right only when
        // HOST_URL ends in a slash.
        webView.loadUrl(ContentUtil.HOST_URL + "user/agreement");
    }
}
