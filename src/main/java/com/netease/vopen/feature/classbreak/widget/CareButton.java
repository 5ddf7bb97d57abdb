/*
 * A text-view toggle that shows one of two looks, cared or uncared, at a fixed size of 53 by 25
 * dp. Each constructor reads an integer style mode from the view's styled attributes and then
 * calls setContext, which stores the context, computes the pixel size and applies the uncared
 * look. Callers switch looks later with applyCaredStyle and applyUncaredStyle. onMeasure always
 * reports the stored size, so layout parameters cannot enlarge or shrink the button.
 */
package com.netease.vopen.feature.classbreak.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;

import androidx.appcompat.widget.AppCompatTextView;

import com.netease.vopen.R;
import com.netease.vopen.ResourceIds;
import com.netease.vopen.util.device.DeviceUtil;

public class CareButton extends AppCompatTextView {
    public Context context;
    public int width;
    public int height;
    /**
     * Chooses the text pair: 0 picks the first string in each apply method, and any other value
     * picks the second.
     */
    public int styleMode = 0;

    public CareButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray ta = context.obtainStyledAttributes(attrs, ResourceIds.StyleableAttrs.CareButton);
        // This is read before setContext so that the first applyUncaredStyle call already uses the
        // configured mode; reversing the order would show the mode-0 text first.
        styleMode = ta.getInt(0, 0);
        ta.recycle();
        setContext(context);
    }

    public CareButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        TypedArray ta = context.obtainStyledAttributes(attrs, ResourceIds.StyleableAttrs.CareButton);
        styleMode = ta.getInt(0, 0);
        ta.recycle();
        setContext(context);
    }

    /**
     * Calling this again replaces the context, recomputes the size and resets the button to the
     * uncared look, which discards a cared state.
     */
    public void setContext(Context context) {
        this.context = context;
        width = DeviceUtil.dpToPx(context, 53);
        height = DeviceUtil.dpToPx(context, 25);
        applyUncaredStyle();
    }

    public void applyCaredStyle() {
        this.setClickable(true);
        this.setGravity(Gravity.CENTER);
        if (styleMode == 0) { //话题
            this.setText(R.string.community_qstn_has_care);
        } else {    //课程
            this.setText(R.string.label_course_menu_detail_store_1);
        }

        this.setTextColor(context.getResources().getColor(R.color.community_d8d8d8));
        this.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11.52f);
        this.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.bg_community_item_has_care));
        this.setCompoundDrawablesWithIntrinsicBounds(context.getResources().getDrawable(R.drawable.icon_community_has_care), null, null, null);
        // No compound drawable padding is set here, so the 3 dp gap set by applyUncaredStyle
        // during construction stays in effect.
        this.setPadding(DeviceUtil.dpToPx(context, 5), 0, DeviceUtil.dpToPx(context, 1), 0);

    }

    public void applyUncaredStyle() {
        this.setClickable(true);
        this.setGravity(Gravity.CENTER);
        if (styleMode == 0) { //话题
            this.setText(R.string.community_qstn_care);
        } else {            //课程
            this.setText(R.string.label_course_menu_detail_store);
        }

        this.setTextColor(context.getResources().getColor(R.color.community_43B478));
        this.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11.52f);
        this.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.bg_community_item_care));
        this.setCompoundDrawablesWithIntrinsicBounds(context.getResources().getDrawable(R.drawable.icon_community_add_care), null, null, null);
        this.setCompoundDrawablePadding(DeviceUtil.dpToPx(context, 3));
        int padding = DeviceUtil.dpToPx(context, 8);
        this.setPadding(padding, 0, padding, 0);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The super call still measures the text, and then its result is replaced by the fixed
        // size computed in setContext.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

}
