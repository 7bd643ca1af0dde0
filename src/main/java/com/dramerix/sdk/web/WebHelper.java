/*
 * Enables JavaScript and DOM storage on a WebView, which script-driven pages that use local
 * storage need.
 */
package com.dramerix.sdk.web;

import android.content.Context;
import android.webkit.WebView;

public class WebHelper {

    public static void init(Context context, WebView webView) {
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
    }
}
