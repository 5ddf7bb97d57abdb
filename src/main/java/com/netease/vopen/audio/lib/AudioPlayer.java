/*
 * Plays the playlist's current audio through one MediaPlayer at a time and keeps the listener and
 * the media session told of each state. Session callbacks, media keys and the public methods all
 * lead into play, pause, skip, seekTo and stop. play builds a player and prepares it
 * asynchronously; onPrepared then seeks to the saved progress, applies the shared speed and starts
 * it. Progress is saved through the store before a track change or stop, while the audio that
 * played is still the playlist's current one. releasePlayer is the one place the player and the
 * noisy receiver are let go.
 */
package com.netease.vopen.audio.lib;

import android.content.IntentFilter;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.support.v4.media.session.MediaSessionCompat;
import android.support.v4.media.session.PlaybackStateCompat;
import android.text.TextUtils;
import android.view.KeyEvent;

import com.netease.vopen.app.VopenApp;
import com.netease.vopen.audio.lib.player.BecomingNoisyReceiver;
import com.netease.vopen.audio.lib.playlist.AudioPlaylistManager;
import com.netease.vopen.audio.lib.source.PlaybackDataSource;
import com.netease.vopen.audio.store.PlaybackStore;
import com.netease.vopen.beans.IMediaBean;
import com.netease.vopen.db.DownloadDatabase;

/**
 * AudioService's engine: plays AudioPlaylistManager's current audio through
 * android.media.MediaPlayer, goes on to the next one when a track ends, and reports its state to
 * the service and the media session.
 */
public class AudioPlayer {
    public static final String TAG = AudioPlayer.class.getSimpleName();

    public interface AudioPlayerListener {
        void onPlayerStart();

        void onPlayerResumed();

        void onPlaybackStop();

        void onPlaybackStateUpdated(PlaybackStateCompat state);

        void onPlaybackUpdated();

        void onPlaybackProgress(int position);
    }

    /**
     * The transport controls the session is told are available; updateState sets them on every
     * state it builds, whatever that state is.
     */
    private static final long ACTIONS = PlaybackStateCompat.ACTION_PLAY | PlaybackStateCompat.ACTION_PAUSE
            | PlaybackStateCompat.ACTION_PLAY_PAUSE | PlaybackStateCompat.ACTION_STOP
            | PlaybackStateCompat.ACTION_SEEK_TO | PlaybackStateCompat.ACTION_SKIP_TO_NEXT
            | PlaybackStateCompat.ACTION_SKIP_TO_PREVIOUS;

    private final PlaybackDataSource dataSource;
    private final AudioPlayerListener listener;
    private PlaybackStore dataStore;
    /**
     * Null when no track is loaded; non-null from its creation in play until releasePlayer,
     * including the asynchronous preparing stretch.
     */
    private MediaPlayer mediaPlayer;
    /**
     * Set only in onPrepared and cleared only in releasePlayer; every call that reads or moves the
     * position checks it first.
     */
    private boolean prepared;
    /**
     * The last state built by updateState; the is* queries read it rather than the MediaPlayer, so
     * they report what listeners were last told. It is null until the first update.
     */
    private PlaybackStateCompat playbackState;
    private final PlaybackControl playbackControl = new PlaybackControl();
    /** Pauses when the headphones are unplugged; registered while a track plays. */
    private final BecomingNoisyReceiver noisyReceiver = new BecomingNoisyReceiver(this);
    /**
     * Guards registering and unregistering so each happens once; unregistering a receiver that is
     * not registered throws.
     */
    private boolean noisyRegistered;

    /** Pause and position of the track now playing. */
    public class PlaybackControl {
        /**
         * Does nothing, and publishes no state, unless a prepared track is actually playing.
         */
        public void pause() {
            if (mediaPlayer != null && prepared && mediaPlayer.isPlaying()) {
                mediaPlayer.pause();
                updateState(PlaybackStateCompat.STATE_PAUSED, null);
            }
        }

        /** The position (ms) in the current track, which is what is saved as its progress. */
        public int getCurrentRecordId() {
            return mediaPlayer != null && prepared ? mediaPlayer.getCurrentPosition() : 0;
        }
    }

