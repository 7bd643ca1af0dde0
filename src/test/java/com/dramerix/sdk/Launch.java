/*
 * Boots WebActivity as the launcher activity against the local GameServer and prints the first URL
 * its WebView loads. It prints null if nothing loads within about five seconds, and it asserts
 * nothing.
 */
package com.dramerix.sdk;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;

import com.dramerix.sdk.ui.WebActivity;
import com.dramerix.sdk.utils.ResourceUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stub.GameServer;

@RunWith(RobolectricTestRunner.class)
public class Launch {

    @Test
    public void start() throws Exception {
        GameServer.start();
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        WebActivity activity = Robolectric.buildActivity(WebActivity.class, intent).setup().get();
        WebView webView = activity.findViewById(ResourceUtil.getResId("wan_webview"));
        // Makes up to 500 passes of 10 ms each. Idling the main looper on each pass runs whatever
        // background threads, such as RequestHelper's, posted to it.
        for (int i = 0; i < 500 && shadowOf(webView).getLastLoadedUrl() == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        System.out.println("WebView loaded: " + shadowOf(webView).getLastLoadedUrl());
        GameServer.stop();
    }
}
