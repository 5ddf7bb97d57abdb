/*
 * Handles drag and pinch gestures on the clipping image by changing the activity's shared matrices
 * and touch fields. The first finger saves the current matrix and the down point and selects drag
 * mode; a second finger selects pinch mode if the two fingers are more than 10 px apart. Each move
 * rebuilds savedMatrix from the matrix saved at gesture start. Lifting a finger ends the mode and
 * may scale the image back up to a lower limit. After every event the matrix is applied to the
 * view.
 */
package com.netease.vopen.activity;

import android.graphics.PointF;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

class FaceClippingTouchListener implements View.OnTouchListener {
  
  final FaceClippingActivity activity;
  
  FaceClippingTouchListener(FaceClippingActivity activity) {
    this.activity = activity;
  }

  @Override
  public boolean onTouch(View v, MotionEvent event) {
    ImageView view = (ImageView) v;
    // Masking off the pointer index lets ACTION_POINTER_DOWN and ACTION_POINTER_UP match whichever
    // finger caused them.
    switch (event.getAction() & MotionEvent.ACTION_MASK) {
      case MotionEvent.ACTION_DOWN://单点触控一旦落下
        //1、把之前图片的位置进行记录
        activity.baseMatrix.set(activity.savedMatrix);
        //2、记录下按下点的位置
        activity.downPoint.set(event.getX(), event.getY());
        //3、记录为拖拽模式
        activity.touchMode = 1;
        break;
      // minScale holds the starting distance between the two fingers, and the move branch divides
      // by it; the 10 px test keeps that divisor well above zero. Fingers closer than that leave
      // the current mode unchanged.
      case MotionEvent.ACTION_POINTER_DOWN://副点落下
        //2、计算两个手指间的距离
        activity.minScale = spacing(event);
        //3、边界控制
        if (activity.minScale > 10f) {
          //4、计算两个手指间的中心点并做记录
          //4.1、记录当前矩阵
          activity.baseMatrix.set(activity.savedMatrix);
          //4.2、记录
          midPoint(activity.startPoint, event);
          //5、记录为伸缩模式
          activity.touchMode = 2;
        }
        break;
      case MotionEvent.ACTION_UP://最后一个点抬起
      // Lifting any finger ends the gesture, so after a pinch the remaining finger does not drag
      // until a new ACTION_DOWN.
      case MotionEvent.ACTION_POINTER_UP://副点抬起
        //1、设置为none模式
        activity.touchMode = 0;
        //2、边界控制
        if (activity.isReady) {
          // startX holds the last pinch ratio, and both tracked values are multiplied by it.
          // Example: startY 1.0 after a 0.5 pinch becomes 0.5; with startRotation 0.8, the matrix
          // is scaled by 0.8 / 0.5 = 1.6 about the pinch midpoint, and startY is set to 0.8.
          activity.startY = activity.startY * activity.startX;
          activity.startDistance = activity.startDistance * activity.startX;
          // If either value falls below its limit, both axes are rescaled so that each value lands
          // on its limit, which is why both are overwritten afterwards.
          if (activity.startY < activity.startRotation || activity.startDistance < activity.lastRotation) {
            activity.savedMatrix.postScale(activity.startRotation / activity.startY, activity.lastRotation / activity.startDistance, activity.startPoint.x, activity.startPoint.y);
            activity.startY = activity.startRotation;
            activity.startDistance = activity.lastRotation;
          }
        }
        //3、把结束都初始化
        activity.isReady = false;
        break;
      case MotionEvent.ACTION_MOVE://滑动
        if (activity.touchMode == 1) {//拖拽模式
          // Resetting to baseMatrix before translating makes the offset measured from the down
          // point, instead of adding up over move events.
          activity.savedMatrix.set(activity.baseMatrix);
          //1、由拖拽位置到现在的位置的差
          //2、我们只需要做矩阵的变换
          activity.savedMatrix.postTranslate(event.getX() - activity.downPoint.x, event.getY() - activity.downPoint.y);
        } else if (activity.touchMode == 2) {//伸缩模式
          //1、结束的时候两个手指间的距离和触摸模式是伸缩，才执行变换
          float newDist = spacing(event);
          // This is the same 10 px floor as at pointer down; a smaller spread skips the update for
          // this event.
          if (newDist > 10f) {
            //2、缩放的边界控制标记为：true
            activity.isReady = true;
            // Ratio of the current spread to the starting spread: fingers that began 200 px apart
            // and are now 300 px apart give 1.5.
            activity.startX = newDist / activity.minScale;
            // While lastScale is still -1, the scaled height is stored in it and break leaves the
            // switch, so the new matrix is still applied below.
            if (activity.lastScale == -1) {
              //3、我们要进行变换的时候，只要做矩阵的变换，最后让iv显示新的变换后的矩阵位置的图片.
              //3.1、往后做的矩阵变换，都是相对当前滑动之前的矩阵位置做的
              activity.savedMatrix.set(activity.baseMatrix);
              //3.2、进行伸缩操作，主要进行2点处理：1.实时变换的伸缩比例;2.变换的中心点（必须是两个手指的中心点，否则拖拽就不能跟随手指进行处理）
              activity.savedMatrix.postScale(activity.startX, activity.startX, activity.startPoint.x, activity.startPoint.y);

              activity.lastScale = activity.getScaledHeight(activity.savedMatrix, activity.imageView);
              break;
            }
            double imgWH = (double) activity.imageView.getHeight() / activity.lastScale;
            double tmpScale = activity.pointerCount / imgWH;

            // Later moves also rebuild from baseMatrix and scale by the full ratio about the
            // midpoint saved at pointer down, so the zoom follows the finger spread without drift.
            activity.savedMatrix.set(activity.baseMatrix);
            activity.savedMatrix.postScale(activity.startX, activity.startX, activity.startPoint.x, activity.startPoint.y);
          }
        }
        break;
    }
    // This runs for every action, including ones that changed nothing.
    view.setImageMatrix(activity.savedMatrix);

    // Returning true consumes ACTION_DOWN, which is what keeps the move and up events coming to
    // this listener.
    return true;
  }

  //计算两个手指间的距离
  private float spacing(MotionEvent event) {
    //取第1个手指和第2个手指的结束点的坐标,设置第3、4个手指不参与比例缩放
    float x = event.getX(0) - event.getX(1);
    // Only pointers 0 and 1 are read, so callers need at least two fingers down; pointer down and
    // the pinch branch of move both meet this.
    float y = event.getY(0) - event.getY(1);
    return (float) Math.sqrt(x * x + y * y);
  }

  //4、计算两个手指间的中心点
  private void midPoint(PointF point, MotionEvent event) {
    //中心点坐标（x,y）中点x坐标=（第一个点x坐标+第二个点x坐标）/2，中点y坐标=（第一个点y坐标+第二个点y坐标）/2
    float x = event.getX(0) + event.getX(1);
    float y = event.getY(0) + event.getY(1);
    // Example: fingers at (100, 200) and (300, 400) give (200, 300), which becomes the scale
    // pivot.
    point.set(x / 2, y / 2);
  }
}
