/*
 * Displays one subscription's detail page by requesting the detail for the subscribeId in the
 * arguments. Depending on the returned majiaType, it then hosts either a short-video list or a
 * SubscribeDetailListFragment as a child, giving it a freshly inflated header with background,
 * logo, counts, subscribe button and push switch. The child list's scroll offset comes back
 * through onScrollChanged to fade in a collapsed title bar with its own subscribe button.
 * Subscribe and push actions go to SubscribeHelper, and SubscribeEvent and SubscribePushEvent on
 * EventBus update the shared detailInfo and both buttons. A login reloads the detail without the
 * spinner.
 */
package com.netease.vopen.frag;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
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
import com.netease.vopen.constant.ShareSource;
import com.netease.vopen.event.SubscribeEvent;
import com.netease.vopen.event.SubscribePushEvent;
import com.netease.vopen.feature.login.manager.LoginListener;
import com.netease.vopen.feature.login.manager.LoginManager;
import com.netease.vopen.net.NetResponse;
import com.netease.vopen.net.NetworkManager;
import com.netease.vopen.net.callback.NetworkCallback;
import com.netease.vopen.statistics.model.PlayStatistics;
import com.netease.vopen.shortvideo.ui.ShortVideoListFragment;
import com.netease.vopen.share.ShareHelper;
import com.netease.vopen.util.display.DensityUtil;
import com.netease.vopen.util.ToastUtil;
import com.netease.vopen.util.text.StringUtils;
import com.netease.vopen.util.analytics.StatisticsUtil;
import com.netease.vopen.util.image.ImageFileUtil;
import com.netease.vopen.util.image.ImageLoader;
import com.netease.vopen.util.image.processor.RoundedCornersPostprocessor;
import com.netease.vopen.crash.Logger;
import com.netease.vopen.subscribe.SubscribeHelper;
import com.netease.vopen.view.LoadingView;
import com.netease.vopen.view.SlideSwitch;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 新的订阅详情页
 */
