/*
 * Backs the chat message list: it holds the messages in display order, picks a row layout for
 * each, and binds time, text, avatar and send state. Text messages whose sender id equals the
 * logged-in user's e-mail use the right-hand layout with sending and failed indicators. Other text
 * messages use the left layout, and every non-text message gets a plain unknown-message row.
 * Tapping the failed icon calls the registered OnResendListener with that row's message, and
 * avatar taps open the sender's home page. New messages are appended with addMessage, and history
 * is inserted at the front with prependMessages.
 */
package com.netease.vopen.im.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.netease.vopen.R;
import com.netease.vopen.app.VopenApp;
import com.netease.vopen.cache.LoginConfig;
import com.netease.vopen.im.beans.IMMessage;
import com.netease.vopen.im.types.MessageStatus;
import com.netease.vopen.im.types.MessageType;
import com.netease.vopen.image.BitmapUtils;
import com.netease.vopen.image.FrescoUtil;
import com.netease.vopen.util.time.TimeFormatUtil;

import java.util.ArrayList;
import java.util.List;

public class MessageAdapter extends BaseAdapter {
    /**
     * Index 0 is the earliest loaded message. History goes to the front and new messages go to the
     * end.
     */
    private List<IMMessage> messages = new ArrayList<>();
    /**
     * Package-visible so the avatar click listeners can start activities with it.
     */
    Context context;
    private LayoutInflater inflater;
    // resend listener
    private OnResendListener resendListener = null;

    // item view types
    private interface ViewType {
        /**
         * Row kinds returned by getItemViewType: 0 for any non-text message, 1 for text from
         * someone else, 2 for text sent by the logged-in user. getView also stores 1 or 2 in a
         * view tag to check whether a recycled view can be reused.
         */
        public static final int MESSAGE_TYPE_UNKNOWN = 0;
        public static final int MESSAGE_TYPE_LEFT = 1;
        public static final int MESSAGE_TYPE_RIGHT = 2;
    }

    @Override
    public Object getItem(int i) {
        return this.getMessage(i);
    }

    /**
     * One instance belongs to each right-hand row and lives in its holder. getView points it at
     * the row's current message on every bind, so a recycled row resends the message it now shows.
     */
    private class SendFailClickListener implements View.OnClickListener {
        private IMMessage message = null;

        @Override
        public void onClick(View view) {
            // With no listener registered, tapping the failed icon does nothing.
            if(resendListener!= null) {
                resendListener.onResend(message);
            }
        }

        public void setMessage(IMMessage message) {
            this.message = message;
        }
    }

    public MessageAdapter(Context context) {
        this.context = context;
        inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return messages.size();
    }

    public IMMessage getMessage(int position) {
        return messages.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0.
        return 0;
    }

