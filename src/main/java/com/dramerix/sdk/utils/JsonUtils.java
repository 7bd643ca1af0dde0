/*
 * Reads single fields from JSON text without throwing. Malformed or null input parses as an empty
 * object, so the getters fall back to "" or 0. Numeric strings still convert, e.g. {"n":"7"} gives
 * 7 for key n.
 */
package com.dramerix.sdk.utils;

import org.json.JSONObject;

import java.util.Map;

public class JsonUtils {

    private static JSONObject parse(String json) {
        try {
            return new JSONObject(json);
        } catch (Exception e) {
            return new JSONObject();
        }
    }

    public static String getStringValue(String json, String key) { return parse(json).optString(key, ""); }

    public static int getIntValue(String json, String key) { return parse(json).optInt(key, 0); }

    public static String mapToJsonString(Map<String, Object> map) { return new JSONObject(map).toString(); }
}
