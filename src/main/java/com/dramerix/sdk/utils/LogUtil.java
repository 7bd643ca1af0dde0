/*
 * Writes SDK messages to Android's log under one tag, which the tests search by.
 */
package com.dramerix.sdk.utils;

import android.util.Log;

public class LogUtil {

    public static final String TAG = "DramerixSdk";

    public static void i(String msg) { Log.i(TAG, msg); }

    public static void e(String msg) { Log.e(TAG, msg); }
}
