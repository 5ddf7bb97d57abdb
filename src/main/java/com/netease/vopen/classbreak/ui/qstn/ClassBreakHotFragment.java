/*
 * Shows a paged list of question items for one tab, chosen by the "key_type" argument, with
 * pull-to-refresh and load-more. Requests go through QstnModel, which answers through
 * Observer.update: event 101 carries a NetResponse that setRefreshMode pages into qstnList, and
 * event 102 carries a cached list for the first tab. The pageToken cursor is shared state, and an
 * empty value means the next response starts a fresh list. EventBus question events and login
 * changes trigger reloads, and onResume/onPause report per-tab time on screen to Analytics.
 */
package com.netease.vopen.classbreak.ui.qstn;

import android.os.Bundle;
import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.gson.reflect.TypeToken;
import com.netease.vopen.R;
import com.netease.vopen.feature.login.manager.LoginListener;
import com.netease.vopen.feature.login.manager.LoginManager;
import com.netease.vopen.app.VopenApp;
import com.netease.vopen.feature.classbreak.beans.QstnBean;
import com.netease.vopen.feature.classbreak.ui.qstn.QstnAdapter;
import com.netease.vopen.feature.classbreak.ui.black.BlackActivity;
import com.netease.vopen.event.EventMessage;
import com.netease.vopen.feature.login.LoginActivity;
import com.netease.vopen.mycenter.fragment.PCBaseFragment;
import com.netease.vopen.mycenter.m.PCHeaderBean;
import com.netease.vopen.net.NetResponse;
import com.netease.vopen.util.ToastUtil;
import com.netease.vopen.util.stats.Analytics;
import com.netease.vopen.feature.video.free.VActionManager;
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

    //1:热门，2：最新，3：关注

    protected LoadingView loadingView;
    private QstnAdapter adapter2;

    /**
     * Read from the arguments in loadData(); the default of 1 also applies until then.
     */
    private int tabType = 1;
    /**
     * Cursor for the next page; null or "" both make TextUtils.isEmpty true, which marks the next
     * response as a first page.
     */
    private String pageToken;
    /**
     * Passed with every request; only category 0 on tab 1 uses the cached list.
     */
    private int category = 0;

    private List<QstnBean> qstnList = new ArrayList<>();

    private View popMaskView;

    private QstnModel dataLoader = new QstnModel();

    private long hotEnterTime;
    private long newEnterTime;
    private long followEnterTime;

    public static ClassBreakHotFragment newInstance(int type) {
        Bundle bundle = new Bundle();
        bundle.putInt("key_type", type);
        ClassBreakHotFragment fragment = new ClassBreakHotFragment();
        fragment.setArguments(bundle);

        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // All three registrations come before loadData() so the cached-list and response events
        // reach this observer; each is undone in onDestroyView.
        EventBus.getDefault().register(this);
        dataLoader.addObserver(this);
        LoginManager.getInstance().addListener(this);

        rootView = inflater.inflate(getLayoutId(), container, false);
        setupViews(rootView);
        initContent(rootView);
        loadData();

        return rootView;
    }

    @Override
    public void onDestroyView() {
        EventBus.getDefault().unregister(this);
        dataLoader.deleteObserver(this);
        LoginManager.getInstance().removeListener(this);
        super.onDestroyView();
    }

    @Override
    public int getLayoutId() {
        return R.layout.cb_hot_main_frag;
    }

    @Override
    protected void setupViews(View rootView) {
        super.setupViews(rootView);
        // PULL_FROM_START allows refreshing only from the top; load-more at the bottom is switched
        // separately through enableLoadMore/disableLoadMore.
        refreshView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
    }

    @Override
    public void initContent(View rootView) {
        loadingView = (LoadingView) rootView.findViewById(R.id.loading_view);
        loadingView.setRetryListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // On the follow tab a logged-out retry opens login (request code 29) instead of
                // loading, since loading again would only show the login prompt again.
                if (3 == tabType && !VopenApp.isLoggedIn()) {
                    LoginActivity.startActivityForResult(getActivity(), 29, 0);
                } else {
                    loadData(true);
                }
            }
        });
        popMaskView = rootView.findViewById(R.id.cb_pop_masker_view);
    }

    @Override
    public RecyclerView.Adapter createAdapter() {
        adapter2 = new QstnAdapter(qstnList);
        adapter2.setOnItemClickListener(new QstnAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position, QstnBean bean) {
                Map<String, String> map = new HashMap<>();
                map.put("content", String.valueOf(bean.getContentType()));

                // Each tab reports clicks under its own event name; a tabType outside 1 to 3
                // reports nothing but still opens the item.
                switch (tabType) {
                    case 1:
                        Analytics.onEvent(getContext(), "hp_Content_click", map);
                        break;
                    case 2:
                        Analytics.onEvent(getContext(), "np_Content_click", map);
                        break;
                    case 3:
                        Analytics.onEvent(getContext(), "fp_Content_click", map);
                        break;
                }

                // Content type 5 opens BlackActivity; every other type is handed to
                // VActionManager.
                if (bean.getContentType() == 5) {
                    BlackActivity.gotoBlackActivity(getActivity());
                } else {
                    VActionManager.performAction(getActivity(), bean);
                }
            }
        });

        return adapter2;
    }

    @Override
    public void loadData() {
        tabType = getArguments().getInt("key_type", 1);
        // The cached list appears at once, and loadData(true) then asks the network for the live
        // first page.
        if (tabType == 1 && category == 0) {
            dataLoader.loadCachedList();
        }
        loadData(true);
    }

    @Override
    public void onRefresh() {
        loadData(true);
    }

    @Override
    public void onLoadMore() {
        loadData(false);
    }

    @Override
    public void update(Observable observable, Object data) {
        // Type 101 carries the network response for a page and type 102 carries a cached list; the
        // casts rely on QstnModel pairing each type with that payload.
        if (data != null && data instanceof QstnModel.QstnEvent) {
            QstnModel.QstnEvent message = (QstnModel.QstnEvent) data;
            switch (message.type) {
                case 101: {
                    setRefreshMode((NetResponse) message.data);
                    break;
                }

                case 102: {
                    onListLoaded((List<QstnBean>) message.data);
                    break;
                }

            }
        }
    }

    @Override
    public PCHeaderBean getHeaderBean() {
        return null;
    }

    /**
     * Called on the main thread by greenrobot EventBus because of the onEventMainThread name. A
     * new question changes only the latest tab (2), so only that tab reloads; edits and deletes
     * reload every tab.
     */
    public void onEventMainThread(EventMessage event) {
        if (event.type == EventMessage.EventType.NEW_QSTN_EVENT) {
            if (tabType == 2) {
                loadData(true);
            }
        } else if (event.type == EventMessage.EventType.EDIT_QSTN_EVENT) {
            loadData(true);
        } else if (event.type == EventMessage.EventType.DEL_QSTN_EVENT) {
            loadData(true);
        }
    }

    protected void loadData(boolean refresh) {
        if (refresh) {
            // Clearing the cursor makes the request fetch the first page and makes setRefreshMode
            // treat the reply as a replacement. The loading view is shown only over an empty list,
            // so existing items stay visible during a pull-to-refresh.
            pageToken = "";
            refreshView.enableLoadMore();
            if (qstnList.size() == 0) {
                loadingView.showLoading();
            }
        }

        dataLoader.requestQstnList(tabType, category, pageToken);
    }

    public void setRefreshMode(NetResponse response) {
        refreshView.onRefreshComplete();

        switch (response.code) {
            case 200:
                refreshView.setLoadFinish(PullToRefreshRecyclerView.LoadResult.SU);
                // The fresh-list flag must be read before pageToken is overwritten by the new
                // cursor. Trace: a refresh sets "", a 200 reply with cursor "c1" replaces the list
                // and enables load-more, and onLoadMore then sends "c1". That reply is appended,
                // and an empty cursor in it disables load-more.
                parseResponse(response, TextUtils.isEmpty(pageToken));
                pageToken = response.getCursor();
                if (TextUtils.isEmpty(pageToken)) {
                    refreshView.disableLoadMore();
                } else {
                    refreshView.enableLoadMore();
                }
                break;
            default:
                refreshView.setLoadFinish(PullToRefreshRecyclerView.LoadResult.ERR);
                // -1 is the connection-closed case: a toast appears, and the network-error view
                // shows only if nothing is listed.
                if (response.code == -1) {
                    ToastUtil.showToast(R.string.net_close_error);
                    if (qstnList.size() == 0) {
                        loadingView.showNetErr();
                    }
                } else if (response.code == 401) { //未授权
                    // On any error pageToken is left unchanged, so a failed load-more can be
                    // retried with the same cursor, while a failed first page empties the list.
                    if (TextUtils.isEmpty(pageToken)) {
                        qstnList.clear();
                        notifyDataChanged();
                    }
                    if (qstnList.size() == 0) {
                        showEmptyView();
                    }
                } else {
                    if (TextUtils.isEmpty(pageToken)) {
                        qstnList.clear();
                        notifyDataChanged();
                    }
                    ToastUtil.showToast(response.msg);
                    if (qstnList.size() == 0) {
                        showEmptyView();
                    }
                }
                break;
        }
    }

    public void onListLoaded(List<QstnBean> list) {
        if (list != null && list.size() > 0) {
            // A cached list replaces the contents and resets the cursor; load-more stays off until
            // the network reply brings a new cursor.
            pageToken = "";
            qstnList.clear();
            qstnList.addAll(list);
            refreshView.disableLoadMore();
            if (qstnList.size() > 0) {
                loadingView.hide();
            } else {
                showEmptyView();
            }
            notifyDataChanged();
        }
    }

    protected void parseResponse(NetResponse response, boolean refresh) {
        // A null result from parseData leaves the list as it was (cleared, if this is a refresh)
        // and so leads to the empty view.
        List<QstnBean> list = response.parseData(new TypeToken<List<QstnBean>>() {
        }.getType());

        if (refresh) {
            qstnList.clear();
        }
        if (list != null) {
            qstnList.addAll(list);
        }
        if (qstnList.size() > 0) {
            loadingView.hide();
        } else {
            showEmptyView();
        }
        notifyDataChanged();
    }

    /**
     * 设置分类
     *
     * @param category
     */
    public void setCategory(int category) {
        // Setting the current category again does nothing; a new one reloads from the first page
        // without the cache, because loadData(true) skips it.
        if (category != this.category) {
            this.category = category;
            loadData(true);
        }
    }

    /**
     * Null until initContent has run.
     */
    public View getMaskView() {
        return popMaskView;
    }

    public void disableRefresh() {
        refreshView.setMode(PullToRefreshBase.Mode.DISABLED);
    }

    public void enableRefresh() {
        refreshView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
    }

    private void showEmptyView() {
        // On the follow tab a logged-out user sees a login prompt instead of the no-content
        // message.
        if (tabType == 3) {
            if (VopenApp.isLoggedIn()) {
                loadingView.showEmpty(R.drawable.icon_no_content, R.string.cb_care_no_data, -1);
            } else {
                loadingView.showEmpty(R.string.cb_care_login, true, R.string.cb_care_login_desc);
            }
        } else {
            loadingView.showEmpty(R.drawable.icon_no_content, R.string.cb_my_qstn_no_data, -1);
        }
    }

    @Override
    public void login(String userName, String token, int avatarType, Bundle extendInfo) {
        // Only the follow tab's content depends on who is logged in, so only it reloads after
        // login or logout.
        if (tabType == 3) {
            loadData(true);
        }
    }

    @Override
    public void logout() {
        if (tabType == 3) {
            loadData(true);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The enter time for this tab is kept so onPause can report the time spent on screen.
        long current = System.currentTimeMillis();
        switch (tabType) {
            case 1:
                hotEnterTime = current;
                break;
            case 2:
                newEnterTime = current;
                break;
            case 3:
                followEnterTime = current;
                break;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        long current = System.currentTimeMillis();
        Map<String, String> map = new HashMap<>();
        switch (tabType) {
            case 1:
                // Elapsed milliseconds since the matching onResume, sent as a string under the
                // tab's own retention event.
                map.put("pageretentionTime", String.valueOf(current - hotEnterTime));
                Analytics.onEvent(getContext(), "hotpageRetention_Comment", map);
                break;
            case 2:
                map.put("pageretentionTime", String.valueOf(current - newEnterTime));
                Analytics.onEvent(getContext(), "newpageRetention_Comment", map);
                break;
            case 3:
                map.put("pageretentionTime", String.valueOf(current - followEnterTime));
                Analytics.onEvent(getContext(), "followpageRetention_Comment", map);
                break;
        }
    }

}
