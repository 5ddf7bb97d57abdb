/*
 * Shows a card for one user as a dialog whose views are built in code: a nick line, an "@" action
 * and a follow action. The user can come as a full User, as an audience SimpleUser copied into a
 * new User, or as a server UserInfoCard; each goes through setUser, which keeps the User with its
 * id and nick. A card that arrives after the view exists rewrites the visible nick in place. The
 * "@" action hands the User to atUserCallback and closes the dialog. Follow calls the follow API
 * and reports success to messageCallback.
 */
package com.netease.mint.platform.view;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.netease.mint.platform.R;
import com.netease.mint.platform.common.ResultCallback;
import com.netease.mint.platform.data.bean.bussiness.FollowCallBackInfo;
import com.netease.mint.platform.data.bean.bussiness.UserInfoCard;
import com.netease.mint.platform.data.bean.common.SimpleUser;
import com.netease.mint.platform.data.bean.common.User;
import com.netease.mint.platform.data.bean.liveroombean.response.FollowAnchorResponse;
import com.netease.mint.platform.network.ApiCallback;
import com.netease.mint.platform.network.ApiClient;
import com.netease.mint.platform.utils.ToastUtils;

/**
 * A user's card in the live room: the nick (the server's card replaces it when it comes), "@" to mention the
 * user in the chat input, and follow (its result goes to the room through the message callback).
 */
public class UserDialogFragment extends DialogFragment {
    private User user;
    private String userId;
    private String nick;
    private ResultCallback<Object> messageCallback;
    private ResultCallback atUserCallback;
    private TextView nickView;

    /**
     * Overwrites all three fields together, so userId and nick always match the latest user; a
     * null user throws here.
     */
    public void setUser(User user) {
        this.user = user;
        userId = user.getUserId();
        nick = user.getNick();
    }

    /** An audience member, known by id and nick until the server's card comes. */
    public void setSimpleUser(SimpleUser simpleUser, long roomId) {
        // Only id, nick and avatar are copied; the rest of the new User keeps its defaults until
        // setUserInfoCard replaces it.
        User member = new User();
        member.setUserId(simpleUser.getUserId());
        member.setNick(simpleUser.getNick());
        member.setAvatar(simpleUser.getAvatar());
        setUser(member);
    }

    public void setMessageCallback(ResultCallback<Object> messageCallback) {
        this.messageCallback = messageCallback;
    }

    public void setAtUserCallback(ResultCallback atUserCallback) {
        this.atUserCallback = atUserCallback;
    }

    public void setUserInfoCard(UserInfoCard card, long roomId) {
        // A missing card, or a card without a user, leaves the current user and nick unchanged.
        if (card == null || card.getUser() == null) {
            return;
        }
        setUser(card.getUser());
        // nickView is null until onCreateView runs; before that the new nick is picked up when the
        // view is built.
        if (nickView != null) {
            nickView.setText(nick);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout layout = new LinearLayout(getActivity());
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER_HORIZONTAL);
        // 16 dp in pixels, used as padding for the layout and each action; a density of 3.0 gives
        // 48 px.
        int pad = (int) (16 * getResources().getDisplayMetrics().density);
        layout.setPadding(pad, pad, pad, pad);
        nickView = new TextView(getActivity());
        nickView.setText(nick);
        layout.addView(nickView);
        TextView atView = new TextView(getActivity());
        atView.setId(R.id.mint_user_card_at);
        atView.setText(R.string.mint_user_card_at);
        atView.setPadding(pad, pad, pad, pad);
        atView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (atUserCallback != null && user != null) {
                    atUserCallback.callBack(user);
                }
                // Closes the dialog even when no callback or user is set; the state-loss variant
                // lets a click dismiss after state is saved without throwing.
                dismissAllowingStateLoss();
            }
        });
        layout.addView(atView);
        TextView followView = new TextView(getActivity());
        followView.setId(R.id.mint_user_card_follow);
        followView.setText(R.string.mint_user_card_follow);
        followView.setPadding(pad, pad, pad, pad);
        followView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                follow();
            }
        });
        layout.addView(followView);
        return layout;
    }

    private void follow() {
        // Without an id no request is sent and the click does nothing.
        if (userId == null) {
            return;
        }
        ApiClient.followAnchor(userId, new ApiCallback<FollowAnchorResponse>() {
            @Override
            public void onSuccess(FollowAnchorResponse response) {
                if (messageCallback != null) {
                    // The result is built from userId, true and the response's event data; with no
                    // messageCallback set it is dropped.
                    messageCallback.callBack(new FollowCallBackInfo(userId, true, response.getEventData()));
                }
            }

            @Override
            public void onError(String msg, int code) {
                // Failures only show the message as a toast; the code is not used and the dialog
                // stays open.
                ToastUtils.show(msg);
            }
        });
    }
}
