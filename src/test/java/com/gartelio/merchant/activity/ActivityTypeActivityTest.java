/*
 * Tests ActivityTypeActivity both on its own and as the picker that AddActivityActivity opens for
 * a result. chooseStore is static so that AddActivityActivityTest can reuse it: it plays the full
 * round trip of tap, started-for-result intent, built picker, tapped row and result handed back.
 * The location helpers inherited from Screens set the provider state before each screen is built.
 */
package com.gartelio.merchant.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.location.LocationManager;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.gartelio.merchant.R;
import com.gartelio.merchant.model.PromotionMerchantModel;
import com.gartelio.merchant.server.Merchants;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/**
 * The merchant row of the add screen: nearby merchants from poi/getListByDistance after one location fix; the tapped
 * one goes back to the add screen.
 */
public class ActivityTypeActivityTest extends Screens {

    /** The device's location (GPS on, permission granted), where Merchants signs its stores up. */
    static void deviceAtTheStores() {
        // GPS is enabled and a fix is set before the screen is built, because the test expects the
        // list to load from that single fix.
        gpsOn();
        locate(39.9, 116.4);
    }

    /** Taps the add screen's merchant row, picks the store named {@code name} and hands the result back. */
    static ActivityTypeActivity chooseStore(AddActivityActivity add, String name) {
        // Tapping the add screen's merchant row should start the picker for a result.
        add.findViewById(R.id.tv_activity_merchant).performClick();
        ShadowActivity.IntentForResult started = shadowOf(add).getNextStartedActivityForResult();
        assertEquals(ActivityTypeActivity.class.getName(), started.intent.getComponent().getClassName());
        // The picker is built from the exact intent the add screen sent, so that any extras and
        // the request pairing are kept.
        ActivityTypeActivity type = Robolectric.buildActivity(ActivityTypeActivity.class, started.intent).setup().get();
        idle();
        RecyclerView list = type.findViewById(R.id.recyclerView_type);
        // Every row is scrolled to before it is looked up, because
        // findViewHolderForAdapterPosition returns null for rows that are not bound. The search
        // stops at the first row whose title equals name; if none matches, nothing is tapped and
        // the isFinishing check below fails.
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            list.scrollToPosition(i);
            idle();
            RecyclerView.ViewHolder row = list.findViewHolderForAdapterPosition(i);
            if (name.equals(((TextView) row.itemView.findViewById(R.id.tv_title)).getText().toString())) {
                row.itemView.performClick();
                break;
            }
        }
        assertTrue(type.isFinishing());
        // The picker's result code and data are handed back to the add screen as the system would,
        // so the add screen's onActivityResult fills in its merchant row.
        shadowOf(add).receiveResult(started.intent, shadowOf(type).getResultCode(), shadowOf(type).getResultIntent());
        return type;
    }

    @Test
    public void listsNearbyStoresAfterAFixAndReturnsTheTappedOne() {
        String phone = Merchants.signedIn();
        deviceAtTheStores();
        AddActivityActivity add = Robolectric.buildActivity(AddActivityActivity.class).setup().get();

        // Merchants.signedIn returns the phone number, and the store it signs up is listed under
        // that same name.
        ActivityTypeActivity type = chooseStore(add, phone);

        assertEquals(type.getString(R.string.s_choose_activity_merchant),
                ((TextView) type.findViewById(R.id.app_common_bar_title_tv)).getText().toString());
        PromotionMerchantModel.ListBean chosen =
                (PromotionMerchantModel.ListBean) shadowOf(type).getResultIntent().getSerializableExtra("promotionItem");
        assertEquals(phone, chosen.getName());
        // The device stands at the store's own coordinates, so the distance the row shows is "0
        // m".
        assertEquals("0 m", chosen.getPresentation());
        assertEquals(phone, ((TextView) add.findViewById(R.id.tv_activity_merchant)).getText().toString());
    }

    @Test
    public void locationOffShowsAToastAndListsNothing() {
        Merchants.signedIn();
        // With both GPS and network providers off there is no fix, so the screen shows the failure
        // toast and its list stays empty.
        shadowOf(locations()).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        shadowOf(locations()).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
        ActivityTypeActivity type = Robolectric.buildActivity(ActivityTypeActivity.class).setup().get();
        idle();

        assertEquals(type.getString(R.string.s_location_failed), ShadowToast.getTextOfLatestToast());
        assertEquals(0, ((RecyclerView) type.findViewById(R.id.recyclerView_type)).getAdapter().getItemCount());
        // The screen sets no result when nothing was picked.
        assertNull(shadowOf(type).getResultIntent());
    }
}
