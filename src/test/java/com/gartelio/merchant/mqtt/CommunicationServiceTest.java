/*
 * Tests the MQTT push of CommunicationService end to end against a broker at
 * AppConstants.MQTT_SERVER_URI. startService builds and starts the service with a sign of login or
 * logout and the merchant's uid. Its work is counted on the executor of MerchantApplication, so
 * each start is awaited through the completed task count. Admin paths and a separate MqttClient
 * then publish, and the tests read the posted notifications, the Event types from the bus, the
 * broadcasts and the row counts of the lists. tearDown unregisters, destroys the screens the test
 * opened and disconnects the shared static client.
 */
package com.gartelio.merchant.mqtt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.widget.ListView;

import com.gartelio.merchant.R;
import com.gartelio.merchant.activity.Screens;
import com.gartelio.merchant.activity.main.ReceivablesActivity;
import com.gartelio.merchant.activity.main.RecordActivity;
import com.gartelio.merchant.application.MerchantApplication;
import com.gartelio.merchant.manager.UserInfoManager;
import com.gartelio.merchant.model.Event;
import com.gartelio.merchant.server.MerchantBackend;
import com.gartelio.merchant.server.Merchants;
import com.gartelio.merchant.util.AppConstants;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.function.BooleanSupplier;

import org.eclipse.paho.client.mqttv3.MqttClient;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import rx.plugins.RxJavaHooks;
import rx.schedulers.TestScheduler;

/**
 * The payment push: the service signs the merchant on to the broker (mosquitto on the port of
 * AppConstants.MQTT_SERVER_URI, as README and .ci/run start it); what the stand-in's outside parties publish
 * shows as notifications and reaches the screens.
 */
public class CommunicationServiceTest extends Screens {

    /**
     * Event types received on the default bus; they are added and read under this list's lock.
     */
    private final List<Integer> events = new ArrayList<>();
    /**
     * Screens opened by a test, which tearDown pauses, stops and destroys.
     */
    private final List<ActivityController<?>> screens = new ArrayList<>();

    @Subscribe
    public void onEvent(Event event) {
        synchronized (events) {
            events.add(event.getType());
        }
    }

    @Before
    public void setUp() {
        EventBus.getDefault().register(this);
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(this);
        for (ActivityController<?> screen : screens) screen.pause().stop().destroy();
        // The client is a static field of CommunicationService, so it is disconnected and cleared,
        // and the next test connects afresh.
        if (CommunicationService.mqttClient != null) {
            CommunicationService.mqttClient.disconnect();
            CommunicationService.mqttClient = null;
        }
    }

