/*
 * Shows search results for one keyword in four tabs (content, subscriptions, class breaks,
 * courses), all sharing one pull-to-refresh list and one adapter. A call to search() or a tab
 * click runs loadData, which cancels any pending request with codes 101 to 104 and sends one
 * request tagged with the current tab's code. networkCallBack parses the response by that code,
 * passes the list to the matching show method and keeps the server's cursor for the next page. The
 * cursor is the state linking the two: when it is empty, the next response replaces the list
 * instead of extending it. While the view exists, subscribe events from EventBus update the
 * matching rows.
 */
package com.netease.vopen.frag;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.netease.vopen.R;
import com.netease.vopen.feature.search.SearchSubscribeActivity;
import com.netease.vopen.feature.subscribe.SubscribeDetailActivity;
import com.netease.vopen.adapter.SearchResultAdapter;
import com.netease.vopen.beans.IActionBean;
import com.netease.vopen.beans.SearchCBBean;
import com.netease.vopen.beans.SearchCBInfo;
import com.netease.vopen.beans.SearchContentBean;
import com.netease.vopen.beans.SearchContentInfo;
import com.netease.vopen.beans.SearchContentList;
import com.netease.vopen.beans.SearchResultNumInfo;
import com.netease.vopen.beans.SearchSubscribeBean;
import com.netease.vopen.beans.SearchSubscribeInfo;
import com.netease.vopen.config.ApiUrls;
import com.netease.vopen.type.ActionType;
import com.netease.vopen.type.PageSource;
import com.netease.vopen.event.SubscribeEvent;
import com.netease.vopen.login2.ActionCallback;
import com.netease.vopen.net.NetResponse;
import com.netease.vopen.net.NetworkManager;
import com.netease.vopen.net.callback.NetworkCallback;
import com.netease.vopen.pay.beans.SearchPayInfo;
import com.netease.vopen.feature.pay.ui.CourseDtlActivity;
import com.netease.vopen.search.SearchListener;
import com.netease.vopen.util.ToastUtil;
import com.netease.vopen.crash.Logger;
import com.netease.vopen.util.stats.Analytics;
import com.netease.vopen.subscribe.SubscribeHelper;
import com.netease.vopen.video.free.ActionRouter;
import com.netease.vopen.view.LoadingView;
import com.netease.vopen.view.pulltorefresh.PullToRefreshBase;
import com.netease.vopen.view.pulltorefresh.PullToRefreshListView;
import com.netease.vopen.view.pulltorefresh.PullToRefreshListView.LoadFinishState;
import com.netease.vopen.widget.SliderViewOnDraw;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.List;

/**
 * NetworkManager reports back through the NetworkCallback methods below, with the request code
 * that loadData passed to startRequest.
 */
