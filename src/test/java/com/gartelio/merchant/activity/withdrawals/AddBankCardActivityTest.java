/*
 * Covers the bank card screen in its two modes. Opened with sign set to WalletActivity it lists
 * the merchant's cards; opened without that extra it shows a form for adding one. Cards,
 * certification and waits go through the Fixtures helpers. After typing a number the test presses
 * Done and calls awaitLookup before reading the bank name. The state passed to Fixtures.certify
 * decides what the screen shows on open: nothing, a prompt to certify, or an under-review notice
 * whose cancel closes the screen.
 */
package com.gartelio.merchant.activity.withdrawals;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.gartelio.merchant.R;
import com.gartelio.merchant.activity.AuthenticationActivity;
import com.gartelio.merchant.activity.Screens;
import com.gartelio.merchant.activity.main.WalletActivity;
import com.gartelio.merchant.activity.withdrawals.model.BankAccount;
import com.gartelio.merchant.server.Merchants;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The bank card screen: the card list opened from the wallet, and adding a card. */
public class AddBankCardActivityTest extends Screens {

    /**
     * Package-private so BankCardActivityTest can reuse it. The sign extra is the wallet's simple
     * class name, which is what selects the list mode.
     */
    static AddBankCardActivity openFromWallet() {
        Intent intent = new Intent().putExtra("sign", WalletActivity.class.getSimpleName());
        AddBankCardActivity screen = Robolectric.buildActivity(AddBankCardActivity.class, intent).setup().get();
        idle();
        return screen;
    }

    @Test
    public void walletOpensTheCardListAndATapTheCardsDetail() {
        Merchants.signedIn();
        Fixtures.addCard("ICBC", Fixtures.ICBC_CARD);
        Fixtures.addCard("CCB", Fixtures.CCB_CARD);

        AddBankCardActivity screen = openFromWallet();
        Fixtures.awaitLookup(screen);
        ListView list = screen.findViewById(R.id.bank_card_lv);
        assertEquals(View.VISIBLE, list.getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.next).getVisibility());
        // Two cards give two rows, and row 1 holds the card added second, so rows follow the order
        // of adding.
        assertEquals(2, list.getAdapter().getCount());
        View row = list.getAdapter().getView(1, null, list);
        assertEquals("CCB", ((TextView) row.findViewById(R.id.bank_name)).getText().toString());
        assertEquals(Fixtures.CCB_CARD, ((TextView) row.findViewById(R.id.bank_no)).getText().toString());

