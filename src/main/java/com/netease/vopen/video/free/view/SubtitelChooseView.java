/*
 * Lets the user pick a subtitle size from four text options (none, small, middle, big), tagged 0
 * to 3. A tap or setSelection records the index, restyles every option so only the chosen one is
 * highlighted, and reports the index and its name from the choose_sub_size array to the registered
 * listener. The child views are looked up in onFinishInflate; until it has run, the title and
 * option fields are null.
 */
package com.netease.vopen.video.free.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.netease.vopen.R;

public class SubtitelChooseView extends LinearLayout implements View.OnClickListener {
    private LinearLayout subtitleContainer = null;
    private TextView titleView = null;
    private TextView noneView = null;
    private TextView smallView = null;
    private TextView middleView = null;
    private TextView bigView = null;
    private Context context = null;

    /**
     * Defaults to 1, the small option, until a tap or setSelection changes it.
     */
    private int selectedIndex = 1;

    /**
     * The names are indexed by the option tags, so the array needs at least four entries. It is
     * reloaded from the passed context in inflateLayout.
     */
    private String[] sizeNames = getResources().getStringArray(R.array.choose_sub_size);

    private OnSubtitleSelectListener selectionListener = null;

    public SubtitelChooseView(Context context) {
        super(context);
        this.context = context;
        inflateLayout(context);
    }

    public SubtitelChooseView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        inflateLayout(context);
    }

    private void inflateLayout(Context context) {
        LayoutInflater.from(context).inflate(R.layout.subtitle_choose_layout, this);
        String[] names = context.getResources().getStringArray(R.array.choose_sub_size);
        this.sizeNames = names;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        subtitleContainer = (LinearLayout) findViewById(R.id.choose_content);
        titleView = (TextView) findViewById(R.id.title);
        noneView = (TextView) findViewById(R.id.sub_none);
        // Each option's tag is its index into sizeNames, and applyStyle compares against it to
        // find the highlighted option.
        if (noneView != null) {
            noneView.setTag(0);
        }
        smallView = (TextView) findViewById(R.id.sub_small);
        if (smallView != null) {
            smallView.setTag(1);
        }
        middleView = (TextView) findViewById(R.id.sub_middle);
        if (middleView != null) {
            middleView.setTag(2);
        }
        bigView = (TextView) findViewById(R.id.sub_big);
        if (bigView != null) {
            bigView.setTag(3);
        }
        noneView.setOnClickListener(this);
        smallView.setOnClickListener(this);
        middleView.setOnClickListener(this);
        bigView.setOnClickListener(this);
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
                // The index is recorded and the styles updated only while a listener is set;
                // without one, a tap changes nothing.
                if (selectionListener != null) {
                    selectedIndex = (Integer) v.getTag();
                    selectionListener.onSelectionChanged(this, selectedIndex, sizeNames[selectedIndex]);
                    setStyle(selectedIndex);
                }
                break;
        }
    }

    private void setStyle(int selectedIndex) {
        // Every child of the container must be a TextView with an Integer tag, because each one is
        // cast and its tag compared in applyStyle.
        int count = subtitleContainer.getChildCount();
        for (int i = 0; i < count; i++) {
            TextView textView = (TextView) subtitleContainer.getChildAt(i);
            applyStyle(textView, selectedIndex);
        }
    }

    /**
     * The selected option gets the choose_size_h size and the highlight colour; the others get
     * choose_size_n and white. Sizes are set in raw pixels because getDimensionPixelSize has
     * already converted the dimension.
     */
    public void applyStyle(TextView textView, int selectedIndex) {
        if ((Integer) textView.getTag() == selectedIndex) {
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimensionPixelSize(R.dimen.choose_size_h));
            textView.setTextColor(context.getResources().getColor(R.color.dir_item_full_bg_h));
        } else {
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimensionPixelSize(R.dimen.choose_size_n));
            textView.setTextColor(context.getResources().getColor(R.color.white));
        }
    }

    public final void setSelection(int index) {
        // Indexes outside 0 to 3 are ignored without notice. For a valid index, the state is set
        // before the listener call, so getSelected returns the new name, for example "big" style
        // names at index 3.
        if (index >= 0 && index <= 3) {
            selectedIndex = index;
            setStyle(index);
            if (selectionListener != null) {
                selectionListener.onSelectionChanged(this, index, getSelected());
            }
        }
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }

    private String getSelected() {
        return sizeNames[selectedIndex];
    }

    public void setOnSelectionChangeListener(OnSubtitleSelectListener l) {
        selectionListener = l;
    }

    public void setSubName(String name) {
        titleView.setText(name);
    }

    public interface OnSubtitleSelectListener {
        void onSelectionChanged(View v, int index, String name);
    }
}
