/*
 * Manages one MQTT client connected to the configured broker. It connects with a clean session,
 * subscribes to topics built from the logged-in user's id, and turns incoming messages into system
 * notifications, EventBus events or an application broadcast. The constructor and connectionLost
 * both loop on connect until it succeeds, so the calling thread is held for as long as the broker
 * is unreachable. Subscriptions are rebuilt from UserInfoManager each time, while unsubscribeUser
 * takes the old id explicitly. disconnect nulls the client, which also ends any reconnect loop.
 */
package com.gartelio.merchant.mqtt;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;

import com.gartelio.merchant.R;
import com.gartelio.merchant.application.MerchantApplication;
import com.gartelio.merchant.manager.UserInfoManager;
import com.gartelio.merchant.model.Event;
import com.gartelio.merchant.util.AppConstants;
import com.gartelio.merchant.util.LogUtils;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.CharBuffer;
import java.nio.charset.Charset;

import org.eclipse.paho.client.mqttv3.IMqttDeliveryToken;
import org.eclipse.paho.client.mqttv3.MqttCallback;
import org.eclipse.paho.client.mqttv3.MqttConnectOptions;
import org.eclipse.paho.client.mqttv3.MqttException;
import org.eclipse.paho.client.mqttv3.MqttMessage;
import org.eclipse.paho.client.mqttv3.MqttSecurityException;
import org.eclipse.paho.client.mqttv3.MqttClient;
import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

/**
 * mqtt连接服务器
 */
public class MqttConnection implements MqttCallback
{
    public final static String SERVER_URI = AppConstants.MQTT_SERVER_URI;
    public final static String USERNAME = "YOUR_MQTT_USERNAME";
    public final static String PASSWORD = "YOUR_MQTT_PASSWORD";
    private MqttClient client;
    private MqttConnectOptions connectOptions;
    private static final String TAG = "MqttControl";


