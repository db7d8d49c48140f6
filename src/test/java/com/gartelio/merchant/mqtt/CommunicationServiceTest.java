package com.gartelio.merchant.mqtt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.gartelio.merchant.manager.UserInfoManager;
import com.gartelio.merchant.model.Event;
import com.gartelio.merchant.util.AppConstants;
import com.google.gson.Gson;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.eclipse.paho.client.mqttv3.MqttClient;
import org.eclipse.paho.client.mqttv3.MqttMessage;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The service signs the merchant on to the broker (mosquitto up on the port of AppConstants.MQTT_SERVER_URI, as
 * README and .ci/run start it) and turns a payment on the merchant's topic into a notification and Event(2).
 */
@RunWith(RobolectricTestRunner.class)
public class CommunicationServiceTest {

    private final CountDownLatch paid = new CountDownLatch(1);
    private int eventType;

    @Subscribe
    public void onEvent(Event event) {
        eventType = event.getType();
        paid.countDown();
    }

    @Before
    public void setUp() {
        EventBus.getDefault().register(this);
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(this);
        if (CommunicationService.mqttClient != null) {
            CommunicationService.mqttClient.disconnect();
            CommunicationService.mqttClient = null;
        }
    }

    @Test
    public void paymentOnTheMerchantsTopicNotifiesAndPostsEvent2() throws Exception {
        UserInfoManager.setUserInfo(new Gson().fromJson("{\"id\":\"7\"}", UserInfoManager.UserInfo.class));
        Intent login = new Intent().putExtra("sign", "login").putExtra("uid", "7");
        Robolectric.buildService(CommunicationService.class, login).create().startCommand(0, 1);
        for (int i = 0; i < 300 && CommunicationService.mqttClient == null; i++) {
            Thread.sleep(50);
        }

        MqttClient customer = new MqttClient(AppConstants.MQTT_SERVER_URI, "customer", new MemoryPersistence());
        customer.connect();
        MqttMessage payment = new MqttMessage("{\"msg\":\"paid 12.00\"}".getBytes("UTF-8"));
        customer.publish("mqtt/moolink/topic/paymentOrder/7", payment);
        customer.disconnect();

        assertTrue(paid.await(10, TimeUnit.SECONDS));
        assertEquals(2, eventType);
        NotificationManager notifications = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        Notification shown = shadowOf(notifications).getAllNotifications().get(0);
        assertEquals("paid 12.00", shown.extras.getString(Notification.EXTRA_TEXT));
    }
}
