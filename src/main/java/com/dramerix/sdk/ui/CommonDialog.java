/*
 * A non-cancelable alert with a fixed title, whose message is filled in later through
 * setStrContent.
 */
package com.dramerix.sdk.ui;

import android.app.AlertDialog;
import android.content.Context;

public class CommonDialog extends AlertDialog {

    public CommonDialog(Context context) {
        super(context);
        setTitle("提示");
        setMessage("");
        setCancelable(false);
    }

    public void setStrContent(String content) {
        setMessage(content);
    }
}
