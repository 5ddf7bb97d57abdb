/*
 * Falling sprite whose position is a function of the time since its first draw. On the first
 * update it only records the start time, so that frame shows the position set by the scene. After
 * that, x moves linearly with velocityX, and y adds velocityY plus a constant downward
 * acceleration.
 */
package com.netease.vopen.feature.newplan.wminutes.widget.fireworks;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

public class FireParticle extends Particle {

    public Bitmap bitmap;

    public float velocityX;
    public float velocityY;
    public float originX;
    public float originY;
    /**
     * -1 means the clock has not started yet; the scene sets it back to -1 to restart the motion.
     */
    public long startTime = -1;

    public FireParticle(XSceneView view, Bitmap bitmap) {
        super(view);
        this.bitmap = bitmap;
    }

    @Override
    protected void draw(Canvas canvas, Paint paint, long time) {

        if (bitmap == null) {
            return;
        }

        update(time);

        // Draws the bitmap with its top-left corner at (x, y); a recycled bitmap is skipped
        // without error.
        if (bitmap != null && !bitmap.isRecycled()) {
            canvas.drawBitmap(bitmap, x, y, paint);
        }
    }

    public void update(long time) {
        if (startTime < 0) {
            startTime = time;
            return;
        }

        // Elapsed milliseconds divided by 60, so 600 ms gives cost 10.
        float cost = (time - startTime) / 60f;
        x = originX + velocityX * cost;
        // With cost 10, y = originY + 20 + 10 * velocityY; since screen y grows downward, the
        // squared term makes the particle fall faster over time.
        y = originY + 0.2f * cost * cost + velocityY * cost;
    }

}
