/*
 * Keeps the room's chat as an in-memory list of text lines and mirrors it into the RecyclerView
 * found under the root view, if there is one. Every show and handle method feeds addLine, which
 * drops blank text, appends, notifies the adapter of the one new row and scrolls to the bottom.
 * showSocketData dispatches a chat-room payload by its runtime type. sendMessage goes through the
 * IM chat-room service and adds the viewer's own line only once the service reports success.
 * release empties the list and detaches the adapter.
 */
package com.netease.mint.platform.mvp.chatarea;

import android.app.Activity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.netease.mint.platform.R;
import com.netease.mint.platform.callback.LiveRoomView;
import com.netease.mint.platform.common.ResultCallback;
import com.netease.mint.platform.data.bean.common.User;
import com.netease.mint.platform.nim.core.SimpleCallback;
import com.netease.mint.platform.data.event.SocketDataEvent;
import com.netease.mint.platform.nim.socketdata.base.BaseSocketData;
import com.netease.mint.platform.nim.socketdata.base.CustomAttachmentType;
import com.netease.mint.platform.nim.socketdata.business.FollowAnchorData;
import com.netease.mint.platform.nim.socketdata.business.GiftData;
import com.netease.mint.platform.nim.socketdata.business.GlobalData;
import com.netease.mint.platform.nim.socketdata.business.MessageChatData;
import com.netease.mint.platform.nim.socketdata.business.MsgManageData;
import com.netease.mint.platform.nim.socketdata.business.PacketGetData;
import com.netease.mint.platform.nim.socketdata.business.PacketSendData;
import com.netease.mint.platform.nim.socketdata.business.UserEnterData;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.chatroom.ChatRoomService;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomMessage;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * The live room's chat area: the lines of the room's chat (the announcement, entry activity, follow and
 * management notices, and the viewer's own messages) in the room's chat list, newest at the bottom; and the
 * viewer's messages sent to the room's chat room.
 */
public class ChatAreaPresenter {
    private final Activity activity;
    private final ResultCallback<User> userClickCallback;
    /**
     * The adapter reads this list by position. getLines hands out this same list, so changes made
     * through it reach the adapter without any notification.
     */
    private final List<CharSequence> lines = new ArrayList<>();
    private RecyclerView chatList;
    private LiveRoomView liveRoomView;

    public ChatAreaPresenter(Activity activity, View rootView, ResultCallback<User> userClickCallback) {
        this.activity = activity;
        this.userClickCallback = userClickCallback;
        // With no root view, or no RecyclerView under that id, chatList stays null: lines are
        // still kept but never shown.
        View list = rootView == null ? null : rootView.findViewById(R.id.mint_chat_list);
        if (list instanceof RecyclerView) {
            chatList = (RecyclerView) list;
            chatList.setLayoutManager(new LinearLayoutManager(activity));
            chatList.setAdapter(new ChatAdapter());
        }
    }

    public void attach(LiveRoomView view) {
        this.liveRoomView = view;
    }

    public List<CharSequence> getLines() {
        return lines;
    }

    public void showAnnouncement(String announcement) {
        addLine(announcement);
    }

    public void showEventData(UserEnterData eventData) {
        addLine(eventData.getMsg());
    }

    public void showFollowData(FollowAnchorData followAnchorData) {
        addLine(followAnchorData.getMsg());
    }

    public void handleMsgManage(MsgManageData msgManageData) {
        addLine(msgManageData.getMsg());
    }

    /** A chat-room payload as a chat line: a chat message or gift with its sender, any other notice by its text. */
    public void showSocketData(SocketDataEvent event) {
        BaseSocketData data = event.getData();
        if (data instanceof MessageChatData) {
            MessageChatData chat = (MessageChatData) data;
            // senderName gives "" for a missing user or nick, so the line is then just the message
            // text.
            addLine(senderName(chat.getUser()) + chat.getMessage());
        } else if (data instanceof GiftData) {
            GiftData gift = (GiftData) data;
            // A gift payload without a gift object adds no line.
            if (gift.getGift() != null) {
                addLine(senderName(gift.getUser()) + activity.getString(R.string.mint_chat_gift_sent, gift.getGift().getName()));
            }
        } else if (data instanceof UserEnterData) {
            // Entry, follow and management payloads take the same path as the direct calls; a
            // payload of any other type adds no line.
            showEventData((UserEnterData) data);
        } else if (data instanceof FollowAnchorData) {
            showFollowData((FollowAnchorData) data);
        } else if (data instanceof MsgManageData) {
            handleMsgManage((MsgManageData) data);
        }
    }

    public void showGlobal(GlobalData data) {
        addLine(data.getMsg());
    }

    /** A red packet sent to the room or taken by someone. */
    public void showPacket(BaseSocketData data, CustomAttachmentType type) {
        // Only sent-packet and taken-packet data add a line, by their message text.
        if (data instanceof PacketSendData) {
            addLine(((PacketSendData) data).getMsg());
        } else if (data instanceof PacketGetData) {
            addLine(((PacketGetData) data).getMsg());
        }
    }

    public void showMessage(String message) {
        addLine(message);
    }

    public ChatView getChatView() {
        return new ChatView();
    }

    private static String senderName(User user) {
        // For the nick "Ann" this gives "Ann: ", so a chat "hi" shows as "Ann: hi".
        return user == null || user.getNick() == null ? "" : user.getNick() + ": ";
    }

    /** The chat list on screen. */
    public class ChatView {
        /** Keeps the newest line in sight after the list moved (the keyboard opened or closed), offset lines above it. */
        public void updateOffset(int offset) {
            if (chatList != null && !lines.isEmpty()) {
                // With 10 lines and offset 3 this scrolls to position 6; an offset past the top
                // clamps to position 0.
                chatList.scrollToPosition(Math.max(0, lines.size() - 1 - offset));
            }
        }
    }

    /** Sends text to the room's chat room; a sent message shows as the viewer's own line. */
    public void sendMessage(String roomId, final String message, int messageType, final SimpleCallback callback) {
        MessageChatData data = new MessageChatData();
        data.setMessage(message);
        ChatRoomMessage chatRoomMessage = new ChatRoomMessage(UUID.randomUUID().toString(), data);
        NIMClient.getService(ChatRoomService.class).sendMessage(chatRoomMessage, false).setCallback(new RequestCallback<Void>() {
            @Override
            public void onSuccess(Void result) {
                // The viewer's line, prefixed with the mint_chat_me string, appears only after the
                // service accepts the message. callback must not be null.
                addLine(activity.getString(R.string.mint_chat_me) + message);
                callback.onResult(true, null);
            }

            @Override
            public void onFailed(int code) {
                // Failure and exception both report the same send-fail text, and neither adds a
                // line.
                callback.onResult(false, activity.getString(R.string.mint_chat_send_fail));
            }

            @Override
            public void onException(Throwable exception) {
                callback.onResult(false, activity.getString(R.string.mint_chat_send_fail));
            }
        });
    }

    private void addLine(CharSequence line) {
        // Null or empty text never takes a row.
        if (line == null || line.length() == 0) {
            return;
        }
        lines.add(line);
        if (chatList != null && chatList.getAdapter() != null) {
            // Notifying with the new last index binds only that row; the scroll then keeps the
            // newest line in sight.
            chatList.getAdapter().notifyItemInserted(lines.size() - 1);
            chatList.scrollToPosition(lines.size() - 1);
        }
    }

    public void release() {
        // After release, addLine still collects lines, but with no adapter attached none are
        // shown.
        lines.clear();
        liveRoomView = null;
        if (chatList != null) {
            chatList.setAdapter(null);
        }
    }

    /**
     * Each row is a plain TextView built in code, bound to lines by position.
     */
    private class ChatAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            TextView text = new TextView(parent.getContext());
            // ARGB value: opaque white.
            text.setTextColor(0xffffffff);
            return new RecyclerView.ViewHolder(text) {
            };
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            ((TextView) holder.itemView).setText(lines.get(position));
        }

        @Override
        public int getItemCount() {
            return lines.size();
        }
    }
}
