/*
 * Reads this app's own PackageInfo. On failure it logs and returns null, which getVersionCode
 * turns into 0.
 */
package com.dramerix.sdk.utils;

import android.content.pm.PackageInfo;

import com.dramerix.sdk.App;

public class AppUtils {

    public static PackageInfo getPackageInfo() {
        try {
            return App.context.getPackageManager().getPackageInfo(App.context.getPackageName(), 0);
        } catch (Exception e) {
            LogUtil.e("package info error: " + e);
            return null;
        }
    }

    public static int getVersionCode() {
        PackageInfo info = getPackageInfo();
        return info == null ? 0 : info.versionCode;
    }
}
