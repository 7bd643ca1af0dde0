/*
 * Loads the assets file config.properties once into a lazily created singleton. It serves each
 * value as a trimmed string, a boolean or an int, falling back to an empty string, false or 0.
 */
package com.dramerix.sdk.config;

import com.dramerix.sdk.App;
import com.dramerix.sdk.utils.LogUtil;

import java.io.InputStream;
import java.util.Properties;

public class ConfigUtil {

    private static ConfigUtil instance;
    private final Properties props = new Properties();

    /**
     * Needs App.context to be set, so App.onCreate must have run first. A missing or unreadable
     * file is only logged, and every key then reads as empty.
     */
    private ConfigUtil() {
        try (InputStream in = App.context.getAssets().open("config.properties")) {
            props.load(in);
        } catch (Exception e) {
            LogUtil.e("config error: " + e);
        }
    }

    /**
     * Synchronized so that concurrent first calls still create and load only one instance.
     */
    public static synchronized ConfigUtil instance() {
        if (instance == null) instance = new ConfigUtil();
        return instance;
    }

    public String getString(String key) { return props.getProperty(key, "").trim(); }

    public boolean getBoolean(String key) { return Boolean.parseBoolean(getString(key)); }

    /**
     * A missing or non-numeric value gives 0. Surrounding spaces are trimmed first, so " 12 "
     * gives 12.
     */
    public int getInt(String key) {
        try {
            return Integer.parseInt(getString(key));
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
