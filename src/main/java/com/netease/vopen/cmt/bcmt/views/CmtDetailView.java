/*
 * Top of a comment detail screen: one comment shown in full, a title line for related content, and
 * a tab bar with reply and like counts. setNewsData binds the comment into an embedded CmtAIView
 * with its action row hidden and its text not collapsed. It then copies the bean's reply and vote
 * counts into the tabs. The remaining setters forward listeners and state to the tab view or the
 * comment view.
 */
package com.netease.vopen.cmt.bcmt.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.netease.vopen.R;
import com.netease.vopen.beans.RelatedContentBean;
import com.netease.vopen.feature.newcmt.beans.CmtBean;

public class CmtDetailView extends LinearLayout {

    /**
     * Tab indexes for setTab; TAB_UP selects the like tab.
     */
    public static final int TAB_CMT = 0;
    public static final int TAB_UP = 1;// 赞

    private CmtItemBaseView timeLineView = null;
    private TextView contentView = null;
    private CmtBean bean = null;
    private RelatedContentBean relatedContentBean = null;

    private NewsDetailTabView tabView = null;

    public CmtDetailView(Context context) {
        this(context, null);
    }

    public CmtDetailView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Inflates cmt_detail_top_layout as children of this view before initUI looks up its parts.
     */
    public CmtDetailView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        LayoutInflater.from(context).inflate(R.layout.cmt_detail_top_layout, this, true);
        initUI();
    }

    private void initUI() {
        tabView = (NewsDetailTabView) findViewById(R.id.top_view);
        // The comment_content view in the layout must be a CmtAIView for this cast to succeed.
        timeLineView = (CmtAIView) findViewById(R.id.comment_content);
        contentView = (TextView) findViewById(R.id.content_title);
    }

    public void setNewsData(CmtBean bean) {
        // A null bean leaves the view unchanged.
        if (bean != null) {
            this.bean = bean;
            // Collapsing has to be turned off before refresh, because refresh binds the text and
            // reads the flag at that moment.
            timeLineView.findViewById(R.id.cmt_action_view).setVisibility(View.GONE);
            timeLineView.setCollapseContent(false);
            timeLineView.refresh(bean);
            setTabData(bean.getReplyCount(), bean.getVoteCount());
        }
    }

    public void setRelatedData(RelatedContentBean relatedContentBean) {
        // A null bean is ignored. A tap on the title calls the listener from setOnActionListener,
        // so that listener must be set before the title can be tapped.
        if (relatedContentBean != null) {
            this.relatedContentBean = relatedContentBean;
            contentView.setText(this.relatedContentBean.title);
            contentView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    mOnActionListener.onRelatedClick();
                }
            });
        }
    }

    public void setTab(int index) {
        tabView.setTab(index);
    }

    public void setTabData(int cmtCount, int upCount) {
        tabView.setData(cmtCount, upCount);
    }

    public void setOnTabClick(NewsDetailTabView.OnTabClickListener listener) {
        tabView.setOnTabClick(listener);
    }


    /**
     * Receives the avatar, like, delete and other taps inside the embedded comment view.
     */
    public void setOnTimeLineBaseAction(CmtItemBaseView.OnActionListener listener) {
        if (timeLineView != null) timeLineView.setOnActionListener(listener);
    }

    public void setOnSortTabChangedListener(NewsDetailTabView.OnSortTabChangedListener listener) {
        tabView.setOnSortTabChangedListener(listener);
    }

    public void refreshSort(int sort){
        tabView.refreshSort(sort);
    }

    private OnActionListener mOnActionListener;

    public void setOnActionListener(OnActionListener mOnActionListener) {
        this.mOnActionListener = mOnActionListener;
    }

    /**
     * Notified when the related-content title is tapped.
     */
    public interface OnActionListener {
        void onRelatedClick();
    }
}
