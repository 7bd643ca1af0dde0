/*
 * Hosts the H5 game in a WebView and bridges it to native login, payment, analytics and update
 * features. initView registers the YSDK login listener, wires the WebView clients and the
 * AndroidBox JavaScript object, then runs SDK init, whose success loads the entrance_url page. The
 * page calls H5GameMutually with an action name and JSON, native code runs the matching flow, and
 * results go back into the page through callJsMethod. The isWebLogin flag, set only when the page
 * asks for ysdk_login, decides whether YSDK login callbacks are acted on.
 */
package com.dramerix.sdk.ui;

import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.WebView;
import android.widget.ProgressBar;

import com.dramerix.sdk.callback.HttpCallback;
import com.dramerix.sdk.callback.InitCallback;
import com.dramerix.sdk.config.ConfigUtil;
import com.dramerix.sdk.http.RequestHelper;
import com.dramerix.sdk.impl.InitImpl;
import com.dramerix.sdk.jjtt.JRTTHelper;
import com.dramerix.sdk.utils.AppUtils;
import com.dramerix.sdk.utils.DesTool;
import com.dramerix.sdk.utils.DialogUtils;
import com.dramerix.sdk.utils.FileUtils;
import com.dramerix.sdk.utils.JsonUtils;
import com.dramerix.sdk.utils.LogUtil;
import com.dramerix.sdk.utils.ResourceUtil;
import com.dramerix.sdk.utils.SpUtil;
import com.dramerix.sdk.utils.ToastUtil;
import com.dramerix.sdk.web.WanWebChromeClient;
import com.dramerix.sdk.web.WanWebViewClient;
import com.dramerix.sdk.web.WebHelper;
import com.dramerix.sdk.ysdk.YSDKHelper;
import com.dramerix.sdk.ysdk.YSDKLoginCallBack;
import com.dramerix.sdk.ysdk.YSDKPayCallBack;

import java.util.HashMap;
import java.util.Map;

/**
 * H5游戏界面
 */

public class WebActivity extends BaseActivity {


    private WebView webView;
    private ProgressBar progressBar;
    //用来判断 是否开始ysdk登录
    private boolean isWebLogin = false;


