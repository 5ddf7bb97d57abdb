/*
 * Shows a titled row of four subtitle size choices and reports the one picked. Each button's
 * Integer tag, from 0 for none to 3 for big, is the index into TEXT_SIZE_ARRAY and into the
 * styling. A tap or setSelection stores the index in currentSize, restyles the buttons so only the
 * chosen one is highlighted, and passes the index and its label to the listener.
 */
package com.netease.vopen.detail.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.netease.vopen.R;

/**
 * 课程字幕选择View
 *
 */
public class SubtitelChooseView extends LinearLayout implements View.OnClickListener {

    private LinearLayout chooseContent = null; // 选择字号
    private TextView titleView = null;         // 标题
    private TextView noneButton = null;        // 没有字号
    private TextView smallButton = null;       // 小
    private TextView middleButton = null;      // 中
    private TextView bigButton = null;         // 大
    private Context context = null;
    /**
     * 1 is the small button; no style is applied until a tap or setSelection.
     */
    private int currentSize = 1;               // 当前选择
    /**
     * Loaded here and again in init from the constructor's context; it needs at least four entries
     * because tags 0 to 3 index it.
     */
    private String[] TEXT_SIZE_ARRAY = getResources().getStringArray(R.array.choose_sub_size);
    private OnSelectionChangeListener onSelectionChangeListener = null; // 监听改变

    public SubtitelChooseView(Context context) {
        super(context);
        this.context = context;
        init(context);
    }

    public SubtitelChooseView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init(context);
    }

    private void init(Context context) {
        // Inflates the choice layout with this view as its parent.
        LayoutInflater.from(context).inflate(R.layout.subtitle_choose_layout, this);
        TEXT_SIZE_ARRAY = context.getResources().getStringArray(R.array.choose_sub_size);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        chooseContent = (LinearLayout) findViewById(R.id.choose_content);
        titleView = (TextView) findViewById(R.id.title);
        noneButton = (TextView) findViewById(R.id.sub_none);
        if (noneButton != null)
            noneButton.setTag(0);
        smallButton = (TextView) findViewById(R.id.sub_small);
        if (smallButton != null)
            smallButton.setTag(1);
        middleButton = (TextView) findViewById(R.id.sub_middle);
        if (middleButton != null)
            middleButton.setTag(2);
        bigButton = (TextView) findViewById(R.id.sub_big);
        if (bigButton != null)
            bigButton.setTag(3);

        // Registered without null checks, so all four buttons must be in the layout.
        noneButton.setOnClickListener(this);
        smallButton.setOnClickListener(this);
        middleButton.setOnClickListener(this);
        bigButton.setOnClickListener(this);
    }

    public void setData(String title) {
        titleView.setText(title);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.sub_none:
            case R.id.sub_small:
            case R.id.sub_middle:
            case R.id.sub_big:
                // With no listener set, a tap changes neither the stored choice nor the styles.
                // The listener is told before the restyle.
                if (onSelectionChangeListener != null) {
                    currentSize = (Integer) v.getTag();
                    onSelectionChangeListener.onSelectionChange(this, currentSize, TEXT_SIZE_ARRAY[currentSize]);
                    // 设置样式
                    setStyle(currentSize);
                }
                break;
        }
    }

    private void setStyle(int currentSize) {
        // Every child of chooseContent is cast to TextView and its tag is read, so that container
        // must hold only the four tagged buttons.
        for (int i = 0; i < chooseContent.getChildCount(); i++) {
            setViewStyle((TextView) chooseContent.getChildAt(i), currentSize);
        }
    }

    public void setViewStyle(TextView v, int index) {
        int tag = (Integer) v.getTag();
        // The chosen button gets the larger size and highlight color; the others get the normal
        // size in white.
        if (tag == index) {
            v.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimensionPixelSize(R.dimen.choose_size_h));
            v.setTextColor(context.getResources().getColor(R.color.dir_item_full_bg_h));
        } else {
            v.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimensionPixelSize(R.dimen.choose_size_n));
            v.setTextColor(context.getResources().getColor(R.color.white));
        }
    }

    public final void setSelection(int index) {
        // An index outside 0..3 is ignored. The new index is stored before the listener runs, so
        // getSelected returns the new label.
        if (index >= 0 && index <= 3) {
            setStyle(index);
            currentSize = index;
            if (onSelectionChangeListener != null)
                onSelectionChangeListener.onSelectionChange(this, index, getSelected());
        }
    }

    public int getSelectedIndex() {
        return currentSize;
    }

    private String getSelected() {
        return TEXT_SIZE_ARRAY[currentSize];
    }

    public void setOnSelectionChangeListener(OnSelectionChangeListener onSelectionChangeListener) {
        this.onSelectionChangeListener = onSelectionChangeListener;
    }

    // 选择换回调接口
    public interface OnSelectionChangeListener {
        void onSelectionChange(View parent, int index, String s);
    }
}
