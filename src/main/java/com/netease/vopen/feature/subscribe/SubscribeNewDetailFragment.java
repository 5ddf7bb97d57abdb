/*
 * Shows the detail page for one subscription account, identified by the id passed through
 * newInstance. The view is inflated once and reused, and initData sends a detail request with code
 * 1000. networkCallBack then stores the parsed SubscribeDetailInfo in detailInfo and builds a
 * header view. It places either a short-video list or a subscription content list as a child
 * fragment carrying that header, and binds the header, the collapsed bar and the follow button.
 * detailInfo is the shared state that every later step reads and changes: clicks call
 * SubscribeManager2, and EventBus status and push events update its counts and flags, then restyle
 * the follow buttons and the push switch. updateHeaderForOffset fades the collapsed bar in from a
 * scroll offset supplied by its caller.
 */
package com.netease.vopen.feature.subscribe;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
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
import com.netease.vopen.api.stats.StatisticsApi;
import com.netease.vopen.beans.ShareBean;
import com.netease.vopen.beans.SubscribeDetailInfo;
import com.netease.vopen.common.fragment.BaseFragment;
import com.netease.vopen.config.ApiEndpoints;
import com.netease.vopen.constant.ShareType;
import com.netease.vopen.core.log.UiLog;
import com.netease.vopen.event.SubscribePushEvent;
import com.netease.vopen.event.SubscribeStatusEvent;
import com.netease.vopen.feature.login.manager.LoginListener;
import com.netease.vopen.feature.login.manager.LoginManager;
import com.netease.vopen.feature.shortvideo.ui.ShortVideoListFragment;
import com.netease.vopen.net.NetResponse;
import com.netease.vopen.net.NetworkManager;
import com.netease.vopen.net.callback.NetworkCallback;
import com.netease.vopen.share.ShareHelper;
import com.netease.vopen.share.channel.ShareChannelRegistry;
import com.netease.vopen.util.ToastUtil;
import com.netease.vopen.util.device.DeviceUtil;
import com.netease.vopen.util.galaxy.GalaxyReporter;
import com.netease.vopen.util.galaxy.bean.FOLLOWXBean;
import com.netease.vopen.util.image.ImageLoader;
import com.netease.vopen.util.image.ImageUtils;
import com.netease.vopen.util.blur.BlurPostprocessor;
import com.netease.vopen.util.stat.OpenEventRecorder;
import com.netease.vopen.util.subscribe.SubscribeManager2;
import com.netease.vopen.util.text.TextUtil;
import com.netease.vopen.view.LoadingView;
import com.netease.vopen.view.SlideSwitch;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SubscribeNewDetailFragment extends BaseFragment
        implements View.OnClickListener, LoginListener, NetworkCallback {
    private View collapseView;
    protected View rootView;
    private SimpleDraweeView collapseBg;
    private TextView collapseTitle;
    private TextView collapseSubscribe;
    /**
     * These header fields are filled by createHeaderView on each successful load and stay null
     * until the first one; the header itself is handed to the child list fragment, not added to
     * rootView.
     */
    public SimpleDraweeView headerBgPicture;
    public TextView headerTitle;
    public TextView headerDescription;
    public TextView subscribeCount;
    public TextView articleCountView;
    public TextView followButton;
    public LinearLayout pushContent = null;
    public View divider = null;
    public SlideSwitch pushSwitch = null;
    public SimpleDraweeView headerLogo;
    public FrameLayout collapseToolbar;
    protected LoadingView loadingView;
    private ImageView backButton;
    private ImageView shareButton;
    /**
     * Read from the arguments in initData, then used for the request URL, the child fragments and
     * the share statistics.
     */
    private int subscribeId;
    /**
     * Logo size in pixels, used as both width and height of the requested logo image.
     */
    private int logoWidth;
    private FrameLayout listContent;

    /**
     * Null until the first successful response, and replaced on each later one.
     */
    private SubscribeDetailInfo detailInfo = null;

    public static SubscribeNewDetailFragment newInstance(int subscribeId) {
        SubscribeNewDetailFragment fragment = new SubscribeNewDetailFragment();
        Bundle bundle = new Bundle();
        // initData reads the same key back.
        bundle.putInt("key_subscribe_id", subscribeId);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Registered here and unregistered in onDestroyView, so both listeners last exactly as
        // long as the view.
        LoginManager.getInstance().registerLoginListener(this);
        EventBus.getDefault().register(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflation, setup and the first request run once per fragment instance; when the view is
        // recreated, the cached rootView is returned and no new request is sent.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_subscribe_new_detail, container, false);

            bindViews(rootView);
            initListeners();
            initData();
        }
        // A cached rootView may still be attached to its old container; adding a view that already
        // has a parent throws, so it is detached first.
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }
        return rootView;
    }

    public void bindViews(View root) {
        backButton = (ImageView) root.findViewById(R.id.iv_back);
        shareButton = (ImageView) root.findViewById(R.id.share_btn);
        collapseView = root.findViewById(R.id.collapse_view);
        collapseBg = (SimpleDraweeView) root.findViewById(R.id.subscribe_collapse_bg);
        collapseTitle = (TextView) root.findViewById(R.id.tv_collapse_topic_title);
        collapseSubscribe = (TextView) root.findViewById(R.id.tv_collapse_subscribe);
        loadingView = (LoadingView) root.findViewById(R.id.loading_view);
        listContent = (FrameLayout) root.findViewById(R.id.subscribe_detail_list_content);
        collapseToolbar = (FrameLayout) root.findViewById(R.id.subscribe_collapse_toolbar);
    }

    private void initListeners() {
        // The collapsed bar starts fully transparent; updateHeaderForOffset raises its alpha.
        collapseView.setAlpha(0);

        backButton.setOnClickListener(this);
        shareButton.setOnClickListener(this);
        collapseSubscribe.setOnClickListener(this);

        loadingView.setRetryListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retry shows the spinner again and repeats the same request.
                loadDetail(true);
            }
        });
        adapterStatusBarHeight(collapseToolbar, true, android.R.color.transparent);
    }

    protected void initData() {
        // Read from the bundle written by newInstance; the id must be set before loadDetail
        // formats the URL.
        subscribeId = getArguments().getInt("key_subscribe_id");
        logoWidth = getResources().getDimensionPixelSize(R.dimen.subscribe_header_logo_width);

        loadDetail(true);
    }
    public void loadDetail(boolean showLoading) {
        if (showLoading) {
            loadingView.showLoading();
        }
        // The id is formatted into the endpoint template; 1000 is the request code that
        // networkCallBack checks.
        String url = String.format(ApiEndpoints.subscribeDetailInfoUrl, subscribeId);
        NetworkManager.getInstance().startRequest(this, 1000, null, url);
    }

    @Override
    public void onPreExecute(int requestCode) {

    }

    @Override
    public void networkCallBack(int requestCode, Bundle extras, NetResponse response) {
        // The response can arrive after the fragment is detached; with no activity there is
        // nothing to update.
        if (getActivity() == null)
            return;

        if (requestCode == 1000) {
            // Any other status shows the retry view, and the body is not parsed.
            if (response.code == 200) {
                loadingView.hide();
                SubscribeDetailInfo detailInfo = response.parseBody(SubscribeDetailInfo.class);
                this.detailInfo = detailInfo;

                if (detailInfo != null) {
                    // majiaType 1 selects the short-video list; any other value selects the
                    // subscription content list.
                    if(detailInfo.majiaType==1) {
                        // 短视频列表页
                        ShortVideoListFragment fragment = ShortVideoListFragment.newInstance(subscribeId);
                        // Each load inflates a new header and overwrites the header fields, so
                        // later binding and events act on the newest header. createHeaderView
                        // returns null while the activity is finishing, and in that case the list
                        // gets no header.
                        View headerView = createHeaderView();
                        if (headerView != null) {
                            List<View> views = new ArrayList<>();
                            views.add(headerView);
                            fragment.setHeaderViews(views);
                        }
                        // commitAllowingStateLoss lets the swap go ahead even if the callback
                        // arrives after state was saved; the transaction may then be lost on
                        // restore.
                        getChildFragmentManager().beginTransaction()
                                .replace(R.id.subscribe_detail_list_content, fragment)
                                .commitAllowingStateLoss();

                    } else {
                        // 订阅号内容列表页
                        SubscribeDetailListFragment fragment = SubscribeDetailListFragment.newInstance(subscribeId);
                        View headerView = createHeaderView();
                        if (headerView != null) {
                            List<View> views = new ArrayList<>();
                            views.add(headerView);
                            fragment.setHeaderViews(views);
                        }
                        // When the child list reports that it is empty, the page background turns
                        // white.
                        fragment.setEmptyListener(new SubscribeDetailListFragment.EmptyListener() {
                            @Override
                            public void onEmpty() {
                                rootView.setBackgroundColor(Color.WHITE);
                            }
                        });
                        getChildFragmentManager().beginTransaction()
                                .replace(R.id.subscribe_detail_list_content, fragment)
                                .commitAllowingStateLoss();
                    }


                    // Binding uses getResources and getActivity, which need the fragment attached.
                    // bindHeaderData fills the header texts and the push switch,
                    // updateCollapseHeader fills the bar, and updateFollowButton styles both
                    // follow buttons as followed only when subscribeStatus is 1.
                    if (isAdded()) {
                        bindHeaderData();
                        updateCollapseHeader();
                        updateFollowButton(detailInfo.subscribeStatus == 1);
                    }
                }

            } else {
                loadingView.showRetry();
            }
        }
    }

    private void updateCollapseHeader() {
        SubscribeDetailInfo info = detailInfo;
        if (info == null)
            return;

        if (!TextUtils.isEmpty(info.backgroundImgUrl)) {
            // The background is requested at a quarter of the screen width and of the bar height.
            // For example, 1080 and 200 pixels give 270 by 50, and that image is then blurred.
            int w = DeviceUtil.cachedWidth / 4;
            int h = getResources().getDimensionPixelSize(R.dimen.subscribe_collapse_bg_h) / 4;
            String url = ImageUtils.buildImageUrl(info.backgroundImgUrl, w, h, 50);
            loadBackground(url, w, h);
        }

        collapseTitle.setText(info.subscribeName);
    }

    /**
     * The image is decoded at the same w and h through ResizeOptions before BlurPostprocessor runs
     * on it.
     */
    private void loadBackground(final String url, int w, int h) {
        ImageLoader.loadWithPostprocessor(url,
                collapseBg,
                new ResizeOptions(w, h),
                new BlurPostprocessor(getActivity(), 8));
    }

    /**
     * There are three ranges. Below 50 the bar is hidden. From 50 up to the header picture height
     * H it fades in linearly. From H on it is opaque and shows the title and follow button in
     * place of the share button. Example with H = 250: offset 150 gives alpha (150 - 50) / (250 -
     * 50) = 0.5.
     */
    public void updateHeaderForOffset(int offset) {
        if (offset < 50) {
            collapseView.setAlpha(0);
            collapseTitle.setVisibility(View.GONE);
            collapseSubscribe.setVisibility(View.GONE);
            shareButton.setVisibility(View.VISIBLE);
        } else if (offset < getResources().getDimensionPixelSize(R.dimen.subscribe_header_picture_height)) {
            collapseView.setAlpha((offset - 50.0f) / (getResources().getDimensionPixelSize(R.dimen.subscribe_header_picture_height) - 50.0f));
            collapseTitle.setVisibility(View.GONE);
            collapseSubscribe.setVisibility(View.GONE);
            shareButton.setVisibility(View.VISIBLE);
        } else {
            collapseView.setAlpha(1);
            collapseTitle.setVisibility(View.VISIBLE);
            collapseSubscribe.setVisibility(View.VISIBLE);
            shareButton.setVisibility(View.GONE);
        }
    }

    private View createHeaderView() {
        // No header is built when there is no activity or it is finishing; callers then skip
        // setHeaderViews, and the header fields keep their previous values.
        if (getActivity() == null || getActivity().isFinishing()) {
            return null;
        }
        // Inflated with no parent, so it is not attached anywhere until the list adds it.
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.subscribej_detail_top_header_view, null);
        headerBgPicture = (SimpleDraweeView) view.findViewById(R.id.subscribe_header_bg_picture);
        headerLogo = (SimpleDraweeView) view.findViewById(R.id.header_logo);
        headerTitle = (TextView) view.findViewById(R.id.tv_header_view_title);
        headerDescription = (TextView) view.findViewById(R.id.tv_header_topic_description);
        subscribeCount = (TextView) view.findViewById(R.id.subscribe_count);
        articleCountView = (TextView) view.findViewById(R.id.subscribe_content_number);
        followButton = (TextView) view.findViewById(R.id.btn_subscribe);
        pushContent = view.findViewById(R.id.push_content);
        divider = view.findViewById(R.id.line4);
        pushSwitch = view.findViewById(R.id.switch_open_push);
        // The header's follow button shares onClick with the collapsed one, under the
        // btn_subscribe id.
        followButton.setOnClickListener(this);

        return view;
    }

    private void bindHeaderData() {
        SubscribeDetailInfo info = detailInfo;
        if (info == null)
            return;

        // The background is requested at screen width by 0.38 of that width, truncated: 1080 gives
        // 1080 by 410.
        if (!TextUtils.isEmpty(info.backgroundImgUrl)) {
            ImageLoader.load(headerBgPicture, ImageUtils.buildImageUrlDefault(
                    info.backgroundImgUrl, DeviceUtil.cachedWidth, (int) (DeviceUtil.cachedWidth * 0.38)));
        }

        if (!TextUtils.isEmpty(info.subscribeLogo)) {
            ImageLoader.load(headerLogo, ImageUtils.buildImageUrlDefault(
                    info.subscribeLogo, logoWidth, logoWidth));
        }

        // The header text fields exist only once createHeaderView has run; without them, the texts
        // and the push switch are left unbound.
        if (headerTitle == null) return;
        headerTitle.setText(info.subscribeName);
        headerDescription.setText(info.description);
        subscribeCount.setText(getActivity().getString(R.string.count_subscribe, TextUtil.formatCount(info.subscribeCount)));
        // The article count is formatted and then followed by a fixed text rather than a string
        // resource.
        articleCountView.setText(TextUtil.formatCount(info.subscribeArticleCount) + "条内容");
        pushSwitch.setOnUpAction(new SlideSwitch.OnUpListener() {
                    @Override
                    public void onUp(View view) {
                        // On release, the switch status is read and negated to get the requested
                        // state: true opens push and false closes it. The switch itself is redrawn
                        // from isPush when the SubscribePushEvent handler calls updatePushState.
                        boolean v = !((SlideSwitch) view).getStatus();
                        if (v) {
                            SubscribeManager2.openPush(detailInfo.getSubscribeId(),detailInfo.getSubscribeName());
                        } else {
                            SubscribeManager2.closePush(detailInfo.getSubscribeId(),detailInfo.getSubscribeName(),false);
                        }
                        OpenEventRecorder.trackEvent(getActivity(), (v ? "sdp_openPush" : "sdp_closePush"), null);
                    }
                });
        // Sets the divider, the push row and the switch from the subscribeStatus and isPush of the
        // new detailInfo.
        updatePushState(false);
    }

    @Override
    public void onDestroyView() {
        // Pairs with onViewCreated; after this, neither login changes nor EventBus events reach
        // the fragment.
        LoginManager.getInstance().unregisterLoginListener(this);
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }

    @Override
    public void onCancelled(int requestCode) {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_subscribe:
            case R.id.tv_collapse_subscribe:
                // subscribeStatus 0 subscribes and any other value unsubscribes. The button is not
                // restyled here; that happens in onFollowChanged once a SubscribeStatusEvent for
                // this id is handled.
                if(detailInfo.subscribeStatus == 0){
                    SubscribeManager2.subscribe(detailInfo.getSubscribeId(),detailInfo.getSubscribeName(),getActivity(),true);
                    trackFollow(detailInfo.getSubscribeId(), "follow");
                }else{
                    SubscribeManager2.unsubscribe(detailInfo.getSubscribeId(),detailInfo.getSubscribeName());
                    trackFollow(detailInfo.getSubscribeId(), "unfollow");
                }

                break;
            case R.id.iv_back:
                getActivity().onBackPressed();
                break;
            case R.id.share_btn:
                // Sharing needs loaded details; before the first successful response, a toast is
                // shown instead.
                SubscribeDetailInfo info = detailInfo;
                if (info == null) {
                    ToastUtil.showText("分享信息出现错误");
                } else {
                    ShareBean shareBean = buildShareBean(info);
                    ShareHelper shareHelper = new ShareHelper(getActivity());
                    HashMap<String, Object> statMap = new HashMap<>();
                    // The stats map tags the share with the subscribe type and this page's id.
                    statMap.put("type", StatisticsApi.StatType.SUBSCRIBE.getValue());
                    statMap.put("subscribeId", subscribeId);
                    shareHelper.share(ShareChannelRegistry.Companion.getInstance().getChannels(), shareBean, statMap);
                }
                break;
        }
    }

    private ShareBean buildShareBean(SubscribeDetailInfo info) {
        if (info == null) return null;
        // The title wraps the subscription name in fixed text; the description, logo and page URL
        // come straight from the details.
        String title = "推荐关注订阅号「" + info.subscribeName + "」｜示例学堂";
        return new ShareBean(title, info.description, info.subscribeLogo, info.pageUrl, ShareType.SUBSCRIBE);
    }

    public void onEventMainThread(SubscribeStatusEvent event) {
        UiLog.logInfo("SubscribeNewDetailFragment", "eventBus SubscribeEvent received");
        // Events without an id are dropped, because matching is done by id.
        if (event == null || TextUtils.isEmpty(event.subscribeId)) {
            return;
        }
        SubscribeDetailInfo info = detailInfo;
        if (info != null
                && info.getSubscribeId().equals(event.subscribeId)
                && info.subscribeStatus != event.status) {
            if (event.status == 1) {
                // Following turns push on in the local copy before onFollowChanged runs, so
                // updatePushState shows the switch as on.
                info.isPush = 1;
                onFollowChanged(true);
                ToastUtil.showShortToast(R.string.subscribe_su);
            } else {
                onFollowChanged(false);
                ToastUtil.showShortToast(R.string.unsubscribe_su);
            }
        }
    }

    public void onEventMainThread(SubscribePushEvent event) {
        UiLog.logInfo("SubscribeNewDetailFragment", "eventBus SubscribePushEvent received");
        if (event == null || TextUtils.isEmpty(event.subscribeId)) {
            return;
        }
        SubscribeDetailInfo info = detailInfo;
        // Push events update isPush for this subscription and redraw the switch.
        if (info != null && info.getSubscribeId().equals(event.subscribeId)) {
            info.isPush = event.pushState;
            updatePushState(true);
            if (event.pushState == 1) {
                ToastUtil.showShortToast(R.string.subscribe_push_open);
            } else {
                ToastUtil.showShortToast(R.string.subscribe_push_close);
            }
        }
    }

    /**
     * Moves the local subscriber count by one and sets subscribeStatus to match, so 99 becomes 100
     * on follow; the count text is rewritten only while an activity exists.
     */
    public void onFollowChanged(boolean followed) {
        if (followed) {
            detailInfo.subscribeCount++;
            detailInfo.subscribeStatus = 1;
        } else {
            detailInfo.subscribeCount--;
            detailInfo.subscribeStatus = 0;
        }
        updateFollowButton(followed);
        updatePushState(true);

        if (getActivity() != null) {
            subscribeCount.setText(getActivity().getString(R.string.count_subscribe, TextUtil.formatCount(detailInfo.subscribeCount)));
        }
    }

    private void updateFollowButton(boolean followed) {
        // Nothing is styled until both buttons exist; the header button appears only after the
        // first load.
        if (followButton == null || collapseSubscribe == null) return;
        // Followed: both buttons get 11sp text, the already-followed label, icon and background,
        // and the push row is shown. Not followed: 13sp text, the follow label and add icon, and
        // the push row is hidden.
        if(followed){
            followButton.setTextColor(getResources().getColor(R.color.pc_sub_color));
            followButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
            followButton.setText(R.string.friends_follow_already);
            Drawable drawable = getResources().getDrawable(R.drawable.login_bind_phone_icon);
            followButton.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
            followButton.setBackgroundResource(R.drawable.bg_subscribe_already_detail);
            collapseSubscribe.setTextColor(getResources().getColor(R.color.pc_sub_color));
            collapseSubscribe.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
            collapseSubscribe.setText(R.string.friends_follow_already);
            Drawable drawableCollapse = getResources().getDrawable(R.drawable.login_bind_phone_icon);
            collapseSubscribe.setCompoundDrawablesWithIntrinsicBounds(drawableCollapse, null, null, null);
            collapseSubscribe.setBackgroundResource(R.drawable.bg_subscribe_already_detail);
            divider.setVisibility(View.VISIBLE);
            pushContent.setVisibility(View.VISIBLE);

        }else{
            followButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
            followButton.setTextColor(getResources().getColor(R.color.login_green));
            followButton.setText(R.string.friends_follow);
            Drawable drawable = getResources().getDrawable(R.drawable.timeline_icon_add);
            followButton.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
            followButton.setBackgroundResource(R.drawable.timeline_43b478_shape);
            collapseSubscribe.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
            collapseSubscribe.setTextColor(getResources().getColor(R.color.login_green));
            collapseSubscribe.setText(R.string.friends_follow);
            Drawable drawableCollapse = getResources().getDrawable(R.drawable.timeline_icon_add);
            collapseSubscribe.setCompoundDrawablesWithIntrinsicBounds(drawableCollapse, null, null, null);
            collapseSubscribe.setBackgroundResource(R.drawable.timeline_43b478_shape);
            divider.setVisibility(View.GONE);
            pushContent.setVisibility(View.GONE);
        }
    }

    public void updatePushState(boolean animate) {
        // The push row is shown only for status 1; the switch then shows on when isPush is 1 and
        // off for any other value.
        if (detailInfo.subscribeStatus == 1) {
            divider.setVisibility(View.VISIBLE);
            pushContent.setVisibility(View.VISIBLE);
            //确定打开或关闭推送开关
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
    public void logout() {

    }

    @Override
    public void login(String userName, String token, int accountType, Bundle data) {
        // After login, the details reload without the loading spinner, refreshing the whole page.
        loadDetail(false);
    }



    private void trackFollow(String subId, String action) {
        // Reports a follow or unfollow together with the column and page-tracking values that
        // BaseFragment provides for this fragment.
        FOLLOWXBean bean = new FOLLOWXBean();
        bean.sub_id = subId;
        bean.action = action;
        bean._pm = "订阅号";
        bean.column = getFragOuterColumn();
        bean._pt = getFragCurrentPt();
        bean._rec_pt = getFragPrePt();
        GalaxyReporter.reportFollow(bean);
    }
}
