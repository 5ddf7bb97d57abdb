/*
 * Builds the filter bar: a horizontal list of the five FILTERS entries and a press-and-hold
 * compare button. Tapping an item makes its FilterType current, shows the compare button for any
 * type but ORIGIN, notifies the Callback and reports the item's label to EditorManager. The
 * compare button only forwards press and release to the Callback and never changes the current
 * type. Cell spacing is computed at layout time so the cells spread evenly with no outer margin.
 */
package com.netease.sdk.editor.img.filter;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.netease.sdk.editor.EditorManager;
import com.netease.sdk.editor.SelectableResIds;
import com.netease.sdk.editor.img.base.adapter.OnItemClickListener;
import com.netease.sdk.editor.img.base.widget.Widget;
import com.netease.sdk.editor.img.base.widget.WidgetType;
import com.netease.sdk.editor.util.DisplayUtils;

public class FilterWidget extends Widget implements View.OnClickListener {
    /**
     * The order here is the list order, because adapter positions index this array. Each entry's
     * first argument is the drawable shown as its thumbnail.
     */
    private static final FilterItem[] FILTERS = new FilterItem[] {
            new FilterItem(
                    SelectableResIds.DrawableRes.selecter_filter_origin, "原图",
                    FilterType.ORIGIN),
            new FilterItem(
                    SelectableResIds.DrawableRes.selecter_filter_japanese, "日系",
                    FilterType.JAPANESE),
            new FilterItem(
                    SelectableResIds.DrawableRes.selecter_filter_food, "美食",
                    FilterType.FOOD),
            new FilterItem(
                    SelectableResIds.DrawableRes.selecter_filter_monochrome, "黑白",
                    FilterType.MONOCHROME),
            new FilterItem(
                    SelectableResIds.DrawableRes.selecter_filter_vintage, "复古",
                    FilterType.VINTAGE),
    };
    private Callback                 callback;
    /**
     * Starts at ORIGIN, the same default FilterRenderer uses, and changes only on an item tap or
     * in resetToOrigin.
     */
    private FilterType                currentFilterType = FilterType.ORIGIN;
    private ImageView                 switchBtn;
    RecyclerView filterList;

    public FilterWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FilterWidget(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void initViews() {
        inflate(getContext(), SelectableResIds.Layout.widget_filter_layout, this);
        filterList = (RecyclerView) findViewById(SelectableResIds.Id.filter_list);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
        filterList.setLayoutManager(layoutManager);
        FilterAdapter adapter = new FilterAdapter(filterList, FILTERS);
        adapter.setItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                onFilterSelected(view, position);
            }
        });
        filterList.setAdapter(adapter);
        // Added through post so the decoration is registered after the list is laid out, when its
        // measured width can be read.
        filterList.post(new Runnable() {
            @Override
            public void run() {
                filterList.addItemDecoration(new RecyclerView.ItemDecoration() {
                    @Override
                    public void getItemOffsets(
                            Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                        super.getItemOffsets(outRect, view, parent, state);
                        if (parent == null) {
                            return;
                        }
                        // Reads the count from the adapter, so the spacing follows FILTERS without
                        // a hard-coded number of items.
                        int itemCount = parent.getAdapter().getItemCount();
                        if (itemCount <= 0) {
                            return;
                        }
                        // Spreads the leftover width evenly across the gaps between cells, half on
                        // each side of a gap. Example: a width of 1080 px with 56 dp = 168 px at
                        // density 3; five cells use 840 px, leaving 240, and 240 / 4 gaps / 2 =
                        // 30, so each inner gap is 60 px. Integer division drops any remainder.
                        int totalWidth = parent.getMeasuredWidth();
                        int itemWidth = DisplayUtils.dpToPx(getContext(), 56.0F);
                        int spaceWidth = totalWidth - itemWidth * itemCount;
                        final int space = spaceWidth / (itemCount - 1) / 2; // 两端无间距
                        final int position = parent.getChildAdapterPosition(view);
                        // The first cell gets no left offset and the last cell no right offset,
                        // which keeps the outer edges flush with the list.
                        if (position == 0) {
                            outRect.set(0, 0, space, 0);
                        } else if (position == itemCount - 1) {
                            outRect.set(space, 0, 0, 0);
                        } else {
                            outRect.set(space, 0, space, 0);
                        }
                    }
                });
            }
        });

        switchBtn = (ImageView) findViewById(SelectableResIds.Id.switch_btn);
        // Press-and-hold compare: DOWN shows the pressed icon and calls onSwitchPressed, UP or
        // CANCEL restores it and calls onSwitchReleased. Returning true consumes the gesture so
        // the UP event arrives here.
        switchBtn.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
                    switchBtn.setImageResource(SelectableResIds.DrawableRes.ic_switch_pressed);
                    if (callback != null) {
                        callback.onSwitchPressed();
                    }
                } else if (event.getActionMasked() == MotionEvent.ACTION_UP
                        || event.getActionMasked() == MotionEvent.ACTION_CANCEL) {
                    switchBtn.setImageResource(SelectableResIds.DrawableRes.ic_switch);
                    if (callback != null) {
                        callback.onSwitchReleased();
                    }
                }
                return true;
            }
        });
    }

    @Override
    public WidgetType getType() {
        return WidgetType.FILTER;
    }

    /**
     * The callback may be null, and every call site checks for that before using it.
     */
    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    public FilterType getCurrentFilterType() {
        return currentFilterType;
    }

    @Override
    public void onClick(View v) {
    }

    /**
     * The compare button is shown only while a filter other than ORIGIN is active, and is hidden
     * otherwise.
     */
    private void updateSwitchVisibility() {
        if (currentFilterType == FilterType.ORIGIN) {
            switchBtn.setVisibility(GONE);
        } else {
            switchBtn.setVisibility(VISIBLE);
        }
    }

    /**
     * Returns to the original image and notifies the callback just as a tap does; the adapter's
     * selected cell is not changed here.
     */
    public void resetToOrigin() {
        currentFilterType = FilterType.ORIGIN;
        updateSwitchVisibility();
        if (callback != null) {
            callback.onFilterChanged(currentFilterType);
        }
    }

    public boolean isFiltering() {
        return currentFilterType != FilterType.ORIGIN;
    }

    /**
     * onFilterChanged comes from both item taps and resetToOrigin.
     */
    public interface Callback {
        void onSwitchPressed();

        void onFilterChanged(FilterType filterType);

        void onSwitchReleased();
    }

    /**
     * Fires the callback and the EditorManager report on every tap, even when the tapped filter is
     * already current. The callback runs before the report.
     */
    private void onFilterSelected(View view, int position) {
        // position is an adapter position, which indexes FILTERS directly.
        FilterItem item = FILTERS[position];
        if (item != null) {
            currentFilterType = item.type;
            updateSwitchVisibility();

            if (callback != null) {
                callback.onFilterChanged(currentFilterType);
            }
            EditorManager.getInstance().onFilterSelected(item.name);

        }
    }
}
