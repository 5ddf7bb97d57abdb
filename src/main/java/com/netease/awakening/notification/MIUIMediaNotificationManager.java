/*
 * Builds and posts a media notification with a custom RemoteViews layout that shows a song title
 * and a play/pause button; the button sends a broadcast limited to this package. show() rebuilds
 * the views and the notification on every call and posts them under one fixed id. setUIStart and
 * setUIStop swap the button icon on the views from the last show and re-post that notification,
 * and hide cancels it. Title colour and button tint follow the theme that NotificationUtil reports
 * when the manager is created. getInstant returns a shared instance, though the constructor is
 * public as well.
 */
package com.netease.awakening.notification;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.SystemClock;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;

import com.netease.awakening.music.AudioManager;
import com.netease.awakening.music.R;

public class MIUIMediaNotificationManager {
    /**
     * One fixed id, so each show replaces the earlier notification, and hide and the setUI methods
     * act on it.
     */
    private static final int NOTIFY_ID = 1112;

    /**
     * Channel id given to NotificationCompat.Builder; on Android 8.0 and later a notification is
     * only shown on a channel that exists with this id.
     */
    public static final String CHANNLE_ID = "news";

    /**
     * The notification and views from the last show; setUIStart and setUIStop change the views and
     * re-post this object.
     */
    private Notification notification;
    private Context context = null;
    private RemoteViews remoteViews = null;
    /**
     * Read once in the constructor: 0 keeps the layout's own colours, 1 applies the dark colours,
     * and any other value applies the light colours.
     */
    private int notificationTheme;


    public enum FROM {
        PLAYER,
        VDETAIL
    }

    private static MIUIMediaNotificationManager instance;

    NotificationManager mNotificationManager;

    public MIUIMediaNotificationManager(Context context) {
        this.context = context;
        notificationTheme = NotificationUtil.getNotificationTheme(context);
        mNotificationManager = (NotificationManager) context.getSystemService(context.NOTIFICATION_SERVICE);
    }

    /**
     * Lazy and synchronized; only the context from the first call is kept, and later contexts are
     * ignored.
     */
    public static synchronized MIUIMediaNotificationManager getInstant(Context context) {
        if (null == instance) {
            instance = new MIUIMediaNotificationManager(context);
        }
        return instance;
    }

    /**
     * isPlaying chooses the broadcast action, the button icon and the ongoing flag, so a playing
     * notification can't be swiped away.
     */
    public void show(String song, boolean isPlaying, Class intentName) {
        remoteViews = new RemoteViews(context.getPackageName(), R.layout.notification_music_layout);
        setNotificationColor(remoteViews);

        String packageName = context.getPackageName();
        PendingIntent playActionIntent = null;

        //play button
        if (isPlaying) {
            // setPackage limits the broadcast to this app's receivers; both branches use request
            // code 100 with FLAG_CANCEL_CURRENT.
            playActionIntent = PendingIntent
                    .getBroadcast(
                            context,
                            100,
                            new Intent("com.netease.awakeing.music.pause")
                                    .setPackage(packageName),
                            PendingIntent.FLAG_CANCEL_CURRENT);
        } else {
            playActionIntent = PendingIntent
                    .getBroadcast(context,
                            100,
                            new Intent("com.netease.awakeing.music.play").setPackage(packageName),
                            PendingIntent.FLAG_CANCEL_CURRENT);
        }
        remoteViews.setOnClickPendingIntent(R.id.play, playActionIntent);

        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(context, CHANNLE_ID);

        // The request code comes from the current time, so each show gets its own PendingIntent; a
        // non-null intentName below replaces this content intent.
        if (AudioManager.getInstance().mNotificationClazz != null) {
            Intent deleteIntent = new Intent(context, AudioManager.getInstance().mNotificationClazz);
            deleteIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            PendingIntent clearIntent = PendingIntent.getActivity(context, (int) System.currentTimeMillis(), deleteIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            notificationBuilder.setContentIntent(clearIntent);
        }
        // 1 is Notification.VISIBILITY_PUBLIC, so the full content shows on the lock screen.
        notificationBuilder.setVisibility(1);
        notificationBuilder.setColor(context.getResources().getColor(R.color.white));
        notificationBuilder.setOngoing(isPlaying);
        notificationBuilder.setContent(remoteViews);
        notificationBuilder.setSmallIcon(R.drawable.icon);
        notificationBuilder.setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.drawable.icon));

        //自定义响应点击Activity
        if (intentName != null) {
            Intent intent = new Intent(context, intentName);
            intent.putExtra("from_notification", true);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            PendingIntent pendingIntent = PendingIntent.getActivity(context, (int) SystemClock.uptimeMillis(), intent, PendingIntent.FLAG_UPDATE_CURRENT);
            notificationBuilder.setContentIntent(pendingIntent);
        }

        // Shows the pause icon while playing and the play icon while paused, matching the
        // broadcast chosen above.
        remoteViews.setImageViewResource(R.id.play,
                isPlaying ? R.drawable.ic_pause_white_36dp
                        : R.drawable.ic_play_white_36dp);

        remoteViews.setTextViewText(R.id.title, song);
        notification = notificationBuilder.build();

        mNotificationManager.notify(NOTIFY_ID, notification);
    }

    /**
     * setColorFilter is called on the button's ImageView through setInt, since RemoteViews can
     * only call methods by name.
     */
    private void setNotificationColor(RemoteViews remoteViews) {
        if (notificationTheme == 0)
            return;
        if (notificationTheme == 1) {
            remoteViews.setTextColor(R.id.title,
                    Color.WHITE);
            remoteViews.setInt(R.id.play, "setColorFilter",
                    NotificationUtil.NOTIFICATION_THEME_DARK_BUTTON_COLOR);
        } else {
            remoteViews.setTextColor(R.id.title,
                    Color.BLACK);
            remoteViews.setInt(R.id.play, "setColorFilter",
                    NotificationUtil.NOTIFICATION_THEME_LIGHT_BUTTON_COLOR);
        }
    }

    /**
     * Cancels by the fixed id; nothing happens if it isn't showing.
     */
    public void hide() {
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        nm.cancel(NOTIFY_ID);
    }

    /**
     * Does nothing before the first show. Otherwise it shows the play icon and re-posts the
     * notification from the last show.
     */
    public void setUIStart() {
        if (remoteViews == null)
            return;

        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        remoteViews.setImageViewResource(R.id.play, R.drawable.ic_play_white_36dp);
        nm.notify(NOTIFY_ID, notification);

    }

    /**
     * Shows the pause icon and re-posts the last notification; does nothing before the first show.
     */
    public void setUIStop() {
        if (remoteViews == null)
            return;

        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        remoteViews.setImageViewResource(R.id.play, R.drawable.ic_pause_white_36dp);
        nm.notify(NOTIFY_ID, notification);
    }
}
