/*
 * Runs AudioPlayerView's delayed UI work on this handler's looper, keyed by msg.what. Code 0 hides
 * the control buttons, 1 and 2 alternate to pulse the subtitle hint, 3 applies the blurred cover,
 * and 4 starts a blur capture. ProgressSeekListener posts 0, CoverBitmapCallback posts 3 and
 * FinalImageListener posts 4.
 */
package com.netease.vopen.audio.view;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.animation.LinearInterpolator;

class PlayerHandler extends Handler {

    final AudioPlayerView host;

    PlayerHandler(AudioPlayerView host) {
        this.host = host;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 0:
                host.btnBg.setVisibility(View.GONE);
                host.btnLayout.setVisibility(View.GONE);
                // The action view stays visible only while the blur background is still showing.
                host.setActionViewVisible(host.blurBg.getVisibility() == View.VISIBLE);
                break;
            case 1:
                // Each 1-to-2-to-1 cycle takes 1000 ms (a 600 ms wait, then a 400 ms wait).
                // Starting from a count of 0, the hint pulses six times and is hidden on the
                // seventh message 1.
                if (host.hintBlinkCount >= 6) {
                    host.subtitleHint.setVisibility(View.GONE);
                    return;
                }
                host.hintBlinkCount++;
                host.subtitleHint.
                        animate().alpha(1).scaleX(1).scaleY(1)
                        .setDuration(100).setInterpolator(new LinearInterpolator());
                host.playerHandler.sendEmptyMessageDelayed(2, 600);
                break;
            case 2:
                host.subtitleHint.
                        animate().alpha(0.8f).scaleX(0.9f).scaleY(0.9f)
                        .setDuration(400).setInterpolator(new LinearInterpolator());
                host.playerHandler.sendEmptyMessageDelayed(1, 400);
                break;
            case 3:
                if (host.blurBitmapRef != null) {
                    // The soft reference may have been cleared by the garbage collector or by
                    // onMediaIdChanged; blurBg is then left as it was.
                    Bitmap bitmap = host.blurBitmapRef.get();
                    if (bitmap != null) host.blurBg.setImageBitmap(bitmap);
                }
                break;
            case 4:
                host.captureBlurBackground();
                break;

        }
    }
}
