// Stand-in for the analytics SDK's events (the SDK is not served): logs each event.
package com.ss.android.common.lib;

import android.util.Log;

public class EventUtils {
    public static void setRegister(String method, boolean success) {
        Log.i("TeaAgent", "register " + method + " " + success);
    }

    public static void setPurchase(String type, String name, String id, int number, String channel,
                                   String currency, boolean success, int amount) {
        Log.i("TeaAgent", "purchase " + number + " " + success + " amount=" + amount);
    }
}
