// Stand-in for the app store's sign-in and payment SDK (not rebuilt): one store account per
// platform, reports an intent that wakes the app with an account, answers payment unpaid
// (only test code sets `paid`).
package stub;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class StoreSdk {
    public static final String EXTRA_OPENID = "store_openid";
    public static boolean paid;
    private static final Map<String, String> openIds = new HashMap<>();
    private static LoginListener listener;
    private static Account account;

    public static class Account {
        public final String openId, accessToken, platform;

        Account(String openId, String accessToken, String platform) {
            this.openId = openId;
            this.accessToken = accessToken;
            this.platform = platform;
        }
    }

    public interface LoginListener {
        void onLogin(Account account);

        void onLoginFail(String msg);

        void onWakeup(String openId);
    }

    public interface PayListener {
        void onPay(boolean paid, String msg);
    }

    public static void init(Activity activity, LoginListener loginListener) {
        listener = loginListener;
        lifecycle("onCreate");
    }

    public static void lifecycle(String event) { Log.i("StoreSdk", event); }

    public static void login(String platform) {
        if (!platform.matches("QQ|WX")) {
            listener.onLoginFail("unsupported platform " + platform);
            return;
        }
        if (!openIds.containsKey(platform)) openIds.put(platform, platform + UUID.randomUUID());
        account = new Account(openIds.get(platform), UUID.randomUUID().toString(), platform);
        listener.onLogin(account);
    }

    public static void logout() { account = null; }

    public static Account getAccount() { return account; }

    public static void handleIntent(Intent intent) {
        String openId = intent.getStringExtra(EXTRA_OPENID);
        if (openId != null) listener.onWakeup(openId);
    }

    public static void pay(int coins, String orderId, PayListener payListener) {
        lifecycle("pay " + coins + " coins for " + orderId + (paid ? ": paid" : ": unpaid"));
        payListener.onPay(paid, paid ? "" : "unpaid");
    }
}
