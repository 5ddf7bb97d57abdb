/*
 * Draws a translucent overlay over the whole view, with rounded-rectangle holes cut at the
 * rectangles in its RectWrapper list, and handles touches on that overlay. Drawing fills an
 * offscreen layer with the background color and erases each hole with a CLEAR-mode paint, so
 * content beneath shows through the holes. On each touch-down the wrappers are scanned in list
 * order for a hit or a consumed flag, and then the outside listener is notified. Callers supply
 * the rectangles through setRectFWrappers and may override the color and corner radius.
 */
package com.netease.vopen.feature.newplan.entrance.mask;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import com.netease.vopen.R;
import com.netease.vopen.core.log.UiLog;
import com.netease.vopen.util.device.DeviceUtil;

import java.util.ArrayList;
import java.util.List;

public class HollowingOutRectView extends View {

    private Paint paint;
    private int bgdColor;
    private int cornerRadius;

    private OnOutsideListener listener;

    private List<HollowingOutRectView.RectWrapper> rectWrappers;

    public HollowingOutRectView(Context context) {
        super(context);

        init();
    }

    public HollowingOutRectView(Context context, AttributeSet attrs) {
        super(context, attrs);

        init();
    }

    public HollowingOutRectView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        init();
    }

    private void init() {
        paint = new Paint();
        paint.setColor(getResources().getColor(R.color.white));
        // CLEAR mode makes each shape drawn with this paint erase pixels instead of painting them,
        // which forms the holes. The white color has no visible effect under CLEAR.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        paint.setFlags(Paint.ANTI_ALIAS_FLAG);
        bgdColor = getResources().getColor(R.color.black_alpha_60);
        cornerRadius = DeviceUtil.dpToPxApp(4);
        // Starts empty, so onDraw draws a plain overlay with no holes until wrappers are supplied.
        rectWrappers = new ArrayList<>();

        setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return handleTouch(v, event);
            }
        });
    }

    private boolean handleTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                float x = event.getX();
                float y = event.getY();
                UiLog.logInfo("HollowingOutRectView", "x = " + x + " y = " + y);
                // The scan stops early in one of two cases. A consumed wrapper ends the handling
                // before the outside listener runs. A hit on a wrapper that has a click listener
                // runs that listener and leaves the loop.
                for (RectWrapper rectWrapper : rectWrappers) {
                    if (rectWrapper.consumed) {
                        return true;
                    }

                    if (rectWrapper.rect.contains(x, y)) {
                        if (rectWrapper.clickListener != null) {
                            rectWrapper.clickListener.onClick(v);
                            break;
                        }
                    }
                }

                if (listener != null) {
                    listener.onOutSide();
                }

                break;
        }
        // Every event is reported as handled, including touches inside the holes, so touches do
        // not pass to views beneath this overlay.
        return true;
    }

    public void setRectFWrappers(List<HollowingOutRectView.RectWrapper>  wrappers) {
        // Keeps the given list itself, not a copy, so later changes to it show up on the next draw
        // and touch.
        this.rectWrappers = wrappers;
    }

    public void setBgdColor(int bgdColor) {
        this.bgdColor = bgdColor;
    }

    public void setCornerRadius(int cornerRadius) {
        this.cornerRadius = cornerRadius;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Drawing into a separate layer confines CLEAR to this overlay's pixels. Restoring the
        // layer composites the holes as transparency instead of wiping what was already drawn
        // behind the view.
        int layId = canvas.saveLayer(0, 0, getWidth(), getHeight(), null,
                Canvas.ALL_SAVE_FLAG);
        canvas.drawColor(bgdColor);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));

        for (HollowingOutRectView.RectWrapper rectWrapper : rectWrappers) {
            canvas.drawRoundRect(rectWrapper.getRect(), cornerRadius, cornerRadius, paint);
        }
        paint.setXfermode(null);
        canvas.restoreToCount(layId);

    }

    public void setListener(OnOutsideListener listener) {
        this.listener = listener;
    }

    public interface OnOutsideListener {
        void onOutSide();
    }

    /**
     * 矩形对
     */
    public static class RectWrapper {
        private int index; //标记
        private RectF rect; //矩形
        private View.OnClickListener clickListener; //点击监听

        private RelativeLayout parentLayout; //矩形所在父布局

        private boolean consumed; //分发是否已被消费

        public HollowingOutRectView.RectWrapper setIndex(int index) {
            this.index = index;
            return this;
        }

        public HollowingOutRectView.RectWrapper setRect(RectF rect) {
            this.rect = rect;
            return this;
        }

        public HollowingOutRectView.RectWrapper setParentLayout(RelativeLayout parentLayout) {
            this.parentLayout = parentLayout;
            return this;
        }

        public int getIndex() {
            return index;
        }

        public boolean isConsumed() {
            return consumed;
        }

        public void setConsumed(boolean consumed) {
            this.consumed = consumed;
        }

        public RectF getRect() {
            return rect;
        }

        public View.OnClickListener getClickListener() {
            return clickListener;
        }

        public RelativeLayout getParentLayout() {
            return parentLayout;
        }
    }
}
