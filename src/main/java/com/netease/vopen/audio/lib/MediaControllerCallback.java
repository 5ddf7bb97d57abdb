/*
 * Forwards media-controller events to an AudioClient. State changes are logged and passed to
 * updatePlaybackState, and metadata changes report the new media id. A play-complete session event
 * cancels progress ticks and reports completion, while a buffer-update event passes its percentage
 * on. Each callback call is skipped when no AudioClientCallback is registered.
 */
package com.netease.vopen.audio.lib;

import android.os.Bundle;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.MediaControllerCompat;
import android.support.v4.media.session.PlaybackStateCompat;
import android.util.Log;

class MediaControllerCallback extends MediaControllerCompat.Callback {

	final AudioClient client;

	MediaControllerCallback(AudioClient client) {
		this.client = client;
	}

	@Override
	public void onPlaybackStateChanged(PlaybackStateCompat state) {
		client.logPlaybackState(state.getState());
		client.updatePlaybackState(state);
	}

	@Override
	public void onMetadataChanged(MediaMetadataCompat metadata) {
		if (client.callback != null) {
			if (metadata != null) {
				client.callback.onMediaIdChanged(metadata
						.getString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID));
			}
		}
	}

	@Override
	public void onSessionEvent(String event, Bundle extras) {
		Log.d(client.logTag, "onSessionEvent: " + event);
		if (event.equals(AudioClient.EVENT_PLAY_COMPLETE)) {
			client.stopProgressUpdate();
			if (client.callback != null) {
				client.callback.onPlayComplete();
			}
		} else if (event.equals(AudioClient.EVENT_BUFFER_UPDATE)) {
			// Without extras the update is dropped; a bundle that lacks "percent" yields 0.
			if (extras != null) {
				int percent = extras.getInt("percent");
				Log.d(client.logTag, "buffer update: " + percent);
				if (client.callback != null) {
					client.callback.onBufferUpdate(percent);
				}
			}
		}
	}
}
