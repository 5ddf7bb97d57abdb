/*
 * Draws a blurred rounded-rectangle shadow behind a LinearLayout's children. The constructor reads
 * a color, a blur radius, a corner radius and four edge offsets from XML, then configures the
 * shadow paint once. onDraw paints the shadow rectangle, inset by padding plus the offsets, before
 * the children are drawn, unless disableShadow has been called. Because the paint is configured
 * only at construction, later changes to these fields would not reach it.
 */
package com.netease.vopen.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.netease.vopen.ResourceIds;

public class ShadowLinearLayout extends LinearLayout {


    /**
     * Default shadow color is black with alpha 90 of 255, used when the XML does not set one.
     */
    private int shadowColor = Color.argb(90, 0, 0, 0);
    private float shadowRadius = 10.0f;

    private float cornerRadius = 0.0f;
    private float offsetLeft = 10.0f;
    private float offsetTop = 10.0f;
    private float offsetRight = 10.0f;
    private float offsetBottom = 10.0f;

    private Paint shadowPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private boolean shadowDisabled = false;

    public ShadowLinearLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ShadowLinearLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        readAttributes(context, attrs);

        applyShadowStyle();
    }

    /**
     * Attributes are read by styleable index. Each offset falls back to the shadow radius already
     * resolved from index 0, not to its own field initializer, so an unset offset equals the blur
     * width.
     */
    private void readAttributes(Context context, AttributeSet attrs) {

        TypedArray typedArray = context.obtainStyledAttributes(attrs,
                ResourceIds.StyleableAttrs.ShadowLayout);
        if (typedArray != null) {
            shadowColor = typedArray.getColor(2, shadowColor);
            shadowRadius = typedArray.getDimension(0, shadowRadius);
            cornerRadius = typedArray.getDimension(4, cornerRadius);
            offsetLeft = typedArray.getDimension(3, shadowRadius);
            offsetTop = typedArray.getDimension(6, shadowRadius);
            offsetRight = typedArray.getDimension(5, shadowRadius);
            offsetBottom = typedArray.getDimension(1, shadowRadius);

            // recycle returns the TypedArray to the framework, so it must not be read after this
            // line.
            typedArray.recycle();
        }
    }

    private void applyShadowStyle() {

        // A layout without a background skips onDraw unless drawing is turned on.
        setWillNotDraw(false);
        // NOTE : this will disable hardware acceleration for this view.
        setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        shadowPaint.setAntiAlias(true);
        shadowPaint.setColor(shadowColor);
        // An OUTER blur paints only the fuzzy band outside the shape's edge, so the rounded
        // rectangle's interior stays transparent behind the children.
        shadowPaint.setMaskFilter(new BlurMaskFilter(shadowRadius, BlurMaskFilter.Blur.OUTER));
    }


    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
    }

    @Override
    protected void onDraw(Canvas canvas) {

        // disableShadow only sets the flag and does not invalidate, so the shadow disappears at
        // the next redraw.
        if (!shadowDisabled) {
            RectF rectF = getRectF();
            canvas.drawRoundRect(rectF, cornerRadius,
                    cornerRadius, shadowPaint);
        }

        super.onDraw(canvas);

    }

    /**
     * Dynamically disable the shadow
     */
    public void disableShadow() {
        shadowDisabled = true;
    }

    /**
     * Gets the bounding rectangle inside the
     * shadow (between offset parameters).
     *
     * @return RectF object representing the bounding
     * rectangle.
     */
    private RectF getRectF() {

        // For a 300x200 view with zero padding and offsets of 10, this gives (10, 10, 290, 190).
        // The blur then spreads outward into that 10px margin.
        return new RectF(getPaddingLeft() + offsetLeft,
                getPaddingTop() + offsetTop,
                getWidth() - getPaddingRight() - offsetRight,
                getHeight() - getPaddingBottom() - offsetBottom
        );
    }

    @Override
    public boolean isOpaque() {
        // Returning false makes the framework keep drawing whatever lies behind this view, because
        // the area around the shadow is transparent.
        return false;
    }
}
