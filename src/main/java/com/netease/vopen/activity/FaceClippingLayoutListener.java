/*
 * Runs once, after the clipping image view is laid out, and moves the image to a better position
 * in the view. It maps the bitmap's bounds through the activity's savedMatrix. On each enabled
 * axis, it centers the image if the image is smaller than the view, or closes any gap at an edge
 * if the image is larger. The translation is added to savedMatrix and applied to the view.
 */
package com.netease.vopen.activity;

import android.graphics.RectF;
import android.view.ViewTreeObserver;

class FaceClippingLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
  
  final FaceClippingActivity activity;
  final boolean fitVertical;
  final boolean fitHorizontal;
  
  FaceClippingLayoutListener(FaceClippingActivity activity, boolean fitVertical, boolean fitHorizontal) {
    this.activity = activity;
    this.fitVertical = fitVertical;
    this.fitHorizontal = fitHorizontal;
  }
  
  @Override
  public void onGlobalLayout() {
    //0.移除图片布局变化的监听
    activity.imageView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
    // With no bitmap there are no bounds to map, so the matrix is left unchanged.
    if (activity.sourceBitmap == null) {
      return;
    }

    // Mapping the bitmap's full rectangle through savedMatrix gives its current on-screen bounds,
    // with any scale already applied.
    RectF rect = new RectF(0, 0, activity.sourceBitmap.getWidth(), activity.sourceBitmap.getHeight());
    activity.savedMatrix.mapRect(rect);

    float height = rect.height();
    float width = rect.width();

    float deltaX = 0, deltaY = 0;
    if (fitVertical) {//1、图片适配到垂直的中心位置
      int screenHeight = activity.imageView.getHeight();
      if (height < screenHeight) {
        // Example: view height 1000, image height 600, top 100 gives deltaY = (1000 - 600) / 2 -
        // 100 = 100, so the top moves to 200 and the image is centered.
        deltaY = (screenHeight - height) / 2 - rect.top;
      } else if (rect.top > 0) {
        // A taller image with a gap above is moved up until its top is flush; the next branch
        // closes a gap below instead.
        deltaY = -rect.top;
      } else if (rect.bottom < screenHeight) {
        deltaY = screenHeight - rect.bottom;
      }
    }

    if (fitHorizontal) {//2、图片适配到水平的居中位置
      // The width comes from the display metrics, while the height came from the image view
      // itself.
      int screenWidth = activity.displayMetrics.widthPixels;
      if (width < screenWidth) {
        deltaX = (screenWidth - width) / 2 - rect.left;
      } else if (rect.left > 0) {
        deltaX = -rect.left;
      } else if (rect.right < screenWidth) {
        deltaX = screenWidth - rect.right;
      }
    }
    activity.savedMatrix.postTranslate(deltaX, deltaY);
    activity.imageView.setImageMatrix(activity.savedMatrix);
  }
}
