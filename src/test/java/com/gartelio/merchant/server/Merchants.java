/*
 * Helpers that set the backend up through the app's own request path. They cover random phone
 * numbers, sign-up with the SMS code read back from the backend's inbox, sign-in that stores the
 * user, and a wallet view that logs what it is shown. Each entry point installs the immediate io
 * scheduler itself, so the callers' answers arrive once the main looper is idled. Resetting
 * RxJavaHooks is left to the caller. Any refusal throws AssertionError, so a broken set-up fails
 * where it happens rather than in a later assertion.
 */
package com.gartelio.merchant.server;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import com.gartelio.merchant.activity.main.model.WalletModel;
import com.gartelio.merchant.activity.main.view.WalletView;
import com.gartelio.merchant.base.ResponseHttpCallback;
import com.gartelio.merchant.base.ResponseResultCallBack;
import com.gartelio.merchant.manager.UserInfoManager;
import com.gartelio.merchant.model.LoginModel;
import com.gartelio.merchant.util.ApiClient;
import com.gartelio.merchant.util.Md5Util;
import com.gartelio.merchant.util.SharedPrefs;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import rx.plugins.RxJavaHooks;
import rx.schedulers.Schedulers;

/**
 * Test set-up shared by the screen tests: merchants registered and signed in on the stand-in backend through the
 * app's own ApiClient, kept where the app keeps them (UserInfoManager, SharedPrefs "user_info" and "token").
 * Call {@link MerchantBackend#ensureRunning()} first; requests run in place and answer on the main looper.
 */
public final class Merchants {

    private Merchants() {
    }

    public static String newPhone() {
        // "138" plus eight zero-padded random digits, always eleven digits long. For example,
        // nextInt giving 4521 yields 13800004521.
        return "138" + String.format("%08d", new Random().nextInt(100000000));
    }

    /** Registers a new phone number with the code the SMS gateway sent and gives the phone number. */
    public static String signUp(String password) {
        // Set here as well, so signUp works even from a test that never installed the hook.
        RxJavaHooks.setOnIOScheduler(s -> Schedulers.immediate());
        String phone = newPhone();
        // One-element holder the callback lambda can write into.
        final String[] smsId = new String[1];
        // The regex accepts smsId quoted or bare: it skips an optional quote and takes everything
        // up to the next quote, comma or brace. So {"smsId":123} gives 123 and {"smsId":"s1"}
        // gives s1.
        post("sms/signUpAsMerchantSmsCode", data -> smsId[0] = data.replaceAll(".*\"smsId\":\"?([^\",}]+).*", "$1"),
                "areaCode", "86", "mobile", phone);
        String code = MerchantBackend.admin("smsInbox", "phone", phone).getAsJsonObject("data").get("code").getAsString();
        // The answer data is not needed. A refusal throws inside post.
        post("user/signUpAsMerchant", data -> { }, "phoneZone", "86", "smsId", smsId[0], "smsCode", code,
                "phone", phone, "password", Md5Util.md5Hex(password), "longitude", 116.4, "latitude", 39.9);
        return phone;
    }

    /** A new merchant, signed in as LoginActivity signs in; gives the phone number. */
    public static String signedIn() {
        String phone = signUp("secret1");
        signIn(phone, "secret1");
        return phone;
    }

    /** Signs in as LoginActivity does, keeping the user and the token where the app reads them. */
    public static void signIn(String phone, String password) {
        // Installed again so signIn also works when called on its own.
        RxJavaHooks.setOnIOScheduler(s -> Schedulers.immediate());
        Map<String, Object> maps = new HashMap<>();
        maps.put("uuid", "test-device");
        maps.put("phoneZone", "86");
        maps.put("phone", phone);
        maps.put("password", Md5Util.md5Hex(password));
        ApiClient.getInstance().postWithResult("user/signInAsMerchant", maps, new ResponseResultCallBack<LoginModel>() {
            @Override
            public void onNext(Object tag, int code, String msg, LoginModel loginData) {
                // A refused sign-in fails the set-up instead of being logged.
                if (code != 0) throw new AssertionError("sign-in refused: " + msg);
                UserInfoManager.setUserInfo(loginData.getUser());
                SharedPrefs.getInstance().putObject("user_info", loginData.getUser());
                // Stored in both places ApiClient and the screens read from: the in-memory user,
                // and the user_info and token prefs.
                SharedPrefs.getInstance().putString("token", loginData.getUser().token);
            }

            @Override
            public void onError(Object tag, com.tamic.novate.Throwable e) {
                throw new AssertionError("sign-in failed: " + e.getMessage());
            }

            @Override
            public void onCancel(Object tag, com.tamic.novate.Throwable e) {
            }
        });
        // Delivers the answer so the stored user is in place when signIn returns.
        shadowOf(getMainLooper()).idle();
    }

    /** The wallet screen's view for a presenter, writing down what it is shown. */
    public static WalletView walletView(List<String> seen) {
        return new WalletView() {
            @Override
            public void showWallet(WalletModel model) {
                seen.add("wallet " + model.getWallet());
            }

            @Override
            public void showServerMessage(String msg) {
                seen.add("server " + msg);
            }

            @Override
            public void requestError(Throwable e) {
                seen.add("requestError " + e.getMessage());
            }
        };
    }

    /**
     * Receives the data part of a successful answer.
     */
    private interface Data {
        void take(String data);
    }

    private static void post(String url, Data then, Object... keyValues) {
        Map<String, Object> params = new HashMap<>();
        // Same pairing as the test's own post: keys at even positions, values after them, and an
        // odd trailing key dropped.
        for (int i = 0; i + 1 < keyValues.length; i += 2) params.put((String) keyValues[i], keyValues[i + 1]);
        ApiClient.getInstance().postJson(url, params, new ResponseHttpCallback() {
            @Override
            public void onNext(String msg, String data) {
                then.take(data);
            }

            @Override
            public void onError(int code, String msg) {
                // Any refusal fails the set-up and names the URL that was refused.
                throw new AssertionError(url + " refused: " + msg);
            }
        });
        shadowOf(getMainLooper()).idle();
    }
}