public class SubscribeNewDetailFragment extends BaseFragment implements
        android.view.View.OnClickListener, LoginListener, NetworkCallback {
    /**
     * Inflated once and reused across view recreations; onCreateView detaches it from any previous
     * parent before returning it.
     */
    protected View rootView;
    private int subscribeId;

    /**
     * Pixel side of the square logo request, read from resources in initData.
     */
    private int logoWidth;

    private FrameLayout listContent;

    protected LoadingView loadingView;


    private ImageView backButton;

    private ImageView shareButton;

    private View collapseView;

    private SimpleDraweeView collapseBg;

    private TextView collapseTitle;

    private TextView collapseSubscribeButton;

    /**
     * The header fields from here on are assigned by createHeaderView and stay null until the
     * first successful detail response; every method that styles them must run after that.
     */
    public SimpleDraweeView headerBgPicture;

    public SimpleDraweeView headerLogo;

    public TextView headerTitle;

    public TextView headerDescription;

    public TextView subscribeCountText;

    public TextView contentNumberText;

    public TextView subscribeButton;

    public LinearLayout pushContent = null;

    public View divider = null;

    public SlideSwitch pushSwitch = null;

    /**
     * Parsed result of request 1000, null until it succeeds; the binding methods and event
     * handlers check it for null, and the event handlers change its subscribe and push fields in
     * place.
     */
    private SubscribeDetailInfo detailInfo = null;

    public static SubscribeNewDetailFragment newInstance(int subscribeId) {
        SubscribeNewDetailFragment f = new SubscribeNewDetailFragment();
        Bundle args = new Bundle();
        args.putInt("key_subscribe_id", subscribeId);
        f.setArguments(args);
        return f;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Registered here and unregistered in onDestroyView, so login and EventBus callbacks
        // follow the view's lifetime.
        LoginManager.getInstance().addLoginListener(this);
        EventBus.getDefault().register(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Only the first call inflates, binds and starts loading; later calls return the cached
        // view, so initData and the first request run once per fragment instance.
        if (this.rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_subscribe_new_detail, container, false);
            bindViews(rootView);
            initClickListeners();
            initData();
        }
        ViewGroup parent = (ViewGroup) rootView.getParent();
        // A view can have only one parent, so the cached view is removed from its previous
        // container before being returned.
        if (parent != null) {
            parent.removeView(rootView);
        }
        return rootView;
    }

    public void bindViews(View parentView) {
        backButton = (ImageView) parentView.findViewById(R.id.iv_back);
        shareButton = (ImageView) parentView.findViewById(R.id.share_btn);
        collapseView = parentView.findViewById(R.id.collapse_view);
        collapseBg = (SimpleDraweeView) parentView.findViewById(R.id.subscribe_collapse_bg);
        collapseTitle = (TextView) parentView.findViewById(R.id.tv_collapse_topic_title);
        collapseSubscribeButton = (TextView) parentView.findViewById(R.id.tv_collapse_subscribe);
        loadingView = (LoadingView) parentView.findViewById(R.id.loading_view);
        listContent = (FrameLayout) parentView.findViewById(R.id.subscribe_detail_list_content);
    }

    private void initClickListeners() {
        // The collapsed bar starts fully transparent; onScrollChanged fades it in.
        collapseView.setAlpha(0f);
        backButton.setOnClickListener(this);
        shareButton.setOnClickListener(this);
        collapseSubscribeButton.setOnClickListener(this);
        loadingView.setRetryListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retry shows the spinner again and repeats the same request.
                loadDetail(true);
            }
        });
    }

    protected void initData() {
        subscribeId = getArguments().getInt("key_subscribe_id");
        logoWidth = getResources().getDimensionPixelSize(R.dimen.subscribe_header_logo_width);
        loadDetail(true);
    }


    /**
     * 加载订阅详情
     */
    public void loadDetail(boolean showLoading) {
        if (showLoading)
            loadingView.showLoading();
        // The subscribeId is formatted into the URL template; 1000 is the request code that
        // networkCallBack matches.
        final String url = String.format(ApiUrls.SUBSCRIBE_DETAIL_URL, subscribeId);
        NetworkManager.getInstance().request(this, 1000, null, url);
    }

    @Override
    public void onPreExecute(int what) {

    }

    @Override
    public void networkCallBack(int what, Bundle params, NetResponse response) {
        switch (what) {
            case 1000:
                // Any status other than 200 shows the error state with its retry action; a 200
                // whose body parses to null only hides the spinner and leaves the page empty.
                if (response.statusCode == 200) {
                    loadingView.hideLoading();
                    detailInfo = response.parseData(SubscribeDetailInfo.class);
                    // isAdded guards getChildFragmentManager and getResources, which need the
                    // fragment to be attached when the response arrives.
                    if (null != detailInfo && isAdded()) {
                        // majiaType 1 hosts the short-video list and any other value hosts
                        // SubscribeDetailListFragment; both get their header list before being
                        // handed over, so it is there when the child sets up its list.
                        if (detailInfo.majiaType == 1) {
                            ShortVideoListFragment fragment = ShortVideoListFragment.createSubscribeFragment(subscribeId);
                            List<View> headers = new ArrayList<>();
                            headers.add(createHeaderView());
                            fragment.setHeaderViews(headers);
                            getChildFragmentManager().a()
                                    .b(R.id.subscribe_detail_list_content, fragment)
                                    .d();
                        } else {
                            SubscribeDetailListFragment fragment = SubscribeDetailListFragment.newInstance(subscribeId);
                            List<View> headers = new ArrayList<>();
                            headers.add(createHeaderView());
                            fragment.setHeaderViews(headers);
                            // When the list turns out empty, the page background is switched to
                            // white.
                            fragment.setEmptyListener(new SubscribeDetailListFragment.OnEmptyListener() {
                                @Override
                                public void onEmpty() {
                                    rootView.setBackgroundColor(Color.WHITE);
                                }
                            });
                            getChildFragmentManager().a()
                                    .b(R.id.subscribe_detail_list_content, fragment)
                                    .d();
                        }
                        if (isAdded()) {
                            // Must follow createHeaderView above, which assigns the header fields
                            // these calls write to; applyButtonStyle also sets the push row
                            // visibility from the subscribe status.
                            bindDetailViews();
                            bindHeader();
                            applyButtonStyle(detailInfo.subscribeStatus == 1);
                        }
                    }
                } else {
                    loadingView.showError();
                }
                break;

            default:
                break;
        }
    }

    @Override
    public void onCancelled(int what) {

    }

    /**
     * 绑定折叠标题栏显示数据
     */
    private void bindHeader() {
        if (null != detailInfo) {
            // The collapsed bar background is requested at a quarter of the screen width and a
            // quarter of the bar height, e.g. a 1080px screen gives a 270px-wide image, and it is
            // drawn with rounded corners.
            if (!TextUtils.isEmpty(detailInfo.backgroundImgUrl)) {
                int width = DensityUtil.screenWidth / 4;
                int height = getResources().getDimensionPixelSize(R.dimen.subscribe_collapse_bg_h) / 4;
                String url = ImageFileUtil.getResizeUrl(detailInfo.backgroundImgUrl, width, height, 50);
                loadCollapseBg(url, width, height);
            }
            collapseTitle.setText(detailInfo.subscribeName);
        }
    }

    private void loadCollapseBg(String url, int resizeW, int resizeH) {
        ImageLoader.load(url, collapseBg, new ResizeOptions(resizeW, resizeH),
                new RoundedCornersPostprocessor(getActivity(), 8));
    }


    /**
     * 列表滚动处理
     *
     * @param currentY 当前yScroll
     */
    public void onScrollChanged(int currentY) {
        // currentY is in pixels, as computed by SubscribeDetailListFragment.getScrollOffset; below
        // 50 the collapsed bar is invisible and the share button shows.
        if (currentY < 50) {
            collapseView.setAlpha(0f);
            collapseTitle.setVisibility(View.GONE);
            collapseSubscribeButton.setVisibility(View.GONE);
            shareButton.setVisibility(View.VISIBLE);
        } else if (currentY < getResources().getDimensionPixelSize(R.dimen.subscribe_header_picture_height)) {
            // Between 50 and the header picture height the alpha rises linearly: with a height of
            // 300, currentY 175 gives (175-50)/(300-50) = 0.5, while the title and collapsed
            // subscribe button stay hidden.
            float dy = currentY - 50;
            float maxY = getResources().getDimensionPixelSize(R.dimen.subscribe_header_picture_height) - 50;
            collapseView.setAlpha(dy / maxY);
            collapseTitle.setVisibility(View.GONE);
            collapseSubscribeButton.setVisibility(View.GONE);
            shareButton.setVisibility(View.VISIBLE);
        } else {
            // Past the header picture the bar is opaque and shows the title and its subscribe
            // button, and the share button is hidden.
            collapseView.setAlpha(1f);
            collapseTitle.setVisibility(View.VISIBLE);
            collapseSubscribeButton.setVisibility(View.VISIBLE);
            shareButton.setVisibility(View.GONE);
        }
    }

    private View createHeaderView() {
        // Inflated without a parent because the child list adds it as a header; each call
        // overwrites the public header fields, so they refer to the most recently created header.
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.subscribej_detail_top_header_view, null);
        headerBgPicture = (SimpleDraweeView) view.findViewById(R.id.subscribe_header_bg_picture);
        headerLogo = (SimpleDraweeView) view.findViewById(R.id.header_logo);
        headerTitle = (TextView) view.findViewById(R.id.tv_header_view_title);
        headerDescription = (TextView) view.findViewById(R.id.tv_header_topic_description);
        subscribeCountText = (TextView) view.findViewById(R.id.subscribe_count);
        contentNumberText = (TextView) view.findViewById(R.id.subscribe_content_number);
        subscribeButton = (TextView) view.findViewById(R.id.btn_subscribe);
        pushContent = (LinearLayout) view.findViewById(R.id.push_content);
        divider = view.findViewById(R.id.line4);
        pushSwitch = (SlideSwitch) view.findViewById(R.id.switch_open_push);
        // The header button and the collapsed button share the subscribe case in onClick.
        subscribeButton.setOnClickListener(this);
        return view;
    }

    private void bindDetailViews() {
        if (null != detailInfo) {
            if (!TextUtils.isEmpty(detailInfo.backgroundImgUrl)) {
                // The background is requested at full screen width with a height of 0.38 of it,
                // e.g. 1080 x 410 px.
                String backUrl = ImageFileUtil.getResizeUrl(detailInfo.backgroundImgUrl,
                        DensityUtil.screenWidth, (int) (DensityUtil.screenWidth * 0.38));
                ImageLoader.load(headerBgPicture, backUrl);
            }
            if (!TextUtils.isEmpty(detailInfo.subscribeLogo)) {
                // The logo is requested as a logoWidth square.
                ImageLoader.load(headerLogo, ImageFileUtil.getResizeUrl(detailInfo.subscribeLogo, logoWidth, logoWidth));
            }
            headerTitle.setText(detailInfo.subscribeName);
            headerDescription.setText(detailInfo.description);
            subscribeCountText.setText(getActivity().getString(R.string.count_subscribe, StringUtils.format(detailInfo.subscribeCount)));
            contentNumberText.setText(StringUtils.format(detailInfo.subscribeArticleCount) + "条内容");
            // Inverts the switch's current status to get the requested state: a switch that reads
            // off asks to open push, one that reads on asks to disable it; detailInfo.isPush is
            // not changed here but in the SubscribePushEvent handler.
            pushSwitch.setOnUpAction(new SlideSwitch.OnUpActionListener() {
                @Override
                public void onUpAction(View view) {
                    boolean isChecked = false;
                    if (!((SlideSwitch) view).getStatus()) {
                        isChecked = true;
                    }
                    if (isChecked) {
                        SubscribeHelper.openPush(detailInfo.getSubscribeId(), detailInfo
                                .getSubscribeName());
                    } else {
                        SubscribeHelper.setPushEnabled(detailInfo.getSubscribeId(),
                                detailInfo.getSubscribeName(), false);
                    }
                    StatisticsUtil.onEvent(getActivity(), isChecked ? "sdp_openPush" : "sdp_closePush", null);
                }
            });
            // Syncs push row visibility and the switch with the freshly loaded subscribe and push
            // status.
            updatePushState(false);
        }
    }

    @Override
    public void onDestroyView() {
        // Pairs with the registrations made in onViewCreated.
        LoginManager.getInstance().removeLoginListener(this);
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.share_btn:
                // Sharing needs the loaded detail for its share bean, so before the response
                // arrives only a toast is shown.
                if (detailInfo == null) {
                    ToastUtil.show("分享信息出现错误");
                    return;
                }
                ShareBean shareBean = detailInfo.getShareBean();
                ShareHelper shareHelper = new ShareHelper(getActivity(),
                        getChildFragmentManager(), ShareSource.SUBSCRIBE);
                shareHelper.setParams(PlayStatistics.MediaType.SUBSCRIBE.getValue(),
                        String.valueOf(subscribeId), shareBean.link, subscribeId);
                shareHelper.setShareBean(shareBean);
                Map<String, String> map = new HashMap<>();
                map.put("subID", String.valueOf(subscribeId));
                StatisticsUtil.onEvent(VopenApp.appContext, "sdp_subIDFavorite_click", map);
                break;
            case R.id.iv_back:
                getActivity().onBackPressed();
                break;
            case R.id.btn_subscribe:
            case R.id.tv_collapse_subscribe:
                // Status 0 subscribes and any other value unsubscribes; the buttons and count do
                // not change here but when the matching SubscribeEvent arrives.
                if (detailInfo.subscribeStatus == 0) {
                    SubscribeHelper.subscribe(detailInfo.getSubscribeId(),
                            detailInfo.getSubscribeName(), getActivity(), true);
                } else {
                    SubscribeHelper.unsubscribe(detailInfo.getSubscribeId(),
                            detailInfo.getSubscribeName());
                }
                Map<String, String> hashMap = new HashMap();
                hashMap.put("subID", detailInfo.getSubscribeId());
                StatisticsUtil.onEvent(getActivity(), "sdp_followSubID_click", hashMap);
                break;
        }
    }

    public void onEventMainThread(SubscribeEvent event) {
        Logger.debug("SubscribeNewDetailFragment", "eventBus SubscribeEvent received");
        // Events for other subscriptions, or that arrive before the detail has loaded, are
        // ignored.
        if (event == null || TextUtils.isEmpty(event.subscribeId) || detailInfo == null) {
            return;
        }
        // Skipping events whose status already matches keeps a repeated event from counting the
        // subscription twice.
        if (detailInfo.getSubscribeId().equals(event.subscribeId) && detailInfo.subscribeStatus != event.status) {
            if (event.status == 1) {
                // A new subscription is shown with push on, so the following updatePushState sets
                // the switch to on.
                detailInfo.isPush = 1;
                updateSubscribeState(true);
                ToastUtil.show(R.string.subscribe_su);
            } else {
                updateSubscribeState(false);
                ToastUtil.show(R.string.unsubscribe_su);
            }
        }
    }

    public void onEventMainThread(SubscribePushEvent event) {
        Logger.debug("SubscribeNewDetailFragment", "eventBus SubscribePushEvent received");
        if (event == null || TextUtils.isEmpty(event.subscribeId) || detailInfo == null) {
            return;
        }
        if (detailInfo.getSubscribeId().equals(event.subscribeId)) {
            // Storing pushStatus in detailInfo makes a later updatePushState, such as after a
            // subscribe change, show the same switch state.
            detailInfo.isPush = event.pushStatus;
            updatePushState(true);
            if (event.pushStatus == 1) {
                ToastUtil.show(R.string.subscribe_push_open);
            } else {
                ToastUtil.show(R.string.subscribe_push_close);
            }
        }
    }


    /**
     * Adjusts the locally held count by one instead of reloading, e.g. 99 becomes 100 on
     * subscribe, then restyles both buttons and the push row; requires detailInfo and the header
     * views to exist.
     */
    public void updateSubscribeState(boolean isSubscribed) {
        if (isSubscribed) {
            detailInfo.subscribeCount++;
            detailInfo.subscribeStatus = 1;
        } else {
            detailInfo.subscribeCount--;
            detailInfo.subscribeStatus = 0;
        }
        applyButtonStyle(isSubscribed);
        updatePushState(true);
        subscribeCountText.setText(getActivity().getString(R.string.count_subscribe, StringUtils.format(detailInfo.subscribeCount)));
    }

    private void applyButtonStyle(boolean subscribed) {
        if (subscribed) {
            // Subscribed state: the header and collapsed buttons both get the followed text at
            // 11sp with the followed icon and background, and the push row is shown.
            subscribeButton.setTextColor(getResources().getColor(R.color.pc_sub_color));
            subscribeButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
            subscribeButton.setText(R.string.friends_follow_already);
            subscribeButton.setCompoundDrawablesWithIntrinsicBounds(
                    getResources().getDrawable(R.drawable.login_bind_phone_icon),
                    null, null, null);
            subscribeButton.setBackgroundResource(R.drawable.bg_subscribe_already_detail);

            collapseSubscribeButton.setTextColor(getResources().getColor(R.color.pc_sub_color));
            collapseSubscribeButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
            collapseSubscribeButton.setText(R.string.friends_follow_already);
            collapseSubscribeButton.setCompoundDrawablesWithIntrinsicBounds(
                    getResources().getDrawable(R.drawable.login_bind_phone_icon),
                    null, null, null);
            collapseSubscribeButton.setBackgroundResource(R.drawable.bg_subscribe_already_detail);
            divider.setVisibility(View.VISIBLE);
            pushContent.setVisibility(View.VISIBLE);
        } else {
            // Unsubscribed state: both buttons get the follow text at 13sp with the add icon, and
            // the push row is hidden.
            subscribeButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
            subscribeButton.setTextColor(getResources().getColor(R.color.login_green));
            subscribeButton.setText(R.string.friends_follow);
            subscribeButton.setCompoundDrawablesWithIntrinsicBounds(
                    getResources().getDrawable(R.drawable.timeline_icon_add),
                    null, null, null);
            subscribeButton.setBackgroundResource(R.drawable.timeline_43b478_shape);

            collapseSubscribeButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
            collapseSubscribeButton.setTextColor(getResources().getColor(R.color.login_green));
            collapseSubscribeButton.setText(R.string.friends_follow);
            collapseSubscribeButton.setCompoundDrawablesWithIntrinsicBounds(
                    getResources().getDrawable(R.drawable.timeline_icon_add),
                    null, null, null);
            collapseSubscribeButton.setBackgroundResource(R.drawable.timeline_43b478_shape);
            divider.setVisibility(View.GONE);
            pushContent.setVisibility(View.GONE);
        }
    }

    public void updatePushState(boolean switchClick) {
        // The push row shows only while subscribed; the switch then mirrors isPush, where 1 means
        // on.
        if (detailInfo.subscribeStatus == 1) {
            divider.setVisibility(View.VISIBLE);
            pushContent.setVisibility(View.VISIBLE);
            if (detailInfo.isPush == 1) {
                pushSwitch.setState(true);
            } else {
                pushSwitch.setState(false);
            }
        } else {
            divider.setVisibility(View.GONE);
            pushContent.setVisibility(View.GONE);
        }
    }

    @Override
    public void login(String loginStatus, String token, int bind, Bundle param) {
        // Reloads without the spinner so the subscribe and push state are fetched again for the
        // logged-in user.
        loadDetail(false);
    }

    @Override
    public void logout() {
    }
}
