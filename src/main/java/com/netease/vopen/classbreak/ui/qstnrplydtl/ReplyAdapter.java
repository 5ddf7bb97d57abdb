package com.netease.vopen.classbreak.ui.qstnrplydtl;

import android.content.Context;

import com.netease.vopen.classbreak.bean.QstnReplayBean;
import com.netease.vopen.classbreak.bean.QstnReplyUpBean;

import java.util.List;

/**
 * The answer-detail screen's list: tab 0 the replies, tab 1 the upvotes, as ReplyDetailAdapter
 * holds them; the taps on a replier, an upvoter and a reply's vote go to the ReplyListener.
 */
public class ReplyAdapter extends ReplyDetailAdapter {

    public interface ReplyListener {
        void onUserClick(QstnReplayBean reply);

        void onUpvoteUserClick(QstnReplyUpBean vote);

        void onVoteClick(QstnReplayBean reply);
    }

    public ReplyAdapter(Context context) {
        super(context);
    }

    public void setListener(final ReplyListener listener) {
        setListener(new ReplyActionListener() {
            @Override
            public void onReplySelected(QstnReplayBean reply) {
                listener.onUserClick(reply);
            }

            @Override
            public void onUpReplySelected(QstnReplyUpBean upReply) {
                listener.onUpvoteUserClick(upReply);
            }

            @Override
            public void onReplyContentClick(QstnReplayBean reply) {
                listener.onVoteClick(reply);
            }
        });
    }

    /** Appends a page of replies. */
    public void setReplies(List<QstnReplayBean> replies) {
        addReplies(replies);
    }

    /** Appends a page of upvotes. */
    public void setUpvotes(List<QstnReplyUpBean> upvotes) {
        if (upvotes != null) {
            addUpReplies(upvotes);
        }
    }

    public void addUpvote(QstnReplyUpBean upvote) {
        addUpReply(upvote);
    }

    public void removeUpvote() {
        removeOwnUpReply();
    }

    public List<QstnReplyUpBean> getUpvotes() {
        return getUpReplies();
    }

    /** Shows the tab's list, emptied to be loaded again from its first page. */
    public void clearTab(int tab) {
        switchViewType(tab);
    }

    /** Shows the tab's list as it is held. */
    public void bindTabData(int tab) {
        setViewType(tab);
    }
}
