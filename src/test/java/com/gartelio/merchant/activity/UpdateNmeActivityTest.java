package com.gartelio.merchant.activity;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.gartelio.merchant.R;
import com.gartelio.merchant.activity.main.ReceivablesActivity;
import com.gartelio.merchant.manager.UserInfoManager;
import com.gartelio.merchant.server.MerchantBackend;
import com.gartelio.merchant.server.Merchants;
import com.gartelio.merchant.util.SharedPrefs;
import com.gartelio.merchant.view.EditLine;
import com.gartelio.merchant.view.TextEditArrorLine;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import rx.plugins.RxJavaHooks;

/** Store name and phone: UpdateNmeActivity opened from the info screen, saved with user/updateUserInfo. */
@RunWith(RobolectricTestRunner.class)
public class UpdateNmeActivityTest {

    private ActivityController<AuthenticationActivity> info;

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
        if (info != null) info.pause().stop().destroy();
        RxJavaHooks.reset();
    }

    @Test
    public void newStoreNameIsSavedAndShownOnTheInfoAndHomeScreens() {
        String phone = Merchants.signedIn();
        ActivityController<ReceivablesActivity> home = Robolectric.buildActivity(ReceivablesActivity.class).setup();
        home.get().findViewById(R.id.logo).performClick();
        Intent toInfo = shadowOf(home.get()).getNextStartedActivity();
        home.pause().stop();
        openInfo(toInfo);

        UpdateNmeActivity edit = openEditor(R.id.teal_store_name);
        EditLine field = edit.findViewById(R.id.el_text_name);
        assertEquals(phone, field.getContent());
        field.setContent(" Blue Lantern Noodles ");
        edit.findViewById(R.id.bt_comfirm).performClick();
        idle();
        returnResult(edit);

        assertEquals("Blue Lantern Noodles", row(R.id.teal_store_name));
        assertEquals("Blue Lantern Noodles", UserInfoManager.getUserInfo().getName());
        assertEquals("Blue Lantern Noodles", SharedPrefs.getInstance().getObject("user_info", UserInfoManager.UserInfo.class).getName());
        home.restart().resume();
        assertEquals("Blue Lantern Noodles", ((TextView) home.get().findViewById(R.id.merchant_name)).getText().toString());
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
        field.setContent("  ");
        edit.findViewById(R.id.bt_comfirm).performClick();
        idle();
        assertEquals(edit.getString(R.string.write_seller_phone), ShadowToast.getTextOfLatestToast());
        field.setContent("+86 555");
        edit.findViewById(R.id.bt_comfirm).performClick();
        idle();
        assertEquals(edit.getString(R.string.phone_num_error), ShadowToast.getTextOfLatestToast());
        assertFalse(edit.isFinishing());
        field.setContent("02155501234");
        edit.findViewById(R.id.bt_comfirm).performClick();
        idle();
        returnResult(edit);
        assertEquals("02155501234", row(R.id.teal_phone));

        edit = openEditor(R.id.teal_store_name);
        ((EditLine) edit.findViewById(R.id.el_text_name)).setContent("");
        edit.findViewById(R.id.bt_comfirm).performClick();
        idle();
        assertEquals(edit.getString(R.string.write_store_name), ShadowToast.getTextOfLatestToast());
        assertFalse(edit.isFinishing());
        edit.findViewById(R.id.app_common_bar_left_iv).performClick();
        assertTrue(edit.isFinishing());
        assertNull(shadowOf(edit).getResultIntent());
    }

    private void openInfo(Intent intent) {
        info = Robolectric.buildActivity(AuthenticationActivity.class, intent).setup();
        idle();
    }

    private UpdateNmeActivity openEditor(int row) {
        info.get().findViewById(row).performClick();
        idle();
        ShadowActivity.IntentForResult request = shadowOf(info.get()).getNextStartedActivityForResult();
        return Robolectric.buildActivity(UpdateNmeActivity.class, request.intent).setup().get();
    }

    private void returnResult(UpdateNmeActivity edit) {
        assertTrue(edit.isFinishing());
        shadowOf(info.get()).receiveResult(edit.getIntent(), shadowOf(edit).getResultCode(), shadowOf(edit).getResultIntent());
    }

    private String row(int id) {
        return ((TextEditArrorLine) info.get().findViewById(id)).getTvContent();
    }

    private static void idle() {
        shadowOf(getMainLooper()).idle();
    }
}
