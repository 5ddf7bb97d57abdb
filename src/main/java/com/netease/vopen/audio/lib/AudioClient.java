/*
 * Connects a screen to the audio service and relays playback to one registered
 * AudioClientCallback. connect() binds through AudioServiceClient. On success,
 * ClientConnectionListener calls initMediaController, which builds a MediaControllerCompat from
 * the session token, and MediaControllerCallback then passes each state change to
 * updatePlaybackState. A PLAYING state starts a once-a-second tick on a single-thread scheduler;
 * each tick posts PositionSyncRunnable to the handler, so the callback gets an estimated position,
 * and every other handled state cancels the tick. Static helpers skip the connection and send
 * pause, record and stop requests to the service by intent.
 */
package com.netease.vopen.audio.lib;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.RemoteException;
import android.os.SystemClock;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.MediaControllerCompat;
import android.support.v4.media.session.MediaSessionCompat;
import android.support.v4.media.session.PlaybackStateCompat;
import android.util.Log;

import com.netease.vopen.app.VopenApp;
import com.netease.vopen.audio.lib.playlist.AudioPlaylistManager;
import com.netease.vopen.audio.lib.service.AudioService;
import com.netease.vopen.crash.Logger;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

public class AudioClient {

	String logTag = AudioClient.class.getSimpleName();
	private Context context;
	AudioServiceClient service;
	AudioClientCallback callback;

	private MediaControllerCompat mediaController;
	private ScheduledFuture<?> progressTask;
	private PlaybackStateCompat lastPlaybackState;
	boolean connected = false;
	/**
	 * Bound to the Looper of the thread that constructs the client, so that thread needs one;
	 * scheduler ticks are posted here so position callbacks run on it.
	 */
	final Handler handler = new Handler();
	final Runnable progressRunnable = new PositionSyncRunnable(this);
	private final ScheduledExecutorService scheduler = Executors
			.newSingleThreadScheduledExecutor();

	private AudioPlayer playbackInfo;

	public AudioClient(Context context) {
		this.context = context;
		service = new AudioServiceClient(this.context);
		service.setConnectionListener(connectionListener);
	}

	/**
	 * Replaces the whole tag with the suffix plus "_flow", so the class name is not kept.
	 */
	public void setTagSuffix(String suffix){
		logTag = suffix + "_flow";
	}

	public AudioPlayer getPlaybackInfo() {
		return playbackInfo;
	}

	/**
	 * Acts only when a callback is registered; with none, a running tick keeps going.
	 */
	public void pauseUpdates() {
		if (callback != null) {
			callback.onPlayPaused();
			stopProgressUpdate();
		}
	}

	public void connect() {
		Logger.log(logTag, "CONNECT");
		service.connect();
	}

	/**
	 * Guarded by the connected flag, unlike unregisterCallback, which disconnects the service
	 * unconditionally.
	 */
	public void disconnect() {
		Logger.log(logTag, "DISCONNECT");
		if (connected) {
			service.disconnect();
			connected = false;
		}
	}

	public boolean isConnected() {
		return connected;
	}

	public void unregisterCallback() {
		Logger.log(logTag, "UNREGISTER CALLBACK");
		service.disconnect();
		// The controller callback is removed before the client callback is nulled, so no
		// controller event reaches a dropped callback.
		if (mediaController != null) {
			mediaController.unregisterCallback(controllerCallback);
		}
		stopProgressUpdate();
		callback = null;
	}

	public void registerCallback(AudioClientCallback callback) {
		Logger.log(logTag, "REGISTER CALLBACK");
		this.callback = callback;
	}

