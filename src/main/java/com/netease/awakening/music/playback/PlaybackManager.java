/*
 * Connects a media session, a queue manager and a Playback engine. Session commands and custom
 * actions arrive through the inner callback and move the queue's current item. They then go
 * through handlePlayRequest, handlePauseRequest or handleStopRequest to the engine and the service
 * callback. Engine events come back through the Playback.Callback methods, which publish a fresh
 * PlaybackStateCompat through updatePlaybackState, and on completion they may advance the queue
 * according to the current order mode. playingMediaId remembers which item was last sent to play,
 * so a repeated play request can resume or restart it instead of reloading it. savePlayRecord runs
 * before the current item changes, so listeners get the position in the item being left.
 */
package com.netease.awakening.music.playback;

import android.content.Context;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.v4.media.MediaDescriptionCompat;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.MediaSessionCompat;
import android.support.v4.media.session.PlaybackStateCompat;
import android.widget.Toast;

import com.netease.awakening.listener.IRecordListener;
import com.netease.awakening.music.AudioManager;
import com.netease.awakening.music.bean.IMusicInfo;
import com.netease.awakening.music.utils.net.NetUtils;
import com.netease.awakening.order.IOrder;
import com.netease.awakening.utils.PalAudioLog;
import com.netease.awakening.utils.TimeAudioUtil;

import java.util.List;

/**
 * Manage the interactions among the container service, the queue manager and the actual playback.
 */
public class PlaybackManager implements Playback.Callback {
    private Context mContext = null;
    private static final String TAG = "PlaybackManager";
    /**
     * Kept non-null so the equals call in handlePlayRequest can run before anything has been
     * played.
     */
    private String playingMediaId = "";
    private IRecordListener mRecordListener = null;

    /**
     * Action names matched in MediaSessionCallback.onCustomAction; the KEY_ constants below are
     * the extras keys those actions read.
     */
    public static final String CUSTOM_ACTION_MUSIC_UPDATE_QUNEN = "com.netease.awakeing.music.MUSIC_QUEUE_UPDATE";
    public static final String CUSTOM_ACTION_MUSIC_PLAY_QUNEN = "com.netease.awakeing.music.MUSIC_QUEUE_PLAY";
    public static final String CUSTOM_ACTION_MUSIC_QUEUE_RESET = "com.netease.awakeing.music.MUSIC_QUEUE_RESET";
    public static final String CUSTOM_ACTION_SET_SPEED = "com.netease.awakeing.music.ACTION_SET_SPEED";
    public static final String CUSTOM_ACTION_START = "com.netease.awakeing.music.MUSIC_START";
    public static final String KEY_MUSIC_QUEUE_TITLE = "com.netease.awakeing.music.KEY_MUSIC_QUEUE_TITLE";
    public static final String KEY_MUSIC_QUEUE = "com.netease.awakeing.music.KEY_MUSIC_QUEUE";
    public static final String KEY_MUSIC_QUEUE_PLAY_INDEX = "com.netease.awakeing.music.KEY_MUSIC_QUEUE_PLAY_INDEX";
    public static final String KEY_SPEED = "com.netease.awakeing.music.KEY_SPEED";

    private PlaybackServiceCallback mServiceCallback;
    private MediaSessionCallback mMediaSessionCallback;
    private Playback mPlayback;
    private QueueManager mQueueManager;

    /**
     * Registers this manager as the engine's callback, so engine events are routed here once
     * construction is done; the context is kept for network checks and toasts.
     */
    public PlaybackManager(Context context,PlaybackServiceCallback serviceCallback,
                           QueueManager queueManager, Playback playback) {
        this.mServiceCallback = serviceCallback;
        this.mQueueManager = queueManager;
        this.mMediaSessionCallback = new MediaSessionCallback();
        this.mPlayback = playback;
        this.mPlayback.setCallback(this);
        this.mContext = context;
    }

    public Playback getPlayback() {
        return mPlayback;
    }

