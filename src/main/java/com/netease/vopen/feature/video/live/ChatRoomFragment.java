/*
 * Shows a live room's chat list under the player, lets the user like the room, and relays chat
 * posts and drafts to a ChatroomManager. The fragment builds the manager in onCreate, registers
 * itself as the manager's view callback, and starts the first load once the host activity supplies
 * the room id. The manager then drives the list, loading, empty and error states through the
 * IChatroomView methods. The host must be a LiveDetailActivity, because the fragment casts to that
 * class to open, clear and hide the shared input view and to read and set the like state.
 * Scrolling to the bottom pages in older messages, guarded by a flag that the adapter's footer
 * listener clears.
 */
package com.netease.vopen.feature.video.live;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.netease.vopen.R;
import com.netease.vopen.beans.ChatBean;
import com.netease.vopen.adapter.ChatAdapter;
import com.netease.vopen.feature.login.manager.LoginListener;
import com.netease.vopen.feature.login.manager.LoginManager;
import com.netease.vopen.common.fragment.BaseFragment;
import com.netease.vopen.feature.article.mvp.precenter.ChatroomManager;
import com.netease.vopen.feature.article.mvp.view.IChatroomView;
import com.netease.vopen.feature.login.LoginActivity;
import com.netease.vopen.util.ToastUtil;
import com.netease.vopen.crash.Logger;
import com.netease.vopen.util.stats.EventTracker;
import com.netease.vopen.util.text.TextUtil;
import com.netease.vopen.view.LoadingView;
import com.netease.vopen.view.recycler.decoration.DividerDecoration;

import java.util.List;

public class ChatRoomFragment extends BaseFragment implements View.OnClickListener, IChatroomView {
    private static final String TAG = "ChatRoomFragment";
    private View noDataLayout;
    private TextView postText;
    private TextView viewCount;
    private LoadingView loadingView;
    private View favoriteContainer;
    private ImageView favoriteImg;
    private RecyclerView recyclerView;
    private LinearLayoutManager mLayoutManager;
    private ChatAdapter chatAdapter;
    private ChatroomManager chatroomManager;
    /**
     * Room id as a string, set in onActivityCreated; the retry and login listeners reuse it, so
     * they only load the right room after that point.
     */
    private String topicId;

