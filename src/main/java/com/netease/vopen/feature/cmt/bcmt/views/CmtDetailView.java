/*
 * Header for a comment detail page: it inflates a layout holding a NewsDetailTabView, a CmtAIView
 * for the main comment, and a title for related content. setNewsData binds the comment into the
 * CmtAIView in full, uncollapsed form and copies its reply and vote counts into the tab labels.
 * setRelatedData fills the title and forwards taps on it to OnActionListener. The remaining
 * setters pass listeners, tab and sort state straight through to the tab view or the comment view.
 */
package com.netease.vopen.feature.cmt.bcmt.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.netease.vopen.R;
import com.netease.vopen.beans.RelatedContentBean;
import com.netease.vopen.feature.newcmt.beans.CmtBean;

/**
 * 评论item详情的容器
 */

public class CmtDetailView extends LinearLayout {

    private CmtItemBaseView timeLineView;
    private TextView contentView;
    private CmtBean bean;
    private RelatedContentBean relatedContentBean;
    private NewsDetailTabView tabView;
    private OnActionListener mOnActionListener;

    /**
     * These mirror the tab view's constants so callers can pass them to setTab.
     */
    public static final int TAB_CMT = NewsDetailTabView.TAB_CMT;
    public static final int TAB_UP = NewsDetailTabView.TAB_UP;

    public CmtDetailView(Context context) {
        this(context, null);
    }

    public CmtDetailView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CmtDetailView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        timeLineView = null;
        contentView = null;
        bean = null;
        relatedContentBean = null;
        tabView = null;

        LayoutInflater.from(context).inflate(R.layout.cmt_detail_top_layout, this, true);
        initUI();
    }

    private void initUI() {
        tabView = (NewsDetailTabView) findViewById(R.id.top_view);
        // The layout's comment_content view must be a CmtAIView, or this cast fails; the field
        // keeps only the base type's API.
        timeLineView = (CmtAIView) findViewById(R.id.comment_content);
        contentView = (TextView) findViewById(R.id.content_title);
    }

    public void setNewsData(CmtBean bean) {
        if (bean == null) {
            return;
        }
        this.bean = bean;
        // Hides the comment's action row and turns collapse off before refresh, because refresh
        // ends in bindContentView, which reads the collapse flag; setting it afterwards would
        // leave the text collapsed until the next refresh.
        timeLineView.findViewById(R.id.cmt_action_view).setVisibility(GONE);
        timeLineView.setCollapseContent(false);
        timeLineView.refresh(bean);
        setTabData(bean.getReplyCount(), bean.getVoteCount());
    }

    public void setRelatedData(RelatedContentBean relatedContentBean) {
        if (relatedContentBean == null) {
            return;
        }
        this.relatedContentBean = relatedContentBean;
        contentView.setText(relatedContentBean.title);
        // A new listener is set on every call; taps go to mOnActionListener as set through
        // setOnActionListener.
        contentView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                mOnActionListener.onRelatedClick();
            }
        });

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

    public void setOnTimeLineBaseAction(CmtItemBaseView.OnActionListener listener) {
        if (timeLineView != null) {
            timeLineView.setOnActionListener(listener);
        }
    }

    public void setOnSortTabChangedListener(NewsDetailTabView.OnSortTabChangedListener listener) {
        tabView.setOnSortTabChangedListener(listener);
    }

    public void refreshSort(int sort) {
        tabView.refreshSort(sort);
    }

    public void setOnActionListener(OnActionListener listener) {
        this.mOnActionListener = listener;
    }


    public interface OnActionListener {
        void onRelatedClick();
    }
}
