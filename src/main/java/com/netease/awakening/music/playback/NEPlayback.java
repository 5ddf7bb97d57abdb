/*
 * Plays audio through the NELivePlayer SDK behind the Playback interface, turning player and focus
 * events into PlaybackStateCompat states sent to a Callback. play() builds a fresh player and
 * prepares it along one of three paths chosen by format and encrypt id: request headers, a plain
 * URL, or a decode info lookup through MusicDecodeInfoModel that later sets a decryption config.
 * The player's prepared, info, seek and error callbacks move mState, and audio focus changes go
 * through configMediaPlayerState, which pauses, ducks or resumes. A wifi lock is held while a
 * prepared stream plays, and a becoming-noisy receiver asks MusicService to pause.
 * stateChangeCallback compares mState with lastPlayState so the same state is not reported twice
 * in a row.
 */
package com.netease.awakening.music.playback;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.support.v4.media.session.PlaybackStateCompat;
import android.text.TextUtils;
import android.util.Log;

import com.netease.awakening.music.MusicService;
import com.netease.awakening.music.bean.AudioDecodeInfo;
import com.netease.awakening.music.model.MusicDecodeInfoModel;
import com.netease.awakening.utils.TimeAudioUtil;
import com.netease.neliveplayer.sdk.NELivePlayer;
import com.netease.neliveplayer.sdk.model.NEDataSourceConfig;
import com.netease.neliveplayer.sdk.model.NEDecryptionConfig;
import com.netease.neliveplayer.sdk.model.NESDKConfig;

import java.util.HashMap;

public class NEPlayback implements AudioManager.OnAudioFocusChangeListener, Playback, NELivePlayer.OnBufferingUpdateListener, NELivePlayer.OnCompletionListener, NELivePlayer.OnErrorListener, NELivePlayer.OnInfoListener, NELivePlayer.OnPreparedListener, NELivePlayer.OnSeekCompleteListener {

    private static final String TAG = "NEPlayback";

    /**
     * Volumes handed to the player: VOLUME_DUCK on a duckable transient focus loss while playing,
     * VOLUME_NORMAL whenever focus is gained.
     */
    public static final float VOLUME_DUCK = 0.2F;
    public static final float VOLUME_NORMAL = 1.0F;

    private final Context mContext;
    private WifiManager.WifiLock mWifiLock;
    private int mState;
    private boolean mPlayOnFocusGain;
    private Callback mCallback;
    private NELivePlayer mMediaPlayer;
    /**
     * Last known position, kept while the player is absent or released; onPrepared seeks to it
     * after clamping to the duration.
     */
    private volatile long mCurrentPosition;
    private int mCurrentBufferPercentage;
    private float mCurrentSpeed = 1f;
    /**
     * Starts as a loss, so nothing plays until tryToGetAudioFocus or onAudioFocusChange records a
     * gain.
     */
    private int mAudioFocus = AudioManager.AUDIOFOCUS_LOSS;
    private AudioManager mAudioManager;
    private boolean soLoaded = false;
    private String soPath = "";
    /**
     * State last passed on by stateChangeCallback; it starts at 0, which is STATE_NONE, so an
     * initial STATE_NONE is not reported. Direct onPlaybackStatusChanged calls elsewhere leave it
     * unchanged.
     */
    private int lastPlayState;
    private final IntentFilter mAudioNoisyIntentFilter = new IntentFilter(AudioManager.ACTION_AUDIO_BECOMING_NOISY);
    /**
     * Keeps register and unregister to once each; unregistering a receiver that is not registered
     * throws IllegalArgumentException.
     */
    private volatile boolean mAudioNoisyReceiverRegistered;

    private MusicDecodeInfoModel mMusicDecodeInfoModel;
    /**
     * Seek asked for while the decode info task ran and the player had no data source; onPrepared
     * moves it into mCurrentPosition. 0 means none, which matches the 0 play() already puts in
     * mCurrentPosition.
     */
    private long mOnDecodeInfoTaskSeekPosition = 0;

