/*
 * Runs a polling chat room tied to a topic. loadData requests a room allocation, and its reply
 * stores the AllocateRoomBean, seeds the newest and oldest message indexes, shows the last
 * messages and starts a Handler loop that calls fetchNewChat every five seconds. New messages
 * advance the newest index, history pages move the oldest index back, and posts go through
 * postChat, with every reply routed by request code in networkCallBack to the IChatroomView.
 * onPause and onResume stop and restart the loop, and a message cached with savePostMsg is sent
 * shortly after a reallocation requested after login.
 */
package com.netease.vopen.feature.article.mvp.precenter;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.netease.vopen.R;
import com.netease.vopen.request2.ChatUrls;
import com.netease.vopen.app.VopenApplicationLike;
import com.netease.vopen.beans.ChatBean;
import com.netease.vopen.beans.ChatRecordBean;
import com.netease.vopen.core.log.UiLog;
import com.netease.vopen.feature.article.beans.AllocateRoomBean;
import com.netease.vopen.feature.article.mvp.view.IChatroomView;
import com.netease.vopen.feature.login.helper.LoginHelper;
import com.netease.vopen.feature.login.account.LoginUserInfo;
import com.netease.vopen.net.NetResponse;
import com.netease.vopen.net.NetworkManager;
import com.netease.vopen.net.callback.NetworkCallback;
import com.netease.vopen.util.ToastUtil;
import com.netease.vopen.util.crypto.TokenEncryptor;
import com.netease.vopen.util.net.NetworkUtil2;
import com.netease.vopen.util.stat.OpenEventRecorder;
import com.netease.vopen.util.text.TextUtil;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 聊天室
 * 弃用
 */
@Deprecated
public class ChatroomManager implements NetworkCallback {
    public static final String TAG = ChatroomManager.class.getSimpleName();

    /**
     * Delay in milliseconds between two polls for new messages.
     */
    private static final int FETCH_NEW_CHAT_INTERVAL = 5000;
    private static final int MSG_FETCH_NEW_CHAT_DATA = 0x01 + 1000;
    private static final int MSG_SEND_REPLY = 0x02 + 1000;

    /**
     * Request codes passed to NetworkManager and echoed back as what in onPreExecute and
     * networkCallBack to tell replies apart.
     */
    private static final int CODE_ALLOCATE_ROOM = 1001;
    private static final int CODE_FETCH_NEW_POST = 1002;
    private static final int CODE_FETCH_HISTORY_POST = 1003;
    private static final int CODE_DO_FAVORITE = 1004;
    private static final int CODE_CHAT_REPLY = 1005;

    private Context context;
    private IChatroomView chatroomView;
    private AllocateRoomBean allocateRoomBean;
    private boolean reLoginToAllocateRoom = false;//是否是重新登录之后，请求更新房间信息
    private String cacheMsg = "";//缓存，登录后发表评论时候用
    private ChatBean cacheChatQuote;

    /**
     * Message counts of the most recent new-message and history replies.
     */
    private int newChatCountForLastRequest = 0;
    private int historyChatCountForLastRequest = 0;
    /**
     * newChatIndex holds the msg_id of the newest message seen and historyChatIndex that of the
     * oldest; both start from the allocation reply and are sent as the position in chat log
     * requests.
     */
    private int newChatIndex = 0;
    private int historyChatIndex = 0;
    /**
     * isAllocateRoomSuc gates onResume restarting the poll; isGettingNewChatData keeps a
     * successful post from triggering an extra fetch while a poll reply is pending.
     */
    private boolean isAllocateRoomSuc = !true;
    private boolean isGettingNewChatData = !true;

