/*
 * Drives an AudioPlayer from media-session callbacks and hardware buttons, taking the current
 * track from the AudioPlaylistManager singleton. Session callbacks and handleMediaButton lead into
 * the handle*Request methods. These move the playlist, prepare, pause or stop the player, and pass
 * the position to progressReporter at each change. updatePlaybackState and buildPlaybackState both
 * assemble a PlaybackStateCompat from the player and the current queue item, but only
 * updatePlaybackState hands it to PlaybackControllerCallback.
 */
package com.netease.vopen.audio.lib;

import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.v4.media.session.MediaSessionCompat;
import android.support.v4.media.session.PlaybackStateCompat;
import android.util.Log;
import android.view.KeyEvent;

import com.netease.vopen.audio.record.PlaybackCallback;
import com.netease.vopen.audio.lib.playlist.AudioPlaylistManager;
import com.netease.vopen.audio.lib.player.AudioPlayer;
import com.netease.vopen.crash.Logger;

public class PlaybackController {

	static final String TAG = PlaybackController.class.getSimpleName();

	private MediaSessionCallback mediaCallback;
	AudioPlayer player;
	/**
	 * Has no default, so it must be set before skips, stops, a pause while playing, or a play with
	 * a current item, since each of these calls it without a null check.
	 */
	PlaybackCallback progressReporter;
	PlaybackControllerCallback callback;
	private AudioPlayer.PlayerStateListener stateListener = new HistoryPositionProvider(this);

	/**
	 * Attaches the state and event listeners to the player right away, so player events can reach
	 * this controller from construction on.
	 */
	public PlaybackController(AudioPlayer ap,
			PlaybackControllerCallback callback) {
		this.player = ap;
		this.callback = callback;
		this.mediaCallback = new MediaSessionCallback();

		this.player.addEventListener(eventListener);
		this.player.addStateListener(stateListener);
	}

	public void setProgressReporter(PlaybackCallback reporter) {
		this.progressReporter = reporter;
	}

	public MediaSessionCallback getMediaCallback() {
		return mediaCallback;
	}

	/** MediaSession 回调 */
	public class MediaSessionCallback extends MediaSessionCompat.Callback {

		private MediaSessionCallback() {
		}

		@Override
		public boolean onMediaButtonEvent(Intent mediaButtonEvent) {
			// Logs the AUDIO_KEY_CODE extra, or -1 when it is absent, and leaves the handling to
			// the superclass.
			Logger.log("BTN_EVENT", "MEDIA BTN EVENT: "
					+ mediaButtonEvent.getIntExtra("AUDIO_KEY_CODE", -1));
			return super.onMediaButtonEvent(mediaButtonEvent);
		}

		@Override
		public void b() {
			Log.d(TAG, "MediaSessionCallback.onPlay()");

			handlePlayRequest2();
		}

		@Override
		public void c(String mediaId, Bundle extras) {
			Log.d(TAG, "MediaSessionCallback.onPlayFromMediaId() mediaId:"
					+ mediaId + "  extras=" + extras);

			AudioPlaylistManager.getInstance().playById(mediaId);

			AudioPlaylistManager.getInstance().playCurrentTrack();
			handlePlayRequest2();

		}

		@Override
		public void c() {
			Log.d(TAG, "MediaSessionCallback.onPause()");

			handlePauseRequest();
		}

		@Override
		public void d() {
			Log.d(TAG, "MediaSessionCallback.onSkipToNext()");
			handleNextRequest();
		}

		@Override
		public void e() {
			Log.d(TAG, "MediaSessionCallback.onSkipToPrevious()");
			handlePreviousRequest();
		}

		@Override
		public void h() {
			Log.d(TAG, "MediaSessionCallback.onStop()");
			Logger.log(TAG, "ON STOP");
			handleStopRequest(null);
		}

