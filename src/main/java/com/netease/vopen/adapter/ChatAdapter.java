/*
 * A RecyclerView adapter for a chat room message list, where a null entry in messages stands for a
 * footer row. Messages get view type 1 and null entries type 2. The footer holder is remembered so
 * that state changes can update its view directly. updateMessages reverses each incoming batch and
 * then replaces the list, appends after dropping the last entry, or prepends, depending on
 * dataType. footerState, moved by the three show methods, records whether the footer entry is
 * present and how it looks. setLoadMoreListener must be called before footer updates, since
 * several paths use the listener without a null check.
 */
package com.netease.vopen.adapter;

import android.content.Context;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.netease.vopen.R;
import com.netease.vopen.beans.ChatBean;
import com.netease.vopen.image.FrescoUtil;
import com.netease.vopen.util.time.TimeFormatUtil;
import com.netease.vopen.view.pulltorefresh.internal.FooterLayout;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ChatAdapter extends RecyclerView.Adapter {

    private static final String TAG = ChatAdapter.class.getSimpleName();
    private List<ChatBean> messages = new ArrayList<>();
    // 1: load more, 2: loading, 3: end
    private int footerState = 1;
    private Context context;
    /**
     * This is set when a footer holder is created; only the most recent one is kept.
     */
    private FooterHolder footerHolder;
    private LayoutInflater inflater;
    private ChatFooterListener loadMoreListener;
    private OnChatItemClickListener itemClickListener;

    public ChatAdapter(Context context) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public int getItemViewType(int position) {
        ChatBean message = messages.get(position);
        // A null entry is the footer placeholder.
        if (message == null) {
            return 2;
        } else {
            return 1;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        if (viewType == 1) {
            holder = new MessageHolder(inflater.inflate(R.layout.chat_room_item, parent, false));
        } else if (viewType == 2) {
            final FooterLayout retryView = new FooterLayout(context);
            holder = new FooterHolder(retryView);
            footerHolder = (FooterHolder) holder;
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        switch (getItemViewType(position)) {
            case 2: {
                updateFooter();
                break;
            }
            case 1: {
                bindMessage((MessageHolder) holder, position);
                break;
            }
        }
    }

    private void updateFooter() {
        // State 1 puts the footer view in its error state, and state 2 shows loading and refreshes
        // the retry listener. State 3 changes nothing, because showEndFooter removes the footer
        // entry.
        if (footerState == 1) {
            footerHolder.retryView.setErrorState();
        } else if (footerState == 2) {
            footerHolder.retryView.setLoadingState();
            // The retry listener is fetched again on each loading bind, so RetryClickListener
            // always forwards to the current one.
            footerHolder.retryListener = loadMoreListener.getRetryClickListener();
        }

    }

    private void bindMessage(MessageHolder holder, int position) {
        ChatBean message = messages.get(position);
        if (message == null) return;
        FrescoUtil.loadAnimated(holder.avatarView, message.avatar);
        holder.nicknameView.setText(message.nick_name);
        // Seconds become milliseconds with a long multiply; for example, 1500000000 s becomes
        // 1500000000000 ms, which is beyond int range.
        holder.timeView.setText(TimeFormatUtil.formatDayRelativeTime(message.time * 1000L));
        holder.contentView.setText(message.msg);

        // The bean and listener are stored on the holder so MessageClickListener can read them
        // when a click happens.
        holder.chatBean = message;
        holder.itemClickListener = itemClickListener;

        if(message.quote != null){
            holder.quoteNicknameView.setText(message.quote.nick_name);
            holder.quoteTimeView.setText(TimeFormatUtil.formatDayRelativeTime(message.quote.time * 1000L));
            holder.quoteContentView.setText(message.quote.msg);
            holder.quoteContainer.setVisibility(View.VISIBLE);
        } else {
            // The quote block is hidden when there is no quote, so a recycled row doesn't show an
            // older message's quote.
            holder.quoteContainer.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        return messages != null ? messages.size() : 0;
    }

    public void updateMessages(List<ChatBean> data, int dataType, int num) {
        if (messages == null) {
            messages = new ArrayList<>();
        }

        // The caller's list is reversed in place before merging; for example, [a, b, c] becomes
        // [c, b, a].
        Collections.reverse(data);

        // 1001 replaces all entries, 1003 appends and 1002 prepends. Any other value leaves
        // messages unchanged apart from the reversed input.
        if (dataType == 1001) {
            messages.clear();
            messages.addAll(data);
            notifyDataSetChanged();
        } else if (dataType == 1003) {
            // An empty batch ends paging. Otherwise the last entry, which is the null footer when
            // one was added, is dropped before appending, and onLoadMore runs in both cases.
            if (data.size() == 0) {
                showEndFooter();
            } else {
                messages.remove(messages.size() - 1);
                messages.addAll(data);
                notifyDataSetChanged();
            }
            loadMoreListener.onLoadMore();
        } else if (dataType == 1002) {
            messages.addAll(0, data);
            notifyDataSetChanged();
        }
    }

    public void showLoadMoreFooter() {
        // Coming from the end state, a null footer is added at the bottom and only that insert is
        // announced. Coming from loading, the existing footer switches to its error state, and
        // either way the state becomes 1.
        if (footerState == 3) {
            messages.add(null);
            notifyItemInserted(messages.size() - 1);
        } else if (footerState == 2) {
            footerHolder.retryView.setErrorState();
        }
        footerState = 1;

    }

    public void showEndFooter() {
        if (footerState != 3) {
            // The footer entry is removed only if it is last. messages must not be empty here.
            // Notifying with the size after removal gives the removed index; for example, removing
            // index 5 of 6 notifies 5.
            if (messages.get(messages.size() - 1) == null) {
                messages.remove(messages.size() - 1);
                notifyItemRemoved(messages.size());
            }
        }
        footerState = 3;
    }

    public void showLoadingFooter() {
        // footerHolder is null until a footer row has been created; the state is still recorded so
        // updateFooter applies it at the next bind.
        if (footerHolder != null) {
            footerHolder.retryView.setLoadingState();
            footerHolder.retryListener = loadMoreListener.getRetryClickListener();
        }

        footerState = 2;
    }


    public void setLoadMoreListener(ChatFooterListener loadMoreListener) {
        this.loadMoreListener = loadMoreListener;
    }

    public void setItemClickListener(OnChatItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public interface OnChatItemClickListener {
        void onChatItemClick(ChatBean chatBean);
    }

    public interface ChatFooterListener {
        void onLoadMore();

        View.OnClickListener getRetryClickListener();
    }

    static class MessageHolder extends RecyclerView.ViewHolder {
        private View rootView;
        public SimpleDraweeView avatarView;
        public TextView nicknameView;
        public TextView timeView;
        public TextView contentView;

        public FrameLayout quoteContainer;
        public View quoteLayout;
        public TextView quoteNicknameView;
        public TextView quoteTimeView;
        public TextView quoteContentView;

        public ChatBean chatBean;
        ChatAdapter.OnChatItemClickListener itemClickListener;

        public MessageHolder(View itemView) {
            super(itemView);
            rootView = itemView;
            avatarView = (SimpleDraweeView) itemView.findViewById(R.id.avatar);
            nicknameView = (TextView) itemView.findViewById(R.id.nikename);
            timeView = (TextView) itemView.findViewById(R.id.post_time);
            contentView = (TextView) itemView.findViewById(R.id.post_content);

            quoteContainer = (FrameLayout) itemView.findViewById(R.id.quote_container);
            quoteLayout = itemView.findViewById(R.id.quote_layout);

            // The quote views share ids with the message's own views, so they are looked up inside
            // quoteLayout to get the quoted copies.
            quoteNicknameView = (TextView) quoteLayout.findViewById(R.id.nikename);
            quoteTimeView = (TextView) quoteLayout.findViewById(R.id.post_time);
            quoteContentView = (TextView) quoteLayout.findViewById(R.id.post_content);

            // The click listener is attached once at creation and reads the holder's current bean
            // at click time.
            itemView.setOnClickListener(new MessageClickListener(this));
        }

    }

    static class FooterHolder extends RecyclerView.ViewHolder {

        public FooterLayout retryView;
        public View.OnClickListener retryListener;

        public FooterHolder(View itemView) {
            super(itemView);
            retryView = (FooterLayout) itemView;
            // The retry view gets one fixed listener, which delegates to retryListener; the
            // adapter replaces retryListener as the footer state changes.
            retryView.setOnRetryListener(new RetryClickListener(this));
        }
    }
}
