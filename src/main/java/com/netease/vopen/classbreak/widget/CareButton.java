/*
 * Renders a small clickable text button in one of two looks, applyCareStyle (green text, add icon)
 * and applyHasCareStyle (grey text, has-care icon), switched by calling either method. The integer
 * style picks which pair of strings both looks show. The context field must be set before either
 * look is applied, because both read resources through it, so init stores it first. The view
 * always reports a fixed 53 by 25 dp size, whatever its parent allows.
 */
package com.netease.vopen.classbreak.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;

import com.netease.vopen.R;
import com.netease.vopen.util.display.DensityUtil;

public class CareButton extends AppCompatTextView {

    public int style = 0;

    public Context context;

    public int width;

    public int height;

    public CareButton(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);

        TypedArray typedArray = context.obtainStyledAttributes(attributeSet, R.styleable.CareButton);
        // Index 0 of the CareButton styleable is read as an int with default 0. Any nonzero value
        // selects the second pair of labels in both looks.
        style = typedArray.getInt(0, 0);
        typedArray.recycle();

        init(context);
    }


    public CareButton(Context context) {
        super(context);

        // This constructor reads no attributes, so style stays 0.
        init(context);
    }

    public CareButton(Context context, AttributeSet attributeSet, int defStyle) {
        super(context, attributeSet, defStyle);

        TypedArray typedArray = context.obtainStyledAttributes(attributeSet, R.styleable.CareButton);
        style = typedArray.getInt(0, 0);
        typedArray.recycle();

        init(context);
    }

    public void init(Context context) {
        this.context = context;

        // Both sizes are converted from dp once and kept for onMeasure.
        width = DensityUtil.dpToPx(context, 53);
        height = DensityUtil.dpToPx(context, 25);

        // A new button starts in the not-cared look.
        applyCareStyle();
    }


    /**
     * The compound drawable padding is not reset here, so the 3 dp set by applyCareStyle stays in
     * effect after switching looks.
     */
    public void applyHasCareStyle() {
        setClickable(true);
        setGravity(Gravity.CENTER);

        if (style == 0)
            setText(R.string.community_qstn_has_care);
        else
            setText(R.string.label_course_menu_detail_store_1);

        setTextColor(context.getResources().getColor(R.color.community_d8d8d8));
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 11.52f);

        setBackgroundDrawable(context.getResources().getDrawable(R.drawable.bg_community_item_has_care));
        setCompoundDrawablesWithIntrinsicBounds(context.getResources().getDrawable(R.drawable.icon_community_has_care), null, null, null);
        // The left padding is 5 dp and the right padding is 1 dp, unlike the symmetric 8 dp of the
        // other look.
        setPadding(DensityUtil.dpToPx(context, 5), 0, DensityUtil.dpToPx(context, 1), 0);
    }

    public void applyCareStyle() {
        setClickable(true);
        setGravity(Gravity.CENTER);

        if (style == 0)
            setText(R.string.community_qstn_care);
        else
            setText(R.string.label_course_menu_detail_store);

        setTextColor(context.getResources().getColor(R.color.community_43B478));
        //设置字号
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 11.52f);

        setBackgroundDrawable(context.getResources().getDrawable(R.drawable.bg_community_item_care));
        //画图标的drawable
        setCompoundDrawablesWithIntrinsicBounds(context.getResources().getDrawable(R.drawable.icon_community_add_care), null, null, null);
        setCompoundDrawablePadding(DensityUtil.dpToPx(context, 3));
        int padding = DensityUtil.dpToPx(context, 8);
        setPadding(padding, 0, padding, 0);
    }



    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The parent's specs are passed to super and then overridden, so the measured size is
        // always the fixed width and height.
        setMeasuredDimension(width, height);
    }

}