	/**
	 * Order matters here. The controller must exist before updatePlaybackState can schedule a tick
	 * whose sync reads it. The current state and media id are reported before onInfoReady. The
	 * final sync gives an immediate position instead of waiting for the first tick.
	 */
	final void initMediaController(MediaSessionCompat.Token token, PlaybackStateCompat state)
			throws RemoteException {
		Logger.log(logTag, "INIT MEDIA CONTROLLER");
		mediaController = new MediaControllerCompat(context, token);
		mediaController.registerCallback(controllerCallback);
		updatePlaybackState(state);
		MediaMetadataCompat metadata = mediaController.getMetadata();
		if (metadata != null && callback != null) {
			callback.onMediaIdChanged(metadata
					.getString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID));

		}
		playbackInfo = service.getPlayer();
		if (callback != null) {
			callback.onInfoReady(playbackInfo);
		}
		syncPlaybackPosition();
	}

	private final MediaControllerCompat.Callback controllerCallback = new MediaControllerCallback(this);

	private AudioServiceClient.ServiceConnectionListener connectionListener = new ClientConnectionListener(this);

	void logPlaybackState(int state) {
		switch (state) {
		case PlaybackStateCompat.STATE_BUFFERING:
			Log.d(logTag, "STAT_BUFFERING");
			break;
		case PlaybackStateCompat.STATE_PLAYING:
			Log.d(logTag, "STAT_PLAYING");
			break;
		case PlaybackStateCompat.STATE_PAUSED:
			Log.d(logTag, "STAT_PAUSED");
			break;
		case PlaybackStateCompat.STATE_NONE:
			Log.d(logTag, "STAT_NONE");
			break;
		case PlaybackStateCompat.STATE_STOPPED:
			Log.d(logTag, "STAT_STOPPED");
			break;
		case PlaybackStateCompat.STATE_ERROR:
			Log.d(logTag, "STAT_ERROR");
			break;
		}
	}

	private void scheduleProgressUpdate() {
		Logger.log(logTag, "SCHEDULE PROGRESS UPDATE");
		// Cancelling first keeps at most one repeating task. Once destroy has shut the scheduler
		// down, nothing is scheduled. The first tick comes after 100 ms, then every 1000 ms.
		stopProgressUpdate();
		if (!scheduler.isShutdown()) {
			progressTask = scheduler.scheduleAtFixedRate(
					new ProgressTickRunnable(this), 100, 1000,
					TimeUnit.MILLISECONDS);
		}
	}

	final void stopProgressUpdate() {
		Logger.log(logTag, "STOP PROGRESS UPDATE");
		if (progressTask != null) {
			// cancel(false) lets a tick that is already running finish; the field keeps the old
			// future, so a repeated cancel does nothing.
			progressTask.cancel(false);
		}
	}

	public void destroy() {
		Logger.log(logTag, "ON DESTROY");
		stopProgressUpdate();
		// Shutdown is permanent, so this client cannot restart position ticks after destroy.
		if (!scheduler.isShutdown()) {
			scheduler.shutdown();
		}
	}

	/**
	 * Names of the custom session events that MediaControllerCallback.onSessionEvent compares
	 * against.
	 */
	public static String EVENT_PLAY_COMPLETE = "session_event_play_complete";
	public static String EVENT_BUFFER_UPDATE = "session_event_buffer_update";

	/**
	 * Estimates the live position from the last stored state, and reports nothing before a state
	 * has been stored. Only STATE_PAUSED reports the stored position unchanged. Any other state,
	 * stopped included, adds whole elapsed seconds scaled by speed: a stored 30000 updated 2500 ms
	 * ago at speed 1.5 gives adjustTime 2 and 30000 + 2 * 1000 * 1.5 = 33000, with the extra 500
	 * ms dropped.
	 */
	public final void syncPlaybackPosition() {
		if (lastPlaybackState != null) {
			long position = lastPlaybackState.getPosition();
			Logger.log(logTag, "last playback state position: " + position);
			if (lastPlaybackState.getState() != PlaybackStateCompat.STATE_PAUSED) {
				long updateTime = lastPlaybackState.getLastPositionUpdateTime();
				long currTime = SystemClock.elapsedRealtime();
				long timeDelta = currTime - updateTime;
				long adjustTime = timeDelta / 1000;
				Logger.log(logTag, "timeDelta = " + timeDelta
						+ " adjust time = " + adjustTime);
				position += (int) adjustTime * 1000
						* lastPlaybackState.getPlaybackSpeed();
				mediaController.getPlaybackState();
				Logger.log(logTag, "current position = " + position);
			}
			if (callback != null) {
				callback.onPositionChanged(position);
			}
		}
	}

	void updatePlaybackState(PlaybackStateCompat state) {
		if (state == null) {
			return;
		}
		// Stored before the switch, so syncPlaybackPosition extrapolates from the newest state
		// even when no case matches.
		lastPlaybackState = state;
		Logger.log(logTag, "update state: " + state);
		switch (state.getState()) {
		case PlaybackStateCompat.STATE_PLAYING:
			if (callback != null) {
				callback.onPlayStarted();
			}
			scheduleProgressUpdate();
			break;
		case PlaybackStateCompat.STATE_PAUSED:
			if (callback != null) {
				callback.onPlayPaused();
			}
			stopProgressUpdate();
			break;
		case PlaybackStateCompat.STATE_STOPPED:
		case PlaybackStateCompat.STATE_NONE:
			if (callback != null) {
				callback.onPlayPaused();
			}
			stopProgressUpdate();
			break;
		case PlaybackStateCompat.STATE_ERROR:
			if (callback != null) {
				callback.onError(state.getErrorMessage().toString());
			}
			stopProgressUpdate();
			break;
		case PlaybackStateCompat.STATE_BUFFERING:
			if (callback != null) {
				callback.onBuffering();
			}
			stopProgressUpdate();
			break;
		// Any other state leaves a running tick as it was.
		default:
			Log.d(logTag, "Unhandled state: " + state.getState());
		}
	}

	public interface AudioClientCallback {
		public void onPlayStarted();

		public void onPlayComplete();

		public void onPlayPaused();

		public void onBufferUpdate(int percent);

		public void onError(String error);

		public void onBuffering();

		public void onPositionChanged(long currentPosition);

		public void onMediaIdChanged(String mediaId);

		public void onInfoReady(AudioPlayer playbackInfo);
	}

	/** 发送暂停播放指令 */
	public static void sendPauseCommand() {
		// Clears the stop-after-track setting and moves the stop index to Integer.MAX_VALUE before
		// the service is told to pause.
		AudioPlaylistManager.getInstance().setStopAfterTrack(false);
		AudioPlaylistManager.getInstance().setStopIndex(Integer.MAX_VALUE);
		Intent serviceIntent = new Intent(VopenApp.appContext,
				AudioService.class);
		serviceIntent.setAction("com.netease.vopen.ACTION_CMD");
		serviceIntent.putExtra("CMD_NAME", "CMD_PAUSE");
		VopenApp.appContext.startService(serviceIntent);
	}

	/** Ends the service and its notification, as a screen whose content can't play any more asks. */
	public static void stopService() {
		VopenApp.appContext.stopService(new Intent(VopenApp.appContext, AudioService.class));
	}

	/** 发送录音指令 */
	public static void sendRecordCommand() {
		Intent serviceIntent = new Intent(VopenApp.appContext,
				AudioService.class);
		serviceIntent.setAction("com.netease.vopen.ACTION_CMD");
		serviceIntent.putExtra("CMD_NAME", "CMD_RECORD");
		VopenApp.appContext.startService(serviceIntent);
	}
}
