/*
 * Configures a WebView for the app's pages. It enables JavaScript and DOM storage and registers a
 * new SysJsImpl built from the given listener and handler. It also installs a client that loads
 * http and https links in place and hands any other scheme to an activity picked by the system.
 */
package com.ixdelor.health.xfjh.web;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Settings of the app's web pages: JavaScript with the SysJs bridge, DOM storage, and links that
 * stay inside the WebView (other schemes go to the system).
 */
public class WebViewContance {

    @SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
    public static void settingWebView(WebView webView, final Activity activity, BankWebViewListen listener, Handler handler) {
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        // Each call creates a new bridge bound to this listener and handler.
        webView.addJavascriptInterface(new SysJsImpl(listener, handler), SysJsImpl.NAME);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning false tells WebView to load the link itself.
                if (url.startsWith("http://") || url.startsWith("https://")) {
                    return false;
                }
                try {
                    // Example: a tel: link is offered to the system as ACTION_VIEW. If no activity
                    // accepts it, startActivity throws and WebView is left to try the URL itself.
                    activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                } catch (Exception e) {
                    return false;
                }
                // true means the link was handled outside, so WebView loads nothing.
                return true;
            }
        });
    }
}
