/*
 * Base for scene sprites: it holds a position and the owning scene, and its draw does nothing
 * unless a subclass overrides it.
 */
package com.netease.vopen.feature.newplan.wminutes.widget.fireworks;

import android.graphics.Canvas;
import android.graphics.Paint;

public class Particle {

    public float x;
    public float y;

    protected XSceneView scene;

    public Particle(XSceneView scene) {
        this.scene = scene;
    }

    protected void draw(Canvas canvas, Paint paint, long time) {

    }
}
