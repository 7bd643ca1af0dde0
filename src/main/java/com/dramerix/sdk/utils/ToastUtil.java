/*
 * Shows short or long toasts with the application context, so no activity is needed.
 */
package com.dramerix.sdk.utils;

import android.widget.Toast;

import com.dramerix.sdk.App;

public class ToastUtil {

    public static void showShort(String msg) { Toast.makeText(App.context, msg, Toast.LENGTH_SHORT).show(); }

    public static void showLong(String msg) { Toast.makeText(App.context, msg, Toast.LENGTH_LONG).show(); }
}
