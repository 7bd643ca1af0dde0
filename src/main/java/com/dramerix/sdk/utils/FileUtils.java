/*
 * Hands a URL to the system DownloadManager, which shows a notification during and after the
 * download. The returned download id is not kept.
 */
package com.dramerix.sdk.utils;

import android.app.DownloadManager;
import android.content.Context;
import android.net.Uri;

import com.dramerix.sdk.App;

public class FileUtils {

    public static void download(String url) {
        DownloadManager manager = (DownloadManager) App.context.getSystemService(Context.DOWNLOAD_SERVICE);
        manager.enqueue(new DownloadManager.Request(Uri.parse(url))
                .setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED));
    }
}
