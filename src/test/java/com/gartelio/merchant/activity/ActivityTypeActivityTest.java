package com.gartelio.merchant.activity;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.gartelio.merchant.R;
import com.gartelio.merchant.model.PromotionMerchantModel;
import com.gartelio.merchant.server.MerchantBackend;
import com.gartelio.merchant.server.Merchants;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import rx.plugins.RxJavaHooks;

/**
 * The merchant row of the add screen: nearby merchants from poi/getListByDistance after one location fix; the tapped
 * one goes back to the add screen.
 */
@RunWith(RobolectricTestRunner.class)
public class ActivityTypeActivityTest {

    @BeforeClass
    public static void startBackend() {
        MerchantBackend.ensureRunning();
    }

    @AfterClass
    public static void stopBackend() {
        MerchantBackend.stopShared();
    }

    @Before
    public void clicksEnabled() {
        MyActivityListActivityTest.clicksEnabled();
    }

    @After
    public void reset() {
        shadowOf(getMainLooper()).idle();
        RxJavaHooks.reset();
    }

    /** The device's location (GPS on, permission granted), where Merchants signs its stores up. */
    static void deviceAtTheStores() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager manager = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(39.9);
        fix.setLongitude(116.4);
        fix.setTime(System.currentTimeMillis());
        shadowOf(manager).simulateLocation(fix);
    }

    /** Taps the add screen's merchant row, picks the store named {@code name} and hands the result back. */
    static ActivityTypeActivity chooseStore(AddActivityActivity add, String name) {
        add.findViewById(R.id.tv_activity_merchant).performClick();
        ShadowActivity.IntentForResult started = shadowOf(add).getNextStartedActivityForResult();
        assertEquals(ActivityTypeActivity.class.getName(), started.intent.getComponent().getClassName());
        ActivityTypeActivity type = Robolectric.buildActivity(ActivityTypeActivity.class, started.intent).setup().get();
        shadowOf(getMainLooper()).idle();
        RecyclerView list = type.findViewById(R.id.recyclerView_type);
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            list.scrollToPosition(i);
            shadowOf(getMainLooper()).idle();
            RecyclerView.ViewHolder row = list.findViewHolderForAdapterPosition(i);
            if (name.equals(((TextView) row.itemView.findViewById(R.id.tv_title)).getText().toString())) {
                row.itemView.performClick();
                break;
            }
        }
        assertTrue(type.isFinishing());
        shadowOf(add).receiveResult(started.intent, shadowOf(type).getResultCode(), shadowOf(type).getResultIntent());
        return type;
    }

    @Test
    public void listsNearbyStoresAfterAFixAndReturnsTheTappedOne() {
        String phone = Merchants.signedIn();
        deviceAtTheStores();
        AddActivityActivity add = Robolectric.buildActivity(AddActivityActivity.class).setup().get();

        ActivityTypeActivity type = chooseStore(add, phone);

        assertEquals(type.getString(R.string.s_choose_activity_merchant),
                ((TextView) type.findViewById(R.id.app_common_bar_title_tv)).getText().toString());
        PromotionMerchantModel.ListBean chosen =
                (PromotionMerchantModel.ListBean) shadowOf(type).getResultIntent().getSerializableExtra("promotionItem");
        assertEquals(phone, chosen.getName());
        assertEquals("0 m", chosen.getPresentation());
        assertEquals(phone, ((TextView) add.findViewById(R.id.tv_activity_merchant)).getText().toString());
    }

    @Test
    public void locationOffShowsAToastAndListsNothing() {
        Merchants.signedIn();
        LocationManager manager = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        shadowOf(manager).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
        ActivityTypeActivity type = Robolectric.buildActivity(ActivityTypeActivity.class).setup().get();
        shadowOf(getMainLooper()).idle();

        assertEquals(type.getString(R.string.s_location_failed), ShadowToast.getTextOfLatestToast());
        assertEquals(0, ((RecyclerView) type.findViewById(R.id.recyclerView_type)).getAdapter().getItemCount());
        assertNull(shadowOf(type).getResultIntent());
    }
}
