/*
 * Shows a paged list of notification messages in a pull-to-refresh RecyclerView, loaded through
 * MessagePresenter2, which answers through the MessageView callbacks onDataLoaded, onLoadError,
 * onMessageAction and onOperationError. Paging is driven by the cursor field. A refresh resets it
 * to empty, each request passes it to the presenter, and each reply stores the returned cursor; an
 * empty returned cursor switches load-more off. Item taps open the sender's timeline, and long
 * taps confirm a delete that goes through the presenter. The follow button sends its own request
 * through NetworkManager and flips the cached bean's focus flag on success. Page-stay analytics
 * start in onCreate and are reported in onDestroy.
 */
package com.netease.vopen.mymessage.fragment;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.netease.vopen.R;
import com.netease.vopen.config.ApiUrls;
import com.netease.vopen.coursemenu.ui.CourseOrderDetailActivity;
import com.netease.vopen.frag.BaseFragment;
import com.netease.vopen.mymessage.adapter.MessageAdapter;
import com.netease.vopen.mymessage.beans.MsgNotificationBean;
import com.netease.vopen.mymessage.presenter.MessagePresenter2;
import com.netease.vopen.mymessage.view.MessageView;
import com.netease.vopen.net.NetResponse;
import com.netease.vopen.net.NetworkManager;
import com.netease.vopen.net.callback.NetworkCallback;
import com.netease.vopen.timeline.ui.UserTimelineActivity;
import com.netease.vopen.util.ToastUtil;
import com.netease.vopen.util.dialog.DialogUtil;
import com.netease.vopen.util.galaxy.GalaxyReporter;
import com.netease.vopen.util.galaxy.bean.ENTRYXBean;
import com.netease.vopen.util.galaxy.bean.EVBean;
import com.netease.vopen.util.galaxy.bean.FOLLOWXBean;
import com.netease.vopen.util.galaxy.tracker.GalaxyTracker;
import com.netease.vopen.view.LoadingView;
import com.netease.vopen.view.pulltorefresh.PullToRefreshBase;
import com.netease.vopen.view.pulltorefresh.PullToRefreshRecyclerView;
import com.netease.vopen.view.pulltorefresh.adapter.PullToRefreshAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MessageNotificationFragment extends BaseFragment implements MessageView {
    protected PullToRefreshRecyclerView refreshView;
    protected LoadingView loadingView;
    protected RecyclerView recyclerView;
    protected PullToRefreshAdapter adapter;
    private View rootView;
    private MessageAdapter notificationAdapter;
    private boolean loadingMore = false;
    /**
     * True from the start of a refresh request until its reply or error arrives; while set,
     * load-more requests are dropped.
     */
    private boolean refreshing = false;
    private MessagePresenter2 presenter = null;
    /**
     * Paging cursor returned by the last reply; empty means the next request fetches the first
     * page.
     */
    private String cursor = "";
    /**
     * The same list instance is handed to MessageAdapter, so every change here shows on screen
     * only after refreshAdapter is called.
     */
    private ArrayList<MsgNotificationBean> messages = new ArrayList<>();
    /**
     * Set by pullRefresh and cleared by reload; only user-initiated refreshes may show the success
     * toast in setMessages.
     */
    private boolean pullRefreshing = false;
    /**
     * Optional host hook; the refresh success toast appears only when it reports type 3.
     */
    private TypeProvider typeProvider;

    public static MessageNotificationFragment newInstance() {
        return new MessageNotificationFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The page tag must match the one used by endPage and getPageEvent, or the stay event will
        // not be found in logPageStay.
        GalaxyTracker.getInstance().startPage("MessageNotificationFragment");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.message_fans_fragment, container, false);
        initPresenter();
        initViews();
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Stops the presenter's outstanding work before the views it would update are released.
        if (presenter != null) {
            presenter.cancel();
        }
        // Reset so a view created later is not blocked by a refresh whose reply will never be
        // delivered.
        refreshing = false;
        loadingMore = false;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        logPageStay();
        GalaxyTracker.getInstance().endPage("MessageNotificationFragment");
    }

    public void initPresenter() {
        presenter = new MessagePresenter2(this);
    }

    private void initViews() {
        loadingView = (LoadingView) rootView.findViewById(R.id.loading_view);
        // Retry counts as a user pull, so a successful retry can show the success toast.
        loadingView.setRetryListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pullRefresh();
            }
        });
        refreshView = (PullToRefreshRecyclerView) rootView.findViewById(R.id.refresh_view);
        refreshView.setScrollingWhileRefreshingEnabled(true);
        refreshView.setKeepHeaderLayout(true);
        // The header handles only pull-from-start; loading further pages goes through the separate
        // load-more listener.
        refreshView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        refreshView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<RecyclerView>() {
            @Override
            public void onRefresh(PullToRefreshBase<RecyclerView> refreshView) {
                pullRefresh();
            }
        });
        refreshView.setOnLoadMoreListener(new PullToRefreshRecyclerView.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // Passing false keeps the current cursor, so the reply is appended as the next
                // page.
                requestData(false);
            }
        });
        recyclerView = (RecyclerView) refreshView.getRefreshableView();
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        notificationAdapter = new MessageAdapter(getActivity(), messages);
        notificationAdapter.setItemListener(new MessageAdapter.ItemListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Adapter positions index straight into messages because the adapter was built on
                // that same list.
                MsgNotificationBean bean = messages.get(position);
                MessageNotificationFragment.this.onItemClick(bean);
            }

            @Override
            public void onItemLongClick(View view, int position) {
                MsgNotificationBean bean = messages.get(position);
                MessageNotificationFragment.this.showDeleteDialog(bean);
            }

            @Override
            public void onAvatarClick(MsgNotificationBean bean) {
                MessageNotificationFragment.this.openUserTimeline(bean);
            }

            @Override
            public void onCourseClick(MsgNotificationBean bean) {
                // Opens the course page only when the bean carries a non-empty course list key.
                if (bean != null && !TextUtils.isEmpty(bean.getCourseListKey())) {
                    // 课程入口
                    CourseOrderDetailActivity.start(getActivity(), bean.getCourseListKey(), 0);
                }
            }

            @Override
            public void onFollowClick(MsgNotificationBean bean) {
                MessageNotificationFragment.this.toggleFollow(bean);
            }
        });
        // The inner adapter is wrapped for the pull-to-refresh footer, so notifications must go
        // through this wrapper, as refreshAdapter does.
        adapter = new PullToRefreshAdapter(notificationAdapter);
        recyclerView.setAdapter(adapter);
    }

    public void refreshAdapter() {
        adapter.notifyDataChanged();
    }

    @Override
    public void onDataLoaded(List<MsgNotificationBean> data, String cursor) {
        refreshing = false;
        refreshView.onRefreshComplete();
        refreshView.setLoadFinish(PullToRefreshRecyclerView.LoadFinish.SU);
        // The old cursor is checked before it is overwritten: empty means the reply is a first
        // page, which replaces the list, and otherwise it is appended. For example, a refresh sets
        // the cursor to "", and a reply with cursor "abc" clears and refills the list; the next
        // load-more then sends "abc" and appends.
        setMessages(data, TextUtils.isEmpty(this.cursor));
        this.cursor = cursor;
        if (TextUtils.isEmpty(this.cursor)) {
            // no more to load
            refreshView.disableLoadMore();
        } else {
            refreshView.enableLoadMore();
        }
    }

    @Override
    public void onLoadError(int code, String msg) {
        refreshing = false;
        refreshView.onRefreshComplete();
        refreshView.setLoadFinish(PullToRefreshRecyclerView.LoadFinish.ERR);
        int res = R.string.no_data_try_later;
        // Code -1 is shown as a closed network; every other code gets the generic try-later text,
        // and msg is not shown.
        if (code == -1) {
            res = R.string.net_close_error;
        }
        ToastUtil.show(res);
        // The retry view replaces the list only when nothing is cached; otherwise the old items
        // stay visible with just the toast.
        if (messages.size() == 0) {
            loadingView.showRetry();
        }
    }

    @Override
    public void onMessageAction(String id, int action) {
        // Action 0 removes one message by id (deleteById sends 0), and action 1 clears the whole
        // list.
        switch (action) {
            case 0:
                if (!TextUtils.isEmpty(id)) {
                    if (messages != null && messages.size() > 0) {
                        for (MsgNotificationBean notificationBean : messages) {
                            // Ids are compared as strings because the presenter reports them as
                            // String. The break after remove is required, since continuing the
                            // for-each over a modified ArrayList would throw
                            // ConcurrentModificationException.
                            if (String.valueOf(notificationBean.getId()).equals(id)) {
                                messages.remove(notificationBean);
                                break;
                            }
                        }
                    }

                    refreshAdapter();
                }
                break;
            case 1:
                messages.clear();
                refreshAdapter();
                break;
            default:
                break;
        }
    }

    @Override
    public void onOperationError(int code, String msg) {
        // Code -1 uses the local network-closed text; any other code shows the server message as
        // given.
        ToastUtil.show(code == -1 ? getContext().getResources().getString(R.string.net_close_error) : msg);
    }

    public void reload() {
        // A programmatic reload never triggers the success toast.
        pullRefreshing = false;
        requestData(true);
    }

    private void pullRefresh() {
        pullRefreshing = true;
        requestData(true);
    }

    protected void requestData(boolean refresh) {
        // Load-more is ignored while a refresh is pending, because the refresh has reset the
        // cursor to the first page. Refresh requests themselves are never blocked.
        if (!refresh && refreshing) {
            return;
        }
        if (refresh) {
            refreshing = true;
            cursor = "";
            // Load-more is turned back on because a previous last page may have disabled it.
            refreshView.enableLoadMore();
            // The full-screen loading view appears only for an empty list; otherwise the existing
            // items stay visible during the refresh.
            if (messages.size() == 0) {
                loadingView.showLoading();
            }
        }
        presenter.loadMessages(cursor);
    }

    private void deleteById(String id) {
        presenter.operateMessage(id, 0);
    }

    protected void setMessages(List<MsgNotificationBean> data, boolean refresh) {
        // Only first-page replies clear the list; a null page adds nothing but still updates the
        // empty state and the adapter.
        if (refresh) messages.clear();
        if (data != null)
            messages.addAll(data);

        if (messages.size() == 0) {
            //显示无数据
            loadingView.showNoData(0, R.string.message_center_fans_no_data, -1);
            final TextView noDataTextView = loadingView.getNoDataTv();
            noDataTextView.setGravity(Gravity.CENTER_HORIZONTAL);
            noDataTextView.setTextSize(13);
            noDataTextView.setTextColor(getContext().getResources().getColor(R.color.pay_666666));
            noDataTextView.setLineSpacing(6, 1);
        } else {
            //隐藏所有
            loadingView.hide();
        }

        refreshAdapter();
        // The toast needs all of these together: the fragment is resumed, the refresh was
        // user-initiated, the reply is a first page, and the provider reports type 3.
        if (isResumed() && pullRefreshing && refresh && messages.size() >= 0
                && typeProvider != null
                && typeProvider.getType() == 3) {
            ToastUtil.showCustom(getActivity(), R.string.refresh_suc, 43);
        }
    }

    public void onItemClick(MsgNotificationBean bean) {
        openUserTimeline(bean);
    }

    public void showDeleteDialog(final MsgNotificationBean bean) {
        DialogUtil.showConfirmDialog(getActivity(),
                "是否删除这条通知？",
                "删除", "再想想",
                new DialogUtil.DialogCallback() {
                    @Override
                    public void onSure(Dialog dialog) {
                        // Only the request is sent here; the row disappears later, when the
                        // presenter calls onMessageAction with action 0.
                        deleteById(String.valueOf(bean.getId()));
                        dialog.dismiss();
                    }

                    @Override
                    public void onCancel(Dialog dialog) {
                        dialog.dismiss();
                    }
                });
    }

    public void openUserTimeline(MsgNotificationBean bean) {
        UserTimelineActivity.start(getActivity(), bean.getUserId());
        // Item taps also come through here, so both avatar and row taps are logged with the avatar
        // tag.
        logAvatarClick(String.valueOf(bean.getId()), "头像");
    }

    public void toggleFollow(final MsgNotificationBean bean) {
        // An isFocus of 1 means already followed, so unfollowing (operator 2) needs confirmation,
        // while following (operator 1) is sent at once. The unfollow event is logged when the
        // dialog opens, even if it is cancelled.
        if (bean.getIsFocus() == 1) {
            DialogUtil.showConfirmDialogRes(getContext(), R.string.pc_unsubscribe_sure, R.string.sure, R.string
                            .cancel,
                    new DialogUtil.DialogCallback() {
                        @Override
                        public void onSure(Dialog dialog) {
                            requestFollow(2, bean);
                            dialog.dismiss();
                        }

                        @Override
                        public void onCancel(Dialog dialog) {
                            dialog.dismiss();
                        }
                    });
            logFollowClick(String.valueOf(bean.getId()), "unfollow");
        } else {
            requestFollow(1, bean);
            logFollowClick(String.valueOf(bean.getId()), "follow");
        }
    }

    public void requestFollow(final int action, MsgNotificationBean bean) {
        String url = ApiUrls.FOLLOW_USER_URL;

        final Bundle bundle = new Bundle();
        // The bean travels in the request bundle and comes back to the callback as its params
        // argument, which shadows the outer HashMap.
        bundle.putSerializable("data_bean", bean);

        HashMap<String, String> params = new HashMap<>();
        params.put("targetUserId", bean.getUserId());
        params.put("operator", "" + action);

        NetworkCallback responseCallback = new NetworkCallback() {

            @Override
            public void onPreExecute(int taskid) {

            }

            @Override
            public void networkCallBack(int taskid, Bundle params, NetResponse response) {
                switch (response.code) {
                    case -1:
                        ToastUtil.show(R.string.network_error);
                        break;
                    case 200: {
                        MsgNotificationBean bean = (MsgNotificationBean) params.getSerializable
                                ("data_bean");

                        for (int i = 0; i < messages.size(); i++) {
                            MsgNotificationBean notificationBean = messages.get(i);
                            // Beans are matched by id, and only the first match is changed. Its
                            // focus flag is flipped locally rather than read from the response, so
                            // a list reloaded in the meantime still gets the right row toggled.
                            if (bean.getId() != notificationBean.getId()) {
                                continue;
                            } else {
                                if (notificationBean.getIsFocus() == 1) {
                                    notificationBean.setIsFocus(0);
                                } else {
                                    notificationBean.setIsFocus(1);
                                }
                                break;
                            }
                        }
                        refreshAdapter();
                    }
                    break;
                    default:
                        ToastUtil.show(response.message);
                        break;
                }
            }

            @Override
            public void onCancelled(int taskid) {

            }

        };

        // 101 is the task id handed back to the callback methods.
        NetworkManager.getInstance().sendRequest(responseCallback, 101, bundle,
                url, params, null);
    }

    private void logAvatarClick(String id, String tag) {
        ENTRYXBean bean = new ENTRYXBean();
        bean.id = id;
        bean._pt = "我的消息页";
        bean._pm = "关注TAB";
        bean.tag = tag;
        GalaxyReporter.report(bean);
    }

    private void logFollowClick(String follow_id, String action) {
        FOLLOWXBean bean = new FOLLOWXBean();
        bean.follow_id = follow_id;
        bean._pt = "我的消息页";
        bean._pm = "关注TAB";
        bean.action = action;
        GalaxyReporter.report(bean);
    }

    private void logPageStay() {
        EVBean bean = GalaxyTracker.getInstance().getPageEvent("MessageNotificationFragment");
        if (bean != null) {
            // The inherited mRefreshTime value is sent as the event id of the page-stay record.
            bean.id = String.valueOf(mRefreshTime);
            bean._pt = "我的消息页";
            bean._pm = "粉丝TAB页面";
            GalaxyReporter.report(bean);
        }
    }

    public void setTypeProvider(TypeProvider typeProvider) {
        this.typeProvider = typeProvider;
    }

    /**
     * Implemented by the host to report which tab or type is showing; only type 3 enables the
     * refresh success toast.
     */
    public interface TypeProvider {
        int getType();
    }

}
