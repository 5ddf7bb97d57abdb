/*
 * Shows one user's profile page: a header of profile data above that user's timeline posts, built
 * on TimelineActivity. The userId from the intent drives both loads. requestTimelines asks the
 * inherited presenter for posts and, on a first plain load, asks UserCarePresenter for profile
 * data. The profile callbacks fill header, may replace userId and rebind HeaderViewHolder. Follow
 * changes go through presenter2 and are broadcast on EventBus, and EventBus user-info and
 * course-order events trigger header refreshes. The toolbar fades in with scrolling, most clicks
 * also send a GalaxyReporter record, and isSelf decides the share button, texts and report fields.
 */
package com.netease.vopen.feature.timeline.ui;

import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieAnimationView;
import com.netease.vopen.R;
import com.netease.vopen.feature.login.account.LoginUserInfo;
import com.netease.vopen.app.VopenApplicationLike;
import com.netease.vopen.beans.ShareBean;
import com.netease.vopen.config.ApiUrls;
import com.netease.vopen.event.EventMessage;
import com.netease.vopen.event.CourseOrderEvent;
import com.netease.vopen.event.UserInfoChangeEvent;
import com.netease.vopen.activity.PictureViewActivity;
import com.netease.vopen.feature.classbreak.community.ideadtl.ScoreEvent;
import com.netease.vopen.feature.im.MessageFragmentNew;
import com.netease.vopen.feature.login.LoginActivity;
import com.netease.vopen.feature.login.helper.LoginHelper;
import com.netease.vopen.feature.BrowserActivity;
import com.netease.vopen.feature.mycenter.activity.PublishTimelineActivity;
import com.netease.vopen.feature.mycenter.bean.PCHeaderBean;
import com.netease.vopen.feature.setting.MyStudyDataActivity;
import com.netease.vopen.feature.setting.UserInfoActivity;
import com.netease.vopen.feature.setting.FriendsFragment;
import com.netease.vopen.feature.subscribe.FollowAndSubscribeActivity;
import com.netease.vopen.feature.timeline.beans.TimelineBean;
import com.netease.vopen.feature.timeline.presenter.UserCarePresenter;
import com.netease.vopen.feature.timeline.ui.vh.HeaderViewHolder;
import com.netease.vopen.feature.timeline.listener.UserCareListener;
import com.netease.vopen.share.ShareHelper;
import com.netease.vopen.api.stats.StatisticsApi;
import com.netease.vopen.constants.ShareScene;
import com.netease.vopen.constant.ShareType;
import com.netease.vopen.util.ToastUtil;
import com.netease.vopen.util.dialog.DialogUtil;
import com.netease.vopen.util.display.DisplayUtil;
import com.netease.vopen.util.galaxy.GalaxyReporter;
import com.netease.vopen.util.galaxy.bean.ENTRYXBean;
import com.netease.vopen.util.galaxy.bean.FOLLOWXBean;
import com.netease.vopen.util.galaxy.bean.RCCBean;
import com.netease.vopen.util.galaxy.bean.SHAREBean;
import com.netease.vopen.util.galaxy.bean.TIEDINGBean;
import com.netease.vopen.crash.Logger;
import com.netease.vopen.view.pulltorefresh.PullToRefreshBase;

import de.greenrobot.event.EventBus;

public class UserTimelineActivity extends TimelineActivity implements UserCareListener {

    /**
     * Compared with pageFrom in onUserCareChangeSu; when they match, a follow change also posts a
     * ScoreEvent.
     */
    public static final int PAGE_FROM_COMMUNITY_LIST = 1001;
    /**
     * Starts as the intent extra and is replaced by header.userId once profile data arrives;
     * isSelf, loads, share links and reports all read it.
     */
    private String userId;
    /**
     * Stays 0 when the intent has no pageFrom extra, as with the two-argument gotoProfile.
     */
    private int pageFrom = 0;

