/*
 * Drives WithdrawalsActivity under Robolectric against the backend the tests sign in to. Money is
 * paid in through admin paths, cards are added with Fixtures, and the amount field and button are
 * used the way a merchant uses them. open builds the screen from an intent and idles so that the
 * wallet load has answered. withdraw types an amount and taps the button. The tests check the
 * refusals made before submitting, the receipt screen that gets started, the refreshed balance on
 * the wallet screen, a card picked up from an AddBankCardSuccessEvent, and that a failed load
 * closes the spinner and the screen.
 */
package com.gartelio.merchant.activity.withdrawals;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import com.gartelio.merchant.R;
import com.gartelio.merchant.activity.Screens;
import com.gartelio.merchant.activity.main.WalletActivity;
import com.gartelio.merchant.model.event.AddBankCardSuccessEvent;
import com.gartelio.merchant.server.MerchantBackend;
import com.gartelio.merchant.server.Merchants;
import com.google.gson.JsonObject;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import rx.plugins.RxJavaHooks;
import rx.schedulers.TestScheduler;

/** Withdrawing from the wallet to a bank card, and the receipt. */
public class WithdrawalsActivityTest extends Screens {

    private static WithdrawalsActivity open(Intent intent) {
        WithdrawalsActivity screen = Robolectric.buildActivity(WithdrawalsActivity.class, intent).setup().get();
        // Lets the wallet info load answer before any assertion reads the fields.
        idle();
        return screen;
    }

    private static void withdraw(WithdrawalsActivity screen, String amount) {
        ((EditText) screen.findViewById(R.id.withdrawals_amount)).setText(amount);
        tap(screen.findViewById(R.id.withdrawals));
    }

    @Test
    public void aWithdrawalFromTheWalletShowsItsReceiptAndTheLowerBalance() {
        String phone = Merchants.signedIn();
        Fixtures.addCard("ICBC", Fixtures.ICBC_CARD);
        // The 500 a customer pays becomes the wallet balance, shown below as 500.00.
        MerchantBackend.admin("pay", "phone", phone, "amount", "500", "customer", "Li");
        WalletActivity wallet = Robolectric.buildActivity(WalletActivity.class).setup().get();
        idle();
        assertEquals("500.00", text(wallet, R.id.wallet));
        tap(wallet.findViewById(R.id.withdrawal));
        WithdrawalsActivity screen = open(shadowOf(wallet).getNextStartedActivity());
        // The rate label is the string resource followed by the rate, here 0.60%.
        assertEquals(screen.getString(R.string.service_charge_rate) + "0.60%", text(screen, R.id.service_charge_rate));
        assertEquals("500.00", text(screen, R.id.total_balance));
        // The card shows as the bank name plus the last four digits of ICBC_CARD in the brackets
        // format.
        String card = "ICBC" + screen.getString(R.string.brackets, "0123");
        assertEquals(card, text(screen, R.id.arrival_bank_card_tv));

        withdraw(screen, "200");
        // A successful submit dismisses the progress dialog and finishes the screen, which starts
        // the receipt screen.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertTrue(screen.isFinishing());
        WithdrawalsSuccessActivity receipt = Robolectric.buildActivity(WithdrawalsSuccessActivity.class,
                shadowOf(screen).getNextStartedActivity()).setup().get();
        // The only record, first on page 0, supplies the id the receipt must show.
        JsonObject record = Fixtures.post("withdraw/orderList", "page", 0, "size", 10)
                .getAsJsonArray("list").get(0).getAsJsonObject();
        assertEquals(record.get("id").getAsString(), text(receipt, R.id.withdrawals_id));
        assertEquals(card, text(receipt, R.id.bank_name));
        assertEquals("200.00", text(receipt, R.id.withdrawals_amount));
        // Arrival is the amount less the 0.60% charge: 200 × 0.006 = 1.20, and 200 − 1.20 =
        // 198.80.
        assertEquals("198.80", text(receipt, R.id.actual_arrival_amount));
        // The wallet screen opened earlier now shows 500 − 200 without being reopened, and the
        // server holds the same figure.
        assertEquals("300.00", text(wallet, R.id.wallet));
        assertEquals("300.00", Fixtures.post("user/walletAmout").get("wallet").getAsString());
    }

