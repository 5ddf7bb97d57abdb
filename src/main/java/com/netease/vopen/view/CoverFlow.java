/*
 * A Gallery that gives each child a 3D camera transform based on how far the child's center lies
 * from the gallery's center, shifting side items and pushing them back. Static transformations are
 * enabled in every constructor so getChildStaticTransformation is consulted while drawing. Above
 * API level 15, drawChild also attaches a CoverFlowAnimation to each child, which reapplies the
 * same transform through the animation path. A fling moves one item through a D-pad key event
 * instead of Gallery's own fling scroll.
 */
package com.netease.vopen.view;

import android.content.Context;
import android.graphics.Camera;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.os.Build;
import android.util.AttributeSet;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.Gallery;

public class CoverFlow extends Gallery {
  private Camera mCamera = new Camera();

  public CoverFlow(Context context) {
    super(context);
    this.setStaticTransformationsEnabled(true);
    Log.e("sequence", "CoverFlow2");
  }

  public CoverFlow(Context context, AttributeSet attrs) {
    super(context, attrs);
    this.setStaticTransformationsEnabled(true);
  }

  public CoverFlow(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
    this.setStaticTransformationsEnabled(true);
  }

  @Override
  protected boolean getChildStaticTransformation(View child, Transformation t) {
    t.clear();
    t.setTransformationType(Transformation.TYPE_MATRIX);
    applyCameraTransform(child, t, this.getCenterOffset(child));
    return true;
  }

  protected int getCenterOfCoverflow() {
    // The shift binds after the subtractions, so this is half the inner width plus the left
    // padding. Example: width 1000, paddings 20 and 40 give (940 >> 1) + 20 = 490.
    return (getWidth() - getPaddingLeft() - getPaddingRight() >> 1) + getPaddingLeft();
  }

  protected int getViewCenter(View v) {
    return v.getLeft() + (v.getWidth() >> 1);
  }

  /**
   * Get the float which is positive if the view has been scrolled towards the
   * right and negative if towards the left, this related the view to the
   * coverflow's center.
   */
  protected float getCenterOffset(View child) {
    int centre = this.getCenterOfCoverflow();
    int childCentre = this.getViewCenter(child);
    // The distance from the center is divided by the center's x position and clamped to -1..1.
    // Example: center 490, child center 735 gives 245 / 490 = 0.5.
    return Math.max(Math.min((childCentre - centre) / (centre * 1.0f), 1), -1);
  }

  /**
   * alpha is the clamped offset from getCenterOffset: the child shifts by -50 times alpha in x and
   * moves back by 200 times its absolute value in z. Example: alpha 0.5 gives x -25 and z 100; the
   * pre and post translations make the camera matrix act about the child's center instead of its
   * top-left corner.
   */
  void applyCameraTransform(View child, Transformation transform, float alpha) {
    Camera camera = new Camera();
    camera.save();
    Matrix matrix = transform.getMatrix();

    int absz = 200;
    int ah = child.getMeasuredHeight() >> 1;
    int aw = child.getMeasuredWidth() >> 1;

    camera.translate(-alpha * 50, 0, Math.abs(alpha) * absz);
    camera.getMatrix(matrix);

    matrix.preTranslate(-aw, -ah);
    matrix.postTranslate(aw, ah);
    camera.restore();
  }

  @Override
  protected void onSizeChanged(int w, int h, int oldw, int oldh) {
    super.onSizeChanged(w, h, oldw, oldh);
    Log.e("sequence", "onSizeChanged");
  }


  @Override
  public boolean onFling(MotionEvent event1, MotionEvent event2, float velocityX, float velocityY) {

    // A fling toward the right sends DPAD_LEFT, stepping one item back; the velocity is ignored,
    // and returning true consumes the fling.
    this.onKeyDown(this.isFlingRight(event1, event2) ? KeyEvent.KEYCODE_DPAD_LEFT : KeyEvent.KEYCODE_DPAD_RIGHT, null);
    return true;
  }

  private boolean isFlingRight(MotionEvent event1, MotionEvent event2) {
    return event2.getX() > event1.getX();
  }

  /**
   * On each animation frame the static transform is recomputed into the animation's
   * Transformation, so it follows the child's current position.
   */
  final class CoverFlowAnimation extends Animation {
    View target;

    CoverFlowAnimation(View target) {
      this.target = target;
    }

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation t) {
      super.applyTransformation(interpolatedTime, t);
      getChildStaticTransformation(target, t);
    }
  }

  @Override
  protected boolean drawChild(Canvas canvas, View child, long drawingTime) {

    // Attached only when the child has no animation yet, so each child gets it once and an
    // existing animation is not replaced.
    if (Build.VERSION.SDK_INT > Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1 && child.getAnimation() == null) {
      child.setAnimation(new CoverFlowAnimation(child));
    }

    return super.drawChild(canvas, child, drawingTime);

  }
}
