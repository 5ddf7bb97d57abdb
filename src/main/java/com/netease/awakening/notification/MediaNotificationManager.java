/*
 * Keeps a foreground media notification in step with the MusicService media session and turns taps
 * on its buttons back into transport commands. The constructor binds a MediaControllerCompat to
 * the service's session token and builds one broadcast PendingIntent per button action, each
 * limited to this package. startNotification reads the current metadata and playback state,
 * registers the controller callback and registers this object as a receiver for those actions,
 * then posts the first notification. Later playback-state and metadata changes rebuild the
 * notification through createCustomNotification, which also keeps the service in the foreground.
 * Album art is loaded asynchronously and triggers another rebuild if it arrives while its item is
 * still current.
 */
package com.netease.awakening.notification;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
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
import android.support.v4.media.MediaDescriptionCompat;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.MediaControllerCompat;
import android.support.v4.media.session.MediaSessionCompat;
import android.support.v4.media.session.PlaybackStateCompat;
import android.util.Log;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;

import com.netease.awakening.music.AlbumArtCache;
import com.netease.awakening.music.MusicService;
import com.netease.awakening.music.R;
import com.netease.awakening.music.utils.ResourceHelper;

public class MediaNotificationManager extends BroadcastReceiver {
    private static final String TAG = "MediaNotification";
    public static final String EXTRA_CURRENT_MEDIA_DESCRIPTION =
            "current_media_description";
    /**
     * One id is used for startForeground, notify and every cancel, so all of them act on the same
     * single notification.
     */
    private static final int NOTIFICATION_ID = 412;
    public static final int REQUEST_CODE = 100;
    public static final String ACTION_PAUSE = "com.netease.awakeing.music.pause";
    public static final String ACTION_PLAY = "com.netease.awakeing.music.play";
    public static final String ACTION_PREV = "com.netease.awakeing.music.prev";
    public static final String ACTION_NEXT = "com.netease.awakeing.music.next";
    public static final String ACTION_CLOSE = "com.netease.awakeing.music.close";
    /**
     * The same channel id is used for the channel, for this class's builder and for the probe
     * notification in NotificationUtil.
     */
    public static final String CHANNLE_ID = "news";
    public static final String CHANNLE_NAME = "news";

    private final MusicService mService;
    private final NotificationManager mNotificationManager;
    private final PendingIntent mPauseIntent;
    private final PendingIntent mPlayIntent;
    private final PendingIntent mPreviousIntent;
    private final PendingIntent mNextIntent;
    private final PendingIntent mCloseIntent;  // 自定义关闭按钮

    private final int mNotificationColor;
    private int notificationTheme;
    /**
     * mStarted keeps startNotification and stopNotification from running their work twice. mClosed
     * remembers that the close button was pressed.
     */
    private boolean mStarted = false;
    private boolean mClosed = false;

    private MediaControllerCompat mController;
    private MediaControllerCompat.TransportControls mTransportControls;

    private PlaybackStateCompat mPlaybackState;
    private MediaMetadataCompat mMetadata;
    private android.support.v4.media.session.MediaSessionCompat.Token mSessionToken;

    public MediaNotificationManager(MusicService service) throws RemoteException {
        log("MediaNotificationManager:");
        mService = service;
        updateSessionToken();

        mNotificationColor = ResourceHelper.getThemeColor(mService,
                R.color.trans,
                Color.DKGRAY);
        notificationTheme = NotificationUtil.getNotificationTheme(mService);

        mNotificationManager = (NotificationManager) service.getSystemService(Context.NOTIFICATION_SERVICE);

        String pkg = mService.getPackageName();

        // Android 12（API 31）及以上需要声明PendingIntent的可变性，这里使用不可变的PendingIntent.FLAG_IMMUTABLE。
        int intentFlag;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            intentFlag = PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE;
        } else {
            intentFlag = PendingIntent.FLAG_UPDATE_CURRENT;
        }

