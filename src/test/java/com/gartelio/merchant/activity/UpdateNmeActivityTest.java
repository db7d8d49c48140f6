/*
 * Tests UpdateNmeActivity as AuthenticationActivity starts it for a result, with the editor's
 * answer handed back through returnResult. The info controller is shared by the helpers, so
 * openInfo must set it before openEditor or row are used; tearDown ends whichever info screen is
 * current at the end of the test. After a save, the tests read the name back from the info row,
 * from the stored user_info and from the home screen.
 */
package com.gartelio.merchant.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.gartelio.merchant.R;
import com.gartelio.merchant.activity.main.ReceivablesActivity;
import com.gartelio.merchant.manager.UserInfoManager;
import com.gartelio.merchant.server.Merchants;
import com.gartelio.merchant.util.SharedPrefs;
import com.gartelio.merchant.view.EditLine;
import com.gartelio.merchant.view.TextEditArrorLine;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** Store name and phone: UpdateNmeActivity opened from the info screen, saved with user/updateUserInfo. */
public class UpdateNmeActivityTest extends Screens {

    private ActivityController<AuthenticationActivity> info;

    @After
    public void tearDown() {
        info.pause().stop().destroy();
    }

    @Test
    public void newStoreNameIsSavedAndShownOnTheInfoAndHomeScreens() {
        String phone = Merchants.signedIn();
        ActivityController<ReceivablesActivity> home = Robolectric.buildActivity(ReceivablesActivity.class).setup();
        tap(home.get(), R.id.logo);
        Intent toInfo = shadowOf(home.get()).getNextStartedActivity();
        // Home is paused and stopped but not destroyed, so restart().resume() can later show
        // whether it picks up the new name.
        home.pause().stop();
        openInfo(toInfo);

        UpdateNmeActivity edit = openEditor(R.id.teal_store_name);
        EditLine field = edit.findViewById(R.id.el_text_name);
        // The name field starts with the phone that sign-in returned.
        assertEquals(phone, field.getContent());
        // The spaces around the name are trimmed on saving, so the row and the stored user_info
        // both hold the text without them.
        field.setContent(" Blue Lantern Noodles ");
        tap(edit, R.id.bt_comfirm);
        returnResult(edit);

        assertEquals("Blue Lantern Noodles", row(R.id.teal_store_name));
        assertEquals("Blue Lantern Noodles", SharedPrefs.getInstance().getObject("user_info", UserInfoManager.UserInfo.class).getName());
        home.restart().resume();
        assertEquals("Blue Lantern Noodles", text(home.get(), R.id.merchant_name));
        home.pause().stop().destroy();
        // Both screens are rebuilt, and an info screen opened with no intent must still show the
        // saved name.
        info.pause().stop().destroy();
        openInfo(null);
        assertEquals("Blue Lantern Noodles", row(R.id.teal_store_name));
    }

    @Test
    public void phoneTakesDigitsOnlyAndEmptyFieldsAreRefused() {
        String phone = Merchants.signedIn();
        openInfo(null);
        UpdateNmeActivity edit = openEditor(R.id.teal_phone);
        EditLine field = edit.findViewById(R.id.el_text_name);
        assertEquals(phone, field.getContent());
        // Whitespace alone counts as empty and gets the phone prompt.
        field.setContent("  ");
        tap(edit, R.id.bt_comfirm);
        assertEquals(edit.getString(R.string.write_seller_phone), ShadowToast.getTextOfLatestToast());
        // A plus sign and a space make the number invalid, and the editor stays open.
        field.setContent("+86 555");
        tap(edit, R.id.bt_comfirm);
        assertEquals(edit.getString(R.string.phone_num_error), ShadowToast.getTextOfLatestToast());
        assertFalse(edit.isFinishing());
        // A number of digits only is accepted, and its leading zero is kept.
        field.setContent("02155501234");
        tap(edit, R.id.bt_comfirm);
        returnResult(edit);
        assertEquals("02155501234", row(R.id.teal_phone));

        edit = openEditor(R.id.teal_store_name);
        ((EditLine) edit.findViewById(R.id.el_text_name)).setContent("");
        tap(edit, R.id.bt_comfirm);
        assertEquals(edit.getString(R.string.write_store_name), ShadowToast.getTextOfLatestToast());
        // Back finishes the editor with no result intent, so the info screen would receive
        // nothing.
        tap(edit, R.id.app_common_bar_left_iv);
        assertTrue(edit.isFinishing());
        assertNull(shadowOf(edit).getResultIntent());
    }

    private void openInfo(Intent intent) {
        info = Robolectric.buildActivity(AuthenticationActivity.class, intent).setup();
        idle();
    }

    private UpdateNmeActivity openEditor(int row) {
        tap(info.get(), row);
        // The editor is built from the intent that the info screen started for a result, so it
        // knows which row it edits.
        return Robolectric.buildActivity(UpdateNmeActivity.class, shadowOf(info.get()).getNextStartedActivityForResult().intent).setup().get();
    }

    private void returnResult(UpdateNmeActivity edit) {
        assertTrue(edit.isFinishing());
        // Delivers the editor's result code and data to the info screen as the framework would.
        shadowOf(info.get()).receiveResult(edit.getIntent(), shadowOf(edit).getResultCode(), shadowOf(edit).getResultIntent());
    }

    private String row(int id) {
        return ((TextEditArrorLine) info.get().findViewById(id)).getTvContent();
    }
}