    private LiveDetailActivity liveActivity;
    /**
     * Message being replied to; null means a plain post. A list item click sets it and the post
     * button clears it. It is passed to both postChat and savePostMsg, so the last choice applies
     * to the next send or draft.
     */
    private ChatBean replyBean;
    /**
     * Like count shown beside the like icon; a fetched count replaces it and addSupport adds one
     * locally.
     */
    private int supportCount = 0;
    /**
     * True while a history fetch started by scrolling is outstanding, which stops onScrolled from
     * firing repeated fetches; only the adapter footer's onLoadMore callback clears it.
     */
    private boolean loadingHistory = false;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Kept for the like state; the cast throws ClassCastException if the fragment is attached
        // to any other activity.
        liveActivity = (LiveDetailActivity) activity;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        chatroomManager = new ChatroomManager(getContext());
        // The manager reports results through the IChatroomView methods below, so the callback is
        // set before any load is started.
        chatroomManager.setViewCallback(this);
        // The listener stays registered until onDestroy, so a login completed in LoginActivity
        // reloads this room.
        LoginManager.getInstance().register(loginListener);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.chatroom_fragment_layout, container, false);
        initViews(view);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        LiveDetailActivity activity = (LiveDetailActivity) getActivity();
        // getRoomId returns 0 when the intent carried no room id, which gives the topic id "0".
        topicId = String.valueOf(activity.getRoomId());
        Logger.info(TAG, "load data, the chatroom topicid = " + topicId);
        // First load passes false; the login listener reloads the same topic with true.
        chatroomManager.loadData(topicId, false);
    }

    private void initViews(View view) {
        noDataLayout = view.findViewById(R.id.no_data_layout);
        postText = (TextView) view.findViewById(R.id.tv_post_text);
        viewCount = (TextView) view.findViewById(R.id.tv_view_count);
        loadingView = (LoadingView) view.findViewById(R.id.loading_view);
        favoriteContainer = view.findViewById(R.id.favorite_container);
        favoriteImg = (ImageView) view.findViewById(R.id.favorite_img);
        recyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);
        postText.setOnClickListener(this);
        favoriteContainer.setOnClickListener(this);
        loadingView.setRetryListener(retryListener);
        mLayoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.addItemDecoration(new DividerDecoration.Builder(getActivity())
                .setColor(R.color.divider_color)
                .setHeight(R.dimen.common_divider_height)
                .setMargin(R.dimen.activity_horizontal_margin)
                .build());
        recyclerView.addOnScrollListener(scrollListener);
        chatAdapter = new ChatAdapter(getContext());
        // Clearing loadingHistory in onLoadMore is the only reset of the scroll guard, so further
        // history pages load from scrolling only after the adapter calls it.
        chatAdapter.setLoadMoreListener(new ChatAdapter.ChatFooterListener() {
            @Override
            public void onLoadMore() {
                loadingHistory = false;
            }

            @Override
            public View.OnClickListener getRetryClickListener() {
                return historyClickListener;
            }
        });
        chatAdapter.setItemClickListener(new ChatAdapter.OnChatItemClickListener() {
            @Override
            public void onChatItemClick(ChatBean bean) {
                Logger.info(TAG, "CHAT ITEM CLICKED: " + bean);
                // The tapped message becomes the reply target for the next send or saved draft.
                replyBean = bean;
                ((LiveDetailActivity) getActivity()).showInputView(getString(R.string.chat_room_reply_title_reply_other));
                EventTracker.onEvent(getActivity(), "ldp_comment_click", null);
            }
        });
        recyclerView.setAdapter(chatAdapter);
    }

    public void sendChat(String message) {
        // Exceptions from postChat are printed and not rethrown, so the caller gets no signal of
        // failure.
        try {
            chatroomManager.postChat(message, replyBean);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The fragment keeps no like flag itself, so it re-applies the liked style from the
        // activity each time it resumes.
        if (liveActivity.isFavoriteClicked()) {
            updateFavorite(true);
        }
        chatroomManager.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        chatroomManager.onPause();
    }

    @Override
    public void onDestroy() {
        // The manager is shut down before the login listener is removed and before the base class
        // teardown.
        chatroomManager.onDestroy();
        LoginManager.getInstance().unregister(loginListener);
        super.onDestroy();

    }

    public void showSupportCount(int count) {
        supportCount = count;
        // Zero shows a text label instead of a number; a failed count fetch also lands here with
        // 0.
        if (supportCount == 0) {
            viewCount.setText(R.string.chat_room_support_text);
        } else {
            viewCount.setText(TextUtil.formatCount(supportCount));
        }
    }

    @Override
    public void showAllocateRoomInfo(String json) {
    }

    @Override
    public void updateChatList(List<ChatBean> list, int beginIndex, int endIndex) {
        chatAdapter.updateMessages(list, beginIndex, endIndex);
    }

    @Override
    public void showErrorView(int type) {
        // Only types 1 and 3 have an effect: 1 switches the whole loading view to its error state,
        // and 3 shows the adapter's load-more footer, whose click listener is
        // historyClickListener; other values are ignored.
        switch (type) {
            case 1:
                loadingView.showError();
                break;
            case 3:
                chatAdapter.showLoadMoreFooter();
                break;
            default:
                break;
        }
    }

    @Override
    public void showNoDataView(boolean show) {
        if (show) {
            noDataLayout.setVisibility(View.VISIBLE);
        } else {
            noDataLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void showLoadingView(boolean show) {
        if (show) {
            loadingView.showLoadingMessage(R.string.chat_room_loading_tip);
        } else {
            loadingView.hideLoading();
        }
    }

    @Override
    public void hideInputView() {
        ((LiveDetailActivity) getActivity()).hideInputView();
    }

    @Override
    public void clearInputViewContent() {
        ((LiveDetailActivity) getActivity()).clearInputViewContent();
    }

    @Override
    public void setInputViewSendText(int resId, boolean focus) {
        ((LiveDetailActivity) getActivity()).setInputViewSendText(getString(resId), focus);
    }

    @Override
    public void startLoginActivity() {
        // Uses the same request code as the activity's send path when the user is not logged in.
        LoginActivity.startActivityForResult(getActivity(), 13, 0, null);
    }

    @Override
    public void goToTopItem() {
        recyclerView.scrollToPosition(0);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tv_post_text) {
            Logger.info(TAG, "POST CLICKED");
            // A plain post has no reply target, so any earlier reply choice is dropped.
            replyBean = null;
            ((LiveDetailActivity) getActivity()).showInputView(getString(R.string.chat_room_reply_title_normal));
            EventTracker.onEvent(getActivity(), "ldp_comment_click", null);
        } else if (id == R.id.favorite_container) {
            // One like is allowed per activity instance; later taps only show a toast.
            if (!liveActivity.isFavoriteClicked()) {
                Logger.info(TAG, "FAVORITE CLICKED");
                liveActivity.doFavorite();
            } else {
                ToastUtil.showToast(R.string.like_already);
            }
        }
    }

    public void addSupport() {
        // Adds one locally and restyles without a new fetch; for example 0 becomes 1 and the label
        // switches from the zero text to the formatted number.
        supportCount++;
        showSupportCount(supportCount);
        updateFavorite(true);
    }

    public void updateFavorite(boolean favorite) {
        favoriteImg.setImageResource(favorite ? R.drawable.ic_time_line_like_press : R.drawable.ic_time_line_like_default);
        viewCount.setTextColor(favorite ? getResources().getColor(R.color.text_green) : getResources().getColor(R.color.chat_room_share_text_color));
    }

    public void saveDraft(String inputText) {
        // Stores the unsent text with the current reply target; the activity calls this when
        // sending first requires a login.
        chatroomManager.savePostMsg(inputText, replyBean);
    }

    // Fetches older chat messages when scrolled near the end of the list.
    private RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            int lastChildPosition = mLayoutManager.findLastVisibleItemPosition();
            int itemcount = recyclerView.getLayoutManager().getItemCount();
            // Fetches only while scrolling down, when the manager reports more history, no fetch
            // is pending and the last item is visible: with 20 items, last visible position 19
            // gives 21 > 20 and fetches, while 18 gives 20 > 20 and does not.
            if (chatroomManager.hasMoreHistoryChatData() && dy > 0) {
                if (!loadingHistory && ((lastChildPosition + 2) > itemcount)) {
                    Logger.info(TAG, "recycler view bottom, get history chat data");
                    // Set before the fetch so later scroll events in the same gesture do not
                    // repeat it.
                    loadingHistory = true;
                    chatAdapter.showLoadingFooter();
                    chatroomManager.fetchHistoryChat();
                }
            }
        }
    };

    private View.OnClickListener retryListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Repeats the first load with the same flag as onActivityCreated; topicId must already
            // be set.
            chatroomManager.loadData(topicId, false);
        }
    };

    private View.OnClickListener historyClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Footer retry path; it starts a fetch without touching loadingHistory.
            chatAdapter.showLoadingFooter();
            chatroomManager.fetchHistoryChat();
        }
    };

    private LoginListener loginListener = new LoginListener() {
        @Override
        public void logout() {
        }

        @Override
        public void login(String phone, String udid,int vopenType, Bundle bundle) {
            // Reload the chat room data after login.
            chatroomManager.loadData(topicId, true);
        }
    };
}
