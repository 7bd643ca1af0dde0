/*
 * Reports app activity to the TeaAgent analytics SDK. init configures the SDK from config values,
 * onResume and onPause track sessions, and countRegister and countPurchase send events. Every
 * public method first checks the jrtt_enable config flag, so when it is false all calls return
 * without touching the SDK. init is expected to run before the other calls so the SDK has its app
 * name, channel and id.
 */
package com.dramerix.sdk.jjtt;

import android.content.Context;

import com.dramerix.sdk.config.ConfigUtil;
import com.dramerix.sdk.utils.LogUtil;
import com.ss.android.common.applog.TeaAgent;
import com.ss.android.common.applog.TeaConfigBuilder;
import com.ss.android.common.lib.EventUtils;

/**
 * 今日头条帮助类
 */

public class JRTTHelper {

    /**
     * The flag is read from ConfigUtil on every call rather than kept in a field here.
     */
    private static boolean useJrtt() {
        return ConfigUtil.instance().getBoolean("jrtt_enable");
    }

    /**
     * 初始化
     *
     * @param context activity/Application
     */
    public static void init(Context context) {
        LogUtil.i("--- tt_init ---");
        if (!useJrtt()) {
            LogUtil.i("tt_useable: false");
            return;
        }

        String appName = ConfigUtil.instance().getString("jrtt_appname");
        String channel = ConfigUtil.instance().getString("jrtt_channel");
        int appId = ConfigUtil.instance().getInt("jrtt_appid");

        LogUtil.i("appName:" + appName);
        LogUtil.i("channel:"+ channel);
        LogUtil.i("appId:"+ appId);

        TeaAgent.init(TeaConfigBuilder.create(context)
                .setAppName(appName)
                .setChannel(channel)
                .setAid(appId)
                .createTeaConfig());
        LogUtil.i("--- tt_init ok ---");
    }



    public static void onResume(Context ctx) {
        if (!useJrtt()) {
            return;
        }
        LogUtil.i("--- tt_onResume ---");
        TeaAgent.onResume(ctx);
        LogUtil.i("--- tt_onResume ok---");
    }

    public static void onPause(Context ctx) {
        if (!useJrtt()) {
            return;
        }
        LogUtil.i("--- tt_onPause ---");
        TeaAgent.onPause(ctx);
        LogUtil.i("--- tt_onPause ok ---");

    }

    public static void countRegister() {
        if (!useJrtt()) {
            return;
        }
        LogUtil.i("--- tt_Register ---");
        EventUtils.setRegister("platform", true);
        LogUtil.i("--- tt_Register ok ---");
    }

    /**
     * 上报用户付费行为。
     *
     * @param currency 充值金额
     */
    public static void countPurchase(String currency) {
        if (!useJrtt()) {
            return;
        }
        LogUtil.i("--- tt_PurchaseCount --- : " + currency);
        try {
            // The amount is parsed as a double and then truncated toward zero, so "6.9" reports 6
            // and "0.5" reports 0; a null or non-numeric string throws, lands in the catch, and no
            // event is sent.
            double currAmount = Double.valueOf(currency);
            int amount = (int) currAmount;

            EventUtils.setPurchase(null, null, null, 1, null, null, true, amount);
            LogUtil.i("--- tt_PurchaseCount ok :"+ amount);
        } catch (Exception e) {
            LogUtil.i("--- tt_PurchaseCount error :" + e.getMessage());

        }
    }

}
