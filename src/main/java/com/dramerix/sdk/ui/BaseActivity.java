/*
 * Base activity that sets context and then calls the initView hook in onCreate, so subclasses
 * build their UI there instead of overriding onCreate. It forwards new intents, activity results
 * and each lifecycle step to YSDKHelper, and resume and pause also to JRTTHelper, each after the
 * matching super call. The back key is replaced by an exit confirmation.
 */
package com.dramerix.sdk.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;

import com.dramerix.sdk.jjtt.JRTTHelper;
import com.dramerix.sdk.utils.DialogUtils;
import com.dramerix.sdk.ysdk.YSDKHelper;

public class BaseActivity extends Activity {

    /**
     * Points at this activity; it is assigned before initView runs, so subclasses may use it
     * inside initView.
     */
    protected Activity context;
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        //通知sdk收到信使
        YSDKHelper.onNewIntent(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        initView();
    }

    public void initView(){

    }

    /**
     * 返回键：弹出退出确认框
     */
    @Override
    public void onBackPressed() {
        DialogUtils.showExitDialog(context, new DialogUtils.DialogClickCallBack() {
            @Override
            public void onClick(Dialog dialog,int tag) {
                BaseActivity.this.finish();
                // Confirming finishes the activity and then ends the whole process, not only this
                // screen.
                System.exit(0);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        YSDKHelper.onActivityResult(requestCode,resultCode,data);
    }

    //Activity 生命周期回调。
    @Override
    protected void onResume() {
        super.onResume();
        YSDKHelper.onResume(context);

        JRTTHelper.onResume(context);

    }

    @Override
    protected void onPause() {
        super.onPause();
        YSDKHelper.onPause(context);

        JRTTHelper.onPause(context);

    }

    @Override
    protected void onStop() {
        super.onStop();
        YSDKHelper.onStop(context);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        YSDKHelper.onDestroy(context);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        YSDKHelper.onRestart(context);
    }

}
