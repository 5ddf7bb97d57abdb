/*
 * Drives the tab row above an answer's replies: two tabs with their counts, a nested SortBar, and
 * whether the sort row shows. bindView looks up the tabs in the given layout, binds the sort bar
 * to the same layout, wires tab taps to the TabListener, and starts with hot selected. A tab tap
 * only notifies the listener; the owner must call setCurrentTab to move the selection and
 * setComment to refresh the counts. Every setter needs bindView to have run first.
 */
package com.netease.vopen.classbreak.ui.qstnrplydtl.view;

import android.view.View;
import android.widget.TextView;

import com.netease.vopen.R;
import com.netease.vopen.classbreak.ui.qstndtl.view.SortBar;
import com.netease.vopen.feature.classbreak.beans.CommentBean;

/**
 * The tab row of the answer-detail screen (replies, upvotes, each with its count) and the sort row
 * of the replies tab.
 */
public class TopTabBar {

    public interface TabListener {
        void onShowReplies();

        void onShowUpvotes();
    }

    private View view;
    private TextView repliesTab;
    private TextView upvotesTab;
    private final SortBar sortBar = new SortBar();
    private TabListener tabListener;

    public void bindView(View view) {
        this.view = view;
        repliesTab = (TextView) view.findViewById(R.id.cb_rply_tab_replies);
        upvotesTab = (TextView) view.findViewById(R.id.cb_rply_tab_upvotes);
        sortBar.bindView(view);
        repliesTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (tabListener != null) {
                    tabListener.onShowReplies();
                }
            }
        });
        upvotesTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (tabListener != null) {
                    tabListener.onShowUpvotes();
                }
            }
        });
        // The sort row starts with hot (page index 1) selected, before any listener or data is
        // set.
        setPageIndex(1);
    }

    public View getView() {
        return view;
    }

    public void setSortListener(SortBar.SortChangeListener listener) {
        sortBar.setListener(listener);
    }

    public void setTabListener(TabListener listener) {
        this.tabListener = listener;
    }

    public void setComment(CommentBean comment) {
        // Each count fills the format placeholder of its string resource; a reply count of 5 puts
        // 5 into the replies label.
        repliesTab.setText(view.getResources().getString(R.string.cb_rply_tab_replies, comment.getReplyCount()));
        upvotesTab.setText(view.getResources().getString(R.string.cb_rply_tab_upvotes, comment.getVoteCount()));
    }

    /** Tab 0 replies, 1 upvotes; the sort row belongs to the replies tab. */
    public void setCurrentTab(int tab) {
        repliesTab.setSelected(tab == 0);
        upvotesTab.setSelected(tab == 1);
        // On the upvotes tab the sort row becomes INVISIBLE rather than GONE, so it keeps its
        // space. Any tab value other than 0 hides the row, and a value other than 0 or 1 leaves
        // both tabs unselected.
        view.findViewById(R.id.cb_qstn_rply_dtl_header_sort_layout).setVisibility(tab == 0 ? View.VISIBLE : View.INVISIBLE);
    }

    public void setPageIndex(int pageIndex) {
        sortBar.setPageIndex(pageIndex);
    }
}