    /**
     * Only new MqttClient can let an MqttException escape, since every connect and subscribe
     * failure is caught below. The options set a 10 second connect timeout and a 20 second
     * keep-alive. With a clean session the broker keeps no subscriptions across reconnects, which
     * is why every successful connect is followed by subscribeUserTopics.
     */
    public MqttConnection(String serverUri, String clientId) throws MqttException
    {
        // MemoryPersistence keeps in-flight QoS state in memory only, so none of it survives a
        // process restart.
        client = new MqttClient(serverUri, clientId, new org.eclipse.paho.client.mqttv3.persist.MemoryPersistence());
        connectOptions = new MqttConnectOptions();
        connectOptions.setCleanSession(true);
        connectOptions.setUserName(USERNAME);
        connectOptions.setPassword(PASSWORD.toCharArray());
        connectOptions.setConnectionTimeout(10);
        connectOptions.setKeepAliveInterval(20);

        //设置连接的回调
        client.setCallback(this);
        // The outer loop retries about once a second and exits only through the return after
        // subscribing.
        while (true){
            try
            {
                // 反复连接，直到抛出异常（已连接时抛出 REASON_CODE_CLIENT_CONNECTED）
                while (true) {
                    client.connect(connectOptions);
                }
            }  catch (MqttSecurityException e) {
                // A security exception, such as rejected credentials, is not retried; control
                // falls through to subscribing and returning.
                e.printStackTrace();

            } catch (MqttException e) {
                e.printStackTrace();
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e1) {
                    e1.printStackTrace();
                }
                LogUtils.logWithTag(TAG,"connect---------- MqttException:"+e.getMessage());
                // Any reason other than already-connected means the attempt failed, so the loop
                // retries. Already-connected means the link is up, so control falls through to
                // subscribing.
                if(e.getReasonCode() != MqttException.REASON_CODE_CLIENT_CONNECTED){
                    continue;
                }
            } catch (Exception e) {
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e1) {
                    e1.printStackTrace();
                }
                LogUtils.logWithTag(TAG,"connect Exception----------"+e.getMessage());
                continue;
            }
            try {
                // A subscription failure is only printed, and the constructor still returns a
                // connected client with no subscriptions.
                subscribeUserTopics();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return;
        }
    }

    /**
     * 订阅单个主题，QoS默认为2
     *
     * @param topic 主题
     */
    public void subscribe(String topic)
    {
        try
        {
            // QoS 2 asks for exactly-once delivery.
            int qos = 2;
            client.subscribe(topic, qos);
        } catch (MqttException e)
        {
            e.printStackTrace();
        }
    }

    /**
     * 订阅多个主题，QoS默认都为2
     *
     * @param topic 主题
     */
    public void subscribeAll(String[] topic)
    {
        // Builds a QoS array of the same length, all set to 2, because the client pairs each topic
        // with its QoS by index.
        int len = topic.length;
        int[] qos = new int[len];
        for (int i = 0; i < len; i++)
        {
            qos[i] = 2;
        }
        try
        {
            client.subscribe(topic, qos);
        } catch (MqttException e)
        {
            e.printStackTrace();
        }
    }

    /**
     * 退订多个主题
     *
     * @param topic 主题
     */
    public void unsubscribe(String[] topic)
    {
        try
        {
            client.unsubscribe(topic);
        } catch (MqttException e)
        {
            e.printStackTrace();
        }
    }

    /**
     * 断开连接
     */
    public void disconnect()
    {
        try
        {
            // disconnect is skipped when already offline, but close always runs. Clearing client
            // afterwards also stops the retry loop in connectionLost. If disconnect throws, client
            // stays set.
            if (client.isConnected())
                client.disconnect();
            client.close();
            client = null;
        } catch (MqttException e)
        {
            e.printStackTrace();
        }
    }

    //将char转换为byte
    private byte[] toBytes(char[] chars) {
        Charset cs = Charset.forName("UTF-8");
        CharBuffer cb = CharBuffer.allocate(chars.length);
        cb.put(chars);
        ((Buffer) cb).flip();
        ByteBuffer bb = cs.encode(cb);

        return bb.array();

    }
    //将byte转换为char
    private char[] toChars(byte[] bytes) {
        Charset cs = Charset.forName("UTF-8");
        ByteBuffer bb = ByteBuffer.allocate(bytes.length);
        bb.put(bytes);
        ((Buffer) bb).flip();
        CharBuffer cb = cs.decode(bb);

        return cb.array();

    }

    /**
     * 订阅用户的主题
     */
    public void subscribeUserTopics() throws Exception
    {
        String[] topic;
        int[] qos;
        // With no logged-in user only the broadcast topic is subscribed. getUserInfo is read again
        // for each id, so the user must not change during the call.
        if(UserInfoManager.getUserInfo() == null){
            qos = new int[]{2};
            topic = new String[]{
                    "mqtt/moolink/topic/all",
            };
            client.subscribe(topic, qos);
        } else {
            // The six QoS entries match the six topics by index, so adding a topic also means
            // adding a 2 here.
            qos = new int[]{2, 2, 2, 2, 2, 2};
            topic = new String[]{
                    "mqtt/moolink/topic/certifyRecord/auditing/" + UserInfoManager.getUserInfo().getId(),//我的认证的，通过或拒绝时通知
                    "mqtt/moolink/topic/all",//全体
                    "mqtt/moolink/topic/personal/" + UserInfoManager.getUserInfo().getId(),//个人通知
                    "mqtt/moolink/topic/paymentOrder/" + UserInfoManager.getUserInfo().getId(),
                    "mqtt/moolink/topic/withdraw/" + UserInfoManager.getUserInfo().getId(),
                    "mqtt/moolink/topic/async/login/" + UserInfoManager.getUserInfo().getId(),//异地登陆通知
            };
            client.subscribe(topic, qos);
        }
    }

    /**
     * 取消订阅的主题
     */
    public void unsubscribeUser(String uid) throws Exception
    {
        String[] topic;
        // An empty or null uid drops only the broadcast topic. Otherwise the list mirrors
        // subscribeUserTopics, so every per-user topic for that id is removed; the two lists must
        // be kept in step.
        if(TextUtils.isEmpty(uid)){
            topic = new String[]{
                    "mqtt/moolink/topic/all",
            };
            client.unsubscribe(topic);
        } else {
            topic = new String[]{
                    "mqtt/moolink/topic/certifyRecord/auditing/" + uid,//我的认证的，通过或拒绝时通知
                    "mqtt/moolink/topic/all",//全体
                    "mqtt/moolink/topic/personal/" + uid,//个人通知

                    "mqtt/moolink/topic/paymentOrder/" + uid,
                    "mqtt/moolink/topic/withdraw/" + uid,
                    "mqtt/moolink/topic/async/login/" + uid,
            };
            client.unsubscribe(topic);
        }
    }

    @Override
    public void connectionLost(Throwable cause) {
        LogUtils.logWithTag(TAG,"connectionLost----------");
        //连接丢失后，一般在这里面进行重连; a close request (client set to null) ends the retries
        while (client != null) {
            try {
                client.connect(connectOptions);
            } catch (MqttSecurityException e) {
                // As in the constructor, a security exception falls through to resubscribing and
                // returning.
                e.printStackTrace();
                LogUtils.logWithTag(TAG,"MqttSecurityException err:"+e.getMessage());

            } catch (MqttException e) {
                e.printStackTrace();
                LogUtils.logWithTag(TAG,"MqttException err:"+e.getMessage()+",code:"+e.getReasonCode());

                try {
                    Thread.sleep(10000);
                } catch (InterruptedException e1) {
                    e1.printStackTrace();
                }
                // Already-connected counts as success.
                if(e.getReasonCode() != MqttException.REASON_CODE_CLIENT_CONNECTED){
                    continue;
                }
            } catch (Exception e) {
                try {
                    Thread.sleep(10000);
                } catch (InterruptedException e1) {
                    e1.printStackTrace();
                }
                LogUtils.logWithTag(TAG,"connect Exception err:"+e.getMessage());
                continue;
            }
            LogUtils.logWithTag(TAG,"connect again ok----------");
            try {
                // The clean session dropped all subscriptions, so they are rebuilt from the
                // current user.
                subscribeUserTopics();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return;
        }
    }

    @Override
    public void messageArrived(String topicName, MqttMessage message) throws Exception {
        message.setRetained(false);
        LogUtils.logWithTag(TAG, "topicName:" + topicName + ", message:" + new String(message.getPayload(), "utf-8"));

        // The broadcast topic is checked first, so it is handled even with nobody logged in. All
        // other topics are matched against the current user's id and ignored when no user is set.
        if("mqtt/moolink/topic/all".equals(topicName)){//全体
            showMessageNotification(4, message);
        } else if (UserInfoManager.getUserInfo() != null) {
            String id = UserInfoManager.getUserInfo().getId();
            // Payloads are expected to be UTF-8 JSON with a string field msg. A parse failure or a
            // missing field is printed, and nothing is shown or posted.
            if(("mqtt/moolink/topic/withdraw/" + id).equals(topicName)){//提现
                try{
                    JSONObject jo = new JSONObject(new String(message.getPayload(), "utf-8"));
                    String msg = jo.getString("msg");
                    showNotification(1, MerchantApplication.getOrCreateInstance().getString(R.string.app_name), msg);
                    // Posts Event(1) on the default EventBus after the notification; the
                    // paymentOrder branch posts Event(2).
                    EventBus.getDefault().post(new Event(1));

                }catch (Exception e){
                    e.printStackTrace();
                }

            } else if (("mqtt/moolink/topic/paymentOrder/" + id).equals(topicName)){//买单
                try{
                    JSONObject jo = new JSONObject(new String(message.getPayload(), "utf-8"));
                    String msg = jo.getString("msg");
                    showNotification(2, MerchantApplication.getOrCreateInstance().getString(R.string.app_name), msg);
                    EventBus.getDefault().post(new Event(2));

                }catch (Exception e){
                    e.printStackTrace();
                }

            } else if (("mqtt/moolink/topic/certifyRecord/auditing/" + id).equals(topicName)){//我的认证的，通过或拒绝
                showMessageNotification(5, message);
            } else if (("mqtt/moolink/topic/personal/" + id).equals(topicName)){//个人通知
                showMessageNotification(6, message);
            } else if (("mqtt/moolink/topic/async/login/" + id).equals(topicName)){//异地登陆通知

                try{
                    JSONObject jo = new JSONObject(new String(message.getPayload(), "utf-8"));
                    String msg = jo.getString("msg");
                    showNotification(7, MerchantApplication.getOrCreateInstance().getString(R.string.app_name), msg);

                    // Also broadcasts LOGIN_ASYNC_ACTION carrying the same msg, so receivers can
                    // react beyond the notification.
                    Intent intent = new Intent(MerchantApplication.LOGIN_ASYNC_ACTION);
                    intent.putExtra("msg", msg);
                    MerchantApplication.getOrCreateInstance().sendBroadcast(intent);

                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * The type number passes unchanged into the notification's click intent: 4 for broadcast, 5
     * for certifyRecord auditing and 6 for personal.
     */
    private void showMessageNotification(int type, MqttMessage message)
    {
        try
        {
            JSONObject jo = new JSONObject(new String(message.getPayload(), "utf-8"));
            String msg = jo.getString("msg");
            showNotification(type, MerchantApplication.getOrCreateInstance().getString(R.string.app_name), msg);
        } catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    @Override
    public void deliveryComplete(IMqttDeliveryToken token) {
    }


    /**
     * An instance counter shared by all notifications from this connection; it starts at 1 and
     * only grows.
     */
    private int notificationId = 1;
    private void showNotification(int type, String title, String body)
    {
        NotificationManager notificationManager = (NotificationManager) MerchantApplication.getOrCreateInstance().getSystemService(Context.NOTIFICATION_SERVICE);

        Intent intent = new Intent(MerchantApplication.NOTIFY_CLICK_ACTION);
        intent.putExtra("type", type);
        // The PendingIntent request code is notificationId before the increment, and the notify id
        // is the value after it. The first call uses code 1 and id 2, the next code 2 and id 3.
        // Because the codes differ, FLAG_CANCEL_CURRENT never replaces an earlier notification's
        // intent, so each keeps its own type extra.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(MerchantApplication.getOrCreateInstance(), notificationId, intent, PendingIntent.FLAG_CANCEL_CURRENT);
        NotificationCompat.Builder builder =
                new NotificationCompat.Builder(MerchantApplication.getOrCreateInstance())
                        .setAutoCancel(true)
                        .setSmallIcon(R.mipmap.ic_moonlink_head)
                        .setContentTitle(title)
                        .setContentIntent(pendingIntent)
                        .setContentText(body);
        notificationId += 1;
        Notification notification = builder.build();
        // Adds the default sound and vibration to the built notification, and FLAG_AUTO_CANCEL
        // repeats setAutoCancel so a tap removes it.
        notification.defaults |= Notification.DEFAULT_SOUND;
        notification.defaults |= Notification.DEFAULT_VIBRATE;
        notification.flags |= Notification.FLAG_AUTO_CANCEL;
        notificationManager.notify(notificationId, notification);
    }
}
