/*
 * Shows a cursor-paged list of BlackBean items in a pinned list view, with a banner header above
 * it. onCreate builds the views, adding the header before the adapter. It then requests the first
 * page and starts BlackBannerLoader, which fills the banner on its own path. Each page response
 * with request id 1 appends to BlackAdapter and stores the returned cursor. That cursor decides
 * whether load-more stays enabled and is sent with the next request. Banner and row clicks route
 * through ActionRouter and log analytics events. The loader is released in onDestroy.
 */
package com.netease.vopen.classbreak.ui.black;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import com.google.gson.reflect.TypeToken;
import com.netease.ad.AdItem;
import com.netease.vopen.R;
import com.netease.vopen.activity.BaseActivity;
import com.netease.vopen.feature.BrowserActivity;
import com.netease.vopen.app.VopenApp;
import com.netease.vopen.beans.BannerBean;
import com.netease.vopen.classbreak.bean.BlackBean;
import com.netease.vopen.config.ApiUrls;
import com.netease.vopen.net.NetResponse;
import com.netease.vopen.net.NetworkManager;
import com.netease.vopen.net.callback.NetworkCallback;
import com.netease.vopen.util.ToastUtil;
import com.netease.vopen.util.screen.ScreenUtils;
import com.netease.vopen.util.stats.Analytics;
import com.netease.vopen.util.text.StringUtils;
import com.netease.vopen.video.free.ActionRouter;
import com.netease.vopen.view.LoadingView;
import com.netease.vopen.view.banner.FlyBanner;
import com.netease.vopen.view.pulltorefresh.PullToRefreshBase;
import com.netease.vopen.view.pulltorefresh.PullToRefreshPinnedListView;
import com.netease.vopen.widget.pinned.PinnedListItem;
import com.netease.vopen.widget.pinned.PinnedListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BlackActivity extends BaseActivity implements NetworkCallback {

    protected LoadingView loadingView;
    public PullToRefreshPinnedListView refreshView;
    protected PinnedListView listView;

    /**
     * Paging token from the last successful response. It is null before the first page, so the
     * first request sends a null cursor. When a response leaves it empty, load-more is turned off.
     */
    private String cursor;
    private FlyBanner banner;
    /**
     * Last non-empty banner list handed to showBanners.
     */
    private List<BannerBean> bannerList;
    private BlackAdapter adapter = null;
    private BlackBannerLoader loader = new BlackBannerLoader();

    /**
     * Launches the screen with a plain intent that carries no extras.
     */
    public static final void start(Context context) {
        Intent intent = new Intent(context, BlackActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cb_black_main);
        // initViews must run first: reload's response uses adapter, and showBanners returns early
        // while banner is still null.
        initViews();
        reload();
        initLoaderCallback();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the loader created with the activity.
        loader.destroy();
    }

    @Override
    public void networkCallBack(int what, Bundle bundle, NetResponse response) {
        // Only request id 1, sent by requestData, is handled here; other ids are ignored.
        switch (what) {
            case 1:
                switch (response.code) {
                    case 200:
                        // The cursor is stored before updateLoadState reads it.
                        cursor = response.cursor;
                        List<BlackBean> list = response.parseList(new TypeToken<List<BlackBean>>() {
                        }.getType());
                        // addData appends the page to rows already shown; reload never clears the
                        // adapter.
                        adapter.addData(list);
                        // The empty check covers all loaded rows, not just this page, so an empty
                        // later page leaves earlier rows visible.
                        if (adapter.getData().size() > 0) {
                            loadingView.hide();
                        } else {
                            showNoData();
                        }
                        updateLoadState();
                        refreshAdapter();
                        break;
                    default:
                        // On any non-200 code, load-more stays available in the ERR state, so the
                        // user can retry the same cursor. The full-screen error only appears when
                        // nothing has loaded yet, and its retry also calls reload.
                        refreshView.enableLoadMore();
                        refreshView.setLoadFinish(PullToRefreshPinnedListView.LoadState.ERR);
                        if (adapter.getData().size() == 0)
                            loadingView.showError();
                        break;
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onPreExecute(int what) {

    }

    @Override
    public void onCancelled(int what) {

    }


    /**
     * The header is inflated with a null parent, so the banner's layout params are set here by
     * hand. Its height is a third of the screen width, e.g. 360 px on a 1080 px wide screen.
     */
    private void addBannerHeader() {
        View header = LayoutInflater.from(this).inflate(R.layout.cb_black_header, null);
        banner = (FlyBanner) header.findViewById(R.id.banner);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ScreenUtils.screenWidth / 3);
        banner.setLayoutParams(params);
        banner.setPointPosition(0);
        banner.setIndicatorMargins(ScreenUtils.dpToPx(this, 10), 0, 0, ScreenUtils.dpToPx(this, 8));
        banner.setOnItemClickListener(new FlyBanner.OnBannerItemClickListener() {
            @Override
            public void onItemClick(int position, Object data) {
                // params stays null for AdItem clicks, so ad clicks log the event without
                // subContentID.
                Map<String, String> params = null;

                if (data instanceof BannerBean) {
                    // 执行 banner 跳转
                    ActionRouter.openBanner(BlackActivity.this, (BannerBean) data);
                    params = new HashMap<>();
                    params.put("subContentID", ((BannerBean) data).getContentId());
                } else if (data instanceof AdItem) {
                    // 处理广告
                    BrowserActivity.start(BlackActivity.this, ((AdItem) data).getClickUrl());
                    ((AdItem) data).onClick(true);
                }

                // position is zero-based but the event name is one-based: position 0 logs
                // "blackboard_banner1_click".
                String event = String.format("blackboard_banner%1$d_click", position + 1);
                Analytics.onEvent(VopenApp.appContext, event, params);
            }
        });

        // Placeholder image until showBanners supplies real data.
        banner.setDefaultData(R.drawable.thumb);

        // initViews calls this before the adapter is set.
        listView.addHeaderView(header);
    }

    public void initViews() {

        loadingView = (LoadingView) findViewById(R.id.loading_view);
        loadingView.setRetryListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                reload();
            }
        });

        refreshView = (PullToRefreshPinnedListView) findViewById(R.id.cb_refresh_view);
        // Pull-to-refresh is off; this view is used only for load-more paging.
        refreshView.setMode(PullToRefreshBase.Mode.DISABLED);
        refreshView.setCanResize(false);
        listView = (PinnedListView) refreshView.getRefreshableView();
        listView.setDivider(null);

        addBannerHeader();

        adapter = new BlackAdapter(VopenApp.appContext);
        refreshView.setAdapter(adapter);
        refreshView.setOnLoadMoreListener(new PullToRefreshPinnedListView.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // Fetches the next page using the current cursor.
                reload();
            }
        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The row id, not the position, indexes adapter data, because position also counts
                // the banner header row. Negative ids are skipped.
                if (id >= 0) {
                    int index = (int) id;
                    List data = adapter.getData();

                    // Only items of type 0 open and log; taps on other item types do nothing.
                    if (data.size() > index && ((PinnedListItem) data.get(index)).type == 0) {

                        BlackBean item = (BlackBean) ((PinnedListItem) data.get(index)).data;
                        ActionRouter.openBlack(BlackActivity.this, item);

                        Map<String, String> params = new HashMap<String, String>();
                        params.put("content", String.valueOf(item.getContentType()));
                        Analytics.onEvent(BlackActivity.this, "blackboard_Content_click", params);
                    }
                }
            }
        });

    }

    /**
     * Requests one page of up to 20 items with type 5 and the stored cursor.
     */
    private void requestData() {
        Map<String, String> parmMap = new HashMap<>();
        parmMap.put("type", "5");
        parmMap.put("cursor", cursor);
        parmMap.put("pagesize", String.valueOf(20));


        String url = StringUtils.buildUrl(ApiUrls.URL_BLACK_LIST, parmMap);
        // Request id 1 is the one matched in networkCallBack.
        NetworkManager.getInstance().startRequest(this, 1, null, url);
    }

    private void reload() {
        requestData();
    }

    /**
     * Banner loading runs apart from the list request. A failure only shows a toast: code -1 gets
     * the network-closed message, and any other code shows the server message.
     */
    private void initLoaderCallback() {
        loader.load(new BlackBannerLoader.Callback() {

            @Override
            public void onSuccess(NetResponse response) {
                showBanners((List<BannerBean>) response.data);
            }

            @Override
            public void onFailure(NetResponse response) {
                switch (response.code) {
                    case -1:
                        ToastUtil.show(R.string.net_close_error);
                        break;
                    default:
                        ToastUtil.show(response.message);
                        break;
                }
            }
        });
    }

    private void showBanners(List<BannerBean> bannerList) {
        // Null or empty results keep the default placeholder banner.
        if (bannerList == null || bannerList.isEmpty()) {
            return;
        }

        if (banner == null) {
            return;
        }

        // 刷新banner
        this.bannerList = bannerList;
        // At most 10 banners are shown: a list of 14 shows its first 10.
        List<Object> bannerData = new ArrayList<>(10);

        for (int i = 0; i < this.bannerList.size() && bannerData.size() < 10; i++) {
            bannerData.add(this.bannerList.get(i));
        }
        banner.setData(bannerData);

    }

    /**
     * 刷新可加载状态
     */
    private void updateLoadState() {
        // An empty cursor means there are no more pages, so load-more is disabled instead of reset
        // to success.
        if (StringUtils.isEmpty(cursor)) {
            refreshView.disableLoadMore();
        } else {
            refreshView.enableLoadMore();
            refreshView.setLoadFinish(PullToRefreshPinnedListView.LoadState.SU);
        }
    }

    public void refreshAdapter() {
        adapter.notifyDataSetChanged();
    }

    protected void showNoData() {
        loadingView.showEmpty(R.string.no_data);
    }
}