    /** Starts the service as LoginActivity, SplashActivity (login) and SetupActivity (logout) do. */
    private static void startService(String sign, String uid) {
        Intent intent = new Intent().putExtra("sign", sign).putExtra("uid", uid);
        // startCommand with flags 0 and start id 1 delivers the intent the way a started service
        // receives it.
        Robolectric.buildService(CommunicationService.class, intent).create().startCommand(0, 1);
    }

    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Runs up to 300 rounds of 50 ms, about 15 seconds, idling the looper each round, and
        // fails if the condition is still false at the end.
        for (int i = 0; i < 300 && !condition.getAsBoolean(); i++) {
            Thread.sleep(50);
            idle();
        }
        assertTrue(condition.getAsBoolean());
    }

    private static List<String> notified() {
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        List<String> texts = new ArrayList<>();
        // Collects each posted notification's body text.
        for (Notification n : shadowOf(manager).getAllNotifications()) texts.add(n.extras.getString(Notification.EXTRA_TEXT));
        return texts;
    }

    private static int tasksDone() {
        return (int) ((ThreadPoolExecutor) MerchantApplication.getOrCreateInstance().getExecutorService()).getCompletedTaskCount();
    }

    private static int rows(ActivityController<?> screen) {
        return ((ListView) screen.get().findViewById(R.id.list_view)).getCount();
    }

    @Test
    public void aPaymentNotifiesAndRefreshesHomeAndRecords() throws Exception {
        String phone = Merchants.signedIn();
        TestScheduler clock = new TestScheduler();
        // Computation work goes to a TestScheduler that is never advanced, so timed work on that
        // scheduler does not run during the test.
        RxJavaHooks.setOnComputationScheduler(s -> clock);
        ActivityController<ReceivablesActivity> home = Robolectric.buildActivity(ReceivablesActivity.class).setup();
        ActivityController<RecordActivity> records = Robolectric.buildActivity(RecordActivity.class).setup();
        screens.add(home);
        screens.add(records);
        startService("login", UserInfoManager.getUserInfo().getId());
        // The first finished executor task marks the service's login work as done.
        waitFor(() -> tasksDone() == 1);

        MerchantBackend.admin("pay", "phone", phone, "amount", "12", "customer", "Ann");
        // The payment must bring the home list to one row and the records list to two.
        waitFor(() -> rows(home) == 1 && rows(records) == 2);

        assertEquals("[Received 12.00 from Ann]", notified().toString());
        // Exactly one Event, of type 2, reaches the bus for the payment.
        assertEquals("[2]", events.toString());
    }

    @Test
    public void theMerchantsOtherTopicsAndTheCommonOneNotify() throws Exception {
        Merchants.signedIn();
        String uid = UserInfoManager.getUserInfo().getId();
        startService("login", uid);
        waitFor(() -> tasksDone() == 1);

        MerchantBackend.admin("notice", "msg", "To all");
        MerchantBackend.admin("notice", "msg", "To you", "uid", uid);
        MqttClient platform = new MqttClient(AppConstants.MQTT_SERVER_URI, "platform", new MemoryPersistence());
        platform.connect();
        // Published at QoS 1 and not retained, on the merchant's withdraw and certification
        // topics.
        platform.publish("mqtt/moolink/topic/withdraw/" + uid, "{\"msg\":\"Paid out\"}".getBytes("UTF-8"), 1, false);
        platform.publish("mqtt/moolink/topic/certifyRecord/auditing/" + uid, "{\"msg\":\"Certified\"}".getBytes("UTF-8"), 1, false);
        platform.disconnect();
        // Signing in elsewhere both posts a notification and broadcasts LOGIN_ASYNC_ACTION.
        MerchantBackend.admin("signInElsewhere", "uid", uid);
        Application app = RuntimeEnvironment.getApplication();
        // Five notifications are expected: the two notices, the two published messages and the
        // sign-in elsewhere.
        waitFor(() -> notified().size() == 5 && !shadowOf(app).getBroadcastIntents().isEmpty());

        List<String> texts = notified();
        // Sorted because the order of arrival across topics is not fixed.
        Collections.sort(texts);
        assertEquals("[Certified, Paid out, To all, To you, Your account was signed in on another device]", texts.toString());
        // Only one of these messages also posts an Event, of type 1.
        assertEquals("[1]", events.toString());
        Intent elsewhere = shadowOf(app).getBroadcastIntents().get(0);
        assertEquals(MerchantApplication.LOGIN_ASYNC_ACTION, elsewhere.getAction());
        assertEquals("Your account was signed in on another device", elsewhere.getStringExtra("msg"));

        // Each notification keeps its own tap.
        for (Notification n : shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications()) {
            n.contentIntent.send();
        }
        List<Intent> taps = shadowOf(app).getBroadcastIntents();
        List<Integer> types = new ArrayList<>();
        // Skips the sign-in broadcast at index 0; the rest come from the taps, each with its own
        // type extra, and sorted they must read 1, 4, 5, 6 and 7.
        for (Intent tap : taps.subList(1, taps.size())) types.add(tap.getIntExtra("type", 0));
        Collections.sort(types);
        assertEquals("[1, 4, 5, 6, 7]", types.toString());
    }

    @Test
    public void signOutKeepsOnlyTheCommonTopic() throws Exception {
        String phone = Merchants.signedIn();
        UserInfoManager.UserInfo merchant = UserInfoManager.getUserInfo();
        startService("login", merchant.getId());
        waitFor(() -> tasksDone() == 1);

        // The logout start runs with no user set, as after sign-out.
        UserInfoManager.setUserInfo(null);
        startService("logout", merchant.getId());
        waitFor(() -> tasksDone() == 2);
        // Were the merchant's topics still subscribed, the payment would now notify before the notice.
        UserInfoManager.setUserInfo(merchant);
        MerchantBackend.admin("pay", "phone", phone, "amount", "5");
        MerchantBackend.admin("notice", "msg", "To all");
        // Waits only for the notice; the assertions then show that the payment made neither a
        // notification nor an Event.
        waitFor(() -> notified().size() == 1);

        assertEquals("[To all]", notified().toString());
        assertEquals("[]", events.toString());
    }
}
