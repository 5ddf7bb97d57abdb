/*
 * Shows a small popup with a reply and a copy button for one comment floor. bindData stores the
 * floor and its map, the two setters store the listeners, and each button click forwards the
 * stored floor to its listener. The floor has to be bound before the popup is shown, or a click
 * reaches no one.
 */
package com.netease.vopen.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.netease.vopen.R;
import com.netease.vopen.feature.cmt.ncmt.CmtItemBean;

import java.util.Map;

/**
 * Popup over a comment floor with reply and copy; bindData sets the floor the buttons act on.
 */
@SuppressWarnings("deprecation")
public class CommentToolBar extends PopupWindow {

    /**
     * Null until bindData runs; while it is null, both buttons do nothing.
     */
    private CmtItemBean cmtItemBean = null;
    /**
     * Handed on only with a reply click, never with a copy click.
     */
    private Map<String, CmtItemBean> data = null;
    private ReplyClickListener replyClickListener;
    private CopyClickListener copyClickListener;

    public CommentToolBar(Context context) {
        super(context);
        // Inflated with no parent, so the layout's own root size is dropped and the popup's size
        // comes from the WRAP_CONTENT calls below.
        View toolBar = LayoutInflater.from(context).inflate(R.layout.comment_toolbar, null);
        setContentView(toolBar);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setBackgroundDrawable(context.getResources().getDrawable(android.R.color.transparent));
        // A focusable popup takes key input, such as the back key, ahead of the screen under it.
        setFocusable(true);
        toolBar.findViewById(R.id.comment_toolbar_reply).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both fields are read at click time, so the floor from the latest bindData call
                // is the one passed on.
                if (replyClickListener != null && cmtItemBean != null) {
                    replyClickListener.onReplyClick(v, cmtItemBean, data);
                }
            }
        });
        toolBar.findViewById(R.id.comment_toolbar_copy).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (copyClickListener != null && cmtItemBean != null) {
                    copyClickListener.onCopyClick(v, cmtItemBean);
                }
            }
        });
    }

    public void bindData(CmtItemBean cmtItemBean, Map<String, CmtItemBean> data) {
        this.cmtItemBean = cmtItemBean;
        this.data = data;
    }

    public void setReplyClickListener(ReplyClickListener listener) {
        replyClickListener = listener;
    }

    public void setCopyClickListener(CopyClickListener listener) {
        copyClickListener = listener;
    }

    public interface ReplyClickListener {
        void onReplyClick(View v, CmtItemBean cmtItemBean, Map<String, CmtItemBean> data);
    }

    public interface CopyClickListener {
        void onCopyClick(View v, CmtItemBean cmtItemBean);
    }
}
