/*
 * Shows a question feed for the tab given by the "key_type" argument. Loading goes through a
 * QstnLoader observable: requestData asks the loader, and the loader replies through update() with
 * a ResultMessage. Type 101 carries a NetResponse and type 102 a cached list. nextCursor holds the
 * paging state: when it is empty the next result replaces the list, and otherwise the result is
 * appended. The cursor returned by each successful response decides whether load-more stays
 * enabled. The feed also reloads on question events and, on tab 3, on login and logout, and it
 * records the time spent on the tab between onResume and onPause.
 */
package com.netease.vopen.feature.classbreak.ui.qstn;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.reflect.TypeToken;
import com.netease.vopen.R;
import com.netease.vopen.event.EventMessage;
import com.netease.vopen.feature.classbreak.beans.QstnBean;
import com.netease.vopen.feature.classbreak.ui.black.BlackActivity;
import com.netease.vopen.feature.login.LoginActivity;
import com.netease.vopen.feature.login.helper.LoginHelper;
import com.netease.vopen.feature.login.manager.LoginListener;
import com.netease.vopen.feature.login.manager.LoginManager;
import com.netease.vopen.feature.mycenter.fragment.PCBaseFragment;
import com.netease.vopen.feature.video.free.VActionManager;
import com.netease.vopen.net.NetResponse;
import com.netease.vopen.util.ToastUtil;
import com.netease.vopen.util.stat.OpenEventRecorder;
import com.netease.vopen.view.LoadingView;
import com.netease.vopen.view.pulltorefresh.PullToRefreshBase;
import com.netease.vopen.view.pulltorefresh.PullToRefreshRecyclerView;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;

public class ClassBreakHotFragment extends PCBaseFragment implements LoginListener, Observer {

    protected LoadingView loadingView;
    private QstnAdapter qstnAdapter;

    //1:最热；2：最新; 3:我的关注
    private int tabType = 1;
    /**
     * Passed to every fetch, and it must be 0 for tab 1 to load cached questions.
     */
    private int pageIndex = 0;