    /**
     * A poll message fetches and then reschedules itself after FETCH_NEW_CHAT_INTERVAL, so the
     * loop continues until the message is removed. A send message posts the cached text and quote,
     * and any exception is only printed.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_FETCH_NEW_CHAT_DATA:
                    fetchNewChat();
                    UiLog.logInfo(TAG, "#1");
                    handler.sendEmptyMessageDelayed(MSG_FETCH_NEW_CHAT_DATA,
                            FETCH_NEW_CHAT_INTERVAL);
                    break;
                case MSG_SEND_REPLY:
                    UiLog.logInfo(TAG, "post chat");
                    try {
                        postChat(cacheMsg, cacheChatQuote);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                default:
                    break;
            }
        }
    };

    public ChatroomManager(Context context) {
        this.context = context;
    }

    public void setViewCallback(IChatroomView view) {
        this.chatroomView = view;
    }

    //load allocateRoomBean data
    public void loadData(String topicId, boolean reLoginToAllocateRoom) {
        if (!NetworkUtil2.isNetworkAvailable(VopenApplicationLike.context())) {
            chatroomView.showErrorView(1);
            return;
        }

        UiLog.logInfo(TAG, "load data, reLogin = " + reLoginToAllocateRoom);
        this.reLoginToAllocateRoom = reLoginToAllocateRoom;
        if (chatroomView != null) {
            chatroomView.showLoadingView(true);
        }
        String roomOwnerId = "", userId = "", userToken = "";
        if (LoginHelper.isLoggedIn()) {
            // If encryption throws, roomOwnerId stays empty and the request is still sent.
            try {
                roomOwnerId = TokenEncryptor
                        .encrypt(LoginUserInfo.getUserId(), "YOUR_CHATROOM_KEY").trim();
            } catch (Exception e) {
                e.printStackTrace();
            }
            userId = LoginUserInfo.getUserName();
            userToken = LoginUserInfo.getUserToken();
        }
        isAllocateRoomSuc = false;
        String url = ChatUrls.buildRouteRoomUrl(topicId, roomOwnerId, userId, userToken);
        NetworkManager.getInstance().getWithHeaders(this, CODE_ALLOCATE_ROOM, null, url, ChatUrls.buildChatHeaders());
    }

    // 2. pull new chat data
    public synchronized void fetchNewChat() {
        if (!NetworkUtil2.isNetworkAvailable(VopenApplicationLike.context())) {
            return;
        }

        isGettingNewChatData = true;
        String url = ChatUrls.buildChatLogUrl(allocateRoomBean.msg.topic_id,
                String.valueOf(allocateRoomBean.msg.room_id), allocateRoomBean.msg.user_id,
                String.valueOf(newChatIndex), false);
        UiLog.logInfo(TAG, "fetch new chat url: " + url);
        NetworkManager.getInstance().getWithHeaders(this, CODE_FETCH_NEW_POST, null, url, null);
    }

    /**
     * Stops when offline, or when historyChatIndex is 1 or less, which hasMoreHistoryChatData also
     * treats as no older messages; both cases hide the loading view. Otherwise it requests with
     * historyChatIndex as the position and the history flag true.
     */
    public void fetchHistoryChat() {
        if (!NetworkUtil2.isNetworkAvailable(VopenApplicationLike.context())) {
            chatroomView.showLoadingView(false);
            return;
        }

        if (historyChatIndex <= 1) {
            chatroomView.showLoadingView(false);
            return;
        }

        String url = ChatUrls.buildChatLogUrl(allocateRoomBean.msg.topic_id,
                String.valueOf(allocateRoomBean.msg.room_id), allocateRoomBean.msg.user_id,
                String.valueOf(historyChatIndex), true);
        UiLog.logInfo(TAG, "fetch history chat url: " + url);
        NetworkManager.getInstance().getWithHeaders(this, CODE_FETCH_HISTORY_POST, null, url, null);
    }

    /**
     * A logged-in user posts with their encrypted id, name and token. A guest posts as the
     * room-assigned user id and nickname with an empty token, and that encrypted id is not
     * trimmed. Encryption errors propagate to the caller.
     */
    public void postChat(String msg, ChatBean quote) throws Exception {
        String url = ChatUrls.buildChatUrl();
        String topicId = allocateRoomBean.msg.topic_id;
        String roomId = String.valueOf(allocateRoomBean.msg.room_id);
        String roomOwnerId = "";
        String userId = "";
        String userToken = "";

        if (LoginHelper.isLoggedIn()) {
            roomOwnerId = TokenEncryptor.encrypt(LoginUserInfo.getUserId(), "YOUR_CHATROOM_KEY").trim();
            userId = LoginUserInfo.getUserName();
            userToken = LoginUserInfo.getUserToken();
        } else {
            roomOwnerId = TokenEncryptor.encrypt(allocateRoomBean.msg.user_id, "YOUR_CHATROOM_KEY");
            userId = allocateRoomBean.msg.nick_name;
            userToken = "";
        }

        HashMap<String, String> params = ChatUrls.buildChatMessageParams(topicId, roomId, roomOwnerId,
                userId, userToken, msg, quote);
        NetworkManager.getInstance().post(this, CODE_CHAT_REPLY, null, url, params, ChatUrls.buildChatHeaders());
    }

    public boolean hasMoreHistoryChatData() {
        return historyChatIndex > 1;
    }

