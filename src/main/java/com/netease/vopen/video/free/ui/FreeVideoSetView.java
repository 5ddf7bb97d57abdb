/*
 * Shows a titled row of radio buttons built from a list of SetItem entries and reports which one
 * the user picks. setItems rebuilds the buttons, giving each an id equal to its list index.
 * refreshSelection then checks the current one and marks it with a bottom drawable. The change
 * listener is detached while the selection is set from code and reattached afterwards, so only
 * user taps reach itemClickListener, which receives the index.
 */
package com.netease.vopen.video.free.ui;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.netease.vopen.R;
import com.netease.vopen.util.display.DensityUtil;

import java.util.List;

public class FreeVideoSetView extends LinearLayout {

    private TextView titleText;
    private RadioGroup radioGroup;
    private List<SetItem> items;
    private int current;
    private Context context;
    
    public FreeVideoSetView(Context context) {
        super(context);
        this.context = context;
        initView();
    }

    public FreeVideoSetView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView();
    }

    public FreeVideoSetView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        initView();
    }

    /**
     * Inflates the layout into this view and caches the title and group; every constructor calls
     * it, so setItems works without XML inflation.
     */
    public void initView() {
        LayoutInflater.from(context).inflate(R.layout.free_video_full_setting, this, true);
        titleText = (TextView) findViewById(R.id.setting_title);
        radioGroup = (RadioGroup) findViewById(R.id.group);
    }
    
    /**
     * The title and group are looked up in initView and again here once inflation from XML
     * finishes.
     */
    @Override
    protected void onFinishInflate() { 
        super.onFinishInflate();
        titleText = (TextView) findViewById(R.id.setting_title);
        radioGroup = (RadioGroup) findViewById(R.id.group);
    }
    
    public void setItems(String title, List<SetItem> items, int current) {
        this.items = items;
        titleText.setText(title);
        // The listener is removed first so clearCheck and removeAllViews do not report a change
        // for the old buttons.
        radioGroup.setOnCheckedChangeListener(null);
        radioGroup.clearCheck();
        radioGroup.removeAllViews();
        for (int i = 0; i < items.size(); i++) {
            SetItem item = items.get(i);
            RadioButton radioButton = (RadioButton) RadioButton.inflate(context, R.layout.free_video_set_radiobutton_layout, null);
            // The id equals the list index, which refreshSelection and the change listener rely on
            // to find each button with findViewById(i) and to report checkedId as the position.
            radioButton.setId(i);
            radioButton.setText(item.name);
            // Disabled items are still shown but cannot be picked.
            radioButton.setEnabled(item.enabled);
            radioButton.setPadding(5, 5, 5, 5);
            RadioGroup.LayoutParams lp = new RadioGroup.LayoutParams(
                    RadioGroup.LayoutParams.WRAP_CONTENT, RadioGroup.LayoutParams.WRAP_CONTENT);
            lp.setMargins(0, 0, 
                    DensityUtil.dpToPx(context, 30), 0);
            radioGroup.addView(radioButton, lp);
        }
        this.current = current;
        refreshSelection();
    }
    /**
     * Loaded once per view when the instance is created, and reused as the marker for whichever
     * button is selected.
     */
    Drawable checkedIcon = getResources().getDrawable(R.drawable.free_video_circle);  
    
    private void refreshSelection() {
        if (items != null) {
            radioGroup.setOnCheckedChangeListener(null);
            // Clears every marker first, then marks and checks only index current; if current is
            // outside 0..size-1, no button is checked here.
            for (int i = 0; i < items.size(); i++) {
                RadioButton radioButton = ((RadioButton) findViewById(i));
                radioButton.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                if (i == current) { 
                    radioButton.setCompoundDrawablesWithIntrinsicBounds(null, null, null, checkedIcon);
                    radioButton.setChecked(true);
                }
            }
            radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(RadioGroup group, int checkedId) {
                    // A tap clears all markers, marks the tapped button and passes its id, which
                    // is its index, to itemClickListener; tapping the third option reports
                    // position 2. current is not updated here, so getCurrent keeps the last value
                    // set from code.
                    for (int i = 0; i < items.size(); i++) {
                        ((RadioButton) findViewById(i)).setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                    }
                    ((RadioButton) findViewById(checkedId)).setCompoundDrawablesWithIntrinsicBounds(null, null, null, checkedIcon);
                    if (itemClickListener != null) {
                        itemClickListener.onItemClick(FreeVideoSetView.this, checkedId);
                    }
                }
            });
        }
    }
    
    public static class SetItem {
        public String name;
        /**
         * Package-private; setItems reads it to enable or disable the matching button.
         */
        boolean enabled;

        public SetItem(String name, boolean enabled) {
            this.name = name;
            this.enabled = enabled;
        }
    }

    /**
     * Moves the selection without calling itemClickListener, because refreshSelection checks the
     * button while the listener is detached.
     */
    public void setCurrent(int current) {
        this.current = current;
        refreshSelection();
    }
    
    public int getCurrent() {
        return current;
    }

    private OnItemClickListener itemClickListener;

    public void setOnItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }
    
    interface OnItemClickListener {
        void onItemClick(View view, int position);
    }
}
