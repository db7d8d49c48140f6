package com.gartelio.merchant.activity.withdrawals;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.gartelio.merchant.R;
import com.gartelio.merchant.application.MerchantApplication;
import com.gartelio.merchant.server.MerchantBackend;
import com.gartelio.merchant.server.Merchants;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import rx.plugins.RxJavaHooks;

/** A card's detail, opened from the card list, and deleting the card. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MerchantApplication.class)
public class BankCardActivityTest {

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
        RxJavaHooks.reset();
    }

    private AddBankCardActivity list;

    private BankCardActivity openFirstCard() {
        list = AddBankCardActivityTest.openFromWallet();
        Fixtures.awaitLookup();
        ListView cards = list.findViewById(R.id.bank_card_lv);
        cards.performItemClick(cards.getAdapter().getView(0, null, cards), 0, 0);
        BankCardActivity card = Robolectric.buildActivity(BankCardActivity.class,
                shadowOf(list).getNextStartedActivity()).setup().get();
        shadowOf(getMainLooper()).idle();
        return card;
    }

    private static String text(BankCardActivity card, int id) {
        return ((TextView) card.findViewById(id)).getText().toString();
    }

    @Test
    public void theDetailShowsTheCardAndDeleteClosesBothCardScreens() {
        String phone = Merchants.signedIn();
        Fixtures.addCard("ICBC", Fixtures.ICBC_CARD);
        BankCardActivity card = openFirstCard();
        assertEquals("ICBC", text(card, R.id.bank_name));
        assertEquals(phone, text(card, R.id.name));
        assertEquals(Fixtures.ICBC_CARD, text(card, R.id.bank_no));
        ImageView icon = card.findViewById(R.id.bank_icon);
        Fixtures.await(() -> icon.getDrawable() != null);

        Fixtures.tap(card.findViewById(R.id.delete));
        Fixtures.tap(ShadowDialog.getLatestDialog().findViewById(R.id.bt_comfirm));
        assertEquals(card.getString(R.string.delete_bank_success), ShadowToast.getTextOfLatestToast());
        assertTrue(card.isFinishing());
        assertTrue(list.isFinishing());
        assertEquals(0, Fixtures.post("bankAccount/bankAccounts").getAsJsonArray("accounts").size());
    }

    @Test
    public void cancelKeepsTheCardAndACardGoneAlreadyIsRefused() {
        Merchants.signedIn();
        int id = Fixtures.addCard("ICBC", Fixtures.ICBC_CARD);
        BankCardActivity card = openFirstCard();
        Fixtures.tap(card.findViewById(R.id.delete));
        Dialog ask = ShadowDialog.getLatestDialog();
        Fixtures.tap(ask.findViewById(R.id.bt_cancle));
        assertFalse(ask.isShowing());
        assertEquals(1, Fixtures.post("bankAccount/bankAccounts").getAsJsonArray("accounts").size());

        Fixtures.post("bankAccount/deleteBankAccount", "id", id);
        Fixtures.tap(card.findViewById(R.id.delete));
        Fixtures.tap(ShadowDialog.getLatestDialog().findViewById(R.id.bt_comfirm));
        assertEquals("No such bank card", ShadowToast.getTextOfLatestToast());
        assertFalse(card.isFinishing());
    }
}