    public MediaSessionCompat.Callback getMediaSessionCallback() {
        return mMediaSessionCallback;
    }

    /**
     * Acts only while the engine is playing: if AudioManager no longer allows playback, it pauses
     * through handlePauseRequest, which also notifies the service; otherwise, on a connected
     * mobile network, it shows a short toast and playback continues.
     */
    public void pauseWhenNotAllow() {
        if((mPlayback != null && mPlayback.isPlaying())){
            if (!AudioManager.getInstance().isAllowPlay()) {
                handlePauseRequest();
            }else{
                if(NetUtils.isConnectedOrConnecting(mContext) && NetUtils.isMobileNetwork(mContext)){
                    Toast.makeText(mContext,"您现在处于运营商网络",Toast.LENGTH_SHORT).show();
                }
            }

        }
    }

    public void handlePlayRequest() {
        handlePlayRequest(false);
    }

    /**
     * exceedToBegin matters only when the queue's current item is the one already playing: true
     * restarts it from position 0, false leaves it untouched.
     */
    public void handlePlayRequest(boolean exceedToBegin) {
        MediaSessionCompat.QueueItem currentMusic = mQueueManager.getCurrentMusic();
        if (currentMusic != null) {
            mServiceCallback.onPlaybackStart();

            String toPlayMediaId = currentMusic.getDescription().getMediaId();

            PalAudioLog.d("music-player", "handlePlayRequest: toPlayMediaId = " + toPlayMediaId);
            TimeAudioUtil.recordStartTime("music-player","handlePlayRequest");
            // Same item as last time: PLAYING is left alone unless exceedToBegin is set, PAUSED
            // resumes in place with start, and any other state such as STOPPED or ERROR reloads it
            // through play.
            if (playingMediaId.equals(toPlayMediaId)) {
                int toPlayState = mPlayback.getState();

                if (toPlayState == PlaybackStateCompat.STATE_PLAYING) {
                    if (exceedToBegin && mPlayback != null) {
                        mPlayback.seekTo(0);
                        mPlayback.start();
                    }
                } else if (toPlayState == PlaybackStateCompat.STATE_PAUSED) {
                    mPlayback.start();
                } else {
                    mPlayback.play(toPlayMediaId, mQueueManager.getMusicSource(toPlayMediaId), mQueueManager.getMusicEncryptType(toPlayMediaId));
                }

            } else {
                // A different item is loaded with the source and encrypt type the queue manager
                // holds for that media id.
                mPlayback.play(toPlayMediaId, mQueueManager.getMusicSource(toPlayMediaId), mQueueManager.getMusicEncryptType(toPlayMediaId));
                //从新播放音频时，重置播放速率为原速
                AudioManager.getInstance().setSpeed(1f);
            }
            // Recorded after the engine call, so the next request for this id takes the resume or
            // restart path above.
            playingMediaId = currentMusic.getDescription().getMediaId();

            TimeAudioUtil.recordEndTime("music-player","handlePlayRequest");
        }
    }

    /**
     * The queue position and playingMediaId stay as they are, so a later play request sees a
     * PAUSED engine for the same id and resumes with start.
     */
    public void handlePauseRequest() {
        mPlayback.pause();
        mServiceCallback.onPlaybackPause();
    }

    /**
     * A non-null withError is passed on to updatePlaybackState, so the published state becomes
     * STATE_ERROR carrying that message; null publishes the engine's own state.
     */
    public void handleStopRequest(String withError) {
        mPlayback.stop(true);
        mServiceCallback.onPlaybackStop();
        updatePlaybackState(withError);
    }

