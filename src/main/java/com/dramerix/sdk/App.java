/*
 * Stores the application context statically for the SDK's helpers, then starts JRTTHelper once the
 * process is created.
 */
package com.dramerix.sdk;

import android.app.Application;
import android.content.Context;

import com.dramerix.sdk.jjtt.JRTTHelper;

public class App extends Application {

    public static Context context;

    @Override
    public void onCreate() {
        super.onCreate();
        context = getApplicationContext();
        JRTTHelper.init(this);
    }
}
