/*
 * Tells the caller of InitImpl.init whether the init request succeeded, and gives an error message
 * when it did not.
 */
package com.dramerix.sdk.callback;

public interface InitCallback {
    void onSuccess();

    void onError(String msg);
}