    /**
     * The list is shared by reference with QstnAdapter. Every change to it is followed by
     * notifyDataChanged.
     */
    private List<QstnBean> qstnList = new ArrayList<>();
    private View maskerView;
    private QstnLoader qstnObservable = new QstnLoader();
    private String nextCursor;
    private long hotEnterTime;
    private long newEnterTime;
    private long followEnterTime;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Each of these three registrations is undone in onDestroyView, so callbacks stop once the
        // view is gone.
        EventBus.getDefault().register(this);
        qstnObservable.addObserver(this);
        LoginManager.getInstance().addListener(this);
        rootView = inflater.inflate(getLayoutId(), container, false);
        // onViewCreated is called directly here because this override inflates rootView itself.
        onViewCreated(rootView);
        return rootView;
    }

    @Override
    public void onDestroyView() {
        EventBus.getDefault().unregister(this);
        qstnObservable.deleteObserver(this);
        LoginManager.getInstance().removeListener(this);
        super.onDestroyView();
    }

    @Override
    protected void onViewCreated(View view) {
        super.onViewCreated(view);
        // The pull gesture only refreshes. Load-more is switched on and off separately through
        // enableLoadMore and disableLoadMore.
        pullToRefreshView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
    }

    @Override
    public void initViews(View view) {
        loadingView = view.findViewById(R.id.loading_view);
        loadingView.setRetryListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) { //未登录时跳转登录，否则重新请求
                if (tabType == 3) {
                    if (!LoginHelper.isLogin()) {
                        LoginActivity.startActivity(getActivity());
                        return;
                    }
                }
                requestData(true);
            }
        });
        maskerView = view.findViewById(R.id.cb_pop_masker_view);
    }

    @Override
    public int getLayoutId() {
        return R.layout.cb_hot_main_frag;
    }

    @Override
    public RecyclerView.Adapter createAdapter() {
        qstnAdapter = new QstnAdapter(qstnList);
        qstnAdapter.setOnItemClickListener(new QstnAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position, QstnBean bean) {
                Map<String, String> map = new HashMap<>();
                // The tap event records the content type as a string under "content", with a
                // separate event name for each of the three tabs.
                map.put("content", String.valueOf(bean.getContentType()));
                switch (tabType) {
                    case 1:
                        OpenEventRecorder.trackEvent(getContext(), "hp_Content_click", map);
                        break;
                    case 2:
                        OpenEventRecorder.trackEvent(getContext(), "np_Content_click", map);
                        break;
                    case 3:
                        OpenEventRecorder.trackEvent(getContext(), "fp_Content_click", map);
                        break;
                }
                // A bean with contentType 5 opens BlackActivity, and every other type is handed to
                // VActionManager.
                if (bean.getContentType() == 5) {
                    BlackActivity.gotoBlackActivity(getActivity());
                } else {
                    VActionManager.performAction(getActivity(), bean);
                }
            }
        });
        return qstnAdapter;
    }

    @Override
    public void onLoadArguments() {
        // getArguments() must be non-null, and a missing key falls back to tab 1.
        tabType = getArguments().getInt("key_type", 1);
        if (tabType == 1 && pageIndex == 0) {
            // The cache is requested before the first network fetch. If the cache result arrives
            // last, onCachedListLoaded still replaces the list, empties the cursor and disables
            // load-more.
            qstnObservable.loadCachedQstns();
        }
        requestData(true);
    }

    @Override
    public void onRefresh() {
        requestData(true);
    }

    @Override
    public void onLoadMore() {
        requestData(false);
    }

    @Override
    public void update(Observable o, Object arg) {
        // A null argument, or a message type other than 101 or 102, is ignored.
        if (arg == null)
            return;
        if (arg instanceof QstnLoader.ResultMessage) {
            QstnLoader.ResultMessage resultMessage = (QstnLoader.ResultMessage) arg;
            switch (resultMessage.type) {
                case 101:
                    onRequestResult((NetResponse) resultMessage.data);
                    break;
                case 102:
                    onCachedListLoaded((List<QstnBean>) resultMessage.data);
                    break;
            }
        }
    }

    public void onEventMainThread(EventMessage message) {
        if (message.type == EventMessage.EventType.NEW_QSTN_EVENT) {
            // A new question refreshes only tab 2, while edits and deletions refresh every tab.
            if (tabType == 2) {
                requestData(true);
            }
        } else if (message.type == EventMessage.EventType.EDIT_QSTN_EVENT) {
            requestData(true);
        } else if (message.type == EventMessage.EventType.DEL_QSTN_EVENT) {
            requestData(true);
        }
    }

    protected void requestData(boolean isRefresh) {
        if (isRefresh) {
            // An empty cursor marks the request as a first page, so the result replaces the list.
            // The loading view appears only when nothing is shown yet, which keeps existing rows
            // visible during a refresh.
            nextCursor = "";
            pullToRefreshView.enableLoadMore();
            if (qstnList.size() == 0)
                loadingView.showLoading();
        }

        qstnObservable.fetchQstns(tabType, pageIndex, nextCursor);
    }

    public void onRequestResult(NetResponse response) {
        // The refresh indicator is stopped for every outcome before the response code is checked.
        pullToRefreshView.onRefreshComplete();
        if (response.code != 200) {
            pullToRefreshView.setLoadFinish(PullToRefreshRecyclerView.LoadResult.ERR);
            // A -1 response leaves the current rows in place and shows the network-error page only
            // when the list is empty.
            if (response.code == -1) {
                ToastUtil.showShortToast(R.string.net_close_error);
                if (qstnList.size() == 0)
                    loadingView.showNetError();
            } else if (response.code == 401) {
                // On 401 the list is cleared only for a first-page request, and no toast is shown.
                // An empty list then shows the tab's empty view, which on tab 3 is the login tip
                // when logged out.
                if (TextUtils.isEmpty(nextCursor)) {
                    qstnList.clear();
                    notifyDataChanged();
                }
                if (qstnList.size() == 0)
                    showEmptyView();
            } else {
                // Any other error clears a first-page list and shows the server's message.
                if (TextUtils.isEmpty(nextCursor)) {
                    qstnList.clear();
                    notifyDataChanged();
                }
                ToastUtil.showShortToast(response.message);
                if (qstnList.size() == 0)
                    showEmptyView();
            }
            return;
        }
        pullToRefreshView.setLoadFinish(PullToRefreshRecyclerView.LoadResult.SU);
        // isRefresh is taken before nextCursor is overwritten, so this call must stay ahead of the
        // next line. For example, with cursor "" the rows are replaced. A returned cursor "c1"
        // keeps load-more on and the next page is appended, and an empty returned cursor then
        // disables load-more.
        parseQstnList(response, TextUtils.isEmpty(nextCursor));
        nextCursor = response.getCursor();
        if (TextUtils.isEmpty(nextCursor))
            pullToRefreshView.disableLoadMore();
        else
            pullToRefreshView.enableLoadMore();
    }

    public void onCachedListLoaded(List<QstnBean> qstnList) {
        // A null or empty cache result is ignored, leaving the loading view or existing rows as
        // they are.
        if (qstnList != null && qstnList.size() > 0) {
            nextCursor = "";
            this.qstnList.clear();
            this.qstnList.addAll(qstnList);
            // Load-more is disabled because cached rows come with no cursor to continue from.
            pullToRefreshView.disableLoadMore();
            if (this.qstnList.size() > 0) {
                loadingView.showContent();
            } else {
                showEmptyView();
            }
            notifyDataChanged();
        }
    }

    /**
     * When isRefresh is true the list is cleared first. A null parse result then leaves the list
     * empty, which shows the empty view.
     */
    protected void parseQstnList(NetResponse resp, boolean isRefresh) {
        List<QstnBean> beans = resp.parseList(new TypeToken<List<QstnBean>>() {
        }.getType());
        if (isRefresh) {
            this.qstnList.clear();
        }
        if (beans != null) {
            this.qstnList.addAll(beans);
        }

        if (this.qstnList.size() > 0) {
            loadingView.showContent();
        } else {
            showEmptyView();
        }
        notifyDataChanged();
    }

    private void showEmptyView() {
        // On tab 3 a logged-in user sees an empty-follow message, and a logged-out user sees a
        // login tip whose retry button opens the login page.
        if (tabType == 3) {
            if (LoginHelper.isLogin()) {
                loadingView.showEmpty(R.drawable.icon_no_content, R.string.cb_care_no_data, -1);
            } else {
                loadingView.showTip(R.string.cb_care_login, true, R.string.cb_care_login_desc);
            }
        } else {
            loadingView.showEmpty(R.drawable.icon_no_content, R.string.cb_my_qstn_no_data, -1);
        }
    }

    @Override
    public void login(String userName, String uid, int type, Bundle param) {
        // Login and logout change only the follow feed, so only tab 3 refreshes.
        if (tabType == 3) {
            requestData(true);
        }

    }

    @Override
    public void logout() {
        if (tabType == 3) {
            requestData(true);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Only the enter time for the current tab is updated, and onPause subtracts it from the
        // leave time.
        long enterTime = System.currentTimeMillis();
        switch (tabType) {
            case 1:
                hotEnterTime = enterTime;
                break;
            case 2:
                newEnterTime = enterTime;
                break;
            case 3:
                followEnterTime = enterTime;
                break;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // The retention time is in milliseconds. For example, entering at 1000 and leaving at 6000
        // reports "5000" under pageretentionTime, with an event name for each tab.
        long leaveTime = System.currentTimeMillis();
        Map<String, String> map = null;
        switch (tabType) {
            case 1:
                map = new HashMap<>();
                map.put("pageretentionTime", String.valueOf(leaveTime - hotEnterTime));
                OpenEventRecorder.trackEvent(getContext(), "hotpageRetention_Comment", map);
                break;
            case 2:
                map = new HashMap<>();
                map.put("pageretentionTime", String.valueOf(leaveTime - newEnterTime));
                OpenEventRecorder.trackEvent(getContext(), "newpageRetention_Comment", map);
                break;
            case 3:
                map = new HashMap<>();
                map.put("pageretentionTime", String.valueOf(leaveTime - followEnterTime));
                OpenEventRecorder.trackEvent(getContext(), "followpageRetention_Comment", map);
                break;
        }
    }
}