    /**
     * Maps the media session's transport commands onto this player's methods, so session
     * controllers and the public API take the same paths.
     */
    private final MediaSessionCompat.Callback sessionCallback = new MediaSessionCompat.Callback() {
        @Override
        public void onPlay() {
            play();
        }

        @Override
        public void onPlayFromMediaId(String mediaId, android.os.Bundle extras) {
            play(mediaId);
        }

        @Override
        public void onPause() {
            playbackControl.pause();
        }

        @Override
        public void onStop() {
            stop(null);
        }

        @Override
        public void onSkipToNext() {
            skip(1);
        }

        @Override
        public void onSkipToPrevious() {
            skip(-1);
        }

        @Override
        public void onSeekTo(long pos) {
            seekTo(pos);
        }
    };

    public AudioPlayer(PlaybackDataSource dataSource, AudioPlayerListener listener) {
        this.dataSource = dataSource;
        this.listener = listener;
    }

    public void setDataStore(PlaybackStore dataStore) {
        this.dataStore = dataStore;
    }

    /** Makes the audio of this id (or, with null, the one already current) the next to play. */
    public void prepare(String mediaId) {
        // Saved before playById changes the playlist's current audio, because the store files the
        // position under whatever audio is current at that moment; in the other order the old
        // track's position would land on the new one.
        if (mediaPlayer != null && prepared && dataStore != null) {
            dataStore.saveRecord(mediaPlayer.getCurrentPosition());
        }
        if (mediaId != null) {
            AudioPlaylistManager.getInstance().playById(mediaId);
        }
        // Releasing here means the next play builds a fresh MediaPlayer for the new current audio
        // instead of resuming the old one.
        releasePlayer();
        updateState(PlaybackStateCompat.STATE_NONE, null);
    }

