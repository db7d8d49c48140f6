/*
 * Drives the app's real ApiClient and presenters end to end against MerchantBackend, which is
 * started once for the class and stopped after it. Each test calls a presenter or helper, idles
 * the Robolectric main looper so the answer reaches its callback, and then checks the shared seen
 * log. Callbacks and views append short strings to seen in the order they run. Each test asserts
 * the whole log in one assertEquals, so the outcome and the order of the answers are checked
 * together.
 */
package com.gartelio.merchant.server;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.gartelio.merchant.activity.main.presenterimpl.WalletPresenterImpl;
import com.gartelio.merchant.activity.withdrawals.model.BankAccount;
import com.gartelio.merchant.activity.withdrawals.model.WithdrawalModel;
import com.gartelio.merchant.activity.withdrawals.model.WithdrawalSuccessModel;
import com.gartelio.merchant.activity.withdrawals.presenter.BankAccountPresenter;
import com.gartelio.merchant.activity.withdrawals.presenter.WithdrawalPresenter;
import com.gartelio.merchant.activity.withdrawals.view.BankAccountView;
import com.gartelio.merchant.activity.withdrawals.view.WithdrawalView;
import com.gartelio.merchant.application.MerchantApplication;
import com.gartelio.merchant.base.ResponseHttpCallback;
import com.gartelio.merchant.base.ResponseResultCallBack;
import com.gartelio.merchant.manager.UserInfoManager;
import com.gartelio.merchant.model.AuthenticationModel;
import com.gartelio.merchant.model.Event;
import com.gartelio.merchant.model.LoginModel;
import com.gartelio.merchant.model.event.AddBankCardSuccessEvent;
import com.gartelio.merchant.mqtt.MqttConnection;
import com.gartelio.merchant.presenter.signout.SignOutCallback;
import com.gartelio.merchant.presenter.signout.SignOutPresenter;
import com.gartelio.merchant.util.ApiClient;
import com.gartelio.merchant.util.AppConstants;
import com.gartelio.merchant.util.Md5Util;
import com.gartelio.merchant.util.SharedPrefs;
import com.google.gson.JsonObject;

import java.net.Socket;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import rx.plugins.RxJavaHooks;
import rx.schedulers.Schedulers;

