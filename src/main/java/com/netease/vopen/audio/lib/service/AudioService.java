/*
 * Runs the audio player behind a MediaSessionCompat so that playback can continue outside any
 * screen. onCreate builds an AudioPlayer over a PlaybackDataSource, with this service as its
 * listener, then wires the session and may create a notification manager. The player callbacks
 * copy state into the session or send session events, and onStartCommand turns command intents and
 * key codes into player calls. audioPlayer and planManager are static so that other screens can
 * reach them through isPlaying, stopPlanPlayback and getPlanManager, even when no service instance
 * is at hand. onCreate registers a login listener and onDestroy removes it.
 */
package com.netease.vopen.audio.lib.service;

import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.RemoteException;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.MediaSessionCompat;
import android.support.v4.media.session.PlaybackStateCompat;
import android.util.Log;

import com.netease.vopen.app.VopenApp;
import com.netease.vopen.audio.AudioConfig;
import com.netease.vopen.feature.audio.newaudio.ui2.NewVopenAudioDetail2;
import com.netease.vopen.audio.store.DefaultPlaybackStore;
import com.netease.vopen.audio.store.PlaybackStore;
import com.netease.vopen.audio.lib.AudioAction;
import com.netease.vopen.audio.lib.AudioBroadcastReceiver;
import com.netease.vopen.audio.lib.AudioPlayer;
import com.netease.vopen.audio.lib.AudioPlaybackManager;
import com.netease.vopen.audio.lib.player.AudioPlayerManager;
import com.netease.vopen.audio.lib.source.PlaybackDataSource;
import com.netease.vopen.beans.IMediaBean;
import com.netease.vopen.db.DownloadDatabase;
import com.netease.vopen.feature.login.manager.LoginListener;
import com.netease.vopen.feature.login.manager.LoginManager;
import com.netease.vopen.request2.StatsReporter;
import com.netease.vopen.net.NetUtils;
import com.netease.vopen.crash.Logger;
import com.netease.vopen.util.AppUtils;
import com.netease.vopen.util.stats.SessionManager;
import com.netease.vopen.feature.newplan.wminutes.PlanStudyTimer;

public class AudioService extends BaseAudioService implements AudioPlayer.AudioPlayerListener, LoginListener {

    private static final String TAG = AudioService.class.getSimpleName();

    /**
     * Assigned in onCreate and replaced each time the service is recreated; the static helpers
     * null-check it because they can run before any service has been created.
     */
    private static AudioPlayer audioPlayer;
    private static PlanStudyTimer planManager;

    private MediaSessionCompat mediaSession;
    private AudioNotificationManager notificationManager;
    private PlaybackStore dataStore;

