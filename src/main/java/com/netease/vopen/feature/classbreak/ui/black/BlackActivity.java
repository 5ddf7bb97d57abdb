/*
 * Shows the blackboard list as pages fetched by cursor, with a banner carousel added as a list
 * header. onCreate builds the views, asks for the first page and starts the banner loader.
 * Responses with request code 1 add each page to the adapter, and both load-more and the error
 * retry ask again with the stored cursor. An empty cursor turns load-more off. The banner listener
 * is cleared in onDestroy so a late banner response does not touch this activity.
 */
package com.netease.vopen.feature.classbreak.ui.black;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import com.google.gson.reflect.TypeToken;
import com.netease.vopen.R;
import com.netease.vopen.app.VopenApplicationLike;
import com.netease.vopen.beans.BannerBean;
import com.netease.vopen.common.activity.BaseActivity;
import com.netease.vopen.config.ApiEndpoints;
import com.netease.vopen.feature.classbreak.beans.BlackBean;
import com.netease.vopen.feature.video.free.VActionManager;
import com.netease.vopen.net.NetResponse;
import com.netease.vopen.net.NetworkManager;
import com.netease.vopen.net.callback.NetworkCallback;
import com.netease.vopen.util.ToastUtil;
import com.netease.vopen.util.device.DeviceUtil;
import com.netease.vopen.util.stat.OpenEventRecorder;
import com.netease.vopen.util.text.TextUtil;
import com.netease.vopen.view.LoadingView;
import com.netease.vopen.view.banner.FlyBanner;
import com.netease.vopen.view.pulltorefresh.PullToRefreshBase;
import com.netease.vopen.view.pulltorefresh.PullToRefreshPinnedListView;
import com.netease.vopen.widget.pinnedlist.PinnedItem;
import com.netease.vopen.widget.pinnedlist.PinnedSectionListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 小黑板Activity
 */
public class BlackActivity extends BaseActivity implements NetworkCallback
{

    private BlackListAdapter adapter = null;

    protected LoadingView loadingView;

    protected PinnedSectionListView listView;

    public PullToRefreshPinnedListView pull_refresh_view;

    public static final int PAGE_SIZE = 20;

    /**
     * Next-page token from the last successful response. It is null for the first request, and
     * empty or null afterwards means there are no more pages.
     */
    private String cursor;

    private FlyBanner banner;

    private List<BannerBean> bannerList;

    private BannerDataLoader bannerLoader = new BannerDataLoader();

    public static final void gotoBlackActivity(Context context)
    {
        Intent intent = new Intent(context, BlackActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cb_black_main);
        // initUI must run before loadData, because the response callback uses the adapter, the
        // loading view and the refresh view.
        initUI();
        loadData();
        bindBannerLoader();
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        bannerLoader.clearListener();
    }

