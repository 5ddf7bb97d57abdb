/*
 * Chat panel of a live detail page: a RecyclerView of chat messages fed by a ChatroomManager, plus
 * post, like and counter controls. onCreate creates the manager with this fragment as its
 * IChatroomView, and the manager drives the screen through updateChatList, the show methods and
 * the input methods, which pass on to the host LiveDetailActivity. Loading starts in
 * onActivityCreated with the host's topic id, runs again on retry, and runs with true after any
 * login that LoginManager reports. Older history loads when the user scrolls down near the end or
 * taps load more, and the loadingHistory flag blocks repeat scroll requests until the adapter's
 * onLoadFinished clears it. replyTarget holds the message being answered, or null for a plain
 * post, and both sendChat and saveDraft use it.
 */
package com.netease.vopen.frag;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.netease.vopen.R;
import com.netease.vopen.feature.login.manager.LoginListener;
import com.netease.vopen.feature.login.manager.LoginManager;
import com.netease.vopen.adapter.ChatListAdapter;
import com.netease.vopen.beans.ChatBean;
import com.netease.vopen.login.LoginActivity;
import com.netease.vopen.mvp.precenter.ChatroomManager;
import com.netease.vopen.mvp.view.IChatroomView;
import com.netease.vopen.util.ToastUtil;
import com.netease.vopen.crash.Logger;
import com.netease.vopen.util.stats.Analytics;
import com.netease.vopen.util.text.StringUtils;
import com.netease.vopen.video.live.LiveDetailActivity;
import com.netease.vopen.view.LoadingView;
import com.netease.vopen.view.recyclerView.decoration.DividerDecoration;

import java.util.List;

public class ChatRoomFragment extends BaseFragment implements View.OnClickListener, IChatroomView {
    private static final String LOG_TAG = ChatRoomFragment.class.getSimpleName();

    private LinearLayoutManager layoutManager;
    private LoadingView loadingView;

    private TextView postTextView;
    private TextView viewCountView;

    private View favoriteContainer;

    private RecyclerView recyclerView;
    private ImageView favoriteImg;
    private View noDataLayout;

    private ChatListAdapter chatAdapter;
    private ChatroomManager chatroomManager;

    private String topicId;
    private int supportCount = 0;
    private LiveDetailActivity liveActivity;

    private ChatBean replyTarget;

    /**
     * Set when a scroll starts a history fetch and cleared only by the adapter's onLoadFinished
     * callback.
     */
    private boolean loadingHistory = false;

