/*
 * Drives the two tabs under a comment header, one for replies and one for votes, plus a SortHolder
 * that offers time or hot ordering. bindViews looks up the tab views, attaches click listeners
 * that call back into onCommentTabClick and onUpTabClick, and builds the SortHolder, whose events
 * go through SortTabLoadingForwarder to loadingListener. bindComment sets the tab labels from the
 * comment's counts. A tab click both restyles the tabs and notifies the tab listener, while
 * selectTab only restyles them.
 */
package com.netease.vopen.classbreak.ui.qstnrplydtl.holder;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.netease.vopen.R;
import com.netease.vopen.feature.classbreak.beans.CommentBean;
import com.netease.vopen.classbreak.ui.qstndtl.detail.SortHolder;
import com.netease.vopen.util.text.StringUtils;

public class CommentSortTabs {

    private View rootView;

    public LinearLayout cmtView;
    public TextView cmtTab;
    public View cmtIndicator;
    public LinearLayout upView;
    public TextView upTab;
    public View upIndicator;
    /**
     * Made in bindViews; setLoadingState does nothing until then.
     */
    SortHolder loadingView;

    private CommentBean comment;

    public void bindViews(View rootView) {
        this.rootView = rootView;

        cmtView = (LinearLayout) rootView.findViewById(R.id.cmt_view);
        cmtTab = (TextView) rootView.findViewById(R.id.cmt_tab);
        cmtIndicator = rootView.findViewById(R.id.current_cmt);
        cmtView.setOnClickListener(new CommentTabClickListener(this));
        upView = (LinearLayout) rootView.findViewById(R.id.up_view);
        upTab = (TextView) rootView.findViewById(R.id.up_tab);
        upIndicator = rootView.findViewById(R.id.current_up);
        upView.setOnClickListener(new UpTabClickListener(this));

        loadingView = new SortHolder();
        loadingView.setListener(new SortTabLoadingForwarder(this));
        loadingView.bindViews(rootView);
    }

    public void bindComment(CommentBean bean) {
        if (bean == null) {
            return;
        }
        this.comment = bean;

        // Each label is the resource text followed by the count, and a count of 0 is left off. For
        // example, 12 replies and 0 votes give the comment label with the formatted 12, and the
        // praise label on its own.
        int cmt = bean.getReplyCount();
        int up = bean.getVoteCount();
        StringBuffer buffer = new StringBuffer();
        buffer.append(rootView.getResources().getString(R.string.cb_qstn_comment));
        buffer.append(cmt == 0 ? "" : StringUtils.formatCount(cmt));
        cmtTab.setText(buffer.toString());
        buffer = new StringBuffer();
        buffer.append(rootView.getResources().getString(R.string.cb_qstn_praise));
        buffer.append(up == 0 ? "" : StringUtils.formatCount(up));
        upTab.setText(buffer.toString());
    }

    /**
     * 0 shows the reply tab and 1 the vote tab; any other value changes nothing. The tab listener
     * is not called.
     */
    public void selectTab(int tab) {
        switch (tab) {
            case 0:
                showCommentTab();
                break;
            case 1:
                showUpTab();
                break;
            default:
                break;
        }
    }

    /**
     * Passes the state to SortHolder.selectSort. The null check covers calls made before
     * bindViews.
     */
    public void setLoadingState(int state) {
        if (loadingView != null) {
            loadingView.selectSort(state);
        }
    }

    public View getView() {
        return rootView;
    }

    /**
     * The active tab gets the highlight colour and a visible indicator. The other gets grey and
     * INVISIBLE, which keeps its space.
     */
    private void showCommentTab(){
        cmtTab.setTextColor(rootView.getResources().getColor(R.color.classbreak_77b991));
        upTab.setTextColor(rootView.getResources().getColor(R.color.classbreak_9b9b9b));
        cmtIndicator.setVisibility(View.VISIBLE);
        upIndicator.setVisibility(View.INVISIBLE);
    }

    /**
     * Called from CommentTabClickListener. It restyles the tabs first, then notifies the listener.
     */
    final void onCommentTabClick() {
        showCommentTab();
        if (tabListener != null) {
            tabListener.onCommentTabSelected();
        }
    }

    private void showUpTab(){
        cmtTab.setTextColor(rootView.getResources().getColor(R.color.classbreak_9b9b9b));
        upTab.setTextColor(rootView.getResources().getColor(R.color.classbreak_77b991));
        cmtIndicator.setVisibility(View.INVISIBLE);
        upIndicator.setVisibility(View.VISIBLE);
    }

    /**
     * The same as onCommentTabClick, but for the vote tab; called from UpTabClickListener.
     */
    final void onUpTabClick() {
        showUpTab();
        if (tabListener != null) {
            tabListener.onUpTabSelected();
        }
    }

    private SortTabListener tabListener;
    public void setTabListener(SortTabListener tabListener) {
        this.tabListener = tabListener;
    }

    /**
     * Package-private so SortTabLoadingForwarder can read it on each event.
     */
    SortHolder.SortListener loadingListener;
    public void setLoadingListener(SortHolder.SortListener loadingListener) {
        this.loadingListener = loadingListener;
    }

    public interface SortTabListener {
        public void onCommentTabSelected();
        public void onUpTabSelected();
    }
}