    /**
     * Fetches and caches the PlanStudyTimer singleton on first use, so callers get a timer even
     * before onCreate runs.
     */
    public static PlanStudyTimer getPlanManager() {
        if (planManager == null)
            planManager = PlanStudyTimer.getInstance();
        return planManager;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        dataStore = new DefaultPlaybackStore();
        // mediaSession is assigned later, in initMediaSession, so this callback must not fire
        // before onCreate has finished.
        AudioPlayerManager.getInstance().addListener(new AudioPlayerManager.AudioManagerListener() {
            @Override
            public void onMetadataChanged(MediaMetadataCompat metadata) {
                Logger.d(TAG, "onMetaDataChanged");

                mediaSession.setMetadata(metadata);

                // 记录学习进度
                String pid = metadata.getString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID);
                int pNumber = (int) metadata.getLong(MediaMetadataCompat.METADATA_KEY_TRACK_NUMBER);
                String mid = metadata.getString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID);
                // The record is looked up by id and track number; saveRecord(0) runs only when no
                // record exists, so an existing stored position is not reset to zero. The play
                // report is sent on every metadata change.
                DownloadDatabase.PlayRecord record = dataStore.getDownloadRecord(pid, pNumber);
                StatsReporter.reportPlay(pid, mid, 6, 0, 1);
                if (record == null) {
                    dataStore.saveRecord(0);
                }
            }
        });

        // The player must exist before initMediaSession, which installs
        // audioPlayer.getSessionCallback() as the session callback.
        PlaybackDataSource dataSource = new PlaybackDataSource(this);
        audioPlayer = new AudioPlayer(dataSource, this);
        audioPlayer.setDataStore(dataStore);

        initMediaSession();
        // The player is prepared only after the session and its token are set up.
        audioPlayer.prepare(null);

        // The notification is skipped for blocked models or for certain media (see
        // shouldSkipNotification). If construction throws RemoteException, notificationManager
        // stays null, and every later use checks for that.
        if (!shouldSkipNotification()) {
            try {
                notificationManager = new AudioNotificationManager(this);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }

        LoginManager.getInstance().addListener(this);

        // When the network comes back while the app is in the background, the player is stopped if
        // the current media is not what AudioPlayerManager treats as current content.
        networkListener = new VopenApp.NetworkListener() {
            @Override
            public void onNetworkAvailable() {
                if (NetUtils.isNetworkConnected(AudioService.this)) {
                    if (!AppUtils.isAppForeground(AudioService.this)) {
                        IMediaBean bean = AudioPlayerManager.getInstance().getCurrentMedia();
                        if (bean != null) {
                            if (!AudioPlayerManager.getInstance().isCurrentContent(bean.getPid(), bean.getPNumber())) {
                                audioPlayer.stop((String) null);
                            }
                        }
                    }
                }
            }
        };
    }

    /**
     * Returns true when Build.MODEL matches any entry in AudioConfig.blockedModels, ignoring case,
     * or when the current media's getLocalFrom() is 1. With no current media, only the model check
     * applies.
     */
    private boolean shouldSkipNotification() {
        String model = Build.MODEL;
        for (String blocked : AudioConfig.blockedModels) {
            if (blocked.equalsIgnoreCase(model))
                return true;
        }

        IMediaBean bean = AudioPlayerManager.getInstance().getCurrentMedia();
        if (bean != null && bean.getLocalFrom() == 1) {
            return true;
        }

        return false;
    }


    private VopenApp.NetworkListener networkListener;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            String action = intent.getAction();
            // ACTION_CMD intents carry a CMD_NAME extra, and unknown names are ignored. A null
            // intent, as the system delivers when it restarts a sticky service, skips all
            // dispatch.
            if ("com.netease.vopen.ACTION_CMD".equals(action)) {
                String cmdName = intent.getStringExtra("CMD_NAME");
                if ("CMD_PAUSE".equals(cmdName)) {
                    audioPlayer.getPlaybackControl().pause();
                    audioPlayer.stop((String) null);
                } else if ("CMD_RECORD".equals(cmdName)) {
                    Logger.d(TAG, "record cmd");
                    // Pausing first means the value read next is taken from a paused player. It is
                    // then passed to saveRecord.
                    audioPlayer.getPlaybackControl().pause();
                    int time = audioPlayer.getPlaybackControl().getCurrentRecordId();
                    dataStore.saveRecord(time);
                } else if ("CMD_DETAIL_CHANGE".equals(cmdName)) {
                    Logger.d(TAG, "Audio detail changed");
                    // The notification flags are refreshed only when notifications apply and the
                    // manager was actually created.
                    if (!shouldSkipNotification() && notificationManager != null) {
                        notificationManager.updatePlaybackFlags();
                    }
                } else if ("CMD_PLAY".equals(cmdName)) {
                    audioPlayer.play();
                }
            } else if ("com.netease.vopen.ACTION_BTN".equals(action)) {
                Logger.d(TAG, "BUTTOM INTENT");
                // A missing AUDIO_KEY_CODE extra is passed to the player as -1.
                audioPlayer.handleKeyCode(intent.getIntExtra("AUDIO_KEY_CODE", -1));
            } else if (!AudioPlaybackManager.getInstance().isActive()) {
                AudioPlaybackManager.getInstance().start();
            }
        }

        // START_STICKY asks the system to recreate the service after it is killed; that restart
        // arrives with a null intent.
        return START_STICKY;
    }

    private void initMediaSession() {
        ComponentName mediaButtonReceiver = new ComponentName(getPackageName(), AudioBroadcastReceiver.class.getName());
        // Media button events are routed to AudioBroadcastReceiver, and the session token is
        // published through setSessionToken.
        mediaSession = new MediaSessionCompat(this, "netease_audio_service", mediaButtonReceiver, null);
        setSessionToken(mediaSession.getSessionToken());
        mediaSession.setCallback(audioPlayer.getSessionCallback());
        mediaSession.setFlags(MediaSessionCompat.FLAG_HANDLES_MEDIA_BUTTONS | MediaSessionCompat.FLAG_HANDLES_TRANSPORT_CONTROLS);

        // 点击通知跳转
        Context context = getApplicationContext();
        // Request code 99 with FLAG_UPDATE_CURRENT means repeated calls update the same pending
        // intent instead of creating another one.
        PendingIntent launchIntent = PendingIntent.getActivity(context, 99 /*request code*/,
                new Intent(context, NewVopenAudioDetail2.class), PendingIntent.FLAG_UPDATE_CURRENT);
        mediaSession.setSessionActivity(launchIntent);
    }

    @Override
    protected PlaybackStateCompat getPlaybackState() {
        return audioPlayer.getPlaybackState();
    }

    @Override
    protected AudioPlayer getPlayer() {
        return audioPlayer;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Teardown stops playback first, then the notification, then releases the session, and
        // finally stops study timing and detaches from login events.
        audioPlayer.stop((String) null);

        if (notificationManager != null) {
            notificationManager.stop();
        }

        mediaSession.release();

        getPlanManager().stopTiming();

        LoginManager.getInstance().removeListener(this);
    }

    @Override
    public void onPlayerStart() {
        // The session is activated once, on the first start; startService marks the service as
        // started, so it keeps running after clients unbind.
        if (!mediaSession.isActive()) {
            mediaSession.setActive(true);
        }

        startService(new Intent(getApplicationContext(), AudioService.class));

        IMediaBean bean = AudioPlayerManager.getInstance().getCurrentMedia();
        // Study timing starts only for media whose getLocalFrom() is 3. The same value gates
        // stopPlanPlayback.
        if (bean != null && bean.getLocalFrom() == 3) {
            getPlanManager().startTiming();
        }
    }

    @Override
    public void onPlayerResumed() {
        if (!shouldSkipNotification() && notificationManager != null) {
            notificationManager.start();
        }
    }

    @Override
    public void onPlaybackStop() {
        Log.d(TAG, "onPlaybackStop");
        // stopForeground(true) also removes the notification; the analytics session ends only if
        // the app is not in the foreground.
        stopForeground(true);
        if (!AppUtils.isAppForeground(this)) {
            Logger.d("active", "APP 停止使用");
            SessionManager.getInstance().endSession();
        }
    }

    @Override
    public void onPlaybackStateUpdated(PlaybackStateCompat state) {
        Log.d(TAG, "onPlaybackStateUpdated: " + state);
        mediaSession.setPlaybackState(state);

        // When the state becomes PLAYING and the media's getLocalFrom() is 3 with a lock status
        // other than 1, playback is stopped at once. Setting lockStatus to 1 on unlock avoids
        // this.
        if (state.getState() == PlaybackStateCompat.STATE_PLAYING) {
            IMediaBean bean = AudioPlayerManager.getInstance().getCurrentMedia();
            if (bean != null && bean.getLocalFrom() == 3 && bean.getLockStatus() != 1) {
                // 已被锁定
                audioPlayer.stop((String) null);
            }
        }
    }

    @Override
    public void onPlaybackUpdated() {
        mediaSession.sendSessionEvent(AudioAction.UPDATE_STATE, null);
    }

    @Override
    public void onPlaybackProgress(int position) {
        // Progress travels as the "percent" int in the SET_PROGRESS session event.
        Bundle bundle = new Bundle();
        bundle.putInt("percent", position);
        mediaSession.sendSessionEvent(AudioAction.SET_PROGRESS, bundle);
    }

    public MediaSessionCompat.Token getMediaSessionToken() {
        return mediaSession.getSessionToken();
    }

    /**
     * Returns false when no service has created the player yet or when the player has no state.
     */
    public static boolean isPlaying() {
        return audioPlayer != null &&
                audioPlayer.getPlaybackState() != null &&
                audioPlayer.getPlaybackState().getState() == PlaybackStateCompat.STATE_PLAYING;
    }

    @Override
    public void login(String nickName, String token, int icon, Bundle bundle) {

    }

    /**
     * Logging out stops playback of media whose getLocalFrom() is 3; logging in needs no action
     * here.
     */
    @Override
    public void logout() {
        stopPlanPlayback();
    }

    /**
     * Acts only for media whose getLocalFrom() is 3 and only when a player exists. It stops
     * playback, clears the manager and stops timing; without a player, even the timing is left
     * running.
     */
    public static void stopPlanPlayback() {
        IMediaBean bean = AudioPlayerManager.getInstance().getCurrentMedia();
        if (bean != null && bean.getLocalFrom() == 3) {
            if (audioPlayer != null) {
                audioPlayer.stop((String) null);
                AudioPlayerManager.getInstance().clear();
                getPlanManager().stopTiming();
            }
        }
    }
}