    private RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);

            int visibleCount = layoutManager.p();
            int totalCount = recyclerView.getLayoutManager().H();

            // History is fetched only while the manager reports more of it and the list moves with
            // dy > 0. With visibleCount at 10, a totalCount of 11 starts a fetch and 12 does not.
            if (chatroomManager.hasMoreHistoryChatData() && dy > 0) {
                if (!loadingHistory && totalCount < visibleCount + 2) {
                    Logger.d(LOG_TAG, "recycler view bottom, get history chat data");
                    loadingHistory = true;
                    chatAdapter.showLoadingHistory();
                    chatroomManager.fetchHistoryChat();
                }
            }
        }
    };

    private View.OnClickListener loadMoreClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // A tap on load more shows the loading row and asks for the next history page without
            // reading or setting loadingHistory.
            chatAdapter.showLoadingHistory();
            chatroomManager.fetchHistoryChat();
        }
    };

    private View.OnClickListener retryClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Retry repeats the first load with false; only the login listener passes true.
            chatroomManager.loadData(topicId, false);
        }
    };

    private LoginListener loginListener = new LoginListener() {

        @Override
        public void login(String account, String token, int expiretime, Bundle other) {
            // Any login reported by LoginManager reloads this topic's chat with true as the second
            // argument.
            chatroomManager.loadData(topicId, true);
        }

        @Override
        public void logout() {
        }
    };

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        liveActivity = (LiveDetailActivity) activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The manager needs a context, so it is created here and not in a field initializer; it
        // reports back through the view callback set next.
        chatroomManager = new ChatroomManager(getContext());
        chatroomManager.setViewCallback(this);

        // Registered here and removed in onDestroy, so LoginManager does not keep calling a
        // fragment that has been destroyed.
        LoginManager.getInstance().addLoginListener(loginListener);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.chatroom_fragment_layout, container, false);
        initViews(rootView);
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        LiveDetailActivity Activity = (LiveDetailActivity) getActivity();
        // The topic id is read from the host only once the activity exists, and is kept as a
        // string for every later loadData call.
        topicId = String.valueOf(Activity.getTopicId());

        //加载聊天数据
        Logger.d(LOG_TAG, "load data, the chatroom topicid = " + topicId);
        chatroomManager.loadData(topicId, false);
    }


    private void initViews(View rootView) {
        // 无数据时显示
        noDataLayout = rootView.findViewById(R.id.no_data_layout);

        postTextView = (TextView) rootView.findViewById(R.id.tv_post_text);
        viewCountView = (TextView) rootView.findViewById(R.id.tv_view_count);
        loadingView = (LoadingView) rootView.findViewById(R.id.loading_view);
        favoriteContainer = rootView.findViewById(R.id.favorite_container);
        favoriteImg = (ImageView) rootView.findViewById(R.id.favorite_img);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.recycler_view);

        postTextView.setOnClickListener(this);
        favoriteContainer.setOnClickListener(this);
        loadingView.setRetryListener(retryClickListener);

        layoutManager = new LinearLayoutManager(getContext());
        // layoutManager is kept in a field because the scroll listener reads its counts on every
        // scroll.
        recyclerView.setLayoutManager(layoutManager);

        recyclerView.addItemDecoration(new DividerDecoration.Builder(getActivity())
                .color(R.color.divider_color)
                .height(R.dimen.common_divider_height)
                .margin(R.dimen.activity_horizontal_margin)
                .build());
        recyclerView.a(scrollListener);

        chatAdapter = new ChatListAdapter(getContext());
        chatAdapter.setHistoryCallback(new ChatListAdapter.HistoryCallback() {

            @Override
            public void onLoadFinished() {
                // Clearing the flag lets the next scroll toward the end request another page of
                // history.
                loadingHistory = false;
            }

            @Override
            public View.OnClickListener getLoadMoreListener() {
                return loadMoreClickListener;
            }
        });
        chatAdapter.setItemClickListener(new ChatListAdapter.ItemClickListener() {

            @Override
            public void onItemClick(ChatBean infoEntity) {
                Logger.d(LOG_TAG, "CHAT ITEM CLICKED: " + infoEntity);
                // Tapping a message makes it the reply target and puts a reply hint in the host's
                // input box; tapping the post text sets replyTarget back to null.
                replyTarget = infoEntity;
                ((LiveDetailActivity) getActivity()).setReplyHint(getString(R.string.chat_room_reply_title_reply_other));
                Analytics.onEvent(getActivity(), "ldp_comment_click", null);
            }
        });
        recyclerView.setAdapter(chatAdapter);
    }


    public void sendChat(String content) {
        // Any exception from postChat is caught and only printed, so the user is not told about
        // it.
        try {
            chatroomManager.postChat(content, replyTarget);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public void onResume() {
        super.onResume();
        // Only the logged-in look is drawn on resume; when the user is logged out, the favorite
        // icon and color keep whatever they showed before.
        if (liveActivity.isLoggedIn()) {
            updateFavoriteState(true);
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
        // The manager is torn down and the login listener removed before super.onDestroy runs.
        chatroomManager.onDestroy();
        LoginManager.getInstance().removeLoginListener(loginListener);
        super.onDestroy();
    }

    public void setSupportCount(int count) {
        supportCount = count;
        // A count of zero shows the chat_room_support_text string instead of a number; any other
        // count, for example 1520, goes through StringUtils.formatCount.
        if (count == 0) {
            viewCountView.setText(R.string.chat_room_support_text);
        } else {
            viewCountView.setText(StringUtils.formatCount(count));
        }
    }

    @Override
    public void updateChatList(List<ChatBean> chatBeanList, int historyCount, int recentCount) {
        chatAdapter.updateData(chatBeanList, historyCount, recentCount);
    }

    @Override
    public void showErrorView(int flag) {
        // Flag 3 shows the error inside the list adapter and flag 1 the full-screen error of
        // loadingView; any other flag is ignored.
        switch (flag) {
            case 3:
                chatAdapter.showLoadError();
                break;
            case 1:
                loadingView.showError();
                break;
        }
    }

    @Override
    public void showNoDataView(boolean show) {
        // The no-data layout is only shown or hidden here; the list and the loading view are left
        // as they are.
        if (show) {
            noDataLayout.setVisibility(View.VISIBLE);
        } else {
            noDataLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void showLoadingView(boolean show) {
        if (show) {
            loadingView.showLoading(R.string.chat_room_loading_tip);
        } else {
            loadingView.hide();
        }
    }


    @Override
    public void showAllocateRoomInfo(String roomId) {

    }

    @Override
    public void hideInputView() {
        ((LiveDetailActivity) getActivity()).hideInput();
    }

    @Override
    public void clearInputViewContent() {
        ((LiveDetailActivity) getActivity()).clearInput();
    }

    @Override
    public void setInputViewSendText(int resId, boolean send) {
        ((LiveDetailActivity) getActivity()).setSendHint(getString(resId), send);
    }

    @Override
    public void startLoginActivity() {
        LoginActivity.startForResultWithBundle(getActivity(), 13, 0, null);
    }

    @Override
    public void goToTopItem() {
        recyclerView.a(0);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_post_text) {
            Logger.d(LOG_TAG, "POST CLICKED");
            replyTarget = null;
            ((LiveDetailActivity) getActivity()).setReplyHint(getString(R.string.chat_room_reply_title_normal));
            Analytics.onEvent(getActivity(), "ldp_comment_click", null);
        } else if (v.getId() == R.id.favorite_container) {
            // A logged-out user who taps the favorite area is sent into the host's login flow; a
            // logged-in user only gets the already-liked toast.
            if (!liveActivity.isLoggedIn()) {
                Logger.d(LOG_TAG, "FAVORITE CLICKED");
                liveActivity.login();
            } else {
                ToastUtil.show(R.string.like_already);
            }
        }
    }

    public void addSupport() {
        // The local counter goes up by one and the liked look is drawn, without fetching the count
        // again from the manager.
        supportCount++;
        setSupportCount(supportCount);
        updateFavoriteState(true);
    }

    public void updateFavoriteState(boolean loggedIn) {
        // true selects the pressed like icon and green count text; false selects the default icon
        // and the share text color.
        favoriteImg.setImageResource(loggedIn
                ? R.drawable.ic_time_line_like_press : R.drawable.ic_time_line_like_default);
        viewCountView.setTextColor(loggedIn ? getResources().getColor(R.color.text_green)
                : getResources().getColor(R.color.chat_room_share_text_color));
    }

    public void saveDraft(String content) {
        // The draft is stored together with the current reply target, which is null for a plain
        // post.
        chatroomManager.savePostMsg(content, replyTarget);
    }
}
