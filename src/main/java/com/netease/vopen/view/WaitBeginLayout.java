/*
 * Grey layout that centres an inflated row and fills it with a start time, drawing digits as
 * pictures and other characters as plain text. Each call to setStartTime rebuilds the row from
 * scratch.
 */
package com.netease.vopen.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.netease.vopen.R;

/**
 * 等待开始界面，居中显示开始时间布局
 */
public class WaitBeginLayout extends RelativeLayout {

    /**
     * Indexed by digit value, so the entry at index n must stay the picture for digit n.
     */
    private int[] digitDrawables = new int[] {
            R.drawable.cal_num_0,
            R.drawable.cal_num_1,
            R.drawable.cal_num_2,
            R.drawable.cal_num_3,
            R.drawable.cal_num_4,
            R.drawable.cal_num_5,
            R.drawable.cal_num_6,
            R.drawable.cal_num_7,
            R.drawable.cal_num_8,
            R.drawable.cal_num_9,
    };

    LinearLayout contentLayout;

    public WaitBeginLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WaitBeginLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        // Inflated with a null root, so the XML root's own layout params are dropped and replaced
        // by the centred params below.
        contentLayout = (LinearLayout) inflate(context, R.layout.layout_begin_datetime, null);

        setBackgroundColor(getResources().getColor(R.color.rgb6b_grey));

        LayoutParams layoutParams = new LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(CENTER_IN_PARENT);

        addView(contentLayout, layoutParams);
    }

    /**
     * Shows the start time, each digit as its cal_num picture and any other character as text.
     */
    public void setStartTime(String time) {
        // Clearing comes before the null check, so a null time leaves an empty row.
        contentLayout.removeAllViews();
        contentLayout.setOrientation(LinearLayout.HORIZONTAL);
        if (time == null) {
            return;
        }
        for (int i = 0; i < time.length(); i++) {
            char c = time.charAt(i);
            // The range check keeps c - '0' within 0..9; e.g. "20:30" yields pictures 2 and 0, a
            // ":" text view, then pictures 3 and 0.
            if (c >= '0' && c <= '9') {
                ImageView digit = new ImageView(getContext());
                digit.setImageResource(digitDrawables[c - '0']);
                contentLayout.addView(digit);
            } else {
                TextView text = new TextView(getContext());
                text.setText(String.valueOf(c));
                contentLayout.addView(text);
            }
        }
    }
}
