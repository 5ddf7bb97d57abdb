/*
 * Animates falling bitmap particles in an endless loop. The constructors decode 18 images, and the
 * first draw creates 42 particles that cycle through them. Each later frame moves and draws every
 * particle and sends any that has dropped more than 50 pixels below the view back above its top.
 * It then calls invalidate so another frame follows.
 */
package com.netease.vopen.wminutes.widget.fireworks;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;

import com.netease.vopen.R;

import java.util.ArrayList;

public class FireSceneView extends BaseSceneView {
    ArrayList<Bitmap> bitmaps = new ArrayList();
    ArrayList<Particle> particles = new ArrayList();

    public FireSceneView(Context context) {
        super(context);
        loadBitmaps();
    }

    public FireSceneView(Context context, AttributeSet attrs) {
        super(context, attrs);
        loadBitmaps();
    }

    public FireSceneView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        loadBitmaps();
    }

    @Override
    protected void drawScene(Canvas canvas, Paint paint, long ntime) {
        // Creation waits for the first draw because resetParticle places particles using the
        // measured width, which is zero until the view has been measured.
        if (particles.size() == 0) {
            createParticles();
        }

        // draw particles
        int count = particles.size();
        for (int i = 0; i < count; i++) {
            Particle p = particles.get(i);
            p.draw(canvas, paint, ntime);

            // reset particle whenever particle isn't drawn in canvas
            if (p.y > getHeight() + 50) {
                resetParticle(p);
            }
        }

        // Requesting a redraw on every frame keeps the animation running for as long as the view
        // is drawn.
        invalidate();
    }

    private void loadBitmaps() {
        bitmaps.add(BitmapFactory.decodeResource(this.getResources(), R.drawable.wminutes_particle1));
        bitmaps.add(BitmapFactory.decodeResource(this.getResources(), R.drawable.wminutes_particle2));
        bitmaps.add(BitmapFactory.decodeResource(this.getResources(), R.drawable.wminutes_particle3));
        bitmaps.add(BitmapFactory.decodeResource(this.getResources(), R.drawable.wminutes_particle4));
        bitmaps.add(BitmapFactory.decodeResource(this.getResources(), R.drawable.wminutes_particle5));
        bitmaps.add(BitmapFactory.decodeResource(this.getResources(), R.drawable.wminutes_particle6));
        bitmaps.add(BitmapFactory.decodeResource(this.getResources(), R.drawable.wminutes_particle7));
        bitmaps.add(BitmapFactory.decodeResource(this.getResources(), R.drawable.wminutes_particle8));
        bitmaps.add(BitmapFactory.decodeResource(this.getResources(), R.drawable.wminutes_particle9));
        bitmaps.add(BitmapFactory.decodeResource(this.getResources(), R.drawable.wminutes_particle10));
        bitmaps.add(BitmapFactory.decodeResource(this.getResources(), R.drawable.wminutes_particle11));
        bitmaps.add(BitmapFactory.decodeResource(this.getResources(), R.drawable.wminutes_particle12));
        bitmaps.add(BitmapFactory.decodeResource(this.getResources(), R.drawable.wminutes_particle13));
        bitmaps.add(BitmapFactory.decodeResource(this.getResources(), R.drawable.wminutes_particle14));
        bitmaps.add(BitmapFactory.decodeResource(this.getResources(), R.drawable.wminutes_particle15));
        bitmaps.add(BitmapFactory.decodeResource(this.getResources(), R.drawable.wminutes_particle16));
        bitmaps.add(BitmapFactory.decodeResource(this.getResources(), R.drawable.wminutes_particle17));
        bitmaps.add(BitmapFactory.decodeResource(this.getResources(), R.drawable.wminutes_particle18));
    }

    private void createParticles() {
        int count = 42;
        for (int i = 0; i < count; i++) {
            // The modulus is the size, so 18 bitmaps give indices 0 to 17. For example, i =
            // 18 uses index 0 again.
            int ibitmap = i % bitmaps.size();
            // The decoded bitmaps are shared, so several particles can draw the same image.
            Particle p = new Particle(this, bitmaps.get(ibitmap));
            resetParticle(p);
            particles.add(p);
        }
    }

    /**
     * x is random across the width, and y lies between one view width above the top and the top
     * edge. Horizontal speed falls between -10 and 10, and vertical speed between 0 and 5.
     */
    private void resetParticle(Particle p) {
        if (p != null) {
            p.x = (float) (Math.random() * this.getMeasuredWidth());
            p.y = (float) (-this.getMeasuredWidth() * Math.random());
            p.startX = p.x;
            p.startY = p.y;
            p.velocityX = (float) (Math.random() * 20 - 10);
            p.velocityY = (float) Math.random() * 5;
            // A negative start time makes the next updatePosition record that frame's time as the
            // new start, so the fall restarts from the new position.
            p.startTime = -1;
        }
    }
}