    /**
     * Stops before looking at extras, so the reset stops playback even when extras is null. The
     * new queue is the list held by AudioManager; extras supply only the title (default "new
     * queue") and start index (default -1). Unlike playMusicQueue, nothing is played afterwards.
     */
    public void handleResetPlayerQueue(Bundle extras){
        handleStopRequest("队列重置");
        if (extras == null){
            return;
        }
        // Lets the bundle unmarshal Parcelable values with the support library's classes before
        // any key is read.
        extras.setClassLoader(MediaDescriptionCompat.class.getClassLoader());
        List<MediaMetadataCompat> list = AudioManager.getInstance().getMediaMetadataCompatList();
        if (list == null){
            return;
        }
        String title = extras.getString(KEY_MUSIC_QUEUE_TITLE, "new queue");
        int index = extras.getInt(KEY_MUSIC_QUEUE_PLAY_INDEX, -1);

        // Saved before setNewQueue so the record still refers to the outgoing item.
        savePlayRecord();

        mQueueManager.setNewQueue(title, list, index);
    }

    public void handleSetSpeed(float speed){
        // Zero or negative speeds are dropped; this includes the -1 that onCustomAction passes
        // when the speed is absent.
        if (speed <= 0){
            return;
        }
        mPlayback.setSpeed(speed);
    }

    /**
     * Update the current media player state, optionally showing an error message.
     *
     * @param error if not null, error message to present to the user.
     */
    public void updatePlaybackState(String error) {
        // Stays PLAYBACK_POSITION_UNKNOWN unless the engine reports itself connected.
        long position = PlaybackStateCompat.PLAYBACK_POSITION_UNKNOWN;
        if (mPlayback != null && mPlayback.isConnected()) {
            position = mPlayback.getCurrentStreamPosition();
        }

        PlaybackStateCompat.Builder stateBuilder = new PlaybackStateCompat.Builder()
                .setActions(getAvailableActions());

        int state = mPlayback.getState();

        // An error message overrides whatever state the engine reports.
        if (error != null) {
            stateBuilder.setErrorMessage(error);
            state = PlaybackStateCompat.STATE_ERROR;
        }
        // The elapsedRealtime timestamp together with the speed lets session clients extrapolate
        // the current position between updates.
        stateBuilder.setState(state, position, mPlayback.getSpeed(), SystemClock.elapsedRealtime());

        // Set the activeQueueItemId if the current index is valid.
        MediaSessionCompat.QueueItem currentMusic = mQueueManager.getCurrentMusic();
        // The active queue id is set only when the queue has a current item.
        if (currentMusic != null) {
            stateBuilder.setActiveQueueItemId(currentMusic.getQueueId());
        }

        mServiceCallback.onPlaybackStateUpdated(stateBuilder.build());

        // Any state except STATE_NONE asks for a notification, including STOPPED and ERROR.
        if (state != PlaybackStateCompat.STATE_NONE) {
            mServiceCallback.onNotificationRequired();
        }
    }

    /**
     * Returns a fixed set of actions plus PAUSE while playing or PLAY otherwise; for a paused
     * engine the result is PLAY_PAUSE | PLAY_FROM_MEDIA_ID | PLAY_FROM_SEARCH | SKIP_TO_PREVIOUS |
     * SKIP_TO_NEXT | PLAY.
     */
    private long getAvailableActions() {
        long actions = PlaybackStateCompat.ACTION_PLAY_PAUSE |
                PlaybackStateCompat.ACTION_PLAY_FROM_MEDIA_ID |
                PlaybackStateCompat.ACTION_PLAY_FROM_SEARCH |
                PlaybackStateCompat.ACTION_SKIP_TO_PREVIOUS |
                PlaybackStateCompat.ACTION_SKIP_TO_NEXT;
        if (mPlayback.isPlaying()) {
            actions |= PlaybackStateCompat.ACTION_PAUSE;
        } else {
            actions |= PlaybackStateCompat.ACTION_PLAY;
        }
        return actions;
    }

