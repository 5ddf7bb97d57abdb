/*
 * Connects a comment entry area inside an already-built view tree. bindView, or bindActivity using
 * the window's decor view, looks up the comment container and its hint text, sends taps on the
 * container to the registered listener, and setCommentType fills the hint for a comment type. The
 * listener is read at tap time, so it may be set before or after binding.
 */
package com.netease.vopen.feature.timeline.ui.vh;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.netease.vopen.R;
import com.netease.vopen.feature.newcmt.beans.CmtType;
import com.netease.vopen.util.CommentHintUtils;

public class CommentBar {
    public View commentLayout;
    public View rootView;
    public TextView commentText;

    private CommentClickListener listener;

    public interface CommentClickListener {
        void onCommentClick(View view);
    }

    /**
     * Call after the activity's content view is set, because the lookup searches the decor view.
     */
    public void bindActivity(Activity activity) {
        bindView(activity.getWindow().getDecorView());
    }

    public void bindView(View root) {
        this.rootView = root;
        commentLayout = root.findViewById(R.id.cmt_layout);
        if (commentLayout == null) { // 适配热点新闻的评论区域
            commentLayout = root.findViewById(R.id.cmt_view_hot);
        }
        if (commentLayout != null) {
            commentLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Taps before a listener is set are ignored, not queued.
                    if (listener != null) {
                        listener.onCommentClick(v);
                    }
                }
            });
        }
        // Stays null when the tree has no such view, and setCommentType then does nothing.
        commentText = (TextView) root.findViewById(R.id.cmt_tv);
    }

    public void setCommentType(CmtType type) {
        if (commentText != null) {
            commentText.setText(CommentHintUtils.getHintText(type));
        }
    }

    public void setOnCommentClickListener(CommentClickListener listener) {
        this.listener = listener;
    }
}
