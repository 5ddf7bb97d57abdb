/*
 * Builds the menu as a vertical list in code when the dialog is created, using the user info and
 * visibility flags stored beforehand. setUserInfo and setMenuVisibility must therefore be called
 * before the dialog is first shown, because onCreate reads those fields to build the rows. Each
 * row is a button that dismisses the dialog and then calls the matching MenuListener method; the
 * final cancel row only dismisses. The follow and pin rows choose their label from the current
 * state, so the label names the action a tap will take.
 */
package com.netease.vopen.feature.newcom.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * "More" menu of a community post: the author with a follow button, then copy, report, delete,
 * mark as good and pin/unpin, each shown only where setMenuVisibility allows it.
 */
public class CommunityBottomMoreDialog extends Dialog {

    /**
     * Actions behind the menu rows; each one is called after the dialog has already been
     * dismissed.
     */
    public interface MenuListener {
        void copyLink();

        void report();

        void delete();

        void markGood();

        void toggleTop();

        void toggleFollow();
    }

    private final MenuListener listener;
    private String userName;
    private String followers;
    private boolean following;
    private boolean showFollow;
    /**
     * All flags default to false, so if setMenuVisibility is never called, none of the copy,
     * report, delete, good or pin rows appear.
     */
    private boolean showCopy, showReport, showDelete, showGood, showTop, isTop;

    public CommunityBottomMoreDialog(Context context, MenuListener listener) {
        super(context);
        this.listener = listener;
    }

    public void setUserInfo(String avatar, String name, int followers, boolean following, boolean showFollow, String userId) {
        this.userName = name;
        // Follower text is built once here, for example 25 becomes "25人关注".
        this.followers = followers + "人关注";
        this.following = following;
        this.showFollow = showFollow;
    }

    public void setMenuVisibility(boolean copy, boolean report, boolean delete, boolean good, boolean top, boolean isTop) {
        this.showCopy = copy;
        this.showReport = report;
        this.showDelete = delete;
        this.showGood = good;
        this.showTop = top;
        this.isTop = isTop;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout root = new LinearLayout(getContext());
        root.setOrientation(LinearLayout.VERTICAL);
        // The user line appears only when the name is non-empty; it joins the name and the
        // follower text with a space, for example "name 25人关注".
        if (!TextUtils.isEmpty(userName)) {
            TextView user = new TextView(getContext());
            user.setText(userName + " " + followers);
            root.addView(user);
        }
        if (showFollow) {
            // When following is true the row reads 取消关注 (unfollow), and otherwise 关注 (follow).
            addItem(root, following ? "取消关注" : "关注", new Runnable() {
                public void run() {
                    listener.toggleFollow();
                }
            });
        }
        if (showCopy) {
            addItem(root, "复制", new Runnable() {
                public void run() {
                    listener.copyLink();
                }
            });
        }
        if (showReport) {
            addItem(root, "举报", new Runnable() {
                public void run() {
                    listener.report();
                }
            });
        }
        if (showDelete) {
            addItem(root, "删除", new Runnable() {
                public void run() {
                    listener.delete();
                }
            });
        }
        if (showGood) {
            addItem(root, "设为优质", new Runnable() {
                public void run() {
                    listener.markGood();
                }
            });
        }
        if (showTop) {
            // Same rule as the follow row: a post that is already pinned shows 取消置顶 (unpin).
            addItem(root, isTop ? "取消置顶" : "置顶", new Runnable() {
                public void run() {
                    listener.toggleTop();
                }
            });
        }
        // The cancel row passes a null action, so a tap only dismisses the dialog.
        addItem(root, "取消", null);
        setContentView(root);
    }

    /**
     * Adds one button row to root. A click dismisses first, then runs the action only when both
     * the action and the listener are non-null.
     */
    private void addItem(LinearLayout root, String text, final Runnable action) {
        Button button = new Button(getContext());
        button.setText(text);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (action != null && listener != null) {
                    action.run();
                }
            }
        });
        root.addView(button);
    }
}
