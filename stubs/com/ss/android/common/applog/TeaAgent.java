// Stand-in for the analytics SDK's agent (the SDK is not served): logs what it gets.
package com.ss.android.common.applog;

import android.content.Context;
import android.util.Log;

public class TeaAgent {
    public static void init(TeaConfig config) { Log.i("TeaAgent", "init " + config); }

    public static void onResume(Context context) { Log.i("TeaAgent", "onResume"); }

    public static void onPause(Context context) { Log.i("TeaAgent", "onPause"); }
}
