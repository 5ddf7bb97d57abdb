/*
 * Shows a non-negative integer as a row of child text views, one digit each. The text color and
 * margin are read from the CombTextView styleable at construction. setNumber first grows or
 * shrinks the children to the digit count and then writes the digits from the rightmost child
 * leftward, so the order of those two calls matters.
 */
package com.netease.vopen.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.netease.vopen.R;

/**
 * 梳理控件
 * 
 */
public class CombTextView extends LinearLayout {

    private int margin;
    private int textColor;
    private int number;


    public CombTextView(Context context) {
        this(context, null, 0);
    }

    public CombTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CombTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        setOrientation(HORIZONTAL);
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.CombTextView);
        // Indices 0 and 1 are positions in R.styleable.CombTextView; the defaults are opaque white
        // and no margin.
        textColor = ta.getColor(0, 0xffffffff);
        margin = (int) ta.getDimension(1, 0);
        ta.recycle();
    }

    public void setNumber(int number) {
        // Negative numbers are refused, since String.valueOf would count the minus sign as a digit
        // and % 10 would give negative digits.
        if(number < 0){
            throw new RuntimeException("暂时不支持负数");
        }
        this.number = number;
        updateChildViews();
    	updateDigits();
    }

    public int getNumber() {
        return number;
    }

    private void updateDigits(){
        // Example: 305 with three children writes 5 into child 2, 0 into child 1 and 3 into child
        // 0.
        int dig = number;
        int lastIndex = getChildCount()-1;
        for (int i=lastIndex; i >=0; i--){
            TextView tv = (TextView) getChildAt(i);
            tv.setText(dig % 10 + "");
            dig = dig / 10;
        }
    }

    /**
     * 更新子控件的个数 
     */
    private void updateChildViews(){
        int childCount = getChildCount();
    	// Zero has string length 1, so it still gets one child showing 0.
    	int numLength = String.valueOf(number).length();
    	int size = numLength - childCount;
        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // These params apply only to views added now; each digit gets the margin on both sides, so
        // neighbours sit two margins apart.
        lp.setMargins(margin, 0, margin, 0);

        if(size > 0){
            for (int i = 0; i < size; i++) {
                TextView view = (TextView) View.inflate(getContext(), R.layout.gold_bg_textview, null);
                view.setTextColor(textColor);
                this.addView(view, lp);
            }
        }else if(size < 0){
            // Surplus children are removed from the left; the ones kept are rewritten by
            // updateDigits.
            this.removeViews(0, -size);
        }
    }
}
