/*
 * Builds the header of a comment detail screen from news_detail_top_layout: a tab bar with reply
 * and vote counts, one full comment item, and a related-content title. setNewsData fills the
 * comment and the counts, and setRelatedData fills the title. The remaining methods pass listeners
 * and tab or sort state straight to the tab view.
 */
package com.netease.vopen.cmt.mcmt.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.netease.vopen.R;
import com.netease.vopen.app.VopenApp;
import com.netease.vopen.beans.RelatedContentBean;
import com.netease.vopen.cmt.mcmt.bean.MinitesCmtBean;
import com.netease.vopen.view.NewsDetailTabView;

public class CmtDetailView extends LinearLayout {
    /**
     * Tab indexes accepted by setTab.
     */
    public static final int TAB_CMT = 0;
    public static final int TAB_UP = 1;
    private LinearLayout content = null;
    private RelatedContentBean relatedContentBean = null;
    private TextView contentView = null;
    private CmtItemBaseView timeLineView = null;
    private NewsDetailTabView tabView = null;

    private MinitesCmtBean bean = null;
    private OnActionListener mOnActionListener;

    public CmtDetailView(Context context) {
        this(context, null);
    }

    public CmtDetailView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CmtDetailView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        LayoutInflater.from(context).inflate(R.layout.news_detail_top_layout, this, true);
        initUI();
    }

    private void initUI() {
        content = (LinearLayout) findViewById(R.id.news_content);
        tabView = (NewsDetailTabView) findViewById(R.id.top_view);
        // The cast is to CmtAIView; if the layout has no comment_content view, this stays null and
        // setNewsData creates the item instead.
        timeLineView = (CmtAIView) findViewById(R.id.comment_content);
        contentView = (TextView) findViewById(R.id.content_title);
    }

    public void setNewsData(MinitesCmtBean bean) {
        if (null != bean) {
            this.bean = bean;

            // A created item is built on the application context, has its cmt_action_view hidden
            // and shows uncollapsed text; an item found in the layout keeps the collapsed default.
            // In the created case the item exists only from this point on, so
            // setOnTimeLineBaseAction must be called after the first setNewsData or its listener
            // is dropped.
            if (timeLineView == null) {

                timeLineView = new CmtAIView(VopenApp.appContext);
                timeLineView.findViewById(R.id.cmt_action_view).setVisibility(GONE);
                timeLineView.setCollapseContent(false);
                content.addView(timeLineView);
            }

            timeLineView.refresh(bean);

            // Tab counts come from the same bean: replies for the comment tab and votes for the up
            // tab.
            setTabData(bean.getReplyCount(), bean.getVoteCount());
        }
    }

    public void setRelatedData(RelatedContentBean bean) {
        // A null bean leaves the previous title and click handler in place.
        if (null != bean) {
            relatedContentBean = bean;
            contentView.setText(relatedContentBean.title);
            // set datas to content view

            //点击回调
            contentView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Uses whatever listener setOnActionListener has stored at click time, so it
                    // must be set before the title is tapped.
                    mOnActionListener.onRelatedClick();
                }
            });

        }
    }


    /**
     * set click tab index
     *
     * @param index tab index
     *              {@link #TAB_CMT}
     *              {@link #TAB_UP}
     */
    public void setTab(int index) {
        tabView.setTab(index);
    }

    /**
     * set tab views datas
     *
     * @param comment 评论数
     * @param up      点赞数
     */
    public void setTabData(int comment, int up) {
        tabView.setCounts(comment, up);
    }

    public void setOnTabClick(NewsDetailTabView.OnTabClickListener listener) {
        tabView.setOnTabClick(listener);
    }

    public void setOnTimeLineBaseAction(CmtItemBaseView.OnActionListener listener) {
        if (timeLineView != null) {
            timeLineView.setOnActionListener(listener);
        }
    }

    public void setOnSortTabChangedListener(NewsDetailTabView.SortTabChangedListener listener) {
        tabView.setOnSortTabChangedListener(listener);
    }

    public void refreshSort(int sort) {
        tabView.setSort(sort);
    }

    public void setOnActionListener(OnActionListener onActionListener) {
        this.mOnActionListener = onActionListener;
    }

    public interface OnActionListener {
        public void onRelatedClick();
    }

}
