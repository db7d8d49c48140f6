/*
 * Checks the store-address picker for a signed-in merchant. The info screen
 * (AuthenticationActivity) opens UpdatePlaceActivity for a result. The map centre, taken from a
 * pan or a device fix, is reverse-geocoded into the name field, and confirming returns the centre
 * and the address, which the info screen keeps across a rebuild. The helpers reach into private
 * state by reflection: they prime the geocoder's shadow, read the map's MapStatus, dispatch touch
 * gestures to the MapView, and simulate fixes through the LocationManager shadow.
 */
package com.gartelio.merchant.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.MotionEvent;

import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapView;
import com.gartelio.merchant.R;
import com.gartelio.merchant.server.Merchants;
import com.gartelio.merchant.view.EditLine;
import com.gartelio.merchant.view.TextEditArrorLine;

import java.util.Collections;
import java.util.Locale;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** Store address: the map, the reverse geocoder, the device location and user/updateUserInfo. */
public class UpdatePlaceActivityTest extends Screens {

    /**
     * Kept in a field so tearDown can close it even when an assertion fails midway. Only the first
     * test sets it, and that test also rebuilds it to prove the address outlives the screen.
     */
    private ActivityController<AuthenticationActivity> info;

    @After
    public void tearDown() {
        // The other tests leave this null. Pause, stop and destroy walk the lifecycle back down in
        // that order.
        if (info != null) info.pause().stop().destroy();
    }

    @Test
    public void pannedMapCentreIsGeocodedSavedAndReturned() {
        Merchants.signedIn();
        info = Robolectric.buildActivity(AuthenticationActivity.class).setup();
        // Runs the main looper so the info screen's posted work is done before its place row is
        // tapped.
        idle();
        // The picker is started from the captured request's intent, so it sees exactly the extras
        // the info screen sends.
        ShadowActivity.IntentForResult request = openPlace();
        UpdatePlaceActivity place = Robolectric.buildActivity(UpdatePlaceActivity.class, request.intent).setup().get();
        // Before any pan the map sits on the point the request carries. The 1e-9 tolerance absorbs
        // double rounding.
        assertEquals(116.4, centre(place).target.longitude, 1e-9);
        assertEquals(39.9, centre(place).target.latitude, 1e-9);

        // The geocoder must be primed before the drag, because the pan's lookup can be answered as
        // soon as it is made.
        answerGeocoder(place, "8 Wangfujing Street, Beijing");
        MapView map = place.findViewById(R.id.bmapView);
        // The finger moves from x 200 to x 100, pulling the content 100 px left, so the centre
        // shifts east and its longitude must exceed 116.4, as asserted below.
        drag(map, 200, 200, 100, 200);
        EditLine field = place.findViewById(R.id.el_text_name);
        // The geocoder answers from its own thread, so the field fills only after a later looper
        // pass. Hence the polling.
        waitFor(() -> field.getContent().length() > 0);
        assertEquals("8 Wangfujing Street, Beijing", field.getContent());
        double longitude = centre(place).target.longitude;
        assertTrue(longitude > 116.4);

        // Robolectric does not route a result between separately built activities, so it is handed
        // to the info screen by hand with receiveResult.
        tap(place, R.id.bt_comfirm);
        assertTrue(place.isFinishing());
        Intent result = shadowOf(place).getResultIntent();
        assertEquals(longitude, result.getDoubleExtra("longitude", 0), 1e-9);
        shadowOf(info.get()).receiveResult(request.intent, shadowOf(place).getResultCode(), result);
        assertEquals("8 Wangfujing Street, Beijing", ((TextEditArrorLine) info.get().findViewById(R.id.teal_place)).getTvContent());

        // The old screen is destroyed and a new one built, so the address and longitude shown next
        // can only come from what was saved.
        info.pause().stop().destroy();
        info = Robolectric.buildActivity(AuthenticationActivity.class).setup();
        idle();
        assertEquals("8 Wangfujing Street, Beijing", ((TextEditArrorLine) info.get().findViewById(R.id.teal_place)).getTvContent());
        // The next request to the picker carries the panned longitude, so the picker reopens where
        // the merchant left it.
        assertEquals(longitude, openPlace().intent.getDoubleExtra("longitude", 0), 1e-9);
    }

    @Test
    public void withoutStoredCoordinatesTheMapFollowsTheDevice() {
        Merchants.signedIn();
        // Zero for both coordinates counts as no stored point, so the map is expected to follow
        // the device's fix instead.
        Intent noCoordinates = new Intent().putExtra("isPlace", true).putExtra("longitude", 0.0).putExtra("latitude", 0.0);
        UpdatePlaceActivity place = Robolectric.buildActivity(UpdatePlaceActivity.class, noCoordinates).setup().get();
        answerGeocoder(place, "1 Century Avenue, Shanghai");
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(31.24);
        fix.setLongitude(121.5);
        fix.setTime(System.currentTimeMillis());
        // The shadow hands the fix to the screen's location listener, and idle runs the resulting
        // map move and geocode.
        shadowOf(locationManager()).simulateLocation(fix);
        idle();
        assertEquals(31.24, centre(place).target.latitude, 1e-9);
        EditLine field = place.findViewById(R.id.el_text_name);
        waitFor(() -> field.getContent().length() > 0);
        assertEquals("1 Century Avenue, Shanghai", field.getContent());

        // A single space counts as no address: confirming shows the seller_place toast and the
        // screen stays open.
        field.setContent(" ");
        tap(place, R.id.bt_comfirm);
        assertEquals(place.getString(R.string.seller_place), ShadowToast.getTextOfLatestToast());
        assertFalse(place.isFinishing());
    }

