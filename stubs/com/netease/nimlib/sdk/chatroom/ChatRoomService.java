// Stand-in for the NIM IM SDK (com.netease.nimlib, not served by any registry; its IM server is not rebuilt): the chat room requests. No IM login can be made here: no room is entered,
// and each request answers NOT_LOGGED_IN.
package com.netease.nimlib.sdk.chatroom;

import com.netease.nimlib.sdk.InvocationFuture;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomInfo;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomMember;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomMessage;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomUpdateInfo;
import com.netease.nimlib.sdk.chatroom.model.EnterChatRoomData;
import com.netease.nimlib.sdk.chatroom.model.EnterChatRoomResultData;
import com.netease.nimlib.sdk.chatroom.model.MemberOption;

import java.util.Map;

public class ChatRoomService {

    public InvocationFuture<EnterChatRoomResultData> enterChatRoom(EnterChatRoomData data) {
        return InvocationFuture.notLoggedIn();
    }

    public int getEnterErrorCode(String roomId) {
        return InvocationFuture.NOT_LOGGED_IN;
    }

    /**
     * Nothing is sent and the resend flag is ignored in this stub; the SDK delivers the message to
     * the room.
     */
    public InvocationFuture<Void> sendMessage(ChatRoomMessage message, boolean resend) {
        return InvocationFuture.notLoggedIn();
    }

    public void exitChatRoom(String roomId) {
    }

    public InvocationFuture<ChatRoomInfo> fetchRoomInfo(String roomId) {
        return InvocationFuture.notLoggedIn();
    }

    public InvocationFuture<ChatRoomMember> markChatRoomBlackList(boolean add, MemberOption option) {
        return InvocationFuture.notLoggedIn();
    }

    public InvocationFuture<ChatRoomMember> markChatRoomMutedList(boolean mute, MemberOption option) {
        return InvocationFuture.notLoggedIn();
    }

    public InvocationFuture<Void> markChatRoomTempMute(boolean notify, long duration, MemberOption option) {
        return InvocationFuture.notLoggedIn();
    }

    public InvocationFuture<ChatRoomMember> markChatRoomManager(boolean manager, MemberOption option) {
        return InvocationFuture.notLoggedIn();
    }

    public InvocationFuture<ChatRoomMember> markNormalMember(boolean normal, MemberOption option) {
        return InvocationFuture.notLoggedIn();
    }

    public InvocationFuture<Void> kickMember(String roomId, String account, Map<String, Object> notifyExtension) {
        return InvocationFuture.notLoggedIn();
    }

    public InvocationFuture<Void> updateRoomInfo(String roomId, ChatRoomUpdateInfo info, boolean notify,
                                                 Map<String, Object> notifyExtension) {
        return InvocationFuture.notLoggedIn();
    }
}