    @Override
    public void initView() {
        setContentView(ResourceUtil.getLayoutId("activity_web"));
        // YSDKHelper.onCreate and the login listener are set up before any WebView work in this
        // method.
        setYSdkLoginListener();

        webView = context.findViewById(ResourceUtil.getResId("wan_webview"));
        progressBar = context.findViewById(ResourceUtil.getResId("wan_web_bar"));

        WebHelper.init(context, webView);
        // The page reaches AndroidForJs as the global object AndroidBox, e.g.
        // AndroidBox.H5GameMutually(action, json).
        webView.addJavascriptInterface(new AndroidForJs(), "AndroidBox");
        webView.setWebViewClient(new WanWebViewClient());
        webView.setWebChromeClient(new WanWebChromeClient(){
            @Override
            public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
                // Every alert text is copied to the clipboard first, including the qq keyword
                // itself.
                copy(message);

                // The message qq opens a QQ chat with the service number saved earlier by the qq
                // bridge action; if none is saved nothing is shown, and if no app handles the
                // mqqwpa link the number is shown in a dialog instead.
                if (message.equals("qq")) {
                    String qq = SpUtil.getServiceQQ();
                    if (!TextUtils.isEmpty(qq)) {
                        try {
                            String qqUrl = "mqqwpa://im/chat?chat_type=wpa&uin=" + qq;
                            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(qqUrl)));
                        } catch (Exception e) {
                            DialogUtils.showH5MsgDialog(context,
                                    "请确认手机是否已安装qq,\n客服QQ:" + qq);
                        }

                    }
                } else {
                   DialogUtils.showH5MsgDialog(context,message);
                }
                // Confirming the result and returning true marks the alert as handled, so the
                // WebView shows no default dialog and the page's alert call returns.
                result.confirm();
                return true;
            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // The bar is made visible on every update and hidden only once progress reaches
                // 100, so a new load shows it again.
                progressBar.setVisibility(View.VISIBLE);
                progressBar.setProgress(newProgress);
                if (newProgress == 100) {
                    progressBar.setVisibility(View.GONE);
                }
            }
        });

        webView.setDownloadListener(new DownloadListener() {
            //WebView 触发下载时回调
            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition,
                                        String mimetype, long contentLength) {
                ToastUtil.showShort("正在下载");
                FileUtils.download(url);
            }
        });

        // Runs last, after the clients and bridge are attached, because its success callback loads
        // the game URL into webView.
        initSdk();
    }

    public void copy(String msg){
        ClipboardManager clipboardManager = (ClipboardManager) context.
                getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clipData = ClipData.newPlainText("Label",msg);
        if (clipboardManager != null) {
            clipboardManager.setPrimaryClip(clipData);
        }else{
            clipboardManager.setText(msg);
        }
    }


    private void setYSdkLoginListener() {
        YSDKHelper.onCreate(context);

        // loginSuccess is ignored until the page has asked for ysdk_login; loginError reopens the
        // login chooser only in that case, while userError always tells the page to switch account
        // and reopens the chooser.
        YSDKHelper.setLoginListener(new YSDKLoginCallBack() {
            @Override
            public void loginSuccess(Map<String, Object> map) {
                LogUtil.i("ySdk loginSuccess : " + map.toString());
                LogUtil.i("isWebLogin : " + isWebLogin);
                if (!isWebLogin) {
                    LogUtil.i("return.");
                    return;
                }
                ySdkLoginSuccess();
            }

            @Override
            public void loginError(String msg) {
                LogUtil.i("loginError : " + msg);
                if (isWebLogin) {
                    chooseLogin();
                }

            }

            @Override
            public void userError() {

                callJsMethod("switchAccount");
                chooseLogin();
            }

        });
    }



    private void initSdk() {
        InitImpl.getInstance().init(new InitCallback() {
            @Override
            public void onSuccess() {
                String url = ConfigUtil.instance().getString("entrance_url");
                // The page is loaded only after InitImpl reports success; on error only a toast is
                // shown and nothing is loaded.
                webView.loadUrl(url);
            }

            @Override
            public void onError(String msg) {
                ToastUtil.showLong(msg);
            }
        });
    }





    /**
     * Exchanges the current YSDK login for a platform account: the YSDK uid, token and account
     * type are sent to the server, and the reply is split into what the page needs.
     */
    private void ySdkLoginSuccess() {
        Map<String, Object> map = YSDKHelper.getLoginInfo();
        String token = (String) map.get("token");
        String openid = (String) map.get("uid");
        String type = (String) map.get("type");

        Map<String, Object> params = new HashMap<>();
        params.put("ysdk_uid", openid);
        params.put("ysdk_token", token);
        params.put("ysdk_account_type", type);

        LogUtil.i("Login...");
        RequestHelper.getUserAccount(context, params, new HttpCallback() {
            @Override
            public void onHttpSuccess(String data) {

                LogUtil.i("Login Success: " + data );
                String uid = JsonUtils.getStringValue(data, "userid");
                String timeStamp = JsonUtils.getStringValue(data, "tstamp");
                String sign = JsonUtils.getStringValue(data, "sign");
                String token = JsonUtils.getStringValue(data,"token");
                //保存用户token
                SpUtil.setUserToken(token);

                // The server's userid, tstamp, sign and token are packed into one JSON string and
                // passed as the single argument of the page's getYsdkUserData.
                Map<String, Object> userMap = new HashMap<>();
                userMap.put("userid", uid);
                userMap.put("tstamp", timeStamp);
                userMap.put("sign", sign);
                userMap.put("token",token);
                String userInfo = JsonUtils.mapToJsonString(userMap);
                callJsMethod("getYsdkUserData", userInfo);

                String username = JsonUtils.getStringValue(data, "username");
                String password = JsonUtils.getStringValue(data, "password");
                // The account pair is sent only when a password came back and is still non-empty
                // after DesTool.decrypt; otherwise getUnionUserData is not called.
                if (!TextUtils.isEmpty(password)) {
                    password = DesTool.decrypt(password);

                    if (!TextUtils.isEmpty(password)) {
                        Map<String,Object> accountMap = new HashMap<>();
                        accountMap.put("username",username);
                        accountMap.put("password",password);
                        String accountInfo = JsonUtils.mapToJsonString(accountMap);
                        callJsMethod("getUnionUserData",accountInfo);
                    }
                }
            }

            @Override
            public void onHttpError(String msg) {
                LogUtil.e("服务器验证出错：" + msg);
                // A failed server check sends the user back to the login chooser.
                chooseLogin();
            }
        });
    }

    /**
     * 调用ysdk支付
     *
     * @param count   游戏内货币数量
     * @param orderId 订单号
     * @param amount  充值金额
     */
    public void yPay(int count, final String orderId, final String amount) {
        LogUtil.i("yPay. orderId:" + orderId);
        // count is the in-game currency amount passed to YSDK; orderId and amount are final so the
        // callback can use them.
        YSDKHelper.pay(count, orderId, new YSDKPayCallBack() {
            @Override
            public void paySuccess() {
                LogUtil.i("paySuccess  ");
                Map<String, Object> resultMap = new HashMap<>();

                resultMap.put("order_id", orderId);
                resultMap.put("amount", amount);
                // After YSDK reports success, the order id and the original amount string are
                // committed to the server.
                RequestHelper.payResultCommit(resultMap, new HttpCallback() {
                    @Override
                    public void onHttpSuccess(String data) {

                    }

                    @Override
                    public void onHttpError(String msg) {

                    }
                });

            }

            @Override
            public void payError(String msg) {
                LogUtil.i("payError : " + msg);
            }
        });
    }

    /**
     * 提供给H5游戏调用的接口。
     */
    public class AndroidForJs {

        @JavascriptInterface
        public void H5GameMutually(String action, String json) {
            LogUtil.i(action + " --> " + json);
            // The page sends an action name and a JSON string; actions not listed fall to default
            // and do nothing.
            switch (action) {
                case "pay":
                    // pay only reports the amount to JRTTHelper; no payment is made here.
                    String amount = JsonUtils.getStringValue(json,"pay_amount");
                    JRTTHelper.countPurchase(amount);
                    break;
                case "ysdk_pay":
                    final Map<String, Object> payInfo = new HashMap<>();
                    final String payAmount = JsonUtils.getStringValue(json, "amount");
                    String exinfo = JsonUtils.getStringValue(json, "extra_info");
                    final String roleName = JsonUtils.getStringValue(json, "role_name");
                    final String serverId = JsonUtils.getStringValue(json, "server_id");

                    payInfo.put("amount", payAmount);
                    payInfo.put("exinfo", exinfo);
                    payInfo.put("server_id", serverId);
                    payInfo.put("role_name", roleName);

                    LogUtil.i("amount:" + payAmount);
                    int money = 0;
                    try {
                        // A missing or non-integer amount, including "6.5", leaves money at 0, so
                        // count becomes 0.
                        money = Integer.valueOf(payAmount);
                    } catch (Exception e) {
                        LogUtil.i("amount error:" + e.getMessage());
                    }
                    int ratio = ConfigUtil.instance().getInt("ratio");
                    // count is the currency to grant, e.g. amount "6" with ratio 10 gives 60.
                    final int count = money * ratio;

                    LogUtil.i("pay init...");
                    // The server creates the order first from amount, exinfo, server_id and
                    // role_name; payment starts only in the success callback.
                    RequestHelper.payInit(context, payInfo, new HttpCallback() {
                        @Override
                        public void onHttpSuccess(String data) {
                            LogUtil.i("pay init success...");
                            String canSwitch = JsonUtils.getStringValue(data, "can_switch");
                            String order = JsonUtils.getStringValue(data, "order_id");

                            // can_switch "1" hands the original request JSON back to the page as
                            // h5pay so the page pays on its own; any other value pays through YSDK
                            // with the returned order id.
                            if ("1".equals(canSwitch)) {
                                callJsMethod("h5pay", json);
                                LogUtil.i("hPay. orderId:" + order);
                            } else {
                                yPay(count, order, payAmount);
                            }
                        }

                        @Override
                        public void onHttpError(String msg) {

                        }
                    });

                    break;

                case "ysdk_login":
                    // Set before either branch so the next YSDK loginSuccess or loginError is
                    // acted on.
                    isWebLogin = true;

                    // With a session already active, a dialog counts down from 3 and then logs in
                    // with that session; clicking the dialog logs out and opens the chooser
                    // instead.
                    if (YSDKHelper.isLogin()) {
                        final CommonDialog dialog =
                                DialogUtils.showChangeLoginDialog(context, new DialogUtils.DialogClickCallBack() {
                            @Override
                            public void onClick(Dialog dialog, int tag) {
                                dialog.dismiss();
                                YSDKHelper.logout();
                                chooseLogin();
                            }
                        });
                        setDialogContent(dialog, 3);
                    } else {
                        chooseLogin();
                    }
                    break;
                case "qq":
                    String qq = JsonUtils.getStringValue(json, "qq");
                    // Stored for the later qq alert, which opens a chat with this number.
                    SpUtil.setServiceQQ(qq);
                    break;
                case "register":
                    // Registration is counted, then the new username and password are shown to the
                    // user in a dialog.
                    JRTTHelper.countRegister();
                    String username = JsonUtils.getStringValue(json, "username");
                    String password = JsonUtils.getStringValue(json, "password");
                    DialogUtils.showAccountDialog(context, username, password);
                    break;
                case "update":
                    int status = JsonUtils.getIntValue(json, "update");
                    // status 0 means no update; this return leaves H5GameMutually, not only the
                    // switch.
                    if (status == 0) {
                        return;
                    }
                    int versionCode = AppUtils.getVersionCode();
                    int updateCode = JsonUtils.getIntValue(json, "update_version");
                    // No dialog when the installed version code is 0 or already at least
                    // update_version; e.g. installed 5 and update_version 6 shows it.
                    if (versionCode == 0 || versionCode >= updateCode) {
                        return;
                    }
                    String content = JsonUtils.getStringValue(json, "update_notice");
                    String downUrl = JsonUtils.getStringValue(json, "update_url");
                    // Only status 2 makes the update forced; any other non-zero status is
                    // optional.
                    boolean forceUpdate = status == 2;
                    new UpdateDialog(context,downUrl,content,forceUpdate);

                    break;
                case "onload":
                    String packInfo = InitImpl.getInstance().getPackInfo();
                    String devInfo = InitImpl.getInstance().getDevInfo();

                    // Answers the page's load signal with the package info and device info as two
                    // string arguments.
                    callJsMethod("sdkShellInit", packInfo, devInfo);
                    break;

                default:
                    break;
            }
        }
    }

    /**
     * Recursive countdown: shows the current second, then posts itself again through a Handler
     * with second - 1 after 1000 ms. With 3 the text reads 3, 2, 1, 0 over three seconds; at 0 it
     * closes the dialog and finishes login with the current YSDK session.
     */
    private void setDialogContent(final CommonDialog dialog, final int second) {
        dialog.setStrContent("游戏正在登录(" + second + "s)...");
        if (second > 0) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    setDialogContent(dialog, second - 1);
                }
            }, 1000);
        } else if (dialog.isShowing()) {
            dialog.dismiss();
            ySdkLoginSuccess();
        }
    }

    private void chooseLogin() {
        DialogUtils.showYYBLogin(context, new DialogUtils.DialogClickCallBack() {
            @Override
            public void onClick(Dialog dialog, int tag) {
                // tag 101 starts QQ login and 102 WX login; any other tag does nothing.
                if (tag == 101) {
                    YSDKHelper.QQLogin();
                } else if (tag == 102) {
                    YSDKHelper.WXLogin();
                }
            }
        });
    }

    /**
     * 调用h5游戏内js方法
     *
     * @param methodName  js方法名
     * @param methodParam 参数
     */
    public void callJsMethod(@NonNull String methodName, String... methodParam) {
        if (TextUtils.isEmpty(methodName)) {
            LogUtil.e("JsMethod is null!!!");
        } else {
            // Each parameter is wrapped in single quotes and joined by commas, so ("sdkShellInit",
            // "a", "b") becomes javascript:sdkShellInit('a','b'); no parameters give
            // sdkShellInit().
            final StringBuilder paramContent = new StringBuilder();
            if (methodParam != null) {
                int paramLength = methodParam.length;
                if (paramLength > 0) {
                    for (int i = 0; i < paramLength; i++) {
                        if (i != 0) {
                            paramContent.append(",");
                        }
                        // 转义反斜杠和单引号，避免参数破坏js字符串
                        String param = methodParam[i] == null ? null
                                : methodParam[i].replace("\\", "\\\\").replace("'", "\\'");
                        paramContent.append("'");
                        // A null parameter is appended as the text null inside quotes, so the page
                        // receives the string 'null'.
                        paramContent.append(param);
                        paramContent.append("'");
                    }
                }
            }
            // The script is loaded on the UI thread because WebView must be used from it, while
            // bridge calls such as H5GameMutually arrive on another thread.
            context.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    String jsMethod = String.format("javascript:%s(%s)", methodName, paramContent.toString());
                    LogUtil.i(String.format("%s --> %s", methodName, paramContent.toString()));
                    webView.loadUrl(jsMethod);
                }
            });

        }
    }

}