    /**
     * Separate from the inherited presenter: it handles profile data and follow changes, reports
     * back through the UserCareListener methods below, and is released in onDestroy.
     */
    private UserCarePresenter presenter2;
    /**
     * Null until onUserDataSu delivers non-null data; requestTimelines uses that null to request
     * the profile only until it has arrived.
     */
    private PCHeaderBean header;
    /**
     * Built from header on the first share and reused; showShareDialog rewrites its type fields
     * each time.
     */
    protected ShareBean shareBean;
    protected ShareHelper shareHelper;
    /**
     * Scroll distance in pixels over which the toolbar background goes from transparent to opaque;
     * set to 115dp in initViews.
     */
    private float scrollThreshold;

    protected View postImg, toolbarBg;
    protected ImageView rightImg, backImg;
    protected HeaderViewHolder headerViewHolder;

    /**
     * Opens the profile of the logged-in user, with pageFrom left at its default.
     */
    public static void gotoMyProfile(Context context) {
        gotoProfile(context, LoginUserInfo.getUserId());
    }

    /**
     * When not logged in, the login screen opens from the application context rather than the
     * given context, and the profile is not opened.
     */
    public static void gotoProfile(Context context, String userId, int pageFrom) {
        if (LoginHelper.isLogin()) {
            Intent intent = new Intent(context, UserTimelineActivity.class);
            intent.putExtra("userId", userId);
            intent.putExtra("pageFrom", pageFrom);
            context.startActivity(intent);
        } else {
            LoginActivity.startActivity(VopenApplicationLike.context());
        }
    }

    /**
     * Same as the three-argument form but puts no pageFrom extra, so initPresenter reads 0.
     */
    public static void gotoProfile(Context context, String userId) {
        if (LoginHelper.isLogin()) {
            Intent intent = new Intent(context, UserTimelineActivity.class);
            intent.putExtra("userId", userId);
            context.startActivity(intent);
        } else {
            LoginActivity.startActivity(VopenApplicationLike.context());
        }
    }

    /**
     * userId, pageFrom and presenter2 are set before the base setup is delegated to, because
     * requestTimelines reads userId and presenter2.
     */
    @Override
    protected void initPresenter() {
        Intent intent = getIntent();
        userId = intent.getStringExtra("userId");
        pageFrom = intent.getIntExtra("pageFrom", 0);
        presenter2 = new UserCarePresenter(this);
        super.initPresenter();
    }

    @Override
    public void onBack(View view) {
        super.onBack(view);
        trackBackClick();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.timeline_user_main;
    }

