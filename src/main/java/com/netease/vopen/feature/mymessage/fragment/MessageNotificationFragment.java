/*
 * Shows a paged list of notification messages in a pull-to-refresh list and lets the user open
 * profiles, notes or course lists, delete an item, and follow or unfollow its sender. Loads go
 * through a presenter built for each view, which reports back through the NotificationCallback
 * methods. The fragment owns the shared messageList, which the adapter reads directly, and the
 * paging cursor lastCursor. A reset request clears the cursor, and the success callback uses that
 * empty cursor to decide whether to replace or append items. Follow changes are posted directly
 * through NetworkManager and flipped in the list on success, while page-view, avatar and follow
 * events go to GalaxyReporter.
 */
package com.netease.vopen.feature.mymessage.fragment;

import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.netease.vopen.R;
import com.netease.vopen.common.fragment.BaseFragment;
import com.netease.vopen.config.ApiEndpoints;
import com.netease.vopen.feature.coursemenu.ui.CourseOrderDetailActivity;
import com.netease.vopen.feature.mymessage.adapter.NotificationAdapter;
import com.netease.vopen.feature.mymessage.beans.MsgNotificationBean;
import com.netease.vopen.feature.mymessage.callback.NotificationCallback;
import com.netease.vopen.feature.mymessage.controller.MessageNotifyPresenter;
import com.netease.vopen.net.NetResponse;
import com.netease.vopen.net.NetworkManager;
import com.netease.vopen.net.callback.NetworkCallback;
import com.netease.vopen.util.ToastUtil;
import com.netease.vopen.util.dialog.DialogTool;
import com.netease.vopen.util.galaxy.GalaxyReporter;
import com.netease.vopen.util.galaxy.bean.ENTRYXBean;
import com.netease.vopen.util.galaxy.bean.EVBean;
import com.netease.vopen.util.galaxy.bean.FOLLOWXBean;
import com.netease.vopen.util.galaxy.bean.GalaxyBean;
import com.netease.vopen.util.galaxy.event.EvDuManager;
import com.netease.vopen.util.IntentLauncher;
import com.netease.vopen.view.LoadingView;
import com.netease.vopen.view.pulltorefresh.adapter.PullToRefreshAdapter;
import com.netease.vopen.view.pulltorefresh.PullToRefreshBase;
import com.netease.vopen.view.pulltorefresh.PullToRefreshRecyclerView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MessageNotificationFragment extends BaseFragment implements NotificationCallback {
    protected LoadingView loadingView;
    protected PullToRefreshRecyclerView refreshView;
    protected RecyclerView recyclerView;
    protected PullToRefreshAdapter wrapperAdapter;
    private View rootView;
    private NotificationAdapter notificationAdapter;

    /**
     * Optional; while it is unset, updateList never shows the refresh toast.
     */
    private PageTypeProvider pageTypeProvider;

    private boolean hasPendingReset = false;
    private boolean isLoading = false;

    private MessageNotifyPresenter presenter = null;
    /**
     * Paging cursor sent with each load; an empty value marks a first-page request and is what
     * onGetNotificationSu checks to decide whether to replace the list.
     */
    private String lastCursor = "";

    /**
     * The same list instance is handed to NotificationAdapter, so edits here appear after
     * refreshAdapter, and click handlers index into it by adapter position.
     */
    private ArrayList<MsgNotificationBean> messageList = new ArrayList<MsgNotificationBean>();

    // 是否下拉
    private boolean isPullRefresh = false;

    public static MessageNotificationFragment newInstance() {
        MessageNotificationFragment fragment = new MessageNotificationFragment();
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registers the key under which reportPageEvent later reads the EV bean; onDestroy
        // unregisters it.
        EvDuManager.getInstance().registerKey("MessageNotificationFragment");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.message_fans_fragment, container, false);
        // The presenter is created before the views so the retry, refresh and load-more listeners
        // set in initViews have one to call.
        initPresenter();
        initViews();
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (presenter != null) {
            // A new presenter is built on each onCreateView, so the old one is detached together
            // with its view.
            presenter.detach();
        }
        isLoading = false;
        hasPendingReset = false;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Reporting runs before unregisterKey so the bean stored under the key is still fetched.
        reportPageEvent();
        EvDuManager.getInstance().unregisterKey("MessageNotificationFragment");
    }

    public void initPresenter() {
        presenter = new MessageNotifyPresenter(this);
    }

    private void initViews() {
        loadingView = (LoadingView) rootView.findViewById(R.id.loading_view);
        loadingView.setRetryListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Retry from the error view counts as a pull refresh, so its successful reset may
                // show the refresh toast.
                pullToRefresh();
            }
        });
        refreshView = (PullToRefreshRecyclerView) rootView.findViewById(R.id.refresh_view);
        refreshView.setScrollingWhileRefreshingEnabled(true);
        refreshView.setKeepHeaderLayout(true);
        refreshView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        refreshView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<RecyclerView>() {

            @Override
            public void onRefresh(PullToRefreshBase<RecyclerView> refreshView) {
                pullToRefresh();
            }
        });
        refreshView.setOnLoadMoreListener(new PullToRefreshRecyclerView.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // Load more keeps lastCursor and asks for the next page.
                requestList(false);
            }
        });

        recyclerView = refreshView.getRefreshableView();
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        notificationAdapter = new NotificationAdapter(getActivity(), messageList);
        notificationAdapter.setOnItemActionListener(new NotificationAdapter.OnItemActionListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Row positions index messageList directly because the adapter was built on that
                // list.
                MessageNotificationFragment.this.onItemClick(messageList.get(position));
            }

            @Override
            public void onItemLongClick(View view, int position) {
                MessageNotificationFragment.this.confirmDelete(messageList.get(position));
            }

            @Override
            public void onAvatarClick(MsgNotificationBean data) {
                MessageNotificationFragment.this.openUserProfile(data);
            }

            @Override
            public void onContentClick(MsgNotificationBean data) {
                if (data == null) {
                    return;
                }
                // Type 46 opens the course list detail only when it has a key, type 47 opens a
                // note, and other types do nothing here.
                if (data.getType() == 46) {
                    if (!TextUtils.isEmpty(data.getCourseListKey())) {
                        CourseOrderDetailActivity.start(getActivity(), data.getCourseListKey(), 0);
                    }

                } else if (data.getType() == 47) {
                    try {
                        // targetId must parse as a long; a null or non-numeric id throws
                        // NumberFormatException, which the catch below absorbs.
                        long note_id = Long.parseLong(data.targetId);
                        GalaxyBean galaxyBean = GalaxyBean.obtain();
                        galaxyBean.setPt(getFragCurrentPt());
                        galaxyBean.column = getFragOuterColumn();
                        IntentLauncher.startNoteDetail(getActivity(), note_id, galaxyBean);
                    } catch (Exception e) {
                        // id 非法时不跳转
                    }
                }
            }

            @Override
            public void onFollowClick(MsgNotificationBean data) {
                toggleFollow(data);
            }
        });

        // The wrapper is the adapter set on the RecyclerView, so refreshAdapter notifies it rather
        // than notificationAdapter.
        wrapperAdapter = new PullToRefreshAdapter(notificationAdapter);
        recyclerView.setAdapter(wrapperAdapter);
    }

    public void refreshAdapter() {
        wrapperAdapter.notifyDataSetChanged();
    }

    @Override
    public void onGetNotificationSu(List<MsgNotificationBean> list, String cursor) {
        // Trace: a reset sets lastCursor to "", so a reply with cursor "c1" replaces the list and
        // stores "c1"; the next load more sends "c1", and its reply is appended because lastCursor
        // is no longer empty.
        refreshView.onRefreshComplete();
        refreshView.setLoadFinish(PullToRefreshRecyclerView.LoadResult.SU);
        // The reset test must read lastCursor before the next line overwrites it.
        updateList(list, TextUtils.isEmpty(lastCursor));
        lastCursor = cursor;
        // An empty returned cursor takes the isReadyAtTop branch, a non-empty one isReadyAtBottom.
        if (TextUtils.isEmpty(cursor)) {
            refreshView.isReadyAtTop();
        } else {
            refreshView.isReadyAtBottom();
        }
    }

    @Override
    public void onGetNotificationErr(int code, String msg) {
        refreshView.onRefreshComplete();
        refreshView.setLoadFinish(PullToRefreshRecyclerView.LoadResult.ERR);
        // Code -1 shows the network-closed message and any other code the try-later message; msg
        // is not shown.
        ToastUtil.showShortToast(code == -1 ? R.string.net_close_error : R.string.no_data_try_later);
        // The error view replaces content only when nothing is loaded, so a failed load more keeps
        // the existing items.
        if (messageList.size() == 0) {
            loadingView.showError();
        }
    }

    @Override
    public void onMarkReadSu(String id, int mode) {
        // Mode 0 removes the single item whose id matches, mode 1 clears the whole list, and other
        // modes change nothing.
        switch (mode) {
            case 0:
                if (TextUtils.isEmpty(id)) {
                    return;
                }
                if (messageList != null && messageList.size() > 0) {
                    for (MsgNotificationBean notification : messageList) {
                        // Ids are compared as strings, so id must equal String.valueOf of the
                        // item's id; the break right after remove stops the for-each loop from
                        // going on over the changed list.
                        if (String.valueOf(notification.getId()).equals(id)) {
                            messageList.remove(notification);
                            break;
                        }
                    }
                }
                refreshAdapter();
                break;
            case 1:
                messageList.clear();
                refreshAdapter();
                break;
        }
    }

    @Override
    public void onMarkReadErr(int code, String msg) {
        // Unlike onGetNotificationErr, a non-network error shows the server's msg here.
        ToastUtil.showShortToast(code == -1 ? getContext().getResources().getString(R.string.net_close_error) : msg);
    }


    public void reloadList() {
        // Clearing the flag keeps a programmatic reload from showing the pull-refresh toast.
        isPullRefresh = false;
        requestList(true);
    }


    /**
     * 下拉请求
     */
    private void pullToRefresh() {
        isPullRefresh = true;
        requestList(true);
    }

    protected void requestList(boolean isReset) {
        // A reset clears the cursor so the presenter fetches the first page; the loading view
        // appears only when the list is empty, so a refresh over existing items keeps them
        // visible.
        if (isReset) {
            lastCursor = "";
            refreshView.isReadyAtBottom();
            if (messageList.size() == 0) {
                loadingView.showLoading();
            }
        }
        presenter.loadNotifications(lastCursor);
    }

    private void deleteMessage(String targetId) {
        // Delete is sent with mode 0, the value onMarkReadSu handles as a single-item removal.
        presenter.deleteMessage(targetId, 0);
    }

    protected void updateList(List<MsgNotificationBean> notifications, boolean isReset) {
        if (isReset) {
            messageList.clear();
        }
        // notifications may be null; a reset with null simply empties the list.
        if (notifications != null) {
            messageList.addAll(notifications);
        }

        // An empty list shows the no-data view with restyled text, otherwise the content view.
        if (messageList.size() == 0) {
            loadingView.showEmpty(0, R.string.message_center_fans_no_data, -1);
            TextView tv = loadingView.getNoDataTv();
            tv.setGravity(Gravity.CENTER_HORIZONTAL);
            tv.setTextSize(13f);
            tv.setTextColor(getContext().getResources().getColor(R.color.pay_666666));
            tv.setLineSpacing(6, 1f);
        } else {
            loadingView.showContent();
        }
        refreshAdapter();
        // The remaining steps only decide the refresh toast, so a paused fragment or a non-pull
        // load skips them.
        if (!isResumed()) {
            return;
        }

        if (!isPullRefresh) {
            return;
        }
        // 下拉刷新 toast
        if (isReset && messageList.size() >= 0) {
            // The toast appears only when a provider is set and reports page type 3.
            if (pageTypeProvider != null) {
                if (pageTypeProvider.getPageType() == 3) {
                    ToastUtil.showRefreshToast(getActivity(), R.string.refresh_suc, 43);
                }
            }
        }
    }


    public void onItemClick(final MsgNotificationBean data) {
        // Tapping a row opens the sender's profile, the same as tapping the avatar.
        openUserProfile(data);
    }

    public void confirmDelete(final MsgNotificationBean data) {
        DialogTool.showCloseableDialog(getActivity(), "是否删除这条通知？", null, "删除", "再想想", new DialogTool.OnSureCancelListener() {
            @Override
            public void onSure(Dialog dlg) {
                // The list changes only later, when the mark-read callback reports success.
                deleteMessage(String.valueOf(data.getId()));
                dlg.dismiss();
            }

            @Override
            public void onCancel(Dialog dlg) {
                dlg.dismiss();
            }
        });
    }

    public void openUserProfile(final MsgNotificationBean data) {
        GalaxyBean galaxyBean = GalaxyBean.obtain();
        galaxyBean.setColumn(getFragOuterColumn());
        IntentLauncher.startUserHomePage(getActivity(), data.getUserId(), galaxyBean);
        // An avatar-click event with the notification id is reported on every profile open, row
        // taps included.
        reportAvatarClick(String.valueOf(data.getId()), "头像");
    }

    public void toggleFollow(final MsgNotificationBean data) {
        // An isFocus of 1 means the sender is followed, so unfollowing needs confirmation and
        // sends operator 2, while following sends operator 1 at once. The unfollow event is
        // reported when the dialog opens, even if the user then cancels.
        if (data.getIsFocus() == 1) {
            DialogTool.showSelectDialogByResIds(getContext(), R.string.pc_unsubscribe_sure, R.string.sure, R.string.cancel, new DialogTool.OnSureCancelListener() {
                @Override
                public void onSure(Dialog dlg) {
                    changeFollowState(2, data);
                    dlg.dismiss();
                }

                @Override
                public void onCancel(Dialog dlg) {
                    dlg.dismiss();
                }
            });
            reportFollowClick(String.valueOf(data.getId()), "unfollow");
        } else {
            changeFollowState(1, data);
            reportFollowClick(String.valueOf(data.getId()), "follow");
        }
    }


    /**
     * 请求后台,改变关注状态
     */
    public void changeFollowState(final int operator, final MsgNotificationBean data) {
        String url = ApiEndpoints.followUrl;
        final Bundle b = new Bundle();
        // The bean travels in the request Bundle so the callback can find which notification to
        // update.
        b.putSerializable("data_bean", data);

        Map<String, String> postParam = new HashMap<String, String>();
        postParam.put("targetUserId", data.getUserId());

        postParam.put("operator", "" + operator);
        NetworkManager.getInstance().request(new NetworkCallback() {

            @Override
            public void onPreExecute(int id) {

            }

            @Override
            public void networkCallBack(int id, Bundle bData, NetResponse response) {

                switch (response.code) {
                    case 200:
                        // On code 200 the first list item with the same id has isFocus flipped,
                        // e.g. 0 becomes 1 after a follow; the operator value is not read here.
                        MsgNotificationBean tmpData = (MsgNotificationBean) bData.getSerializable("data_bean");
                        for (int i = 0; i < messageList.size(); i++) {
                            MsgNotificationBean notification = messageList.get(i);
                            if (tmpData.getId() == notification.getId()) {
                                if (notification.getIsFocus() == 1) {
                                    notification.setIsFocus(0);
                                } else {
                                    notification.setIsFocus(1);
                                }
                                break;
                            }
                        }
                        refreshAdapter();
                        break;
                    // Java still matches case -1 although default is listed before it; -1 shows
                    // the generic network error, and other codes show the server message.
                    default:
                        ToastUtil.showShortToast(response.message);
                        break;
                    case -1:
                        ToastUtil.showShortToast(R.string.network_error);
                        break;
                }

            }

            @Override
            public void onCancelled(int id) {

            }
        }, 101, b, url, postParam, null);
    }


    // Galaxy 头像点击
    private void reportAvatarClick(String id, String tag) {
        // Entry event for avatar clicks; id is the notification id and tag names the clicked
        // element.
        ENTRYXBean xBean = new ENTRYXBean();
        xBean.id = id;
        xBean._pt = "我的消息页";
        xBean._pm = "关注TAB";
        xBean.tag = tag;
        GalaxyReporter.reportEntryx(xBean);
    }

    // Galaxy 关注取关
    private void reportFollowClick(String id, String action) {

        FOLLOWXBean xBean = new FOLLOWXBean();
        // follow_id carries the notification id, not the followed user's id.
        xBean.follow_id = id;
        xBean._pt = "我的消息页";
        xBean._pm = "关注TAB";
        xBean.action = action;
        GalaxyReporter.reportFollow(xBean);
    }

    // Galaxy ev
    private void reportPageEvent() {
        EVBean evBean = EvDuManager.getInstance().getBean("MessageNotificationFragment");
        // When no bean is stored under the key, nothing is reported.
        if (evBean != null) {
            evBean.id = String.valueOf(mRefreshTime);
            evBean._pt = "我的消息页";
            evBean._pm = "粉丝TAB页面";
            evBean.column = "我的";
            GalaxyReporter.reportEv(evBean);
        }
    }

    public void setPageTypeProvider(PageTypeProvider provider) {
        pageTypeProvider = provider;
    }

    /**
     * Lets the host tell the fragment which page it is on; only the value 3 enables the refresh
     * toast.
     */
    public interface PageTypeProvider {
        int getPageType();
    }
}
