/*
 * A detail page for one subscription account: a list header shows its background, logo, name,
 * counts, subscribe button and push switch, and a collapsing bar fades in over the list as it
 * scrolls. loadFirstPage reads the account id and requests the detail with code 1000. On success
 * the header, collapse bar and buttons are filled and loadData(true) is called, so the content
 * list is fetched with getUrl and getParams only after the detail has loaded. Subscribe and push
 * actions go through SubscribeHelper, but the page changes only when SubscribeEvent or
 * SubscribePushEvent arrives on EventBus, matched to this account's id. A login reloads the detail
 * without the loading spinner.
 */
package com.netease.vopen.frag;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.netease.vopen.R;
import com.netease.vopen.app.VopenApp;
import com.netease.vopen.beans.ShareBean;
import com.netease.vopen.beans.SubscribeDetailInfo;
import com.netease.vopen.config.ApiUrls;
import com.netease.vopen.event.SubscribeEvent;
import com.netease.vopen.event.SubscribePushEvent;
import com.netease.vopen.feature.login.manager.LoginListener;
import com.netease.vopen.feature.login.manager.LoginManager;
import com.netease.vopen.request2.StatsReporter.ResourceType;
import com.netease.vopen.net.NetResponse;
import com.netease.vopen.net.NetworkManager;
import com.netease.vopen.share.ShareHelper;
import com.netease.vopen.type.PageSource;
import com.netease.vopen.constants.ShareScene;
import com.netease.vopen.util.ToastUtil;
import com.netease.vopen.image.BitmapUtils;
import com.netease.vopen.util.image.ImageLoader;
import com.netease.vopen.util.blur.BlurPostprocessor;
import com.netease.vopen.crash.Logger;
import com.netease.vopen.util.text.StringUtils;
import com.netease.vopen.subscribe.SubscribeHelper;
import com.netease.vopen.util.screen.ScreenUtils;
import com.netease.vopen.util.stats.Analytics;
import com.netease.vopen.view.SlideSwitch;
import com.netease.vopen.view.pulltorefresh.PullToRefreshBase;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.Map;

/**
 * 号信息详情
 */

public class SubscribeDetailFragment extends BaseActionFragment implements View.OnClickListener, LoginListener {

    private ImageView backIcon;//返回按钮
    private ImageView shareBtn;// 分享按钮
    public SimpleDraweeView headerBg;// 头部背景
    public TextView headerTitle;// 头部标题
    public TextView headerDesc;// 头部描述
    public TextView subscribeCountView;
    public TextView contentCountView;
    public LinearLayout pushContainer = null;
    public SlideSwitch pushSwitch = null;

    public TextView subscribeBtn;// 订阅/取消订阅按钮

    public SimpleDraweeView logoView;// 头部logo
    /**
     * Side length in pixels of the square logo image, read in loadFirstPage before the detail
     * request starts.
     */
    private int logoWidth;

    private View collapseView;//折叠头部空view 用于处理渐变
    private SimpleDraweeView collapseBg;// 折叠头部背景
    private TextView collapseTitle;// 折叠头部标题
    private TextView collapseSubscribeBtn;// 折叠头部订阅按钮

    /**
     * Read from the arguments in loadFirstPage, then used in the detail URL, the list params and
     * the share stats.
     */
    private int subscribeId;// 号id
    /**
     * Null until request 1000 succeeds. applySubscribeChange and updatePushState use it directly,
     * so they must run only after it is loaded. The subscribe click does nothing until then.
     */
    private SubscribeDetailInfo detailInfo = null;//号详细信息

