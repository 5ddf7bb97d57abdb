/*
 * A LinearLayout that clips its children to a rounded rectangle, whose four corner radii come from
 * XML attributes or from setRadii. dispatchDraw builds the clip path from the current size and
 * radii on each draw, so the radii only need to be set before the next draw. The start and end
 * colours are only stored and returned here.
 */
package com.netease.mint.platform.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.netease.mint.platform.R;

public class LinearGradientView extends LinearLayout {
    private int startColor;
    private int endColor;
    Paint paint = new Paint();
    /**
     * Holds x/y radius pairs in Path.addRoundRect order: top-left, top-right, bottom-right,
     * bottom-left. All zeros give square corners.
     */
    float[] radii = new float[]{0, 0, 0, 0, 0, 0, 0, 0};

    public LinearGradientView(Context context) {
        super(context);
        initView();
        applyAttributes(context, null);
    }

    public LinearGradientView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
        applyAttributes(context, attrs);
    }

    public LinearGradientView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
        applyAttributes(context, attrs);
    }

    private void applyAttributes(Context context, AttributeSet attrs){
        if(attrs != null){
            // A missing corner attribute reads as 0, so radius_left_top of 8dp on its own rounds
            // only the top-left corner.
            TypedArray ta = context.obtainStyledAttributes(attrs, R.Styleable.LinearGradientView);
            float topLeftRadius = ta.getDimension(R.Styleable.LinearGradientView_radius_left_top, 0);
            float topRightRadius = ta.getDimension(R.Styleable.LinearGradientView_radius_right_top, 0);
            float bottomLeftRadius = ta.getDimension(R.Styleable.LinearGradientView_radius_left_bottom, 0);
            float bottomRightRadius = ta.getDimension(R.Styleable.LinearGradientView_radius_right_bottom, 0);
            setRadii(topLeftRadius, topRightRadius, bottomLeftRadius, bottomRightRadius);
            ta.recycle();
        }
    }

    private void initView() {
        // Lets the layout run its own draw pass, which ViewGroups skip by default.
        setWillNotDraw(false);

    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        canvas.save();
        Path path = new Path();
        path.addRoundRect(new RectF(0,0,getWidth(), getHeight()), radii, Path.Direction.CW);
        // Only the children drawn by super.dispatchDraw are clipped; the background is drawn
        // before this method and keeps square corners.
        canvas.clipPath(path);
        super.dispatchDraw(canvas);
        canvas.restore();
    }

    /**
     * The parameters list bottom-left before bottom-right, but the array stores bottom-right first
     * to match the path's clockwise order. No invalidate is issued, so a change shows at the next
     * redraw.
     */
    public void setRadii(float topLeftRadius, float topRightRadius, float bottomLeftRadius,  float bottomRightRadius){
        radii[0] = topLeftRadius;
        radii[1] = topLeftRadius;
        radii[2] = topRightRadius;
        radii[3] = topRightRadius;
        radii[4] = bottomRightRadius;
        radii[5] = bottomRightRadius;
        radii[6] = bottomLeftRadius;
        radii[7] = bottomLeftRadius;
    }

    public int getStartColor() {
        return startColor;
    }

    public void setStartColor(int startColor) {
        this.startColor = startColor;
    }

    public int getEndColor() {
        return endColor;
    }

    public void setEndColor(int endColor) {
        this.endColor = endColor;
    }
}
