/*
 * A lazily created singleton that registers the app's notification channels with the system. The
 * constructor looks up the NotificationManager once from the application context. createChannels
 * then registers three low-importance channels with lights, vibration and sound off. The created
 * flag makes later calls return at once.
 */
package com.netease.vopen.util;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;

import com.netease.vopen.app.VopenApplicationLike;

import java.util.ArrayList;
import java.util.List;

public class NotificationChannelManager {
    private volatile static NotificationChannelManager instance;
    private NotificationManager notificationManager;

    private NotificationChannelManager() {
        notificationManager = (NotificationManager) VopenApplicationLike.context().getSystemService(Context.NOTIFICATION_SERVICE);
    }

    public static NotificationChannelManager getInstance() {
        if (instance == null) {
            synchronized (NotificationChannelManager.class) {
                if (instance == null) {
                    instance = new NotificationChannelManager();
                }
            }
        }
        return instance;
    }
    /********** 以下是Android8.0的消息通道相关API **********/

    public boolean created = false;

    /**
     * 创建通道
     */
    public void createChannels() {
        // NotificationChannel requires API 26 or higher. If the service lookup gave null, nothing
        // happens and created stays false. created is public, so resetting it to false lets
        // registration run again.
        if (notificationManager == null  || created) {
            return;
        }
        created = true;
        List<NotificationChannel> channels = new ArrayList<>();
        channels.add(createChannel("Default", "通知消息"));
        channels.add(createChannel("channel_message", "私信通知"));
        channels.add(createChannel("channel_download", "下载通知"));
        notificationManager.createNotificationChannels(channels);
    }

    /**
     * 创建消息通道
     *
     * @param channelId   通道ID
     * @param channelName 通道名称
     */
    private NotificationChannel createChannel(String channelId, CharSequence channelName) {
        //这里的importance使用较低值
        NotificationChannel channel = new NotificationChannel(channelId, channelName,
                NotificationManager.IMPORTANCE_LOW);
        // Once a channel exists, the system keeps its importance and sound as first registered, so
        // changing these settings does not affect installs that already have the channels.
        channel.enableLights(false);
        channel.enableVibration(false);
        channel.setSound(null, null);
        return channel;
    }
}