    public void initUI()
    {
        loadingView = (LoadingView) findViewById(R.id.loading_view);
        loadingView.setRetryListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                loadData();
            }
        });
        pull_refresh_view = (PullToRefreshPinnedListView) findViewById(R.id.cb_refresh_view);
        // Pull-to-refresh is turned off, so only load-more and retry trigger requests.
        pull_refresh_view.setMode(PullToRefreshBase.Mode.DISABLED);
        pull_refresh_view.setCanResize(false);
        listView = pull_refresh_view.getRefreshableView();
        listView.setDivider(null);
        addBannerHeader();
        adapter = new BlackListAdapter(VopenApplicationLike.context());
        pull_refresh_view.setAdapter(adapter);

        pull_refresh_view.setOnLoadMoreListener(new PullToRefreshPinnedListView.OnLoadMoreListener()
        {

            @Override
            public void onLoadMore()
            {
                loadData();
            }
        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                // ListView gives header rows such as the banner an id of -1. Other ids come from
                // the adapter's getItemId, which is the adapter position, so the banner header
                // does not shift them: with one header, list row 3 has id 2.
                if (id < 0)
                {
                    //应该添加header才会发生
                    return;
                }
                int pos = (int) id;
                List<PinnedItem> items = adapter.getItems();
                if (items.size() > pos)
                {
                    // Group header rows carry a BlackBean, but tapping them does nothing.
                    if (items.get(pos).type == BlackListAdapter.TYPE_HEADER)
                    {
                        return;
                    }
                    BlackBean item = (BlackBean) items.get(pos).data;
                    VActionManager.performAction(BlackActivity.this, item);
                    Map<String, String> eventMap = new HashMap<String, String>();
                    eventMap.put("content", String.valueOf(item.getContentType()));
                    OpenEventRecorder.trackEvent(BlackActivity.this, "blackboard_Content_click", eventMap);
                }
            }
        });
    }

    private void addBannerHeader()
    {
        View bannerHeader = LayoutInflater.from(this).inflate(R.layout.cb_black_header, null);
        banner = (FlyBanner) bannerHeader.findViewById(R.id.banner);
        LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                DeviceUtil.screenWidth / 3);
        banner.setLayoutParams(param);
        banner.setPointPosition(0);
        banner.setPointMargins(DeviceUtil.dpToPx(this, 10), 0, 0, DeviceUtil.dpToPx(this, 8));
        banner.setOnItemClickListener(new FlyBanner.BannerItemClickListener()
        {

            @Override
            public void onItemClick(int position, Object data)
            {
                Map<String, String> eventMap = null;
                if (data instanceof BannerBean)
                {
                    VActionManager.performAction(BlackActivity.this, (BannerBean) data);
                    eventMap = new HashMap<String, String>();
                    eventMap.put("subContentID", ((BannerBean) data).getContentId());
                }
                // position is zero-based, so the first banner reports "blackboard_banner1_click".
                // eventMap stays null when the item is not a BannerBean.
                String eventCode = String.format("blackboard_banner%1$d_click", (position + 1));
                OpenEventRecorder.trackEvent(VopenApplicationLike.context(), eventCode, eventMap);
            }
        });

        banner.setDefaultData(R.drawable.thumb);
        listView.addHeaderView(bannerHeader);
    }

    private void requestBlackList()
    {
        Map<String, String> sendMap = new HashMap<String, String>();
        sendMap.put("type", "5");
        // On the first page the cursor is still null.
        sendMap.put("cursor", cursor);
        sendMap.put("pagesize", String.valueOf(PAGE_SIZE));
        String url = ApiEndpoints.classBreakBlackboardListUrl;
        url = TextUtil.buildParamString(url, sendMap);
        NetworkManager.getInstance().startRequest(this, 1, null, url);
    }

    private void loadData()
    {
        requestBlackList();
    }

    private void bindBannerLoader()
    {
        bannerLoader.setListener(new BannerDataLoader.BannerLoadListener()
        {
            @Override
            public void onSuccess(NetResponse netResponse)
            {
                showBanners((List<BannerBean>) netResponse.data);
            }

            @Override
            public void onError(NetResponse netResponse)
            {
                // Code -1 is treated as the network being unavailable and shows a fixed message;
                // other failures show the server's message.
                if (netResponse.code != -1)
                    ToastUtil.showShortToast(netResponse.msg);
                else ToastUtil.showShortToast(R.string.net_close_error);
            }
        });
    }

    private void showBanners(List<BannerBean> bannerList)
    {
        if (bannerList == null || bannerList.isEmpty() || banner == null)
        {
            return;
        }
        this.bannerList = bannerList;
        List<Object> datas = new ArrayList<Object>(10);
        // At most 10 banners are shown; a list of 14 shows its first 10 in order.
        for (int i = 0; i < this.bannerList.size() && datas.size() < 10; i++)
        {
            datas.add(this.bannerList.get(i));
        }
        banner.setData(datas);
    }

    @Override
    public void networkCallBack(int what, Bundle bundle, NetResponse netResponse)
    {
        if (what == 1)
        {
            // On failure, load-more stops in the error state. The full-screen error appears only
            // when no rows are shown yet, so pages already loaded stay visible.
            if (netResponse.code != 200)
            {
                pull_refresh_view.stopLoadMore();
                pull_refresh_view.setLoadFinish(PullToRefreshPinnedListView.LoadFinishState.ERR);
                if (adapter.getItems().size() == 0)
                {
                    loadingView.showError();
                }
                return;
            }

            // The cursor must be stored before updateRefreshState, which decides from it whether
            // more pages exist.
            cursor = netResponse.cursor;
            List<BlackBean> list = netResponse.parseList(new TypeToken<List<BlackBean>>()
            {
            }.getType());

            // setData adds to the rows already shown instead of replacing them. A null list leaves
            // them unchanged, and the row count then decides between content and the empty view.
            adapter.setData(list);
            if (adapter.getItems().size() > 0)
            {
                loadingView.hideLoading();
            }
            else
            {
                showEmpty();
            }
            updateRefreshState();
            notifyDataSetChanged();
        }
    }

    private void updateRefreshState()
    {
        // No cursor means the last page has arrived, so load-more is turned off instead of being
        // reset for another page.
        if (TextUtil.isEmpty(cursor))
        {
            pull_refresh_view.disableLoadMore();
        }
        else
        {
            pull_refresh_view.stopLoadMore();
            pull_refresh_view.setLoadFinish(PullToRefreshPinnedListView.LoadFinishState.SU);
        }
    }

    public void notifyDataSetChanged()
    {
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onCancelled(int what)
    {

    }

    @Override
    public void onPreExecute(int what)
    {

    }

    protected void showEmpty()
    {
        loadingView.showNoData(R.string.no_data);
    }
}
