/*
 * Posts and updates one notification under id 111 whose custom layout shows a title and a play
 * button. show builds the layout, styles it by theme, wires the button to the
 * "vopen.video.doPlayVideo" broadcast and the body to the given activity, then posts it.
 * showPlayIcon and showPauseIcon change the button image and post the stored notification again,
 * and cancel removes it.
 */
package com.netease.vopen.video.free;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.SystemClock;
import android.widget.RemoteViews;

import com.netease.vopen.R;
import com.netease.vopen.util.NotificationColorUtils;

/**
 * 播放通知栏
 */
public class PlaybackNotification {
    /**
     * Shared instance; the context from the first getInstance call is kept for every later caller.
     */
    private static PlaybackNotification instance = null;
    private Context context = null;
    private Notification notification;
    /**
     * Theme mode read once in the constructor and used by every show.
     */
    private int theme;
    /**
     * Layout from the latest show call; null before it, which the icon methods test.
     */
    private RemoteViews remoteViews = null;

    public PlaybackNotification(Context context) {
        this.context = context;
        theme = NotificationColorUtils.getThemeMode(context);
    }

    /**
     * 该类的单例模式
     */
    public static synchronized PlaybackNotification getInstance(Context context) {
        // synchronized stops two threads from each creating an instance.
        if (instance == null) {
            instance = new PlaybackNotification(context);
        }
        return instance;
    }

    public void show(String title, boolean isStart, Class clz) {
        remoteViews = new RemoteViews(context.getPackageName(), R.layout.video_notification_layout);
        applyTheme(remoteViews);
        Intent intent=new Intent("vopen.video.doPlayVideo");
        // The request code comes from the uptime clock, so each call gets its own PendingIntent;
        // FLAG_UPDATE_CURRENT replaces extras if a code repeats.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, (int) SystemClock.uptimeMillis(), intent, PendingIntent.FLAG_UPDATE_CURRENT);
        remoteViews.setOnClickPendingIntent(R.id.play , pendingIntent);
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Removes any earlier notification with this id before the new one is posted.
        notificationManager.cancel(111);
        android.support.v4.app.NotificationCompat.Builder builder = new android.support.v4.app.NotificationCompat.Builder(context);
        builder.setPriority(android.support.v4.app.NotificationCompat.PRIORITY_HIGH);
        builder.setColor(context.getResources().getColor(R.color.main_color));
        builder.setAutoCancel(false);
        // Neither auto-cancelled on tap nor ongoing, so the user can swipe it away.
        builder.setOngoing(false);
        builder.setContent(remoteViews);
        builder.setSmallIcon(R.drawable.status_icon);
        builder.setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.drawable.icon));
        // set notification open activity.
        Intent intentActivity = new Intent(context, clz);
        intentActivity.putExtra("from_notification", true);
        // CLEAR_TOP with SINGLE_TOP reuses a running instance of clz instead of stacking a new
        // one.
        intentActivity.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        PendingIntent contentIntent = PendingIntent.getActivity(context, (int) SystemClock.uptimeMillis(), intentActivity, PendingIntent.FLAG_UPDATE_CURRENT);
        builder.setContentIntent(contentIntent);
        // isStart true shows the play image, false the pause image.
        remoteViews.setImageViewResource( R.id.play, isStart ? R.drawable.ic_audio_notify_play : R.drawable.ic_audio_notify_pause);
        remoteViews.setTextViewText( R.id.title, title);
        notification = builder.build();
        notificationManager.notify(111, notification);
    }

    /**
     * Theme 1 gives white title text and a LIGHT_COLOR tint on the button through setColorFilter,
     * other non-zero values give black text and DARK_COLOR, and 0 keeps the layout's own colours.
     */
    private void applyTheme(RemoteViews remoteViews) {
        if (theme == 0) {
            return;
        } else if (theme == 1){
            remoteViews.setTextColor( R.id.title,  Color.WHITE);
            remoteViews.setInt( R.id.play, "setColorFilter", NotificationColorUtils.LIGHT_COLOR);
        } else {
            remoteViews.setTextColor(R.id.title, Color.BLACK);
            remoteViews.setInt(R.id.play, "setColorFilter", NotificationColorUtils.DARK_COLOR);
        }
    }

    public void cancel() {
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.cancel(111);
    }

    public void showPlayIcon(){
        // Null until show has run, so calls before that do nothing.
        if (remoteViews != null) {
            NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            remoteViews.setImageViewResource( R.id.play, R.drawable.ic_audio_notify_play);
            notificationManager.notify(111, notification);
        }
    }

    public void showPauseIcon() {
        if (remoteViews != null) {
            NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            remoteViews.setImageViewResource( R.id.play, R.drawable.ic_audio_notify_pause);
            notificationManager.notify(111, notification);
        }
    }
}