    @Override
    public void onCompletion() {
        // Saves the finished item's position before the queue moves on.
        savePlayRecord();

        // Continue according to the current order mode only if allowed, otherwise stop
        if (!AudioManager.getInstance().playNextOnCopmplt()) {
            // This path stops the engine only; it neither calls the service's onPlaybackStop nor
            // publishes a state here.
            mPlayback.stop(true);
            return;
        }

        IOrder order = AudioManager.getInstance().getCurrentOrder();

        // Modes 0 and 1 both advance by the order's rule. Mode 1 passes exceedToBegin, so if the
        // order lands on the same item while the engine still reports PLAYING, it restarts from 0
        // instead of being ignored. Mode 2 loops in place, and any other mode does nothing.
        switch (order.getOrderMode()) {
            case 0:
                // Play the next song, or stop when there is none
                if (mQueueManager.skipOrderQueuePosition(order)) {
                    handlePlayRequest();
                } else {
                    handleStopRequest(null);
                }
                break;
            case 2:
                // Replay the current song from the start
                if (null!=mPlayback) {
                    mPlayback.seekTo(0);
                    mPlayback.start();
                }
                break;
            case 1:
                // Play the next song from its beginning, or stop when there is none
                if (mQueueManager.skipOrderQueuePosition(order)) {
                    handlePlayRequest(true);
                } else {
                    handleStopRequest(null);
                }
                break;
        }
    }

    @Override
    public void onPlaybackStatusChanged(int state) {
        updatePlaybackState(null);
        if (state == PlaybackStateCompat.STATE_PAUSED || state == PlaybackStateCompat.STATE_STOPPED) {
            savePlayRecord();
        }
    }

    @Override
    public void onError(String error) {
        updatePlaybackState(error);
        savePlayRecord();
    }

    /**
     * Parses extras the same way as handleResetPlayerQueue but calls setNewQueueUpdate, and does
     * not stop, save or play.
     */
    private void updateMusicQueue(Bundle extras) {
        if (extras == null){
            return;
        }
        extras.setClassLoader(MediaDescriptionCompat.class.getClassLoader());
        List<MediaMetadataCompat> list = AudioManager.getInstance().getMediaMetadataCompatList();
        if (list == null){
            return;
        }
        String title = extras.getString(KEY_MUSIC_QUEUE_TITLE, "new queue");
        int index = extras.getInt(KEY_MUSIC_QUEUE_PLAY_INDEX, -1);

        mQueueManager.setNewQueueUpdate(title, list, index);
    }

    /**
     * Playback starts only when the index lies inside the list; with 5 items, index 5 or the
     * default -1 installs the queue and plays nothing.
     */
    private void playMusicQueue(Bundle extras) {
        if (extras == null){
            return;
        }
        extras.setClassLoader(MediaDescriptionCompat.class.getClassLoader());
        List<MediaMetadataCompat> list = AudioManager.getInstance().getMediaMetadataCompatList();
        if (list == null){
            return;
        }
        String title = extras.getString(KEY_MUSIC_QUEUE_TITLE, "new queue");
        int index = extras.getInt(KEY_MUSIC_QUEUE_PLAY_INDEX, -1);

        savePlayRecord();

        mQueueManager.setNewQueue(title, list, index);

        if (index >= 0 && index < list.size()) {
            handlePlayRequest();
        }
    }

    /**
     * Maps session transport calls onto the handle methods; each call that changes the current
     * item saves a play record first.
     */
    private class MediaSessionCallback extends MediaSessionCompat.Callback {
        @Override
        public void onPlay() {
            handlePlayRequest();
        }

        @Override
        public void onSkipToQueueItem(long queueId) {
            savePlayRecord();

            // When the queue manager rejects the id, nothing is played and the current item is
            // left to the queue manager.
            if (mQueueManager.setCurrentQueueItem(queueId)) {
                handlePlayRequest();
            }
        }

        @Override
        public void onSeekTo(long position) {
            mPlayback.seekTo((int) position);
        }

        @Override
        public void onPlayFromMediaId(String mediaId, Bundle extras) {
            savePlayRecord();
            TimeAudioUtil.recordStartTime("music-player","onPlayFromMediaId_"+mediaId);
            if (mQueueManager.setCurrentQueueItem(mediaId)) {
                handlePlayRequest();
            }
            TimeAudioUtil.recordEndTime("music-player","onPlayFromMediaId_"+mediaId);
        }

