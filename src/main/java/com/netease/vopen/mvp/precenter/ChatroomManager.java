/*
 * Runs one chat room session: it asks the server to allocate a room for a topic, then polls for
 * new chats, pages back through older ones and posts replies, handing every result to an
 * IChatroomView. Every request goes through NetworkManager with this object as the callback, and
 * networkCallBack branches on the request code to update the shared cursors newChatIndex and
 * historyChatIndex. A Handler drives the polling loop, which starts after a successful allocation
 * and stops in onPause or onDestroy. loadData must succeed before fetchNewChat, fetchHistoryChat
 * or postChat is called, because they read allocateRoomBean. A reply cached with savePostMsg is
 * sent automatically once a loadData call flagged as a re-login completes.
 */
package com.netease.vopen.mvp.precenter;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.netease.vopen.R;
import com.netease.vopen.app.VopenApp;
import com.netease.vopen.beans.AllocateRoomBean;
import com.netease.vopen.beans.ChatBean;
import com.netease.vopen.beans.ChatRecordBean;
import com.netease.vopen.feature.login.account.LoginUserInfo;
import com.netease.vopen.stats.ChatroomUrls;
import com.netease.vopen.mvp.view.IChatroomView;
import com.netease.vopen.net.NetResponse;
import com.netease.vopen.net.NetworkManager;
import com.netease.vopen.net.callback.NetworkCallback;
import com.netease.vopen.net.NetUtils;
import com.netease.vopen.util.ToastUtil;
import com.netease.vopen.util.encode.SharedPrefsUtils;
import com.netease.vopen.crash.Logger;
import com.netease.vopen.util.text.StringUtils;
import com.netease.vopen.util.stats.Analytics;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class ChatroomManager implements NetworkCallback {

    public static final String TAG = ChatroomManager.class.getSimpleName();

    /**
     * Request codes passed to NetworkManager and matched in networkCallBack; three of them are
     * also passed to updateChatList so the view knows which kind of list update it receives.
     */
    private static final int CODE_ALLOCATE_ROOM = 1001;
    private static final int CODE_FETCH_NEW_POST = 1002;
    private static final int CODE_FETCH_HISTORY_POST = 1003;
    private static final int CODE_DO_FAVORITE = 1004;
    private static final int CODE_CHAT_REPLY = 1005;

    /**
     * Handler message codes; they reuse the numbers of the request codes above, but they are only
     * compared against Message.what, so the overlap does not collide.
     */
    private static final int MSG_FETCH_NEW_CHAT_DATA = 1001;
    private static final int MSG_SEND_REPLY = 1002;

    /**
     * Delay in milliseconds between two polls for new chats, so one poll runs every five seconds.
     */
    private static final int FETCH_NEW_CHAT_INTERVAL = 5000;

    private Context context;
    private IChatroomView chatroomView;

    /**
     * Set by loadData when the room is allocated again after a login; while it is true, onResume
     * leaves the timer alone and the allocation callback posts the cached reply.
     */
    private boolean reLoginToAllocateRoom = false;
    /**
     * Content and quoted chat stored by savePostMsg and sent again by MSG_SEND_REPLY.
     */
    private String cacheMsg = "";
    private ChatBean cacheChatQuote;

    private AllocateRoomBean allocateRoomBean;
    /**
     * The counts only hold the size of the last response. newChatIndex is the msg_id of the newest
     * chat received and is sent with each poll; historyChatIndex is the msg_id of the oldest chat
     * shown and is sent with each history request.
     */
    private int newChatCountForLastRequest = 0;
    private int historyChatCountForLastRequest = 0;
    private int newChatIndex = 0;
    private int historyChatIndex = 0;

    /**
     * isAllocateRoomSuc gates onResume. isGettingNewChatData is set when a poll is sent and
     * cleared by its successful response, and it keeps a reply success from starting a second
     * poll.
     */
    private boolean isAllocateRoomSuc = false;
    private boolean isGettingNewChatData = false;

    // Polls for new chats periodically and sends the cached reply after a re-login
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_FETCH_NEW_CHAT_DATA:
                    fetchNewChat();
                    Logger.debug(TAG, "#1");
                    // The message reschedules itself, so one message keeps polling every
                    // FETCH_NEW_CHAT_INTERVAL ms until removeMessages is called; each place that
                    // starts the chain removes pending messages first, so only one chain runs.
                    handler.sendEmptyMessageDelayed(MSG_FETCH_NEW_CHAT_DATA, FETCH_NEW_CHAT_INTERVAL);
                    break;
                case MSG_SEND_REPLY:
                    Logger.debug(TAG, "post chat");
                    try {
                        // postChat declares Exception; it is caught here so that a failure in the
                        // delayed send does not escape the Handler.
                        postChat(cacheMsg, cacheChatQuote);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    break;
            }
        }
    };

    public ChatroomManager(Context context) {
        this.context = context;
    }

    public void setViewCallback(IChatroomView view) {
        chatroomView = view;
    }

    /**
     * Requests a room for topicId; the result arrives in networkCallBack under CODE_ALLOCATE_ROOM.
     * Pass reLogin as true after a login so that the reply saved with savePostMsg is sent once the
     * room is allocated.
     */
    public void loadData(String topicId, boolean reLogin) {
        if (!NetUtils.isNetworkAvailable(VopenApp.appContext)) {
            chatroomView.showErrorView(1);
            return;
        }
        Logger.debug(TAG, "load data, reLogin = " + reLogin);
        reLoginToAllocateRoom = reLogin;
        if (chatroomView != null)
            chatroomView.showLoadingView(true);
        String user_id = "";
        String nick_name = "";
        String session_token = "";
        // Guests send empty identity fields; logged-in users send the stored chatroom user id, the
        // user token as nick_name and the URS token as session_token.
        if (VopenApp.isLoggedIn()) {
            try {
                user_id = SharedPrefsUtils.getString(LoginUserInfo.getUserName(), "netease_chatroom").trim();
            } catch (Exception e) {
                e.printStackTrace();
            }
            nick_name = LoginUserInfo.getUserToken();
            session_token = LoginUserInfo.getUrsToken();
        }

        // Cleared before the request so that onResume cannot restart polling while the new
        // allocation is still pending.
        isAllocateRoomSuc = false;
        String url = ChatroomUrls.buildAllocateRoomUrl(topicId, user_id, nick_name, session_token);
        NetworkManager.getInstance().get(this, CODE_ALLOCATE_ROOM, null, url, ChatroomUrls.getRequestHeaders());
    }

    @Override
    public void onPreExecute(int i) {
        // Only replies change the UI before sending: the send button shows the sending text and is
        // disabled until the response enables it again.
        if (i == CODE_CHAT_REPLY) {
            chatroomView.setInputViewSendText(R.string.sending, false);
        }
    }

    /**
     * Needs allocateRoomBean, so call it only after a successful allocation. It passes
     * newChatIndex and false to buildChatListUrl and sends nothing when offline.
     */
    public synchronized void fetchNewChat() {
        if (NetUtils.isNetworkAvailable(VopenApp.appContext)) {
            isGettingNewChatData = true;
            String url = ChatroomUrls.buildChatListUrl(allocateRoomBean.msg.topic_id,
                    String.valueOf(allocateRoomBean.msg.room_id), allocateRoomBean.msg.user_id,
                    String.valueOf(newChatIndex), false);
            Logger.debug(TAG, "fetch new chat url: " + url);
            NetworkManager.getInstance().get(this, CODE_FETCH_NEW_POST, null, url, null);
        }
    }

    public void fetchHistoryChat() {
        if (!NetUtils.isNetworkAvailable(VopenApp.appContext)) {
            chatroomView.showLoadingView(false);
            return;
        }
        // An index of 1 or less means the oldest chat is already loaded, so the spinner is hidden
        // without a request; hasMoreHistoryChatData uses the same test.
        if (historyChatIndex <= 1) {
            chatroomView.showLoadingView(false);
            return;
        }
        String url = ChatroomUrls.buildChatListUrl(allocateRoomBean.msg.topic_id,
                String.valueOf(allocateRoomBean.msg.room_id), allocateRoomBean.msg.user_id,
                String.valueOf(historyChatIndex), true);
        Logger.debug(TAG, "fetch history chat url: " + url);
        NetworkManager.getInstance().get(this, CODE_FETCH_HISTORY_POST, null, url, null);
    }

    public void postChat(String content, ChatBean quoteBean) throws Exception {
        String url = ChatroomUrls.getPostUrl();
        String topic_id = allocateRoomBean.msg.topic_id;
        String room_id = String.valueOf(allocateRoomBean.msg.room_id);
        String user_id;
        String nick_name;
        String session_token = "";
        // Guests post with the user id and nickname that the allocation returned, together with an
        // empty session token.
        if (VopenApp.getInstance().isLoggedIn()) {
            user_id = SharedPrefsUtils.getString(LoginUserInfo.getUserName(), "netease_chatroom").trim();
            nick_name = LoginUserInfo.getUserToken();
            session_token = LoginUserInfo.getUrsToken();
        } else {
            user_id = SharedPrefsUtils.getString(allocateRoomBean.msg.user_id, "netease_chatroom");
            nick_name = allocateRoomBean.msg.nick_name;
        }
        HashMap<String, String> params = ChatroomUrls.buildPostParams(topic_id, room_id, user_id, nick_name, session_token, content, quoteBean);
        NetworkManager.getInstance().post(this, CODE_CHAT_REPLY, null, url, params, ChatroomUrls.getRequestHeaders());
    }

    public boolean hasMoreHistoryChatData() {
        return historyChatIndex > 1;
    }

    public void onResume() {
        // Restarts polling only if a room was allocated, the manager was paused and no re-login
        // allocation is pending, since that path starts the timer itself.
        if (isAllocateRoomSuc && isPaused && !reLoginToAllocateRoom) {
            isPaused = false;
            Logger.debug(TAG, "#2, onResume, start timer");
            handler.removeMessages(MSG_FETCH_NEW_CHAT_DATA);
            handler.sendEmptyMessage(MSG_FETCH_NEW_CHAT_DATA);
        }
    }

    private boolean isPaused = false;

    public void onPause() {
        isPaused = true;
        handler.removeMessages(MSG_FETCH_NEW_CHAT_DATA);
    }

    public void onDestroy() {
        handler.removeMessages(MSG_FETCH_NEW_CHAT_DATA);
        // Also unregisters this object from NetworkManager.
        NetworkManager.getInstance().removeCallback(this);
    }

    @Override
    public void onCancelled(int requestCode) {
    }

    @Override
    public void networkCallBack(int requestCode, Bundle args, NetResponse response) {
        // Only the response codes 200 and -1 are handled; any other code is ignored for every
        // request.
        if (response.code == 200) {
            switch (requestCode) {
                case CODE_ALLOCATE_ROOM:
                    if (chatroomView != null)
                        chatroomView.showLoadingView(false);
                    allocateRoomBean = response.parse(AllocateRoomBean.class);
                    if (allocateRoomBean == null) {
                        if (chatroomView != null)
                            chatroomView.showErrorView(1);
                        break;
                    }
                    Logger.debug(TAG, "ALLOCATE ROOM SUCCESS: " + allocateRoomBean);
                    if (chatroomView != null)
                        chatroomView.showAllocateRoomInfo(String.valueOf(allocateRoomBean.msg.room_id));
                    // Example: max_index 500 and min_index 480 make the first poll use 500 and the
                    // first history request use 480.
                    newChatIndex = allocateRoomBean.max_index;
                    historyChatIndex = allocateRoomBean.min_index;
                    Logger.debug("history_trace", "initial history chat index: " + historyChatIndex);
                    if (allocateRoomBean != null && allocateRoomBean.last_log != null) {
                        if (allocateRoomBean.last_log.size() == 0) {
                            if (chatroomView != null)
                                chatroomView.showNoDataView(true);
                        } else if (allocateRoomBean.last_log.size() > 0) {
                            if (chatroomView != null) {
                                chatroomView.showNoDataView(false);
                                chatroomView.updateChatList(allocateRoomBean.last_log, CODE_ALLOCATE_ROOM, historyChatIndex);
                            }
                        }
                    }
                    Logger.debug(TAG, "#3");
                    // Starts the poll chain at once; removing first keeps a single chain when
                    // loadData runs again.
                    handler.removeMessages(MSG_FETCH_NEW_CHAT_DATA);
                    handler.sendEmptyMessage(MSG_FETCH_NEW_CHAT_DATA);
                    isAllocateRoomSuc = true;
                    if (reLoginToAllocateRoom) {
                        reLoginToAllocateRoom = false;
                        // Sends the cached reply 300 ms later, after the room fields that postChat
                        // reads have been set.
                        handler.sendEmptyMessageDelayed(MSG_SEND_REPLY, 300);
                    }
                    break;

                case CODE_FETCH_NEW_POST:
                    ChatRecordBean bean = response.parse(ChatRecordBean.class);
                    Logger.debug(TAG, "FETCH NEW CHAT SUCCESS: "
                            + (bean != null && bean.msg != null && !bean.msg.isEmpty() ? String.valueOf(bean.msg.get(0)) : null));
                    isGettingNewChatData = false;
                    if (bean != null && bean.msg != null) {
                        newChatCountForLastRequest = bean.msg.size();
                        if (chatroomView != null) {
                            // A positive cursor means the room already has chats, so the empty
                            // view is hidden.
                            if (newChatIndex > 0) {
                                chatroomView.showNoDataView(false);
                            }
                            if (newChatCountForLastRequest > 0) {
                                // The last element's msg_id becomes the cursor; for example, a
                                // response with ids 501, 502 and 503 moves newChatIndex from 500
                                // to 503. An empty response leaves it unchanged.
                                newChatIndex = bean.msg.get(newChatCountForLastRequest - 1).msg_id;
                                Logger.debug(TAG, "new chat index: " + newChatIndex);
                                chatroomView.updateChatList(bean.msg, CODE_FETCH_NEW_POST, historyChatIndex);
                            }
                        }
                    }
                    break;
                case CODE_FETCH_HISTORY_POST:
                    ChatRecordBean fetch_history_record_bean = response.parse(ChatRecordBean.class);
                    Logger.debug(TAG, "FETCH NEW CHAT SUCCESS");
                    if (fetch_history_record_bean != null && fetch_history_record_bean.msg != null) {
                        historyChatCountForLastRequest = fetch_history_record_bean.msg.size();
                        if (historyChatCountForLastRequest != 0) {
                            // History responses move the cursor to the first element's id; for
                            // example, a page with ids 460 to 479 sets historyChatIndex to 460.
                            // Once the cursor is 1 or less, no further pages are requested.
                            historyChatIndex = fetch_history_record_bean.msg.get(0).msg_id;
                            Logger.debug("history_trace", "history index: " + historyChatIndex + " ,last request size: " + historyChatCountForLastRequest);
                            if (chatroomView != null) {
                                chatroomView.updateChatList(fetch_history_record_bean.msg, CODE_FETCH_HISTORY_POST, historyChatIndex);
                            }
                        }
                    }
                    break;
                case CODE_CHAT_REPLY:
                    String json = response.body.toString();
                    try {
                        JSONObject jsonObject = new JSONObject(json);
                        String code = jsonObject.optString("code");
                        // The reply endpoint reports success as the string code "1" in the JSON
                        // body; any other value, including a missing one, counts as a failure.
                        if ("1".equals(code)) {
                            Logger.debug(TAG, "REPLY SUCCESS: content" + json);
                            ToastUtil.show("发送成功");
                            Analytics.logEvent(context, "ldp_comment_success", null);
                            if (chatroomView != null) {
                                chatroomView.hideInputView();
                                chatroomView.clearInputViewContent();
                            }
                            // Polls at once so the new reply appears and scrolls to the top item,
                            // unless a poll is already in flight.
                            if (!isGettingNewChatData) {
                                handler.removeMessages(MSG_FETCH_NEW_CHAT_DATA);
                                handler.sendEmptyMessage(MSG_FETCH_NEW_CHAT_DATA);
                                chatroomView.goToTopItem();
                            }
                        } else {
                            // An empty user id is treated as an expired login: the login data is
                            // cleared and the login screen is opened.
                            if (StringUtils.isEmpty(LoginUserInfo.getUserId())) {
                                LoginUserInfo.clearLoginInfo();
                                chatroomView.startLoginActivity();
                                ToastUtil.show("登录过期,请重新登录");
                            } else {
                                String msg = jsonObject.optString("msg");
                                Logger.error(TAG, "SEND REPLY ERROR: " + msg);
                                ToastUtil.show(R.string.chat_room_post_fail);
                            }
                            // The send button is enabled again on every failure path.
                            chatroomView.setInputViewSendText(R.string.send, true);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        ToastUtil.show(R.string.chat_room_post_fail);
                        chatroomView.setInputViewSendText(R.string.send, true);
                    }
                    break;
            }
        } else if (response.code == -1) {
            if (chatroomView != null)
                switch (requestCode) {
                    case CODE_ALLOCATE_ROOM:
                        chatroomView.showErrorView(1);
                        break;
                    case CODE_CHAT_REPLY:
                        chatroomView.setInputViewSendText(R.string.send, true);
                        ToastUtil.show("发送失败");
                        break;
                    case CODE_FETCH_HISTORY_POST:
                        chatroomView.showErrorView(3);
                        break;
                }
        }
    }

    /**
     * Stores the reply to be sent after a re-login; MSG_SEND_REPLY reads it, so call this before
     * loadData(topicId, true).
     */
    public void savePostMsg(String content, ChatBean bean) {
        cacheMsg = content;
        cacheChatQuote = bean;
    }
}
