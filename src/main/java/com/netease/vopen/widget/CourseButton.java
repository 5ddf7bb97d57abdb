/*
 * A button that paints a filled progress bar over its usual content. The percentage comes from a
 * custom XML attribute or from setPercent, init converts the fixed bar bounds to pixels, and
 * onDraw fills part of those bounds.
 */
package com.netease.vopen.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.Button;

import com.netease.vopen.R;

public class CourseButton extends Button {
    private String namespace = "http://www.163.com/netease";
    private int resourceId = 0;
    private Bitmap bitmap = null;

    private int percent = 0;
    final Rect mPercentRect = new Rect();

    public CourseButton(Context context) {
        super(context);
        init();
    }

    public CourseButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setClickable(true);

        // Both values are read from the custom namespace above; a missing percent defaults to 0,
        // which draws no bar.
        resourceId = attrs.getAttributeResourceValue(namespace, "icon", R.drawable.icon);
        percent = attrs.getAttributeIntValue(namespace, "percent", 0);
        init();
    }

    public void setPercent(int p) {
        percent = p;
        invalidate();
    }

    // Progress bar bounds, given in dp and scaled to pixels
    private void init() {
        // With a density of 2 the bar becomes (12, 76) to (192, 80), 180 px wide and 4 px tall.
        float density = getResources().getDisplayMetrics().density;
        mPercentRect.left = (int) (6*density);
        mPercentRect.top = (int) (38*density);
        mPercentRect.right = (int) (96*density);
        mPercentRect.bottom = (int) (40*density);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The bar is painted after the button's own drawing so it sits on top.
        super.onDraw(canvas);

        if (percent > 0) {
            // A copy is used so mPercentRect keeps the full bar width for later draws.
            Rect rect = new Rect(mPercentRect);
            // With a 180 px width and percent 25, 180 × 0.25 = 45, so the right edge is 12 + 45 =
            // 57.
            rect.right = rect.left + (int)(rect.width()*(percent*1.f/100));
            Paint paint = new Paint();
            paint.setColor(0xFF285E2A);
            paint.setStyle(Paint.Style.FILL);
            canvas.drawRect(rect, paint);
        }
    }

    public void setIcon(Bitmap bitmap) {
        this.bitmap = bitmap;
        invalidate();
    }

    public void setIcon(int resid) {
        bitmap = BitmapFactory.decodeResource(getResources(), resid);
        invalidate();
    }
}