    /**
     * The key here must match the one read in loadFirstPage.
     */
    public static SubscribeDetailFragment newInstance(int subscribeId) {
        SubscribeDetailFragment fragment = new SubscribeDetailFragment();
        Bundle args = new Bundle();
        args.putInt("key_subscribe_id", subscribeId);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Registered here and unregistered in onDestroyView, so login callbacks and events reach only
     * a live view hierarchy.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        //登录事件注册
        LoginManager.getInstance().addListener(this);
        //事件订阅注册
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroyView() {
        //登录事件反注册
        LoginManager.getInstance().removeListener(this);
        //事件订阅反注册
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_subscribe_detail;
    }

    @Override
    protected String getUrl() {
        return ApiUrls.URL_SUBSCRIBE_CONTENT_LIST;
    }

    @Override
    protected Map<String, String> getParams() {
        Map<String, String> params = new HashMap<>();
        params.put("subscribeId", String.valueOf(subscribeId));
        // A fixed filter of resource types sent with the content list request.
        params.put("rtypes", "2,3,4,5,6,8,9,10,11,12");
        return params;
    }

    protected boolean hasHeaderView() {
        return true;
    }

    @Override
    protected boolean shouldShowRefreshToast() {
        return false;
    }

    @Override
    public PageSource getRequestHelper() {
        return PageSource.SUBSCRIBE_DETAIL;
    }

    /**
     * Only the collapse bar views are found here; the header views are created later in
     * addHeaderView.
     */
    @Override
    protected void bindViews(View root) {
        super.bindViews(root);
        backIcon = (ImageView) root.findViewById(R.id.iv_back);
        shareBtn = (ImageView) root.findViewById(R.id.share_btn);

        collapseView = root.findViewById(R.id.collapse_view);
        collapseBg = (SimpleDraweeView) root.findViewById(R.id.subscribe_collapse_bg);
        collapseTitle = (TextView) root.findViewById(R.id.tv_collapse_topic_title);
        collapseSubscribeBtn = (TextView) root.findViewById(R.id.tv_collapse_subscribe);
    }

    /**
     * 初始化相关view
     */
    @Override
    public void initViews() {
        // A transparent collapse bar matches the offset below 50 state of updateCollapseView
        // before any scroll.
        super.initViews();
        //设置默认效果
        collapseView.setAlpha(0);

        /**
         * 添加header
         */
        addHeaderView();

        //事件监听
        backIcon.setOnClickListener(this);
        shareBtn.setOnClickListener(this);
        collapseSubscribeBtn.setOnClickListener(this);

        //禁止下拉刷新
        pullRefreshView.setMode(PullToRefreshBase.Mode.DISABLED);
        //listView 滚动监听
        pullRefreshView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int i) {
            }

            @Override
            public void onScroll(AbsListView absListView, int i, int i1, int i2) {
                // 动态调整头部渐变
                updateCollapseView();
            }
        });

        //网络请求失败 重试
        loadingView.setRetryListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A retry starts again from the detail, and a successful detail then reloads the
                // list.
                loadDetail(true);
            }
        });

    }

    /**
     * 初始首页数据
     */
    @Override
    protected void loadFirstPage() {
        //获取号id(由上级页面传入)
        subscribeId = getArguments().getInt("key_subscribe_id");
        // Must be set before the detail reply arrives, because bindData builds the logo URL from
        // it.
        logoWidth = getResources().getDimensionPixelSize(R.dimen.subscribe_header_logo_width);
        //请求详细信息
        loadDetail(true);
    }

    /**
     * 动态调整头部渐变
     */
    public void updateCollapseView() {
        // Three bands: below 50 px the bar is transparent; up to the header picture height it
        // fades in linearly; beyond that it is opaque and shows the collapsed title and subscribe
        // button instead of share. With a 300 px picture, offset 175 gives (175-50)/(300-50) =
        // 0.5.
        int offset = getScrollOffset();
        if (offset < 50) {
            //刚刚滚动的时候 头部透明
            collapseView.setAlpha(0);
            collapseTitle.setVisibility(View.GONE);
            collapseSubscribeBtn.setVisibility(View.GONE);
            shareBtn.setVisibility(View.VISIBLE);
        } else if (offset < getResources().getDimensionPixelSize(R.dimen.subscribe_header_picture_height)) {
            //滑动过程中的透明度渐变
            collapseView.setAlpha((float) (offset - 50) / (float) (getResources().getDimensionPixelSize(R.dimen.subscribe_header_picture_height) - 50));
            collapseTitle.setVisibility(View.GONE);
            collapseSubscribeBtn.setVisibility(View.GONE);
            shareBtn.setVisibility(View.VISIBLE);
        } else {
            //显示订阅头部
            collapseView.setAlpha(1);
            collapseTitle.setVisibility(View.VISIBLE);
            collapseSubscribeBtn.setVisibility(View.VISIBLE);
            shareBtn.setVisibility(View.GONE);
        }
    }

    public int getScrollOffset() {
        // The offset is estimated as if every row had the first visible child's height, e.g.
        // position 2, height 100, top -30 gives 230. An empty list gives 0.
        int top = 0;
        View childAt = listView.getChildAt(0);
        if (childAt != null) {
            int firstVisiblePosition = listView.getFirstVisiblePosition();
            top = -childAt.getTop() + firstVisiblePosition * childAt.getHeight();
        }
        return top;
    }

    /**
     * 添加头部信息
     */
    private void addHeaderView() {
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.subscribej_detail_top_header_view, null);
        listView.addHeaderView(view);
        headerBg = (SimpleDraweeView) view.findViewById(R.id.subscribe_header_bg_picture);
        logoView = (SimpleDraweeView) view.findViewById(R.id.header_logo) ;
        headerTitle = (TextView) view.findViewById(R.id.tv_header_view_title);
        headerDesc = (TextView) view.findViewById(R.id.tv_header_topic_description);
        subscribeCountView = (TextView) view.findViewById(R.id.subscribe_count);
        contentCountView = (TextView) view.findViewById(R.id.subscribe_content_number);
        subscribeBtn = (TextView) view.findViewById(R.id.btn_subscribe);
        pushContainer = (LinearLayout) view.findViewById(R.id.push_content);
        pushSwitch = (SlideSwitch) view.findViewById(R.id.switch_open_push);

        // The header button and the collapse button share one click handler, so both trigger the
        // same subscribe action.
        subscribeBtn.setOnClickListener(this);
    }

    /**
     * 设置头部信息
     */
    private void bindData() {
        if (detailInfo != null) {
            if (!TextUtils.isEmpty(detailInfo.backgroundImgUrl)) {
                // The background is requested at screen width by 38% of it, e.g. 1080 by 410.
                int bgw = ScreenUtils.screenWidth;
                int bgh = (int) (bgw * 0.38);
                String url = BitmapUtils.buildImageUrl(detailInfo.backgroundImgUrl, bgw, bgh);
                ImageLoader.loadImage(headerBg, url);
            }

            if (!TextUtils.isEmpty(detailInfo.subscribeLogo)) {
                String url = BitmapUtils.buildImageUrl(detailInfo.subscribeLogo, logoWidth, logoWidth);
                ImageLoader.loadImage(logoView, url);
            }
            headerTitle.setText(detailInfo.subscribeName);
            headerDesc.setText(detailInfo.description);
            subscribeCountView.setText(getActivity().getString(R.string.count_subscribe, StringUtils.formatCount(detailInfo.subscribeCount)));
            contentCountView.setText(getActivity().getString(R.string.count_content, detailInfo.subscribeArticleCount));

            // The switch sends 104 and logs close-push when getStatus returns true on release, and
            // sends 103 and logs open-push when it returns false. The switch is set again only
            // when SubscribePushEvent arrives.
            pushSwitch.setOnUpAction(new SlideSwitch.OnUpListener() {
                @Override
                public void onUp(View v) {
                    boolean status = ((SlideSwitch)v).getStatus();
                    int action = (status ? 0 : 1);
                    SubscribeHelper.subscribe(getActivity(), action != 0 ? 103 : 104,
                            detailInfo, false);

                    Analytics.onEvent(getActivity(), action != 0 ? "sdp_openPush" : "sdp_closePush", null);
                }
            });
            // Sets the switch from the loaded data without contacting the server.
            updatePushState(false);
        }
    }

    /**
     * 改变订阅数量、状态和推送状态
     *
     * @param add true:加一，false:减一
     */
    public void applySubscribeChange(boolean add) {
        // Only the SubscribeEvent handler calls this, after it has checked that detailInfo is
        // loaded. E.g. a count of 99 becomes 100 with status 1, or 98 with status 0.
        if (add) {
            detailInfo.subscribeCount++;
            detailInfo.subscribeStatus = 1;
        } else {
            detailInfo.subscribeCount--;
            detailInfo.subscribeStatus = 0;
        }

        updateSubscribeButtons(add);
        // Passing true lets a new subscription with isPush 1 also enable push on the server.
        updatePushState(true);
        subscribeCountView.setText(getActivity().getString(
                R.string.count_subscribe, StringUtils.formatCount(detailInfo.subscribeCount)));
    }

    /**
     * 更新订阅状态
     */
    private void updateSubscribeButtons(boolean isSubscribed) {
        // Keeps the header button and the collapsed button in the same state. The push row is
        // toggled here and again by updatePushState from the stored status.
        if (isSubscribed) {
            subscribeBtn.setText(R.string.already_subscribe);
            subscribeBtn.setBackgroundResource(R.drawable.bg_subscribe_already_detail);
            collapseSubscribeBtn.setText(R.string.already_subscribe);
            collapseSubscribeBtn.setBackgroundResource(R.drawable.bg_subscribe_already_detail);
            pushContainer.setVisibility(View.VISIBLE);
        } else {
            subscribeBtn.setText(R.string.subscribe);
            subscribeBtn.setBackgroundResource(R.drawable.bg_subscribe_big);
            collapseSubscribeBtn.setText(R.string.subscribe);
            collapseSubscribeBtn.setBackgroundResource(R.drawable.bg_subscribe_big);
            pushContainer.setVisibility(View.GONE);
        }
    }

    /**
     * 更新推送信息
     */
    public void updatePushState(boolean updateServer) {
        // The server is called only to enable push: when subscribed with isPush 1 and updateServer
        // true. Turning push off never calls the server here.
        if (detailInfo.subscribeStatus == 1) {
            pushContainer.setVisibility(View.VISIBLE);
            if (detailInfo.isPush == 1) {
                pushSwitch.setState(true);
                if (updateServer) {
                    SubscribeHelper.enablePush();
                }
            } else {
                pushSwitch.setState(false);
            }
        } else {
            pushContainer.setVisibility(View.GONE);
        }
    }

    /**
     * 初始化toolbar
     */
    private void bindCollapseInfo() {
        if (detailInfo != null) {
            if (!TextUtils.isEmpty(detailInfo.backgroundImgUrl)) {
                // The blurred background is requested at a quarter of the bar size, e.g. 270 px
                // wide on a 1080 px screen, and decoded at that size by ResizeOptions.
                int bgw = ScreenUtils.screenWidth / 4;
                int bgh = getResources().getDimensionPixelSize(R.dimen.subscribe_collapse_bg_h) / 4;
                String url = BitmapUtils.buildImageUrl(detailInfo.backgroundImgUrl, bgw, bgh, 50);
                loadCollapseBg(url, bgw, bgh);
            }
            collapseTitle.setText(detailInfo.subscribeName);
        }
    }

    /**
     * 初始化背景图
     */
    private void loadCollapseBg(String url, int width, int height) {
        ImageLoader.loadImageWithProcessor(url, collapseBg, new ResizeOptions(width, height), new BlurPostprocessor(getActivity(), 8));
    }

    /**
     * 点击 事件处理
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_subscribe:
            case R.id.tv_collapse_subscribe:
                //订阅或取消
                if (detailInfo == null) {
                    break;
                }
                // A status of 0 sends 101 and any other status sends 102. The buttons change only
                // when the resulting SubscribeEvent arrives.
                int action = (detailInfo.subscribeStatus == 0 ? 101 : 102);
                SubscribeHelper.subscribe(getActivity(), action, detailInfo, false);
                Map<String ,String> params = new HashMap<>();
                params.put("subID", detailInfo.getSubscribeId());
                Analytics.onEvent(getActivity(), "sdp_followSubID_click", params);

                break;
            case R.id.iv_back:
                //返回
                getActivity().onBackPressed();
                break;
            case R.id.share_btn:
                //分享
                if (detailInfo == null) {
                    // Sharing needs the loaded detail; before it loads, only a toast is shown.
                    ToastUtil.showText("分享信息出现错误");
                    return;
                }

                ShareBean shareBean = detailInfo.getShareBean();
                ShareHelper shareMenu = new ShareHelper(getActivity(), getChildFragmentManager(), ShareScene.SUBSCRIBE);
                shareMenu.setStats(ResourceType.SUBSCRIBE.getValue(), String.valueOf(subscribeId), shareBean.link, subscribeId);
                shareMenu.share(shareBean);

                Map<String, String> map = new HashMap<String, String>();
                map.put("subID", String.valueOf(subscribeId));
                Analytics.onEvent(VopenApp.appContext, "sdp_subIDFavorite_click", map);
                break;
        }
    }

    /**
     * 加载数据
     */
    public void loadDetail(boolean loading) {
        // Passing false skips the spinner, as the login refresh does.
        if (loading) {
            loadingView.showLoading();
        }
        String url = String.format(ApiUrls.URL_SUBSCRIBE_DETAIL, subscribeId);
        NetworkManager.getInstance().startRequest(this, 1000, null, url);
    }

    /**
     * 网络请求回调
     */
    @Override
    public void networkCallBack(int requestCode, Bundle data, NetResponse response) {
        // The base class handles the reply first; this method adds handling for codes 257 and
        // 1000.
        super.networkCallBack(requestCode, data, response);
        switch (requestCode) {
            case 257:
                if (response.status == 200) {
                    // The spinner started by loadDetail stays until request 257 succeeds.
                    loadingView.hideLoading();
                }
                break;
            case 1000:
                //加载详情
                if (response.status == 200) {
                    detailInfo = response.parseData(SubscribeDetailInfo.class);
                    // The reply may arrive after the fragment is detached. The detail is stored
                    // anyway, but views are bound only while it is added.
                    if (isAdded()) {
                        bindData();
                        bindCollapseInfo();
                        updateSubscribeButtons(detailInfo.subscribeStatus == 1);
                        // The list load starts only after the detail has bound the header.
                        loadData(true);
                    }
                } else {
                    loadingView.showRetry();
                }
                break;
        }
    }

    /**
     * 订阅状态改变 刷新页面
     */
    public void onEventMainThread(SubscribeEvent event) {
        Logger.debug("SubscribeDetailFragment", "eventBus SubscribeEvent received");
        // Events that arrive before the detail loads, or that are for another account, are
        // ignored.
        if (event == null || event.subscribe == null || detailInfo == null) {
            return;
        }
        if (!detailInfo.getSubscribeId().equals(event.subscribe.getSubscribeId())) {
            return;
        }

        // event.position carries the new status; repeated events with an unchanged status do not
        // change the count again.
        if (detailInfo.subscribeStatus != event.position) {
            if (event.position == 1) {
                // A new subscription is treated as push-on, so the switch shows on and
                // applySubscribeChange enables push on the server.
                detailInfo.isPush = 1;
                applySubscribeChange(true);

                ToastUtil.showToast(R.string.subscribe_su);
            } else {
                applySubscribeChange(false);

                ToastUtil.showToast(R.string.unsubscribe_su);
            }
        }
    }

    /**
     * 订阅推送状态改变 刷新页面
     */
    public void onEventMainThread(SubscribePushEvent event) {
        Logger.debug("SubscribeDetailFragment", "eventBus SubscribePushEvent received");
        if (event == null || event.subscribeId == null || detailInfo == null) {
            return;
        }
        if (!detailInfo.getSubscribeId().equals(event.subscribeId)) {
            return;
        }

        // The server is told only when the new state is 1 and the account is subscribed.
        detailInfo.isPush = event.pushState;
        updatePushState(true);

        if (event.pushState == 1) {
            ToastUtil.showToast(R.string.subscribe_push_open);
        } else {
            ToastUtil.showToast(R.string.subscribe_push_close);
        }
    }

    /*---------------------------- 登录回调 start ----------------------------*/
    @Override
    public void login(String uid, String userToken, int loginFrom, Bundle bundle) {
        //登录成功 刷新页面
        loadDetail(false);
    }

    /**
     * Only login reloads the page; logout leaves the shown state as it is.
     */
    @Override
    public void logout() {

    }
    /*---------------------------- 登录回调 end ----------------------------*/
}