/**
 * The app's ApiClient and presenters against the stand-in backend; the io scheduler runs in place, so each answer
 * waits on the main looper. Each test signs up a phone number of its own.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = MerchantApplication.class)
public class MerchantBackendTest {

    /**
     * Log of every callback, in order. It is a field so the helpers and anonymous views can append
     * to it. JUnit makes a new instance for each test, so it starts empty every time.
     */
    private final List<String> seen = new ArrayList<>();

    @BeforeClass
    public static void startBackend() {
        // Runs once for the whole class, so all tests share one backend and its stored merchants.
        // That is why each test uses fresh random phone numbers rather than resetting the backend.
        MerchantBackend.ensureRunning();
    }

    @AfterClass
    public static void stopBackend() {
        MerchantBackend.stopShared();
    }

    @Before
    public void setUp() {
        // Routes io-scheduled work onto the calling thread, so the HTTP call completes inside the
        // request method. Only the main-looper delivery is left for idle() to run.
        RxJavaHooks.setOnIOScheduler(s -> Schedulers.immediate());
        // Clears any user left by an earlier test, so a signed-in state only comes from this
        // test's own sign-in.
        UserInfoManager.setUserInfo(null);
    }

    @After
    public void tearDown() {
        // Removes the scheduler hook so later test classes in the same JVM get the normal io
        // scheduler.
        RxJavaHooks.reset();
    }

    @Test
    public void signUpWithTheSmsCodeThenSignIn() {
        String phone = Merchants.newPhone();
        String smsId = smsCode(phone);
        // Reads the code the backend sent to this phone from its admin inbox, as a user would read
        // it from the SMS.
        String code = MerchantBackend.admin("smsInbox", "phone", phone).getAsJsonObject("data").get("code").getAsString();
        post("sms/validateSms", "smsId", smsId, "phoneZone", "86", "smsCode", code, "phone", phone);
        post("user/signUpAsMerchant", "phoneZone", "86", "smsId", smsId, "smsCode", code, "phone", phone,
                "password", Md5Util.md5Hex("secret1"), "longitude", 116.4, "latitude", 39.9);
        // smsCode already removed its own entry. Neither of these URLs starts with sms/signUp, so
        // only the two messages are logged, without data.
        assertEquals("[next The code is right, next Registered]", seen.toString());

        // Cleared so the next assertion sees only sign-in and the wallet. A newly registered
        // merchant's wallet reads 0.00.
        seen.clear();
        signIn(phone, "secret1");
        new WalletPresenterImpl(Merchants.walletView(seen)).loadWallet();
        shadowOf(getMainLooper()).idle();
        assertEquals("[signed in, wallet 0.00]", seen.toString());
    }

    @Test
    public void refusesAWrongCodeARegisteredPhoneAndAWrongPassword() {
        String phone = Merchants.signUp("secret1");
        String other = Merchants.newPhone();
        // The argument smsCode(other) runs first and removes its own log entry, so only the
        // validation error for the wrong code is kept.
        post("sms/validateSms", "smsId", smsCode(other), "phoneZone", "86", "smsCode", "000000x", "phone", other);
        post("sms/signUpAsMerchantSmsCode", "areaCode", "86", "mobile", phone);
        signIn(phone, "secret2");
        // Refusals from postJson come through onError with code 1 and the server's message. The
        // refused sign-in reaches onNext with a non-zero code instead, hence "refused" rather than
        // "error".
        assertEquals("[error 1 Wrong SMS code, error 1 This phone number is already registered, refused 1 Wrong password]",
                seen.toString());
    }

    @Test
    public void refusesTheTokenAfterSignOut() {
        // Stores the token that both the sign-out request and the later wallet request send.
        signIn(Merchants.signUp("secret1"), "secret1");
        new SignOutPresenter(new SignOutCallback<Object>() {
            @Override
            public void onSuccess(Object obj) {
                seen.add("signed out");
            }

            @Override
            public void onError(com.tamic.novate.Throwable e) {
                seen.add("error " + e.getMessage());
            }
        }).signOut();
        // Sign-out must be delivered before the wallet call, so the wallet request carries a token
        // the server has already dropped.
        shadowOf(getMainLooper()).idle();
        new WalletPresenterImpl(Merchants.walletView(seen)).loadWallet();
        shadowOf(getMainLooper()).idle();
        // The expired token reaches the wallet view as a server message through showServerMessage,
        // not as requestError.
        assertEquals("[signed in, signed out, server Your sign-in is no longer valid, please sign in again]", seen.toString());
    }

    @Test
    public void withdrawalIsRefusedUnderTheLimitAndOverTheBalanceAndAcceptedWithin() {
        String phone = Merchants.signUp("secret1");
        signIn(phone, "secret1");
        // Credits 150.5 through the admin endpoint. The backend answers with the new balance
        // formatted to two decimals, 150.50.
        assertEquals("150.50", MerchantBackend.admin("pay", "phone", phone, "amount", "150.5").getAsJsonObject("data").get("wallet").getAsString());
        // A card is added first because the withdrawal view reads the first account in the wallet
        // info.
        new BankAccountPresenter(bankView()).addBankAccount("ICBC", "Haidian", "Beijing", "6222021234567890123");
        shadowOf(getMainLooper()).idle();
        // One-element array so the anonymous view can hand the account id back to the test.
        final int[] bankId = new int[1];
        WithdrawalPresenter presenter = new WithdrawalPresenter(new WithdrawalView() {
            @Override
            public void showWithdrawalInfo(WithdrawalModel model) {
                BankAccount account = model.getAccounts().get(0);
                bankId[0] = account.getId();
                seen.add("info " + model.getWallet() + " " + model.platformSetup.getMerchantWithdrawLimit() + " " + account.getNo());
            }

            @Override
            public void showWithdrawalSuccess(WithdrawalSuccessModel result) {
                seen.add("withdrawn " + result.getRecord().getAmount() + " cost " + result.getRecord().getCost());
            }

            @Override
            public void showServerMessage(String msg) {
                seen.add("server " + msg);
            }

            @Override
            public void requestError(Throwable e) {
                seen.add("requestError " + e.getMessage());
            }
        });
        // Must be idled before applying, or bankId[0] is still 0 when the withdrawals are sent.
        presenter.loadWalletInfo();
        shadowOf(getMainLooper()).idle();
        // 99.99 is under the limit of 100 shown in the info line, and 150.51 is one cent over the
        // 150.50 balance. 120 lies between the two, so only the last request succeeds.
        presenter.applyWithdrawal(bankId[0], 99.99);
        presenter.applyWithdrawal(bankId[0], 150.51);
        presenter.applyWithdrawal(bankId[0], 120);
        // One idle delivers all three answers, in the order the requests were sent.
        shadowOf(getMainLooper()).idle();
        new WalletPresenterImpl(Merchants.walletView(seen)).loadWallet();
        shadowOf(getMainLooper()).idle();
        // Worked numbers: 150.50 minus 120.00 leaves 30.50. The 0.72 cost is reported on the
        // record but is not taken from the wallet balance.
        assertEquals("[signed in, card added, info 150.50 100 6222021234567890123,"
                + " server The amount is under the platform limit of 100.00,"
                + " server The amount is over your balance of 150.50, withdrawn 120.00 cost 0.72, wallet 30.50]", seen.toString());
    }

    @Test
    public void aCustomersPaymentReachesTheSignedInAppOverTheBroker() throws Exception {
        // Each request here is already in the log before the next one is sent.
        String phone = Merchants.signedIn();
        new Socket("localhost", 1883).close(); // mosquitto (README, .ci/run); MqttConnection would wait for it
        // The client id includes the phone number, so each run connects to the broker under its
        // own id.
        MqttConnection mqtt = new MqttConnection(AppConstants.MQTT_SERVER_URI, "test-" + phone);
        Payments payments = new Payments();
        // Registered before the payment is made, so an event posted right away is not missed.
        EventBus.getDefault().register(payments);
        try {
            JsonObject paid = MerchantBackend.admin("pay", "phone", phone, "amount", "12.5", "customer", "Ann");
            // The admin answer reports whether the backend published the payment. The whole answer
            // is the failure message, so a failing run shows it.
            assertTrue(paid.toString(), paid.getAsJsonObject("data").get("published").getAsBoolean());
            // Waits up to ten seconds for the event to arrive on EventBus. await returns false on
            // timeout, which fails the test.
            assertTrue(payments.received.await(10, TimeUnit.SECONDS));
        } finally {
            // Runs even when an assertion fails, since the default EventBus and the broker
            // connection outlive the test.
            EventBus.getDefault().unregister(payments);
            mqtt.disconnect();
        }
    }

    /** Told by MqttConnection of a payment order (Event type 2), as ReceivablesActivity is. */
    public static class Payments {
        /**
         * Count of one: the first matching event releases the waiting test, and countDown at zero
         * ignores any later ones.
         */
        final CountDownLatch received = new CountDownLatch(1);

        @Subscribe
        public void onEvent(Event event) {
            // Events of other types leave the latch alone.
            if (event.getType() == 2) received.countDown();
        }
    }

    /** Asks for a sign-up code as RegisterActivity does and gives the smsId. */
    private String smsCode(String phone) {
        // Goes through post, which logs "next msg data" because this URL starts with sms/signUp.
        post("sms/signUpAsMerchantSmsCode", "areaCode", "86", "mobile", phone);
        // Takes that entry back off the log so callers' assertions don't see it. If the request
        // failed, the removed entry is the error line, the regex finds no match, and that whole
        // line is returned.
        String next = seen.remove(seen.size() - 1);
        // Keeps only the quoted smsId value, so next ok {"smsId":"s1"} gives s1. A bare, unquoted
        // value would not match.
        return next.replaceAll(".*\"smsId\":\"([^\"]+)\".*", "$1");
    }

    /** Signs in as LoginActivity does, keeping the user and the token where ApiClient reads them. */
    private void signIn(String phone, String password) {
        Map<String, Object> maps = new HashMap<>();
        maps.put("uuid", "test-device");
        maps.put("phoneZone", "86");
        maps.put("phone", phone);
        // The password travels as its MD5 hex, the same form signUpAsMerchant was given.
        maps.put("password", Md5Util.md5Hex(password));
        ApiClient.getInstance().postWithResult("user/signInAsMerchant", maps, new ResponseResultCallBack<LoginModel>() {
            @Override
            public void onNext(Object tag, int code, String msg, LoginModel loginData) {
                if (code == 0) {
                    UserInfoManager.setUserInfo(loginData.getUser());
                    // ApiClient reads user_info for the user id and token for the token, and sends
                    // both joined as id-token, as ApiClientTest shows.
                    SharedPrefs.getInstance().putObject("user_info", loginData.getUser());
                    SharedPrefs.getInstance().putString("token", loginData.getUser().token);
                    seen.add("signed in");
                } else {
                    seen.add("refused " + code + " " + msg);
                }
            }

            @Override
            public void onError(Object tag, com.tamic.novate.Throwable e) {
                seen.add("error " + e.getMessage());
            }

            @Override
            public void onCancel(Object tag, com.tamic.novate.Throwable e) {
            }
        });
        // Delivers the answer before returning, so the caller sees the signed-in state right away.
        shadowOf(getMainLooper()).idle();
    }

    private void post(String url, Object... keyValues) {
        Map<String, Object> params = new HashMap<>();
        // Takes keyValues as key, value pairs. A trailing key without a value is dropped by the i
        // + 1 bound. Values keep their types, so 116.4 goes through as a number.
        for (int i = 0; i + 1 < keyValues.length; i += 2) params.put((String) keyValues[i], keyValues[i + 1]);
        ApiClient.getInstance().postJson(url, params, new ResponseHttpCallback() {
            @Override
            public void onNext(String msg, String data) {
                // Only SMS code requests log their data, which smsCode needs to read the smsId.
                // Other successes log just the message.
                seen.add("next " + msg + (url.startsWith("sms/signUp") ? " " + data : ""));
            }

            @Override
            public void onError(int code, String msg) {
                seen.add("error " + code + " " + msg);
            }
        });
        // The answer is in the log before post returns.
        shadowOf(getMainLooper()).idle();
    }

    /**
     * Only card-added and error callbacks are logged. The account list and authentication
     * callbacks are not used by these tests.
     */
    private BankAccountView bankView() {
        return new BankAccountView() {
            @Override
            public void showBankAccounts(List<BankAccount> accounts) {
            }

            @Override
            public void showAuthentication(AuthenticationModel authenticationModel) {
            }

            @Override
            public void showAddBankCardSuccess(AddBankCardSuccessEvent event) {
                seen.add("card added");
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
}
