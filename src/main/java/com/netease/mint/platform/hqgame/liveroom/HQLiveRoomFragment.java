/*
 * Runs the room-information fragment: it reports enter and exit statistics, toggles the chat input
 * and shifts the chat and revive-count views around the keyboard, sends chat messages and follows
 * the anchor. Fields such as roomId, roomInfo, anchor, chatView, following and the input widgets
 * come from HQBaseLiveRoomFragment. Each enter report stamps a new enterTime, and the exit report
 * in onStop reuses it as uniqueid so each pair can be matched. onStart and onStop also set the
 * room's visibility flag on HQLiveRoomManager.
 */
package com.netease.mint.platform.hqgame.liveroom;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;

import com.netease.mint.platform.R;
import com.netease.mint.platform.control.LoginManager;
import com.netease.mint.platform.core.AppChannel;
import com.netease.mint.platform.common.ResultCallback;
import com.netease.mint.platform.data.bean.common.ChannelType;
import com.netease.mint.platform.data.bean.liveroombean.response.FollowAnchorResponse;
import com.netease.mint.platform.hqgame.bean.HQChatMsgResponse;
import com.netease.mint.platform.network.ApiCallback;
import com.netease.mint.platform.network.ApiClient;
import com.netease.mint.platform.utils.EventStatistics;
import com.netease.mint.platform.utils.KeyboardUtils;
import com.netease.mint.platform.utils.StringUtils;
import com.netease.mint.platform.utils.ToastUtils;
import com.netease.mint.platform.utils.ViewUtil;

import java.util.HashMap;

public class HQLiveRoomFragment extends HQBaseLiveRoomFragment {
    /**
     * Lets onStart skip its enter report on the first start, because onCreate has already sent one
     * with type 4.
     */
    private boolean isFirstStart = true;
    /**
     * Timestamp of the latest enter report, reused by the exit report.
     */
    private long enterTime;

    /**
     * The bundle is used as given for the arguments; the activity puts the room bean in it under
     * mHQLiveRoomInfoBean.
     */
    public static HQLiveRoomFragment newInstance(Bundle bundle) {
        HQLiveRoomFragment fragment = new HQLiveRoomFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The first enter report uses source type 4, and later restarts from onStart use 3.
        formatOnlineCount(4);
    }

