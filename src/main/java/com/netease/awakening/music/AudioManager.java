/*
 * Keeps one process-wide client for a media-browser music service. init stores the context and,
 * after a package check, initialises the player SDK and connects a MediaBrowserCompat to
 * MusicService. Once the connection callback fires, a MediaControllerCompat and its transport
 * controls are built, and state, metadata and queue events flow from the controller callback out
 * to registered status listeners. Commands go the other way, through the standard transport
 * controls or as custom actions whose Bundle carries a play index or a speed. Calls made before
 * the session is connected mostly do nothing, because the controller is still null.
 */
package com.netease.awakening.music;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.Bundle;
import android.os.RemoteException;
import android.support.v4.media.MediaBrowserCompat;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.MediaControllerCompat;
import android.support.v4.media.session.MediaSessionCompat;
import android.support.v4.media.session.PlaybackStateCompat;
import android.text.TextUtils;
import android.util.Log;

import com.netease.awakening.listener.IRecordListener;
import com.netease.awakening.listener.OnAudioDecodeInfoListener;
import com.netease.awakening.music.bean.EmptyAudioBean;
import com.netease.awakening.music.bean.IMusicInfo;
import com.netease.awakening.music.playback.NEPlayback;
import com.netease.awakening.music.playback.Playback;
import com.netease.awakening.music.utils.MusicConvertUtil;
import com.netease.awakening.music.utils.net.NetUtils;
import com.netease.awakening.order.IOrder;
import com.netease.awakening.order.SequenceOrder;
import com.netease.awakening.setting.SettingConfig;
import com.netease.awakening.utils.PalAudioLog;
import com.netease.awakening.utils.TimeAudioUtil;
import com.netease.neliveplayer.sdk.model.NESDKConfig;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AudioManager {

    private static final String TAG = "AudioManager";

    /**
     * Written once under the class lock in getInstance; volatile so a thread passing the unlocked
     * first check sees a fully built instance.
     */
    private static volatile AudioManager instance = null;

    /**
     * Implemented by status listeners. Each method mirrors one MediaControllerCompat.Callback
     * event, and all three are also called once with current values when a listener registers
     * after the session is connected.
     */
    public interface OnAudioStatusChangeListener {
        void onPlaybackStateChanged(PlaybackStateCompat state);
        void onMetadataChanged(MediaMetadataCompat metadata);
        void onQueueChanged(List<MediaSessionCompat.QueueItem> queue);
    }

    /**
     * Set by init and used to build the browser, the controller, the network checks and the close
     * broadcast, so init must run before connect or any of those.
     */
    private Context context = null;

    /**
     * Created lazily by the first connect and reused by later connects, including after
     * disconnect.
     */
    private MediaBrowserCompat mMediaBrowser;
    /**
     * Null until onConnected builds it from the session token, and cleared again by disconnect;
     * every query below checks it first and returns null or false when it is missing.
     */
    private MediaControllerCompat mediaControllerCompat;

    private String soPath = "";
    /**
     * Last list handed to playMusicList or updatePlayList. It is compared with equals to choose
     * between jumping inside the current queue and sending a whole new one, and the lookup methods
     * search it by media id or source.
     */
    private List<? extends IMusicInfo> playList;
    /**
     * Only stored and returned here; playMusicList and updatePlayList overwrite it on every call
     * that gets past their null checks, with an empty string when no cursor is passed.
     */
    private String mCursor = "";
    /**
     * Cached together with the controller. The simple commands (play, pause, seek, speed) read
     * this field, while the list methods call the controller's own getTransportControls.
     */
    private MediaControllerCompat.TransportControls transportControls;
    /**
     * Metadata form of playList, rebuilt by MusicConvertUtil every time playList is replaced, and
     * null before the first replacement.
     */
    private List<MediaMetadataCompat> mediaMetadataCompatList;

    /**
     * Status listeners in registration order; add does not check for duplicates, so a listener
     * added twice is called twice per event.
     */
    private List<OnAudioStatusChangeListener> onAudioStatusChangeListeners = new ArrayList<>();

    /**
     * A single record listener, kept separate from the list below; the two are notified by
     * different methods.
     */
    private IRecordListener mRecordListener = null;
    /**
     * Created on the first addOnRecordListener call, so it stays null until then.
     */
    private List<IRecordListener> mRecordListeners = null;
    /**
     * Starts true and is changed only through playNextOnComplt.
     */
    private boolean playNextOnCopmplt = true;
    private OnAudioDecodeInfoListener mAudioDecodeInfoListener;

    /**
     * Replaced as a whole by updateEncryptParams; the getter hands out this same map.
     */
    private HashMap<String, String> mEncryptParams = new HashMap<>();

    //play control
    private Playback playback;

    /**
     * Stored here for other code to read back through getNotificationClazz.
     */
    public Class mNotificationClazz;

    /**
     * Forwards each controller event to the private dispatchers below, which fan it out to every
     * status listener.
     */
    private final MediaControllerCompat.Callback mMediaControllerCallback =
            new MediaControllerCompat.Callback() {
                @Override
                public void onPlaybackStateChanged(PlaybackStateCompat state) {
                    Log.d(TAG, "mediaControllerCallback.onPlaybackStateChanged: state is " + state.getState());
                    AudioManager.this.onPlaybackStateChanged(state);
                }

                @Override
                public void onMetadataChanged(MediaMetadataCompat metadata) {
                    Log.d(TAG, "mediaControllerCallback.onMetadataChanged: " + metadata);
                    AudioManager.this.onMetadataChanged(metadata);
                }

                @Override
                public void onQueueChanged(List<MediaSessionCompat.QueueItem> queue) {
                    Log.d(TAG, "mediaControllerCallback.onQueueChanged: " + (queue == null ? "null" : queue.size()));
                    AudioManager.this.onQueueChanged(queue);
                }
            };

    /**
     * Only onConnected is handled. It turns the browser's session token into a controller, and if
     * that throws, the error is logged and the controller stays null, so commands stay no-ops.
     */
    private final MediaBrowserCompat.ConnectionCallback mConnectionCallback =
            new MediaBrowserCompat.ConnectionCallback() {
                @Override
                public void onConnected() {
                    PalAudioLog.d("music-player", "onConnected");
                    try {
                        connectToSession(mMediaBrowser.getSessionToken());
                    } catch (RemoteException e) {
                        Log.e(TAG, "could not connect media controller");
                    } catch (Exception e) {
                        Log.e(TAG, "could not connect media controller");
                    }
                }
            };

    /**
     * Starts as SequenceOrder and is reset to a new SequenceOrder on every queue change.
     */
    private IOrder order = new SequenceOrder();

    /**
     * Private so that getInstance is the only way to get an AudioManager.
     */
    private AudioManager() {}

    /**
     * Double-checked locking: the lock is taken only while instance is still null, and the second
     * check stops two threads that both saw null from building two managers.
     */
    public static AudioManager getInstance() {
        if (instance == null) {
            synchronized (AudioManager.class) {
                if (instance == null) {
                    instance = new AudioManager();
                }
            }
        }
        return instance;
    }

    /** 以下是与Service交互 */

    public synchronized void connect() {
        PalAudioLog.d("music-player", "connect");
        if (mMediaBrowser == null) {
            mMediaBrowser = new MediaBrowserCompat(
                    context,
                    new ComponentName(context, MusicService.class),
                    mConnectionCallback,
                    null);
        }

        if (mMediaBrowser == null) {
            return;
        }

        boolean connected = mMediaBrowser.isConnected();
        PalAudioLog.d("music-player", "isConnected = " + connected);
        // MediaBrowserCompat.connect throws if the browser is not in the disconnected state, for
        // example while a connect is still in progress; that exception is caught and logged here.
        if (!connected) {
            try {
                mMediaBrowser.connect();
            } catch (Exception e) {
                Log.e(TAG, "connect failed : \n" + e.getMessage());
            }
        }
    }

    /**
     * Unregisters the callback before dropping the controller so no later session event reaches
     * the listeners. Clearing transportControls turns play, pause and the other commands into
     * no-ops. The browser object is kept so a later connect can reuse it.
     */
    public void disconnect() {
        if (mediaControllerCompat != null) {
            mediaControllerCompat.unregisterCallback(mMediaControllerCallback);
            mediaControllerCompat = null;
        }
        transportControls = null;
        if (mMediaBrowser != null && mMediaBrowser.isConnected()) {
            mMediaBrowser.disconnect();
        }
    }

    public boolean isConnected() {
        return mMediaBrowser != null && mMediaBrowser.isConnected();
    }

    /**
     * Buffering counts as playing here, so pauseWhenNotAllow also pauses a stream that is still
     * loading.
     */
    public boolean isPlaying() {
        MediaControllerCompat controller = mediaControllerCompat;
        if (controller == null) {
            return false;
        }
        PlaybackStateCompat state = controller.getPlaybackState();
        if (state == null) return false;
        return state.getState() == PlaybackStateCompat.STATE_PLAYING || state.getState() == PlaybackStateCompat.STATE_BUFFERING;
    }

    /**
     * Get current media source. It will be null when no playing media exist.
     * @return null or a source url.
     */
    public String getMusicSource() {
        MediaMetadataCompat metadata = getMediaMetadata();
        if (metadata == null) return null;

        // Reads the source from the metadata entry under the key "SOURCE".
        return metadata.getString("SOURCE");
    }

    /**
     * When a media id is known, its source is taken from playList in place of the metadata value.
     * For example, a media id found in the list with a source starting with http returns true, and
     * https also matches that prefix. A media id missing from the list gives an empty source and
     * false, even if the metadata holds a source.
     */
    public boolean isRemoteMusic() {
        String source = getMusicSource();
        String mediaId = getCurrentPlayMediaId();
        if (!TextUtils.isEmpty(mediaId)) {
            source = getSourceByMediaId(mediaId);
        }
        if (TextUtils.isEmpty(source)) {
            return false;
        }
        if (source.startsWith("http")) {
            return true;
        }
        return false;
    }

    public void setSoPath(String soPath) {
        this.soPath = soPath;
    }

    public String getSoPath() {
        return soPath;
    }

    /**
     * False both when there is no connected controller and when the session reports an empty
     * queue.
     */
    public boolean hasPlayQueue() {
        List<MediaSessionCompat.QueueItem> queue = getQueue();
        return !(queue == null || queue.isEmpty());
    }

    /**
     * Get current play music id.
     */
    public String getCurrentPlayMediaId() {
        MediaControllerCompat controllerCompat = this.mediaControllerCompat;
        if (controllerCompat == null) {
            return null;
        }
        MediaMetadataCompat metadata = controllerCompat.getMetadata();
        if (metadata == null) {
            return null;
        }
        // Returns the media id from the metadata's description, or null when there is no
        // controller or no metadata.
        return metadata.getDescription().getMediaId();
    }

    /**
     * If the mediaControllerCompat is null, null will be returned.
     * @return media state or null
     */
    public PlaybackStateCompat getPlaybackState() {
        MediaControllerCompat controller = this.mediaControllerCompat;
        if (controller == null) {
            return null;
        }
        return controller.getPlaybackState();
    }

    /**
     * If the mediaControllerCompat is null, null will be returned.
     * @return media metadata or null
     */
    public MediaMetadataCompat getMediaMetadata() {
        MediaControllerCompat controller = this.mediaControllerCompat;
        if (controller == null) {
            return null;
        }
        return controller.getMetadata();
    }

    /**
     * If the mediaControllerCompat is null, null will be returned.
     * @return media queue of current playing
     */
    public List<MediaSessionCompat.QueueItem> getQueue() {
        MediaControllerCompat controller = this.mediaControllerCompat;
        if (controller == null) {
            return null;
        }
        return controller.getQueue();
    }

    /**
     * Wraps the single item in a one-element list at index 0 and goes through playMusicList, which
     * also resets the cursor to an empty string.
     */
    public void playMusic(Context context, IMusicInfo musicInfo) {
        if (musicInfo == null) {
            return;
        }
        List<IMusicInfo> playList = new ArrayList<>(1);
        playList.add(musicInfo);
        playMusicList(context, playList, 0);
    }

    /**
     * If the new list equals the stored one, it only jumps to the item at playIndex by media id.
     * An index outside the list returns at that point, after the buffer and cursor were already
     * reset. Otherwise the list becomes the new playList and is sent whole through the queue-play
     * custom action. On that path playIndex is not range-checked here and is passed along in the
     * Bundle.
     */
    public <T extends IMusicInfo>  void playMusicList(Context context, List<T> playList, int playIndex, String cursor) {
        if (playList == null || playList.isEmpty()) {
            return;
        }

        MediaControllerCompat controller = this.mediaControllerCompat;
        if (controller == null) {
            return;
        }

        TimeAudioUtil.recordStartTime("music-player", "Equals Time");
        // List.equals compares element by element using IMusicInfo's equals, so the cost grows
        // with list length; the two calls around it time the comparison.
        boolean equals = playList.equals(this.playList);
        TimeAudioUtil.recordEndTime("music-player", "Equals Time");

        // Done before either branch, so getBufferPercentage does not go on reporting the previous
        // item's buffer.
        resetBufferPercentage();
        setCursor(cursor);

        if (this.playList != null && equals) {
            if (playIndex < 0 || playIndex >= this.playList.size()) {
                return;
            }
            controller.getTransportControls().playFromMediaId(playList.get(playIndex).getMediaId(),
                    null);
        } else {
            this.playList = playList;
            Bundle bundle = new Bundle();
            mediaMetadataCompatList = MusicConvertUtil.convertToMediaMetadataList(playList);
            bundle.putInt("com.netease.awakeing.music.KEY_MUSIC_QUEUE_PLAY_INDEX", playIndex);
            // The session receives the index under KEY_MUSIC_QUEUE_PLAY_INDEX; what it does with
            // the queue is decided on the session side.
            controller.getTransportControls().sendCustomAction("com.netease.awakeing.music.MUSIC_QUEUE_PLAY", bundle);
        }
    }

    /**
     * Same path as the overload above, except that the cursor is always reset to an empty string.
     */
    public <T extends IMusicInfo> void playMusicList(Context context, List<T> playList, int playIndex) {
        if (playList == null || playList.isEmpty()) {
            return;
        }

        MediaControllerCompat controller = this.mediaControllerCompat;
        if (controller == null) {
            return;
        }

        TimeAudioUtil.recordStartTime("music-player", "Equals Time");
        boolean equals = playList.equals(this.playList);
        TimeAudioUtil.recordEndTime("music-player", "Equals Time");

        resetBufferPercentage();
        setCursor("");

        if (this.playList != null && equals) {
            if (playIndex < 0 || playIndex >= this.playList.size()) {
                return;
            }
            controller.getTransportControls().playFromMediaId(playList.get(playIndex).getMediaId(),
                    null);
        } else {
            this.playList = playList;
            Bundle bundle = new Bundle();
            mediaMetadataCompatList = MusicConvertUtil.convertToMediaMetadataList(playList);
            bundle.putInt("com.netease.awakeing.music.KEY_MUSIC_QUEUE_PLAY_INDEX", playIndex);
            controller.getTransportControls().sendCustomAction("com.netease.awakeing.music.MUSIC_QUEUE_PLAY", bundle);
        }
    }

    /**
     * Sends the queue-update action only when the list differs from the stored one, so an equal
     * list changes nothing except the cursor. Unlike playMusicList, it does not reset the buffer
     * percentage.
     */
    public <T extends IMusicInfo> void updatePlayList(List<T> playList, int playIndex, String cursor) {
        if (playList == null || playList.isEmpty()) {
            return;
        }

        MediaControllerCompat controller = this.mediaControllerCompat;
        if (controller == null) {
            return;
        }

        setCursor(cursor);

        if (this.playList == null || !playList.equals(this.playList)) {
            this.playList = playList;

            Bundle bundle = new Bundle();
            mediaMetadataCompatList = MusicConvertUtil.convertToMediaMetadataList(playList);
            bundle.putInt("com.netease.awakeing.music.KEY_MUSIC_QUEUE_PLAY_INDEX", playIndex);
            controller.getTransportControls().sendCustomAction("com.netease.awakeing.music.MUSIC_QUEUE_UPDATE", bundle);
        }
    }

    /**
     * Same as the overload above but leaves the cursor untouched.
     */
    public <T extends IMusicInfo> void updatePlayList(List<T> playList, int playIndex) {
        if (playList == null || playList.isEmpty()) {
            return;
        }

        MediaControllerCompat controller = this.mediaControllerCompat;
        if (controller == null) {
            return;
        }

        if (this.playList == null || !playList.equals(this.playList)) {
            this.playList = playList;

            Bundle bundle = new Bundle();
            mediaMetadataCompatList = MusicConvertUtil.convertToMediaMetadataList(playList);
            bundle.putInt("com.netease.awakeing.music.KEY_MUSIC_QUEUE_PLAY_INDEX", playIndex);
            controller.getTransportControls().sendCustomAction("com.netease.awakeing.music.MUSIC_QUEUE_UPDATE", bundle);
        }
    }

    /**
     * Replaces the queue with a single EmptyAudioBean and an empty cursor, using the update action
     * rather than the play action.
     */
    public void resetMusicPlayer() {
        List<EmptyAudioBean> list = new ArrayList<>();
        list.add(new EmptyAudioBean());
        getInstance().updatePlayList(list, 0, "");
    }

    /**
     * play, pause, stop and the skip methods below all read the cached controls once and do
     * nothing when the session is not connected.
     */
    public void play() {
        MediaControllerCompat.TransportControls controllerCompat = this.transportControls;
        if (controllerCompat != null) {
            controllerCompat.play();
        }
    }

    public void pause() {
        MediaControllerCompat.TransportControls controllerCompat = this.transportControls;
        if (controllerCompat != null) {
            controllerCompat.pause();
        }
    }

    public void stop() {
        MediaControllerCompat.TransportControls controllerCompat = this.transportControls;
        if (controllerCompat != null) {
            controllerCompat.stop();
        }
    }

    public void skipToPrevious() {
        MediaControllerCompat.TransportControls controllerCompat = this.transportControls;
        if (controllerCompat != null) {
            controllerCompat.skipToPrevious();
        }
    }

    public void skipToNext() {
        MediaControllerCompat.TransportControls controllerCompat = this.transportControls;
        if (controllerCompat != null) {
            controllerCompat.skipToNext();
        }
    }

    /**
     * Seek to target position in media that is playing.
     * @param pos position to seek to.
     */
    public void seekTo(long pos) {
        MediaControllerCompat.TransportControls controllerCompat = this.transportControls;
        if (controllerCompat != null) {
            controllerCompat.seekTo(pos);
        }
    }

    /**
     * Zero or negative speeds are dropped before anything is sent. For example, 1.5f travels under
     * KEY_SPEED in an ACTION_SET_SPEED custom action, and getCurrentSpeed later reads the value
     * back from Playback rather than from here.
     */
    public void setSpeed(float speed) {
        if (speed <= 0f) return;
        Bundle bundle = new Bundle();
        bundle.putFloat("com.netease.awakeing.music.KEY_SPEED", speed);
        MediaControllerCompat.TransportControls controllerCompat = this.transportControls;
        if (controllerCompat != null) {
            controllerCompat.sendCustomAction("com.netease.awakeing.music.ACTION_SET_SPEED", bundle);
        }
    }

    /**
     * Registers the callback and sets transportControls before the first push of current state. A
     * listener that reacts to those values by calling play therefore already finds the controls in
     * place. The push also gives listeners added before the connection their starting state.
     */
    private void connectToSession(MediaSessionCompat.Token token) throws RemoteException {
        PalAudioLog.d("music-player", "connectToSession");
        mediaControllerCompat = new MediaControllerCompat(context, token);
        mediaControllerCompat.registerCallback(mMediaControllerCallback);
        transportControls = mediaControllerCompat.getTransportControls();

        //first call
        onPlaybackStateChanged(getPlaybackState());
        onMetadataChanged(getMediaMetadata());
        List<MediaSessionCompat.QueueItem> queue = getQueue();
        Log.d(TAG, "queue : " + (queue == null ? "null" : "size = " + queue.size()));
        onQueueChanged(queue);
    }

    private void onPlaybackStateChanged(PlaybackStateCompat state) {
        // Each listener is called from a copy of the list in its own try, so an exception from one
        // listener is logged and the remaining listeners still get that event.
        for (OnAudioStatusChangeListener listener : new ArrayList<>(onAudioStatusChangeListeners)) {
            try {
                listener.onPlaybackStateChanged(state);
            } catch (Exception e) {
                Log.e(TAG, "listener onPlaybackStateChanged failed", e);
            }
        }
    }

    private void onMetadataChanged(MediaMetadataCompat metadata) {
        for (OnAudioStatusChangeListener listener : new ArrayList<>(onAudioStatusChangeListeners)) {
            try {
                listener.onMetadataChanged(metadata);
            } catch (Exception e) {
                Log.e(TAG, "listener onMetadataChanged failed", e);
            }
        }
    }

    /**
     * The order mode is reset before listeners run, including on the first push from
     * connectToSession. A mode set with setPlayOrderMode before the queue arrives is therefore
     * replaced by a new SequenceOrder.
     */
    private void onQueueChanged(List<MediaSessionCompat.QueueItem> queue) {
        resetPlayOrderMode();
        for (OnAudioStatusChangeListener listener : new ArrayList<>(onAudioStatusChangeListeners)) {
            try {
                listener.onQueueChanged(queue);
            } catch (Exception e) {
                Log.e(TAG, "listener onQueueChanged failed", e);
            }
        }
    }

    /**
     * Replaces the single listener; passing null removes it.
     */
    public void setOnRecordListener(IRecordListener recordListener) {
        mRecordListener = recordListener;
    }

    public void addOnRecordListener(IRecordListener recordListener) {
        if (mRecordListeners == null) {
            mRecordListeners = new ArrayList<>();
        }
        mRecordListeners.add(recordListener);
    }

    public void removeOnRecordListener(IRecordListener recordListener) {
        if (mRecordListeners != null) {
            mRecordListeners.remove(recordListener);
        }
    }

    /**
     * Walks the live list by index without a try around each call, so an exception from one record
     * listener stops the loop and reaches the caller.
     */
    public void notifyOnRecordListeners(MediaMetadataCompat metadata, IMusicInfo musicInfo, long position) {
        if (mRecordListeners == null || mRecordListeners.isEmpty()) return;
        for (int i = 0; i < mRecordListeners.size(); i++) {
            mRecordListeners.get(i).onSaveRecord(metadata, musicInfo, position);
        }
    }

    public IRecordListener getRecordListener() {
        return mRecordListener;
    }

    /**
     * Notifies only the single listener set by setOnRecordListener, never the list.
     */
    public void notifyOnRecordListener(MediaMetadataCompat metadata, IMusicInfo musicInfo, long position) {
        if (getRecordListener() == null) return;
        getRecordListener().onSaveRecord(metadata, musicInfo, position);
    }

    /**
     * True when either the single listener or at least one listed listener exists.
     */
    public boolean hasOnRecordListener() {
        return !(getRecordListener() == null && (mRecordListeners == null || mRecordListeners.isEmpty()));
    }

    /**
     * The listener is added first and then, if a controller exists, fed the current state,
     * metadata and queue directly. Those three calls have no try around them, so an exception
     * reaches the caller.
     */
    public void addOnAudioStatusListener(OnAudioStatusChangeListener listener) {
        onAudioStatusChangeListeners.add(listener);
        if (mediaControllerCompat != null) {
            listener.onPlaybackStateChanged(getPlaybackState());
            listener.onMetadataChanged(getMediaMetadata());
            listener.onQueueChanged(getQueue());
        }
    }

    public void removeAudioStateListener(OnAudioStatusChangeListener listener) {
        onAudioStatusChangeListeners.remove(listener);
    }

    /**
     * The context is stored before the package check because isValidPackage reads this.context.
     * Outside a Binder transaction, getCallingUid returns this process's own uid, so the check
     * compares the app's package with the packages registered for that uid. If the check fails,
     * nothing is initialised and no connection is made.
     */
    public void init(Context context, NESDKConfig config) {
        PalAudioLog.d("music-player", "init");
        this.context = context;
        if (!isValidPackage(
                context.getPackageName(), Binder.getCallingUid())) {
            return;
        }

        // The player SDK is initialised before connect, so it is ready before the service
        // connection starts.
        NEPlayback.init(this.context, config);
        connect();
    }

    public void addGetAudioDecodeInfoListener(OnAudioDecodeInfoListener audioDecodeInfoListener) {
        this.mAudioDecodeInfoListener = audioDecodeInfoListener;
    }

    //------------------------------------------------------------

    /**
     * Use {@link AudioManager#getEncryptIdByMediaId(String)} instead of it.
     */
    @Deprecated
    public String getEncryptIdBySource(String source) {
        // Returns null for an empty source or an empty list, an empty string when no item matches,
        // and otherwise the first match's encrypt id. The timing end call is skipped on the null
        // returns.
        TimeAudioUtil.recordStartTime("music-player", "getEncryptIdBySource");
        if (TextUtils.isEmpty(source)) {
            return null;
        }
        if (this.playList == null || this.playList.size() == 0) {
            return null;
        }
        String encryptId = "";
        for (int i = 0; i < this.playList.size(); i++) {
            IMusicInfo musicInfo = this.playList.get(i);
            if(source.equals(musicInfo.getSource())) {
                encryptId = musicInfo.getEncryptId();
                break;
            }
        }
        TimeAudioUtil.recordEndTime("music-player", "getEncryptIdBySource");
        return encryptId;
    }

    /**
     * Get encryptId by mediaId.
     */
    public String getEncryptIdByMediaId(String mediaId) {
        // Same result rules as getEncryptIdBySource, but matched on media id. With duplicate media
        // ids, the first item in list order wins.
        TimeAudioUtil.recordStartTime("music-player", "getEncryptIdByMediaId");
        if (TextUtils.isEmpty(mediaId)) {
            return null;
        }
        if (this.playList == null || this.playList.size() == 0) {
            return null;
        }
        String encryptId = "";
        for (int i = 0; i < this.playList.size(); i++) {
            IMusicInfo musicInfo = this.playList.get(i);
            if (mediaId.equals(musicInfo.getMediaId())) {
                encryptId = musicInfo.getEncryptId();
                break;
            }
        }
        TimeAudioUtil.recordEndTime("music-player", "getEncryptIdByMediaId");
        return encryptId;
    }

    /**
     * Returns null for an empty id or empty list, and an empty string when the id is not found.
     * isRemoteMusic treats that empty string as not remote.
     */
    public String getSourceByMediaId(String mediaId) {
        TimeAudioUtil.recordStartTime("music-player", "getSourceByMediaId");
        if (TextUtils.isEmpty(mediaId)) {
            return null;
        }
        if (this.playList == null || this.playList.size() == 0) {
            return null;
        }
        String source = "";
        for (int i = 0; i < this.playList.size(); i++) {
            IMusicInfo musicInfo = this.playList.get(i);
            if (mediaId.equals(musicInfo.getMediaId())) {
                source = musicInfo.getSource();
                break;
            }
        }
        PalAudioLog.d("music-player", "mediaId = "+mediaId+" source = "+source);
        TimeAudioUtil.recordEndTime("music-player", "getSourceByMediaId");
        return source;
    }

    public OnAudioDecodeInfoListener getAudioDecodeInfoListener() {
        return mAudioDecodeInfoListener;
    }

    /**
     * Whether the next music should be played when the current one completes.
     */
    public boolean playNextOnCopmplt() {
        return playNextOnCopmplt;
    }

    /**
     * Sets whether the next music should be played on completion.
     */
    public void playNextOnComplt(boolean isNext) {
        this.playNextOnCopmplt = isNext;
    }

    /**
     * Play is blocked only on a connected non-Wi-Fi network while the cellular setting is off.
     * Offline counts as allowed, so local files still play. For example, mobile data with the
     * setting off gives false.
     */
    public boolean isNetWorkAllow() {
        return !NetUtils.isConnected(context) || NetUtils.isWIFI(context)
                || SettingConfig.is2g3gPlayAllowed(context);
    }

    public boolean isAllowPlay() {
        return isNetWorkAllow();
    }

    /**
     * Pauses only when something is playing or buffering and the network rule currently forbids
     * it.
     */
    public void pauseWhenNotAllow() {
        if (isPlaying() && !isAllowPlay()) {
            pause();
        }
    }

    public Context getAppContext() {
        return context;
    }

    /**
     * Looks up every package name sharing the given uid and accepts only an exact match; a null
     * package or a uid with no packages gives false.
     */
    private boolean isValidPackage(String callingPackage, int callingUid) {
        if (callingPackage == null) {
            return false;
        }
        Context context = this.context;
        String[] packages = context.getPackageManager().getPackagesForUid(callingUid);
        if (packages != null) {
            for (String pkg : packages) {
                if (pkg.equals(callingPackage)) {
                    return true;
                }
            }
        }
        return false;
    }

    public List<? extends IMusicInfo> getPlayList() {
        return this.playList;
    }

    public String getCursor() {
        return mCursor;
    }

    public void setCursor(String cursor) {
        mCursor = cursor;
    }

    public void setPlayback(Playback playback) {
        this.playback = playback;
    }

    /**
     * Returns 0 until setPlayback has supplied a Playback; the buffer percentage below follows the
     * same rule.
     */
    public long getCurrentPos() {
        Playback playback = this.playback;
        if (playback == null) {
            return 0;
        }
        return playback.getPosition();
    }

    public int getBufferPercentage() {
        Playback playback = this.playback;
        if (playback == null) {
            return 0;
        }
        return playback.getBufferPercentage();
    }

    public void resetBufferPercentage() {
        Playback playback = this.playback;
        if (playback != null) {
            playback.resetBufferPercentage();
        }
    }

    /**
     * Reports normal speed, 1.0f, until a Playback has been set.
     */
    public float getCurrentSpeed() {
        Playback playback = this.playback;
        if (playback == null) {
            return 1.0f;
        }
        return playback.getSpeed();
    }

    /**
     * Null until the first list replacement, and afterwards the list converted at that
     * replacement.
     */
    public List<MediaMetadataCompat> getMediaMetadataCompatList() {
        return mediaMetadataCompatList;
    }

    public void setNotificationClaz(Class notificationClaz) {
        mNotificationClazz = notificationClaz;
    }

    public Class getNotificationClazz() {
        return mNotificationClazz;
    }

    public void setPlayOrderMode(IOrder order) {
        this.order = order;
    }

    public void resetPlayOrderMode() {
        this.order = new SequenceOrder();
    }

    public IOrder getCurrentOrder() {
        return order;
    }

    /**
     * Delegates to whatever order was last set or reset, so it follows the reset made on each
     * queue change.
     */
    public int getCurrentOrderMode() {
        return order.getOrderMode();
    }

    public String getVersion() {
        return "1.7.6";
    }

    /**
     * Sends a broadcast with the close action through the stored context; whichever receiver is
     * registered for that action does the closing.
     */
    public void cancelNotification() {
        Intent intent = new Intent("com.netease.awakeing.music.close");
        context.sendBroadcast(intent);
    }

    /**
     * Copies the entries into the manager's own map, so later changes to the caller's map are not
     * seen here; null just clears the current parameters.
     */
    public void updateEncryptParams (Map<String, String> encryptParams) {
        mEncryptParams.clear();
        if (encryptParams != null) {
            mEncryptParams.putAll(encryptParams);
        }
    }

    /**
     * Returns the internal map itself rather than a copy, so a caller's edits change what every
     * later reader sees.
     */
    public HashMap<String, String> getEncryptParams() {
        return mEncryptParams;
    }
}
