/*
 * Header for a news detail screen. It inflates a layout that holds a content slot, a
 * related-content view and a tab bar, and fills the slot with a timeline item view. setNewsData
 * builds that item view once, on its first non-null call, and later calls only refresh it and
 * update the tab counts. The tab methods pass straight through to the tab bar.
 */
package com.netease.vopen.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.netease.vopen.R;
import com.netease.vopen.mycenter.holder.TimeLineViewRegistry;
import com.netease.vopen.mycenter.m.TimeLineItem;
import com.netease.vopen.mycenter.view.TimeLineBaseView;

public class TimeLineHeaderView extends LinearLayout {
    private LinearLayout contentContainer = null;
    private TimeLineBaseView timeLineView = null;
    private View relateView = null;
    private TimeLineItem timeLineItem = null;
    private NewsDetailTabView tabView = null;

    public TimeLineHeaderView(Context context) {
        this(context, null);
    }

    public TimeLineHeaderView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TimeLineHeaderView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        LayoutInflater.from(context).inflate(R.layout.news_detail_top_layout, this, true);
        bindViews();
    }

    private void bindViews() {
        contentContainer = (LinearLayout) findViewById(R.id.news_content);
        relateView = findViewById(R.id.news_relate_content);
        tabView = (NewsDetailTabView) findViewById(R.id.top_view);

    }

    public void setNewsData(TimeLineItem headerData){
        // A null item is ignored and leaves the current content and counts as they are.
        if(headerData != null) {
            timeLineItem = headerData;
            // The item view is created from the first item only, and later items reuse that same
            // view. Its action row is hidden inside this header.
            if(timeLineView == null){
                timeLineView = (TimeLineBaseView) TimeLineViewRegistry.createItemView(timeLineItem);
                timeLineView.findViewById(R.id.time_line_action_view).setVisibility(View.GONE);
                timeLineView.setCollapseContent(false);
                contentContainer.addView(timeLineView);
            }
            timeLineView.refresh(timeLineItem, false);
            setTabCounts(headerData.commentCount, headerData.voteCount);
        }


    }
    public void setTab(int type){
        tabView.setTab(type);
    }
    public void setTabCounts(int commentCount, int voteCount){
        tabView.setCounts(commentCount, voteCount);
    }

    public void setOnTabClick(NewsDetailTabView.OnTabClickListener listener){
        tabView.setOnTabClick(listener);
    }
    /**
     * This has no effect until setNewsData has created the item view, so call it after
     * setNewsData. A listener passed earlier is dropped, not stored.
     */
    public void setOnTimeLineBaseAction(TimeLineBaseView.OnActionListener listener){
        if(timeLineView != null) {
            timeLineView.setOnActionListener(listener);
        }
    }

    public void setRelateViewVisiable(boolean visiable){
        relateView.setVisibility(visiable ? View.VISIBLE : View.GONE);
    }

}