    /**
     * Builds the ENTERLIVESTATE payload: roomid always, liveid and qliveid only when the bean and
     * its parts exist, fromwhere as the given type, and uniqueid as the new enterTime. For a
     * restart at time T this sends fromwhere 3 and uniqueid T, and the next exit report sends T
     * again.
     */
    private void formatOnlineCount(int type) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("roomid", roomId);
        if(roomInfo != null){
            if(roomInfo.getRoom() != null){
                params.put("liveid", roomInfo.getRoom().getLiveId());
            }
            if(roomInfo.getHqActivity() != null){
                params.put("qliveid", roomInfo.getHqActivity().getActivityId());
            }
        }
        params.put("fromwhere", type);
        enterTime = System.currentTimeMillis();
        params.put("uniqueid", enterTime);
        EventStatistics.report("ENTERLIVESTATE", params);
    }

    @Override
    protected void showMessageInput() {
        // The flag must be set before extractRoomFields, which picks its margins from it.
        keyboardVisible = true;
        sendMsgContainer.setVisibility(View.VISIBLE);
        sendMsgButton.setVisibility(View.GONE);
        ViewUtil.showKeyboard(messageInput);
        extractRoomFields();
    }

    @Override
    protected void hideKeyboard() {
        keyboardVisible = false;
        KeyboardUtils.hideKeyboard(messageInput);
        sendMsgContainer.setVisibility(View.GONE);
        sendMsgButton.setVisibility(View.VISIBLE);
        extractRoomFields();
    }

    /**
     * Margins are given in dp and converted to pixels: with the keyboard, chat gets right 100 and
     * bottom 68 and the revive count right 15 and bottom 58; without it, 100/42 and 15/21. The
     * casts require both views to sit in a RelativeLayout, or a ClassCastException follows.
     */
    private void extractRoomFields() {
        RelativeLayout.LayoutParams chatParams = (RelativeLayout.LayoutParams) chatView.getLayoutParams();
        RelativeLayout.LayoutParams reviveNumParams = (RelativeLayout.LayoutParams) reviveNumText.getLayoutParams();

        if (keyboardVisible) {
            chatParams.setMargins(0, 0, ViewUtil.dp2px(getActivity(), 100), ViewUtil.dp2px(AppChannel.getContext(), 68));
            reviveNumParams.setMargins(0, 0, ViewUtil.dp2px(AppChannel.getContext(), 15), ViewUtil.dp2px(getActivity(), 58));
        } else {
            chatParams.setMargins(0, 0, ViewUtil.dp2px(AppChannel.getContext(), 100), ViewUtil.dp2px(AppChannel.getContext(), 42));
            reviveNumParams.setMargins(0, 0, ViewUtil.dp2px(AppChannel.getContext(), 15), ViewUtil.dp2px(AppChannel.getContext(), 21));
        }

        chatView.setLayoutParams(chatParams);
        reviveNumText.setLayoutParams(reviveNumParams);
        // Scrolls after the relayout so the newest message stays in view.
        chatView.scrollToBottom();
    }

    @Override
    protected void sendMessage() {

        final String content = messageInput.getText().toString();

        // A roomId of 0 means no room is known, so nothing is sent and no toast appears.
        if (roomId == 0) {
            return;
        }
        if (StringUtils.isEmpty(content)) {
            ToastUtils.show("请输入内容!");
        } else {
            // Disabled while the request runs and re-enabled in both callbacks, which blocks
            // duplicate sends.
            sendButton.setEnabled(false);
            ApiClient.sendHQChatMessage("" + roomId, content, new ApiCallback<HQChatMsgResponse>() {
                @Override
                public void onSuccess(HQChatMsgResponse response) {
                    sendButton.setEnabled(true);
                    if (response == null) {
                        ToastUtils.show("发送失败, 请稍后重试!");
                    } else if (response.getCode() == 3000) {
                        ToastUtils.show("" + response.getMsg());
                        if (AppChannel.getChannelType() == ChannelType.MINT_APP) {
                            LoginManager.login(getActivity(), new ResultCallback() {
                                @Override
                                public void callBack(Object result) {
                                }
                            });
                        }
                    } else if (response.isSuccess() && response.getEventData() != null) {
                        // On success the message is echoed locally with the returned nick and the
                        // input is cleared; if chatView is gone the input keeps its text.
                        if (chatView != null) {
                            chatView.addMessage(response.getEventData().getNick(), response.getEventData().getMessage());
                            messageInput.setText("");
                        }
                    } else {
                        ToastUtils.show(response.getMsg());
                    }

                }

                @Override
                public void onFailure(String msg, int code) {
                    ToastUtils.show("发送失败");
                    sendButton.setEnabled(true);
                }
            });
        }
    }

    /**
     * Without a login this opens the login flow and stops. A missing anchor or user id does
     * nothing, and so does an anchor that is already followed; a successful follow hides the
     * button and sets following.
     */
    @Override
    protected void refreshFollowState() {
        if (!LoginManager.isLogin()) {
            LoginManager.login(getActivity(), null);
            return;
        }
        if (anchor == null || TextUtils.isEmpty(anchor.getUserId())) {
            return;
        }
        String userId = anchor.getUserId();
        if (!following) {
            ApiClient.followAnchor(userId, new ApiCallback<FollowAnchorResponse>() {
                @Override
                public void onSuccess(FollowAnchorResponse response) {
                    if (response != null && response.isSuccess() && followButton != null) {
                        followButton.setVisibility(View.GONE);
                        following = true;
                        ToastUtils.show(R.String.mint_subscribe_success);
                    } else {
                        ToastUtils.show(R.String.mint_subscribe_fail);
                    }
                }

                @Override
                public void onFailure(String msg, int code) {
                    ToastUtils.show(R.String.mint_subscribe_fail);
                }
            });
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        HQLiveRoomManager.getInstance().setRoomVisible(true);
        // Skips the first start, already reported from onCreate; each later start counts as a
        // re-entry with type 3.
        if(!isFirstStart){
            formatOnlineCount(3);
        }
        isFirstStart = false;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Hides the keyboard and re-enables the send button when the root view still exists.
        if (null != getRootView()) {
            KeyboardUtils.hideKeyboard(getRootView());
            sendButton.setEnabled(true);
        }
    }

    @Override
    public void onStop() {
        // The exit report is sent before super.onStop, while the fragment is still stopping, and
        // pairs with the latest enter report.
        enterStatusTwo();
        HQLiveRoomManager.getInstance().setRoomVisible(false);
        super.onStop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Sends EXITLIVESTATE carrying only uniqueid, equal to the enterTime of the latest enter
     * report.
     */
    private void enterStatusTwo() {
        HashMap<String, Object> params = new HashMap<>();
        params.put("uniqueid", enterTime);
        EventStatistics.report("EXITLIVESTATE", params);
    }
}
