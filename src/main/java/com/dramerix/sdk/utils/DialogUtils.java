/*
 * Builds the SDK's plain alert dialogs and reports button presses through DialogClickCallBack.
 * Each button reports a fixed tag instead of Android's which value. A button given a null listener
 * only closes its dialog.
 */
package com.dramerix.sdk.utils;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;

import com.dramerix.sdk.ui.CommonDialog;

public class DialogUtils {

    public interface DialogClickCallBack {
        void onClick(Dialog dialog, int tag);
    }

    private static AlertDialog.Builder builder(Context context, String title, String msg) {
        return new AlertDialog.Builder(context).setTitle(title).setMessage(msg);
    }

    /**
     * The tag is fixed when the listener is made. The tags in use are 0 for exit and account
     * switch, 101 for QQ and 102 for WeChat.
     */
    private static DialogInterface.OnClickListener click(DialogClickCallBack callBack, int tag) {
        return (dialog, which) -> callBack.onClick((Dialog) dialog, tag);
    }

    public static void showExitDialog(Context context, DialogClickCallBack callBack) {
        builder(context, "提示", "确定退出游戏吗？").setNegativeButton("取消", null)
                .setPositiveButton("退出", click(callBack, 0)).show();
    }

    public static void showH5MsgDialog(Context context, String msg) {
        builder(context, "提示", msg).setPositiveButton("确定", null).show();
    }

    public static void showAccountDialog(Context context, String username, String password) {
        builder(context, "注册成功", "账号：" + username + "\n密码：" + password + "\n请牢记您的账号密码")
                .setPositiveButton("确定", null).show();
    }

    /**
     * Not cancelable, so the user has to pick one of the two ways to log in.
     */
    public static void showYYBLogin(Context context, DialogClickCallBack callBack) {
        builder(context, "请选择登录方式", null).setCancelable(false)
                .setPositiveButton("QQ登录", click(callBack, 101))
                .setNegativeButton("微信登录", click(callBack, 102)).show();
    }

    /**
     * Returned already shown, so the caller can change its text with setStrContent or dismiss it.
     * The user cannot cancel it.
     */
    public static CommonDialog showChangeLoginDialog(Context context, DialogClickCallBack callBack) {
        CommonDialog dialog = new CommonDialog(context);
        dialog.setButton(Dialog.BUTTON_POSITIVE, "切换账号", click(callBack, 0));
        dialog.show();
        return dialog;
    }
}
