/*
 * Turns a media-button broadcast into a command for AudioService by forwarding the key event's
 * code in an AUDIO_KEY_CODE extra on a started-service intent. Any other action, or a broadcast
 * without a key event, is ignored.
 */
package com.netease.vopen.audio.lib;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;

import com.netease.vopen.audio.lib.service.AudioService;

public class AudioBroadcastReceiver extends BroadcastReceiver {

	private static final String TAG = AudioBroadcastReceiver.class
			.getSimpleName();

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		if (Intent.ACTION_MEDIA_BUTTON.equals(action)) {
			KeyEvent keyEvent = intent
					.getParcelableExtra(Intent.EXTRA_KEY_EVENT);
			if (keyEvent != null) {
				Intent serviceIntent = new Intent(context, AudioService.class);
				serviceIntent.setAction("com.netease.vopen.ACTION_BTN");
				serviceIntent.putExtra("AUDIO_KEY_CODE",
						keyEvent.getKeyCode());
				context.startService(serviceIntent);
			}
		}
	}
}
