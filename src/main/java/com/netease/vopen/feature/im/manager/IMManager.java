package com.netease.vopen.feature.im.manager;

import android.os.Bundle;

import com.google.gson.reflect.TypeToken;
import com.netease.vopen.config.ApiEndpoints;
import com.netease.vopen.db.im.ChatDao;
import com.netease.vopen.db.im.MsgListDao;
import com.netease.vopen.feature.im.callback.IMMessageListener;
import com.netease.vopen.feature.im.callback.IMMessagesListener;
import com.netease.vopen.im.beans.IMMessage;
import com.netease.vopen.im.types.MessageStatus;
import com.netease.vopen.im.types.ReadStatus;
import com.netease.vopen.net.NetResponse;
import com.netease.vopen.net.NetworkManager;
import com.netease.vopen.net.callback.NetworkCallback;
import com.netease.vopen.util.hash.HashUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The private-message connection of the signed-in user: screens register for incoming messages,
 * the home screen connects once the user is signed in. A chat screen registers a history listener
 * for its partner and pages the conversation with loadMessages.
 */
public class IMManager implements NetworkCallback {
    private static final int REQ_HISTORY = 3;
    private static final int REQ_SINGLE = 4;

    private static IMManager instance;

    private final List<IMMessageListener> listeners = new CopyOnWriteArrayList<>();
    // history listeners, keyed by the user chatted with
    private final Map<String, List<IMMessagesListener>> historyListeners = new HashMap<>();
    private boolean connected;

    public static synchronized IMManager getInstance() {
        if (instance == null) {
            instance = new IMManager();
        }
        return instance;
    }

    public void addListener(IMMessageListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(IMMessageListener listener) {
        listeners.remove(listener);
    }

    public void connect() {
        connected = true;
    }

    public void addHistoryListener(String userId, IMMessagesListener listener) {
        List<IMMessagesListener> list = historyListeners.get(userId);
        if (list == null) {
            list = new CopyOnWriteArrayList<>();
            historyListeners.put(userId, list);
        }
        if (listener != null && !list.contains(listener)) {
            list.add(listener);
        }
    }

    public void removeHistoryListener(String userId, IMMessagesListener listener) {
        List<IMMessagesListener> list = historyListeners.get(userId);
        if (list != null) {
            list.remove(listener);
        }
    }

    /**
     * Loads up to count messages with userId older than before (the newest ones when before is
     * null): first from the local chat table; when it holds fewer, the rest comes from the server,
     * anchored at the oldest sent message held locally or else at before.
     */
    public void loadMessages(String userId, IMMessage before, int count) {
        ArrayList<IMMessage> local;
        try {
            local = before == null ? ChatDao.getInstance().getRecent(userId, count)
                    : ChatDao.getInstance().getBefore(userId, before.getDbCreateTime(), count);
        } catch (Exception e) {
            e.printStackTrace();
            local = new ArrayList<>();
        }
        if (local.size() >= count) {
            notifyLoaded(userId, local);
            return;
        }
        IMMessage anchor = before;
        if (!local.isEmpty()) {
            for (int i = local.size() - 1; i >= 0; i--) {
                if (local.get(i).getStatus() == MessageStatus.SU) {
                    anchor = local.get(i);
                    break;
                }
            }
        }
        String parentId = anchor != null ? anchor.getParentId() : "";
        String cursor = anchor != null ? String.valueOf(anchor.getMid()) : "";
        int size = count - local.size();
        String sign = HashUtils.hash(userId + "#" + parentId + "#" + cursor + "#" + size + "#list");
        String url = String.format(ApiEndpoints.notesDetailListUrl, userId, parentId, cursor, size, sign);
        Bundle bundle = new Bundle();
        bundle.putString("user_id", userId);
        bundle.putSerializable("local_messages", local);
        NetworkManager.getInstance().request(this, REQ_HISTORY, bundle, url);
    }

    /**
     * A private-message push names the new message by id: it is fetched, stored as unread in the
     * chat and conversation tables, and then handed to the message listeners.
     */
    public void onConversationPush(String conversationId) {
        String sign = HashUtils.hash(conversationId + "#single");
        String url = String.format(ApiEndpoints.notesSingleUrl, conversationId, sign);
        NetworkManager.getInstance().request(this, REQ_SINGLE, null, url);
    }

    private void notifyLoaded(String userId, List<IMMessage> messages) {
        List<IMMessagesListener> list = historyListeners.get(userId);
        if (list == null) {
            return;
        }
        for (IMMessagesListener listener : list) {
            if (messages != null && !messages.isEmpty()) {
                listener.onMessagesLoaded(messages);
            } else {
                listener.onLoadFinished();
            }
        }
    }

    @Override
    public void onPreExecute(int requestId) {
    }

    @SuppressWarnings("unchecked")
    @Override
    public void networkCallBack(int requestId, Bundle data, NetResponse result) {
        if (requestId == REQ_SINGLE) {
            if (result != null && result.code == 200) {
                IMMessage message = result.parseData(IMMessage.class);
                message.setReadStatus(ReadStatus.UNREAD);
                message.setStatus(MessageStatus.SU);
                ChatDao.getInstance().saveMessage(message);
                MsgListDao.getInstance().saveOrUpdate(message);
                // saveOrUpdate marks a known conversation read; the pushed message makes it unread
                MsgListDao.getInstance().updateReadStatusByUid(message.getUid(), ReadStatus.UNREAD);
                for (IMMessageListener listener : listeners) {
                    listener.onMessage(message);
                }
            }
            return;
        }
        if (requestId != REQ_HISTORY || data == null) {
            return;
        }
        String userId = data.getString("user_id");
        List<IMMessage> messages = new ArrayList<>();
        ArrayList<IMMessage> local = (ArrayList<IMMessage>) data.getSerializable("local_messages");
        if (local != null) {
            messages.addAll(local);
        }
        if (result != null && result.code == 200) {
            List<IMMessage> history = result.parseList(new TypeToken<List<IMMessage>>() {
            }.getType());
            // the chat is open: stored as read and sent
            ChatDao.getInstance().updateReadStatus(history, ReadStatus.READ);
            messages.addAll(history);
        }
        notifyLoaded(userId, messages);
    }

    @Override
    public void onCancelled(int requestId) {
    }
}
