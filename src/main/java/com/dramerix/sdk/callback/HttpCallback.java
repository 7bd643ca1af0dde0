/*
 * Receives the result of a RequestHelper post on the main thread: either the data string or an
 * error message.
 */
package com.dramerix.sdk.callback;

public interface HttpCallback {
    void onHttpSuccess(String data);

    void onHttpError(String msg);
}
