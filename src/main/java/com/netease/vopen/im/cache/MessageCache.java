/*
 * Loads instant-message data through one shared instance and routes each server reply back through
 * networkCallBack by request id. Conversations are id 1, unread messages id 2, chat history id 3
 * and a single new chat id 4. Replies are saved through ChatDao or MsgListDao. History results go
 * to listeners registered for one chat account, and single new chats go to every global listener.
 * History is read from the local database first, and only the shortfall is asked of the server.
 * The account and local list travel in a Bundle so the callback can merge them.
 */
package com.netease.vopen.im.cache;

import android.os.Bundle;

import com.netease.vopen.config.ApiUrls;
import com.netease.vopen.db.message.ChatDao;
import com.netease.vopen.db.message.MsgListDao;
import com.netease.vopen.im.beans.IMMessage;
import com.netease.vopen.im.callback.MessageCallback;
import com.netease.vopen.im.callback.MessageListCallback;
import com.netease.vopen.im.types.MessageStatus;
import com.netease.vopen.im.types.ReadStatus;
import com.netease.vopen.net.NetResponse;
import com.netease.vopen.net.NetworkManager;
import com.netease.vopen.net.callback.NetworkCallback;
import com.netease.vopen.util.hash.HashUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MessageCache implements NetworkCallback {

    private static MessageCache instance = null;
    /**
     * Chat listeners, keyed by the account which the user chats with.
     */
    public HashMap<String, List<MessageListCallback>> chatListeners = new HashMap<>();

    /**
     * Synchronized, so concurrent first calls create only one instance.
     */
    public static synchronized MessageCache getInstance(){

        if(instance == null){
            instance = new MessageCache();
        }
        return instance;
    }


    /**
     * Receives each message delivered by a single-chat reply (request 4).
     */
    public List<MessageCallback> globalListeners = new ArrayList<>();

    public void loadConversations() {
        String url = String.format(ApiUrls.CONVERSATIONS);
        // Request id 1 and no bundle; the reply is handled in the case 1 branch of
        // networkCallBack.
        NetworkManager.getInstance().request(this,1,null,url);
    }


    public void loadUnread(String account) {
        // The sign is a hash of the account plus a fixed suffix and is passed with the account in
        // the URL.
        String sign = HashUtils.hash(account + "#unRead");
        String url = String.format(ApiUrls.UNREAD_MESSAGES, account, sign);
        // Request id 2: unread messages are only stored, and no listener is notified.
        NetworkManager.getInstance().request(this,2,null,url);
    }

    public void loadSingleChat(String account) {

        String sign = HashUtils.hash(account + "#single");
        String url = String.format(ApiUrls.SINGLE_CHAT, account, sign);
        // Request id 4: the reply is one message that is stored and pushed to global listeners.
        NetworkManager.getInstance().request(this,4,null,url);
    }


    /**
     * Gets up to limit messages, either the most recent (anchor null) or those created before the
     * anchor. A full page from the local database is delivered at once. A short page asks the
     * server for the rest, for example limit 20 with 12 local messages requests 8. Any exception
     * reports onEmpty to the account's listeners.
     */
    public void loadHistory(final String account, final IMMessage anchor, final int limit) {
        try {
            ArrayList<IMMessage> localChats;
            if (anchor == null) {
                localChats = ChatDao.getInstance().loadRecent(account, limit);
            } else {
                localChats = ChatDao.getInstance().loadBefore(account, anchor.getDbCreateTime(), limit);
            }

            // Only an exact count skips the network; a short local page, including an empty one,
            // always goes to the server.
            if (localChats.size() == limit) {
                notifyChatListeners(account,localChats,true);
            } else {
                // The server anchor is the last SU message in the local list or, when there is
                // none, the caller's anchor.
                IMMessage chat = anchor;
                if(!localChats.isEmpty()) {
                    if(localChats !=null && localChats.size()>0) {
                        // newest message already confirmed by the server
                        for (int i=localChats.size()-1;i>=0;i--) {

                            if (localChats.get(i).getStatus() == MessageStatus.SU) {
                                chat = localChats.get(i);
                                break;
                            }
                        }
                    }
                }
                // the sign covers the query parameters
                String sign = HashUtils.hash(account + "#" + (chat != null ? chat.getParentId() : "")
                        + "#" + (chat != null ? chat.getMid() : "") + "#" + (limit - localChats.size()) + "#list");
                // The count argument must equal the one hashed into the sign above, both computed
                // as limit minus the local size.
                String url = String.format(ApiUrls.CHAT_HISTORY,account,
                        (chat != null ? chat.getParentId() : ""),
                        (chat != null ? chat.getMid() : ""),
                        limit - localChats.size(), sign);

                Bundle bundle = new Bundle();
                bundle.putString("account", account);
                // Lets the request 3 callback put local messages in front of the server page, or
                // fall back to them on failure.
                bundle.putSerializable("local_chats", localChats);
                NetworkManager.getInstance().request(this,3,bundle,url);

            }
        } catch (Exception e) {
            // Failure reaches listeners as onEmpty, with a null list.
            notifyChatListeners(account,null,false);
            e.printStackTrace();
        }

    }

    /**
     * Creates the account's list on first use. Removing before adding keeps each listener once and
     * moves a re-added one to the end.
     */
    public void addChatListener(String account, MessageListCallback listener) {
        List<MessageListCallback> listeners = chatListeners.get(account);
        if (listeners == null) {
            listeners = new ArrayList<MessageListCallback>();
            chatListeners.put(account, listeners);
        }
        listeners.remove(listener);
        listeners.add(listener);
    }

    public void removeChatListener(String account, MessageListCallback listener) {
        List<MessageListCallback> listeners = chatListeners.get(account);
        if (listeners != null) {
            listeners.remove(listener);
        }
    }

    /**
     * Same remove-then-add rule as addChatListener, so each listener is called once per message.
     */
    public void addGlobalListener(MessageCallback listener) {
        if (globalListeners == null) {
            globalListeners = new ArrayList<MessageCallback>();
        }

        globalListeners.remove(listener);
        globalListeners.add(listener);
    }

    public void removeGlobalListener(MessageCallback listener) {
        if (globalListeners != null) {
            globalListeners.remove(listener);
        }
    }

    /**
     * Looks up the account's listeners at call time. With isOk true they get onMessagesLoaded,
     * otherwise onEmpty; null entries are skipped.
     */
    private void notifyChatListeners(String  account,List<IMMessage> messages,boolean isOk) {
        List<MessageListCallback> listeners = chatListeners.get(account);

        if(isOk){
            for (MessageListCallback listener:listeners){
                if (listener != null) {
                    listener.onMessagesLoaded(messages);
                }
            }
        }else{

            for (MessageListCallback listener:listeners){
                if (listener != null) {
                    listener.onEmpty();
                }
            }

        }
    }

    private void notifyGlobalListeners(IMMessage chat) {

        for ( MessageCallback listener: globalListeners){
            if (listener != null) {
                listener.onMessageReceived(chat);
            }

        }
    }


    /**
     * Nothing to do before a request starts.
     */
    @Override
    public void onPreExecute(int requestId) {

    }

    @Override
    public void networkCallBack(int requestId, Bundle data, NetResponse result) {
        // Each case matches the request id passed by one of the load methods above.
        switch (requestId) {
            case 1: {
                switch (result.code) {
                    case 200: {


                        List<IMMessage> msgs = result.parseList(new ConversationListType().getType());

                        // save to local database
                        MsgListDao.getInstance().upsertAll(msgs);
                        for (IMMessage chat : msgs) {
                            // Every conversation starts its own unread request, so one reply can
                            // issue many id 2 requests.
                            loadUnread(chat.getUid());
                        }
                    }
                    default:
                        break;
                }
                break;
            }
            case 2: {

                switch (result.code) {
                    case 200: {
                        List<IMMessage> unreadChats = result.parseList(new UnreadListType().getType());
                        // save to local database
                        ChatDao.getInstance().saveAll(unreadChats);
                        break;
                    }
                    default:
                        break;
                }
                break;
            }
            case 3:{
                switch (result.code) {
                    case 200: {
                        List<IMMessage> history = result.parseList(new ChatListType().getType());
                        // save to local database
                        ChatDao.getInstance().saveAll(history);
                        // The bundle was filled by loadHistory, so account and local_chats are
                        // expected here.
                        ArrayList<IMMessage> localChats = (ArrayList<IMMessage>) data.getSerializable("local_chats");
                        String fromChatAccount = data.getString("account");
                        if (localChats != null) {
                            // Prepending keeps local messages first, followed by the server page.
                            history.addAll(0, localChats);
                        }
                        notifyChatListeners(fromChatAccount,history,true);
                        break;
                    }
                    // On a non-200 reply the local messages are still delivered when there are
                    // any; otherwise listeners get onEmpty.
                    default:{
                        String fromChatAccount = data.getString("account");
                        ArrayList<IMMessage> localChats = (ArrayList<IMMessage>) data.getSerializable("local_chats");
                        if(localChats !=null && localChats.size()>0) {
                            notifyChatListeners(fromChatAccount, localChats, true);
                        }else{
                            notifyChatListeners(data.getString("account"),null,false);
                        }
                        break;
                    }
                }
                break;
            }
            case 4:{
                switch(result.code) {
                    case 200: {
                        IMMessage newChat = result.parseData(IMMessage.class);
                        // The server's copy is marked unread and sent before it is stored, so the
                        // saved row and the global listeners see those states.
                        newChat.setReadStatus(ReadStatus.UNREAD);
                        newChat.setStatus(MessageStatus.SU);
                        ChatDao.getInstance().save(newChat);
                        MsgListDao.getInstance().upsert(newChat);
                        // update conversation read status
                        MsgListDao.getInstance().updateReadStatus(newChat.getUid(), ReadStatus.UNREAD);
                        notifyGlobalListeners(newChat);
                    }
                break;
                }
            }
            default:
                break;
        }
    }

    /**
     * Cancellation needs no cleanup.
     */
    @Override
    public void onCancelled(int requestId) {

    }
}
