/*
 * Keeps the service QQ number and the user token in a private preferences file, and unset values
 * read as empty. apply saves in the background, but later reads already see the new value.
 */
package com.dramerix.sdk.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.dramerix.sdk.App;

public class SpUtil {

    private static SharedPreferences sp() { return App.context.getSharedPreferences("dramerix_sdk", Context.MODE_PRIVATE); }

    public static String getServiceQQ() { return sp().getString("service_qq", ""); }

    public static void setServiceQQ(String qq) { sp().edit().putString("service_qq", qq).apply(); }

    public static String getUserToken() { return sp().getString("user_token", ""); }

    public static void setUserToken(String token) { sp().edit().putString("user_token", token).apply(); }
}
