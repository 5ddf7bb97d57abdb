/*
 * Shows a user's profile page: a header with the profile, follow, fan, medal and study entries,
 * above a list of that user's timeline posts, with a toolbar that fades in as the list scrolls.
 * The base TimelineActivity's mTimelinePresenter loads the posts, and the TimelinePresenter2
 * created here loads the header and changes the follow relation. Its results come back through the
 * UserTimelineView callbacks and are cached in headerBean. Whether the page belongs to the
 * logged-in user (isSelf) decides the share button, the empty text, the analytics labels and which
 * refresh events apply. Nearly every click also sends an analytics bean through GalaxyReporter.
 */
package com.netease.vopen.timeline.ui;

import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.airbnb.lottie.LottieAnimationView;
import com.netease.vopen.R;
import com.netease.vopen.feature.login.account.LoginUserInfo;
import com.netease.vopen.activity.FollowAndSubscribeActivity;
import com.netease.vopen.activity.MedalActivity;
import com.netease.vopen.activity.MyStudyDataActivity;
import com.netease.vopen.activity.PictureViewActivity;
import com.netease.vopen.activity.UserInfoActivity;
import com.netease.vopen.app.VopenApp;
import com.netease.vopen.beans.ShareBean;
import com.netease.vopen.classbreak.community.ideadtl.IdeaDetailEvent;
import com.netease.vopen.config.ApiUrls;
import com.netease.vopen.event.EventMessage;
import com.netease.vopen.event.CourseOrderEvent;
import com.netease.vopen.event.UserRefreshEvent;
import com.netease.vopen.frag.FriendsFragment;
import com.netease.vopen.im.MessageFragment;
import com.netease.vopen.login.LoginActivity;
import com.netease.vopen.mycenter.activity.PublishTimelineActivity;
import com.netease.vopen.mycenter.bean.PCHeaderBean;
import com.netease.vopen.share.ShareHelper;
import com.netease.vopen.stat.types.StatConstants;
import com.netease.vopen.feature.timeline.beans.TimelineBean;
import com.netease.vopen.timeline.presenter.TimelinePresenter2;
import com.netease.vopen.timeline.view.UserTimelineView;
import com.netease.vopen.timeline.ui.vh.UserHeaderViewHolder;
import com.netease.vopen.types.ShareSource;
import com.netease.vopen.constant.ShareType;
import com.netease.vopen.util.dialog.DialogUtil;
import com.netease.vopen.util.display.DensityUtil;
import com.netease.vopen.util.galaxy.GalaxyReporter;
import com.netease.vopen.util.galaxy.bean.ENTRYXBean;
import com.netease.vopen.util.galaxy.bean.FOLLOWXBean;
import com.netease.vopen.util.galaxy.bean.RCCBean;
import com.netease.vopen.util.galaxy.bean.SHAREBean;
import com.netease.vopen.util.galaxy.bean.TIEDINGBean;
import com.netease.vopen.crash.Logger;
import com.netease.vopen.util.ToastUtil;
import com.netease.vopen.view.pulltorefresh.PullToRefreshBase;

import de.greenrobot.event.EventBus;

public class UserTimelineActivity extends TimelineActivity implements UserTimelineView {

    private String userId;//个人主页id

    /**
     * Opens the logged-in user's own page by passing LoginUserInfo.getUserId() as the target id.
     */
    public static void start(Context context) {
        start(context, LoginUserInfo.getUserId());
    }

    /**
     * pageFrom is stored in the intent and read back in initPresenter; a value of 1001 makes
     * onRelationChanged post follow events. When nobody is logged in, the login screen opens from
     * the application context instead of the caller's context, and the target id is dropped.
     */
    public static void start(Context context, String id, int pageFrom) {
        if (VopenApp.isLogin()) {
            Intent intent = new Intent(context, UserTimelineActivity.class);
            intent.putExtra("userId", id);
            intent.putExtra("pageFrom", pageFrom);
            context.startActivity(intent);
        } else {
            LoginActivity.start(VopenApp.context);
        }
    }