		@Override
		public void b(long pos) {
			Log.d(TAG, "MediaSessionCallback.onSeekTo() = " + pos);
			player.seekTo((int) pos);
		}

		@Override
		public void e(String action, Bundle extras) {
			super.e(action, extras);
			if (action.equals("SET_SPEED")) {
				float speed = extras.getFloat("SPEED", 1.0f);
				/** 通知播放器调整语速 */
				player.setSpeed(speed);
			} else if (action.equals("SAVE_REC")) {
				player.saveRecord();
				progressReporter.onProgress(player.getDuration());
			}
		}
	};

	/**播放器事件回调*/
	private PlayerEvents.PlayerEventListener eventListener = new PlayerEventHandler(this);

	public interface PlaybackControllerCallback {
		/** 进度更新回调 */
		public void onProgressUpdate(int position);

		/** 播放状态改变回调 */
		public void onPlaybackStateChanged(PlaybackStateCompat state);

		/** 播放开始回调 */
		public void onPlayStarted();

		/** 播放结束回调 */
		public void onPlaybackEnded();

		public void startProgressUpdates();

		public void stopProgressUpdates();
	}

	public AudioPlayer getPlayer() {
		return player;
	}

	/**
	 * Handle a request to play music
	 */
	public void handlePlayRequest2() {
		Log.d(TAG, "handlePlayRequest(): state=" + player.getState());

		MediaSessionCompat.QueueItem item = AudioPlaylistManager.getInstance().getCurrentQueueItem();
		if (item != null) {
			callback.onPlayStarted();
			player.prepare(item);
			progressReporter.onPlayStart();
		}
	}

	/**
	 * The outgoing track's position is reported before the playlist moves; when skipBy(1) returns
	 * false, playback stops instead.
	 */
	private void handleNextRequest() {
		progressReporter.onProgress(player.getPosition());
		AudioPlaylistManager.getInstance().setStopAfterTrack(false);
		if (AudioPlaylistManager.getInstance().skipBy(1)) {
			AudioPlaylistManager.getInstance().playCurrentTrack();
			handlePlayRequest2();
		} else {
			handleStopRequest(null);
		}
	}

	private void handlePreviousRequest() {
		progressReporter.onProgress(player.getPosition());
		AudioPlaylistManager.getInstance().setStopAfterTrack(false);
		if (AudioPlaylistManager.getInstance().skipBy(-1)) {
			AudioPlaylistManager.getInstance().playCurrentTrack();
			handlePlayRequest2();
		} else {
			handleStopRequest(null);
		}
	}

	/**
	 * Handle a request to pause music
	 */
	public void handlePauseRequest() {
		Log.d(TAG, "handlePauseRequest: mState=" + player.getState());
		// A request while not playing changes nothing and reports nothing; the position reported
		// is the one at the pause.
		if (player.isPlaying()) {
			player.pause();
			callback.stopProgressUpdates();
			progressReporter.onProgress(player.getPosition());
		}
	}

	/**
	 * Handle a request to stop music
	 */
	public void handleStopRequest(String error) {
		Log.d(TAG, "handleStopRequest: state=" + player.getState() + " error="
				+ error);
		// Pausing first freezes the position that is reported before stop(true). The published
		// state is STATE_ERROR when error is non-null.
		player.pause();
		progressReporter.onProgress(player.getPosition());
		player.stop(true);
		callback.stopProgressUpdates();
		updatePlaybackState(error);
	}

	private long lastButtonTime = 0;