        // All five intents share REQUEST_CODE but stay distinct PendingIntents because their
        // Intent actions differ. FLAG_UPDATE_CURRENT reuses an existing matching PendingIntent
        // instead of creating a new one.
        mPauseIntent = PendingIntent.getBroadcast(mService, REQUEST_CODE,
                new Intent(ACTION_PAUSE).setPackage(pkg),
                intentFlag);
        mPlayIntent = PendingIntent.getBroadcast(mService, REQUEST_CODE,
                new Intent(ACTION_PLAY).setPackage(pkg),
                intentFlag);
        mPreviousIntent = PendingIntent.getBroadcast(mService, REQUEST_CODE,
                new Intent(ACTION_PREV).setPackage(pkg),
                intentFlag);
        mNextIntent = PendingIntent.getBroadcast(mService, REQUEST_CODE,
                new Intent(ACTION_NEXT).setPackage(pkg),
                intentFlag);
        mCloseIntent = PendingIntent.getBroadcast(mService, REQUEST_CODE,
                new Intent(ACTION_CLOSE).setPackage(pkg),
                intentFlag);

        try {
            // Removes any notification with this id that is still showing from an earlier
            // instance.
            mNotificationManager.cancel(NOTIFICATION_ID);
        } catch (Exception e) {
        }
    }

    /**
     * Posts the notification and starts tracking the session to keep it
     * updated.
     */
    public void startNotification() {
        try {
            log("startNotification: mStarted = " + mStarted);
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (!mStarted) {
            // This relies on updateSessionToken having found a token, because mController is
            // assigned only then. Metadata and playback state are read first because
            // createCustomNotification returns null while either one is missing.
            mMetadata = mController.getMetadata();
            mPlaybackState = mController.getPlaybackState();
            setIcon(mMetadata);

            mController.registerCallback(mCb);

            IntentFilter filter = new IntentFilter();
            filter.addAction(ACTION_NEXT);
            filter.addAction(ACTION_PAUSE);
            filter.addAction(ACTION_PLAY);
            filter.addAction(ACTION_PREV);
            filter.addAction(ACTION_CLOSE);  // 自定义关闭按钮

            try {
                // Unregistering first means that repeated starts leave a single registration. The
                // exception thrown when this receiver was not registered is ignored.
                mService.unregisterReceiver(this);
            } catch (Exception exception) {
            }

            mService.registerReceiver(this, filter);

            refreshNotification();

            mStarted = true;
        }
    }

    /**
     * Removes the notification and stops tracking the session.
     */
    public void stopNotification() {
        try {
            log("stopNotification: mStarted = " + mStarted);
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (mStarted) {
            // The flag is cleared before cleanup, so a repeated call does nothing even if the
            // unregister below throws.
            mStarted = false;
            mController.unregisterCallback(mCb);
            try {
                mNotificationManager.cancel(NOTIFICATION_ID);
                Log.d(TAG, "mNotificationManager.cancel(NOTIFICATION_ID)");
                mService.unregisterReceiver(this);
            } catch (IllegalArgumentException ex) {
                // ignore if the receiver is not registered.
            }
        }
    }

    @Override
    public void onReceive(final Context context, Intent intent) {
        final String action = intent.getAction();
        Log.d(TAG, "onReceive: Received intent with action " + action);
        // Maps the action to a code first and then the code to a command. An action outside the
        // five known ones leaves -1 and triggers nothing.
        int msg = -1;
        switch (action) {
            case ACTION_PAUSE:
                msg = 0;
                break;
            case ACTION_PLAY:
                msg = 1;
                break;
            case ACTION_NEXT:
                msg = 2;
                break;
            case ACTION_PREV:
                msg = 3;
                break;
            case ACTION_CLOSE:
                msg = 4;
                break;
        }
        switch (msg) {
            case 0:
                setCloseTag(false);
                mTransportControls.pause();
                break;
            case 1:
                setCloseTag(false);
                mTransportControls.play();
                break;
            case 2:
                setCloseTag(false);
                mTransportControls.skipToNext();
                break;
            case 3:
                setCloseTag(false);
                mTransportControls.skipToPrevious();
                break;
            case 4:
                // The close flag is set before pause(), so the PAUSED callback that follows finds
                // isClosed true and does not repost the notification doCloseNotification has just
                // removed.
                setCloseTag(true);
                doCloseNotification();
                mTransportControls.pause();
                break;
        }

    }

    /**
     * Update the state based on a change on the session token. Called either when
     * we are running for the first time or when the media session owner has destroyed the session
     * (see {@link MediaControllerCompat.Callback#onSessionDestroyed()})
     */
    private void updateSessionToken() throws RemoteException {
        try {
            log("updateSessionToken");
        } catch (Exception e) {
            e.printStackTrace();
        }

        android.support.v4.media.session.MediaSessionCompat.Token freshToken = mService.getSessionToken();
        // Rebinds only when the token appears for the first time or changes; the same token does
        // nothing. If the new token is null, the old callback is unregistered and the token is
        // cleared, but mController keeps its old value.
        if (mSessionToken == null && freshToken != null ||
                mSessionToken != null && !mSessionToken.equals(freshToken)) {
            if (mController != null) {
                mController.unregisterCallback(mCb);
            }
            mSessionToken = freshToken;
            if (mSessionToken != null) {
                mController = new MediaControllerCompat(mService, mSessionToken);
                mTransportControls = mController.getTransportControls();
                // Re-registers only when already started; otherwise startNotification registers
                // the callback later.
                if (mStarted) {
                    mController.registerCallback(mCb);
                }
            }
        }
    }


    private PendingIntent createContentIntent(MediaDescriptionCompat description) {
        try {
            log("createContentIntent");
        } catch (Exception e) {
            e.printStackTrace();
        }

        PendingIntent contentIntent = null;
        try {
            // Android 12（API 31）及以上需要声明PendingIntent的可变性，这里使用不可变的PendingIntent.FLAG_IMMUTABLE。
            int intentFlag;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                intentFlag = PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE;
            } else {
                intentFlag = PendingIntent.FLAG_UPDATE_CURRENT;
            }
            // Builds this package's launch intent with the package cleared. If any step throws,
            // including when no launch intent exists, null is returned and the notification has no
            // tap action.
            Intent openUI = mService.getPackageManager().getLaunchIntentForPackage(mService.getPackageName()).setPackage(null);
            openUI.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
            contentIntent = PendingIntent.getActivity(mService, REQUEST_CODE, openUI, intentFlag);
        } catch (Exception e) {
            /*NOOP*/
        }

        return contentIntent;
    }

    private void setCloseTag(boolean close) {
        log("setCloseTag: close = " + close);

        mClosed = close;
    }

    /**
     * The notification counts as closed only when the state is PAUSED and the close button set
     * mClosed. A null state counts as not closed.
     */
    private boolean isClosed(PlaybackStateCompat state) {
        boolean close;

        log("isClosed:");

        if (state == null) {
            close = false;
        } else {
            close = (state.getState() == PlaybackStateCompat.STATE_PAUSED && mClosed);
        }

        return close;
    }

    private void doCloseNotification() {
        log("doCloseNotification");

        try {
            // stopForeground(true) drops foreground status and removes the notification, and
            // cancel then removes it by id as well.
            mService.stopForeground(true);
            mNotificationManager.cancel(NOTIFICATION_ID);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void setIcon(MediaMetadataCompat metadata) {
        try {
            Log.d(TAG, "setIcon: mMetadata = " + mMetadata);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Starts an art fetch only when the metadata has an icon URI.
        if (metadata != null && metadata.getDescription() != null && metadata.getDescription().getIconUri() != null) {
            String artUrl = metadata.getDescription().getIconUri().toString();

            if (artUrl != null) {
                fetchBitmapFromURLAsync(artUrl);
            }


        }
    }

    /**
     * Any exception while building is swallowed, and null is returned.
     */
    private Notification refreshNotification() {
        try {
            log("refreshNotification:");
            return createNotification();
        } catch (Exception e) {

        }

        return null;
    }

    private Notification createNotification() {
        // Every rebuild clears mClosed, so after the notification is shown again, a later pause
        // reposts it as usual.
        setCloseTag(false);

        return createCustomNotification();
    }

    private final MediaControllerCompat.Callback mCb = new MediaControllerCompat.Callback() {

        @Override
        public void onPlaybackStateChanged(PlaybackStateCompat state) {
            mPlaybackState = state;
            Log.d(TAG, "onPlaybackStateChanged: Received new playback state" + state);
            // STOPPED or NONE removes the notification entirely. Any other state rebuilds it
            // unless it is closed: after a close, PAUSED is ignored but PLAYING brings it back.
            if (state.getState() == PlaybackStateCompat.STATE_STOPPED || state.getState() == PlaybackStateCompat.STATE_NONE) {
                stopNotification();
            } else {
                if (!isClosed(state)) {
                    refreshNotification();
                }
            }
        }

        @Override
        public void onMetadataChanged(MediaMetadataCompat metadata) {
            mMetadata = metadata;
            Log.d(TAG, "onMetadataChanged: Received new metadata " + metadata);
            // Rebuilds at once with whatever art is cached, then asks for art; the fetch listener
            // rebuilds again when the image arrives.
            refreshNotification();
            setIcon(metadata);
        }

        @Override
        public void onSessionDestroyed() {
            super.onSessionDestroyed();
            Log.d(TAG, "onSessionDestroyed: Session was destroyed, resetting to the new session token");
            try {
                // The session owner may have created a new session, so the controller is rebound
                // to the service's current token.
                updateSessionToken();
            } catch (RemoteException e) {
                Log.e(TAG, "could not connect media controller");
            }
        }
    };

    private void fetchBitmapFromURLAsync(final String bitmapUrl) {
        try {
            log("fetchBitmapFromURLAsync: bitmapUrl = " + bitmapUrl);
        } catch (Exception e) {
            e.printStackTrace();
        }

        AlbumArtCache.getInstance().fetch(bitmapUrl, new AlbumArtCache.FetchListener() {
            @Override
            public void onFetched(String artUrl, Bitmap bitmap, Bitmap icon) {
                try {
                    log("fetchBitmapFromURLAsync: onFetched bitmap = " + bitmap);

                    if (bitmap != null) {
                        log("fetchBitmapFromURLAsync: onFetched width = " + bitmap.getWidth() + " height = " + bitmap.getHeight());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // The art is used only if its URL still matches the current metadata, so art that
                // arrives for an item already skipped past is dropped. createNotification calls
                // startForeground itself before notify posts the result again.
                if (mMetadata != null && mMetadata.getDescription().getIconUri() != null &&
                        mMetadata.getDescription().getIconUri().toString().equals(artUrl)) {
                    try {
                        log("fetchBitmapFromURLAsync: notify");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    Notification notification = createNotification();
                    if (notification != null) {
                        mNotificationManager.notify(NOTIFICATION_ID, notification);
                    }
                }
            }
        });
    }

    private Notification createCustomNotification() {
        Log.d(TAG, "createCustomNotification: updateNotificationMetadata. mMetadata=" + mMetadata);
        // Returns null until both metadata and playback state are known, and no notification is
        // posted in that case.
        if (mMetadata == null || mPlaybackState == null || mService == null || mMetadata.getDescription() == null) {
            return null;
        }

        // The channel is created on every build from API 26 on, using the same id each time.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel notificationChannel = new NotificationChannel(CHANNLE_ID, CHANNLE_NAME, NotificationManager.IMPORTANCE_HIGH);
            notificationChannel.setDescription("示例应用");
            notificationChannel.setShowBadge(false);
            notificationChannel.setSound(null, null);
            notificationChannel.enableVibration(false);
            mNotificationManager.createNotificationChannel(notificationChannel);
        }

        Notification notification = null;

        String pkg = mService.getPackageName();

        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(mService, CHANNLE_ID);

        RemoteViews view = new RemoteViews(pkg, R.layout.notification_audio_layout);
        RemoteViews smallView = new RemoteViews(pkg, R.layout.notification_audio_small_layout);
        setNotificationColor(view);
        setNotificationColor(smallView);

        // Only STATE_PLAYING counts as playing. Buffering, paused and other states show the play
        // icon and send ACTION_PLAY.
        final boolean isPlaying = mPlaybackState.getState() == PlaybackStateCompat.STATE_PLAYING;
        PendingIntent playPauseButtonPendingIntent = isPlaying ? mPauseIntent : mPlayIntent;
        view.setOnClickPendingIntent(R.id.play, playPauseButtonPendingIntent);
        view.setOnClickPendingIntent(R.id.next, mNextIntent);

        view.setImageViewResource(R.id.play, isPlaying ? R.drawable.icon_custom_pause : R.drawable.icon_custom_play);

        MediaDescriptionCompat description = mMetadata.getDescription();

        String fetchTitle = "";
        if (description.getTitle() != null) {
            fetchTitle = description.getTitle().toString();
        }
        view.setTextViewText(R.id.title, fetchTitle);
        // The compact view receives only the prefixed title and the image. The click intents for
        // play, next and close are attached to the expanded view only.
        smallView.setTextViewText(R.id.title, "正在播放：" + fetchTitle);
        String fetchArtist = "";
        if (description.getSubtitle() != null) {
            fetchArtist = description.getSubtitle().toString();
        }
        view.setTextViewText(R.id.sub_title, fetchArtist);

        view.setOnClickPendingIntent(R.id.close, mCloseIntent);

        notificationBuilder.setContentIntent(createContentIntent(description));

        // art stays null when there is no icon URI, which clears both image views. With a URI but
        // no usable cached image, it falls back to the ic_notification drawable.
        Bitmap art = null;
        if (description.getIconUri() != null) {
            String artUrl = description.getIconUri().toString();
            art = AlbumArtCache.getInstance().getBigImage(artUrl);

            if (art == null || art.isRecycled()) {
                art = BitmapFactory.decodeResource(mService.getResources(), R.drawable.ic_notification);
            }

            try {
                log("getBigImage: art = " + art);

                if (art != null) {
                    log("getBigImage: width = " + art.getWidth() + " height = " + art.getHeight());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        view.setImageViewBitmap(R.id.image, art);
        smallView.setImageViewBitmap(R.id.image, art);

        notificationBuilder
                .setPriority(NotificationCompat.PRIORITY_MAX)
                .setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
        ;


        notificationBuilder
                .setColor(mNotificationColor)
                .setOngoing(isPlaying)
                .setCustomBigContentView(view)
                .setSmallIcon(R.drawable.ic_notification)
        ;


        // From API 31 the decorated style is used with the compact layout as content. Older
        // versions use the expanded layout for the content as well.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            notificationBuilder.setStyle(new NotificationCompat.DecoratedCustomViewStyle());
            notificationBuilder.setContent(smallView);
        } else {
            notificationBuilder.setContent(view);
        }

        notification = notificationBuilder.build();

        // FLAG_ONGOING_EVENT is added whatever isPlaying is, so the posted notification is ongoing
        // in every state.
        notification.flags |= Notification.FLAG_ONGOING_EVENT;

        if (notification != null) {
            // Each successful build also puts or keeps the service in the foreground with this
            // notification.
            mService.startForeground(NOTIFICATION_ID, notification);
        }

        return notification;
    }

    /**
     * The default theme leaves the layout's own colours. The dark and light themes recolour the
     * title and tint the play and next icons through setColorFilter.
     */
    private void setNotificationColor(RemoteViews view) {
        log("setNotificationColor: notificationTheme = " + notificationTheme);

        if (notificationTheme == NotificationUtil.NOTIFICATION_THEME_DEFAULT) {
            return;
        } else if (notificationTheme == NotificationUtil.NOTIFICATION_THEME_DARK) {
            view.setTextColor(R.id.title, Color.WHITE);

            view.setInt(R.id.play, "setColorFilter", NotificationUtil.NOTIFICATION_THEME_DARK_BUTTON_COLOR);
            view.setInt(R.id.next, "setColorFilter", NotificationUtil.NOTIFICATION_THEME_DARK_BUTTON_COLOR);
        } else {
            view.setTextColor(R.id.title, Color.BLACK);
            view.setInt(R.id.play, "setColorFilter", NotificationUtil.NOTIFICATION_THEME_LIGHT_BUTTON_COLOR);
            view.setInt(R.id.next, "setColorFilter", NotificationUtil.NOTIFICATION_THEME_LIGHT_BUTTON_COLOR);
        }
    }

    /**
     * Every log(...) call in this class ends here and is discarded; only the direct Log.d and
     * Log.e calls reach logcat.
     */
    public void log(String s) {
        // do nothing
    }
}
