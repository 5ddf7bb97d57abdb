/*
 * Listens for the system broadcast sent when audio is about to become noisy, such as when
 * headphones are unplugged. If the player is playing, it pauses playback by sending a command
 * intent to AudioService instead of calling the player directly. Nothing is sent while the player
 * is not playing.
 */
package com.netease.vopen.audio.lib.player;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;

import com.netease.vopen.audio.lib.AudioPlayer;
import com.netease.vopen.audio.lib.service.AudioService;
import com.netease.vopen.crash.Logger;

public class BecomingNoisyReceiver extends BroadcastReceiver {
    final AudioPlayer player;

    public BecomingNoisyReceiver(AudioPlayer player) {
        this.player = player;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (AudioManager.ACTION_AUDIO_BECOMING_NOISY.equals(action)) {
            Logger.log(AudioPlayer.TAG, "Headphones disconnected.");
            // pause when headphone disconnected
            if (player.isPlaying()) {
                // The pause goes through the service's command intent, so the service makes the
                // state change; the action and extra are the strings this command is sent with.
                Intent i = new Intent(context, AudioService.class);
                i.setAction("com.netease.vopen.ACTION_CMD");
                i.putExtra("CMD_NAME", "CMD_PAUSE");
                context.startService(i);
            }
        }
    }
}
