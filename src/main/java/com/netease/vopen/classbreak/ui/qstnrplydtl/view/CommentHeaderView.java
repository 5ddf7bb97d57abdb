/*
 * Shows one answer as the header of its reply list: the author's avatar and name, the text, the
 * first image, the vote count, and a nested TopTabBar holding the tab and sort rows. bindView
 * finds the views in the given layout, binds the tab bar to that same layout, and installs
 * listeners that pass the current comment to the HeaderCallback read at tap time. bindData stores
 * the comment and refreshes every view, including the counts on the tabs. The tab, sort and page
 * setters only forward to the tab bar, so they need bindView to have run first.
 */
package com.netease.vopen.classbreak.ui.qstnrplydtl.view;

import android.view.View;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.netease.vopen.R;
import com.netease.vopen.classbreak.ui.qstndtl.view.SortBar;
import com.netease.vopen.feature.classbreak.beans.CommentBean;

/**
 * The answer on the answer-detail screen: its author, text, first image and votes, then the tab
 * and sort rows of its replies; taps go to the HeaderCallback.
 */
public class CommentHeaderView {

    public interface HeaderCallback {
        void onAvatarClick(CommentBean comment);

        void onNameClick(CommentBean comment);

        void onImageClick(CommentBean comment);

        void onVoteClick(CommentBean comment);

        void onMoreClick(CommentBean comment);
    }

    private View view;
    private SimpleDraweeView avatar;
    private TextView name;
    private TextView content;
    private SimpleDraweeView image;
    private TextView vote;
    /**
     * Bound to this header's root view, so the tab and sort ids are looked up inside the header's
     * own layout.
     */
    private final TopTabBar tabs = new TopTabBar();
    /**
     * Set by bindData; until then every tap passes null to the callback.
     */
    private CommentBean comment;
    private HeaderCallback callback;

    public void bindView(View view) {
        this.view = view;
        avatar = (SimpleDraweeView) view.findViewById(R.id.cb_rply_header_avatar);
        name = (TextView) view.findViewById(R.id.cb_rply_header_name);
        content = (TextView) view.findViewById(R.id.cb_rply_header_content);
        image = (SimpleDraweeView) view.findViewById(R.id.cb_rply_header_img);
        vote = (TextView) view.findViewById(R.id.cb_rply_header_vote);
        // The tab bar's bindView also selects the hot sort option (page index 1) at the start.
        tabs.bindView(view);
        avatar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callback != null) {
                    callback.onAvatarClick(comment);
                }
            }
        });
        name.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callback != null) {
                    callback.onNameClick(comment);
                }
            }
        });
        image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callback != null) {
                    callback.onImageClick(comment);
                }
            }
        });
        vote.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callback != null) {
                    callback.onVoteClick(comment);
                }
            }
        });
        view.findViewById(R.id.cb_rply_header_more).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callback != null) {
                    callback.onMoreClick(comment);
                }
            }
        });
    }

    public View getView() {
        return view;
    }

    public void setCallback(HeaderCallback callback) {
        this.callback = callback;
    }

    public void setSortListener(SortBar.SortChangeListener listener) {
        tabs.setSortListener(listener);
    }

    public void setTabListener(TopTabBar.TabListener listener) {
        tabs.setTabListener(listener);
    }

    public void setCurrentTab(int tab) {
        tabs.setCurrentTab(tab);
    }

    public void setPageIndex(int pageIndex) {
        tabs.setPageIndex(pageIndex);
    }

    public void bindData(CommentBean comment) {
        this.comment = comment;
        avatar.setImageURI(comment.getUserPhoto());
        name.setText(comment.getUserName());
        content.setText(comment.getContent());
        // Only the first image of the list is shown; for example, with three images the first
        // one's URL is loaded. A null or empty list hides the view, and a later bind that has
        // images makes it visible again.
        if (comment.getImageList() != null && !comment.getImageList().isEmpty()) {
            image.setVisibility(View.VISIBLE);
            image.setImageURI(comment.getImageList().get(0).getImgUrl());
        } else {
            image.setVisibility(View.GONE);
        }
        vote.setText(String.valueOf(comment.getVoteCount()));
        // The vote state also shows in BottomActionBar; each view shows only what it was last
        // given, so both need rebinding after a vote.
        vote.setSelected(comment.isIsVote());
        // Refreshes the reply and vote counts in the tab labels.
        tabs.setComment(comment);
    }
}
