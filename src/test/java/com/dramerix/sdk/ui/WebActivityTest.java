/*
 * Drives WebActivity through its JavaScript bridge, WebView clients and lifecycle against the
 * local GameServer and StoreSdk. It checks the URLs loaded, the dialogs, toasts and log lines
 * produced, and the users and orders on the server. Server and store state is static and shared
 * between tests. Every step that posts work to the main thread is followed by idling its looper.
 */
package com.dramerix.sdk.ui;

import static android.app.AlertDialog.BUTTON_NEGATIVE;
import static android.app.AlertDialog.BUTTON_POSITIVE;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.ClipboardManager;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ProgressBar;

import com.dramerix.sdk.utils.LogUtil;
import com.dramerix.sdk.utils.ResourceUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import stub.GameServer;
import stub.StoreSdk;

@RunWith(RobolectricTestRunner.class)
public class WebActivityTest {
    /**
     * The ysdk_pay payload with amount 6; the H5 path is expected to echo it back unchanged.
     */
    private static final String PAY = "{\"amount\":\"6\",\"extra_info\":\"x\",\"role_name\":\"r\",\"server_id\":\"1\"}";
    private ActivityController<WebActivity> controller;
    private WebActivity activity;
    private WebView webView;

    /**
     * start does nothing while the server runs, so a test that stopped it gets a fresh one here.
     * The flags and the login are reset because they are static.
     */
    @Before
    public void setUp() throws Exception {
        GameServer.start();
        GameServer.canSwitch = "0";
        StoreSdk.paid = false;
        StoreSdk.logout();
    }

    /**
     * Waits for either launch outcome: the entrance URL loaded, or a toast when the server request
     * fails.
     */
    private void launch() throws Exception {
        controller = Robolectric.buildActivity(WebActivity.class).setup();
        activity = controller.get();
        webView = activity.findViewById(ResourceUtil.getResId("wan_webview"));
        await(() -> url() != null || ShadowToast.getLatestToast() != null);
    }

    /**
     * Polls up to 500 times at 10 ms each, idling the main looper so results posted from worker
     * threads are delivered. It fails the test if the condition never held.
     */
    private void await(BooleanSupplier done) throws Exception {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }

    private String url() { return shadowOf(webView).getLastLoadedUrl(); }

