/*
 * Checks the card detail screen, reached the way a user gets there. openFirstCard opens the list
 * from the wallet, clicks its first row and builds the detail screen from the intent the list
 * started. It keeps the list screen in a field so its closing can be checked. Deleting through the
 * confirm dialog must close both screens and leave no stored cards, while cancel keeps the card.
 * Deleting a card already removed on the backend shows the refusal and keeps the screen open.
 */
package com.gartelio.merchant.activity.withdrawals;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.widget.ImageView;
import android.widget.ListView;

import com.gartelio.merchant.R;
import com.gartelio.merchant.activity.Screens;
import com.gartelio.merchant.server.Merchants;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** A card's detail, opened from the card list, and deleting the card. */
public class BankCardActivityTest extends Screens {

    /**
     * The list screen opened by openFirstCard, kept to check that it finishes too after a delete.
     */
    private AddBankCardActivity list;

    private BankCardActivity openFirstCard() {
        list = AddBankCardActivityTest.openFromWallet();
        Fixtures.awaitLookup(list);
        ListView cards = list.findViewById(R.id.bank_card_lv);
        cards.performItemClick(cards.getAdapter().getView(0, null, cards), 0, 0);
        BankCardActivity card = Robolectric.buildActivity(BankCardActivity.class,
                shadowOf(list).getNextStartedActivity()).setup().get();
        idle();
        return card;
    }

    @Test
    public void theDetailShowsTheCardAndDeleteClosesBothCardScreens() {
        String phone = Merchants.signedIn();
        Fixtures.addCard("ICBC", Fixtures.ICBC_CARD);
        BankCardActivity card = openFirstCard();
        assertEquals("ICBC", text(card, R.id.bank_name));
        // The holder name shown is the phone that signedIn returns.
        assertEquals(phone, text(card, R.id.name));
        assertEquals(Fixtures.ICBC_CARD, text(card, R.id.bank_no));
        ImageView icon = card.findViewById(R.id.bank_icon);
        // The icon loads asynchronously, so the test waits until a drawable is set.
        Fixtures.await(() -> icon.getDrawable() != null);

        tap(card.findViewById(R.id.delete));
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.bt_comfirm));
        assertEquals(card.getString(R.string.delete_bank_success), ShadowToast.getTextOfLatestToast());
        assertTrue(card.isFinishing());
        assertTrue(list.isFinishing());
        // Querying the backend directly shows the delete reached it, not just the screens.
        assertEquals(0, Fixtures.post("bankAccount/bankAccounts").getAsJsonArray("accounts").size());
    }

    @Test
    public void cancelKeepsTheCardAndACardGoneAlreadyIsRefused() {
        Merchants.signedIn();
        int id = Fixtures.addCard("ICBC", Fixtures.ICBC_CARD);
        BankCardActivity card = openFirstCard();
        tap(card.findViewById(R.id.delete));
        Dialog ask = ShadowDialog.getLatestDialog();
        tap(ask.findViewById(R.id.bt_cancle));
        assertFalse(ask.isShowing());
        assertEquals(1, Fixtures.post("bankAccount/bankAccounts").getAsJsonArray("accounts").size());

        // Deletes the card behind the open screen, so its own delete then targets a card that is
        // gone.
        Fixtures.post("bankAccount/deleteBankAccount", "id", id);
        tap(card.findViewById(R.id.delete));
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.bt_comfirm));
        assertEquals("No such bank card", ShadowToast.getTextOfLatestToast());
        assertFalse(card.isFinishing());
    }
}
