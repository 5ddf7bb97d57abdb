/*
 * Tab header with a comments tab and an up tab, each with a count label and an indicator, plus a
 * hot/time sort RadioGroup. status holds the selected tab, and refreshUI repaints label colours
 * and indicators from it. Tab taps and setTab both go through onClick, which sets status, repaints
 * and notifies OnTabClickListener. Sort changes reach OnSortTabChangedListener only when the user
 * makes them; refreshSort's programmatic checks are swallowed through the refresh flag.
 */
package com.netease.vopen.feature.cmt.bcmt.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.netease.vopen.R;
import com.netease.vopen.app.VopenApplicationLike;
import com.netease.vopen.util.text.TextUtil;

public class NewsDetailTabView extends LinearLayout implements View.OnClickListener {

    private View currentCmt = null;
    private View currentUp = null;
    private TextView tabCmt = null;
    private TextView tabUp = null;
    private RadioGroup sortView = null;
    private OnTabClickListener listener = null;
    private OnSortTabChangedListener mOnSortTabChangedListener;

    /**
     * Selected tab, TAB_CMT or TAB_UP; it starts at TAB_CMT.
     */
    private int status = 0;
    /**
     * Set by refreshSort while it checks a button, to swallow every checked-change callback caused
     * by a programmatic check, so only user taps notify the listener.
     */
    private boolean refresh = false;
    /**
     * Tab values accepted by setTab and mirrored by CmtDetailView.
     */
    public static final int TAB_CMT = 0;
    public static final int TAB_UP = 1;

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

    /**
     * Runs both for real taps and for setTab's performClick, so the listener is notified either
     * way.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.cmt_view:

                status = TAB_CMT;
                refreshUI();
                if (listener != null) {
                    listener.onCmtClick();
                }

                break;
            case R.id.up_view:

                status = TAB_UP;
                refreshUI();
                if (listener != null) {
                    listener.onUpClick();
                }
                break;
        }
    }

    private void init() {
        LayoutInflater.from(VopenApplicationLike.context()).inflate(R.layout.cmt_detail_tab_view, this, true);
        tabCmt = (TextView) findViewById(R.id.cmt_tab);
        tabUp = (TextView) findViewById(R.id.up_tab);
        currentCmt = findViewById(R.id.current_cmt);
        currentUp = findViewById(R.id.current_up);

        findViewById(R.id.cmt_view).setOnClickListener(this);
        findViewById(R.id.up_view).setOnClickListener(this);

        sortView = (RadioGroup) findViewById(R.id.cmt_sort_content);
        // Only the two sort ids are forwarded; any other checked id, including -1 from a cleared
        // group, is ignored.
        sortView.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (refresh) {
                    return;
                }
                switch (checkedId) {
                    case R.id.sort_hot:
                        if (mOnSortTabChangedListener != null) {
                            mOnSortTabChangedListener.onHotChecked();
                        }
                        break;
                    case R.id.sort_time:
                        if (mOnSortTabChangedListener != null) {
                            mOnSortTabChangedListener.onTimeChecked();
                        }
                        break;
                }
            }
        });
    }

    /**
     * A zero count shows the bare label with no number; for example, setData(0, 12) gives 评论 alone
     * and 赞 followed by the formatted 12. refreshUI then reapplies the current tab's colours.
     */
    public void setData(int cmtCount, int upCount) {
        tabCmt.setText("评论" + (cmtCount == 0 ? "" : TextUtil.formatCountAlt(cmtCount)));
        tabUp.setText("赞" + (upCount == 0 ? "" : TextUtil.formatCountAlt(upCount)));
        refreshUI();
    }

    private void refreshUI() {
        // A status other than the two constants leaves colours and indicators unchanged.
        switch (status) {
            case TAB_CMT:
                tabCmt.setTextColor(getResources().getColor(R.color.main_color));
                tabUp.setTextColor(getResources().getColor(R.color.content_color));
                currentCmt.setVisibility(VISIBLE);
                currentUp.setVisibility(View.INVISIBLE);

                break;
            case TAB_UP:

                tabUp.setTextColor(getResources().getColor(R.color.main_color));
                tabCmt.setTextColor(getResources().getColor(R.color.content_color));
                currentCmt.setVisibility(View.INVISIBLE);
                currentUp.setVisibility(VISIBLE);
                break;
        }
        requestLayout();
        invalidate();
    }

    public void setOnTabClick(OnTabClickListener listener) {
        this.listener = listener;
    }

    /**
     * Does nothing when tab already matches status, so setTab(TAB_CMT) on a new view notifies no
     * one. Otherwise it simulates a click, which sets status again, repeats refreshUI and calls
     * OnTabClickListener.
     */
    public void setTab(int tab) {
        if (tab == status) {
            return;
        }
        status = tab;
        refreshUI();
        switch (tab) {
            case TAB_CMT:
                findViewById(R.id.cmt_view).performClick();
                break;
            case TAB_UP:
                findViewById(R.id.up_view).performClick();
                break;

        }
    }

    public void setOnSortTabChangedListener(OnSortTabChangedListener listener) {
        this.mOnSortTabChangedListener = listener;
    }

    public void refreshSort(int type) {
        // A type of 0 selects hot; any other value selects time.
        int checkId = type == 0 ? R.id.sort_hot : R.id.sort_time;
        // RadioGroup.check may fire several callbacks synchronously. The flag is cleared right
        // after the check, so it cannot linger and swallow a later user tap.
        refresh = true;
        sortView.check(checkId);
        refresh = false;
    }

    public interface OnTabClickListener {
        void onUpClick();

        void onCmtClick();
    }

    public interface OnSortTabChangedListener {
        void onHotChecked();

        void onTimeChecked();
    }
}
