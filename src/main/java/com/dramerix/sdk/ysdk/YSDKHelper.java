/*
 * Wraps StoreSdk behind one static login callback. That callback receives login success with the
 * account's uid, token and type, login failure, and a user error when a wakeup carries a different
 * account from the logged-in one. Login, logout and payment calls pass straight through. The
 * activity lifecycle hooks forward their event names to StoreSdk.lifecycle.
 */
package com.dramerix.sdk.ysdk;

import android.app.Activity;
import android.content.Intent;

import java.util.HashMap;
import java.util.Map;

import stub.StoreSdk;

public class YSDKHelper {

    private static YSDKLoginCallBack loginCallBack;

    /**
     * The listener reads loginCallBack as each event arrives, so setLoginListener must have been
     * called before the first event.
     */
    public static void onCreate(Activity activity) {
        StoreSdk.init(activity, new StoreSdk.LoginListener() {
            @Override
            public void onLogin(StoreSdk.Account account) { loginCallBack.loginSuccess(getLoginInfo()); }

            @Override
            public void onLoginFail(String msg) { loginCallBack.loginError(msg); }

            // A wakeup while nobody is logged in, or for the same openId, does nothing. Only a
            // different openId reaches userError.
            @Override
            public void onWakeup(String openId) {
                if (isLogin() && !openId.equals(StoreSdk.getAccount().openId)) loginCallBack.userError();
            }
        });
    }

    public static void setLoginListener(YSDKLoginCallBack callBack) { loginCallBack = callBack; }

    /**
     * Empty when no account is logged in; otherwise holds uid, token and type taken from the
     * current account.
     */
    public static Map<String, Object> getLoginInfo() {
        Map<String, Object> map = new HashMap<>();
        StoreSdk.Account account = StoreSdk.getAccount();
        if (account != null) {
            map.put("uid", account.openId);
            map.put("token", account.accessToken);
            map.put("type", account.platform);
        }
        return map;
    }

    public static boolean isLogin() { return StoreSdk.getAccount() != null; }

    public static void logout() { StoreSdk.logout(); }

    public static void QQLogin() { StoreSdk.login("QQ"); }

    public static void WXLogin() { StoreSdk.login("WX"); }

    /**
     * Maps the store's paid flag onto the callback: true calls paySuccess, and false calls
     * payError with the store's message.
     */
    public static void pay(int count, String orderId, final YSDKPayCallBack callBack) {
        StoreSdk.pay(count, orderId, (paid, msg) -> {
            if (paid) callBack.paySuccess();
            else callBack.payError(msg);
        });
    }

    public static void onNewIntent(Intent intent) { StoreSdk.handleIntent(intent); }

    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
        StoreSdk.lifecycle("onActivityResult " + requestCode + " " + resultCode);
    }

    public static void onResume(Activity activity) { StoreSdk.lifecycle("onResume"); }

    public static void onPause(Activity activity) { StoreSdk.lifecycle("onPause"); }

    public static void onStop(Activity activity) { StoreSdk.lifecycle("onStop"); }

    public static void onDestroy(Activity activity) { StoreSdk.lifecycle("onDestroy"); }

    public static void onRestart(Activity activity) { StoreSdk.lifecycle("onRestart"); }
}
