/*
 * Renders one timeline entry about a user: the base view inflates the follow layout, this class
 * binds the entry's shareTitle into the name field, and a tap on that name is handed to the
 * listener with the bound bean.
 */
package com.netease.vopen.mycenter.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.netease.vopen.R;

/**
 * 类描述：一般类型，用户类型
 */

public class TimeLineNormalView extends TimeLineBaseView {

    private TextView nameTv;

    public TimeLineNormalView(Context context) {
        super(context);
    }

    public TimeLineNormalView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TimeLineNormalView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected int getContentResId() {
        return R.layout.time_line_type_follow;
    }

    @Override
    protected void inflateContentView() {
        // Only valid once getContentResId's layout is inflated, and bindContentView relies on
        // nameTv being set here first.
        nameTv = (TextView) findViewById(R.id.friend_name_tv);
    }

    @Override
    protected void bindContentView() {
        nameTv.setText(bean.shareTitle);
        nameTv.setOnClickListener(this);
    }

    @Override
    protected String getActionFlag() {
        // Type 14 gets the watch-people label; any other type returns an empty string.
        String flagString = "";
        switch (bean.type) {

            case 14:

                flagString = getContext().getString(R.string.time_line_type_action_watch_people);
                break;

            default:
                break;
        }

        return flagString;
    }

    @Override
    public void onClick(View v) {
        // The base handler runs before the name-click dispatch below.
        super.onClick(v);

        switch (v.getId()) {
            case R.id.friend_name_tv:// 关注的用户的昵称

                // With no listener set, a name tap only reaches the base handling.
                if (listener != null) {
                    listener.onTimeLineFriendClick(bean);
                }
                break;

            default:
                break;
        }
    }
}
