/*
 * Adds nothing to WebViewClient, so page loading keeps the platform default.
 */
package com.dramerix.sdk.web;

import android.webkit.WebViewClient;

public class WanWebViewClient extends WebViewClient {
}
