/*
 * Looks up resource ids by name in the app's own package at run time; an unknown name gives 0.
 */
package com.dramerix.sdk.utils;

import com.dramerix.sdk.App;

public class ResourceUtil {

    public static int getLayoutId(String name) { return getId(name, "layout"); }

    public static int getResId(String name) { return getId(name, "id"); }

    private static int getId(String name, String type) {
        return App.context.getResources().getIdentifier(name, type, App.context.getPackageName());
    }
}