    /**
     * Calls the AndroidBox bridge object that page script would call, then idles so any
     * main-thread work it posts runs.
     */
    private void js(String action, String json) {
        ((WebActivity.AndroidForJs) shadowOf(webView).getJavascriptInterface("AndroidBox")).H5GameMutually(action, json);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Returns null when no dialog has been shown yet in this test.
     */
    private AlertDialog dialog() { return (AlertDialog) ShadowAlertDialog.getLatestDialog(); }

    private String message() { return String.valueOf(shadowOf(dialog()).getMessage()); }

    private void click(int button) {
        dialog().getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private boolean logged(String tag, String part) {
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) if (item.msg.contains(part)) return true;
        return false;
    }

    private int downloads() { return shadowOf(activity.getSystemService(DownloadManager.class)).getRequestCount(); }

    /**
     * Asks to log in, picks the positive (QQ) button of the choice dialog, and waits until the
     * login result reaches the page as a getUnionUserData URL.
     */
    private void login() throws Exception {
        js("ysdk_login", "{}");
        click(BUTTON_POSITIVE);
        await(() -> url().contains("getUnionUserData"));
    }

    @Test
    public void launchLoadsEntranceUrlOrToastsServerError() throws Exception {
        launch();
        assertEquals("http://127.0.0.1:18080/game/index.html", url());
        // With the server gone, the launch request fails and the toast carries the connection
        // exception's text.
        GameServer.stop();
        launch();
        assertNull(url());
        assertTrue(ShadowToast.getTextOfLatestToast().contains("Connection refused"));
    }

    @Test
    public void progressBarShowsLoadAndHidesAt100() throws Exception {
        launch();
        ProgressBar bar = activity.findViewById(ResourceUtil.getResId("wan_web_bar"));
        // Progress below 100 shows the bar, and 100 hides it.
        shadowOf(webView).getWebChromeClient().onProgressChanged(webView, 40);
        assertEquals(View.VISIBLE, bar.getVisibility());
        shadowOf(webView).getWebChromeClient().onProgressChanged(webView, 100);
        assertEquals(View.GONE, bar.getVisibility());
    }

    @Test
    public void jsAlertCopiesMessageAndQqOpensServiceChat() throws Exception {
        launch();
        WebChromeClient client = shadowOf(webView).getWebChromeClient();
        JsResult result = new JsResult(r -> { });
        client.onJsAlert(webView, "", "hello", result);
        assertEquals("hello", activity.getSystemService(ClipboardManager.class).getPrimaryClip().getItemAt(0).getText());
        assertEquals("hello", message());
        js("qq", "{\"qq\":\"12345\"}");
        // After the bridge stores QQ 12345, an alert of "qq" opens a chat intent for that number.
        client.onJsAlert(webView, "", "qq", result);
        assertEquals("mqqwpa://im/chat?chat_type=wpa&uin=12345", shadowOf(activity).getNextStartedActivity().getDataString());
        // From here, starting an activity that nothing can handle throws, so the alert falls back
        // to showing the number.
        shadowOf(activity.getApplication()).checkActivities(true);
        client.onJsAlert(webView, "", "qq", result);
        assertTrue(message().endsWith("客服QQ:12345"));
    }

    @Test
    public void onloadSendsPackAndDeviceInfo() throws Exception {
        launch();
        js("onload", "");
        // The two arguments are expected to be the JSON strings built by InitImpl.getPackInfo and
        // getDevInfo.
        assertTrue(url().matches("javascript:sdkShellInit\\('\\{.*\"package_name\":\"com.dramerix.sdk\".*','\\{.*\"model\".*'\\)"));
    }

    @Test
    public void registerShowsAccountAndCountsEvent() throws Exception {
        launch();
        js("register", "{\"username\":\"u1\",\"password\":\"p1\"}");
        // The account dialog text holds the username, then the password. The register event is
        // logged with method "platform" and success true.
        assertTrue(message().matches("(?s).*u1.*p1.*"));
        assertTrue(logged("TeaAgent", "register platform true"));
    }

    @Test
    public void payCountsPurchaseAndLogsBadAmount() throws Exception {
        launch();
        // 6.5 is expected to reach the purchase event truncated to 6, while a non-number logs an
        // error instead.
        js("pay", "{\"pay_amount\":\"6.5\"}");
        assertTrue(logged("TeaAgent", "amount=6"));
        js("pay", "{\"pay_amount\":\"six\"}");
        assertTrue(logged(LogUtil.TAG, "tt_PurchaseCount error"));
    }

    @Test
    public void ysdkLoginSendsUserDataAndDecryptedPassword() throws Exception {
        launch();
        login();
        // GameServer keeps the userid, username and plain password for each store openId. The page
        // must receive that plain password, so the DES-encrypted one sent by login was decrypted.
        String[] user = GameServer.users.get(StoreSdk.getAccount().openId);
        assertTrue(logged(LogUtil.TAG, "getYsdkUserData --> '{") && logged(LogUtil.TAG, "\"userid\":\"" + user[0]));
        assertTrue(url().contains("\"password\":\"" + user[2] + "\""));
    }

    @Test
    public void ysdkLoginWhenLoggedInCountsDownOrSwitchesAndServerErrorShowsLogin() throws Exception {
        launch();
        login();
        // With the server stopped, a login request while already logged in shows a 3 s countdown.
        // The failed re-login that follows brings up the login choice again.
        GameServer.stop();
        js("ysdk_login", "{}");
        AlertDialog countdown = dialog();
        assertEquals("游戏正在登录(3s)...", message());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertFalse(countdown.isShowing());
        await(() -> dialog() != countdown);
        assertEquals("QQ登录", dialog().getButton(BUTTON_POSITIVE).getText());
        js("ysdk_login", "{}");
        // Choosing QQ with the server down leaves no store account, and the latest dialog is still
        // a login choice.
        click(BUTTON_POSITIVE);
        assertNull(StoreSdk.getAccount());
        assertEquals("微信登录", dialog().getButton(BUTTON_NEGATIVE).getText());
        ShadowLog.clear();
        // Expects no "Login..." log during the next 3 s of looper time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertFalse(logged(LogUtil.TAG, "Login..."));
    }

    @Test
    public void ysdkPayGoesToH5OrStoreAndCommitsPaidOrder() throws Exception {
        launch();
        login();
        // can_switch 1 from pay/init sends the payment to the page as h5pay, with the original
        // payload.
        GameServer.canSwitch = "1";
        js("ysdk_pay", PAY);
        await(() -> url().equals("javascript:h5pay('" + PAY + "')"));
        GameServer.canSwitch = "0";
        // can_switch 0 goes to the store, and with StoreSdk.paid false no order is committed as
        // paid.
        js("ysdk_pay", PAY);
        await(() -> logged("StoreSdk", "pay 60 coins for O"));
        assertFalse(GameServer.orders.containsValue("paid"));
        StoreSdk.paid = true;
        // With the store reporting payment, the new order is committed through pay/result and
        // marked paid.
        js("ysdk_pay", PAY);
        await(() -> GameServer.orders.containsValue("paid"));
    }

    @Test
    public void updateShowsNoticeOnlyForNewerVersionAndDownloads() throws Exception {
        launch();
        // A notice whose version is not newer than the app's shows no dialog.
        js("update", "{\"update\":1,\"update_version\":1,\"update_notice\":\"old\"}");
        assertNull(dialog());
        // Version 2 shows the notice as non-cancelable, and its update button enqueues one
        // download.
        js("update", "{\"update\":2,\"update_version\":2,\"update_notice\":\"new\",\"update_url\":\"http://127.0.0.1/a.apk\"}");
        assertEquals("new", message());
        assertFalse(shadowOf(dialog()).isCancelable());
        click(BUTTON_POSITIVE);
        assertEquals(1, downloads());
    }

    @Test
    public void webDownloadToastsAndEnqueues() throws Exception {
        launch();
        // A download started from the page shows a toast and enqueues one DownloadManager request.
        shadowOf(webView).getDownloadListener().onDownloadStart("http://127.0.0.1/g.apk", "", "", "", 1);
        assertEquals("正在下载", ShadowToast.getTextOfLatestToast());
        assertEquals(1, downloads());
    }

    @Test
    public void backKeyAsksBeforeExit() throws Exception {
        launch();
        activity.onBackPressed();
        assertEquals("确定退出游戏吗？", message());
        // Cancel closes the exit dialog without finishing the activity.
        click(BUTTON_NEGATIVE);
        assertFalse(dialog().isShowing() || activity.isFinishing());
    }

    @Test
    public void lifecycleReachesStoreAndAnalyticsAndOtherAccountSwitches() throws Exception {
        launch();
        // Runs the pause, stop, restart and resume hooks before login, so they reach the store and
        // analytics logs checked at the end.
        controller.pause().stop().restart().resume();
        login();
        // A new intent carrying the logged-in openId leaves the page as it was. A different openId
        // switches the page's account and shows the login choice.
        controller.newIntent(new Intent().putExtra(StoreSdk.EXTRA_OPENID, StoreSdk.getAccount().openId));
        assertTrue(url().contains("getUnionUserData"));
        controller.newIntent(new Intent().putExtra(StoreSdk.EXTRA_OPENID, "other"));
        assertEquals("javascript:switchAccount()", url());
        assertEquals("QQ登录", dialog().getButton(BUTTON_POSITIVE).getText());
        controller.pause().stop().destroy();
        for (String event : "onCreate onResume onPause onStop onRestart onDestroy".split(" "))
            assertTrue(event, logged("StoreSdk", event));
        assertTrue(logged("TeaAgent", "onResume") && logged("TeaAgent", "onPause"));
    }
}
