/*
 * Reports the app package and the device to the server's init endpoint and relays the outcome to
 * an InitCallback; the data of a successful reply is not read. The package details and the device
 * details are each sent as a JSON string inside one form field. Other callers can fetch the same
 * two strings.
 */
package com.dramerix.sdk.impl;

import android.content.pm.PackageInfo;
import android.os.Build;
import android.provider.Settings;

import com.dramerix.sdk.App;
import com.dramerix.sdk.callback.HttpCallback;
import com.dramerix.sdk.callback.InitCallback;
import com.dramerix.sdk.http.RequestHelper;
import com.dramerix.sdk.utils.AppUtils;
import com.dramerix.sdk.utils.JsonUtils;

import java.util.HashMap;
import java.util.Map;

public class InitImpl {

    private static final InitImpl INSTANCE = new InitImpl();

    public static InitImpl getInstance() { return INSTANCE; }

    public void init(final InitCallback callback) {
        Map<String, Object> params = new HashMap<>();
        params.put("pack_info", getPackInfo());
        params.put("dev_info", getDevInfo());
        RequestHelper.init(params, new HttpCallback() {
            @Override
            public void onHttpSuccess(String data) { callback.onSuccess(); }

            @Override
            public void onHttpError(String msg) { callback.onError(msg); }
        });
    }

    /**
     * If getPackageInfo fails, this still returns JSON, with version_code 0 and an empty
     * version_name.
     */
    public String getPackInfo() {
        PackageInfo info = AppUtils.getPackageInfo();
        Map<String, Object> map = new HashMap<>();
        map.put("package_name", App.context.getPackageName());
        map.put("version_code", AppUtils.getVersionCode());
        map.put("version_name", info == null ? "" : info.versionName);
        return JsonUtils.mapToJsonString(map);
    }

    public String getDevInfo() {
        Map<String, Object> map = new HashMap<>();
        map.put("model", Build.MODEL);
        map.put("os_version", Build.VERSION.RELEASE);
        // ANDROID_ID from the system's secure settings identifies the device.
        map.put("device_id", Settings.Secure.getString(App.context.getContentResolver(), Settings.Secure.ANDROID_ID));
        return JsonUtils.mapToJsonString(map);
    }
}
