/*
 * Runs a started, unbound Android service that owns the single MQTT connection, held in the static
 * mqttClient. Login and logout intents hand work to the application executor, because building the
 * connection blocks until the broker accepts it. A close_mqtt intent tears the connection down.
 */
package com.gartelio.merchant.mqtt;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.gartelio.merchant.application.MerchantApplication;
import com.gartelio.merchant.util.AppConstants;
import com.gartelio.merchant.util.LogUtils;

import java.util.UUID;

import org.eclipse.paho.client.mqttv3.MqttException;

/**
 * 长连接Service
 */
public class CommunicationService extends Service
{
    private final static String TAG = "CommunicationService";

    /**
     * Shared static state: null until a connection is built, and reset to null on close so the
     * next start builds a fresh connection.
     */
    public static MqttConnection mqttClient;

    @Override
    public void onCreate()
    {
        super.onCreate();
        LogUtils.logWithTag(TAG, "CommunicationService++++onCreate");
    }

    @Override
    public int onStartCommand(final Intent intent, int flags, int startId)
    {
        LogUtils.logWithTag(TAG, "CommunicationService++++onStartCommand");
        // A null intent, as on a system restart of the service, still starts the connection, with
        // no uid to unsubscribe.
        if (intent != null)
        {
            if ("login".equals(intent.getStringExtra("sign")))
            {
                startOperation(intent.getStringExtra("uid"));
                return super.onStartCommand(intent, START_FLAG_REDELIVERY, startId);
            }

            if ("logout".equals(intent.getStringExtra("sign")))
            {
                startOperation(intent.getStringExtra("uid"));
                return super.onStartCommand(intent, START_FLAG_REDELIVERY, startId);
            }

            if (intent.getBooleanExtra("close_mqtt", false))
            {
                if (mqttClient != null)
                {
                    // disconnect also clears the inner client, which ends any reconnect loop
                    // running in connectionLost.
                    mqttClient.disconnect();
                }
                mqttClient = null;
                return super.onStartCommand(intent, START_FLAG_REDELIVERY, startId);
            }

        } else
        {
            startOperation(null);
        }
        return super.onStartCommand(intent, START_FLAG_REDELIVERY, startId);
    }

    private void startOperation(final String uid)
    {
        MerchantApplication.getOrCreateInstance().getExecutorService().submit(new Runnable()
        {
            @Override
            public void run()
            {
                try
                {
                    // On first use this builds the connection, which subscribes by itself.
                    // Otherwise the passed uid's topics are dropped before the current user's are
                    // added, so the shared broadcast topic ends up subscribed again. Any failure
                    // here is swallowed.
                    if (mqttClient == null)
                    {
                        initMqtt();
                    } else
                    {
                        mqttClient.unsubscribeUser(uid);
                        mqttClient.subscribeUserTopics();
                    }
                } catch (Exception e)
                {
                }
            }
        });

        LogUtils.logWithTag(TAG, "CommunicationService++++startOperateCmdorMsg");
    }


    private void initMqtt()
    {
        try
        {
            // A fresh random client id is used each time, and if construction throws, mqttClient
            // keeps its old value.
            mqttClient = new MqttConnection(AppConstants.MQTT_SERVER_URI, UUID.randomUUID().toString());

        } catch (MqttException e)
        {
            e.printStackTrace();
            LogUtils.logWithTag(TAG, "CommunicationService++++initMqtt+++catch");
        }
        LogUtils.logWithTag(TAG, "CommunicationService++++initMqtt");
    }

    @Override
    public IBinder onBind(Intent intent)
    {
        return null;
    }

    /**
     * Runs initMqtt on the calling thread, blocking there until the broker accepts the connection.
     */
    public void ensureMqttClient()
    {
        if (mqttClient == null)
        {
            initMqtt();
        }
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        LogUtils.logWithTag(TAG, "CommunicationService++++onDestroy");
    }


}
