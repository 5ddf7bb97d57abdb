/*
 * Shows a two-tab header (comments and likes) with an underline marker per tab and a time/hot sort
 * radio group, and passes user choices to two optional listeners. The selected tab is held in
 * status, 0 for comments and 1 for likes. onClick, setTab and setData all end in refreshUI, which
 * recolors the tab labels and swaps which marker is visible. Sort taps reach
 * OnSortTabChangedListener, while refreshSort moves the radio selection from code and uses the
 * refresh flag to keep that move from reaching the listener.
 */
package com.netease.vopen.cmt.bcmt.views;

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

public class NewsDetailTabView extends LinearLayout implements View.OnClickListener {

    private View currentCmt = null;
    private View currentUp = null;

    private TextView tabCmt = null;
    private TextView tabUp = null;

    private RadioGroup sortView = null;

    private OnTabClickListener listener = null;

    /**
     * Selected tab: 0 for comments, 1 for likes, starting at 0; any other value matches no case in
     * refreshUI and leaves colors and markers as they were.
     */
    private int status = 0;

    public interface OnTabClickListener {
        public void onCmtClick();

        public void onUpClick();
    }

    public NewsDetailTabView(Context context) {
        super(context);
        init();
    }

    public NewsDetailTabView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public NewsDetailTabView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    @Override
    public void onClick(View v) {
        // A tap sets status and calls refreshUI before notifying the listener, so the highlight
        // changes first; with no listener set, the tap only changes the look.
        switch (v.getId()) {
            case R.id.cmt_view:
                this.status = 0;
                refreshUI();
                if (listener != null)
                    listener.onCmtClick();
                break;
            case R.id.up_view:
                this.status = 1;
                refreshUI();
                if (listener != null)
                    listener.onUpClick();
                break;
        }
    }

    private void init() {
        // Inflates with the application context and attaches the layout to this view, so every
        // findViewById below searches the inflated content.
        LayoutInflater.from(VopenApp.appContext).inflate(R.layout.cmt_detail_tab_view, this, true);
        tabCmt = (TextView) findViewById(R.id.cmt_tab);
        tabUp = (TextView) findViewById(R.id.up_tab);

        currentCmt = findViewById(R.id.current_cmt);
        currentUp = findViewById(R.id.current_up);

        findViewById(R.id.cmt_view).setOnClickListener(this);
        findViewById(R.id.up_view).setOnClickListener(this);
        sortView = (RadioGroup) findViewById(R.id.cmt_sort_content);
        sortView.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Swallows the callbacks fired inside refreshSort, so a sort change made in code does not
                // reload data through the listener.
                if (refresh) {
                } else {
                    // With no sort listener set, user sort changes still move the radio selection
                    // but notify nobody.
                    switch (checkedId) {
                        case R.id.sort_time:
                            if (null != mOnSortTabChangedListener) {
                                mOnSortTabChangedListener.onTimeChecked();
                            }
                            break;
                        case R.id.sort_hot:
                            if (null != mOnSortTabChangedListener) {
                                mOnSortTabChangedListener.onHotChecked();
                            }
                            break;
                    }
                }
            }
        });
    }

    public void setData(int totalCount, int upCount) {

        // A zero count shows the label alone; any other count is appended after
        // StringUtils.formatCount, so 0 gives only the label and 12 gives the label followed by
        // the formatted 12.
        tabCmt.setText("评论" + (totalCount == 0 ? "" : StringUtils.formatCount(totalCount)));
        tabUp.setText("赞" + (upCount == 0 ? "" : StringUtils.formatCount(upCount)));

        // Reapplies the highlight for the current tab after the labels are rewritten.
        refreshUI();
    }

    private void refreshUI() {
        switch (status) {
            case 0:
                tabCmt.setTextColor(getResources().getColor(R.color.main_color));
                tabUp.setTextColor(getResources().getColor(R.color.content_color));
                currentCmt.setVisibility(VISIBLE);
                currentUp.setVisibility(INVISIBLE);
                break;
            case 1:
                tabUp.setTextColor(getResources().getColor(R.color.main_color));
                tabCmt.setTextColor(getResources().getColor(R.color.content_color));
                currentCmt.setVisibility(INVISIBLE);
                currentUp.setVisibility(VISIBLE);
                break;
        }

        requestLayout();
        invalidate();
    }

    public void setOnTabClick(OnTabClickListener listener) {
        this.listener = listener;
    }

    public void setTab(int status) {
        // Asking for the tab already shown returns early, so no listener call is made.
        if (status == this.status)
            return;

        this.status = status;
        refreshUI();

        // performClick goes through onClick, which sets status, runs refreshUI again and then
        // calls the tab listener, so a switch made in code notifies the listener just as a tap
        // does.
        switch (status) {
            case 0:
                findViewById(R.id.cmt_view).performClick();
                break;
            case 1:
                findViewById(R.id.up_view).performClick();
                break;
        }
    }

    // 由 check() 引起的选中变化跳过一次回调
    private boolean refresh = false;

    public void refreshSort(int sort) {
        // Sort 0 selects hot order; any other value, such as 1, selects time order.
        int primaryId = R.id.sort_time;
        if (sort == 0)
            primaryId = R.id.sort_hot;
        else
            primaryId = R.id.sort_time;

        int id = sortView.getCheckedRadioButtonId();
        // The flag is raised only when the target differs from the current choice, because
        // RadioGroup.check on the already checked id fires no change callback. For example, with
        // hot checked and sort 1, refresh becomes true and check fires the swallowed callback
        // synchronously.
        refresh = (primaryId != id);
        sortView.check(primaryId);
        refresh = false;
    }

    /**
     * Receives only sort changes made by the user; when it is null, those changes are ignored.
     */
    private OnSortTabChangedListener mOnSortTabChangedListener;

    public interface OnSortTabChangedListener {
        public void onTimeChecked();

        public void onHotChecked();
    }

    public void setOnSortTabChangedListener(OnSortTabChangedListener mOnSortTabChangedListener) {
        this.mOnSortTabChangedListener = mOnSortTabChangedListener;
    }


}
