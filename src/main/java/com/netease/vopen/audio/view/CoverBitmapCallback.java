/*
 * Receives a finished blur and keeps it in a SoftReference on the host, so memory pressure may
 * drop it. It then posts message 3 so PlayerHandler applies the bitmap.
 */
package com.netease.vopen.audio.view;

import android.graphics.Bitmap;

import com.netease.vopen.image.AsyncBlur;

import java.lang.ref.SoftReference;

class CoverBitmapCallback implements AsyncBlur.BlurCallback {

    final AudioPlayerView host;

    CoverBitmapCallback(AudioPlayerView host) {
        this.host = host;
    }

    @Override
    public void onBlurred(Bitmap bitmap) {
        host.blurBitmapRef = new SoftReference<>(bitmap);
        host.playerHandler.sendEmptyMessage(3);
    }
}
