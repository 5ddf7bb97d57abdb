/*
 * Keeps one lazily created, shared dispatcher that connects the NIM SDK to the app's event bus and
 * wraps its chat-room calls. The observers are subscribed through the register methods. The
 * message observers turn each incoming attachment that is a BaseSocketData into a SocketDataEvent
 * on the default EventBus. The observers are kept in fields so that a later call with register set
 * to false can pass the same instances back to the SDK. The other methods pass room ids, accounts
 * and options straight to ChatRoomService. Several of them invert a flag or the member's current
 * state before sending it, so each call flips that state.
 */
package com.netease.mint.platform.nim.core;

import android.util.Log;

import com.netease.mint.platform.data.event.SocketDataEvent;
import com.netease.mint.platform.nim.socketdata.base.BaseSocketData;
import com.netease.mint.platform.nim.socketdata.base.MintCustomDataParser;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.StatusCode;
import com.netease.nimlib.sdk.chatroom.ChatRoomService;
import com.netease.nimlib.sdk.chatroom.ChatRoomServiceObserver;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomInfo;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomKickOutEvent;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomMember;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomMessage;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomStatusChangeData;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomUpdateInfo;
import com.netease.nimlib.sdk.chatroom.model.EnterChatRoomData;
import com.netease.nimlib.sdk.chatroom.model.MemberOption;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.MsgServiceObserve;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.orhanobut.logger.Logger;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NIMDispatcher {
    public String lastRoomId = null;
    private static final String TAG = "NIMDispatcher";
    /**
     * volatile is needed for the double-checked locking in getInstance: without it another thread
     * could see a non-null reference to an object that is not fully built.
     */
    private static volatile NIMDispatcher instance;
    /**
     * Replaced by a new parser on every registerChatRoomMsg call.
     */
    private MintCustomDataParser mintCustomDataParser;

    /**
     * Handles ordinary (non-chat-room) messages that arrive through MsgServiceObserve, and posts
     * one event per qualifying message in the order of the batch.
     */
    Observer<List<IMMessage>> incomingMessageObserver = new Observer<List<IMMessage>>() {
        @Override
        public void onEvent(List<IMMessage> messages) {
            // A null or empty batch returns at once and posts nothing.
            if (messages == null || messages.isEmpty()) {
                return;
            }
            for (IMMessage message : messages) {
                // Messages with no attachment, or with an attachment of any other type than
                // BaseSocketData, are skipped.
                BaseSocketData baseSocketData = message.getAttachment() instanceof BaseSocketData
                        ? (BaseSocketData) message.getAttachment() : null;
                if (baseSocketData != null) {
                    // The attachment object itself is changed so that subscribers can tell which
                    // message it came from, because SocketDataEvent holds only the attachment.
                    baseSocketData.setUuid(message.getUuid());
                    // The event type and time are taken from the attachment, not from the
                    // IMMessage.
                    SocketDataEvent event = new SocketDataEvent(baseSocketData,
                            baseSocketData.getMsgEventType(), baseSocketData.getCreateTime());
                    EventBus.getDefault().post(event);
                }
            }
        }
    };

    /**
     * Same unwrapping and posting as incomingMessageObserver, but for messages from
     * ChatRoomServiceObserver.
     */
    private Observer<List<ChatRoomMessage>> incomingChatRoomMsgObserver =
            new Observer<List<ChatRoomMessage>>() {
                @Override
                public void onEvent(List<ChatRoomMessage> messages) {
                    if (messages == null || messages.isEmpty()) {
                        return;
                    }
                    for (ChatRoomMessage message : messages) {
                        BaseSocketData baseSocketData = message.getAttachment() instanceof BaseSocketData
                                ? (BaseSocketData) message.getAttachment() : null;
                        if (baseSocketData != null) {
                            baseSocketData.setUuid(message.getUuid());
                            SocketDataEvent event = new SocketDataEvent(baseSocketData,
                                    baseSocketData.getMsgEventType(), baseSocketData.getCreateTime());
                            EventBus.getDefault().post(event);

                        }
                    }
                }
            };

    private Observer<ChatRoomStatusChangeData> onlineStatusObserver =
            new Observer<ChatRoomStatusChangeData>() {
                @Override
                public void onEvent(ChatRoomStatusChangeData statusChangeData) {
                    if (statusChangeData.status == StatusCode.UNLOGIN) {

                    }
                }
            };

    private Observer<ChatRoomKickOutEvent> kickOutObserver = new Observer<ChatRoomKickOutEvent>() {
        @Override
        public void onEvent(ChatRoomKickOutEvent chatRoomKickOutEvent) {

        }
    };


    private NIMDispatcher() {

    }

    /**
     * The first null check skips locking once the instance exists. The second check, inside the
     * lock, stops two threads that both saw null from each creating an instance.
     */
    public static NIMDispatcher getInstance() {
        if (instance == null) {
            synchronized (NIMDispatcher.class) {
                if (instance == null) {
                    instance = new NIMDispatcher();
                }
            }
        }
        return instance;
    }


    /**
     * The register flag only controls the two message observers. A new attachment parser is
     * created and registered on every call, even when register is false.
     */
    public void registerChatRoomMsg(boolean register) {
        mintCustomDataParser = new MintCustomDataParser();
        NIMClient.getService(MsgService.class).registerCustomAttachmentParser(mintCustomDataParser);
        NIMClient.getService(ChatRoomServiceObserver.class).observeReceiveMessage(incomingChatRoomMsgObserver, register);
        NIMClient.getService(MsgServiceObserve.class).observeReceiveMessage(incomingMessageObserver, register);
        Log.e("yd", "registerChatRoomMsg");
    }

    /**
     * Subscribes or unsubscribes onlineStatusObserver. Passing false only works because the same
     * field instance is handed back.
     */
    public void registerChatRoomStatus(boolean register) {
        NIMClient.getService(ChatRoomServiceObserver.class).observeOnlineStatus(onlineStatusObserver, register);
    }

    /**
     * Subscribes or unsubscribes kickOutObserver in the same way.
     */
    public void registerKickOutStatus(boolean register) {
        NIMClient.getService(ChatRoomServiceObserver.class).observeKickOutEvent(kickOutObserver, register);
    }


    public <T> RequestCallback<T> buildCallback(final Class<T> clazz) {
        return new RequestCallback<T>() {
            @Override
            public void onSuccess(T response) {

            }

            @Override
            public void onFailed(int code) {

            }

            @Override
            public void onException(Throwable exception) {

            }
        };
    }


    public void getChatRoomStatus(String roomId) {
        NIMClient.getService(ChatRoomService.class).getEnterErrorCode(roomId);
    }


    /**
     * Logs the room id after asking the SDK to leave the room.
     */
    public void exitChatRoom(String roomId) {
        NIMClient.getService(ChatRoomService.class).exitChatRoom(roomId);
        Log.e("yd", "退出直播间聊天室 == " + roomId);
    }

    /**
     * Toggles the blacklist state: a member with isInBlackList() true is sent false, which removes
     * them, and one with false is sent true. mRoomMember must not be null, or this throws before
     * any SDK call.
     */
    public void deFriend(String mRoomId, String account, ChatRoomMember mRoomMember) {
        MemberOption memberOption = new MemberOption(mRoomId, account);
        boolean toMuted = !mRoomMember.isInBlackList();  // 当前拉黑状态取反
        NIMClient.getService(ChatRoomService.class).markChatRoomBlackList(toMuted, memberOption).setCallback(new RequestCallback<ChatRoomMember>() {
            @Override
            public void onSuccess(ChatRoomMember chatRoomMember) {

            }

            @Override
            public void onFailed(int i) {
            }

            @Override
            public void onException(Throwable throwable) {

            }
        });
    }

    /**
     * Toggles muting the same way: a member with isMuted() true leads to
     * markChatRoomMutedList(false, ...). Here too mRoomMember must not be null.
     */
    public void deMute(String mRoomId, String account, ChatRoomMember mRoomMember) {
        boolean toMuted = !mRoomMember.isMuted();  // 当前禁言状态取反
        MemberOption memberOption = new MemberOption(mRoomId, account);
        NIMClient.getService(ChatRoomService.class).markChatRoomMutedList(toMuted, memberOption).setCallback(new RequestCallback<ChatRoomMember>() {
            @Override
            public void onSuccess(ChatRoomMember chatRoomMember) {
            }

            @Override
            public void onFailed(int i) {

            }

            @Override
            public void onException(Throwable throwable) {
            }
        });
    }


    /**
     * This overload sends flag as given instead of inverting a member state. Long.parseLong turns
     * "600" into 600L. A null or non-numeric duration throws NumberFormatException before the SDK
     * is called.
     */
    public void deMute(String mRoomId, String account, ChatRoomMember mRoomMember, boolean flag, String duration) {
        NIMClient.getService(ChatRoomService.class).markChatRoomTempMute(flag, Long.parseLong(duration), new MemberOption(mRoomId, account))
                .setCallback(new RequestCallback<Void>() {
                    @Override
                    public void onSuccess(Void aVoid) {

                    }

                    @Override
                    public void onFailed(int i) {

                    }

                    @Override
                    public void onException(Throwable throwable) {

                    }
                });
    }


    /**
     * flag is inverted before sending: flag true calls markChatRoomManager(false, ...) and flag
     * false calls it with true.
     */
    public void markChatRoomManager(String mRoomId, String account, boolean flag) {
        NIMClient.getService(ChatRoomService.class).markChatRoomManager(!flag, new MemberOption(mRoomId, account))
                .setCallback(new RequestCallback<ChatRoomMember>() {
                    @Override
                    public void onSuccess(ChatRoomMember chatRoomMember) {

                    }

                    @Override
                    public void onFailed(int i) {

                    }

                    @Override
                    public void onException(Throwable throwable) {

                    }
                });
    }


    /**
     * Same inversion as markChatRoomManager: flag true sends false to markNormalMember.
     */
    public void markNormalMember(String mRoomId, String account, boolean flag) {
        NIMClient.getService(ChatRoomService.class).markNormalMember(!flag, new MemberOption(mRoomId, account))
                .setCallback(new RequestCallback<ChatRoomMember>() {
                    @Override
                    public void onSuccess(ChatRoomMember chatRoomMember) {


                    }

                    @Override
                    public void onFailed(int i) {

                    }

                    @Override
                    public void onException(Throwable throwable) {

                    }
                });
    }

    /**
     * The map is forwarded unchanged as the kick request's extra data.
     */
    public void ChatRoomMemberKicked(String mRoomId, String account, HashMap<String, Object> map) {

        NIMClient.getService(ChatRoomService.class).kickMember(mRoomId, account, map)
                .setCallback(new RequestCallback<Void>() {
                    @Override
                    public void onSuccess(Void aVoid) {

                    }

                    @Override
                    public void onFailed(int i) {

                    }

                    @Override
                    public void onException(Throwable throwable) {

                    }
                });
    }

    /**
     * aBoolean and map are passed unchanged to the SDK's updateRoomInfo together with the update
     * info.
     */
    public void updateRoomInfo(String mRoomId, ChatRoomUpdateInfo chatroomUpdateInfo, boolean aBoolean, Map<String, Object> map) {
        NIMClient.getService(ChatRoomService.class).updateRoomInfo(mRoomId, chatroomUpdateInfo, aBoolean, map)
                .setCallback(new RequestCallback<Void>() {
                    @Override
                    public void onSuccess(Void aVoid) {

                    }

                    @Override
                    public void onFailed(int i) {

                    }

                    @Override
                    public void onException(Throwable throwable) {

                    }
                });
    }

    /**
     * Enters with empty extension and notify-extension maps. The callback is a raw
     * RequestCallback, so the success result arrives as a plain Object.
     */
    public void enterIntoChatRoom(final String roomId) {
        EnterChatRoomData data = new EnterChatRoomData(roomId);
        data.setExtension(new HashMap<String, Object>());
        data.setNotifyExtension(new HashMap<String,Object>());
        NIMClient.getService(ChatRoomService.class).enterChatRoom(data).setCallback(new RequestCallback() {
            @Override
            public void onSuccess(Object enterChatRoomResultData) {
                Logger.i("yd", "进入聊天室====onSuccess");
            }

            @Override
            public void onFailed(int i) {
                // Only failure codes 404 and 1000 produce a log line; any other code is ignored.
                if (i == 404) {
                    Logger.e("yd", "聊天室不存在");
                } else if (i == 1000) {
                    Logger.e("yd", "未登录IM" + i);
                }
            }

            @Override
            public void onException(Throwable throwable) {
                // getMessage() may return null, which is then logged as the text "null".
                Logger.e("yd", "onException" + throwable.getMessage());
            }
        });
    }

    public void getChatRoomInfo(String mCurrentRoomId) {
        NIMClient.getService(ChatRoomService.class).fetchRoomInfo(mCurrentRoomId).setCallback(new RequestCallback<ChatRoomInfo>() {
            @Override
            public void onSuccess(ChatRoomInfo chatRoomInfo) {

            }

            @Override
            public void onFailed(int i) {

            }

            @Override
            public void onException(Throwable throwable) {

            }
        });

    }
}