    /**
     * Restarts polling at once only after a pause, once a room is allocated, and not while a
     * post-login reallocation is pending. Removing queued poll messages first keeps a single loop
     * running.
     */
    public void onResume() {
        if (isAllocateRoomSuc && isPaused && !reLoginToAllocateRoom) {
            isPaused = !true;
            UiLog.logInfo(TAG, "#2, onResume, start timer");
            handler.removeMessages(MSG_FETCH_NEW_CHAT_DATA);
            handler.sendEmptyMessage(MSG_FETCH_NEW_CHAT_DATA);
        }
    }

    private boolean isPaused = false;

    /**
     * Stops the poll loop and marks the pause, which onResume needs before it will restart
     * polling.
     */
    public void onPause() {
        isPaused = true;
        handler.removeMessages(MSG_FETCH_NEW_CHAT_DATA);
    }

    /**
     * Stops the poll loop and unregisters this callback from NetworkManager.
     */
    public void onDestroy() {
        handler.removeMessages(MSG_FETCH_NEW_CHAT_DATA);
        NetworkManager.getInstance().unregister(this);
    }

    @Override
    public void onCancelled(int what) {
    }

    /**
     * Only a post changes the view before sending: the input's send text switches to the sending
     * string.
     */
    @Override
    public void onPreExecute(int what) {
        switch (what) {
            case CODE_CHAT_REPLY:
                chatroomView.setInputViewSendText(R.string.sending, false);
                break;
        }
    }