    @Override
    public int getItemViewType(int position) {
        IMMessage message = getMessage(position);
        // The type check comes first, so a non-text message never reaches the sender comparison.
        if(message.getMsgType() != MessageType.TEXT){
            return ViewType.MESSAGE_TYPE_UNKNOWN;
        }

        // A sender id equal to the logged-in user's e-mail marks the message as the user's own,
        // which goes on the right.
        if(message.getFromUserId().equals(VopenApp.getUserEmail())) {
            return ViewType.MESSAGE_TYPE_RIGHT;
        } else {
            return ViewType.MESSAGE_TYPE_LEFT;
        }
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        MessageViewHolder holder;
        int itemType = getItemViewType(i);
        IMMessage message = this.getMessage(i);

        switch(itemType) {
            case ViewType.MESSAGE_TYPE_UNKNOWN:
                // Unknown rows are inflated fresh on every call, ignoring any recycled view, and
                // get no data bound to them.
                view = inflater.inflate(R.layout.nim_message_item_unknown, null);
                break;
            case ViewType.MESSAGE_TYPE_LEFT:
                // A recycled view is reused only if its chat_type tag says it was built as a left
                // row. A right row, an unknown row (which has no such tag) or no view at all
                // forces a new inflate.
                if (view == null || !Integer.valueOf(ViewType.MESSAGE_TYPE_LEFT).equals(view.getTag(R.id.chat_type))) {
                    view = inflater.inflate(R.layout.chart_item_layout_left, null);
                    holder = new MessageViewHolder();
                    holder.timeView = (TextView)view.findViewById(R.id.time);
                    holder.contentView = (TextView)view.findViewById(R.id.content);
                    holder.avatarView = (SimpleDraweeView) view.findViewById(R.id.avatar);
                    // The holder goes in the default tag and the row kind in the chat_type tag.
                    // Both are read back when the view is recycled.
                    view.setTag(holder);
                    view.setTag(R.id.chat_type, ViewType.MESSAGE_TYPE_LEFT);
                } else {
                    holder = (MessageViewHolder)view.getTag();
                }
                holder.timeView.setText(TimeFormatUtil.formatTodayWithTime(message.getDbCreateTime()));
                holder.contentView.setText(message.getContent());
                // Left rows show the other party's photo taken from the message, requested at 100
                // by 100.
                FrescoUtil.loadAnimated(holder.avatarView, BitmapUtils.buildImageUrl(message.getPhoto(), 100, 100));
                // A new listener on each bind ties the avatar tap to the message now shown.
                holder.avatarView.setOnClickListener(new LeftAvatarClickListener(this, message));
                break;
            case ViewType.MESSAGE_TYPE_RIGHT:
                MessageStatus status;
                if (view == null || !Integer.valueOf(ViewType.MESSAGE_TYPE_RIGHT).equals(view.getTag(R.id.chat_type))) {
                    view = inflater.inflate(R.layout.chart_item_layout_right, null);
                    holder = new MessageViewHolder();
                    holder.timeView = (TextView)view.findViewById(R.id.time);
                    holder.contentView = (TextView)view.findViewById(R.id.content);
                    holder.sendingView = (ProgressBar)view.findViewById(R.id.sending);
                    holder.sendFailView = (ImageView)view.findViewById(R.id.sendfail);
                    // This listener is created once per inflated row. Only the message it points
                    // at changes when the row is rebound.
                    holder.clickListener = new SendFailClickListener();
                    holder.sendFailView.setOnClickListener(holder.clickListener);
                    holder.avatarView = (SimpleDraweeView) view.findViewById(R.id.avatar);
                    view.setTag(holder);
                    view.setTag(R.id.chat_type, ViewType.MESSAGE_TYPE_RIGHT);
                } else {
                    holder = (MessageViewHolder)view.getTag();
                }
                holder.timeView.setText(TimeFormatUtil.formatTodayWithTime(message.getDbCreateTime()));
                holder.contentView.setText(message.getContent());
                holder.clickListener.setMessage(message);
                // Right rows show the logged-in user's picture from the login config, not a photo
                // from the message.
                FrescoUtil.loadAnimated(holder.avatarView, BitmapUtils.buildImageUrl(LoginConfig.getPicUrl(), 100, 100));
                holder.avatarView.setOnClickListener(new RightAvatarClickListener(this, message));

                status = message.getStatus();
                // SENDING shows only the spinner, FAIL shows only the failed icon, and SU hides
                // both. Any other status leaves both views as the recycled row had them.
                switch (status) {
                    case SENDING:
                        holder.sendingView.setVisibility(View.VISIBLE);
                        holder.sendFailView.setVisibility(View.GONE);
                        break;
                    case FAIL:
                        holder.sendingView.setVisibility(View.GONE);
                        holder.sendFailView.setVisibility(View.VISIBLE);
                        break;
                    case SU:
                        holder.sendingView.setVisibility(View.GONE);
                        holder.sendFailView.setVisibility(View.GONE);
                        break;
                    default:
                        break;
                }
                break;
        }

        return view;
    }

    public void prependMessages(List<IMMessage> newMessages) {
        // The new messages go in as one block ahead of the current list, keeping their own order:
        // [c, d] plus [a, b] becomes [a, b, c, d].
        messages.addAll(0, newMessages);
        notifyDataSetChanged();
    }

    public void addMessage(IMMessage message) {
        messages.add(message);
        this.notifyDataSetChanged();
    }

    public void setResendListener(OnResendListener listener) {
        // Passing null removes the listener, and failed-icon taps then do nothing.
        this.resendListener = listener;
    }

    public interface OnResendListener {
        void onResend(IMMessage message);
    }

    /**
     * Views for one row. Left rows leave sendingView, sendFailView and clickListener null, and
     * only the right-row branch reads those three.
     */
    public static class MessageViewHolder {
        public TextView timeView = null;
        public TextView contentView = null;
        public ProgressBar sendingView = null;
        public ImageView sendFailView = null;
        public SendFailClickListener clickListener = null;
        private SimpleDraweeView avatarView = null;
    }
}
