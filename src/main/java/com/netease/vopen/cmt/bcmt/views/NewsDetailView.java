/*
 * Inflates a header layout that holds a content container and a tab strip, then shows one timeline
 * item in that container and passes the item's comment and vote counts to the tabs. The item view
 * is built lazily on the first non-null setNewsData call and reused after that, so
 * setOnTimeLineBaseAction only takes effect once that call has happened.
 */
package com.netease.vopen.cmt.bcmt.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.netease.vopen.R;
import com.netease.vopen.feature.cmt.bcmt.views.NewsDetailTabView;
import com.netease.vopen.mycenter.holder.TimeLineViewRegistry;
import com.netease.vopen.mycenter.m.TimeLineItem;
import com.netease.vopen.mycenter.view.TimeLineBaseView;

public class NewsDetailView extends LinearLayout {

    public static final int TAB_CMT = 0;
    public static final int TAB_UP = 1;

    private LinearLayout content = null;
    private TimeLineBaseView timeLineView = null;
    private TimeLineItem bean = null;
    private NewsDetailTabView tabView = null;

    public NewsDetailView(Context context) {
        this(context, null);
    }

    public NewsDetailView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NewsDetailView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        // Attaching to this view before initUI runs is what lets findViewById find the container
        // and the tab strip.
        LayoutInflater.from(context).inflate(R.layout.news_detail_top_layout, this, true);
        initUI();
    }

    private void initUI() {
        content = (LinearLayout) findViewById(R.id.news_content);
        tabView = (NewsDetailTabView) findViewById(R.id.top_view);
    }

    public void setNewsData(TimeLineItem bean) {
        // A null item is ignored and leaves the previously shown item and counts in place.
        if (null == bean) {
            return;
        }
        this.bean = bean;
        // The view type is chosen once from the first item; later items only refresh that same
        // view.
        if (null == timeLineView) {
            timeLineView = (TimeLineBaseView) TimeLineViewRegistry.createItemView(bean);

            // The item's action row is hidden and its content is shown uncollapsed.
            timeLineView.findViewById(R.id.time_line_action_view).setVisibility(View.GONE);
            timeLineView.setCollapseContent(false);
            content.addView(timeLineView);
        }

        timeLineView.refresh(bean, false);

        setTabData(bean.commentCount, bean.voteCount);
    }

    /**
     * Shows or hides the related-content row under the item.
     */
    public void setRelateViewVisiable(boolean visible) {
        findViewById(R.id.news_relate_content).setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void setTab(int tab) {
        tabView.setTab(tab);
    }

    public void setTabData(int cmtCount, int upCount) {
        tabView.setData(cmtCount, upCount);
    }

    public void setOnTabClick(NewsDetailTabView.OnTabClickListener listener) {
        tabView.setOnTabClick(listener);
    }

    /**
     * Calling this before setNewsData has built the item view drops the listener.
     */
    public void setOnTimeLineBaseAction(TimeLineBaseView.OnActionListener listener) {
        if (null != timeLineView) {
            timeLineView.setOnActionListener(listener);
        }
    }
}
