package com.netease.vopen.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.netease.vopen.R;

/**
 * The follow button of a subscription card: shows whether the subscription is followed
 * (selected state and text); the card sets the click action.
 */
public class FollowButton extends TextView {

    public FollowButton(Context context) {
        super(context);
    }

    public FollowButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FollowButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void showFollowed() {
        setSelected(true);
        setText(R.string.friends_follow_already);
    }

    public void showUnfollowed() {
        setSelected(false);
        setText(R.string.friends_follow);
    }
}
