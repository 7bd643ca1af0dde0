/*
 * Receives YSDKHelper's login outcomes: success data, a failure message, or a switched account.
 */
package com.dramerix.sdk.ysdk;

import java.util.Map;

public interface YSDKLoginCallBack {
    void loginSuccess(Map<String, Object> map);

    void loginError(String msg);

    void userError();
}
