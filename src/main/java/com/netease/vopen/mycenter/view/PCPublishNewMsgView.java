/*
 * Shows the publish-new-comment entry of the header, visible only on the user's own page, and
 * reports taps through OnActionListener. init registers this view as the click listener of the
 * publish container, and onClick dispatches by view id to onPublishClick or goLogin. showNewMsg
 * separately toggles a new-message marker that it looks up by id on each call.
 */
package com.netease.vopen.mycenter.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.netease.vopen.R;
import com.netease.vopen.mycenter.m.PCHeaderBean;

/**
 * 发布新评论
 */
public class PCPublishNewMsgView extends RelativeLayout implements View.OnClickListener {
    public View publishContainer;

    public OnActionListener actionListener;

    /**
     * Both shorter constructors chain to the three-argument one with null attributes and style 0,
     * so init runs once.
     */
    public PCPublishNewMsgView(Context context) {
        this(context, null);
    }

    public PCPublishNewMsgView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PCPublishNewMsgView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.pc_publish_header, this);
        publishContainer = findViewById(R.id.publish_new_msg);
        publishContainer.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        // Each branch checks the listener first, so taps made before setOnActionListener are
        // dropped.
        switch (v.getId()) {
            case R.id.pc_go_login_btn:
                if (actionListener != null) {
                    actionListener.goLogin();
                }
                break;
            case R.id.publish_new_msg:
                if (actionListener != null) {
                    actionListener.onPublishClick();
                }
                break;
        }
    }

    /**
     * Only isMine is read: true shows the publish container, false hides it with GONE; isLogin has
     * no effect here.
     */
    public void updateUI(boolean isLogin, boolean isMine) {
        if (isMine) {
            publishContainer.setVisibility(View.VISIBLE);
        } else {
            publishContainer.setVisibility(View.GONE);
        }

    }

    public void bindData(PCHeaderBean header) {
    }

    public interface OnActionListener {
        void goLogin();

        void onPublishClick();
    }

    /**
     * The marker is searched for on every call and the method returns quietly when the layout has
     * no new_msg view; true shows it, false sets it to GONE.
     */
    public void showNewMsg(boolean flag) {
        View view = findViewById(R.id.new_msg);
        if (view == null) {
            return;
        }
        if (flag) {
            view.setVisibility(View.VISIBLE);
        } else {
            view.setVisibility(View.GONE);
        }

    }

    public void setOnActionListener(OnActionListener onActionListener) {
        this.actionListener = onActionListener;
    }
}
