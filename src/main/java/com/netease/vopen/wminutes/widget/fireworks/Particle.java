/*
 * A sprite that draws one bitmap at a position computed from elapsed time, its start position and
 * its velocity.
 */
package com.netease.vopen.wminutes.widget.fireworks;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

public class Particle extends Sprite {
    public float velocityX = 0;
    public float velocityY = 0;
    public float startX = 0;
    public float startY = 0;
    public long startTime = -1;
    public Bitmap bitmap;

    public Particle(BaseSceneView baseSceneView, Bitmap bitmap) {
        super(baseSceneView);
        this.bitmap = bitmap;
    }

    @Override
    protected void draw(Canvas canvas, Paint paint, long ntime) {
        if (bitmap != null) {
            updatePosition(ntime);
            if (bitmap != null && !bitmap.isRecycled()) {
                canvas.drawBitmap(bitmap, x, y, paint);
            }
        }
    }

    public void updatePosition(long ntime) {
        // The first call only records the start time, so the particle is drawn at its start
        // position. After that, time is milliseconds divided by 60: after 600 ms, t = 10, and with
        // velocityY 2, y = startY + 20 + 20 = startY + 40.
        if (startTime < 0) {
            startTime = ntime;
        } else {
            // Projectile Motion
            float time = (ntime - startTime) / 60f;
            x = startX + velocityX * time;
            y = startY + 0.2f * time * time + velocityY * time;
        }
    }
}