    /** Resumes the paused track, or starts the current audio from its saved progress. */
    public void play() {
        // Already prepared: resume if paused, and do nothing more if it is already playing.
        if (mediaPlayer != null && prepared) {
            if (!mediaPlayer.isPlaying()) {
                mediaPlayer.start();
                onStarted();
            }
            return;
        }
        if (mediaPlayer != null) {
            return; // still preparing: it starts when ready
        }
        // Reaching here means no player exists; the source is the downloaded file of the current
        // audio, or else its address.
        String source = dataSource.getCurrentSource();
        if (TextUtils.isEmpty(source)) {
            // No player is created, so the error is published while the player stays idle.
            updateState(PlaybackStateCompat.STATE_ERROR, "no audio to play");
            return;
        }
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setAudioAttributes(new AudioAttributes.Builder()
                .setUsage(AudioAttributes.USAGE_MEDIA)
                .setContentType(AudioAttributes.CONTENT_TYPE_SPEECH).build());
        mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                // Set before seeking and starting so the position-guarded calls and updateState
                // work from here on.
                prepared = true;
                int position = savedPosition();
                // A saved position of 0, or one at or past the duration, plays from the start:
                // with a 300000 ms track, a saved 120000 seeks there, while a saved 300000 plays
                // from 0.
                if (position > 0 && position < mp.getDuration()) {
                    mp.seekTo(position);
                }
                // The speed is kept in AudioPlaylistManager, so a speed chosen while no track was
                // prepared takes effect now.
                mp.setPlaybackParams(mp.getPlaybackParams().setSpeed(AudioPlaylistManager.getInstance().getSpeed()));
                mp.start();
                onStarted();
            }
        });
        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                // The finished track's progress goes back to 0, so it starts from the beginning
                // next time.
                if (dataStore != null) {
                    dataStore.saveRecord(0);
                }
                // playNext decides whether there is a next track; on true, startCurrentTrack
                // replaces this player.
                if (AudioPlaylistManager.getInstance().playNext()) {
                    startCurrentTrack();
                } else {
                    // Released before stop, so stop finds no prepared player and does not
                    // overwrite the 0 just saved with the end position.
                    releasePlayer();
                    stop(null);
                }
            }
        });
        mediaPlayer.setOnBufferingUpdateListener(new MediaPlayer.OnBufferingUpdateListener() {
            @Override
            public void onBufferingUpdate(MediaPlayer mp, int percent) {
                // What goes to onPlaybackProgress is the percent of the stream buffered, from 0 to
                // 100.
                listener.onPlaybackProgress(percent);
            }
        });
        mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                // Returning true tells MediaPlayer the error is handled, so the completion
                // listener is not also called and no next track starts.
                stop("playback error " + what + "/" + extra);
                return true;
            }
        });
        try {
            mediaPlayer.setDataSource(source);
            // Buffering is published before prepareAsync, so playbackState is non-null whenever a
            // player exists.
            updateState(PlaybackStateCompat.STATE_BUFFERING, null);
            mediaPlayer.prepareAsync();
        } catch (Exception e) {
            // A setDataSource failure ends in the error state; stop releases the half-built
            // player, and prepared is still false, so no progress is saved.
            stop(e.getMessage());
        }
    }

    /** Plays the audio of this id from its saved progress (what a screen's play button asks for). */
    public void play(String mediaId) {
        // prepare saves the old progress, switches the current audio and releases the player, so
        // play below builds a new player that seeks to this audio's saved progress.
        prepare(mediaId);
        AudioPlaylistManager.getInstance().playCurrentTrack();
        play();
    }

    public void pause() {
        playbackControl.pause();
    }

    public void resume() {
        play();
    }

    public boolean isPlaying() {
        // True from onStarted until the next state is published, such as a pause, stop, error or
        // prepare.
        return playbackState != null && playbackState.getState() == PlaybackStateCompat.STATE_PLAYING;
    }

    public boolean isPaused() {
        return playbackState != null && playbackState.getState() == PlaybackStateCompat.STATE_PAUSED;
    }

    /** Between setting the source and MediaPlayer's prepared call. */
    public boolean isPreparing() {
        // True from the player's creation in play until onPrepared sets prepared.
        return mediaPlayer != null && !prepared;
    }

    public boolean isBuffering() {
        return playbackState != null && playbackState.getState() == PlaybackStateCompat.STATE_BUFFERING;
    }

    public boolean isPrepared() {
        return mediaPlayer != null && prepared;
    }

    /** A track is loaded (preparing, playing or paused). */
    public boolean isActive() {
        return mediaPlayer != null;
    }

    public boolean isIdle() {
        return mediaPlayer == null;
    }

    public boolean canPause() {
        return isPlaying();
    }

    public void start() {
        play();
    }

    public void stop() {
        stop(null);
    }

    /** Lets the track go; the next play starts the current audio again from its saved progress. */
    public void reset() {
        prepare(null);
    }

    public void seekTo(long position) {
        if (mediaPlayer != null && prepared) {
            // The position is narrowed to the int milliseconds MediaPlayer takes. The state is
            // then published again with the new position so session controllers see the jump;
            // playbackState is non-null here because buffering was published when the player was
            // built.
            mediaPlayer.seekTo((int) position);
            updateState(playbackState.getState(), null);
        }
    }

    public void playNext() {
        skip(1);
    }

    public void playPrevious() {
        skip(-1);
    }

    /** Speed as a factor of normal, kept in AudioPlaylistManager for the next tracks too. */
    public void setSpeed(float speed) {
        // Stored first so later tracks pick it up in onPrepared, even when nothing is prepared
        // now.
        AudioPlaylistManager.getInstance().setSpeed(speed);
        if (mediaPlayer != null && prepared) {
            boolean playing = mediaPlayer.isPlaying();
            mediaPlayer.setPlaybackParams(mediaPlayer.getPlaybackParams().setSpeed(speed));
            // Setting a non-zero speed on a paused MediaPlayer starts it, so a paused track is
            // paused again.
            if (!playing) {
                mediaPlayer.pause();
            }
        }
    }

    /** Stops and lets the player go; a non-null error is published with the stopped state. */
    public void stop(String error) {
        // Saved before the release because the position can only be read from the prepared player.
        if (mediaPlayer != null && prepared && dataStore != null) {
            dataStore.saveRecord(mediaPlayer.getCurrentPosition());
        }
        releasePlayer();
        if (error != null) {
            updateState(PlaybackStateCompat.STATE_ERROR, error);
        } else {
            updateState(PlaybackStateCompat.STATE_STOPPED, null);
        }
        // Called on every stop, including error stops and stops with nothing loaded.
        listener.onPlaybackStop();
    }

    public void handleKeyCode(int keyCode) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_MEDIA_PLAY:
                play();
                break;
            case KeyEvent.KEYCODE_MEDIA_PAUSE:
                playbackControl.pause();
                break;
            // The headset button toggles: it pauses a prepared track that is playing; otherwise it
            // calls play, which resumes, waits while preparing or starts the current audio.
            case KeyEvent.KEYCODE_HEADSETHOOK:
            case KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE:
                if (mediaPlayer != null && prepared && mediaPlayer.isPlaying()) {
                    playbackControl.pause();
                } else {
                    play();
                }
                break;
            case KeyEvent.KEYCODE_MEDIA_NEXT:
                skip(1);
                break;
            case KeyEvent.KEYCODE_MEDIA_PREVIOUS:
                skip(-1);
                break;
            case KeyEvent.KEYCODE_MEDIA_STOP:
                stop(null);
                break;
            default:
                break;
        }
    }

    public PlaybackControl getPlaybackControl() {
        return playbackControl;
    }

    public MediaSessionCompat.Callback getSessionCallback() {
        return sessionCallback;
    }

    public PlaybackStateCompat getPlaybackState() {
        return playbackState;
    }

    private void skip(int offset) {
        // An empty playlist leaves the player as it is.
        if (AudioPlaylistManager.getInstance().getMediaCount() == 0) {
            return;
        }
        // Saved before skipBy for the same reason as in prepare: the store files the position
        // under the current audio.
        if (mediaPlayer != null && prepared && dataStore != null) {
            dataStore.saveRecord(mediaPlayer.getCurrentPosition());
        }
        AudioPlaylistManager.getInstance().skipBy(offset);
        startCurrentTrack();
    }

    private void startCurrentTrack() {
        // Releasing first makes play below build a player for the new current audio; left in
        // place, play would resume the old track.
        releasePlayer();
        AudioPlaylistManager.getInstance().playCurrentTrack();
        // The listener hears of the track change before playback of the new track begins.
        listener.onPlaybackUpdated();
        play();
    }

    private void onStarted() {
        // Registered on the first start after a release; a resume after a pause finds it already
        // registered.
        if (!noisyRegistered) {
            VopenApp.appContext.registerReceiver(noisyReceiver, new IntentFilter(AudioManager.ACTION_AUDIO_BECOMING_NOISY));
            noisyRegistered = true;
        }
        updateState(PlaybackStateCompat.STATE_PLAYING, null);
        // Both callbacks fire alike for a first start and for a resume.
        listener.onPlayerStart();
        listener.onPlayerResumed();
    }

    private int savedPosition() {
        IMediaBean media = dataSource.getCurrentMedia();
        if (media == null || dataStore == null) {
            return 0;
        }
        // Looked up by album id and lesson number, the keys DefaultPlaybackStore saves under.
        DownloadDatabase.PlayRecord record = dataStore.getDownloadRecord(media.getPid(), media.getPNumber());
        return record != null ? record.playPosition : 0;
    }

    private void releasePlayer() {
        // Unregistered along with the player, so unplugging headphones pauses nothing once no
        // track is loaded.
        if (noisyRegistered) {
            VopenApp.appContext.unregisterReceiver(noisyReceiver);
            noisyRegistered = false;
        }
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
        // Cleared even when there was no player, so isPrepared and the guarded calls stay false
        // until a new onPrepared.
        prepared = false;
    }

    private void updateState(int state, String error) {
        // The position reads 0 unless a prepared player exists, as in the buffering, none and
        // stopped states.
        long position = mediaPlayer != null && prepared ? mediaPlayer.getCurrentPosition() : 0;
        // The playback rate is the speed only while playing and 0 otherwise, which tells session
        // clients the position is not moving.
        PlaybackStateCompat.Builder builder = new PlaybackStateCompat.Builder()
                .setActions(ACTIONS)
                .setState(state, position, state == PlaybackStateCompat.STATE_PLAYING
                        ? AudioPlaylistManager.getInstance().getSpeed() : 0f);
        if (error != null) {
            // The message always travels with the generic unknown-error code, whatever the cause.
            builder.setErrorMessage(PlaybackStateCompat.ERROR_CODE_UNKNOWN_ERROR, error);
        }
        playbackState = builder.build();
        listener.onPlaybackStateUpdated(playbackState);
    }
}