    @Override
    public void networkCallBack(int what, Bundle arg0, NetResponse arg1) {
        // Only codes 200 and -1 are handled, and any other code is ignored for every request type.
        // A -1 reply to a new-message poll shows nothing.
        if (arg1.code == 200) {
            switch (what) {
                case CODE_ALLOCATE_ROOM: { // Allocate room
                    if (chatroomView != null) {
                        chatroomView.showLoadingView(false);
                    }

                    allocateRoomBean = arg1.parse(AllocateRoomBean.class);
                    if (allocateRoomBean == null) {
                        if (chatroomView != null) {
                            chatroomView.showErrorView(1);
                        }
                        break;
                    }

                    UiLog.logInfo(TAG, "ALLOCATE ROOM SUCCESS: " + allocateRoomBean);
                    if (chatroomView != null) {
                        chatroomView.showAllocateRoomInfo(String
                                .valueOf(allocateRoomBean.msg.room_id));
                    }

                    // For example, max_index 120 and min_index 101 set newChatIndex to 120 and
                    // historyChatIndex to 101, so hasMoreHistoryChatData returns true.
                    newChatIndex = allocateRoomBean.max_index;
                    historyChatIndex = allocateRoomBean.min_index;
                    UiLog.logInfo("history_trace", "initial history chat index: "
                            + historyChatIndex);

                    if (allocateRoomBean != null && allocateRoomBean.last_log != null) {
                        if (allocateRoomBean.last_log.size() == 0 && chatroomView != null) {
                            chatroomView.showNoDataView(true);
                        } else if (allocateRoomBean.last_log.size() > 0 && chatroomView != null) {
                            chatroomView.showNoDataView(false);
                            chatroomView.updateChatList(allocateRoomBean.last_log, CODE_ALLOCATE_ROOM,
                                    historyChatIndex);
                        }
                    }

                    UiLog.logInfo(TAG, "#3");
                    // Any queued poll is removed before one is sent immediately, so a reallocation
                    // doesn't start a second self-rescheduling loop.
                    handler.removeMessages(MSG_FETCH_NEW_CHAT_DATA);
                    handler.sendEmptyMessage(MSG_FETCH_NEW_CHAT_DATA);
                    isAllocateRoomSuc = true;

                    // After a login-triggered reallocation, the message saved with savePostMsg is
                    // posted 300 ms later through MSG_SEND_REPLY.
                    if (reLoginToAllocateRoom) {
                        reLoginToAllocateRoom = false;
                        handler.sendEmptyMessageDelayed(MSG_SEND_REPLY, 300);
                    }
                }
                break;
                case CODE_FETCH_NEW_POST: { // 2. fetch new chat
                    ChatRecordBean chatRecordBean = arg1.parse(ChatRecordBean.class);
                    UiLog.logInfo(TAG, "FETCH NEW CHAT SUCCESS: "
                            + (chatRecordBean != null && chatRecordBean.msg != null && !chatRecordBean.msg.isEmpty()
                            ? chatRecordBean.msg.get(0) : null));
                    // Cleared before the body is checked, so even a reply with no messages lets a
                    // later successful post trigger a fetch.
                    isGettingNewChatData = false;

                    if (chatRecordBean != null && chatRecordBean.msg != null) {
                        newChatCountForLastRequest = chatRecordBean.msg.size();
                        if (chatroomView != null) {
                            if (newChatIndex > 0) {
                                chatroomView.showNoDataView(false);
                            }
                            // The last element's msg_id becomes the new index; for example,
                            // messages with ids 121, 122 and 123 move newChatIndex from 120 to
                            // 123. An empty list leaves it unchanged.
                            if (newChatCountForLastRequest > 0) {
                                newChatIndex = chatRecordBean.msg.get(
                                        newChatCountForLastRequest - 1).msg_id;
                                UiLog.logInfo(TAG, "new chat index: " + newChatIndex);
                                chatroomView.updateChatList(chatRecordBean.msg, CODE_FETCH_NEW_POST,
                                        historyChatIndex);
                            }
                        }
                    }
                }
                break;
                case CODE_FETCH_HISTORY_POST: { // 3.0 fetch
                    ChatRecordBean chatRecordBean = arg1.parse(ChatRecordBean.class);
                    UiLog.logInfo(TAG, "FETCH NEW CHAT SUCCESS");

                    if (chatRecordBean != null && chatRecordBean.msg != null) {
                        historyChatCountForLastRequest = chatRecordBean.msg.size();
                        // An empty page returns without updating the view, so historyChatIndex
                        // keeps its previous value.
                        if (historyChatCountForLastRequest == 0) {
                            return;
                        }
                        // The first element's msg_id becomes the oldest index; for example, a page
                        // starting at id 81 sets historyChatIndex to 81.
                        historyChatIndex = chatRecordBean.msg.get(0).msg_id;
                        UiLog.logInfo("history_trace", "history index: " + historyChatIndex
                                + " ,last request size: " + historyChatCountForLastRequest);
                        if (chatroomView != null) {
                            chatroomView.updateChatList(chatRecordBean.msg,
                                    CODE_FETCH_HISTORY_POST, historyChatIndex);
                        }
                    }
                }
                break;
                case CODE_CHAT_REPLY: {//回复
                    String result = arg1.result.toString();
                    try {
                        JSONObject resultJSON = new JSONObject(result);
                        // Only a code of "1" in the reply body counts as a successful post.
                        if ("1".equals(resultJSON.optString("code"))) {
                            UiLog.logInfo(TAG, "REPLY SUCCESS: content" + result);
                            ToastUtil.showShortToast("发送成功");
                            OpenEventRecorder.trackEvent(context, "ldp_comment_success", null);

                            if (chatroomView != null) {
                                chatroomView.hideInputView();
                                chatroomView.clearInputViewContent();
                            }

                            // If no poll reply is pending, a fetch is triggered at once so the new
                            // post appears without waiting for the timer, and the list scrolls to
                            // its first item.
                            if (!isGettingNewChatData ) {
                                handler.removeMessages(MSG_FETCH_NEW_CHAT_DATA);
                                handler.sendEmptyMessage(MSG_FETCH_NEW_CHAT_DATA);

                                chatroomView.goToTopItem();
                            }
                            break;
                        } else if (TextUtil.isEmpty(LoginUserInfo.getAccessToken())) {//token失效
                            LoginUserInfo.clearLoginInfo();
                            chatroomView.startLoginActivity();
                            ToastUtil.showShortToast("登录过期,请重新登录");
                        } else {
                            String msg = resultJSON.optString("msg");
                            UiLog.logDebug(TAG, "SEND REPLY ERROR: " + msg);
                            ToastUtil.showShortToast(R.string.chat_room_post_fail);
                        }
                        chatroomView.setInputViewSendText(R.string.send, true);
                    } catch (JSONException e1) {
                        e1.printStackTrace();
                        ToastUtil.showShortToast(R.string.chat_room_post_fail);
                        chatroomView.setInputViewSendText(R.string.send, true);
                    }
                }
                break;
                default:
                    break;
            }
        } else if (arg1.code == -1 && chatroomView != null) {
            switch (what) {
                case CODE_FETCH_HISTORY_POST:
                    chatroomView.showErrorView(3);
                    break;
                case CODE_ALLOCATE_ROOM:
                    chatroomView.showErrorView(1);
                    break;
                case CODE_CHAT_REPLY:
                    chatroomView.setInputViewSendText(R.string.send, true);
                    ToastUtil.showShortToast("发送失败");
                    break;
            }
        }
    }


    /**
     * Stores the text and quote for MSG_SEND_REPLY, which posts them after the next successful
     * reallocation requested with reLoginToAllocateRoom true.
     */
    public void savePostMsg(String msg, ChatBean quote) {
        this.cacheMsg = msg;
        this.cacheChatQuote = quote;
    }
}
