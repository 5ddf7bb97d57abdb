/*
 * Full-screen guide image, stretched to fit over a black background, that reports leftward swipes
 * to an optional GuideListener.
 */
package com.netease.vopen.view;

import android.content.Context;
import android.view.MotionEvent;
import android.widget.ImageView;

import com.netease.vopen.R;

public class GuideImageView extends ImageView {

    public static String LAST_VIEW_NAME = "GuideLastView";
    
    private float downX, downY;
    private GuideListener guideListener = null;

    public GuideImageView(Context context) {
        super(context);
        setScaleType(ScaleType.FIT_XY);
        setBackgroundColor(getResources().getColor(R.color.black));
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int what = event.getAction();
        switch (what) {
            case MotionEvent.ACTION_DOWN: {
                downX = event.getX();
                downY = event.getY();
                break;
            }
            case MotionEvent.ACTION_MOVE: {
                float dx = event.getX() - downX;
                // Only horizontal travel beyond 30 from the touch-down point counts. A dx of -40
                // reports a left swipe and still passes the event to ImageView, a dx of +40
                // returns false without it, and smaller moves fall through. Because downX is only
                // reset on ACTION_DOWN, each further move event in the same left swipe fires
                // onSwipeLeft again.
                if (Math.abs(dx) > 30) {
                    if (dx < 0) {
                        if(guideListener != null) {
                            guideListener.onSwipeLeft();
                        }
                    } else {
                        return false;
                    }
                }
                break;
            }
        }
        return super.onTouchEvent(event);
    }

    public void setGuideListener(GuideListener guideListener) {
        this.guideListener = guideListener;
    }

    public interface GuideListener{
        public void onSwipeLeft();
    }
}
