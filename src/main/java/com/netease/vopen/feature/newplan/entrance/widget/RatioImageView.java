/*
 * Image view that can size one side from the other by a fixed ratio. The constructor reads the
 * ratio and a mode from styled attributes: mode 1 derives height from width, and mode 2 derives
 * width from height. onMeasure applies them only when the driving side is exact and nonzero, and
 * otherwise uses the normal ImageView measure. setScaleType and setScaleRadio change the same two
 * fields at runtime.
 */
package com.netease.vopen.feature.newplan.entrance.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.netease.vopen.ResourceIds;

/**
 * 等比例imageview
 */
public class RatioImageView extends ImageView {
    public enum ScaleType {
        WIDTH, // 等比例缩放，按宽度缩放高度
        HEIGHT // 等比例缩放，按高度缩放宽度
    }

    private int scaleMode = 0;
    private float ratio;

    public RatioImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RatioImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        TypedArray array = context.obtainStyledAttributes(attrs, ResourceIds.StyleableAttrs.RatioImageView);
        // Index 0 holds the ratio and index 1 the mode; both default to 0, which turns ratio
        // sizing off.
        ratio = array.getFloat(0, 0);
        scaleMode = array.getInt(1, 0);
        array.recycle();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // 未设置缩放类型
        if (scaleMode == 0 || ratio == 0) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        // 宽高都是确定值时直接使用，不按比例计算
        if (widthMode == MeasureSpec.EXACTLY &&
                heightMode == MeasureSpec.EXACTLY &&
                widthSize != 0 && heightSize != 0) {
            setMeasuredDimension(widthSize, heightSize);
        } else if (scaleMode == 1 && (widthMode == MeasureSpec.EXACTLY) && widthSize != 0) {
            // Here the ratio is width/height: width 300 with ratio 1.5 gives height 200.
            setMeasuredDimension(widthSize, (int) (widthSize / ratio));
        } else if (scaleMode == 2 && (heightMode == MeasureSpec.EXACTLY) && heightSize != 0) {
            // Height 200 with ratio 1.5 gives width 133 after the int cast, so in this mode the
            // ratio acts as height/width.
            setMeasuredDimension((int) (heightSize / ratio), heightSize);
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    /**
     * WIDTH sets mode 1 and HEIGHT sets mode 2, the same values the attribute uses; onMeasure
     * reads the new mode on its next pass.
     */
    public void setScaleType(ScaleType type) {
        switch (type) {
            case WIDTH:
                scaleMode = 1;
                break;
            case HEIGHT:
                scaleMode = 2;
                break;
            default:
                break;
        }
        invalidate();
    }

    public void setScaleRadio(float ratio) {
        this.ratio = ratio;
        invalidate();
    }
}