        @Override
        public void onPause() {
            handlePauseRequest();
        }

        @Override
        public void onStop() {
            handleStopRequest(null);
        }

        /**
         * Modes 0 and 1 behave the same here: move by the order's rule, or stop if it gives no
         * next item. Other modes, such as the looping mode 2, step forward by one and do nothing
         * when that fails.
         */
        @Override
        public void onSkipToNext() {
            savePlayRecord();

            IOrder order = AudioManager.getInstance().getCurrentOrder();
            if (order.getOrderMode() == 1) {
                // Move by the order's rule and play, or stop when there is no next song
                if (mQueueManager.skipOrderQueuePosition(order)) {
                    handlePlayRequest();
                } else {
                    handleStopRequest(null);
                }
            } else if (order.getOrderMode() == 0) {
                // Play the next song, or stop when there is none
                if (mQueueManager.skipOrderQueuePosition(order)) {
                    handlePlayRequest();
                } else {
                    handleStopRequest(null);
                }
            } else {
                // For other modes we just play the next song
                if (mQueueManager.skipQueuePosition(1)) {
                    handlePlayRequest();
                }
            }
        }

        /**
         * Only mode 1 consults the order, calling the same skipOrderQueuePosition as skipping to
         * the next item. Every other mode steps back by one and, unlike mode 1, does not stop when
         * the step fails.
         */
        @Override
        public void onSkipToPrevious() {
            savePlayRecord();

            IOrder order = AudioManager.getInstance().getCurrentOrder();
            if (order.getOrderMode() == 1) {
                // Move by the order's rule and play, or stop when there is no song left
                if (mQueueManager.skipOrderQueuePosition(order)) {
                    handlePlayRequest();
                } else {
                    handleStopRequest(null);
                }
            } else {
                // For other modes we just play the previous song
                if (mQueueManager.skipQueuePosition(-1)) {
                    handlePlayRequest();
                }
            }
        }

        @Override
        public void onCustomAction(String action, Bundle extras) {
            if (CUSTOM_ACTION_MUSIC_UPDATE_QUNEN.equals(action)) {
                updateMusicQueue(extras);
            } else if (CUSTOM_ACTION_MUSIC_PLAY_QUNEN.equals(action)) {
                playMusicQueue(extras);
            } else if (CUSTOM_ACTION_MUSIC_QUEUE_RESET.equals(action)){
                handleResetPlayerQueue(extras);
            }else if(CUSTOM_ACTION_SET_SPEED.equals(action)){
                // -1 stands for a missing speed, whether extras is null or the key is absent;
                // handleSetSpeed then ignores it.
                float speed = extras != null ? extras.getFloat(KEY_SPEED, -1) : -1;
                handleSetSpeed(speed);
            }
        }
    }

    public void savePlayRecord() {
        // Records only when the engine is connected and AudioManager has a record listener; with
        // no current metadata it returns without notifying.
        if (mPlayback != null && mPlayback.isConnected() && AudioManager.getInstance().hasOnRecordListener()) {
            MediaMetadataCompat music = mQueueManager.getCurrentMetadata();
            if (music == null){
                return;
            }
            long position = mPlayback.getCurrentStreamPosition();
            IMusicInfo musicInfo = mQueueManager.getCurrentMusicInfo(music.getDescription().getMediaId());
            // The same item, info and position go to both notify methods.
            AudioManager.getInstance().notifyOnRecordListener(music, musicInfo, position);
            AudioManager.getInstance().notifyOnRecordListeners(music, musicInfo, position);
        }
    }

    /**
     * Implemented by the hosting service: onPlaybackStateUpdated receives each state built by
     * updatePlaybackState, and onNotificationRequired follows any state other than STATE_NONE.
     */
    public interface PlaybackServiceCallback {
        void onPlaybackStart();

        void onNotificationRequired();

        void onPlaybackStop();

        void onPlaybackStateUpdated(PlaybackStateCompat newState);

        void onPlaybackPause();
    }
}