    @Override
    protected void initViews() {
        super.initViews();
        toolbarBg = findViewById(R.id.toolbar_bg);
        backImg = (ImageView) findViewById(R.id.back_actionbar);
        titleView.setText("");
        rightImg = (ImageView) findViewById(R.id.right_img);
        // Share button is shown only on the logged-in user's own profile.
        rightImg.setVisibility(isSelf() ? View.VISIBLE : View.GONE);
        rightImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showShareDialog();
            }
        });
        postImg = findViewById(R.id.timeline_post_img);
        // The post button starts hidden; its click opens the publish screen with request code 101,
        // which onActivityResult handles.
        postImg.setVisibility(View.GONE);
        postImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PublishTimelineActivity.startForResult(UserTimelineActivity.this, 101, null);
                trackPostClick();
            }

        });

        // Pull-to-refresh is turned off for this page.
        refreshView.setMode(PullToRefreshBase.Mode.DISABLED);
        scrollThreshold = DisplayUtil.dpToPx(this, 115);
        // Alpha is the scroll offset divided by the threshold, capped at 1. Example at density 3:
        // threshold 345px, offset 172 gives about 0.5 (light toolbar); 345 or more gives 1 (dark
        // toolbar).
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                float dis = getScrollOffset((LinearLayoutManager) recyclerView.getLayoutManager());
                if (dis >= scrollThreshold) {
                    updateToolbarAlpha(1);
                } else {
                    float alpha = dis / scrollThreshold;
                    updateToolbarAlpha(alpha);
                }
            }
        });
    }

    @Override
    protected boolean hasHeader() {
        return true;
    }

    /**
     * Returns userId only on the user's own profile, otherwise an empty string; the cover updates
     * in onActivityResult and the CourseOrderEvent handler use that empty value to stop early.
     */
    @Override
    protected String getHeaderText() {
        if (isSelf()) {
            return userId;
        }
        return "";
    }

    /**
     * Created once and wired to headerListener; later calls return the same view.
     */
    @Override
    protected View getHeaderView() {
        if (headerViewHolder == null) {
            headerViewHolder = new HeaderViewHolder();
            headerViewHolder.attach(this);
            headerViewHolder.setHeaderListener(headerListener);
        }
        return headerViewHolder.getView();
    }

    /**
     * A non-empty refreshBg or an already loaded header skips the profile request, so only a plain
     * load before profile data arrives fetches it. headerViewHolder is used without a null check,
     * so getHeaderView must have run first.
     */
    @Override
    protected void requestTimelines(String refreshBg) {
        presenter.loadTimelines(userId, refreshBg);
        if (TextUtils.isEmpty(refreshBg) && header == null) {
            presenter2.loadUserData(userId);
        }
        headerViewHolder.updateCover(userId, null);
    }

    /**
     * Clears the header along with the base loading state so stale profile data is not shown.
     */
    @Override
    protected void showLoading() {
        super.showLoading();
        if (headerViewHolder != null) {
            headerViewHolder.resetHeader();
        }
    }

    /**
     * Has no body, so the base hideLoading never runs; loadingView is hidden in setUserHeader once
     * profile data arrives.
     */
    @Override
    protected void hideLoading() {
    }

    @Override
    protected void showError() {
        super.showError();
        if (headerViewHolder != null) {
            headerViewHolder.resetHeader();
        }
    }

    /**
     * Does not call the base method; the empty-list text goes into the header and depends on
     * isSelf.
     */
    @Override
    protected void showEmpty() {
        String emptyText = isSelf() ? "\u9759\u6084\u6084\u7684\u52a8\u6001\u6c60" : "TA\u8fd8\u672a\u53d1\u8868\u8fc7\u4efb\u4f55\u52a8\u6001";
        if (headerViewHolder != null) {
            headerViewHolder.setEmptyText(emptyText);
        }
    }

    @Override
    public String getActivityClassName() {
        return "UserTimelineActivity";
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 101 matches the request code used to open the publish screen; on success the list
        // scrolls to the top and reloads.
        if (requestCode == 101) {//动态
            Logger.debug("UserTimelineActivity", "FROM PUBLISH DYNAMIC");
            if (resultCode == RESULT_OK) {
                if (recyclerView != null) {
                    recyclerView.scrollToPosition(0);
                }
                loadData(true);
            }
        } else if (requestCode == 10000) {
            if (resultCode == RESULT_OK && data != null) {
                @SuppressWarnings("ParcelClassLoader")
                Bundle bundle = data.getParcelableExtra("KEY_BACK_PARMAS");
                if (bundle == null) return;
                // This local userId shadows the field and is empty unless the page is the user's
                // own profile.
                String userId = getHeaderText();
                if (TextUtils.isEmpty(userId)) {
                    return;
                }
                if (headerViewHolder == null) {
                    return;
                }
                String newId = bundle.getString("KEY_BACK_PARMAS_ID");
                String course_title = bundle.getString("KEY_BACK_PARMAS_TITLE");
                String course_image = bundle.getString("KEY_BACK_PARMAS_IMAGE");
                headerViewHolder.updateCoverInfo(newId, course_title, course_image);
            }
        }
    }

    @Override
    public void onUserDataSu(PCHeaderBean header) {
        setUserHeader(header);
    }

    @Override
    public void onUserDataErr(int code, String msg) {
        if (code == 410) {
            ToastUtil.show(msg);
            loadingView.showTip(0, R.string.no_data, -1);
            handler.postDelayed(finishTask, 100);
        } else if (code == 20406 || code == 20407) {
            loadingView.showTip(0, R.string.labe_user_logout_account, -1);
        } else {
            showError();
        }
    }

    @Override
    public void onUserCareChangeSu(int relation, String tips) {
        if (header != null) {
            header.relation = relation;
        }
        if (pageFrom == PAGE_FROM_COMMUNITY_LIST){
        if (relation == 1)
            EventBus.getDefault().post(new ScoreEvent(EventMessage.EventType.EVENT_ADD_CARE, header.userId));
        else if (relation == 5)
            EventBus.getDefault().post(new ScoreEvent(EventMessage.EventType.EVENT_CANCEL_CARE, header.userId));
        }
        EventBus.getDefault().post(new UserCarePresenter.UserCareEvent(tips, relation));
        if (headerViewHolder != null) {
            headerViewHolder.bindHeader(header, isSelf());
        }
    }

    @Override
    public void onUserCareChangeErr(int code, String msg) {
        ToastUtil.show(code == -1 ? getResources().getString(R.string.net_close_error) : msg);
    }

    /**
     * A null result is treated as an error. Otherwise loading is hidden, header is stored and
     * userId is taken from it before bindHeader and isSelf run, so both use the server's id.
     */
    private void setUserHeader(PCHeaderBean info) {
        if (info == null) {
            showError();
            return;
        }
        if (loadingView != null) loadingView.hide();
        header = info;
        userId = header.userId;
        if (headerViewHolder != null) {
            headerViewHolder.bindHeader(info, isSelf());
        }
        if (header != null) {
            this.titleView.setText(header.nickname);
        }
        // On the user's own profile the fresh data is saved through UserInfoActivity.saveUserInfo.
        if (isSelf()) {
            UserInfoActivity.saveUserInfo(header);
        }
    }

    /**
     * True only when logged in and the logged-in id is non-empty and equals userId. Example:
     * logged in as "u1" viewing "u2", or userId null, gives false.
     */
    private boolean isSelf() {
        if (LoginHelper.isLogin()) {
            String oid = LoginUserInfo.getUserId();
            return !(TextUtils.isEmpty(oid) || !oid.equals(userId));
        }
        return false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes a pending finishTask so finish is not called after destruction, then releases
        // presenter2.
        handler.removeCallbacks(finishTask);
        if (presenter2 != null) presenter2.release();
    }

    /**
     * Created during construction on the main thread, so it posts to the main looper; it is used
     * only to delay finishTask.
     */
    private Handler handler = new Handler();

    private Runnable finishTask = new Runnable() {
        @Override
        public void run() {
            finish();
        }
    };

    /**
     * Each timeline callback keeps the base behaviour and then sends its own report.
     */
    @Override
    public void onTimeLineRootClick(TimelineBean timeline) {
        super.onTimeLineRootClick(timeline);
        trackDetailClick(timeline);
    }

    @Override
    public void onTimeLineAvatarClick(TimelineBean timeline) {
        super.onTimeLineAvatarClick(timeline);
        trackAvatarClick();
    }

    @Override
    public void onTimeLineNameClick(TimelineBean timeline) {
        super.onTimeLineNameClick(timeline);
        trackNameClick();
    }

    @Override
    public void onTimeLineDelClick(TimelineBean timeline) {
        super.onTimeLineDelClick(timeline);
        trackDeleteClick();
    }

    @Override
    public void onTimeLineCmtClick(TimelineBean timeline) {
        super.onTimeLineCmtClick(timeline);
        trackCommentClick();
    }

    /**
     * Base handling runs first; toggleVote then only sends a TIEDINGBean report.
     */
    @Override
    public void onTimeLineUpClick(LottieAnimationView lottieView, TimelineBean timeline) {
        super.onTimeLineUpClick(lottieView, timeline);
        toggleVote(timeline);
    }

    @Override
    public void onTimeLineExpandChanged(TimelineBean timeline, boolean isCollapse) {
        if (timeline == null) return;
        // Only an expanding item scrolls. The list index is shifted by one row to match the header
        // that hasHeader enables, then placed 73dp below the top. Example: index 2 scrolls to
        // position 3.
        if (!isCollapse){
            int position = timelines.indexOf(timeline) + 1;
            if (position != -1){
                recyclerView.scrollToPosition(position);
                ((LinearLayoutManager)recyclerView.getLayoutManager()).scrollToPositionWithOffset(
                        position, DisplayUtil.dpToPx(this, 73));
            }
        }
    }

    @Override
    public void onTimeLinePicClick(TimelineBean timeline) {
        super.onTimeLinePicClick(timeline);
    }

    @Override
    public void onTimeLineContentClick(TimelineBean timeline) {
        super.onTimeLineContentClick(timeline);
        trackContentClick(timeline);
    }

    public void onEventMainThread(UserInfoChangeEvent event) {
        // 进行刷新
        if (presenter2 != null) presenter2.loadUserData(userId);
    }

    public void onEventMainThread(CourseOrderEvent event) {
        if (event == null) return;
        // Acts only when the event id equals userId on the user's own profile and the header
        // exists. The userId suffix check decides whether the id goes to updateCover as the first
        // or second argument.
        if (event.type == CourseOrderEvent.CourseOrderEventType.EVENT_COURSE_ORDER_DETAIL_STORE_OR_DELETE) {
            String eventId = event.id;
            String userId = getHeaderText();
            if (TextUtils.isEmpty(userId)) {
                return;
            }
            if (!TextUtils.equals(eventId, userId)) {
                return;
            }
            if (headerViewHolder == null) {
                return;
            }
            if (this.userId.endsWith("163.com")) {
                headerViewHolder.updateCover(this.userId, null);
            } else {
                headerViewHolder.updateCover(null, this.userId);
            }
        }
    }

    /**
     * 0.618 is the switch point: at or above it the title and icons turn dark, below it they stay
     * light.
     */
    private void updateToolbarAlpha(float alpha) {
        toolbarBg.setAlpha(alpha);
        if (alpha >= 0.618) {
            setDarkToolbar();
        } else {
            setLightToolbar();
        }
    }

    private void setDarkToolbar() {
        titleView.setTextColor(getResources().getColor(R.color.pay_333333));
        backImg.setImageResource(R.drawable.left_back);
        rightImg.setImageResource(R.drawable.timeline_icon_share_b);
    }

    private void setLightToolbar() {
        titleView.setTextColor(getResources().getColor(R.color.white));
        backImg.setImageResource(R.drawable.left_back_white);
        rightImg.setImageResource(R.drawable.timeline_icon_share_w);
    }

    private void showShareDialog() {
        // With no cached share data and no header yet, only a network error toast is shown and
        // nothing is shared.
        if (shareBean == null) {
            if (header == null) {
                ToastUtil.show(R.string.net_close_error);
                return;
            }
            buildShareBean(header);
        }
        final ShareScene shareScene = ShareScene.DEFAULT;
        // The ShareHelper is made once and reused; later calls only reset its scene.
        if (shareHelper == null) {
            shareHelper = new ShareHelper(this, getSupportFragmentManager(), shareScene);
        } else {
            shareHelper.setShareScene(shareScene);
        }
        shareHelper.setStats(StatisticsApi.StatType.W_MINUTES_DETAIL.getValue(), "",shareBean.link, -1);
        shareBean.type = 0;
        shareBean.typeId = userId;
        shareBean.shareType = ShareType.TIMELINE;
        shareBean.pt = "个人主页";
        shareBean.pm = "头部";
        shareHelper.share(shareBean);
        trackShareClick();
    }

    /**
     * Link is ApiUrls.USER_HOME_SHARE_URL formatted with userId. A nickname longer than 6
     * characters is cut to its first 6 plus "..." before the title suffix. Example: an 8-character
     * nickname keeps 6 characters.
     */
    private void buildShareBean(PCHeaderBean header) {
        shareBean = new ShareBean();
        shareBean.img_url = header.header_url;
        String url = String.format(ApiUrls.USER_HOME_SHARE_URL, userId);
        shareBean.link = url;
        shareBean.desc = "快来围观我吧";
        if (!TextUtils.isEmpty(header.nickname) && header.nickname.length() > 6) {
            shareBean.title = header.nickname.substring(0, 6) + "...的个人主页";
        } else {
            shareBean.title = header.nickname + "的个人主页";
        }
        shareBean.weiboName = "";
        shareBean.weiboDesc = null;
    }

    /**
     * Relations 1 and 3 ask for confirmation before changing, 2 and 5 change at once, and any
     * other value does nothing. presenter2 receives the current relation.
     */
    private void handleCareClick(PCHeaderBean header) {
        if (header == null) return;
        switch (header.relation) {
            case 1:
            case 3:
                showUncareDialog(header);
                break;
            case 2:
            case 5:
                presenter2.changeCare(header.relation, header.userId);
                break;
            default:
                break;
        }
    }

    /**
     * The presenter is called only after the user confirms, with the relation as it stands at that
     * moment.
     */
    private void showUncareDialog(final PCHeaderBean header) {
        DialogUtil.showDialog(this, R.string.timeline_uncare_tip, 0, R.string.sure, R.string.cancel, new DialogUtil.DialogCallback() {
            @Override
            public void onSure(Dialog d) {
                d.dismiss();
                presenter2.changeCare(header.relation, header.userId);
            }

            @Override
            public void onCancel(Dialog d) {
                d.dismiss();
            }
        });
    }

    /**
     * A field initializer, so it is set during construction, before getHeaderView passes it to the
     * header holder.
     */
    HeaderViewHolder.HeaderListener headerListener = new HeaderViewHolder.HeaderListener() {
        @Override
        public void onAvatarClick(PCHeaderBean header) {
            // Falls back to a bundled resource URI when there is no avatar URL.
            String header_url = (header != null && !TextUtils.isEmpty(header.header_url)) ? header.header_url : "res:///2131231837";
            PictureViewActivity.start(UserTimelineActivity.this, header_url);
        }

        @Override
        public void onMedalClick(PCHeaderBean header) {
            // The medal page URL is built from userId and nickname, and the title depends on
            // isSelf.
            String url = String.format(ApiUrls.MEDAL_URL, header.userId, header.nickname);
            String title = isSelf() ? "我的勋章" : (header.nickname + "的勋章");
            BrowserActivity.start(VopenApplicationLike.context(), url, title, false, (BrowserActivity.BrowserMode) null);
            trackMedalClick();
        }

        @Override
        public void onFollowClick(PCHeaderBean header) {
            if (header == null) return;
            FollowAndSubscribeActivity.start(UserTimelineActivity.this, header.userId);
            trackFollowClick();
        }

        @Override
        public void onFansClick(PCHeaderBean header) {
            if (header == null) return;
            FriendsFragment.start(FriendsFragment.FriendListType.FANS, header.userId);
            trackFansClick();
        }

        @Override
        public void onStudyClick(PCHeaderBean header) {
            MyStudyDataActivity.start(UserTimelineActivity.this, header);
            trackStudyClick();
        }

        @Override
        public void onEditClick(PCHeaderBean header) {
            UserInfoActivity.start(UserTimelineActivity.this);
            trackEditClick();
        }

        @Override
        public void onCareClick(PCHeaderBean header) {
            handleCareClick(header);
            // Reported after handleCareClick but before the presenter answers, so the report reads
            // the relation from before the change.
            trackFollowChange(header);
        }

        @Override
        public void onMessageClick(PCHeaderBean header) {
            if (header == null) return;
            String uid = header.userId;
            String nickname = header.nickname;
            String avatar = header.header_url;
            MessageFragmentNew.open(uid, nickname, avatar);
            trackMessageClick();
        }
    };

    /**
     * The track methods each fill one Galaxy bean with a tag, page and module, then report it;
     * only the tag and module differ.
     */
    private void trackBackClick() {
        ENTRYXBean xBean = new ENTRYXBean();
        xBean.tag = "返回";
        xBean.column = "";
        xBean._pt = "个人主页";
        xBean._pm = "头部";
        GalaxyReporter.reportEntryx(xBean);
    }
    private void trackShareClick(){
        SHAREBean bean = new SHAREBean();
        bean.id = userId;
        bean.type = "";
        bean._pt = "个人主页";
        bean._pm = "头部";
        GalaxyReporter.reportShare(bean);
    }
    private void trackMedalClick() {
        ENTRYXBean xBean = new ENTRYXBean();
        xBean.tag = "勋章";
        xBean.column = "";
        xBean._pt = "个人主页";
        xBean._pm = "个人信息";
        GalaxyReporter.reportEntryx(xBean);
    }
    private void trackFollowClick() {
        ENTRYXBean xBean = new ENTRYXBean();
        xBean.tag = "我的关注";
        xBean.column = "";
        xBean._pt = "个人主页";
        xBean._pm = "个人信息";
        GalaxyReporter.reportEntryx(xBean);
    }
    private void trackFansClick() {
        ENTRYXBean xBean = new ENTRYXBean();
        xBean.tag = "我的粉丝";
        xBean.column = "";
        xBean._pt = "个人主页";
        xBean._pm = "个人信息";
        GalaxyReporter.reportEntryx(xBean);
    }
    private void trackEditClick(){
        ENTRYXBean xBean = new ENTRYXBean();
        xBean.tag = "编辑";
        xBean.column = "";
        xBean._pt = "个人主页";
        xBean._pm = "个人信息";
        GalaxyReporter.reportEntryx(xBean);
    }
    /**
     * Maps the pre-change relation to the attempted action: 1 and 3 give unfollow, 2 and 5 follow,
     * and any other value leaves action unset.
     */
    private void trackFollowChange(PCHeaderBean header) {
        if (header == null) return;
        FOLLOWXBean xBean = new FOLLOWXBean();
        xBean.follow_id = userId;
        switch (header.relation) {
            case 1:
            case 3:
                xBean.action = "unfollow";
                break;
            case 2:
            case 5:
                xBean.action = "follow";
                break;
            default:
                break;
        }
        xBean._pk = userId;
        xBean._pt = "个人主页";
        xBean._pm = "个人信息";
        GalaxyReporter.reportFollow(xBean);
    }
    private void trackMessageClick(){
        ENTRYXBean xBean = new ENTRYXBean();
        xBean.tag = "私信";
        xBean.column = "";
        xBean._pt = "个人主页";
        xBean._pm = "个人信息";
        GalaxyReporter.reportEntryx(xBean);
    }
    private void trackStudyClick() {
        ENTRYXBean xBean = new ENTRYXBean();
        xBean.tag = "学习";
        xBean.column = "";
        xBean._pt = "个人主页";
        xBean._pm = "个人信息";
        GalaxyReporter.reportEntryx(xBean);
    }
    private void trackAvatarClick(){
        ENTRYXBean xBean = new ENTRYXBean();
        xBean.tag = "头像";
        xBean.column = "";
        xBean._pt = "个人主页";
        xBean._pm = isSelf() ? "我的动态" : "TA的动态";
        GalaxyReporter.reportEntryx(xBean);
    }
    private void trackNameClick(){
        ENTRYXBean xBean = new ENTRYXBean();
        xBean.tag = "昵称";
        xBean.column = "";
        xBean._pt = "个人主页";
        xBean._pm = isSelf() ? "我的动态" : "TA的动态";
        GalaxyReporter.reportEntryx(xBean);
    }
    /**
     * offset is the item's index in timelines, and rid is the refresh time held by the base class.
     */
    private void trackContentClick(TimelineBean timeline) {
        RCCBean rbean = new RCCBean();
        rbean.column = "";
        rbean.id = String.valueOf(timeline.getId());
        rbean.offset = String.valueOf(timelines.indexOf(timeline));
        rbean.rid = String.valueOf(mRefreshTime);
        rbean.type = String.valueOf(timeline.getType());
        rbean.pay_type = "free";
        rbean.layout_type = "S";
        rbean._pt = "个人主页";
        rbean._pm = isSelf() ? "我的动态" : "TA的动态";
        GalaxyReporter.reportRcc(rbean);
    }
    /**
     * Reports the vote with the timeline id used both as id and tie_id.
     */
    private void toggleVote(TimelineBean timeline) {
        TIEDINGBean tieding = new TIEDINGBean();
        tieding.id = String.valueOf(timeline.getId());
        tieding.type = String.valueOf(timeline.getType());
        tieding.tie_id = String.valueOf(timeline.getId());
        tieding._pt = "个人主页";
        tieding._pm = isSelf() ? "我的动态" : "TA的动态";
        GalaxyReporter.reportTieDing(tieding);
    }
    private void trackCommentClick(){
        ENTRYXBean xBean = new ENTRYXBean();
        xBean.tag = "评论";
        xBean.column = "";
        xBean._pt = "个人主页";
        xBean._pm = isSelf() ? "我的动态" : "TA的动态";
        GalaxyReporter.reportEntryx(xBean);
    }
    private void trackPostClick(){
        ENTRYXBean xBean = new ENTRYXBean();
        xBean.tag = "发布动态";
        xBean.column = "";
        xBean._pt = "个人主页";
        xBean._pm = isSelf() ? "我的动态" : "TA的动态";
        GalaxyReporter.reportEntryx(xBean);
    }
    private void trackDeleteClick(){
        ENTRYXBean xBean = new ENTRYXBean();
        xBean.tag = "删除动态";
        xBean.column = "";
        xBean._pt = "个人主页";
        xBean._pm = isSelf() ? "我的动态" : "TA的动态";
        GalaxyReporter.reportEntryx(xBean);
    }

    private void trackDetailClick(TimelineBean timeline){
        if (timeline == null) return;
        ENTRYXBean xBean = new ENTRYXBean();
        xBean.tag = "查看动态详情";
        xBean.column = "";
        xBean._pt = "个人主页";
        xBean.type = String.valueOf(timeline.getType());
        xBean._pm = isSelf() ? "我的动态" : "TA的动态";
        GalaxyReporter.reportEntryx(xBean);
    }

    /**
     * Estimates scroll distance by treating every row above as the same height as the first
     * visible row. Example: index 2, height 400, top -50 gives 850; index 0, top -120 gives 120.
     */
    private int getScrollOffset(LinearLayoutManager manager) {
        int index = manager.findFirstVisibleItemPosition();
        View item = manager.findViewByPosition(index);
        return index * item.getHeight() - item.getTop();
    }

    /**
     * Copies the nickname to the clipboard and shows a toast. It does nothing with no header or an
     * empty nickname, and shows no toast if the clipboard service is unavailable.
     */
    public void saveNickName2Clipboard(View view) {
        if (header == null) return;
        String nn = header.nickname;
        if (TextUtils.isEmpty(nn)) return;
        ClipboardManager cm = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
        if (cm != null) {
            // Versions before Honeycomb use the older text clipboard call; later ones set a
            // plain-text ClipData.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
                cm.setText(nn);
            } else {
                ClipData cd = ClipData.newPlainText("txt", nn);
                cm.setPrimaryClip(cd);
            }
            ToastUtil.show("\u5df2\u590d\u5236");
        }
    }
}
