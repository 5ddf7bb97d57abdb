/*
 * Draws a continuous shower of falling bitmap particles. The constructors decode 18 particle
 * bitmaps. The first drawScene creates 42 particles, each placed at a random spot above the view
 * with a random drift. Each frame draws every particle at the time given by XSceneView and sends
 * back to the top any particle that has fallen more than 50 pixels below the bottom. It then calls
 * invalidate, so frames keep coming while the view is shown.
 */
package com.netease.vopen.feature.newplan.wminutes.widget.fireworks;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;

import com.netease.vopen.R;

import java.util.ArrayList;

/**
 * 庆祝界面
 */
public class FireSceneView extends XSceneView {

    /**
     * Decoded once in the constructors and shared by the particles, so several particles draw the
     * same Bitmap instance.
     */
    ArrayList<Bitmap> particleBitmaps = new ArrayList<>();
    ArrayList<FireParticle> particles = new ArrayList<>();

    @SuppressWarnings("unused")
    public FireSceneView(Context context, AttributeSet attrs) {
        super(context, attrs);
        loadBitmaps();
    }

    @SuppressWarnings("unused")
    public FireSceneView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        loadBitmaps();
    }

    @Override
    protected void drawScene(Canvas canvas, Paint paint, long time) {

        // Particles are created on the first draw, not in the constructor, so that
        // getMeasuredWidth already gives the laid-out width used for their positions.
        if (particles.size() == 0) {
            createParticles();
        }

        FireParticle particle;
        for (int idx = 0; idx < particles.size(); idx++) {
            particle = particles.get(idx);
            particle.draw(canvas, paint, time);

            // The 50-pixel allowance lets a particle leave the view fully before it is reset; the
            // reset also clears its start time, so its fall restarts on the next frame.
            if (particle.y > getHeight() + 50) {
                resetParticle(particle);
            }
        }

        // Asking for a redraw on every frame keeps the animation running with no separate timer.
        invalidate();
    }

    private void loadBitmaps() {
        // The list order sets which bitmap each particle gets through the modulo in
        // createParticles.
        particleBitmaps.add(BitmapFactory.decodeResource(getResources(), R.drawable.wminutes_particle1));
        particleBitmaps.add(BitmapFactory.decodeResource(getResources(), R.drawable.wminutes_particle2));
        particleBitmaps.add(BitmapFactory.decodeResource(getResources(), R.drawable.wminutes_particle3));
        particleBitmaps.add(BitmapFactory.decodeResource(getResources(), R.drawable.wminutes_particle4));
        particleBitmaps.add(BitmapFactory.decodeResource(getResources(), R.drawable.wminutes_particle5));
        particleBitmaps.add(BitmapFactory.decodeResource(getResources(), R.drawable.wminutes_particle6));
        particleBitmaps.add(BitmapFactory.decodeResource(getResources(), R.drawable.wminutes_particle7));
        particleBitmaps.add(BitmapFactory.decodeResource(getResources(), R.drawable.wminutes_particle8));
        particleBitmaps.add(BitmapFactory.decodeResource(getResources(), R.drawable.wminutes_particle9));
        particleBitmaps.add(BitmapFactory.decodeResource(getResources(), R.drawable.wminutes_particle10));
        particleBitmaps.add(BitmapFactory.decodeResource(getResources(), R.drawable.wminutes_particle11));
        particleBitmaps.add(BitmapFactory.decodeResource(getResources(), R.drawable.wminutes_particle12));
        particleBitmaps.add(BitmapFactory.decodeResource(getResources(), R.drawable.wminutes_particle13));
        particleBitmaps.add(BitmapFactory.decodeResource(getResources(), R.drawable.wminutes_particle14));
        particleBitmaps.add(BitmapFactory.decodeResource(getResources(), R.drawable.wminutes_particle15));
        particleBitmaps.add(BitmapFactory.decodeResource(getResources(), R.drawable.wminutes_particle16));
        particleBitmaps.add(BitmapFactory.decodeResource(getResources(), R.drawable.wminutes_particle17));
        particleBitmaps.add(BitmapFactory.decodeResource(getResources(), R.drawable.wminutes_particle18));
    }

    private void createParticles() {

        // 42 particles over 18 bitmaps means bitmaps 0 to 5 are used three times and the rest
        // twice.
        int particleCount = 19 + 23;

        FireParticle particle;

        for (int idx = 0; idx < particleCount; idx++) {
            // idx % size cycles through indices 0 to 17 of the 18 loaded bitmaps.
            particle = new FireParticle(this, particleBitmaps.get(idx % particleBitmaps.size()));
            resetParticle(particle);
            particles.add(particle);
        }
    }

    private void resetParticle(FireParticle particle) {
        if (particle == null) {
            return;
        }
        // x lies in [0, width) and y in (-width, 0], so particles start above the view at
        // staggered heights and enter at different times.
        particle.x = (float) (Math.random() * getMeasuredWidth());
        particle.y = (float) (-getMeasuredWidth() * Math.random());
        particle.originX = particle.x;
        particle.originY = particle.y;
        // Horizontal drift lies in [-10, 10) and the starting downward speed in [0, 5), both in
        // pixels per 60 ms.
        particle.velocityX = (float) (Math.random() * 20 - 10);
        particle.velocityY = (float) Math.random() * 5;
        // Restarts the particle's clock so its next update records a new start time and does not
        // jump ahead.
        particle.startTime = -1;
    }


}
