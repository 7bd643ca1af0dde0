/*
 * Shows an update notice as soon as it is constructed. Its update button starts a download, and a
 * forced notice cannot be closed.
 */
package com.dramerix.sdk.ui;

import android.app.AlertDialog;
import android.content.Context;

import com.dramerix.sdk.utils.FileUtils;

public class UpdateDialog extends AlertDialog {

    public UpdateDialog(Context context, final String url, String content, final boolean force) {
        super(context);
        setTitle("发现新版本");
        setMessage(content);
        setCancelable(!force);
        setButton(BUTTON_POSITIVE, "立即更新", (dialog, which) -> { });
        if (!force) setButton(BUTTON_NEGATIVE, "以后再说", (dialog, which) -> { });
        // show() must come first, because getButton returns the button only once the dialog is
        // shown. Replacing the button's click listener stops the automatic dismiss, so a forced
        // notice stays up after the download starts.
        show();
        getButton(BUTTON_POSITIVE).setOnClickListener(v -> {
            FileUtils.download(url);
            if (!force) dismiss();
        });
    }
}
