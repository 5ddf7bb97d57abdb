/*
 * A drawable object holding a position and its scene view; draw does nothing until a subclass
 * overrides it.
 */
package com.netease.vopen.wminutes.widget.fireworks;

import android.graphics.Canvas;
import android.graphics.Paint;

public class Sprite {
    public float x;
    public float y;
    protected BaseSceneView scene;

    public Sprite(BaseSceneView scene) {
        super();
        this.scene = scene;
    }

    protected void draw(Canvas canvas, Paint paint, long ntime) {
    }
}
