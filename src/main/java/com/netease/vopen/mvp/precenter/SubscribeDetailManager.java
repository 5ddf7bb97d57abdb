/*
 * Drives a subscription detail screen by loading a subscription's header info and then its item
 * list page by page, and by handling clicks on the header and on list items. Each network reply
 * comes back to networkCallBack, which switches on the request code: an info success resets paging
 * and immediately requests the first list page, and a list success appends items and stores the
 * next cursor. Results go to the adapter, the ISubscribeDetailView and an optional ICallback.
 * Liking a video item either toggles it in the local favorite database when logged out or sends an
 * add or cancel request when logged in. In the logged-in case the item, its row view and its
 * position are held in fields until the reply arrives.
 */
package com.netease.vopen.mvp.precenter;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.netease.vopen.R;
import com.netease.vopen.adapter.SubscribeDetailAdapter;
import com.netease.vopen.app.VopenApp;
import com.netease.vopen.config.ApiUrls;
import com.netease.vopen.beans.ShareBean;
import com.netease.vopen.db.FavoriteDbHelper;
import com.netease.vopen.net.NetworkManager;
import com.netease.vopen.net.NetResponse;
import com.netease.vopen.net.callback.NetworkCallback;
import com.netease.vopen.mvp.view.ISubscribeDetailView;
import com.netease.vopen.share.ShareDialog;
import com.netease.vopen.stats.RequestUrlUtil;
import com.netease.vopen.stats.StatsManager;
import com.netease.vopen.subscribe.SubscribeHeaderView;
import com.netease.vopen.subscribe.SubscribeItemEvents;
import com.netease.vopen.subscribe.SubscribeListUrl;
import com.netease.vopen.subscribe.view.SubscribeItemView;
import com.netease.vopen.subscribe.bean.HeaderBean;
import com.netease.vopen.subscribe.bean.SubscribeDetailBean;
import com.netease.vopen.util.ToastUtils;
import com.netease.vopen.util.event.EventTracker;
import com.netease.vopen.crash.Logger;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SubscribeDetailManager implements NetworkCallback{

    // 请求对应code
    private static final int CODE_FETCH_SUBSCRIBE_INFO = 1000;
    private static final int CODE_FETCH_SUBSCRIBE_LIST = 1001;

    static final String TAG = SubscribeDetailManager.class.getSimpleName();

    /**
     * These public codes share networkCallBack with the private 1000/1001 codes, so all values
     * must stay distinct; REQUEST_CODE_UA_STORE has no case of its own, so its replies fall into
     * the default branches.
     */
    public static final int REQUEST_CODE_ADD_STORE = 3;
    public static final int REQUEST_CODE_CANCEL_STORE = 4;
    public static final int REQUEST_CODE_UA_STORE = 11;

    /**
     * Used by the favorite database helper and by event tracking for favorite actions.
     */
    private Context context;

    // view callback
    ISubscribeDetailView subscribeDetailView;

    int storePos = -1;  // 当前数据item的位置

    /**
     * The adapter must be set before any list or favorite reply arrives, because those branches
     * call it without a null check.
     */
    SubscribeDetailAdapter adapter;
    /**
     * Together with storeBean and storePos, this is the state of the one pending like; a second
     * like before the reply arrives overwrites all three.
     */
    SubscribeItemView itemView;
    SubscribeDetailBean storeBean;

    /**
     * Fills the info URL and the list URL, is copied into the header bean, and is sent with every
     * tracked click event; set it before loading.
     */
    String subscribeId = "";

    private ICallback callback;

    /**
     * Paging state: the cursor comes from the last successful list reply, and an empty value after
     * a page means no more data; isFirstLoad marks the next list reply as the first page.
     */
    private String cursor = "";
    private boolean isFirstLoad = true;

    /**
     * 头部回调
     */
    public SubscribeHeaderView.SubscribeHeaderListener headerListener = new SubscribeHeaderView.SubscribeHeaderListener() {

        @Override
        public void onShareClick() {
            Logger.debug(TAG, "ON SHARE CLICK(HEADER)");
            // The share data comes from the header the adapter received when the info request
            // succeeded.
            HeaderBean headerBean = adapter.getHeaderBean();
            if (subscribeDetailView != null) {
                subscribeDetailView.showShareView(headerBean.getShareBean(), ShareDialog.ShareCallback.SUBSCRIBE);
            }
            // report evemt
            Map<String, String> map = new HashMap<String, String>();
            map.put("subID", subscribeId);
            EventTracker.track(VopenApp.appContext, "sdp_subIDFavorite_click", map);
        }

        @Override
        public void onSubscribeClick() {
            Logger.debug(TAG, "ON SUBSCRIBE CLICK(HEADER)");
            addSubscribe();
        }
    };

    /**
     * 收藏，分享，点击，下载等点击事件回调
     */
    public SubscribeItemEvents.SubscribeItemListener itemClickListener = new SubscribeItemEvents.SubscribeItemListener() {

        @Override
        public void onDownloadClicked(SubscribeDetailBean bean) {
            Logger.debug(TAG, "ON DOWNLOAD CLICK(ITEM)");
        }

        @Override
        public void onShareClicked(SubscribeDetailBean bean) {
            Logger.debug(TAG, "ON SHARE CLICK(ITEM)");
            // share location
            ShareDialog.ShareCallback shareLocation = getShareLocation(bean);
            if (subscribeDetailView != null) {
                subscribeDetailView.showShareView(new ShareBean(bean), shareLocation);
            }

            // report event
            Map<String, String> map = new HashMap<String, String>();
            map.put("subID", subscribeId);
            map.put("subContentID", bean.subscribeContentId);
            EventTracker.track(VopenApp.appContext, "sdp_subShare_click", map);
        }

        @Override
        public void onLikeClicked(SubscribeDetailBean bean, int position,
                SubscribeItemView itemView) {
            Logger.debug(TAG, "ON LIKE CLICK(ITEM)");
            // These fields are kept because the logged-in path finishes later in networkCallBack,
            // which needs the bean, the row view and the position to update the UI.
            SubscribeDetailManager.this.itemView = itemView;
            storeBean = bean;
            storePos = position;
            store(storeBean);

            // report
            Map<String, String> map = new HashMap<String, String>();
            map.put("subID", subscribeId);
            map.put("subContentID", bean.subscribeContentId);
            EventTracker.track(VopenApp.appContext, "sdp_subFavorite_click", map);

        }

        @Override
        public void onItemClicked(SubscribeDetailBean bean) {
            Logger.debug(TAG, "ON ITEM CLICK(ITEM)");
            if (subscribeDetailView != null) {
                // Both this and onAction navigate to the same page; only onAction also reports an
                // event.
                subscribeDetailView.goToPage(bean);
            }
        }

        @Override
        public void onAction(SubscribeDetailBean bean) {
            Logger.debug(TAG, "ON ACTION BUTTON CLICK");

            if (subscribeDetailView != null) {
                subscribeDetailView.goToPage(bean);
            }

            Map<String, String> map = new HashMap<String, String>();
            map.put("subID", subscribeId);
            map.put("subContentID", bean.subscribeContentId);
            EventTracker.track(VopenApp.appContext, "sdp_subView_click", map);
        }
    };

    public SubscribeDetailManager(Context context, ISubscribeDetailView view) {
        this.context = context;
        subscribeDetailView = view;
    }

    public void setSubscribeId(String subscribeId) {
        this.subscribeId = subscribeId;
    }

    public void setAdapter(SubscribeDetailAdapter mAdapter) {
        this.adapter = mAdapter;
    }

    public void setCallback(ICallback mcallback) {
        this.callback = mcallback;
    }

    /**
     * Same as loadSubscribeInfo(true), so the loading view is shown.
     */
    public void loadSubscribeInfo() {
        loadSubscribeInfo(true);
    }

    /**
     * 获取订阅信息数据
     * @param isLoadList 是否显示加载视图
     */
    public void loadSubscribeInfo(boolean isLoadList) {
        // Passing false sends the request without showing the loading view.
        if (subscribeDetailView != null && isLoadList) {
            subscribeDetailView.showLoadingView();
        }
        // 数据由服务器返回
        String url = String.format(ApiUrls.SUBSCRIBE_INFO_URL, subscribeId);
        Logger.debug(TAG, "LOAD SUBSCRIBE INFO DATA: " + url);
        // The reply is handled under CODE_FETCH_SUBSCRIBE_INFO, and a success there chains into
        // loadListData.
        NetworkManager.getInstance().request(this, CODE_FETCH_SUBSCRIBE_INFO, null, url);
    }

    /**
     * 获取列表信息数据
     */
    public void loadListData() {
        // The cursor from the previous list reply selects the page; a failed page leaves the
        // cursor unchanged, so calling again retries the same page.
        String url = SubscribeListUrl.getListUrl(subscribeId, cursor);
        Logger.debug(TAG, "LOAD SUBSCRIBE LIST DATA: " + url);
        NetworkManager.getInstance().request(this, CODE_FETCH_SUBSCRIBE_LIST, null, url);
    }

    /**
     * 打开订阅
     */
    public void addSubscribe() {
        // 打开订阅
        subscribeDetailView.openSubscribeWindow(adapter.getHeaderBean());
    }

    /**
     * 由数据内容获取分享的位置
     * @param bean 数据
     * @return ShareCallback
     */
    final ShareDialog.ShareCallback getShareLocation(SubscribeDetailBean bean) {
        // This stays null for any type not listed, and the caller passes it to showShareView
        // unchanged.
        ShareDialog.ShareCallback sc = null;

        // For example, type 5 gives SUB_DETAIL_ARTICLE_IMG and records the content id, 5, the
        // subscribe id and 3, while type 9 gives SUB_DETAIL_BREAK and records nothing; only types
        // 2, 4 and 5 record statistics.
        switch (bean.getType()) {
        case 2: // 视频内容
            sc = ShareDialog.ShareCallback.SUB_DETAIL_VIDEO;
            // 分享视频内容统计
            StatsManager.getInstance().record(bean.getPid(), bean.getContentId(),
                    2, bean.getSubscribeid(),
                    3);
            break;

        case 3: // 话题内容
            sc = ShareDialog.ShareCallback.SUB_DETAIL_TOPIC;
            break;

        case 4: // 图文内容
            sc = ShareDialog.ShareCallback.SUB_DETAIL_ARTICLE_IMG;
            // 分享内容统计
            StatsManager.getInstance().record(bean.getContentId(),
                    4, bean.getSubscribeid(),
                    3);
            break;

        case 5:
            sc = ShareDialog.ShareCallback.SUB_DETAIL_ARTICLE_IMG;
            // 分享内容统计
            StatsManager.getInstance().record(bean.getContentId(),
                    5, bean.getSubscribeid(),
                    3);
            break;

        case 6: // 音频
            sc = ShareDialog.ShareCallback.SUB_DETAIL_AUDIO;
            break;

        case 8:
        case 9:
        case 10:
            sc = ShareDialog.ShareCallback.SUB_DETAIL_BREAK;
            break;

        case 11: // 直播
            sc = ShareDialog.ShareCallback.SUB_DETAIL_LIVE;
            break;

        case 12: // 活动
            sc = ShareDialog.ShareCallback.SUB_DETAIL_ACTIVITY;
            break;

        default:
            Logger.debug(TAG, "unknown share location type");
        }
        return sc;
    }

    @Override
    public void onPreExecute(int requestCode) {

    }

    @Override
    public void networkCallBack(int requestCode, Bundle parameters,
            NetResponse result) {
        // Code 200 is success, -1 is treated as a network failure, and any other code is logged as
        // an error; for list and info requests the two failure branches act the same, and they
        // differ only in the toasts for favorite requests.
        if (result.code == 200) {
            switch (requestCode) {
            case CODE_FETCH_SUBSCRIBE_INFO: // 请求订阅信息
                HeaderBean headerBean = result.parse(HeaderBean.class);
                // The parsed header does not carry the id, so it is set here before the adapter,
                // the callback and the later subscribe window use it.
                headerBean.subscribeId = subscribeId;
                Logger.debug(TAG, "get header bean suc: " + result);
                if (adapter != null) {
                    adapter.setHeader(headerBean);
                }

                if (callback != null) {
                    callback.onLoadHeaderInfoFinished(headerBean);
                }

                // Resetting paging here makes the list reply that follows go down the first-load
                // path and request from an empty cursor.
                isFirstLoad = true;
                cursor = "";
                // 继续请求列表数据
                loadListData();
                break;

            case CODE_FETCH_SUBSCRIBE_LIST: // 获取列表信息成功
                Logger.debug(TAG, "GET SUBSCRIBE LIST SUC");
                List<SubscribeDetailBean> dataList = result
                        .parse(new TypeToken<List<SubscribeDetailBean>>() {
                        }.getType());
                Logger.debug(TAG, "SUBSCRIBE LIST DATA: " + result);

                // This is set only when the first page is empty, so that showNoMore is skipped
                // when the no-data hint is already on screen.
                boolean noMore = false;
                if (isFirstLoad) { // 首次加载数据
                    isFirstLoad = false;
                    Logger.debug(TAG, "first time to get subscribe list data");
                    if (dataList.isEmpty()) {
                        subscribeDetailView.showNoDataHint();
                        noMore = true;
                    } else {
                        adapter.addList(dataList);
                    }
                    subscribeDetailView.hideLoadingView();
                } else { // 刷新或加载更多
                    Logger.debug(TAG, "load more subscribe list data");
                    // Only later pages call notifyDataChanged, and an empty later page changes
                    // nothing apart from the cursor handling below.
                    if (!dataList.isEmpty()) {
                        adapter.addList(dataList);
                        adapter.notifyDataChanged();
                    }
                }

                // For example, if the first page returns 10 items and an empty cursor, the adapter
                // gets the items, showNoMore is called, and the callback receives true.
                cursor = result.getCursor();
                if (!noMore && TextUtils.isEmpty(cursor)) { // 没有数据，显示加载更多为空
                    adapter.showNoMore();
                }

                if (callback != null) {
                    callback.onLoadMoreFinished(TextUtils.isEmpty(cursor));
                }
                break;

            case REQUEST_CODE_ADD_STORE: // 添加收藏
                ToastUtils.show(R.string.add_store_single_success);
                // The server confirmed the add, so the bean, its row, the adapter entry at
                // storePos and the screen's like view are all set to liked; the UA request sent
                // next replies under REQUEST_CODE_UA_STORE and is ignored.
                storeBean.isStore = 1;
                if (itemView != null) {
                    itemView.setLiked(true);
                }
                adapter.updateItem(storeBean, storePos);
                if (subscribeDetailView != null) {
                    subscribeDetailView.updateLikeStoreView(!(storeBean.isStore == 0));
                }
                EventTracker.track(context, "cdp_favorite_click", null);

                // UA统计收藏
                sendStoreUa(storeBean.plid, storeBean.subscribeContentId);
                break;

            case REQUEST_CODE_CANCEL_STORE:// 取消收藏
                ToastUtils.show(R.string.cancel_store_single_success);
                // This mirrors the add case but sends no UA statistics.
                storeBean.isStore = 0;
                if (itemView != null) {
                    itemView.setLiked(false);
                }
                adapter.updateItem(storeBean, storePos);
                if (subscribeDetailView != null) {
                    subscribeDetailView.updateLikeStoreView(!(storeBean.isStore == 0));
                }
                EventTracker.track(context, "cdp_favoriteCancel_click", null);
                break;

            default:
                break;
            }
        } else if (result.code == -1) {
            switch (requestCode) {
            case CODE_FETCH_SUBSCRIBE_INFO:
                if (subscribeDetailView != null) {
                    subscribeDetailView.showLoadingErrorView();
                }
                break;

            case CODE_FETCH_SUBSCRIBE_LIST:
                // An empty cursor at failure time means the first page failed, so the full error
                // view replaces the screen; otherwise the failed page stops load-more by passing
                // true, shows a toast and puts the adapter's footer into its failed state.
                if (TextUtils.isEmpty(cursor)) {
                    if (subscribeDetailView != null) {
                        subscribeDetailView.showLoadingErrorView();
                    }
                } else {
                    if (callback != null) {
                        callback.onLoadMoreFinished(true);
                    }
                    ToastUtils.show(R.string.network_error);
                    adapter.showLoadFailed();
                }
                break;

            // On the logged-in path the bean was not toggled before the request, so a failure only
            // needs a toast and nothing has to be undone.
            case REQUEST_CODE_ADD_STORE:
            case REQUEST_CODE_CANCEL_STORE:
                ToastUtils.show(R.string.network_error);
                break;

            default:
                break;
            }
        } else {
            Logger.debug(TAG, "ERROR: " + result);
            switch (requestCode) {
            case CODE_FETCH_SUBSCRIBE_INFO:
                if (subscribeDetailView != null) {
                    subscribeDetailView.showLoadingErrorView();
                }
                break;

            case CODE_FETCH_SUBSCRIBE_LIST:
                if (TextUtils.isEmpty(cursor)) {
                    if (subscribeDetailView != null) {
                        subscribeDetailView.showLoadingErrorView();
                    }
                } else {
                    if (callback != null) {
                        callback.onLoadMoreFinished(true);
                    }
                    ToastUtils.show(R.string.network_error);
                    adapter.showLoadFailed();
                }
                break;
            case REQUEST_CODE_ADD_STORE:
                ToastUtils.show(R.string.add_store_single_fail);
                break;

            case REQUEST_CODE_CANCEL_STORE:
                ToastUtils.show(R.string.cancel_store_single_fail);
                break;

            default:
                break;
            }
        }
    }

    @Override
    public void onCancelled(int requestCode) {

    }

    public void onDestroy() {
        // This detaches the manager from NetworkManager so that replies for requests still in
        // flight are not delivered here.
        NetworkManager.getInstance().removeCallback(this);
    }

    public String getSubscribeId() {
        return subscribeId;
    }

    // 以下收藏相关代码

    /**
     * 收藏,取消收藏
     * @param bean 数据
     */
    final void store(SubscribeDetailBean bean) {
        // The content type is read from subscribeContentType, while getShareLocation switches on
        // getType.
        final int type = bean.subscribeContentType;
        if (!VopenApp.isLogin()) {
            // 点击收藏，立即修改ui
            bean.isStore = (bean.isStore == 1 ? 0 : 1);
            if (itemView != null) {
                itemView.setLiked(bean.isStore != 0);
            }
            if (type == 2) {
                // 未登陆处理收藏视频
                storeVideoNoLogin(bean);
                adapter.updateItem(bean, storePos);
                if (subscribeDetailView != null) {
                    subscribeDetailView.updateLikeStoreView(bean.isStore == 0 ? false : true);
                }
                return;
            }

        }
        // When logged in there is no toggle here; the request is chosen from the current isStore,
        // and the UI changes only when the reply arrives.
        if (type == 2) {
            // 登陆时收藏
            storeVideoLogin(bean);
        }
    }

    /**
     * 未登陆时收藏视频
     * @param bean 数据
     */
    private void storeVideoNoLogin(SubscribeDetailBean bean) {
        // isStore was already flipped by store(), so a non-zero value means the user has just
        // liked the item.
        if (bean.isStore != 0) {
            Logger.debug(TAG, "STORE");
            FavoriteDbHelper.insert(context, bean);
            ToastUtils.show(R.string.add_store_single_success);
            EventTracker.track(context, "cdp_favorite_click", null);

            // UA统计收藏
            sendStoreUa(bean.plid, bean.subscribeContentId);
        } else {
            Logger.debug(TAG, "CALCEL STORE");
            FavoriteDbHelper.delete(context, bean.subscribeContentId);
            ToastUtils.show(R.string.cancel_store_single_success);
            EventTracker.track(context, "cdp_favoriteCancel_click", null);
        }
    }

    /**
     * 登陆时收藏视频
     * @param bean 数据
     */
    private void storeVideoLogin(SubscribeDetailBean bean) {
        // An isStore of 0 means the item is not a favorite yet, so the add request is sent;
        // otherwise the cancel request posts the content id with the suffix "_1" and storeType 2.
        if (bean.isStore == 0) {
            NetworkManager.getInstance().request(this, REQUEST_CODE_ADD_STORE, null,
                    RequestUrlUtil.buildUrl(bean.subscribeContentId + "", 2));
        } else {
            Map<String, String> map = new HashMap<String, String>();
            // 型如:"40001_1"
            map.put("plids_types", bean.subscribeContentId + "_1");
            map.put("storeType", String.valueOf(2));
            NetworkManager.getInstance().request(this, REQUEST_CODE_CANCEL_STORE, null,
                    ApiUrls.CANCEL_STORE_URL, map, null);
        }
    }

    /**
     * The UA request reuses this manager as its callback under REQUEST_CODE_UA_STORE, whose reply
     * falls into the default branches; a statistics record with the same plid and content id is
     * also written.
     */
    private void sendStoreUa(String plid, String cid) {
        NetworkManager.getInstance().request(this, REQUEST_CODE_UA_STORE, null,
                ApiUrls.STORE_UA_URL, VopenApp.getUaHelper().getStoreParams(plid, cid), null);
        StatsManager.getInstance().record(plid, cid, 2, 0,
                4);
    }

    /**
     * 数据回调
     */
    public interface ICallback {

        /**
         * 订阅头部数据请求完成
         *
         * @param headerBean
         *            订阅头部数据
         */
        public void onLoadHeaderInfoFinished(HeaderBean headerBean);

        /**
         * 列表数据请求完成
         *
         * @param isNoData
         *            是否没有更多数据
         */
        public void onLoadMoreFinished(boolean isNoData);
    }
}
