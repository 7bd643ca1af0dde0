/*
 * Adds nothing to WebChromeClient, so every callback keeps the platform default.
 */
package com.dramerix.sdk.web;

import android.webkit.WebChromeClient;

public class WanWebChromeClient extends WebChromeClient {
}
