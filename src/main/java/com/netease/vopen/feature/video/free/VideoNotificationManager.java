/*
 * Shows and updates a single video playback notification with id 111, built from a custom
 * RemoteViews layout. showPlayNotification must run first. It builds the views, themes them from
 * the status bar style detected at construction, wires the play button to a broadcast and the body
 * to the app's launch activity, then posts the notification and keeps it and its content views in
 * fields. showPlayButton and showPauseButton change the play icon on those saved views and re-post
 * the saved notification; before the first show they do nothing. cancelNotification removes id
 * 111.
 */
package com.netease.vopen.feature.video.free;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Build;
import android.os.SystemClock;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;

import com.netease.vopen.R;
import com.netease.vopen.util.StatusBarStyleDetector;

/**
 * Desc: 视频的通知栏
 */

public class VideoNotificationManager {

    private Notification notification;
    private static VideoNotificationManager instance;
    private Context context = null;
    private RemoteViews contentViews = null;
    private RemoteViews bigContentViews = null;
    /**
     * Status bar style captured once at construction. applyTheme reads it to choose the title and
     * icon colors.
     */
    private int themeMode;

    public VideoNotificationManager(Context context) {
        this.context = context;
        themeMode = StatusBarStyleDetector.detectStyle(context) ;
    }

    /**
     * Synchronized lazy creation. The context argument is used only on the first call; later calls
     * return the existing instance whatever context they pass.
     */
    public synchronized static VideoNotificationManager getInstance(Context context) {
        if (instance == null) {
            instance = new VideoNotificationManager(context);
        }
        return instance;
    }

    /**
     * 展示播放的Notification
     *
     * @param title 通知标题
     * @param isPlaying 是否显示播放图标
     */
    public void showPlayNotification(String title, boolean isPlaying, Class toClass) {
        // Both views are rebuilt on every call, so the fields drop the previous views and point at
        // the new ones.
        contentViews = new RemoteViews(context.getPackageName(), R.layout.video_notification_layout);
        bigContentViews = new RemoteViews(
                context.getPackageName(), R.layout.video_notification_layout);

        applyTheme(contentViews);
        applyTheme(bigContentViews);

        // Uptime in milliseconds, cast to int, gives each call a fresh request code, so the play
        // PendingIntent is not matched to an older one with the same action.
        int requestCode = (int) SystemClock.uptimeMillis();
        int flags;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            // android12起需要显式声明PendingIntent的可变性
            flags = PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT;
        } else {
            flags = PendingIntent.FLAG_UPDATE_CURRENT;
        }
        Intent intentPlay = new Intent("vopen.video.doPlayVideo");
        // Tapping the play button sends the broadcast action vopen.video.doPlayVideo. Only
        // contentViews gets this click handler.
        PendingIntent pendingIntentPlay = PendingIntent.getBroadcast(context, requestCode, intentPlay, flags);
        contentViews.setOnClickPendingIntent(R.id.play, pendingIntentPlay);

        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Removes any shown notification with id 111 before the new one is built.
        notificationManager.cancel(111);

        // 为了兼容其他Android版本，采用NotificationCompat.Builder
        NotificationCompat.Builder nBuilder = new NotificationCompat.Builder(context, "Default");
        nBuilder.setPriority(NotificationCompat.PRIORITY_HIGH);
        nBuilder.setColor(context.getResources().getColor(R.color.main_color));
        // Tapping does not dismiss the notification, and since it is not ongoing, the user can
        // swipe it away.
        nBuilder.setAutoCancel(false);
        nBuilder.setOngoing(false);
        nBuilder.setContent(contentViews);
        nBuilder.setSmallIcon(R.drawable.status_icon);
        nBuilder.setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.drawable.icon));

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            // android12及以上为自定义通知设置样式
            NotificationCompat.DecoratedCustomViewStyle style = new NotificationCompat.DecoratedCustomViewStyle();
            nBuilder.setStyle(style);
        }

        nBuilder.setContentIntent(createContentIntent(flags));
        // 更新通知的内容
        contentViews.setImageViewResource(R.id.play, isPlaying ? R.drawable.ic_audio_notify_play : R.drawable.ic_audio_notify_pause);
        contentViews.setTextViewText(R.id.title, title);
        bigContentViews.setTextViewText(R.id.title, title);

        notification = nBuilder.build();
        notificationManager.notify(111, notification);

    }

    private PendingIntent createContentIntent(int flags) {
        // Returns null when context is null or when building the intent fails, for example when
        // the package has no launch intent and setFlags hits null. The builder then gets no
        // content intent.
        if (context == null) {
            return null;
        }
        try {
            // 点击通知栏返回到main activity
            String packageName = context.getPackageName();
            Intent i = context.getPackageManager().getLaunchIntentForPackage(packageName);
            // NEW_TASK is needed to start from outside an activity, and RESET_TASK_IF_NEEDED
            // brings the app's existing task forward.
            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
            return PendingIntent.getActivity(context, (int) SystemClock.uptimeMillis(), i, flags);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    // 根据通知栏风格设置文字与图标颜色：0 不处理，1 为白色风格
    private void applyTheme(RemoteViews views) {
        // Any value other than 0 and 1 falls to the black title and the dark icon filter.
        if (themeMode == 0) {
            return ;
        }
        if (themeMode == 1) {
            views.setTextColor(R.id.title, Color.WHITE) ;
            views.setInt(R.id.play, "setColorFilter", StatusBarStyleDetector.lightTextColor);
        } else {
            views.setTextColor(R.id.title, Color.BLACK) ;
            views.setInt(R.id.play, "setColorFilter", StatusBarStyleDetector.darkTextColor);
        }
    }

    /**
     * 取消Notification
     */
    public void cancelNotification() {
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Uses the same id as showPlayNotification, so this removes that notification.
        notificationManager.cancel(111);
    }

    /**
     * 显示播放按钮
     */
    public void showPlayButton() {
        // Needs a prior showPlayNotification; until then contentViews is null and this returns.
        // Re-posting the saved notification under id 111 replaces the one shown.
        if (contentViews == null) return;
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        contentViews.setImageViewResource(R.id.play, R.drawable.ic_audio_notify_play);
        notificationManager.notify(111, notification);
    }

    /**
     * 显示暂停按钮
     */
    public void showPauseButton() {
        // Mirror of showPlayButton, using the pause icon.
        if (contentViews == null) return;
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        contentViews.setImageViewResource(R.id.play, R.drawable.ic_audio_notify_pause);
        notificationManager.notify(111, notification);
    }

}
