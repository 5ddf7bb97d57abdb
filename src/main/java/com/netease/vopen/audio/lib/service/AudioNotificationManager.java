/*
 * Keeps a foreground media notification in step with the audio service's media session. The
 * constructor builds a MediaControllerCompat from the service's session token and one broadcast
 * PendingIntent per button. start posts the first notification under id 412, promotes the service
 * to foreground, and registers both the controller callback and this receiver; stop undoes all of
 * that. Session callbacks store the latest metadata and playback state and rebuild the
 * notification through createNotification, which reuses one builder under a lock. Button taps
 * return as broadcasts to onReceive, which forwards them to the session's transport controls, and
 * album art loads asynchronously and triggers one more rebuild.
 */
package com.netease.vopen.audio.lib.service;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Build;
import android.os.RemoteException;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.NotificationManagerCompat;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.MediaControllerCompat;
import android.support.v4.media.session.MediaSessionCompat;
import android.support.v4.media.session.PlaybackStateCompat;
import android.widget.RemoteViews;

import com.netease.vopen.R;
import com.netease.vopen.feature.alarm.AlarmAlertScreenActivity;
import com.netease.vopen.app.VopenApp;
import com.netease.vopen.audio.lib.player.AudioPlayerManager;
import com.netease.vopen.audio.column.ColumnAudioDetail;
import com.netease.vopen.audio.AudioDetail;
import com.netease.vopen.audio.plan.PlanAudioDetail;
import com.netease.vopen.beans.IMediaBean;
import com.netease.vopen.util.ThemeUtils;
import com.netease.vopen.image.BitmapUtils;
import com.netease.vopen.util.image.ImageLoader;
import com.netease.vopen.crash.Logger;
import com.netease.vopen.util.screen.ScreenUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class AudioNotificationManager extends BroadcastReceiver {
    private static final String logTag = AudioNotificationManager.class.getSimpleName();
    /**
     * Decoded art for the current item. While it is null, createNotification starts a load instead
     * of drawing art. It is cleared on every metadata change so the next track fetches its own
     * image.
     */
    private Bitmap albumArt;
    /**
     * Holds the METADATA_KEY_ALBUM value, which createContentIntent sends to the audio detail
     * screen as its album id extra.
     */
    private String albumTitle;
    private String mediaId;
    private MediaMetadataCompat mediaMetadata;
    private PlaybackStateCompat playbackState;

    private PendingIntent emptyPendingIntent;
    private PendingIntent nextPendingIntent;
    private PendingIntent previousPendingIntent;

    private PendingIntent pausePendingIntent;
    private PendingIntent playPendingIntent;

    /**
     * Created once and reused for every rebuild, so anything added to it, such as actions, piles
     * up unless it is reset.
     */
    NotificationCompat.Builder notificationBuilder;
    /**
     * True between a successful start and stop. It makes both calls idempotent, and it tells
     * updateSessionToken and the album art callback whether to register or repost.
     */
    private boolean isForeground = false;
    /**
     * Set by updatePlaybackFlags from the player's queue position. With isFirstItem, it decides
     * whether the previous and next buttons get live intents or the empty one.
     */
    private boolean isLastItem = false;
    private boolean isFirstItem = false;

    private MediaControllerCompat mediaController;
    private MediaControllerCompat.TransportControls transportControls;
    private AudioService service;
    private NotificationManagerCompat notificationManagerCompat;

    /**
     * Serialises use of the shared builder between session callbacks and the album art callback.
     */
    Lock notificationLock = new ReentrantLock();
    /**
     * Read once in the constructor, so a theme change takes effect only on a new instance.
     */
    private int themeMode;
    private String className;

    private final MediaControllerCompat.Callback controllerCallback = new MediaControllerCompat.Callback() {
        @Override
        public void onPlaybackStateChanged(PlaybackStateCompat state) {
            // A STOPPED or NONE state ends the foreground notification entirely. Any other state
            // refreshes the queue flags and rebuilds. Posting under 412, the same id given to
            // startForeground, replaces the foreground notification instead of adding a second
            // one.
            playbackState = state;
            Logger.debug(logTag, "Received new playback state: " + state);
            if (state.getState() == PlaybackStateCompat.STATE_STOPPED
                    || state.getState() == PlaybackStateCompat.STATE_NONE) {
                stop();
            } else {
                Logger.debug(logTag, "Received new playback state, create notification");
                updatePlaybackFlags();
                Notification notification = createNotification();
                if (notification != null) {
                    notificationManagerCompat.notify(412, notification);
                }
            }
        }

        @Override
        public void onMetadataChanged(MediaMetadataCompat metadata) {
            mediaMetadata = metadata;
            albumTitle = mediaMetadata.getString(MediaMetadataCompat.METADATA_KEY_ALBUM);
            mediaId = mediaMetadata.getString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID);
            Logger.debug(logTag, "Received new metadata: " + albumTitle + " : " + mediaId);
            updatePlaybackFlags();
            // Recycling and nulling the old art forces createNotification to load the new item's
            // image instead of showing the previous track's picture.
            if (albumArt != null) {
                albumArt.recycle();
                albumArt = null;
            }
            Notification notification = createNotification();
            if (notification != null) {
                notificationManagerCompat.notify(412, notification);
            }
        }

        @Override
        public void onSessionDestroyed() {
            super.onSessionDestroyed();
            Logger.debug(logTag,
                    "Session was destroyed, resetting to the new session token");
            try {
                // The service may now hold a different session. updateSessionToken swaps in a
                // controller for it and re-registers this callback if the notification is showing.
                updateSessionToken();
            } catch (RemoteException e) {
                Logger.error(logTag, "could not connect media controller: " + e);
            }
        }
    };


    /**
     * Throws RemoteException when updateSessionToken cannot build the controller. At this point
     * isForeground is false, so no callback is registered until start.
     */
    public AudioNotificationManager(AudioService service) throws RemoteException {
        this.service = service;
        themeMode = ThemeUtils.getThemeMode(service);
        updateSessionToken();
        notificationManagerCompat = NotificationManagerCompat.from(service);
        className = AudioNotificationManager.class.getSimpleName();
        String pkg = service.getPackageName();
        //使用广播传递
        pausePendingIntent = PendingIntent.getBroadcast(service, 100, new Intent(
                "com.netease.audio.player.pause").setPackage(pkg),
                PendingIntent.FLAG_CANCEL_CURRENT);
        playPendingIntent = PendingIntent.getBroadcast(service, 100, new Intent(
                "com.netease.audio.player.doPlayVideo").setPackage(pkg),
                PendingIntent.FLAG_CANCEL_CURRENT);
        previousPendingIntent = PendingIntent.getBroadcast(service, 100, new Intent(
                "com.netease.audio.player.previous").setPackage(pkg),
                PendingIntent.FLAG_CANCEL_CURRENT);
        nextPendingIntent = PendingIntent.getBroadcast(service, 100, new Intent(
                "com.netease.audio.player.next").setPackage(pkg),
                PendingIntent.FLAG_CANCEL_CURRENT);
        emptyPendingIntent = PendingIntent.getBroadcast(service, 100, new Intent(
                "com.netease.audio.player.empty").setPackage(pkg),
                PendingIntent.FLAG_CANCEL_CURRENT);

        // Removes any notifications this app is still showing before the first one is posted.
        notificationManagerCompat.cancelAll();
    }

    public void start() {
        if (!isForeground) {
            // With no metadata yet, nothing happens and isForeground stays false, so a later call
            // can try again.
            mediaMetadata = mediaController.getMetadata();
            if (mediaMetadata != null) {
                playbackState = mediaController.getPlaybackState();
                albumTitle = mediaMetadata.getString(MediaMetadataCompat.METADATA_KEY_ALBUM);
                mediaId = mediaMetadata.getString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID);
                Notification notification = createNotification();
                if (notification != null) {
                    // The callback and the receiver are registered only once a notification
                    // exists. This keeps them paired with the unregister calls in stop, which run
                    // only when isForeground is true.
                    mediaController.registerCallback(controllerCallback);
                    IntentFilter filter = new IntentFilter();
                    filter.addAction("com.netease.audio.player.next");
                    filter.addAction("com.netease.audio.player.pause");
                    filter.addAction("com.netease.audio.player.doPlayVideo");
                    filter.addAction("com.netease.audio.player.previous");
                    service.registerReceiver(this, filter);

                    // Uses the same id 412 as every later notify call, so rebuilds update this
                    // foreground notification in place.
                    service.startForeground(412, notification);
                    isForeground = true;
                }
            }
        }
    }

    public void stop() {
        if (isForeground) {
            // Cleared first so that an album art load finishing afterwards does not repost the
            // notification.
            isForeground = false;
            mediaController.unregisterCallback(controllerCallback);
            if (albumArt != null && !albumArt.isRecycled()) {
                albumArt.recycle();
                albumArt = null;
            }

            try {
                notificationManagerCompat.cancel(412);
                service.unregisterReceiver(this);
            } catch (IllegalArgumentException ex) {
                // ignore if the receiver is not registered.
            }
            // Passing true also removes the notification tied to startForeground.
            service.stopForeground(true);

        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Maps each button action to one transport control call. The close action also stops the
        // service, and the empty action, used for disabled previous or next buttons, does nothing.
        final String action = intent.getAction();
        Logger.debug(logTag, "action: " + action);

        switch (action) {
            case "com.netease.audio.player.doPlayVideo":
                transportControls.play();
                break;
            case "com.netease.audio.player.pause":
                transportControls.pause();
                break;
            case "com.netease.audio.player.previous":
                transportControls.skipToPrevious();
                break;
            case "com.netease.audio.player.next":
                transportControls.skipToNext();
                break;
            case "com.netease.audio.player.close":
                transportControls.stop();
                service.stopSelf();
                break;
            case "com.netease.audio.player.empty":
                break;
        }
    }

    /**
     * Replaces the controller only when the service's token differs from the stored one, for
     * example going from null to a token or from one token to another. An equal token keeps the
     * current controller and its callback. The new controller gets the callback only while
     * foreground, because start registers it otherwise.
     */
    private void updateSessionToken() throws RemoteException {
        MediaSessionCompat.Token freshToken = service.getMediaSessionToken();
        if ((sessionToken == null && freshToken != null)||(sessionToken != null && !sessionToken.equals(freshToken))){
            if (mediaController != null) {
                mediaController.unregisterCallback(controllerCallback);
            }
            sessionToken = freshToken;
            if (sessionToken != null) {
                mediaController = new MediaControllerCompat(service, sessionToken);
                transportControls = mediaController.getTransportControls();
                if (isForeground) {
                    mediaController.registerCallback(controllerCallback);
                }
            }
        }
    }

    private MediaSessionCompat.Token sessionToken;

    /**
     * Derives the queue flags from the player. With 3 items and the current one first, isFirstItem
     * is true and isLastItem is false, so createNotification disables only previous. One item sets
     * both flags true. A count of 0 leaves both flags as they were.
     */
    public void updatePlaybackFlags() {
        if (AudioPlayerManager.getInstance().getCount() > 1) {
            if (AudioPlayerManager.getInstance().isFirst()) {
                Logger.debug(logTag, "first true, last false");
                isFirstItem = true;
                isLastItem = false;
            } else if (AudioPlayerManager.getInstance().isLast()) {
                Logger.debug(logTag, "first false, last true");
                isFirstItem = false;
                isLastItem = true;
            } else {
                Logger.debug(logTag, "first false, last false");
                isFirstItem = false;
                isLastItem = false;
            }
        } else if (AudioPlayerManager.getInstance().getCount() == 1) {
            Logger.debug(logTag, "single item");
            isFirstItem = true;
            isLastItem = true;
        }
    }

    /**
     * Chooses the screen by the current media's getLocalFrom value. 2 opens the column detail with
     * the content id. 0 opens the audio detail with the album id and media id. 3 opens the plan
     * detail. Any other value, or no current media, opens the alarm alert screen.
     */
    private PendingIntent createContentIntent() {
        Logger.debug(logTag, "CREATE CONTENT INTENT");
        Intent openUI;
        IMediaBean mediaBean = AudioPlayerManager.getInstance().getCurrentMedia();
        if (mediaBean != null && mediaBean.getLocalFrom() == 2) {
            openUI = new Intent(service, ColumnAudioDetail.class);
            openUI.putExtra("key_cid", mediaBean.getContentId());
        } else if (mediaBean != null && mediaBean.getLocalFrom() == 0) {
            openUI = new Intent(service, AudioDetail.class);
            openUI.putExtra("audio_from", this.className);
            openUI.putExtra("audio_plid", albumTitle);        //使用专辑id
            openUI.putExtra("audio_mid", mediaId);
        } else if (mediaBean != null && mediaBean.getLocalFrom() == 3) {
            openUI = new Intent(service, PlanAudioDetail.class);
            openUI.putExtra("audio_from", this.className);
            // If the plan id is not an integer, that extra is left out and the content id is still
            // added.
            try {
                openUI.putExtra("audio_plan_id", Integer.valueOf(mediaBean.getPlanId()));
            } catch (Exception e) {

            }
            openUI.putExtra("audio_content_id", mediaBean.getContentId());
        } else {
            openUI = new Intent(service, AlarmAlertScreenActivity.class);
        }
        // SINGLE_TOP and REORDER_TO_FRONT bring an existing instance of the screen forward instead
        // of stacking another one.
        openUI.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        // Uses the same request code on every call with FLAG_CANCEL_CURRENT, so the previous
        // content intent is replaced whenever the target screen changes.
        PendingIntent openUIPendingIntent = PendingIntent.getActivity(service, 100, openUI,
                PendingIntent.FLAG_CANCEL_CURRENT);
        return openUIPendingIntent;
    }

    /**
     * Returns null until both metadata and playback state are known, and callers skip posting in
     * that case. Otherwise it sets every view on fresh RemoteViews and builds from the shared
     * builder while holding notificationLock.
     */
    private Notification createNotification() {
        Notification noticification = null;
        if (mediaMetadata == null || playbackState == null) {
            return noticification;
        }
        notificationLock.lock();
        if (notificationBuilder == null) {
            notificationBuilder = new NotificationCompat.Builder(service)
                    .setSmallIcon(R.drawable.status_icon)
                    .setColor(service.getResources().getColor(R.color.main_color))
                    .setVisibility(Notification.VISIBILITY_PUBLIC);
        }
        notificationBuilder.setContentIntent(createContentIntent());

        // Clearing keeps each rebuild to exactly one play or pause action; without it, the reused
        // builder would gain one more action on every state change.
        notificationBuilder.mActions.clear();
        if (playbackState.getState() == PlaybackStateCompat.STATE_PLAYING) {
            NotificationCompat.Action pauseAction = new NotificationCompat.Action(R.drawable.icon, "pause test title", pausePendingIntent);
            notificationBuilder.setOngoing(true).addAction(pauseAction);
        } else {
            NotificationCompat.Action playAction = new NotificationCompat.Action(R.drawable.icon, "playing test title", playPendingIntent);
            // When not playing, the notification stays ongoing only if ScreenUtils says so;
            // otherwise the user can swipe it away.
            notificationBuilder.setOngoing(ScreenUtils.keepNotificationOngoing()).addAction(playAction);
        }

        RemoteViews bigViews = null;
        // New RemoteViews are made on every call, so every click target, image and text below must
        // be set again. The expanded layout is attached only on API 16 and later, which is why
        // bigViews may be null.
        RemoteViews compactViews = new RemoteViews(service.getPackageName(), R.layout.audio_notification_remote_view);
        notificationBuilder.setCustomContentView(compactViews);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            bigViews = new RemoteViews(service.getPackageName(), R.layout.audio_notify_big_layout);
            notificationBuilder.setCustomBigContentView(bigViews);
        }
        // Button wiring by queue position: with a single item, both buttons get the empty intent;
        // at the first item only previous is empty; at the last only next is empty; in the middle
        // both are live.
        if (isFirstItem && isLastItem) {
            compactViews.setOnClickPendingIntent(R.id.audio_big_prev, emptyPendingIntent);
            compactViews.setOnClickPendingIntent(R.id.player_next, emptyPendingIntent);

            if (bigViews != null) {
                bigViews.setOnClickPendingIntent(R.id.audio_big_prev, emptyPendingIntent);
                bigViews.setOnClickPendingIntent(R.id.audio_big_next, emptyPendingIntent);
            }
        } else if (isFirstItem) {
            compactViews.setOnClickPendingIntent(R.id.audio_big_prev, emptyPendingIntent);
            compactViews.setOnClickPendingIntent(R.id.player_next, nextPendingIntent);

            if (bigViews != null) {
                bigViews.setOnClickPendingIntent(R.id.audio_big_prev, emptyPendingIntent);
                bigViews.setOnClickPendingIntent(R.id.audio_big_next, nextPendingIntent);
            }
        } else if (isLastItem) {
            compactViews.setOnClickPendingIntent(R.id.audio_big_prev, previousPendingIntent);
            compactViews.setOnClickPendingIntent(R.id.player_next, emptyPendingIntent);

            if (bigViews != null) {
                bigViews.setOnClickPendingIntent(R.id.audio_big_prev, previousPendingIntent);
                bigViews.setOnClickPendingIntent(R.id.audio_big_next, emptyPendingIntent);
            }
        } else {
            compactViews.setOnClickPendingIntent(R.id.audio_big_prev, previousPendingIntent);
            compactViews.setOnClickPendingIntent(R.id.player_next, nextPendingIntent);

            if (bigViews != null) {
                bigViews.setOnClickPendingIntent(R.id.audio_big_prev, previousPendingIntent);
                bigViews.setOnClickPendingIntent(R.id.audio_big_next, nextPendingIntent);
            }
        }

        if (albumArt != null) {
            compactViews.setImageViewBitmap(R.id.player_album_art, albumArt);
            if (bigViews != null) {
                bigViews.setImageViewBitmap(R.id.audio_big_img, albumArt);
            }
        } else {
            // Without art, this build shows no image and loadAlbumArt requests a 112 dp square
            // version of the ALBUM_ART_URI. Its callback stores the bitmap and rebuilds, and the
            // rebuild then takes the branch above.
            loadAlbumArt(BitmapUtils.buildImageUrl(mediaMetadata.getString(MediaMetadataCompat.METADATA_KEY_ALBUM_ART_URI),
                    ScreenUtils.dpToPx(service, 112), ScreenUtils.dpToPx(service, 112)));
        }
        // While playing, the button shows ic_audio_notify_play and sends pause. In any other state
        // it shows ic_audio_notify_pause and sends play.
        if (playbackState.getState() == PlaybackStateCompat.STATE_PLAYING) {
            Logger.debug(logTag, "PLAYING STATE");
            compactViews.setImageViewResource(R.id.player_play, R.drawable.ic_audio_notify_play);
            compactViews.setOnClickPendingIntent(R.id.player_play, pausePendingIntent);

            if (bigViews != null) {
                bigViews.setImageViewResource(R.id.audio_big_play_pause, R.drawable.ic_audio_notify_play);
                bigViews.setOnClickPendingIntent(R.id.audio_big_play_pause, pausePendingIntent);
            }
        } else {
            Logger.debug(logTag, "PLAYING STATE");
            compactViews.setImageViewResource(R.id.player_play, R.drawable.ic_audio_notify_pause);
            compactViews.setOnClickPendingIntent(R.id.player_play, playPendingIntent);

            if (bigViews != null) {
                bigViews.setImageViewResource(R.id.audio_big_play_pause, R.drawable.ic_audio_notify_pause);
                bigViews.setOnClickPendingIntent(R.id.audio_big_play_pause, playPendingIntent);
            }
        }


        // The first line comes from the metadata description's title and the second from
        // DISPLAY_DESCRIPTION, in both layouts.
        compactViews.setTextViewText(R.id.player_song_name, mediaMetadata.getDescription().getTitle());
        compactViews.setTextViewText(R.id.player_author_name, mediaMetadata.getString(MediaMetadataCompat.METADATA_KEY_DISPLAY_DESCRIPTION));

        if (bigViews != null) {
            bigViews.setTextViewText(R.id.audio_notify_big_song_name, mediaMetadata.getDescription().getTitle());
            bigViews.setTextViewText(R.id.audio_big_author_name, mediaMetadata.getString(MediaMetadataCompat.METADATA_KEY_DISPLAY_DESCRIPTION));
        }
        applyColorTheme(compactViews, bigViews);
        // The lock is released only after build, so another caller cannot change the builder
        // partway through a build.
        noticification = notificationBuilder.build();
        notificationLock.unlock();
        return noticification;
    }

    /**
     * themeMode 0 keeps the layout's own colours, 1 sets white text and ThemeUtils.lightIconColor
     * tints, and any other value sets black text and darkIconColor tints. In the compact view only
     * play and next are tinted; in the expanded view all three buttons are.
     */
    private void applyColorTheme(RemoteViews compactViews, RemoteViews bigViews) {

        if (themeMode == 0) {
            // keep the layout's own colors
        } else if (themeMode == 1) {
            compactViews.setTextColor(R.id.player_song_name, Color.WHITE);
            compactViews.setTextColor(R.id.player_author_name, Color.WHITE);
            compactViews.setInt(R.id.player_play, "setColorFilter", ThemeUtils.lightIconColor);
            compactViews.setInt(R.id.player_next, "setColorFilter", ThemeUtils.lightIconColor);
            if (bigViews != null) {
                bigViews.setTextColor(R.id.audio_notify_big_song_name, Color.WHITE);
                bigViews.setTextColor(R.id.audio_big_author_name, Color.WHITE);
                bigViews.setInt(R.id.audio_big_prev, "setColorFilter", ThemeUtils.lightIconColor);
                bigViews.setInt(R.id.audio_big_play_pause, "setColorFilter", ThemeUtils.lightIconColor);
                bigViews.setInt(R.id.audio_big_next, "setColorFilter", ThemeUtils.lightIconColor);
            }
        } else {
            compactViews.setTextColor(R.id.player_song_name, Color.BLACK);
            compactViews.setTextColor(R.id.player_author_name, Color.BLACK);
            compactViews.setInt(R.id.player_play, "setColorFilter", ThemeUtils.darkIconColor);
            compactViews.setInt(R.id.player_next, "setColorFilter", ThemeUtils.darkIconColor);
            if (bigViews != null) {
                bigViews.setTextColor(R.id.audio_notify_big_song_name, Color.BLACK);
                bigViews.setTextColor(R.id.audio_big_author_name, Color.BLACK);
                bigViews.setInt(R.id.audio_big_prev, "setColorFilter", ThemeUtils.darkIconColor);
                bigViews.setInt(R.id.audio_big_play_pause, "setColorFilter", ThemeUtils.darkIconColor);
                bigViews.setInt(R.id.audio_big_next, "setColorFilter", ThemeUtils.darkIconColor);
            }
        }
    }


    private void loadAlbumArt(String url) {
        // The load uses the application context rather than the service. Nothing is cached if the
        // load fails.
        ImageLoader.loadBitmap(VopenApp.appContext, url, new ImageLoader.BitmapLoadCallback() {
            @Override
            public void onLoaded(Bitmap loadedImage) {
                Logger.debug(logTag, "GET BITMAP SUC");
                if (loadedImage != null) {
                    ByteArrayOutputStream baos = new ByteArrayOutputStream();
                    try {
                        loadedImage.compress(Bitmap.CompressFormat.JPEG, 100, baos);
                        BitmapFactory.Options options = new BitmapFactory.Options();
                        options.inPreferredConfig = Bitmap.Config.RGB_565;
                        // The bitmap is re-encoded as JPEG and decoded as RGB_565, which takes 2
                        // bytes per pixel instead of the 4 of ARGB_8888. For example, if 112 dp
                        // came to 336 px, the art would take 336 × 336 × 2 = 225,792 bytes.
                        albumArt = BitmapFactory.decodeByteArray(baos.toByteArray(), 0, baos.size(), options);
                    } finally {
                        try {
                            baos.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
                // Refresh the notification with the loaded album art
                if (isForeground) {
                    notificationManagerCompat.notify(412, createNotification());
                }
            }

            @Override
            public void onFailed() {
                // albumArt stays null, so the next rebuild starts another load.
                Logger.debug(logTag, "GET BITMAP FAIL");
            }
        });
    }

}