	/**
	 * Drops presses that come under 500 ms after the last accepted one. Presses at 1000, 1300 and
	 * 1600 ms give accept, drop, accept, because 300 is below 500 and 600 is not. The time is
	 * stored before the key is checked, so an unhandled key also starts a window. Next and
	 * previous need more than one playlist item.
	 */
	public void handleMediaButton(int keyCode) {
		long time = System.currentTimeMillis();
		if (time - lastButtonTime < 500) {
			return;
		}
		lastButtonTime = time;
		if (keyCode == KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE) {
			Logger.log(TAG, "BTN PLAY PAUSE: " + keyCode);
			if (player.isPlaying()) {
				handlePauseRequest();
			} else {
				handlePlayRequest2();
			}
		} else if (keyCode == KeyEvent.KEYCODE_MEDIA_NEXT) {
			Logger.log(TAG, "BTN NEXT");
			if (AudioPlaylistManager.getInstance().getMediaCount() > 1) {
				handleNextRequest();
			}
		} else if (keyCode == KeyEvent.KEYCODE_MEDIA_PREVIOUS) {
			Logger.log(TAG, "BTN PREVIOUS");
			if (AudioPlaylistManager.getInstance().getMediaCount() > 1) {
				handlePreviousRequest();
			}
		}
	}

	/**
	 * Update the current media playerState, based on the current information.
	 */
	public void updatePlaybackState(String error) {
		Log.d(TAG, "updatePlaybackState, playback state=" + player.getState());
		long position = PlaybackStateCompat.PLAYBACK_POSITION_UNKNOWN;
		if (player != null && player.isReady()) {
			// Rounded down to whole seconds, so 12345 becomes 12000; the position stays unknown
			// while the player isn't ready.
			position = player.getPosition() / 1000 * 1000;
		}

		PlaybackStateCompat.Builder stateBuilder = new PlaybackStateCompat.Builder()
				.a(buildPlaybackActions());

		int state = player.getState();

		// If there is an error message, send it to the playback state:
		if (error != null) {
			stateBuilder.a(error);
			state = PlaybackStateCompat.STATE_ERROR;
		}
		stateBuilder.a(state, position, player.getSpeed(),
				SystemClock.elapsedRealtime());

		// Set the queue item id if there is a current item.

		MediaSessionCompat.QueueItem item = AudioPlaylistManager.getInstance().getCurrentQueueItem();
		if (item != null) {
			stateBuilder.b(item.b());
		}

		// The callback receives the new state first; stopping progress updates is left to the
		// pause and stop handlers.
		callback.onPlaybackStateChanged(stateBuilder.a());
		// Progress updates restart for PLAYING.
		if (state == PlaybackStateCompat.STATE_PLAYING) {
			callback.startProgressUpdates();
		}
	}

	/**
	 * Builds the same kind of state without notifying anyone and without an error. Its position
	 * field holds the player's duration rounded down to whole seconds, so 185700 becomes 185000.
	 */
	public PlaybackStateCompat buildPlaybackState() {
		long position = PlaybackStateCompat.PLAYBACK_POSITION_UNKNOWN;
		if (player != null && player.isReady()) {
			position = player.getDuration() / 1000 * 1000;
		}

		PlaybackStateCompat.Builder stateBuilder = new PlaybackStateCompat.Builder()
				.a(buildPlaybackActions());

		stateBuilder.a(player.getState(), position, player.getSpeed(),
				SystemClock.elapsedRealtime());

		MediaSessionCompat.QueueItem item = AudioPlaylistManager.getInstance().getCurrentQueueItem();
		if (item != null) {
			stateBuilder.b(item.b());
		}
		return stateBuilder.a();
	}

	private long buildPlaybackActions() {
		// Play, play from search or media id, and both skips are always advertised; pause is added
		// only while the player is playing.
		long actions = PlaybackStateCompat.ACTION_PLAY
				| PlaybackStateCompat.ACTION_PLAY_FROM_SEARCH
				| PlaybackStateCompat.ACTION_PLAY_FROM_MEDIA_ID
				| PlaybackStateCompat.ACTION_SKIP_TO_PREVIOUS
				| PlaybackStateCompat.ACTION_SKIP_TO_NEXT;
		if (player.isPlaying()) {
			actions |= PlaybackStateCompat.ACTION_PAUSE;
		}
		return actions;
	}
}
