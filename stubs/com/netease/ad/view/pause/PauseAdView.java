// Stand-in for the older ad SDK's pause ad (com.netease.ad.view.pause, in no version): the picture shown while a video is paused.
package com.netease.ad.view.pause;

import android.graphics.Bitmap;

public class PauseAdView {
    public Bitmap bitmap;

    public void release() {
        bitmap = null;
    }
}
