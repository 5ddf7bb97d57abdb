/*
 * Builds the personal-center page header by inflating a layout into this LinearLayout and keeping
 * references to its user info, subscribe, publish and action child views. The host calls
 * setOnActionListener to route every child's taps to one PCHomePageListener, then updateUI and
 * bindData to set visibility and fill the children from a PCHeaderBean. The action view and its
 * divider start hidden and are shown or hidden together through showActionView.
 */
package com.netease.vopen.mycenter.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.netease.vopen.R;
import com.netease.vopen.mycenter.PCHomePageListener;
import com.netease.vopen.mycenter.m.PCHeaderBean;

public class PCHomeHeaderView extends LinearLayout {

    public PCHomePageUserInfoView userInfoView;
    public PCHomePageActionView actionView;
    public PCMySubscribeView mySubscribeView;
    public PCPublishNewMsgView publishNewMsgView;
    public View actionDivider;

    /**
     * The one- and two-argument constructors chain to the three-argument one with null attributes
     * and style 0, so init runs exactly once per instance.
     */
    public PCHomeHeaderView(Context context) {
        this(context, null);
    }

    public PCHomeHeaderView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PCHomeHeaderView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    /**
     * Inflates with this view as the attached root, so the child ids are found on this view; the
     * lookups must come before the final hiding call, which dereferences actionView and
     * actionDivider.
     */
    private void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.pc_home_page_header_layout, this);
        userInfoView = (PCHomePageUserInfoView) findViewById(R.id.pg_user_info_layout);
        actionView = (PCHomePageActionView) findViewById(R.id.hp_action_view);
        actionDivider = findViewById(R.id.action_divider);
        mySubscribeView = (PCMySubscribeView) findViewById(R.id.my_subscribe_layout);
        publishNewMsgView = (PCPublishNewMsgView) findViewById(R.id.publish_new_msg_layout);

        // default gone action view;
        showActionView(View.GONE);
    }

    /**
     * The same listener object is passed to all four children, each of which stores it as its own
     * OnActionListener type.
     */
    public void setOnActionListener(PCHomePageListener listener) {
        userInfoView.setOnActionListener(listener);
        mySubscribeView.setOnActionListener(listener);
        publishNewMsgView.setOnActionListener(listener);
        actionView.setOnActionListener(listener);
    }

    /**
     * The first flag sets the subscribe count visibility and is also passed as the publish view's
     * first argument; the second flag decides whether the publish entry shows.
     */
    public void updateUI(boolean isPrivateLetter, boolean isMine) {
        mySubscribeView.updateUI(isPrivateLetter);
        publishNewMsgView.updateUI(isPrivateLetter, isMine);
    }

    /**
     * The action view is not bound here; its subscription state is set on actionView directly.
     */
    public void bindData(PCHeaderBean header) {

        userInfoView.bindData(header);
        mySubscribeView.bindData(header);
        publishNewMsgView.bindData(header);

    }

    /**
     * flag is a View visibility constant such as View.GONE; applying it to both keeps the divider
     * from showing without the action view.
     */
    public void showActionView(int flag) {
        actionView.setVisibility(flag);
        actionDivider.setVisibility(flag);
    }

}
