/*
 * Two-tab header for comments and likes, with a sort selector. Clicking a tab, or calling setTab,
 * stores the current index and restyles both tabs and their indicators in updateTabs. It then
 * calls the matching OnTabClickListener method. setCounts writes the counts into the tab labels.
 * The sort RadioGroup reports changes through a separate checked-change listener, and setSortOrder
 * raises the package-visible ignoreSortChange flag while it checks a button itself.
 */
package com.netease.vopen.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.netease.vopen.R;
import com.netease.vopen.app.VopenApp;
import com.netease.vopen.util.text.StringUtils;

/**
 * desc : 文章详情页评论和赞
 */

public class NewsDetailTabView extends LinearLayout implements View.OnClickListener {

    private View                cmtIndicator     = null;
    private View                upIndicator      = null;

    private TextView            cmtTab           = null;
    private TextView            upTab            = null;

    private RadioGroup          sortGroup        = null;

    private OnTabClickListener  onTabClickListener = null;

    /**
     * 0 is the comment tab and 1 the like tab; updateTabs leaves styling unchanged for any other
     * value.
     */
    private int                 currentTab       = 0;

    SortTabChangedListener      sortListener;

    /**
     * True only during setSortOrder's check() call, and only when that call changes the checked
     * button; it is cleared right after.
     */
    boolean                     ignoreSortChange = false;

    public NewsDetailTabView(Context context) {
        super(context);
        initViews();
    }

    public NewsDetailTabView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews();
    }

    public NewsDetailTabView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.cmt_view:
            currentTab = 0;
            updateTabs();
            if (onTabClickListener != null) {
                onTabClickListener.onCmtClick();
            }
            break;
        case R.id.up_view:
            currentTab = 1;
            updateTabs();
            if (onTabClickListener != null) {
                onTabClickListener.onUpClick();
            }
            break;
        }
    }

    private void initViews() {
        LayoutInflater.from(VopenApp.appContext).inflate(R
                .layout.news_detail_tab_view, this, true);
        cmtTab = (TextView) findViewById(R.id.cmt_tab);
        upTab = (TextView) findViewById(R.id.up_tab);

        cmtIndicator = findViewById(R.id.current_cmt);
        upIndicator = findViewById(R.id.current_up);

        findViewById(R.id.cmt_view).setOnClickListener(this);
        findViewById(R.id.up_view).setOnClickListener(this);

        sortGroup = (RadioGroup) findViewById(R.id.cmt_sort_content);
        sortGroup.setOnCheckedChangeListener(new NewsDetailTabCheckListener(this));
    }

    public void setCounts(int cmtCount, int upCount) {
        // A zero count shows the bare label; any other count is formatted by StringUtils and
        // appended to the label.
        cmtTab.setText("评论" + (cmtCount == 0 ? "" : StringUtils.formatCount(cmtCount)));
        upTab.setText("赞" + (upCount == 0 ? "" : StringUtils.formatCount(upCount)));

        updateTabs();
    }

    private void updateTabs() {
        switch (currentTab) {
        case 0:
            cmtTab.setTextColor(getResources().getColor(R.color.color_gold));
            upTab.setTextColor(getResources().getColor(R.color.content_color));
            cmtIndicator.setVisibility(View.VISIBLE);
            upIndicator.setVisibility(View.INVISIBLE);
            break;
        case 1:
            upTab.setTextColor(getResources().getColor(R.color.color_gold));
            cmtTab.setTextColor(getResources().getColor(R.color.content_color));
            cmtIndicator.setVisibility(View.INVISIBLE);
            upIndicator.setVisibility(View.VISIBLE);
            break;
        }
        requestLayout();
        invalidate();
    }

    public void setOnTabClick(OnTabClickListener l) {
        onTabClickListener = l;
    }

    public void setTab(int index) {
        // The index is stored first, so the click that follows runs onClick with the same index
        // and still notifies the listener. An unchanged index neither restyles nor notifies.
        if (index != currentTab) {
            currentTab = index;
            updateTabs();

            switch (index) {
            case 0:
                this.findViewById(R.id.cmt_view).performClick();
                break;
            case 1:
                this.findViewById(R.id.up_view).performClick();
                break;
            }
        }
    }

    public interface OnTabClickListener {
        void onCmtClick();

        void onUpClick();
    }

    public void setOnSortTabChangedListener(SortTabChangedListener l) {
        sortListener = l;
    }

    public void setSortOrder(int order) {
        int childPtr;
        // 0 selects hot sort; 1 and any other value select time sort.
        switch (order) {
            case 0:
                childPtr = R.id.sort_hot;
                break;
            case 1:
            default:
                childPtr = R.id.sort_time;
                break;
        }
        ignoreSortChange = (childPtr != sortGroup.getCheckedRadioButtonId());
        sortGroup.check(childPtr);
        ignoreSortChange = false;
    }

    public interface SortTabChangedListener {
        public void onHotChecked();

        public void onTimeChecked();
    }
}
