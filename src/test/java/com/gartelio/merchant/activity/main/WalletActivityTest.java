/*
 * Checks the wallet screen with a balance of 150 from one payment and one bank card added through
 * the inherited post helper. Tapping add-card must open the card screen with sign set to
 * WalletActivity. The intent started by the withdrawal button is used to build the withdrawal
 * screen for real, and a withdrawal of 120 is submitted there. The wallet's balance view, fetched
 * before the withdrawal, must then read 30.00.
 */
package com.gartelio.merchant.activity.main;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.gartelio.merchant.R;
import com.gartelio.merchant.activity.Screens;
import com.gartelio.merchant.activity.withdrawals.AddBankCardActivity;
import com.gartelio.merchant.activity.withdrawals.WithdrawalsActivity;
import com.gartelio.merchant.server.MerchantBackend;
import com.gartelio.merchant.server.Merchants;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** The wallet: its balance, the withdrawal and bank-card screens it opens, the balance after a withdrawal. */
public class WalletActivityTest extends Screens {

    private ActivityController<WalletActivity> wallet;
    private ActivityController<WithdrawalsActivity> withdrawals;

    @After
    public void tearDown() {
        // The withdrawal screen is shut down before the wallet that started it.
        if (withdrawals != null) withdrawals.pause().stop().destroy();
        if (wallet != null) wallet.pause().stop().destroy();
    }

    @Test
    public void showsTheBalanceOpensWithdrawalAndCardsAndDropsByAWithdrawal() {
        String phone = Merchants.signedIn();
        MerchantBackend.admin("pay", "phone", phone, "amount", "150");
        post("bankAccount/add", "bankName", "ICBC", "bankDeposit", "Main branch", "bankCity", "Beijing",
                "no", "6222020200112233445");
        wallet = Robolectric.buildActivity(WalletActivity.class).setup();
        idle();
        WalletActivity activity = wallet.get();
        TextView balance = activity.findViewById(R.id.wallet);
        assertEquals("150.00", balance.getText().toString());

        tap(activity, R.id.add_bankcard);
        Intent cards = shadowOf(activity).getNextStartedActivity();
        assertEquals(AddBankCardActivity.class.getName(), cards.getComponent().getClassName());
        // The card screen uses this extra to pick its list mode.
        assertEquals("WalletActivity", cards.getStringExtra("sign"));

        activity.findViewById(R.id.withdrawal).performClick();
        Intent withdraw = shadowOf(activity).getNextStartedActivity();
        assertEquals(WithdrawalsActivity.class.getName(), withdraw.getComponent().getClassName());
        withdrawals = Robolectric.buildActivity(WithdrawalsActivity.class, withdraw).setup();
        idle();
        ((EditText) withdrawals.get().findViewById(R.id.withdrawals_amount)).setText("120");
        tap(withdrawals.get(), R.id.withdrawals);

        // 150 − 120 = 30, shown with two decimals. The view is the one read before the withdrawal,
        // so the wallet must update it without being rebuilt.
        assertEquals("30.00", balance.getText().toString());
    }
}