    @Test
    public void fixesAfterAPanLeaveThePannedCentreToBeSaved() {
        Merchants.signedIn();
        // No coordinate extras at all behaves like the zero case: the first fix centres the map.
        UpdatePlaceActivity place = Robolectric.buildActivity(UpdatePlaceActivity.class, new Intent().putExtra("isPlace", true)).setup().get();
        answerGeocoder(place, "1 Century Avenue, Shanghai");
        // The first fix centres the map and the drag then moves it. The second fix, 2000 ms newer,
        // must not pull the map back, so the result still holds the panned longitude.
        fix(31.24, 121.5, 0);
        drag(place.findViewById(R.id.bmapView), 200, 200, 100, 200);
        double longitude = centre(place).target.longitude;
        fix(31.25, 121.51, 2000);
        ((EditLine) place.findViewById(R.id.el_text_name)).setContent("1 Century Avenue, Shanghai");
        tap(place, R.id.bt_comfirm);
        assertTrue(place.isFinishing());
        assertEquals(longitude, shadowOf(place).getResultIntent().getDoubleExtra("longitude", 0), 1e-9);
    }

    @Test
    public void failedFixShowsThePermissionHintWhoseConfirmOpensTheAppSettings() {
        Merchants.signedIn();
        shadowOf(locationManager()).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        shadowOf(locationManager()).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
        UpdatePlaceActivity place = Robolectric.buildActivity(UpdatePlaceActivity.class).setup().get();
        idle();
        Dialog hint = ShadowDialog.getLatestDialog();
        assertTrue(hint.isShowing());
        hint.findViewById(R.id.tv_dialog_confirm).performClick();
        assertFalse(hint.isShowing());
        Intent settings = shadowOf(place).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals("package:" + place.getPackageName(), settings.getDataString());
    }

    /**
     * getNextStartedActivityForResult removes the request from the queue, so each call must follow
     * its own tap.
     */
    private ShadowActivity.IntentForResult openPlace() {
        tap(info.get(), R.id.teal_place);
        return shadowOf(info.get()).getNextStartedActivityForResult();
    }

    /** The geocoding service's answer for any point, given to the geocoder the screen's GeoCoder hands on to. */
    private static void answerGeocoder(UpdatePlaceActivity place, String line) {
        Address address = new Address(Locale.CHINA);
        address.setAddressLine(0, line);
        // The screen's geoCoder field wraps an Android Geocoder in a field named geocoder. Both
        // names must match the private fields or getField throws.
        Geocoder geocoder = ReflectionHelpers.getField(ReflectionHelpers.getField(place, "geoCoder"), "geocoder");
        // From now on every reverse lookup returns this one address, whatever point is asked for.
        shadowOf(geocoder).setFromLocation(Collections.singletonList(address));
    }

    private static MapStatus centre(UpdatePlaceActivity place) {
        // The centre comes from the map's private status field, so it reflects the map's own state
        // after a gesture rather than a value the screen keeps.
        return ReflectionHelpers.getField(((MapView) place.findViewById(R.id.bmapView)).getMap(), "status");
    }

    private static void drag(MapView map, float fromX, float fromY, float toX, float toY) {
        // All three events share one down time, with the move at +50 ms and the release at +100
        // ms, so the map sees one continuous gesture.
        long now = SystemClock.uptimeMillis();
        map.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, fromX, fromY, 0));
        map.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_MOVE, toX, toY, 0));
        map.dispatchTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_UP, toX, toY, 0));
    }

    /** The device's GPS gives a fix, later by the given milliseconds than now. */
    private static void fix(double latitude, double longitude, long later) {
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(latitude);
        fix.setLongitude(longitude);
        fix.setTime(System.currentTimeMillis() + later);
        // The elapsed-realtime stamp moves by the same amount as the wall-clock time, converted
        // from milliseconds to nanoseconds (2000 ms becomes 2,000,000,000 ns), so the fix reads as
        // newer by both clocks.
        fix.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos() + later * 1_000_000);
        shadowOf(locationManager()).simulateLocation(fix);
        // Delivers the fix's callbacks before the caller goes on.
        idle();
    }

    private static LocationManager locationManager() {
        // The application-wide LocationManager is the same service the screen registers with, so
        // fixes simulated on its shadow reach the screen.
        return (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
    }

    /** The geocoder answers from its own thread onto the main looper. */
    private static void waitFor(java.util.function.BooleanSupplier done) {
        // Waits at most 5 s of wall-clock time. If the condition never holds, the loop ends
        // quietly and the caller's next assertion reports the failure.
        long end = System.currentTimeMillis() + 5000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            idle();
            // Yields so the geocoder's thread gets a chance to post its answer between looper
            // passes.
            Thread.yield();
        }
    }
}
