package com.netease.vopen.feature.pay.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.netease.awakening.music.AudioManager;
import com.netease.vopen.config.ApiEndpoints;
import com.netease.vopen.feature.BrowserActivity;

/**
 * Transcript page of a paid audio (ApiEndpoints.audioDocUrl of course pid and item mid).
 * While it is open the player does not move on to the next track.
 */
public class AudioDocActivity extends BrowserActivity {

    /** startTime: the listening position (s) the transcript belongs to, kept as "start_time". */
    public static void start(Context context, String pid, String mid, long startTime) {
        Intent intent = new Intent(context, AudioDocActivity.class);
        intent.putExtra("pid", pid);
        intent.putExtra("mid", mid);
        intent.putExtra("start_time", startTime);
        BrowserActivity.start(context, String.format(ApiEndpoints.audioDocUrl, pid, mid), null, 0, true,
                BrowserMode.BASIC, intent, null);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AudioManager.getInstance().playNextOnComplt(false);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        AudioManager.getInstance().playNextOnComplt(true);
    }
}