    @Test
    public void theAmountKeepsTwoDecimalsAndAllTakesTheBalance() {
        String phone = Merchants.signedIn();
        MerchantBackend.admin("pay", "phone", phone, "amount", "150.5", "customer", "Li");
        WithdrawalsActivity screen = open(null);
        EditText amount = screen.findViewById(R.id.withdrawals_amount);
        // The field cuts three decimals back to two and toasts the input limit.
        amount.setText("12.345");
        assertEquals("12.34", amount.getText().toString());
        assertEquals(screen.getString(R.string.input_limit), ShadowToast.getTextOfLatestToast());
        // Withdraw-all fills in the whole balance of 150.5, formatted with two decimals.
        tap(screen.findViewById(R.id.withdraw_all));
        assertEquals("150.50", amount.getText().toString());
    }

    @Test
    public void withoutACardUnderTheLimitAndOverTheBalanceAreRefused() {
        String phone = Merchants.signedIn();
        MerchantBackend.admin("pay", "phone", phone, "amount", "150", "customer", "Li");
        WithdrawalsActivity screen = open(null);
        // 120 is at least 100 and within the 150 balance, so the toast can only come from the
        // missing card.
        withdraw(screen, "120");
        assertEquals(screen.getString(R.string.please_add_bankcard), ShadowToast.getTextOfLatestToast());
        tap(screen.findViewById(R.id.arrival_bank_card_tv));
        Intent add = shadowOf(screen).getNextStartedActivity();
        assertEquals(AddBankCardActivity.class.getName(), add.getComponent().getClassName());
        // When this screen opens the card form, it passes no sign extra.
        assertFalse(add.hasExtra("sign"));

        Fixtures.addCard("ICBC", Fixtures.ICBC_CARD);
        // Reopened so that the screen loads the card just added.
        screen = open(null);
        withdraw(screen, "99.99");
        // 99.99 is below the minimum of 100 that the toast names; 150.01 exceeds the 150 balance
        // by one cent.
        assertEquals(screen.getString(R.string.too_small) + "100", ShadowToast.getTextOfLatestToast());
        withdraw(screen, "150.01");
        assertEquals(screen.getString(R.string.too_more), ShadowToast.getTextOfLatestToast());
        // Raising the platform limit to 130 makes 120 fail on the server. The finally sets the
        // limit back to 100 even if withdraw throws, so later tests see it.
        MerchantBackend.admin("platformSetup", "merchantWithdrawLimit", "130");
        try {
            withdraw(screen, "120");
        } finally {
            MerchantBackend.admin("platformSetup", "merchantWithdrawLimit", "100");
        }
        // The server's message is toasted as sent, and none of the refused attempts created an
        // order.
        assertEquals("The amount is under the platform limit of 130.00", ShadowToast.getTextOfLatestToast());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(0, Fixtures.post("withdraw/orderList").getAsJsonArray("list").size());
    }

    @Test
    public void aCardAddedBeforeTheWalletLoadsIsShown() {
        Merchants.signedIn();
        // Every IO scheduler becomes a TestScheduler that is never advanced, so the wallet request
        // never answers and the event is handled while the screen is still loading.
        RxJavaHooks.setOnIOScheduler(s -> new TestScheduler()); // the wallet info stays loading
        WithdrawalsActivity screen = Robolectric.buildActivity(WithdrawalsActivity.class).setup().get();
        // The card row opens AddBankCardActivity even while the wallet is loading.
        screen.findViewById(R.id.arrival_bank_card_tv).performClick();
        assertEquals(AddBankCardActivity.class.getName(),
                shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        AddBankCardSuccessEvent added = new AddBankCardSuccessEvent();
        added.setBankName("ICBC");
        added.setNo(Fixtures.ICBC_CARD);
        // The event on the default bus makes the screen show the bank and the last four digits.
        EventBus.getDefault().post(added);
        assertEquals("ICBC" + screen.getString(R.string.brackets, "0123"), text(screen, R.id.arrival_bank_card_tv));
    }

    @Test
    public void aFailedLoadClosesTheSpinnerAndTheScreen() {
        // Signing the merchant in elsewhere makes the wallet request fail, and that failure must
        // hide the dialog and finish the screen.
        MerchantBackend.admin("signInElsewhere", "phone", Merchants.signedIn());
        WithdrawalsActivity screen = open(null);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertTrue(screen.isFinishing());
    }
}