        // Row 1's view is passed with position 0, and the started intent carries the first card,
        // so the screen picks the card by position.
        list.performItemClick(row, 0, 0);
        Intent detail = shadowOf(screen).getNextStartedActivity();
        assertEquals(BankCardActivity.class.getName(), detail.getComponent().getClassName());
        BankAccount first = (BankAccount) detail.getSerializableExtra("bankAccount");
        assertEquals(Fixtures.ICBC_CARD, first.getNo());
        // The picture URL ends with t= and the bank name given when adding the card.
        assertTrue(first.bankPicUrl, first.bankPicUrl.endsWith("t=ICBC"));
    }

    @Test
    public void aCardAddedFromTheWithdrawalScreenReachesItAndTheList() throws Exception {
        // true marks the merchant certified, so no gate dialog blocks the form.
        Fixtures.certify(Merchants.signedIn(), true);
        WithdrawalsActivity withdrawals = Robolectric.buildActivity(WithdrawalsActivity.class).setup().get();
        idle();
        TextView arrival = withdrawals.findViewById(R.id.arrival_bank_card_tv);
        assertEquals(withdrawals.getString(R.string.click_add_bankcard), arrival.getText().toString());
        tap(arrival);
        AddBankCardActivity screen = Robolectric.buildActivity(AddBankCardActivity.class,
                shadowOf(withdrawals).getNextStartedActivity()).setup().get();
        idle();
        // For a certified merchant the latest dialog is already dismissed once the screen is up.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        // The first tap on next only reveals the form.
        tap(screen.findViewById(R.id.next));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.add_bankcard_layout).getVisibility());
        TextView bankName = screen.findViewById(R.id.bank_name);
        EditText number = screen.findViewById(R.id.bank_account);
        number.setText(Fixtures.ICBC_CARD);
        // Done on the number field starts the bank lookup.
        number.onEditorAction(EditorInfo.IME_ACTION_DONE);
        Fixtures.awaitLookup(screen);
        assertEquals("中国工商银行", bankName.getText().toString());
        // Any edit after a lookup clears the bank name, so a changed number cannot keep the bank
        // found earlier.
        number.append("4");
        assertEquals("", bankName.getText().toString());
        // The number is restored and looked up again so the bank name is set before submitting.
        number.setText(Fixtures.ICBC_CARD);
        number.onEditorAction(EditorInfo.IME_ACTION_DONE);
        Fixtures.awaitLookup(screen);
        ((EditText) screen.findViewById(R.id.bank_deposit)).setText("Xidan branch");
        ((EditText) screen.findViewById(R.id.bank_city)).setText("Beijing");
        tap(screen.findViewById(R.id.next));

        assertTrue(screen.isFinishing());
        // The withdrawal screen now shows the bank name plus the tail 0123 formatted by
        // R.string.brackets.
        assertEquals("中国工商银行" + withdrawals.getString(R.string.brackets, "0123"), arrival.getText().toString());
        // Reopening from the wallet shows the card was stored, not only handed back to the
        // withdrawal screen.
        ListView list = openFromWallet().findViewById(R.id.bank_card_lv);
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("中国工商银行", ((TextView) list.getAdapter().getView(0, null, list)
                .findViewById(R.id.bank_name)).getText().toString());
    }

    @Test
    public void aMerchantNotCertifiedIsSentToCertifyAndTheCompletedPostClosesTheDialog() {
        Merchants.signedIn();
        AddBankCardActivity screen = openFromWallet();
        // An uncertified merchant gets the next button and a gate dialog as soon as the screen
        // opens.
        assertEquals(View.VISIBLE, screen.findViewById(R.id.next).getVisibility());
        Dialog gate = ShadowDialog.getLatestDialog();
        assertTrue(gate.isShowing());
        assertEquals(screen.getString(R.string.s_cerinfo_now),
                ((TextView) gate.findViewById(R.id.tv_content)).getText().toString());

        // The screen listens on the default EventBus; posting the s_complete text as a string
        // event dismisses the gate.
        EventBus.getDefault().post(screen.getString(R.string.s_complete));
        assertFalse(gate.isShowing());

        tap(screen.findViewById(R.id.next));
        // Next brings the gate back, and its confirm leads to certification instead of the form,
        // which stays hidden.
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.bt_comfirm));
        assertEquals(AuthenticationActivity.class.getName(),
                shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        assertEquals(View.GONE, screen.findViewById(R.id.add_bankcard_layout).getVisibility());
    }

    @Test
    public void underReviewTheNoticesCancelClosesTheScreen() throws Exception {
        // null is the under-review state.
        Fixtures.certify(Merchants.signedIn(), null);
        // Built without the sign extra, so the screen opens in form mode.
        AddBankCardActivity screen = Robolectric.buildActivity(AddBankCardActivity.class).setup().get();
        idle();
        Dialog notice = ShadowDialog.getLatestDialog();
        assertEquals(screen.getString(R.string.s_cerinfo_wait_auditing),
                ((TextView) notice.findViewById(R.id.tv_content)).getText().toString());
        tap(notice.findViewById(R.id.bt_cancle));
        assertFalse(notice.isShowing());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void theFormRefusesMissingFieldsAnUnknownBankAndACardAddedTwice() throws Exception {
        Fixtures.certify(Merchants.signedIn(), true);
        Fixtures.addCard("ICBC", Fixtures.ICBC_CARD);
        AddBankCardActivity screen = Robolectric.buildActivity(AddBankCardActivity.class).setup().get();
        idle();
        View next = screen.findViewById(R.id.next);
        // The first tap only reveals the form; the second one below checks the empty number.
        tap(next);
        EditText number = screen.findViewById(R.id.bank_account);
        EditText deposit = screen.findViewById(R.id.bank_deposit);
        EditText city = screen.findViewById(R.id.bank_city);

        tap(next);
        assertEquals(screen.getString(R.string.bank_account_hint), ShadowToast.getTextOfLatestToast());
        // A number whose lookup finds no bank gets warn_no_fount after the lookup. Resetting the
        // toasts before tapping next proves that the second warning comes from the tap.
        number.setText("9999991234567890");
        number.onEditorAction(EditorInfo.IME_ACTION_DONE);
        Fixtures.awaitLookup(screen);
        assertEquals(screen.getString(R.string.warn_no_fount), ShadowToast.getTextOfLatestToast());
        ShadowToast.reset();
        tap(next);
        assertEquals(screen.getString(R.string.warn_no_fount), ShadowToast.getTextOfLatestToast());

        number.setText(Fixtures.ICBC_CARD);
        number.onEditorAction(EditorInfo.IME_ACTION_DONE);
        Fixtures.awaitLookup(screen);
        // After a good lookup the remaining fields are checked in order: deposit first, then city.
        tap(next);
        assertEquals(screen.getString(R.string.bank_deposit_hint), ShadowToast.getTextOfLatestToast());
        deposit.setText("Xidan branch");
        tap(next);
        assertEquals(screen.getString(R.string.bank_city_hint), ShadowToast.getTextOfLatestToast());
        city.setText("Beijing");
        tap(next);
        // The same number as the card added in setup is refused with this message, and the screen
        // stays open.
        assertEquals("This card is already added", ShadowToast.getTextOfLatestToast());
        assertFalse(screen.isFinishing());
    }

    @Test
    public void theTipDialogAndTheAutoInputToastShow() {
        Merchants.signedIn();
        AddBankCardActivity screen = openFromWallet();
        // The information button only toasts, while the right icon of the bar opens a tip dialog
        // that know dismisses.
        tap(screen.findViewById(R.id.information_button));
        assertEquals(screen.getString(R.string.auto_input), ShadowToast.getTextOfLatestToast());
        tap(screen.findViewById(R.id.app_common_bar_right_iv));
        Dialog tip = ShadowDialog.getLatestDialog();
        assertTrue(tip.isShowing());
        tap(tip.findViewById(R.id.know));
        assertFalse(tip.isShowing());
    }
}