public class SearchContentResultFragment extends BaseFragment implements View.OnClickListener, NetworkCallback,
        SearchListener {

    public TextView tabTv1;
    public TextView tabTv2;
    public TextView tabTv3;
    public TextView tabTv4;
    public View tabLayout1;
    public View tabLayout2;
    public View tabLayout3;
    public View tabLayout4;
    public TextView countTv1;
    public TextView countTv2;
    public TextView countTv3;
    public TextView countTv4;
    /**
     * Indicator drawn under the selected tab title and moved by updateTabSelection.
     */
    public SliderViewOnDraw tabSlider;
    private PullToRefreshListView refreshView;
    private ListView listView;
    private LoadingView loadingView;
    private String keyword;
    private SearchResultAdapter adapter;
    // "1" content, "2" subscribe, "3" classbreak, "4" course
    private String searchType = "1";
    // request id of the current tab, 101 to 104
    private int requestType = 101;
    /**
     * Paging token from the last successful response. It is null before the first request. When it
     * is null or empty, the next response is handled as a first page.
     */
    private String cursor;
    private OnSearchResultListener resultListener;
    private View.OnTouchListener touchListener;
    /**
     * Per-type totals from the latest successful response of any tab. They are drawn into the four
     * count labels only when a first page arrives.
     */
    private SearchResultNumInfo resultNumInfo;
    private View noResultLayout;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.layout_tab_refresh_load_list, container, false);
        initViews(view);
        initList();
        // Paired with the unregister in onDestroyView, so onEventMainThread receives
        // SubscribeEvent only while the view exists.
        EventBus.getDefault().register(this);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }

    private void initViews(View view) {
        refreshView = (PullToRefreshListView) view.findViewById(R.id.refresh_view);
        tabTv1 = (TextView) view.findViewById(R.id.search_title_tv01);
        tabTv2 = (TextView) view.findViewById(R.id.search_title_tv02);
        tabTv3 = (TextView) view.findViewById(R.id.search_title_tv03);
        tabTv4 = (TextView) view.findViewById(R.id.search_title_tv04);
        tabSlider = (SliderViewOnDraw) view.findViewById(R.id.search_title_slider);
        loadingView = (LoadingView) view.findViewById(R.id.loading_view);
        noResultLayout = view.findViewById(R.id.no_result_layout);

        countTv1 = (TextView) view.findViewById(R.id.search_count_tv01);
        countTv2 = (TextView) view.findViewById(R.id.search_count_tv02);
        countTv3 = (TextView) view.findViewById(R.id.search_count_tv03);
        countTv4 = (TextView) view.findViewById(R.id.search_count_tv04);

        tabLayout1 = view.findViewById(R.id.search_title_ll01);
        tabLayout2 = view.findViewById(R.id.search_title_ll02);
        tabLayout3 = view.findViewById(R.id.search_title_ll03);
        tabLayout4 = view.findViewById(R.id.search_title_ll04);

        tabLayout1.setOnClickListener(this);
        tabLayout2.setOnClickListener(this);
        tabLayout3.setOnClickListener(this);
        tabLayout4.setOnClickListener(this);
    }

    private void initList() {
        // Retry after an error screen reloads the first page with the current keyword and tab.
        loadingView.setRetryListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadingView.showLoading();
                loadData(true);
            }
        });
        refreshView.setScrollingWhileRefreshingEnabled(true);
        refreshView.setKeepHeaderLayout(true);
        refreshView.resetLoadState();
        refreshView.setEndView(R.layout.layout_listview_end);
        // Pull gestures are off. Later pages come only from the load-more callback, whose
        // loadData(false) keeps the stored cursor so the rows append.
        refreshView.setMode(PullToRefreshBase.Mode.DISABLED);
        refreshView.setCanResize(false);
        refreshView.setOnLoadMoreListener(new PullToRefreshListView.OnLoadMoreListener() {
            @Override
            public void onMoreListener() {
                loadData(false);
            }
        });

        listView = refreshView.getRefreshableView();
        listView.setDividerHeight(0);
        // touchListener is read here only once, so setTouchListener must be called before
        // onCreateView for the list to get it.
        listView.setOnTouchListener(touchListener);

        adapter = new SearchResultAdapter(getActivity());
        // onResult opens a tapped item: action beans go through ActionRouter, and course beans
        // open the course page with their contentId parsed as an integer.
        adapter.setActionListener(new ActionCallback() {
            @Override
            public void onResult(int requestCode, Object data) {
                if (data instanceof IActionBean) {
                    ActionRouter.routeWithSource(getActivity(), (IActionBean) data, PageSource.SEARCH_RESULT);
                } else if (data instanceof SearchPayInfo.SearchCourseInfoBean) {
                    CourseDtlActivity.gotoCourseDtlActivity(getActivity(), Integer.valueOf(((SearchPayInfo.SearchCourseInfoBean)
                            data).getContentId()), null, null);
                }
            }

            @Override
            public void onClick(ActionType action, Object data) {
                if (action == ActionType.VIEW_MORE) {
                    SearchSubscribeActivity.start(getActivity(), keyword);
                    Analytics.onEvent(getActivity(), "srp_viewall_click", null);
                } else if (action == ActionType.FOLLOW_SUBSCRIBE) {
                    SearchSubscribeBean bean = (SearchSubscribeBean) data;
                    if (bean.subscribeStatus == 0) {
                        SubscribeHelper.subscribe(getActivity(), 101, bean);
                    }
                    Analytics.onEvent(getActivity(), "srp_follow_click", null);
                } else if (action == ActionType.SUBSCRIBE && data instanceof Integer) {
                    SubscribeDetailActivity.start(getActivity(), (Integer)data);
                    Analytics.onEvent(getActivity(), "srp_sn_click", null);
                }
            }
        });
        refreshView.setAdapter(adapter);
    }

    @Override
    public void onClick(View v) {
        // Clicking the tab that is already selected does nothing. Otherwise the type string and
        // request code change together and the first page is reloaded. No loading view is shown
        // here, so the old rows stay visible until the response clears the adapter.
        switch (v.getId()) {
            case R.id.search_title_ll01:
                if (!searchType.equals("1")) {
                    searchType = "1";
                    requestType = 101;
                    loadData(true);
                    // The tab is highlighted at once. The show method highlights it again when the
                    // first page arrives.
                    updateTabSelection(tabTv1);
                }
                break;
            case R.id.search_title_ll02:
                if (!searchType.equals("2")) {
                    searchType = "2";
                    requestType = 102;
                    loadData(true);
                    updateTabSelection(tabTv2);
                }
                break;
            case R.id.search_title_ll03:
                if (!searchType.equals("3")) {
                    searchType = "3";
                    requestType = 103;
                    loadData(true);
                    updateTabSelection(tabTv3);
                }
                break;
            case R.id.search_title_ll04:
                if (!searchType.equals("4")) {
                    searchType = "4";
                    requestType = 104;
                    loadData(true);
                    updateTabSelection(tabTv4);
                }
                break;
        }
    }

    /**
     * Clears fake bold on all four titles, then bolds the one passed in. Any view other than
     * tabTv1 to tabTv3 falls into the last branch and bolds tabTv4. The invalidate calls are
     * needed because changing the Paint alone does not redraw the text.
     */
    private void updateTabSelection(View view) {
        tabSlider.moveTo(view, 0, R.color.classbreak_666666);
        tabTv2.getPaint().setFakeBoldText(false);
        tabTv1.getPaint().setFakeBoldText(false);
        tabTv3.getPaint().setFakeBoldText(false);
        tabTv4.getPaint().setFakeBoldText(false);
        if (view == tabTv1) {
            tabTv1.getPaint().setFakeBoldText(true);
        } else if (view == tabTv2){
            tabTv2.getPaint().setFakeBoldText(true);
        } else if (view == tabTv3) {
            tabTv3.getPaint().setFakeBoldText(true);
        } else  {
            tabTv4.getPaint().setFakeBoldText(true);
        }
        tabTv2.invalidate();
        tabTv1.invalidate();
        tabTv3.invalidate();
        tabTv4.invalidate();
    }

    /**
     * The keyword is kept for later pages and tab switches. searchType is not reset, so a new
     * search stays on the current tab.
     */
    public void search(String key) {
        keyword = key;
        loadingView.showLoading();
        loadData(true);
    }

    public void setResultListener(OnSearchResultListener listener) {
        resultListener = listener;
    }

    public void setTouchListener(View.OnTouchListener listener) {
        touchListener = listener;
    }

    /**
     * With refresh true, the cursor is cleared first. That is how networkCallBack tells that the
     * answer is a first page and clears the adapter.
     */
    private void loadData(boolean refresh) {
        if (refresh) {
            cursor = "";
            refreshView.resetLoadState();
        }
        // Every tab's code is cancelled, not just the current one. Otherwise a slow answer for the
        // tab just left could arrive while the cursor is empty and replace the new tab's rows with
        // its own.
        for (int code = 101; code <= 104; code++) {
            NetworkManager.getInstance().cancelRequest(this, code);
        }
        HashMap<String, String> params = new HashMap<>();
        params.put("keyword", keyword);
        params.put("cursor", cursor);
        params.put("type", searchType);
        // category is always "1" for every tab.
        params.put("category", "1");
        // the first page is larger than the following ones
        params.put("pagesize", refresh? "40":"20");
        // requestType comes back as requestCode in networkCallBack and chooses the parser, the
        // adapter type and the show method.
        NetworkManager.getInstance().startRequest(this, requestType, null, ApiUrls.SEARCH_RESULT, params, null);
    }

    /**
     * On a first page this method scrolls to the top, sends the content stats, toggles the empty
     * layout, highlights the content tab and redraws the counts. It then appends the rows. The
     * count reported to resultListener is adapter.getCount(), which is all rows loaded so far, not
     * just this page.
     */
    private void showContentResult(List<SearchContentBean> list, boolean refresh) {
        if (refresh) {
            listView.clearFocus();
            // Posted, so the selection runs after addData and notifyDataSetChanged below have put
            // the new rows in place.
            listView.post(new Runnable() {
                @Override
                public void run() {
                    listView.setSelection(0);
                }
            });
            sendContentStats(list);
            if (list.isEmpty()) {
                noResultLayout.setVisibility(View.VISIBLE);
            } else {
                noResultLayout.setVisibility(View.GONE);
            }

            updateTabSelection(tabTv1);
            updateCountText();
        }
        adapter.addData(list);
        adapter.notifyDataSetChanged();
        loadingView.hide();

        if (resultListener != null) {
            resultListener.onResultCount(adapter.getCount());
        }
    }

    /**
     * Same first-page handling as showContentResult for the subscription tab, without the stats
     * call.
     */
    private void showSubscribeResult(List<SearchSubscribeBean> list, boolean refresh) {
        if (refresh) {
            listView.clearFocus();
            listView.post(new Runnable() {
                @Override
                public void run() {
                    listView.setSelection(0);
                }
            });
            if (list.isEmpty()) {
                noResultLayout.setVisibility(View.VISIBLE);
            } else {
                noResultLayout.setVisibility(View.GONE);
            }

            updateTabSelection(tabTv2);
            updateCountText();
        }
        adapter.addData(list);
        adapter.notifyDataSetChanged();
        loadingView.hide();

        if (resultListener != null) {
            resultListener.onResultCount(adapter.getCount());
        }
    }


    /**
     * Same first-page handling for the class-break tab. The list is expected to be non-null here,
     * since isEmpty is called on it directly.
     */
    private void showClassbreakResult(List<SearchCBBean> list, boolean refresh) {
        if (refresh) {
            listView.clearFocus();
            listView.post(new Runnable() {
                @Override
                public void run() {
                    listView.setSelection(0);
                }
            });

            if (list.isEmpty()) {
                noResultLayout.setVisibility(View.VISIBLE);
            } else {
                noResultLayout.setVisibility(View.GONE);
            }

            updateTabSelection(tabTv3);
            updateCountText();
        }
        adapter.addData(list);
        adapter.notifyDataSetChanged();
        loadingView.hide();

        if (resultListener != null) {
            resultListener.onResultCount(adapter.getCount());
        }
    }

    private void showCourseResult(List<SearchPayInfo.SearchCourseInfoBean> list, boolean refresh) {
        if (refresh) {
            listView.clearFocus();
            listView.post(new Runnable() {
                @Override
                public void run() {
                    listView.setSelection(0);
                }
            });

            // Unlike the other tabs, a null course list counts as empty and shows the no-result
            // layout.
            if (list == null || list.isEmpty()) {
                noResultLayout.setVisibility(View.VISIBLE);
            } else {
                noResultLayout.setVisibility(View.GONE);
            }

            updateTabSelection(tabTv4);
            updateCountText();
        }
        adapter.addData(list);
        adapter.notifyDataSetChanged();
        loadingView.hide();

        if (resultListener != null) {
            resultListener.onResultCount(adapter.getCount());
        }
    }

    @Override
    public void onPreExecute(int type) {
    }

    @Override
    public void networkCallBack(final int requestCode, Bundle bundle, NetResponse response) {
        if (response.code == 200) {
            refreshView.onRefreshComplete();
            refreshView.setLoadFinish(LoadFinishState.SU);
            // The cursor that loadData cleared marks a first page. A load-more answer still sees
            // the previous non-empty cursor, so its rows append.
            boolean refresh = TextUtils.isEmpty(cursor);
            if (refresh) {
                adapter.clear();
            }
            // The adapter type is set before the show method adds rows, so the rows are built for
            // the tab that made the request.
            adapter.setType(requestCode);
            switch (requestCode) {
                case 101: {
                    SearchContentInfo info = response.parse(SearchContentInfo.class);
                    // When resultInfo is null, no show method runs. The loading view, empty layout
                    // and count labels are then left as they were.
                    SearchContentList contentList = info.resultInfo;
                    resultNumInfo = info.resultNumInfo;
                    if (contentList != null) {
                        showContentResult(contentList.contentList, refresh);
                    }
                }
                break;
                case 102: {
                    SearchSubscribeInfo info = response.parse(SearchSubscribeInfo.class);
                    List<SearchSubscribeBean> list = info.resultInfo;
                    resultNumInfo = info.resultNumInfo;
                    showSubscribeResult(list, refresh);
                }
                break;
                case 103: {
                    SearchCBInfo info = response.parse(SearchCBInfo.class);
                    List<SearchCBBean> list = info.resultInfo;
                    resultNumInfo = info.resultNumInfo;
                    showClassbreakResult(list, refresh);
                }
                    break;
                case 104: {
                    SearchPayInfo info = response.parse(SearchPayInfo.class);
                    List<SearchPayInfo.SearchCourseInfoBean> list = info.resultInfo;
                    resultNumInfo = info.resultNumInfo;
                    showCourseResult(list, refresh);
                }
                break;
            }
            // The cursor is replaced after the rows are shown. For example, a first page returning
            // "abc" makes the next load-more send "abc", and a page returning an empty cursor sets
            // END so that no more pages are asked for.
            cursor = response.getCursor();
            if (TextUtils.isEmpty(cursor)) {
                refreshView.setLoadFinish(LoadFinishState.END);
            } else {
                refreshView.resetLoadState();
            }
        } else {
            // On failure the rows already shown are kept and a toast is shown. Only an empty list
            // gets the full-screen error. In both cases code -1 picks the network-off variant.
            refreshView.onRefreshComplete();
            refreshView.setLoadFinish(LoadFinishState.ERR);
            if (adapter.getCount() > 0) {
                loadingView.hide();
                if (response.code == -1) {
                    ToastUtil.show(R.string.net_close_error);
                } else {
                    ToastUtil.show(R.string.no_data_try_later);
                }
            } else {
                if (response.code == -1) {
                    loadingView.showNetError();
                } else {
                    loadingView.showError();
                }
            }
        }

    }

    @Override
    public void onCancelled(int requestCode) {
        // Only a cancelled 102 request resets the refresh view to the error state. Cancellations
        // of the other codes leave it as it is.
        if (requestCode == 102) {
            refreshView.onRefreshComplete();
            refreshView.setLoadFinish(LoadFinishState.ERR);
        }

    }

    /**
     * Each count below 99 is shown as its number, and 99 or more as "99+": for example 98 shows
     * "98", while 99 and 150 both show "99+". A null resultNumInfo leaves all labels unchanged.
     */
    private void updateCountText(){
        if (resultNumInfo != null) {
            if (resultNumInfo.contentNum < 99) {
                countTv1.setText(resultNumInfo.contentNum+"");
            } else {
                countTv1.setText("99+");
            }
            if (resultNumInfo.subscribeNum < 99) {
                countTv2.setText(resultNumInfo.subscribeNum+"");
            } else {
                countTv2.setText("99+");
            }
            if (resultNumInfo.classbreakNum < 99) {
                countTv3.setText(resultNumInfo.classbreakNum+"");
            } else {
                countTv3.setText("99+");
            }
            if (resultNumInfo.courseNum < 99) {
                countTv4.setText(resultNumInfo.courseNum+"");
            } else {
                countTv4.setText("99+");
            }
        }

    }

    /**
     * The row is found by subscribe id, and event.position is used as the new subscribeStatus. The
     * list is redrawn only when the status actually changes.
     */
    public void onEventMainThread(SubscribeEvent event) {
        Logger.log("SearchContentResultFragment", "eventBus SubscribeEvent received");
        if (event == null || event.subscribe == null || adapter == null) {
            return;
        }
        SearchSubscribeBean bean = adapter.findSubscribe(event.subscribe.getSubscribeId());
        if (bean != null) {
            if (bean.subscribeStatus != event.position) {
                bean.subscribeStatus = event.position;
                adapter.notifyDataSetChanged();
            }
        }
    }

    // reports once per result type that appears on the first page
    private void sendContentStats(List<SearchContentBean> list) {
        // Called only for the first page of the content tab. The rtype values 1 to 6 and 13 each
        // set one flag, and other values are ignored. Each event is then sent at most once,
        // however many items share that rtype.
        if (list == null || list.isEmpty()) {
            return;
        }
        boolean video = false;
        boolean videoColumn = false;
        boolean zhuanti = false;
        boolean remai = false;
        boolean remaiColumn = false;
        boolean classbreak = false;
        boolean bulletin = false;
        for (SearchContentBean contentBean : list) {
            switch (contentBean.rtype) {
                case 1:
                    videoColumn = true;
                    break;
                case 2:
                    video = true;
                    break;
                case 3:
                    zhuanti = true;
                    break;
                case 4:
                    classbreak = true;
                    break;
                case 5:
                    bulletin = true;
                    break;
                case 6:
                    remai = true;
                    break;
                case 13:
                    remaiColumn = true;
                    break;
            }
        }
        if (video) {
            Analytics.onEvent(getActivity(), "srp_vShowSum", null);
        }
        if (videoColumn) {
            Analytics.onEvent(getActivity(), "srp_vcShowSum", null);
        }
        if (remai) {
            Analytics.onEvent(getActivity(), "srp_rShowSum", null);
        }
        if (remaiColumn) {
            Analytics.onEvent(getActivity(), "srp_rcShowSum", null);
        }
        if (classbreak) {
            Analytics.onEvent(getActivity(), "srp_rtShowSum", null);
        }
        if (bulletin) {
            Analytics.onEvent(getActivity(), "srp_pcShowSum", null);
        }
        if (zhuanti) {
            Analytics.onEvent(getActivity(), "srp_ztShowSum", null);
        }
    }
}