    /**
     * Acts only while playing, and pauses by sending a command to MusicService rather than pausing
     * here; from Android O a foreground service start is used because background service starts
     * are restricted.
     */
    private final BroadcastReceiver mAudioNoisyReceiver = new BroadcastReceiver() {

        public void onReceive(Context context, Intent intent) {
            if (AudioManager.ACTION_AUDIO_BECOMING_NOISY.equals(intent.getAction()) && NEPlayback.this.isPlaying()) {
                Intent noisyIntent = new Intent(context, MusicService.class);
                noisyIntent.setAction("com.netease.awakeing.music.ACTION_CMD");
                noisyIntent.putExtra("CMD_NAME", "CMD_PAUSE");
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    NEPlayback.this.mContext.startForegroundService(noisyIntent);

                } else {
                    NEPlayback.this.mContext.startService(noisyIntent);
                }

            }
        }
    };

    /**
     * Keeps the application context so no Activity is held; a failed system service lookup leaves
     * mAudioManager or mWifiLock null, and later code checks both.
     */
    public NEPlayback(Context context, String soPath) {
        this.soPath = soPath;
        this.mContext = context.getApplicationContext();
        try {
            this.mAudioManager = (AudioManager) this.mContext.getSystemService(Context.AUDIO_SERVICE);
        } catch (Exception e) {
        }

        try {
            WifiManager wifiManager = (WifiManager) this.mContext.getSystemService(Context.WIFI_SERVICE);
            this.mWifiLock = wifiManager.createWifiLock(WifiManager.WIFI_MODE_FULL, "awakening_lock");
        } catch (Exception e) {

        }

        this.mState = PlaybackStateCompat.STATE_NONE;

    }

    public static void init(Context context, NESDKConfig config) {
        NELivePlayer.init(context, config);
    }


    @Override
    public void start() {
        Log.d(TAG, "start mState : " + mState);
        // With no player but a callback there is nothing to resume, so STATE_ERROR is reported at
        // once.
        if (this.mMediaPlayer == null && this.mCallback != null) {
            this.mCallback.onPlaybackStatusChanged(PlaybackStateCompat.STATE_ERROR);
            this.mState = PlaybackStateCompat.STATE_ERROR;
            return;
        }
        // Makes the GAIN branch of configMediaPlayerState call playGain; that branch clears the
        // flag after one use.
        this.mPlayOnFocusGain = true;
        this.tryToGetAudioFocus();
        this.registerAudioNoisyReceiver();
        try {
            if (this.mMediaPlayer == null) {
            } else {
                Log.i(TAG, "start : configMediaPlayerState");
                // Acts on whatever mAudioFocus now holds; if the focus request was refused the old
                // value stays, and playback starts only if that was already a gain.
                configMediaPlayerState();
            }
        } catch (Exception e) {
            this.mState = PlaybackStateCompat.STATE_ERROR;
            if (this.mCallback != null) {
                this.mCallback.onError(e.getMessage());
            }
        }
    }

    @Override
    public void stop(boolean notifyCallback) {
        // With no player but a callback only the stopped state is reported; focus, receiver and
        // wifi lock are left as they are.
        if (this.mMediaPlayer == null && this.mCallback != null) {
            this.mCallback.onPlaybackStatusChanged(PlaybackStateCompat.STATE_STOPPED);
            this.mState = PlaybackStateCompat.STATE_STOPPED;
            return;
        }

        this.mState = PlaybackStateCompat.STATE_STOPPED;
        if (notifyCallback && this.mCallback != null) {
            this.mCallback.onPlaybackStatusChanged(PlaybackStateCompat.STATE_STOPPED);
        }

        // Read before relaxResources(true) drops the player, so getCurrentStreamPosition later
        // returns this saved value.
        this.mCurrentPosition = this.getCurrentStreamPosition();
        this.giveUpAudioFocus();
        this.unregisterAudioNoisyReceiver();
        this.relaxResources(true);
    }

    @Override
    public void setState(int state) {
        this.mState = state;
    }

    @Override
    public int getState() {
        return mState;
    }

    @Override
    public boolean isConnected() {
        return true;
    }

    @Override
    public boolean isPlaying() {
        return this.mMediaPlayer != null && this.mMediaPlayer.isPlaying();
    }

    @Override
    public long getCurrentStreamPosition() {
        // Unlike getPosition, falls back to the saved position when there is no player, for
        // example after stop().
        return this.mMediaPlayer != null ? this.mMediaPlayer.getCurrentPosition() : this.mCurrentPosition;
    }

    @Override
    public long getPosition() {
        if (this.mMediaPlayer == null) {
            return 0;
        } else {
            return this.mMediaPlayer.getCurrentPosition();
        }
    }

    @Override
    public int getBufferPercentage() {
        // Last value from onBufferingUpdate; 0 when there is no player.
        return this.mMediaPlayer != null ? this.mCurrentBufferPercentage : 0;
    }

    @Override
    public void resetBufferPercentage() {
        this.mCurrentBufferPercentage = 0;
    }

    @Override
    public void play(String mediaId, String source, String format) {
        Log.d(TAG, "play mState : " + mState);
        Log.d(TAG, "play mediaId : " + mediaId);
        Log.d(TAG, "play source : " + source);
        // Cleared so a focus gain during preparation does not call playGain; start() and a
        // transient loss while playing set it again.
        this.mPlayOnFocusGain = false;
        // Both positions are reset so a new track starts at 0 unless seekTo arrives before
        // onPrepared.
        this.mCurrentPosition = 0;
        this.mOnDecodeInfoTaskSeekPosition = 0;
        this.tryToGetAudioFocus();
        this.registerAudioNoisyReceiver();
        // Releases only the wifi lock here; createMediaPlayerIfNeeded releases and replaces the
        // old player.
        this.relaxResources(false);
        if (source != null) {
            // Only spaces are escaped, e.g. "my song.mp3" becomes "my%20song.mp3"; other
            // characters pass unchanged.
            source = source.replaceAll(" ", "%20");
        }

        try {
            this.createMediaPlayerIfNeeded();
            if (mMediaPlayer == null && this.mCallback != null) {
                this.mCallback.onPlaybackStatusChanged(PlaybackStateCompat.STATE_ERROR);
                this.mState = PlaybackStateCompat.STATE_ERROR;
                return;
            }
            // Stays CONNECTING until onPrepared sets PLAYING or an error sets STATE_ERROR.
            this.mState = PlaybackStateCompat.STATE_CONNECTING;
            mMediaPlayer.setBufferStrategy(1);
            mMediaPlayer.setHardwareDecoder(true);
            mMediaPlayer.setShouldAutoplay(true);
            // Picks one of three data source paths; on the decode info path the player gets no
            // source until the listener below runs.
            prapareAsync(mediaId, source, format);

        } catch (Exception e) {
            this.mState = PlaybackStateCompat.STATE_ERROR;
            if (this.mCallback != null) {
                this.mCallback.onError(e.getMessage());
            }
        }

        // This also runs after an exception, so the change to STATE_ERROR is reported.
        this.stateChangeCallback();
    }

    @Override
    public void pause() {
        Log.d(TAG, "pause mState : " + mState);
        if (this.mMediaPlayer == null && this.mCallback != null) {
            this.mCallback.onPlaybackStatusChanged(PlaybackStateCompat.STATE_NONE);
            this.mState = PlaybackStateCompat.STATE_NONE;
            return;
        }

        // The saved position serves getCurrentStreamPosition and the seek after the next prepare.
        if (this.mMediaPlayer != null) {
            this.mMediaPlayer.pause();
            this.mCurrentPosition = this.mMediaPlayer.getCurrentPosition();
        }

        // Keeps the player for a resume but releases the wifi lock.
        this.relaxResources(false);
        this.mState = PlaybackStateCompat.STATE_PAUSED;
        this.stateChangeCallback();
        // Unregistered so an unplug while paused sends no further pause command.
        this.unregisterAudioNoisyReceiver();
    }

    @Override
    public void seekTo(long position) {

        // While decode info is fetched the player has no data source to seek in, so the position
        // is parked for onPrepared; once onPrepared destroys the model's task, seeks go straight
        // to the player.
        if (mMusicDecodeInfoModel != null && mMusicDecodeInfoModel.isDecodeTaskRunning()) {
            mOnDecodeInfoTaskSeekPosition = position;
        } else {
            this.seekMedia(position);
        }


    }

    @Override
    public void setSpeed(float speed) {
        // The speed is stored only when it is applied; each prepare on the plain and decode info
        // paths resets it to 1.0.
        if (this.mMediaPlayer != null) {
            this.mMediaPlayer.setPlaybackSpeed(speed);
            this.mCurrentSpeed = speed;
        }
    }

    @Override
    public float getSpeed() {
        return this.mCurrentSpeed;
    }

    @Override
    public void setCallback(Callback callback) {
        this.mCallback = callback;
    }

    private void seekMedia(long position) {
        // Without a player the position is kept for a later prepare and the state is set to error
        // with no callback.
        if (this.mMediaPlayer == null) {
            this.mCurrentPosition = position;
            this.mState = PlaybackStateCompat.STATE_ERROR;
        } else {
            this.mCurrentPosition = position;
            this.registerAudioNoisyReceiver();
            // onSeekComplete then updates the position and starts playback if the state is
            // STATE_BUFFERING.
            this.mMediaPlayer.seekTo(position);
        }
    }

    private void tryToGetAudioFocus() {
        // With no AudioManager focus counts as gained at once, which also runs
        // configMediaPlayerState through onAudioFocusChange.
        if (mAudioManager == null) {
            this.onAudioFocusChange(AudioManager.AUDIOFOCUS_GAIN);
        } else {
            // A refused request leaves mAudioFocus unchanged.
            if (this.mAudioManager.requestAudioFocus(this, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN) == AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
                this.mAudioFocus = AudioManager.AUDIOFOCUS_GAIN;
            }
        }

    }

    private void stateChangeCallback() {
        // Reports only a change: PLAYING then PLAYING again gives no call, PLAYING then PAUSED
        // gives one.
        if (this.lastPlayState != this.mState) {
            if (this.mCallback != null) {
                this.mCallback.onPlaybackStatusChanged(this.mState);
            }
        }

        this.lastPlayState = this.mState;
    }

    private void giveUpAudioFocus() {
        if (this.mAudioManager == null) {
        } else {
            // mAudioFocus becomes LOSS only when the abandon is granted.
            if (this.mAudioManager.abandonAudioFocus(this) == AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
                this.mAudioFocus = AudioManager.AUDIOFOCUS_LOSS;
            }
        }

    }

    @Override
    public void onAudioFocusChange(int focusChange) {
        // Stores the raw focus value, so transient and duckable losses reach the switch in
        // configMediaPlayerState.
        this.mAudioFocus = focusChange;
        this.configMediaPlayerState();
    }

    private void configMediaPlayerState() {
        Log.d(TAG, "configMediaPlayerState mState : " + mState + "mMediaPlayer : " + mMediaPlayer);
        // With no player, STATE_NONE is reported directly and lastPlayState is not updated.
        if (this.mMediaPlayer == null && this.mCallback != null) {
            this.mCallback.onPlaybackStatusChanged(PlaybackStateCompat.STATE_NONE);
            this.mState = PlaybackStateCompat.STATE_NONE;
            return;
        }

        switch (this.mAudioFocus) {
            // Other focus values, such as transient gains, leave player and state as they are;
            // stateChangeCallback below still runs.
            default:
                break;
            case AudioManager.AUDIOFOCUS_GAIN:
                this.registerAudioNoisyReceiver();
                this.mMediaPlayer.setVolume(VOLUME_NORMAL);
                // Resumes only when a resume was asked for, by start() or by a transient loss that
                // came while playing.
                if (this.mPlayOnFocusGain) {
                    this.playGain();
                    this.mPlayOnFocusGain = false;
                }
                Log.d(TAG, "configMediaPlayerState AUDIOFOCUS_GAIN");
                break;
            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
                // Ducks only in STATE_PLAYING. The GAIN branch restores the volume.
                if (this.mState == PlaybackStateCompat.STATE_PLAYING) {
                    this.mMediaPlayer.setVolume(VOLUME_DUCK);
                }
                break;
            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
                // Remembers to resume on the next gain only if this loss interrupted playback.
                if (this.mState == PlaybackStateCompat.STATE_PLAYING) {
                    this.mPlayOnFocusGain = true;
                }

                Log.d(TAG, "pause configMediaPlayerState AUDIOFOCUS_LOSS_TRANSIENT");
                // pause() already reports through stateChangeCallback, so the call after the
                // switch finds no change.
                this.pause();
                break;
            // A permanent loss pauses without setting mPlayOnFocusGain, so a later gain restores
            // the volume but does not resume.
            case AudioManager.AUDIOFOCUS_LOSS:
                Log.d(TAG, "pause configMediaPlayerState AUDIOFOCUS_LOSS");
                this.pause();
        }

        this.stateChangeCallback();
    }

    private void playGain() {
        // The state becomes STATE_PLAYING either way, even with no player.
        if (this.mMediaPlayer != null && !this.mMediaPlayer.isPlaying()) {
            this.mMediaPlayer.start();
            this.mState = PlaybackStateCompat.STATE_PLAYING;
        } else {
            this.mState = PlaybackStateCompat.STATE_PLAYING;
        }
    }

    public void onSeekComplete(NELivePlayer neLivePlayer) {

        // No player: STATE_ERROR is reported and the position update is skipped.
        if (this.mMediaPlayer == null && this.mCallback != null) {
            this.mCallback.onPlaybackStatusChanged(PlaybackStateCompat.STATE_ERROR);
            this.mState = PlaybackStateCompat.STATE_ERROR;
            return;
        }

        // Read from the player passed in, which is the current one since each new player registers
        // this object.
        this.mCurrentPosition = neLivePlayer.getCurrentPosition();
        // Playback restarts after a seek only from STATE_BUFFERING, which onInfo sets when buffering
        // starts.
        if (this.mState == PlaybackStateCompat.STATE_BUFFERING) {
            this.registerAudioNoisyReceiver();
            this.mMediaPlayer.start();
            this.mState = PlaybackStateCompat.STATE_PLAYING;
        }
        Log.d(TAG, "onSeekComplete");
        // Reported even when the state did not change, and without updating lastPlayState.
        if (this.mCallback != null) {
            this.mCallback.onPlaybackStatusChanged(this.mState);
        }

    }

    public void onCompletion(NELivePlayer neLivePlayer) {
        // Only forwarded; mState stays as it was.
        if (this.mCallback != null) {
            this.mCallback.onCompletion();
        }
    }

    public void onPrepared(NELivePlayer neLivePlayer) {

        // onDestroy cancels any leftover task and drops its listener, so isDecodeTaskRunning turns
        // false and later seeks go straight to the player.
        if (mMusicDecodeInfoModel != null) {
            mMusicDecodeInfoModel.onDestroy();
            // A seek parked during the decode info task replaces the start position.
            if (mOnDecodeInfoTaskSeekPosition != 0) {
                mCurrentPosition = mOnDecodeInfoTaskSeekPosition;
                mOnDecodeInfoTaskSeekPosition = 0;
            }
        }

        this.mState = PlaybackStateCompat.STATE_PLAYING;
        // Clamped to the duration: a saved 300000 on a 240000-long track seeks to 240000, and a
        // fresh play() seeks to 0.
        this.mCurrentPosition = Math.min(neLivePlayer.getDuration(), this.mCurrentPosition);
        // The seek runs even for 0; since mState is already PLAYING, onSeekComplete starts the
        // player only if a buffering start came in between.
        this.mMediaPlayer.seekTo(this.mCurrentPosition);
        this.stateChangeCallback();
    }

    public boolean onError(NELivePlayer neLivePlayer, int what, int extra) {
        this.mState = PlaybackStateCompat.STATE_ERROR;
        // Saved before the error is reported: the player's current position when there is one,
        // otherwise the last saved value.
        this.mCurrentPosition = this.getCurrentStreamPosition();
        if (this.mCallback != null) {
            // Failures from the decode info listener pass -1 for both codes, giving "MediaPlayer
            // error -1 (-1)".
            this.mCallback.onError("MediaPlayer error " + what + " (" + extra + ")");
        }

        if (mMusicDecodeInfoModel != null) {
            // Stops a pending decode info task and drops its listener, so it cannot set a data
            // source after the error.
            mMusicDecodeInfoModel.onDestroy();
        }

        // The player itself is kept; stop() or the next play() releases it.
        if (this.mWifiLock != null && this.mWifiLock.isHeld()) {
            this.mWifiLock.release();
        }
        return true;
    }

    public void onBufferingUpdate(NELivePlayer neLivePlayer, int percent) {
        this.mCurrentBufferPercentage = percent;
    }

    private void createMediaPlayerIfNeeded() {
        TimeAudioUtil.recordStartTime("music-player", "createMediaPlayerIfNeeded");

        // Always replaces: an existing player is released even if still usable, so each play()
        // works on a fresh instance with no old data source.
        if (this.mMediaPlayer != null) {
            this.mMediaPlayer.release();
            this.mMediaPlayer = null;
        }

        this.mMediaPlayer = NELivePlayer.create();
        // create() may return null. play() checks for it and reports STATE_ERROR.
        if (mMediaPlayer == null) {
            return;
        }

        // This object receives all six kinds of player events; they drive mState.
        mMediaPlayer.setOnInfoListener(this);
        mMediaPlayer.setOnPreparedListener(this);
        mMediaPlayer.setOnCompletionListener(this);
        mMediaPlayer.setOnErrorListener(this);
        mMediaPlayer.setOnSeekCompleteListener(this);
        mMediaPlayer.setOnBufferingUpdateListener(this);
        // The end time is not recorded when create() returned null.
        TimeAudioUtil.recordEndTime("music-player", "createMediaPlayerIfNeeded");
    }

    private void relaxResources(boolean releaseMediaPlayer) {
        // reset() runs before release() when the player is discarded; with false the player stays
        // for a resume.
        if (releaseMediaPlayer && this.mMediaPlayer != null) {
            this.mMediaPlayer.reset();
            this.mMediaPlayer.release();
            this.mMediaPlayer = null;
        }

        // The wifi lock is released in both modes.
        if (this.mWifiLock != null && this.mWifiLock.isHeld()) {
            this.mWifiLock.release();
        }

        soLoaded = false;
    }

    private void registerAudioNoisyReceiver() {
        if (!this.mAudioNoisyReceiverRegistered) {
            this.mContext.registerReceiver(this.mAudioNoisyReceiver, this.mAudioNoisyIntentFilter);
            this.mAudioNoisyReceiverRegistered = true;
        }
    }

    private void unregisterAudioNoisyReceiver() {
        if (this.mAudioNoisyReceiverRegistered) {
            this.mContext.unregisterReceiver(this.mAudioNoisyReceiver);
            this.mAudioNoisyReceiverRegistered = false;
        }
    }

    @Override
    public boolean onInfo(NELivePlayer neLivePlayer, int i, int i1) {
        Log.d(TAG, "onInfo: " + i + ", " + i1);
        if (mMediaPlayer != null) {
            // Codes logged as buffering start and end; any other code leaves mState as it is.
            if (i == 701) {
                this.mState = PlaybackStateCompat.STATE_BUFFERING;
                Log.d(TAG, "onInfo: NELP_BUFFERING_START");
            } else if (i == 702) {
                this.mState = PlaybackStateCompat.STATE_PLAYING;
                Log.d(TAG, "onInfo: NELP_BUFFERING_END");
            }
        }
        // Called for every info event, but reports only when the state changed.
        this.stateChangeCallback();
        return true;
    }

    private void prapareAsync(String mediaId, String source, String format) throws Exception {
        TimeAudioUtil.recordStartTime("music-player", "prapareAsync");
        // Looked up through the app's own AudioManager, not the Android AudioManager imported
        // above.
        String encryptId = com.netease.awakening.music.AudioManager.getInstance().getEncryptIdByMediaId(mediaId);

        // The header path neither resets the speed nor takes the wifi lock, unlike the other two
        // paths.
        if (isCMEncrypt(format)) {
            //加密格式：通过请求头传递加密Id
            NEDataSourceConfig dataSourceConfig = new NEDataSourceConfig();
            // Null params become an empty map, so then only encryptId is sent.
            HashMap<String, String> headers = com.netease.awakening.music.AudioManager.getInstance().getEncryptParams();
            if (headers == null) {
                headers = new HashMap<>();
            }
            headers.put("encryptId", encryptId);
            dataSourceConfig.headers = headers;
            mMediaPlayer.setDataSource(source, dataSourceConfig);
            mMediaPlayer.prepareAsync();
        } else if (TextUtils.isEmpty(encryptId)) {
            mMediaPlayer.setDataSource(source);
            mMediaPlayer.prepareAsync();
            setSpeed(1.0f);
            if (this.mWifiLock != null) {
                // Held during streaming; pause, stop, play's relaxResources and onError release
                // it.
                this.mWifiLock.acquire();
            }

        } else {
            // One model is created and reused; each getDecodeInfo cancels its previous task.
            if (mMusicDecodeInfoModel == null) {
                mMusicDecodeInfoModel = new MusicDecodeInfoModel();
            }

            // The state stays CONNECTING; the listener sets the data source once decode info
            // arrives.
            mMusicDecodeInfoModel.getDecodeInfo(source, encryptId, musicDecodeInfoListener);
        }
        TimeAudioUtil.recordEndTime("music-player", "prapareAsync");

    }

    /**
     * Called on the main thread by the model's task; every failure path ends in onError with -1
     * codes.
     */
    MusicDecodeInfoModel.MusicDecodeInfoListener musicDecodeInfoListener = new MusicDecodeInfoModel.MusicDecodeInfoListener() {
        @Override
        public void onMusicDecodeInfoSu(AudioDecodeInfo audioDecodeInfo) {
            // No player: reported through onError, which falls back to the saved position.
            if (mMediaPlayer == null) {
                onError(mMediaPlayer, -1, -1);
                return;
            }

            // The model replaces a null result and always sets the source it was given, so an
            // empty source here means play() got an empty or null one.
            if (audioDecodeInfo == null || TextUtils.isEmpty(audioDecodeInfo.getSource())) {
                onError(mMediaPlayer, -1, -1);
            } else {
                try {
                    NEDataSourceConfig neDataSourceConfig = new NEDataSourceConfig();
                    // Decryption is configured only when all four fields are non-empty; otherwise
                    // the source opens with a default config.
                    if (!TextUtils.isEmpty(audioDecodeInfo.getTransferToken()) && !TextUtils.isEmpty(audioDecodeInfo.getAccid()) && !TextUtils.isEmpty(audioDecodeInfo.getAppKey()) && !TextUtils.isEmpty(audioDecodeInfo.getToken())) {
                        neDataSourceConfig.decryptionConfig = new NEDecryptionConfig(audioDecodeInfo.getTransferToken(), audioDecodeInfo.getAccid(), audioDecodeInfo.getAppKey(), audioDecodeInfo.getToken());
                    }
                    mMediaPlayer.setDataSource(audioDecodeInfo.getSource(), neDataSourceConfig);
                    mMediaPlayer.prepareAsync();
                    setSpeed(1.0f);
                    if (mWifiLock != null) {
                        mWifiLock.acquire();
                    }
                } catch (Exception e) {
                    // A failure in setDataSource or prepareAsync becomes an onError with -1 codes.
                    e.printStackTrace();
                    onError(mMediaPlayer, -1, -1);
                }
            }

        }

        @Override
        public void onMusicDecodeInfoErr(String err) {
            // Ignored once the player is gone; the model reports a cancellation only for its
            // current task.
            if (mMediaPlayer == null) {
                return;
            }

            onError(mMediaPlayer, -1, -1);
        }
    };


    private boolean isCMEncrypt(String format) {
        // Case-insensitive match on three format names; a null format matches none.
        return "m3u8_ld_ws_enc".equalsIgnoreCase(format) || "m3u8_sd_ws_enc".equalsIgnoreCase(format) || "m3u8_hd_ws_enc".equalsIgnoreCase(format);
    }

}