    /**
     * Same as the three-argument start but without pageFrom, so initPresenter falls back to 0 and
     * onRelationChanged posts no IdeaDetailEvent.
     */
    public static void start(Context context, String id) {
        if (VopenApp.isLogin()) {
            Intent intent = new Intent(context, UserTimelineActivity.class);
            intent.putExtra("userId", id);
            context.startActivity(intent);
        } else {
            LoginActivity.start(VopenApp.context);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.timeline_user_main;
    }


    protected View toolbarBg;//头部div
    protected ImageView backImg;//访问内页时左上角按钮
    protected ImageView shareImg;//右上角分享按钮
    protected UserHeaderViewHolder headerHolder;//个人主页头部封装
    protected View postImg;//发布按钮

    protected ShareHelper shareHelper;
    protected ShareBean shareBean;

    private PCHeaderBean headerBean;//个人主页获取到的数据
    /**
     * Scroll distance at which the toolbar background becomes fully opaque; set in initViews from
     * 115 dp.
     */
    private float fadeHeight;//计算toolbar透明度隐藏系数，当滑动到该值时，修改toolbarDiv的透明度

    /**
     * Header and follow presenter, separate from the base class's mTimelinePresenter that loads
     * the posts; destroyed in onDestroy.
     */
    private TimelinePresenter2 presenter;//逻辑类
    /**
     * Runs finishRunnable after the 410 error in onError; onDestroy removes it so finish() does
     * not fire on a destroyed activity.
     */
    private Handler handler = new Handler();
    private Runnable finishRunnable = new Runnable() {
        @Override
        public void run() {
            finish();
        }
    };
    /**
     * 1001 is the only value this class tests, in onRelationChanged.
     */
    private int pageFrom = 0;//页面来自哪里 默认0

    @Override
    protected void initPresenter() {

        //拿用户id
        Intent intent = getIntent();
        // userId stays null if the extra is missing; isSelf then returns false, and requests, the
        // share link and the reports all use that null id.
        userId = intent.getStringExtra("userId");

        //增加页面来自哪里
        pageFrom = intent.getIntExtra("pageFrom", 0);

        // The presenter is created before super.initPresenter() so that it exists before anything
        // the base class starts.
        presenter = new TimelinePresenter2(this);
        super.initPresenter();
    }

    @Override
    public void onBack(View v) {
        super.onBack(v);
        // The back action from the base class runs first, and the click is reported afterwards.
        reportBackClick();
    }

    @Override
    protected void initViews() {
        super.initViews();

        toolbarBg = findViewById(R.id.toolbar_bg);

        backImg = (ImageView) findViewById(R.id.back_actionbar);
        mTitleView.setText("");

        //右上角分享按钮
        shareImg = (ImageView) findViewById(R.id.right_img);
        // Only the user's own page can be shared; for other users the button is hidden.
        shareImg.setVisibility(isSelf() ? View.VISIBLE : View.GONE);
        shareImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                share();
            }
        });

        //发布动态
        postImg = findViewById(R.id.timeline_post_img);
        // The publish button starts hidden and nothing in this class shows it again. Its click
        // opens the publisher with request code 101, which onActivityResult handles.
        postImg.setVisibility(View.GONE);
        postImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PublishTimelineActivity.start(UserTimelineActivity.this, 101, null);
                reportPublishClick();
            }
        });

        // Pull-to-refresh is turned off, so the page reloads through refresh(true) after a publish
        // and through the events at the bottom of the class.
        mPullToRefreshView.setMode(PullToRefreshBase.Mode.DISABLED);

        fadeHeight = DensityUtil.dip2px(this, 115);

        //滑动渐变效果
        mRecyclerView.a(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                int offset = getScrollOffset((LinearLayoutManager) recyclerView.getLayoutManager());
                if (offset >= fadeHeight) {
                    setToolbarAlpha(1.0f);
                } else {
                    float alpha = offset / fadeHeight;
                    setToolbarAlpha(alpha);
                }
            }
        });
    }

    /**
     * Builds the share card from the loaded header. Nicknames longer than six characters are cut,
     * so "abcdefgh" becomes "abcdef...的个人主页". Six or fewer characters, or an empty name, take the
     * else branch unchanged. The link is USER_HOME_SHARE_URL formatted with this page's userId.
     */
    private void buildShareBean(PCHeaderBean pcHeaderBean) {
        shareBean = new ShareBean();
        shareBean.img_url = pcHeaderBean.header_url;
        String lessonLink = String.format(ApiUrls.USER_HOME_SHARE_URL, userId);
        shareBean.link = lessonLink;
        shareBean.desc = "快来围观我吧";
        if (!TextUtils.isEmpty(pcHeaderBean.nickname) && pcHeaderBean.nickname.length() > 6) {
            shareBean.title = pcHeaderBean.nickname.substring(0, 6) + "...的个人主页";
        } else {
            shareBean.title = pcHeaderBean.nickname + "的个人主页";
        }

        shareBean.weiboName = "";
        shareBean.weiboDesc = null;
    }

    /**
     * Empty when viewing someone else. onActivityResult and the CourseOrderEvent handler
     * treat a non-empty value as "own page".
     */
    @Override
    protected String getExtraParam() {//登录用户本人时返回用户id
        return isSelf() ? userId : "";
    }

    @Override
    protected boolean hasHeaderView() {
        return true;
    }

    @Override
    protected View getHeaderView() {
        // The holder is created once and reused. Other methods check it for null because they may
        // run before the base class asks for the header view.
        if (headerHolder == null) {
            headerHolder = new UserHeaderViewHolder();
            headerHolder.init(this);
            headerHolder.setOnHeaderActionListener(headerListener);
        }
        return headerHolder.getView();
    }

    @Override
    protected void requestTimelines(String rid) {
        // An empty rid means a first load or a refresh rather than a next page. The header is
        // fetched only then, and only if it has not been loaded yet, so paging never refetches it.
        // UserRefreshEvent reloads it separately.
        mTimelinePresenter.loadTimelines(userId, rid);
        if (TextUtils.isEmpty(rid) && headerBean == null) {
            presenter.loadHeader(userId);
        }
        if (headerHolder != null) {
            // The holder is refreshed with the user id on every request, paged ones included.
            headerHolder.refresh(userId);
        }
    }

    @Override
    public String getSourceTag() {
        return "UserTimelineActivity";
    }

    @Override
    protected void showLoading() {
        super.showLoading();
        if (headerHolder != null) {
            // The header carries the empty-state view, so it is hidden whenever loading or an
            // error replaces the list.
            headerHolder.hideEmpty();
        }
    }

    @Override
    protected void showError() {
        super.showError();
        if (headerHolder != null) {
            headerHolder.hideEmpty();
        }
    }

    @Override
    protected void showEmpty() {
        // super.showEmpty() is not called: the empty message appears inside the header instead,
        // with wording that depends on whether the page is the user's own.
        String emptyText = isSelf() ? "静悄悄的动态池" : "TA还未发表过任何动态";
        if (headerHolder != null) {
            headerHolder.showEmpty(emptyText);
        }
    }

    @Override
    protected void showContent() {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // 101 is the request code that the publish button passes to PublishTimelineActivity. A
            // successful publish sends the list back to the first item and reloads it.
            case 101://从发布动态回调
                Logger.debug("UserTimelineActivity", "FROM PUBLISH DYNAMIC");
                if (resultCode == RESULT_OK) {
                    //刷新下动态列表
                    if (mRecyclerView != null) {
                        mRecyclerView.b(0);
                    }
                    refresh(true);
                }
                break;
            case 10000:
                // The returned item is applied to the header only on the user's own page, where
                // getExtraParam() is non-empty, and only when a bundle with the three
                // KEY_BACK_PARMAS values came back.
                if (resultCode == RESULT_OK && data != null) {
                    Bundle bundle = data.getParcelableExtra("KEY_BACK_PARMAS");
                    if (bundle != null && !TextUtils.isEmpty(getExtraParam())) {
                        if (headerHolder != null) {

                            String id = bundle.getString("KEY_BACK_PARMAS_ID");
                            String title = bundle.getString("KEY_BACK_PARMAS_TITLE");
                            String image = bundle.getString("KEY_BACK_PARMAS_IMAGE");
                            headerHolder.updateItem(id, title, image);
                        }
                    }
                }
                break;

        }
    }

    @Override
    public void onHeaderLoaded(PCHeaderBean bean) {
        showHeader(bean);
    }

    @Override
    public void onError(int code, String msg) {
        // A 410 shows the server message and a no-data tip, then closes the page 100 ms later
        // through finishRunnable.
        if (code == 410) {
            ToastUtil.show(msg);
            mLoadingView.showTip(0, R.string.no_data, -1);
            handler.postDelayed(finishRunnable, 100);//一段时间后finish掉页面
        } else if (code == 20406 || code == 20407) {
            mLoadingView.showTip(0, R.string.labe_user_logout_account, -1);
        } else {
            showError();
        }
    }

    @Override
    public void onRelationChanged(int relation, String error) {

        // The cached relation is updated so the next follow click, and reportFollow, read the new
        // state.
        if (headerBean != null) { //更新数据
            headerBean.relation = relation;
        }

        // Only pages opened with pageFrom 1001 post events: relation 1 posts EVENT_ADD_CARE and
        // relation 5 posts EVENT_CANCEL_CARE for the header's user. Other relations post nothing.
        if (pageFrom == 1001) {
            if (relation == 1) {
                EventBus.getDefault().post(new IdeaDetailEvent(EventMessage.EventType.EVENT_ADD_CARE, headerBean.userId));
            } else if (relation == 5) {
                EventBus.getDefault().post(new IdeaDetailEvent(EventMessage.EventType.EVENT_CANCEL_CARE, headerBean.userId));
            }
        }

        if (headerHolder != null) {
            // Rebinding redraws the follow button from the updated headerBean.
            headerHolder.bind(headerBean, isSelf());
        }
    }

    @Override
    public void onFollowError(int code, String msg) {
        // A code of -1 is shown as the net_close_error string, and any other code shows the server
        // message.
        String err = code == -1 ? getResources().getString(R.string.net_close_error) : msg;
        ToastUtil.show(err);
    }

    /**
     * A null header counts as a failed load. Otherwise the loading view goes away, the bean is
     * cached for share, follow and clipboard use, the header and title are bound, and on the
     * user's own page the bean is also handed to UserInfoActivity.start.
     */
    private void showHeader(PCHeaderBean data) {
        if (data == null) {
            showError();
        } else {
            if (mLoadingView != null) {
                mLoadingView.hide();
            }
            headerBean = data;
            if (headerHolder != null) {
                headerHolder.bind(data, isSelf());
            }
            if (headerBean != null) {
                mTitleView.setText(headerBean.nickname);
            }

            if (isSelf()) {
                UserInfoActivity.start(headerBean);
            }
        }
    }

    /**
     * True only while logged in and when the logged-in id is non-empty and equals userId; a null
     * userId always gives false.
     */
    private boolean isSelf() {
        if (VopenApp.isLogin()) {
            String me = LoginUserInfo.getUserId();
            if (!TextUtils.isEmpty(me) && me.equals(userId)) {
                return true;
            }
        }
        return false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The pending delayed finish is dropped before the presenter is destroyed.
        handler.removeCallbacks(finishRunnable);
        if (presenter != null) {
            presenter.destroy();
        }
    }

    /**
     * Estimates how far the list has scrolled by assuming every item above has the height of the
     * first visible one. For example, position 0 with top -40 gives 40, and position 2 with height
     * 300 and top -50 gives 650.
     */
    private int getScrollOffset(LinearLayoutManager manager) {
        int position = manager.findFirstVisibleItemPosition();
        View firstVisiableChildView = manager.findViewByPosition(position);
        int itemHeight = firstVisiableChildView.getHeight();
        return (position) * itemHeight - firstVisiableChildView.getTop();
    }

    private void showDarkToolbarStyle() {
        mTitleView.setTextColor(getResources().getColor(R.color.pay_333333));
        backImg.setImageResource(R.drawable.left_back);
        shareImg.setImageResource(R.drawable.timeline_icon_share_b);
    }

    private void showLightToolbarStyle() {
        mTitleView.setTextColor(getResources().getColor(R.color.white));
        backImg.setImageResource(R.drawable.left_back_white);
        shareImg.setImageResource(R.drawable.timeline_icon_share_w);
    }

    private void setToolbarAlpha(float alpha) {
        toolbarBg.setAlpha(alpha);
        // At or above 0.618 the toolbar background is mostly opaque, so dark text and icons are
        // used; below that the white ones are used.
        if (alpha >= 0.618) {
            showDarkToolbarStyle();
        } else {
            showLightToolbarStyle();
        }
    }


    /**
     * The share card is built once, from the first loaded header, and then reused. If no header
     * has loaded yet, the net_close_error toast is shown and nothing is shared. The ShareHelper is
     * also created once; on later shares only its source is reset.
     */
    private void share() {
        if (shareBean == null) {
            if (headerBean == null) {
                ToastUtil.show(R.string.net_close_error);
                return;
            }
            buildShareBean(headerBean);
        }
        ShareSource shareSource = ShareSource.DEFAULT;
        if (shareHelper == null) {
            shareHelper = new ShareHelper(this, getSupportFragmentManager(), shareSource);
        } else {
            shareHelper.setShareSource(shareSource);
        }
        shareHelper.setStatInfo(StatConstants.MediaType.W_MINUTES_DETAIL.getValue(), "", shareBean.link, -1);

        // These fields are set on every share, after the cached card is built.
        shareBean.type = 0;
        shareBean.typeId = userId;
        shareBean.shareType = ShareType.TIMELINE;
        shareBean.pt = "个人主页";
        shareBean.pm = "头部";
        shareHelper.share(shareBean);
        reportShare();
    }

    /**
     * 返回图标点击
     */
    private void reportBackClick() {
        ENTRYXBean bean = new ENTRYXBean();
        bean.tag = "返回";
        bean.column = "";
        bean._pt = "个人主页";
        bean._pm = "头部";
        GalaxyReporter.report(bean);
    }

    /**
     * 分享
     */
    private void reportShare() {
        SHAREBean bean = new SHAREBean();
        bean.id = userId;
        bean.type = "";
        bean._pt = "个人主页";
        bean._pm = "头部";
        GalaxyReporter.report(bean);
    }

    /**
     * 勋章
     */
    private void reportMedalClick() {
        ENTRYXBean bean = new ENTRYXBean();
        bean.tag = "勋章";
        bean.column = "";
        bean._pt = "个人主页";
        bean._pm = "个人信息";
        GalaxyReporter.report(bean);
    }

    /**
     * 我的关注
     */
    private void reportFollowingClick() {
        ENTRYXBean bean = new ENTRYXBean();
        bean.tag = "我的关注";
        bean.column = "";
        bean._pt = "个人主页";
        bean._pm = "个人信息";
        GalaxyReporter.report(bean);
    }

    /**
     * 我的粉丝
     */
    private void reportFansClick() {
        ENTRYXBean bean = new ENTRYXBean();
        bean.tag = "我的粉丝";
        bean.column = "";
        bean._pt = "个人主页";
        bean._pm = "个人信息";
        GalaxyReporter.report(bean);
    }

    /**
     * 编辑
     */
    private void reportEditClick() {
        ENTRYXBean bean = new ENTRYXBean();
        bean.tag = "编辑";
        bean.column = "";
        bean._pt = "个人主页";
        bean._pm = "个人信息";
        GalaxyReporter.report(bean);
    }

    /**
     * 关注点击
     */
    private void reportFollow(final PCHeaderBean bean) {
        // The action reflects the relation at click time: 1 or 3 is reported as unfollow, and 2 or
        // 5 as follow. Other relations send the bean with no action set. onFollowClick calls this
        // after toggleFollow, but the cached relation changes only later, in onRelationChanged.
        if (bean != null) {
            FOLLOWXBean followxBean = new FOLLOWXBean();
            followxBean.follow_id = userId;
            switch (bean.relation) {
                case 1:
                case 3:
                    followxBean.action = "unfollow";
                    break;
                case 2:
                case 5:
                    followxBean.action = "follow";
                    break;
                default:
                    break;
            }
            followxBean._pk = userId;
            followxBean._pt = "个人主页";
            followxBean._pm = "个人信息";
            GalaxyReporter.report(followxBean);
        }
    }

    /**
     * 私信
     */
    private void reportMessageClick() {
        ENTRYXBean bean = new ENTRYXBean();
        bean.tag = "私信";
        bean.column = "";
        bean._pt = "个人主页";
        bean._pm = "个人信息";
        GalaxyReporter.report(bean);
    }

    /**
     * 学习
     */
    private void reportStudyClick() {
        ENTRYXBean bean = new ENTRYXBean();
        bean.tag = "学习";
        bean.column = "";
        bean._pt = "个人主页";
        bean._pm = "个人信息";
        GalaxyReporter.report(bean);
    }

    /**
     * 动态头像点击
     */
    private void reportAvatarClick() {
        ENTRYXBean bean = new ENTRYXBean();
        bean.tag = "头像";
        bean.column = "";
        bean._pt = "个人主页";
        bean._pm = isSelf() ? "我的动态" : "TA的动态";
        GalaxyReporter.report(bean);
    }

    /**
     * 动态昵称点击
     */
    private void reportNicknameClick() {
        ENTRYXBean bean = new ENTRYXBean();
        bean.tag = "昵称";
        bean.column = "";
        bean._pt = "个人主页";
        bean._pm = isSelf() ? "我的动态" : "TA的动态";
        GalaxyReporter.report(bean);
    }

    /**
     * 点击动态
     */
    private void reportTimelineClick(TimelineBean timelineBean) {
        RCCBean bean = new RCCBean();
        bean.column = "";
        bean.id = String.valueOf(timelineBean.getId());
        // offset is the post's index in mTimelineList, or -1 if it is not there; rid records the
        // base class's mRefreshTime.
        bean.offset = String.valueOf(mTimelineList.indexOf(timelineBean));
        bean.rid = String.valueOf(mRefreshTime);
        bean.type = String.valueOf(timelineBean.getType());
        bean.pay_type = "free";
        bean.layout_type = "S";
        bean._pt = "个人主页";
        bean._pm = isSelf() ? "我的动态" : "TA的动态";
        GalaxyReporter.report(bean);
    }

    /**
     * 点赞
     */
    private void reportUpClick(TimelineBean timelineBean) {
        TIEDINGBean tiedingBean = new TIEDINGBean();
        tiedingBean.id = String.valueOf(timelineBean.getId());
        tiedingBean.type = String.valueOf(timelineBean.getType());
        // The post id is sent as both id and tie_id.
        tiedingBean.tie_id = String.valueOf(timelineBean.getId());
        tiedingBean._pt = "个人主页";
        tiedingBean._pm = isSelf() ? "我的动态" : "TA的动态";
        GalaxyReporter.report(tiedingBean);
    }

    /**
     * 评论
     */
    private void reportCommentClick() {
        ENTRYXBean bean = new ENTRYXBean();
        bean.tag = "评论";
        bean.column = "";
        bean._pt = "个人主页";
        bean._pm = isSelf() ? "我的动态" : "TA的动态";
        GalaxyReporter.report(bean);
    }

    /**
     * 发布动态
     */
    private void reportPublishClick() {
        ENTRYXBean bean = new ENTRYXBean();
        bean.tag = "发布动态";
        bean.column = "";
        bean._pt = "个人主页";
        bean._pm = isSelf() ? "我的动态" : "TA的动态";
        GalaxyReporter.report(bean);
    }

    /**
     * 删除动态
     */
    private void reportDeleteClick() {
        ENTRYXBean bean = new ENTRYXBean();
        bean.tag = "删除动态";
        bean.column = "";
        bean._pt = "个人主页";
        bean._pm = isSelf() ? "我的动态" : "TA的动态";
        GalaxyReporter.report(bean);
    }

    /**
     * 查看动态详情
     */
    private void reportDetailClick(TimelineBean bean) {
        if (bean != null) {
            ENTRYXBean b = new ENTRYXBean();
            b.tag = "查看动态详情";
            b.column = "";
            b._pt = "个人主页";
            b.type = String.valueOf(bean.getType());
            b._pm = isSelf() ? "我的动态" : "TA的动态";
            GalaxyReporter.report(b);
        }
    }

    /**
     * 关注
     */
    private void toggleFollow(final PCHeaderBean bean) {
        // Relation 1 or 3 asks for confirmation before changing the relation, and 2 or 5 changes
        // it at once. Either way the presenter receives the current relation and the user id, and
        // any other relation does nothing.
        if (bean != null) {
            switch (bean.relation) {
                case 1:
                case 3:
                    showUnfollowDialog(bean);
                    break;
                case 2:
                case 5:
                    presenter.changeRelation(bean.relation, bean.userId);
                    break;
                default:
                    break;
            }
        }
    }

    private void showUnfollowDialog(final PCHeaderBean bean) {
        DialogUtil.showConfirmDialog(this, R.string.timeline_uncare_tip, 0,
                R.string.sure,
                R.string.cancel,
                new DialogUtil.DialogCallback() {
                    @Override
                    public void onSure(Dialog dialog) {
                        dialog.dismiss();
                        // The relation is read from the bean when the user confirms, not when the
                        // dialog opens.
                        presenter.changeRelation(bean.relation, bean.userId);
                    }

                    @Override
                    public void onCancel(Dialog dialog) {
                        dialog.dismiss();
                    }
                });
    }

    UserHeaderViewHolder.OnHeaderActionListener headerListener = new UserHeaderViewHolder.OnHeaderActionListener() {
        @Override
        public void onAvatarClick(PCHeaderBean bean) {
            //查看大图
            String avatar = bean == null || TextUtils.isEmpty(bean.header_url) ? "res:///2130838385" : bean.header_url;
            PictureViewActivity.start(UserTimelineActivity.this, avatar);
        }

        @Override
        public void onMedalClick(PCHeaderBean bean) {
            //勋章
            String url = String.format(ApiUrls.MEDAL_URL, bean.userId, bean.nickname);
            // The medal title reads "我的勋章" on the user's own page and otherwise uses the nickname,
            // with the medal URL built from the header's user id and nickname.
            String title = isSelf() ? "我的勋章" : bean.nickname + "的勋章";
            MedalActivity.start(VopenApp.context, url, title, false, null);
            reportMedalClick();
        }

        @Override
        public void onFollowingClick(PCHeaderBean bean) {
            //我的关注
            if (bean != null) {
                FollowAndSubscribeActivity.start(UserTimelineActivity.this, bean.userId);
                reportFollowingClick();
            }
        }

        @Override
        public void onFansClick(PCHeaderBean bean) {
            //我的粉丝
            if (bean != null) {
                // The following, fans and message entries do nothing when the bean is null.
                FriendsFragment.start(FriendsFragment.Type.FANS, bean.userId);
                reportFansClick();
            }
        }

        @Override
        public void onStudyDataClick(PCHeaderBean bean) {
            //学习数据
            MyStudyDataActivity.start(UserTimelineActivity.this, bean);
            reportStudyClick();
        }

        @Override
        public void onEditClick(PCHeaderBean bean) {
            //编辑资料
            UserInfoActivity.start(UserTimelineActivity.this);
            reportEditClick();
        }

        @Override
        public void onFollowClick(PCHeaderBean bean) {
            //关注操作
            toggleFollow(bean);
            reportFollow(bean);
        }

        @Override
        public void onMessageClick(PCHeaderBean bean) {
            //私信
            if (bean != null) {
                MessageFragment.start(bean.userId, bean.nickname, bean.header_url);
                reportMessageClick();
            }
        }
    };


    /**
     * Copies the cached nickname to the clipboard and shows "已复制"; it does nothing before the
     * header loads or when the nickname is empty. Below Honeycomb the older setText call is used,
     * and otherwise a plain-text ClipData labelled "txt".
     */
    public void saveNickName2Clipboard(View v) {
        if (headerBean != null) {
            String text = headerBean.nickname;
            if (!TextUtils.isEmpty(text)) {
                ClipboardManager cmb = (ClipboardManager) this.getSystemService(Context.CLIPBOARD_SERVICE);
                if (cmb != null) {
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
                        cmb.setText(text);
                    } else {
                        cmb.setPrimaryClip(ClipData.newPlainText("txt", text));
                    }

                    ToastUtil.show("已复制");
                }
            }
        }
    }

    @Override
    public void onTimeLineRootClick(TimelineBean data) {
        super.onTimeLineRootClick(data);
        reportDetailClick(data);
    }

    @Override
    public void onTimeLineAvatarClick(TimelineBean data) {
        super.onTimeLineAvatarClick(data);
        reportAvatarClick();
    }

    @Override
    public void onTimeLineNameClick(TimelineBean data) {
        super.onTimeLineNameClick(data);
        reportNicknameClick();
    }

    @Override
    public void onTimeLineDelClick(TimelineBean data) {
        super.onTimeLineDelClick(data);
        reportDeleteClick();
    }

    @Override
    public void onTimeLineCmtClick(TimelineBean data) {
        super.onTimeLineCmtClick(data);
        reportCommentClick();
    }

    @Override
    public void onTimeLineUpClick(LottieAnimationView ui, TimelineBean data) {
        super.onTimeLineUpClick(ui, data);
        reportUpClick(data);
    }

    @Override
    public void onTimeLineExpandChanged(TimelineBean data, boolean isExpand) {
        if (data == null) {
            return;
        }

        // Only collapsing repositions the list. The target is the post's list index plus one, so
        // the post at index 2 gives position 3, which is scrolled to sit 73 dp below the top of
        // the list.
        if (!isExpand) {
            int index = mTimelineList.indexOf(data) + 1;
            if (index != -1) {
                mRecyclerView.b(index);
                ((LinearLayoutManager) mRecyclerView.getLayoutManager()).scrollToPositionWithOffset(index, DensityUtil.dip2px(this, 73));
            }
        }
    }

    @Override
    public void onTimeLinePicClick(TimelineBean data) {
        super.onTimeLinePicClick(data);
    }

    @Override
    public void onTimeLineContentClick(TimelineBean data) {
        super.onTimeLineContentClick(data);
        reportTimelineClick(data);
    }

    /**
     * Called through EventBus on the main thread. It reloads the header even if one is already
     * cached, unlike requestTimelines.
     */
    public void onEventMainThread(UserRefreshEvent event) {
        if (presenter != null) {
            presenter.loadHeader(userId);
        }
    }

    public void onEventMainThread(CourseOrderEvent event) {
        // Only store-or-delete events refresh the header, and only on the user's own page when the
        // event id equals this page's user id, which is what getExtraParam() returns there.
        if (event != null && event.type == CourseOrderEvent.CourseOrderEventType.EVENT_COURSE_ORDER_DETAIL_STORE_OR_DELETE) {

            String materialId = event.id;
            if (!TextUtils.isEmpty(getExtraParam()) &&
                    TextUtils.equals(materialId, getExtraParam())) {

                if (headerHolder != null) {
                    headerHolder.refresh(userId);
                }
            }
        }
    }
}
