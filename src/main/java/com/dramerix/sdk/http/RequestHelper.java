/*
 * Sends the SDK's form-encoded POST requests to the configured server, on a new thread for each
 * call, and hands the outcome back on the main thread. Each public method picks a path under
 * server_url, and the two pay calls first add the stored user token. The reply is read as JSON
 * with code, msg and data fields, and only code 0 counts as success.
 */
package com.dramerix.sdk.http;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.dramerix.sdk.callback.HttpCallback;
import com.dramerix.sdk.config.ConfigUtil;
import com.dramerix.sdk.utils.LogUtil;
import com.dramerix.sdk.utils.SpUtil;

import org.json.JSONObject;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;
import java.util.Scanner;

public class RequestHelper {

    public static void init(Map<String, Object> params, HttpCallback callback) { post("init", params, callback); }

    public static void getUserAccount(Context context, Map<String, Object> params, HttpCallback callback) {
        post("login", params, callback);
    }

    /**
     * Puts the token into the caller's own map, so that map has changed after the call.
     */
    public static void payInit(Context context, Map<String, Object> params, HttpCallback callback) {
        params.put("token", SpUtil.getUserToken());
        post("pay/init", params, callback);
    }

    public static void payResultCommit(Map<String, Object> params, HttpCallback callback) {
        params.put("token", SpUtil.getUserToken());
        post("pay/result", params, callback);
    }

    private static void post(String path, final Map<String, Object> params, final HttpCallback callback) {
        final String url = ConfigUtil.instance().getString("server_url") + path;
        new Thread(() -> {
            String data = null, error;
            try {
                StringBuilder body = new StringBuilder();
                for (Map.Entry<String, Object> e : params.entrySet()) {
                    // Builds key=value pairs joined by "&", with only the values URL-encoded. The
                    // pairs follow the map's iteration order.
                    body.append(body.length() > 0 ? "&" : "").append(e.getKey()).append('=')
                            .append(URLEncoder.encode(String.valueOf(e.getValue()), "UTF-8"));
                }
                HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
                conn.setConnectTimeout(10000);
                conn.setReadTimeout(10000);
                conn.setDoOutput(true);
                try (OutputStream out = conn.getOutputStream()) {
                    out.write(body.toString().getBytes("UTF-8"));
                }
                // Reads the whole body as one token. An empty body, an HTTP error status or
                // non-JSON text throws and ends in the catch.
                JSONObject json = new JSONObject(new Scanner(conn.getInputStream(), "UTF-8").useDelimiter("\\A").next());
                error = json.optString("msg");
                // Any code other than 0, or a missing code (read as -1), leaves data null, so the
                // error path runs with msg, which may be empty. A missing data field gives "{}".
                if (json.optInt("code", -1) == 0) data = json.optString("data", "{}");
            } catch (Exception e) {
                // Any failure, e.g. a refused connection, becomes msg as the exception's text.
                error = e.toString();
            }
            LogUtil.i(url + " <-- " + (data != null ? data : error));
            final String result = data, msg = error;
            // Exactly one callback runs per request, always on the main looper, so callers may
            // touch views from it.
            new Handler(Looper.getMainLooper()).post(() -> {
                if (result != null) callback.onHttpSuccess(result);
                else callback.onHttpError(msg);
            });
        }).start();
    }
}
