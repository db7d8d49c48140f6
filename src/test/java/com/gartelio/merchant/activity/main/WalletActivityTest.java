package com.gartelio.merchant.activity.main;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.gartelio.merchant.R;
import com.gartelio.merchant.activity.withdrawals.AddBankCardActivity;
import com.gartelio.merchant.activity.withdrawals.WithdrawalsActivity;
import com.gartelio.merchant.base.ResponseHttpCallback;
import com.gartelio.merchant.server.MerchantBackend;
import com.gartelio.merchant.server.Merchants;
import com.gartelio.merchant.util.ApiClient;

import java.util.HashMap;
import java.util.Map;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import rx.plugins.RxJavaHooks;

/** The wallet: its balance, the withdrawal and bank-card screens it opens, the balance after a withdrawal. */
@RunWith(RobolectricTestRunner.class)
public class WalletActivityTest {

    private ActivityController<WalletActivity> wallet;
    private ActivityController<WithdrawalsActivity> withdrawals;

    @BeforeClass
    public static void startBackend() {
        MerchantBackend.ensureRunning();
    }

    @AfterClass
    public static void stopBackend() {
        MerchantBackend.stopShared();
    }

    @After
    public void tearDown() {
        if (withdrawals != null) withdrawals.pause().stop().destroy();
        if (wallet != null) wallet.pause().stop().destroy();
        RxJavaHooks.reset();
    }

    @Test
    public void showsTheBalanceOpensWithdrawalAndCardsAndDropsByAWithdrawal() {
        String phone = Merchants.signedIn();
        MerchantBackend.admin("pay", "phone", phone, "amount", "150");
        Map<String, Object> card = new HashMap<>();
        card.put("bankName", "ICBC");
        card.put("bankDeposit", "Main branch");
        card.put("bankCity", "Beijing");
        card.put("no", "6222020200112233445");
        ApiClient.getInstance().postJson("bankAccount/add", card, new ResponseHttpCallback() {
            public void onNext(String msg, String data) {
            }

            public void onError(int code, String msg) {
                throw new AssertionError(msg);
            }
        });
        wallet = Robolectric.buildActivity(WalletActivity.class).setup();
        shadowOf(getMainLooper()).idle();
        WalletActivity activity = wallet.get();
        TextView balance = activity.findViewById(R.id.wallet);
        assertEquals("150.00", balance.getText().toString());

        activity.findViewById(R.id.add_bankcard).performClick();
        shadowOf(getMainLooper()).idle();
        Intent cards = shadowOf(activity).getNextStartedActivity();
        assertEquals(AddBankCardActivity.class.getName(), cards.getComponent().getClassName());
        assertEquals("WalletActivity", cards.getStringExtra("sign"));

        activity.findViewById(R.id.withdrawal).performClick();
        Intent withdraw = shadowOf(activity).getNextStartedActivity();
        assertEquals(WithdrawalsActivity.class.getName(), withdraw.getComponent().getClassName());
        withdrawals = Robolectric.buildActivity(WithdrawalsActivity.class, withdraw).setup();
        shadowOf(getMainLooper()).idle();
        ((EditText) withdrawals.get().findViewById(R.id.withdrawals_amount)).setText("120");
        withdrawals.get().findViewById(R.id.withdrawals).performClick();
        shadowOf(getMainLooper()).idle();

        assertEquals("30.00", balance.getText().toString());
    }
}
