/*
 * Shows the personal center: login choices while signed out, and while signed in a profile header,
 * study time, badges and entries for downloads, purchases, coupons and other pages. onCreate
 * registers the fragment with LoginManager, EventBus, the application's download listeners and a
 * WeChat login broadcast receiver, and onDestroy removes each of these. onResume counts downloads
 * on a background task, shows the cached header at once and asks the presenters for fresh data.
 * Their callbacks (onUserDataSu, onStudyCoinLoaded, showActivityEntry) redraw the header and
 * badges. WeChat and Weibo sign-in go through LoginPresenter, whose result returns in
 * onThirdLoginResult and then onLoginSuccess. Scroll and pull-to-refresh listeners share two
 * offsets that drive the parallax header and the toolbar fade.
 */
package com.netease.vopen.mycenter.fragment;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import androidx.core.content.ContextCompat;
import androidx.core.widget.NestedScrollView;
import androidx.appcompat.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.netease.vopen.R;
import com.netease.vopen.feature.login.manager.LoginListener;
import com.netease.vopen.feature.login.manager.LoginManager;
import com.netease.vopen.feature.BrowserActivity;
import com.netease.vopen.feature.feedback.FeedbackWayActivity;
import com.netease.vopen.feature.subscribe.FollowAndSubscribeActivity;
import com.netease.vopen.feature.home.HomeActivity;
import com.netease.vopen.feature.download.offline.MyDownloadActivity;
import com.netease.vopen.feature.setting.MyPlayRecordActivity;
import com.netease.vopen.feature.setting.MyStudyDataActivity;
import com.netease.vopen.feature.setting.SettingActivity;
import com.netease.vopen.common.activity.SigFragmentActivity;
import com.netease.vopen.feature.setting.UserInfoActivity;
import com.netease.vopen.app.AppTracker;
import com.netease.vopen.app.VopenApplicationLike;
import com.netease.vopen.beans.LoginUser;
import com.netease.vopen.config.ApiUrls;
import com.netease.vopen.config.CookieConstants;
import com.netease.vopen.feature.coursemenu.activity.MyAllStoreActivity;
import com.netease.vopen.db.DbUtils;
import com.netease.vopen.db.DownloadDatabase;
import com.netease.vopen.db.im.MsgListDao;
import com.netease.vopen.dialog.tip.TipManager;
import com.netease.vopen.feature.download.callback.DownloadListener2;
import com.netease.vopen.event.MessageEvent2;
import com.netease.vopen.common.fragment.BaseFragment;
import com.netease.vopen.home.bar.BottomBarController;
import com.netease.vopen.feature.im.manager.IMManager;
import com.netease.vopen.feature.login.EmailLoginActivity;
import com.netease.vopen.feature.login.LoginActivity;
import com.netease.vopen.feature.login.beans.LoginMergeBean;
import com.netease.vopen.feature.login.helper.LoginHelper;
import com.netease.vopen.mycenter.presenter.LoginPresenter;
import com.netease.vopen.login.view.LoginCallback;
import com.netease.vopen.feature.mycenter.bean.PCHeaderBean;
import com.netease.vopen.feature.mycenter.bean.StudyCoinBean;
import com.netease.vopen.mycenter.presenter.MycenterPresenter;
import com.netease.vopen.mycenter.refresh.api.PullHeader;
import com.netease.vopen.mycenter.refresh.api.RefreshLayout;
import com.netease.vopen.mycenter.refresh.util.DensityUtil;
import com.netease.vopen.feature.login.account.LoginUserInfo;
import com.netease.vopen.mycenter.refresh.view.RefreshListener;
import com.netease.vopen.mycenter.view.MycenterCallback;
import com.netease.vopen.mymessage.activity.MyMessageActivity;
import com.netease.vopen.mymessage.view.MessageNumViewUtil;
import com.netease.vopen.net.NetResponse;
import com.netease.vopen.net.NetworkManager;
import com.netease.vopen.net.callback.NetworkCallback;
import com.netease.vopen.feature.pay.coupon.MyCouponActivity;
import com.netease.vopen.feature.pay.ui.PurchasedCourseSetFragment;
import com.netease.vopen.payment.MyWalletActivity;
import com.netease.vopen.storage.prefs.AccountPrefs;
import com.netease.vopen.push.PushSession;
import com.netease.vopen.share.ShareManager;
import com.netease.vopen.feature.timeline.presenter.UserCarePresenter;
import com.netease.vopen.feature.timeline.ui.UserTimelineActivity;
import com.netease.vopen.feature.timeline.listener.UserCareListener;
import com.netease.vopen.unicorn.UnicornHelper;
import com.netease.vopen.util.TimeUtil;
import com.netease.vopen.util.ImageUploader;
import com.netease.vopen.util.RecordSyncHelper;
import com.netease.vopen.util.StatusBarUtil;
import com.netease.vopen.util.StringCodecUtil;
import com.netease.vopen.util.ToastUtil;
import com.netease.vopen.util.galaxy.GalaxyReporter;
import com.netease.vopen.util.galaxy.bean.ENTRYXBean;
import com.netease.vopen.util.galaxy.bean.LoginBean;
import com.netease.vopen.util.image.ImageUtils;
import com.netease.vopen.util.image.ImageLoader;
import com.netease.vopen.crash.Logger;
import com.netease.vopen.util.stats.EventTracker;
import com.netease.vopen.feature.vactivities.bean.ActivityConfigBean;
import com.netease.vopen.feature.vactivities.presenter.ActivityConfigPresenter;
import com.netease.vopen.feature.vactivities.view.ActivityView;
import com.netease.vopen.wbsdk.WeiboAuthManager;
import com.netease.vopen.wbsdk.listener.WeiboUserInfoListener;
import com.netease.vopen.wbsdk.request.WeiboUserInfoRequest;
import com.netease.vopen.wbsdk.bean.WbAccessToken;
import com.netease.vopen.wbsdk.listener.WeiboAuthListener;
import com.netease.vopen.wminutes.ui.judge.PlanJudgePresenter;
import com.netease.vopen.feature.newplan.ui.activity.PlanJudgeActivity;
import com.netease.vopen.feature.newplan.ui.activity.MyPlanDtlActivity;
import com.netease.vopen.feature.newplan.ui.activity.StudyTimeSettingsActivity;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Implements the callback interfaces of several presenters and of the login flow; many of those
 * callbacks have empty bodies, and the ones with bodies feed the header, the badges or the login
 * sequence.
 */
public class NewPersonalCenterFragment extends BaseFragment implements
		View.OnClickListener, LoginListener, LoginCallback, MycenterCallback,
		UserCareListener ,ActivityView,PlanJudgePresenter.JudgeListener{
	/**
	 * Set in onCreate and used to add and remove downloadListener, so it must stay the same
	 * instance until onDestroy.
	 */
	public VopenApplicationLike app;
	private ViewGroup rootView;
	private View noLoginLayout, loginLayout;
	private LinearLayout phoneLoginLayout, emailLoginLayout,
			weiboLoginLayout, weixinLoginLayout;
	private RelativeLayout myDataLayout;
	private RelativeLayout downloadLayout, favoriteLayout, historyLayout, purchasedLayout,followLayout; // 我的下载，收藏，历史
	private View couponLayout, walletLayout, studyIconLayout;
	private RelativeLayout planWanMinutesView;// 时间方案
	private RelativeLayout serviceHelpView;// 帮助反馈
	private RelativeLayout settingView;// 个人设置
	private FrameLayout avatarContainer;// 头像和状态角标
	private SimpleDraweeView avatarView;
	private ImageView userGender;
	private SimpleDraweeView activityView;// 活动图标 
	private ActivityConfigBean activityConfig;// 活动配置信息
	private ImageView messageIcon;
	private TextView messagePoint, purchasedPoint, couponPoint, todayHourText,
			todayMinutesText, weekHourText, weekMinutesText, nicknameText,
			downloadPoint;
	private TextView downloadCountText, purchasedText, couponText, medalEntryText;
	private TextView loginMethodText;
	private TextView studyCoinEntry;
	private ImageView downloadIcon ;
	private ImageView downloadArrow ;
	private ImageView arrowA;
	private ImageView arrowB;
	private Animation  arrowAnimation ;
	private PlanJudgePresenter judgePresenter ;// 时间方案
	/**
	 * Holds the plan type from the last onJudgeResult; -1 means no result yet, so openPlanEntry
	 * falls back to PlanJudgeActivity.
	 */
	private int pendingPlanType = -1 ;
	private RelativeLayout panelLayout;
	private UserCarePresenter timelinePresenter;

	/**
	 * Last count reported by DownloadCountTask; a value above zero starts the arrow animation.
	 */
	private int downloadCount; // 下载数量
	/**
	 * The task that is counting now; the DownloadCountTask constructor cancels an unfinished task
	 * held here, and updateCount clears the field when it is done.
	 */
	private DownloadCountTask countTask;
	/**
	 * Only the finish callback does work: each finished item, successful or failed, starts a new
	 * count so the entry's number and arrows match the database.
	 */
	DownloadListener2 downloadListener = new DownloadListener2() {

		@Override
		public void onStartDownload(int cid, int vid, int dbid) {

		}

		@Override
		public void onDownloadProgeress(int cid, int vid, int dbid, int downloaded) {

		}

		@Override
		public void onFinishDownload(int cacheId, DownloadDatabase.DownloadStatus status, int speed,
				int downloaded) {
			// 不论某一部分下成功或者失败，都需要再次检测下载任务数量
			if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB) {
				// Above Honeycomb the task runs on the application's executor instead of the
				// default AsyncTask one; onResume starts the count the same way.
				new DownloadCountTask().executeOnExecutor(VopenApplicationLike.getExecutor());
			} else {
				new DownloadCountTask().execute();
			}
		}
	};
	/**
	 * Created in onCreate through registerLoginReceiver, unregistered and set to null in
	 * onDestroy.
	 */
	private LoginResultReceiver loginReceiver;

	// 粗略的统计页面留存
	private long pageStartTime;
	private View buttonBar;
	private Toolbar toolbar;
	private TextView toolbarTitle;
	private RefreshLayout refreshLayout;
	/**
	 * Latest header from the server; it stays null until the first onUserDataSu. updateHeader
	 * accepts it as null only on the signed-out path, which never reads the bean.
	 */
	private PCHeaderBean headerBean;
	private LoginPresenter loginPresenter = null;
	/**
	 * Set to true just before WeChat auth is sent and cleared by LoginResultReceiver once it
	 * starts the login, so a WeChat broadcast that arrives while no request is pending here is
	 * ignored.
	 */
	private boolean waitingWeixinLogin;

	/**
	 * Each registration here has a matching removal in onDestroy. registerLoginReceiver needs
	 * getContext, which is available because onCreate runs after the fragment is attached.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		app = VopenApplicationLike.getInstance();
		LoginManager.getInstance().addListener(this);
		EventBus.getDefault().register(this);
		app.addDownloadListener(downloadListener);
		registerLoginReceiver();
	}

	/**
	 * The inflated tree is kept across view recreation, so presenters are created and views bound
	 * only the first time. The removeView call detaches the kept tree from its old container,
	 * because a view can have only one parent.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		if (rootView == null) {
			rootView = (ViewGroup) inflater.inflate(
					R.layout.new_center_fragment_layout, container, false);
			initPresenters();
			bindViews(rootView);
		}
		ViewGroup parent = (ViewGroup) rootView.getParent();
		if (parent != null) {
			parent.removeView(rootView);
		}
		return rootView;
	}

	/**
	 * Creates the presenters that call back into this fragment; the activity presenter is kept
	 * only as a local variable, and its result arrives in showActivityEntry.
	 */
	private void initPresenters() {
		loginPresenter = new LoginPresenter(this);
		timelinePresenter = new UserCarePresenter(this);
		mycenterPresenter = new MycenterPresenter(this);
		judgePresenter = new PlanJudgePresenter() ;
		ActivityConfigPresenter activityPresenter = new ActivityConfigPresenter(this) ;
		activityPresenter.load("1") ;
	}

	/**
	 * Looks up every view, makes this fragment the click handler for the clickable ones, and sets
	 * the start state for the scroll effects. It must run before updateHeader or the scroll
	 * listeners touch these fields.
	 */
	public void bindViews(final View root) {
		panelLayout = (RelativeLayout) root.findViewById(R.id.panel_lyt);
		avatarContainer = (FrameLayout) root.findViewById(R.id.avatar_container);
		avatarView = (SimpleDraweeView) root.findViewById(R.id.pc_avatar);
		nicknameText = (TextView) root.findViewById(R.id.nickname) ;
		userGender = (ImageView) root.findViewById(R.id.user_gender) ;
		medalEntryText = (TextView) root.findViewById(R.id.medal_entry_tv);
		loginMethodText = (TextView) root.findViewById(R.id.tv_login_method) ;
		messageIcon = (ImageView) root.findViewById(R.id.header_top_message) ;
		messagePoint = (TextView) root.findViewById(R.id.message_point);
		avatarContainer.setOnClickListener(this);
		nicknameText.setOnClickListener(this);
		medalEntryText.setOnClickListener(this);
		messageIcon.setOnClickListener(this);

		myDataLayout = (RelativeLayout) root.findViewById(R.id.ll_mydata_layout) ;
		myDataLayout.setOnClickListener(this);
		noLoginLayout = root.findViewById(R.id.no_login_layout);
		loginLayout = root.findViewById(R.id.login_layout);
		phoneLoginLayout = (LinearLayout) root.findViewById(R.id.ll_login_phone);
		emailLoginLayout = (LinearLayout) root.findViewById(R.id.ll_login_email);
		weixinLoginLayout = (LinearLayout) root.findViewById(R.id.ll_login_weixin);
		weiboLoginLayout = (LinearLayout) root.findViewById(R.id.ll_login_weibo);

		phoneLoginLayout.setOnClickListener(this);
		emailLoginLayout.setOnClickListener(this);
		weixinLoginLayout.setOnClickListener(this);
		weiboLoginLayout.setOnClickListener(this);

		todayHourText = (TextView) root.findViewById(R.id.tv_learn_time_today_hour);
		todayMinutesText = (TextView) root.findViewById(R.id.tv_learn_time_today_minutes);
		weekHourText = (TextView) root.findViewById(R.id.tv_learn_time_week_hour);
		weekMinutesText = (TextView) root.findViewById(R.id.tv_learn_time_week_minutes);
		studyCoinEntry = (TextView) root.findViewById(R.id.tv_study_coin_entry);
		studyCoinEntry.setOnClickListener(this);
		downloadLayout = (RelativeLayout) root.findViewById(R.id.pc_download_layout);
		favoriteLayout = (RelativeLayout) root.findViewById(R.id.pc_favorite_layout);
		historyLayout = (RelativeLayout) root.findViewById(R.id.pc_history_layout);
		followLayout = (RelativeLayout) root.findViewById(R.id.pc_my_follow_layout);
		purchasedLayout = (RelativeLayout) root.findViewById(R.id.pc_purchased_layout);
		walletLayout = root.findViewById(R.id.pc_wallet_layout);
		couponLayout = root.findViewById(R.id.pc_coupon_layout);
		studyIconLayout = root.findViewById(R.id.pc_my_study_icon_layout);
		downloadIcon = (ImageView) root.findViewById(R.id.item_icon_download) ;
		downloadArrow = (ImageView) root.findViewById(R.id.item_icon_download_arrow) ;
		arrowA = (ImageView) root.findViewById(R.id.iv_arrow_a) ;
		arrowB = (ImageView) root.findViewById(R.id.iv_arrow_b) ;
		downloadPoint = (TextView) root.findViewById(R.id.download_point);
		purchasedPoint = (TextView) root.findViewById(R.id.purchased_point);
		couponPoint = (TextView) root.findViewById(R.id.coupon_point);
		downloadCountText = (TextView) root.findViewById(R.id.item_text_download);
		purchasedText = (TextView) root.findViewById(R.id.item_text_purchased);
		couponText = (TextView) root.findViewById(R.id.item_text_coupon);
		downloadLayout.setOnClickListener(this);
		favoriteLayout.setOnClickListener(this);
		historyLayout.setOnClickListener(this);
		followLayout.setOnClickListener(this);
		purchasedLayout.setOnClickListener(this);
		walletLayout.setOnClickListener(this);
		couponLayout.setOnClickListener(this);
		studyIconLayout.setOnClickListener(this);
		activityView = (SimpleDraweeView) root.findViewById(R.id.sdv_activity_view);
		activityView.setOnClickListener(this);
		planWanMinutesView=(RelativeLayout) root.findViewById(R.id.rl_plan_wan_minutes);
		serviceHelpView=(RelativeLayout) root.findViewById(R.id.rl_service_help);
		settingView=(RelativeLayout) root.findViewById(R.id.rl_setting_view);
		planWanMinutesView.setOnClickListener(this);
		serviceHelpView.setOnClickListener(this);
		settingView.setOnClickListener(this);

		toolbar = (Toolbar) root.findViewById(R.id.toolbar);
		buttonBar = root.findViewById(R.id.buttonBarLayout);
		toolbarTitle = (TextView) root.findViewById(R.id.tool_bar_title) ;
		// 根据本地缓存的标记决定是否显示该入口
		if(AccountPrefs.getStudyIconFlag() == 1){
			studyIconLayout.setVisibility(View.VISIBLE);
		}else{
			studyIconLayout.setVisibility(View.INVISIBLE);
		}
		// Forwards every touch on the toolbar to the user info container and returns that
		// container's result, so taps that land on the toolbar area reach the header beneath it.
		toolbar.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return root.findViewById(R.id.user_info_container_layout).dispatchTouchEvent(event);
			}
		});
		parallaxView = root.findViewById(R.id.parallax);
		NestedScrollView scrollView = (NestedScrollView) root.findViewById(R.id.scrollView);
		refreshLayout = (RefreshLayout) root.findViewById(R.id.refreshLayout);
		refreshLayout.setRefreshListener(refreshListener);
		scrollView.setOnScrollChangeListener(scrollListener);
		// Starts with the button bar hidden and the toolbar fully transparent; scrollListener
		// raises both to full opacity over the first threshold pixels of scrolling.
		buttonBar.setAlpha(0);
		toolbar.setBackgroundColor(Color.TRANSPARENT);
	}

	/**
	 * Half of the pull-to-refresh header offset. The parallax view is moved by scrollOffset minus
	 * parallaxOffset, so pulling down and scrolling up both move it. For example, a 100px pull
	 * gives 50, and with 20px of scroll the view sits at 30.
	 */
	private int scrollOffset = 0;
	private int parallaxOffset = 0;
	private View parallaxView;
	/**
	 * Both callbacks run on the refresh layout; loading more does nothing because the page has no
	 * paging.
	 */
	RefreshListener refreshListener = new RefreshListener() {
		@Override
		public void onLoadMore(RefreshLayout layout) {

		}

		@Override
		public void onRefresh(RefreshLayout layout) {
			// Refresh is only meaningful when signed in, and updateHeader turns refresh off when
			// signed out. The spinner is stopped in onUserDataSu or onUserDataErr, not here. The
			// cast assumes the host activity is HomeActivity.
			if (LoginHelper.isLogin()) {
				timelinePresenter.loadUserData(LoginUserInfo.getUserId());
				mycenterPresenter.loadStudyCoin();
				((HomeActivity) getActivity()).refreshUserInfo() ;
			}
		}

		@Override
		public void onHeaderMoving(PullHeader header, boolean inTouch, float percent, int offset, int scrollY, int headerMaxHeight) {
			// Fades the toolbar as the header is pulled: a percent of 0.4 gives alpha 0.6, and any
			// pull at or beyond 1 gives alpha 0.
			scrollOffset = offset / 2;
			parallaxView.setTranslationY(scrollOffset - parallaxOffset);
			toolbar.setAlpha(1 - Math.min(percent, 1));
		}
	};

	NestedScrollView.OnScrollChangeListener scrollListener = new NestedScrollView.OnScrollChangeListener() {
		// The scroll distance over which the toolbar and button bar fade in, 30dp converted to
		// pixels.
		private int threshold = DensityUtil.dpToPx(30);
		// White with its alpha byte cleared, so a computed alpha can be OR-ed into the top byte.
		private int toolbarColor = ContextCompat.getColor(VopenApplicationLike.context(), R.color.white) & 0x00FFFFFF;
		private int lastScrollY = 0;

		@Override
		public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
			// A positive delta means content moves up, which hides the bottom bar; a negative one
			// shows it again, and zero leaves it alone.
			int dy = scrollY - oldScrollY;
			if (getActivity() instanceof HomeActivity) {
				BottomBarController bottomBar = ((HomeActivity) getActivity()).bottomBarController;
				if (dy > 0) {//向上滑
					//隐藏bottomBar
					if (bottomBar != null) {
						bottomBar.hide();
					}
				} else if (dy < 0) {//向下滑
					if (bottomBar != null) {
						bottomBar.show();
					}
				}
			}
			// Works only while the previous position was inside the fade zone. scrollY is clamped
			// to the threshold first, so the first event past the zone sets everything to full
			// opacity and later events skip the work. Example with a 90px threshold: scrollY 45
			// gives parallaxOffset 45, button bar alpha 0.5, and background alpha 45*255/90 = 127
			// in the top byte.
			if (lastScrollY < threshold) {
				scrollY = Math.min(threshold, scrollY);
				parallaxOffset = scrollY > threshold ? threshold : scrollY;
				buttonBar.setAlpha(1f * parallaxOffset / threshold);
				toolbar.setBackgroundColor(((parallaxOffset * 255 / threshold) << 24) | toolbarColor);
				parallaxView.setTranslationY(scrollOffset - parallaxOffset);
			}
			// Stores the clamped value while in the zone, so reaching the threshold once is enough
			// to stop updates until a position below it is recorded.
			lastScrollY = scrollY;
		}
	};

	// 下载箭头的循环位移动画
	private void startArrowAnimation() {
		if(arrowB == null || arrowA == null || downloadArrow==null){
			return ;
		}
		downloadArrow.setVisibility(View.GONE);
		arrowA.setVisibility(View.VISIBLE);
		arrowB.setVisibility(View.VISIBLE);
		float density = getResources().getDisplayMetrics().density;
		int iconHeight = downloadIcon.getHeight() ;
		int arrowHeight = downloadArrow.getHeight();
		FrameLayout.LayoutParams aLayoutParams = (FrameLayout.LayoutParams) arrowA.getLayoutParams();
		aLayoutParams.topMargin = (int) (-arrowHeight * density);
		FrameLayout.LayoutParams bLayoutParams = (FrameLayout.LayoutParams) arrowB.getLayoutParams();
		bLayoutParams.topMargin = (int) (-(arrowHeight + (iconHeight )) * density);

		// A new animation replaces the field on each call, and stopArrowAnimation cancels only the
		// one held here.
		arrowAnimation = new TranslateAnimation(0 , 0 ,0 , (( iconHeight *2 + arrowHeight) * density));
		arrowAnimation.setDuration(3000);
		arrowAnimation.setRepeatCount(Animation.INFINITE);
		Interpolator linear = new LinearInterpolator();
		arrowAnimation.setInterpolator(linear);
		arrowA.startAnimation(arrowAnimation);
		arrowB.startAnimation(arrowAnimation);
	}

	// 停止下载箭头动画
	private void stopArrowAnimation(){
		if(arrowB == null || arrowA == null || downloadArrow == null || arrowAnimation == null) {
			return;
		}
		arrowAnimation.cancel();
		downloadArrow.setVisibility(View.VISIBLE);
		arrowA.setVisibility(View.GONE);
		arrowB.setVisibility(View.GONE);
	}

	/**
	 * Switches the layout between the signed-in and signed-out states. On the signed-in path bean
	 * must be non-null, because its fields are read directly. On the signed-out path bean is not
	 * read, which is why onResume may pass a null headerBean.
	 */
	private void updateHeader(PCHeaderBean bean) {
		if (LoginHelper.isLogin()) {
			if (TipManager.shouldShowCoinEntry()) {
				studyCoinEntry.setVisibility(View.VISIBLE);
			} else {
				studyCoinEntry.setVisibility(View.GONE);
			}
			if (refreshLayout != null) refreshLayout.setEnableRefresh(true);
			noLoginLayout.setVisibility(View.GONE);
			loginLayout.setVisibility(View.VISIBLE);
			myDataLayout.setVisibility(View.VISIBLE);
			toolbar.setVisibility(View.VISIBLE);
			// The signed-in header is shorter, so the panel below starts 130dp down; the
			// signed-out layout uses 200dp.
			int padding = DensityUtil.dpToPx(130);
			((ViewGroup.MarginLayoutParams) panelLayout.getLayoutParams()).setMargins(0, padding, 0, 0);
			panelLayout.requestLayout();
			if (TextUtils.isEmpty(bean.header_url)) {
				avatarView.setImageURI(Uri.parse("res:///" + R.drawable.login));
			} else {
				int size = getResources().getDimensionPixelSize(R.dimen.pc_header_avatar_size_w);
				ImageLoader.load(avatarView, bean.header_url, size, size);
			}
			toolbarTitle.setText(bean.nickname);
			nicknameText.setText(bean.nickname);
			// Gender 2 hides the icon; 0 shows the female icon, and any other value shows the male
			// one.
			if (bean.gender == 2) {
				userGender.setVisibility(View.GONE);
			} else {
				userGender.setVisibility(View.VISIBLE);
				// 用户 性别 0-女， 1-男 ，2-保密
				userGender.setImageResource(bean.gender == 0 ? R.drawable.pc_center_female : R.drawable.pc_center_male);
			}
			// Both branches use the same format string; counts of zero or below show as 0.
			if (bean.medalCount > 0) {
				medalEntryText.setText(getResources().getString(R.string.medal_entry_count, bean.medalCount));
			} else {
				medalEntryText.setText(getResources().getString(R.string.medal_entry_count, 0));
			}
			// splitHourMinute returns hours at index 0 and minutes at index 1; each duration is
			// split twice, once for each text view.
			todayHourText.setText(TimeUtil.splitHourMinute(bean.todayStudyDuration).get(0));
			todayMinutesText.setText(TimeUtil.splitHourMinute(bean.todayStudyDuration).get(1));
			weekHourText.setText(TimeUtil.splitHourMinute(bean.sevenStudyDuration).get(0));
			weekMinutesText.setText(TimeUtil.splitHourMinute(bean.sevenStudyDuration).get(1));
			// Counts come as strings and must be numeric when non-empty, since Integer.parseInt
			// throws otherwise; an empty or zero count clears the label.
			if (!TextUtils.isEmpty(bean.purchaseCount) && Integer.parseInt(bean.purchaseCount) > 0) {
				purchasedText.setText(String.format(getResources().getString(R.string.personal_center_purchased), bean.purchaseCount));
			} else {
				purchasedText.setText("");
			}
			if (!TextUtils.isEmpty(bean.couponCount) && Integer.parseInt(bean.couponCount) > 0) {
				couponText.setText(String.format(getResources().getString(R.string.personal_center_coupon), bean.couponCount));
			} else {
				couponText.setText("");
			}
			updateLoginMethod();
			updateMessagePoint();
		} else {
			if (refreshLayout != null) refreshLayout.setEnableRefresh(false);
			// The signed-out views are hidden in separate null-checked groups, so each group is
			// skipped only if one of its own views is not bound.
			if (purchasedPoint != null && couponPoint != null) {
				purchasedPoint.setVisibility(View.GONE);
				couponPoint.setVisibility(View.GONE);
			}
			if (messagePoint != null && purchasedText != null && couponText != null) {
				messagePoint.setVisibility(View.GONE);
				purchasedText.setText("");
				couponText.setText("");
			}
			if (noLoginLayout != null && loginLayout != null && myDataLayout != null && toolbar != null) {
				noLoginLayout.setVisibility(View.VISIBLE);
				loginLayout.setVisibility(View.GONE);
				myDataLayout.setVisibility(View.GONE);
				toolbar.setVisibility(View.GONE);
				int padding = DensityUtil.dpToPx(200);
				((ViewGroup.MarginLayoutParams) panelLayout.getLayoutParams()).setMargins(0, padding, 0, 0);
				panelLayout.requestLayout();
			}
			if (refreshLayout != null) refreshLayout.setEnableRefresh(false);
		}
	}

	/**
	 * 更新登录方式
	 */
	private void updateLoginMethod(){
		// A null login type, or a type matching no branch, leaves the label's previous text in
		// place.
		if (LoginUserInfo.getLoginType() != null) {
			if (LoginUserInfo.getLoginType().equals("phone")) {
				loginMethodText.setText("当前登录为手机登录");
			} else if (LoginUserInfo.getLoginType().equals("")) {
				loginMethodText.setText("当前登录为邮箱登录");
			} else if (LoginUserInfo.getLoginType().equals("sina_weibo")) {
				loginMethodText.setText("当前登录为微博登录");
			} else if (LoginUserInfo.getLoginType().equals("wechat")) {
				loginMethodText.setText("当前登录为微信登录");
			}
		}
	}

	/**
	 * The badge number is the stored message count plus unread IM conversations; for example, 3
	 * stored plus 2 unread shows "5". A total of zero hides the badge.
	 */
	private void updateMessagePoint() {
		if (messagePoint != null) {
			int messageNum = AccountPrefs.getMessageCount() + MsgListDao.getInstance().countUnread();
			if (messageNum > 0) {
				MessageNumViewUtil.setRoundRectBg(getContext(), messagePoint, "" + messageNum);
			} else {
				messagePoint.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * The purchase dot shows only when the stored count is positive, the server count is not "0",
	 * and the two differ. For example, stored 3 with server "4" shows it, while stored 3 with
	 * server "3" hides it. Otherwise the dot is hidden and the server count is stored (0 when
	 * empty), so the next increase lights it. purchaseCount must be non-null here.
	 */
	private void updateCouponPoint(PCHeaderBean bean) {
		if (purchasedPoint != null && couponPoint != null) {
			int pcRed = AccountPrefs.getPurchasedCount();
			ArrayList<Integer> couponIds = AccountPrefs.getCouponIds();
			if (pcRed > 0 && !bean.purchaseCount.equals("0")) {
				if (!String.valueOf(pcRed).equals(bean.purchaseCount)) {
					purchasedPoint.setVisibility(View.VISIBLE);
				} else {
					purchasedPoint.setVisibility(View.GONE);
				}
			} else {
				purchasedPoint.setVisibility(View.GONE);
				AccountPrefs.setPurchasedCount(TextUtils.isEmpty(bean.purchaseCount) ? 0 :
						Integer.parseInt(bean.purchaseCount));
			}
			// The coupon dot shows only when the server list has an id missing from the stored
			// ids; with no stored list it stays hidden.
			if (couponIds == null) {
				couponPoint.setVisibility(View.GONE);
			} else if (couponIds.containsAll(bean.couponIdList)) {
				couponPoint.setVisibility(View.GONE);
			} else {
				couponPoint.setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * One switch over the clicked view id. Most entries log an entry event first, and entries that
	 * need an account open LoginActivity when signed out instead of their page.
	 */
	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
			case R.id.avatar_container://进入个人主页
				logEntry("", "");
				UserTimelineActivity.gotoMyProfile(getActivity());
				break;
			case R.id.nickname://进入个人信息
				logEntry("", "");
				UserInfoActivity.start(getActivity());
				break;
			case R.id.medal_entry_tv://进入个人勋章
				logEntry("", "");
				// The medal page URL is built from the loaded header, so the click does nothing
				// until onUserDataSu has supplied headerBean.
				if (headerBean != null) {
					String url = String.format(ApiUrls.MEDAL_URL, headerBean.userId, headerBean.nickname);
					BrowserActivity.start(VopenApplicationLike.context(), url, "", false, (BrowserActivity.BrowserMode) null);
				}
				break;
			case R.id.header_top_message://进入消息中心
				logEntry("", "");
				if (LoginHelper.isLogin()) {
					MyMessageActivity.start(getActivity());
				} else {
					LoginActivity.startActivity(getActivity());
				}
				break;
			case R.id.ll_login_phone://手机登录
				logLoginClick("");
				LoginActivity.startActivity(getContext());
				break;
			case R.id.ll_login_email://邮箱登录，注册
				logLoginClick("");
				EmailLoginActivity.startActivityForResult((HomeActivity) getContext(), 430, 100);
				break;
			case R.id.ll_login_weixin://微信登录
				logLoginClick("");
				// WeChat sign-in needs the agreement accepted first. If it is not, the dialog's
				// onAgree runs the same two steps. The pending flag is set before the auth request
				// so LoginResultReceiver will accept the reply.
				LoginHelper mLoginHelper = new LoginHelper.Builder().build();
				if (mLoginHelper.isAgreementAccepted()) {// 如果己经同意过协议
					waitingWeixinLogin = true;
					sendWeixinAuth();
				} else {// 立即弹框让选中协议
					mLoginHelper.showAgreementDialog(getActivity(), new LoginHelper.DialogListener() {

						@Override
						public void onAgree(Dialog dialog) {// 同意
							dialog.cancel();
							waitingWeixinLogin = true;
							sendWeixinAuth();
						}

						@Override
						public void onCancel(Dialog dialog) {
							dialog.cancel();
						}
					});
				}
				break;
			case R.id.ll_login_weibo://微博登录
				logLoginClick("");
				// Same agreement gate as WeChat, but Weibo returns its result through loginWeibo's
				// listeners rather than a broadcast.
				LoginHelper mLoggingHelper = new LoginHelper.Builder().build();
				if (mLoggingHelper.isAgreementAccepted()) {// 如果己经同意过协议
					loginWeibo();
				} else {// 立即弹框让选中协议
					mLoggingHelper.showAgreementDialog(getActivity(), new LoginHelper.DialogListener() {
						@Override
						public void onAgree(Dialog dialog) {// 同意
							dialog.cancel();
							loginWeibo();
						}

						@Override
						public void onCancel(Dialog dialog) {
							dialog.cancel();
						}
					});
				}
				break;
			case R.id.ll_mydata_layout:
				//打开 我的数据 页面
				MyStudyDataActivity.start(getContext(),headerBean) ;
				break ;
			case R.id.tv_study_coin_entry:
				logEntry("", "");
				BrowserActivity.start(getContext(), ApiUrls.STUDY_COIN_URL);
				break;
			case R.id.pc_download_layout://下载列表
				logEntry("", "");
				// Opening downloads hides the red dot in the view only; the stored download point
				// flag is left as it is.
				downloadPoint.setVisibility(View.GONE);
				MyDownloadActivity.startActivity(getActivity(), 0);
				break;
			case R.id.pc_favorite_layout://收藏列表
				logEntry("", "");
				if (LoginHelper.isLogin()) {
					MyAllStoreActivity.start(getActivity(), LoginUserInfo.getUserId(), null);
				} else {
					LoginActivity.startActivity(getActivity());
				}
				break;
			case R.id.pc_history_layout://学习记录
				logEntry("", "");
				MyPlayRecordActivity.startActivity(getActivity());
				break;
			case R.id.pc_my_follow_layout://我的 关注 和 订阅
				logEntry("", "");
				if(LoginHelper.isLogin()){
					FollowAndSubscribeActivity.start(getContext(),LoginUserInfo.getUserId());
				}else{
					logLoginClick("");
					LoginActivity.startActivity(getActivity());
				}

				break;
			case R.id.pc_purchased_layout://我的订购
				logEntry("", "");
				if (LoginHelper.isLogin()) {
					// Saves the current purchase count as seen, so updateCouponPoint keeps the dot
					// hidden until the server count changes.
					if (headerBean != null) {
						AccountPrefs.setPurchasedCount(TextUtils.isEmpty(headerBean.purchaseCount) ? 0 :
								Integer.parseInt(headerBean.purchaseCount));
					}
					SigFragmentActivity.start(getActivity(), null, PurchasedCourseSetFragment.class);
					purchasedPoint.setVisibility(View.GONE);
				} else {
					logLoginClick("");
					LoginActivity.startActivity(getActivity());
				}
				break;
			case R.id.pc_wallet_layout://我的钱包
				logEntry("", "");
				if (LoginHelper.isLogin()) {
					MyWalletActivity.start(getActivity(), 0);
				} else {
					logLoginClick("");
					LoginActivity.startActivity(getActivity());
				}
				break;
			case R.id.pc_coupon_layout://我的优惠券
				logEntry("", "");
				if (LoginHelper.isLogin()) {
					MyCouponActivity.start(getActivity(), null);
				} else {
					logLoginClick("");
					LoginActivity.startActivity(getActivity());
				}
				break;
			case R.id.pc_my_study_icon_layout:
				logEntry("", "");
				// The entry is made unclickable while its link loads; onStudyIconLink and
				// onStudyIconError make it clickable again.
				if (LoginHelper.isLogin()) {
					if (AccountPrefs.getStudyIconFlag() == 1) {
						studyIconLayout.setVisibility(View.VISIBLE);
						mycenterPresenter.loadStudyIconLink();
						//获取数据成功之后再开启点击
						studyIconLayout.setClickable(false);
					} else {
						studyIconLayout.setVisibility(View.INVISIBLE);
					}
				} else {
					logLoginClick("");
					studyIconLayout.setClickable(true);
					LoginActivity.startActivity(getActivity());
				}
				break;
			case R.id.sdv_activity_view://配置的活动页面跳转
				logEntry("", "我的页资源位");
				// Without a config from showActivityEntry there is no link, so the click is
				// ignored.
				if(activityConfig == null){
					return ;
				}
				if(LoginHelper.isLogin()){
					BrowserActivity.start(getContext(), activityConfig.getJumpLink());
				}else{
					LoginActivity.startActivity(getActivity());
				}
				break ;
			case R.id.rl_plan_wan_minutes://打开 时间方案 界面
				logEntry("", "");
				if (LoginHelper.isLogin()) {
					openPlanEntry() ;
				} else {
					LoginActivity.startActivity(getActivity());
				}
				break ;
			case R.id.rl_service_help://服务与帮助
				logEntry("", "");
				FeedbackWayActivity.start(getActivity());
				break ;
			case R.id.rl_setting_view://设置
				logEntry("", "");
				SettingActivity.start(VopenApplicationLike.context());
				break ;
		}
	}

	/**
	 * Each resume recounts downloads. When signed in, it requests fresh user data and study coins,
	 * shows the cached header right away through refreshHeaderData, and attaches the judge
	 * listener. When signed out, it shows the signed-out layout. The cast again assumes
	 * HomeActivity. Resume time is recorded for reportPageRetention.
	 */
	@Override
	public void onResume() {
		super.onResume();
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB) {
			new DownloadCountTask().executeOnExecutor(VopenApplicationLike.getExecutor());
		} else {
			new DownloadCountTask().execute();
		}
		if (LoginHelper.isLogin()) {
			timelinePresenter.loadUserData(LoginUserInfo.getUserId());
			mycenterPresenter.loadStudyCoin();
			((HomeActivity) getActivity()).refreshUserInfo();
			refreshHeaderData() ;
				judgePresenter.setListener(this);
		} else {
			updateHeader(headerBean);
		}
		pageStartTime = System.currentTimeMillis();
	}

	/**
	 * Prefers the header cached for the current user id. If there is none, it builds a bean from
	 * the stored account fields so the header is never blank. The empty bean is used only when
	 * signed out, and that path never reads it.
	 */
	private void refreshHeaderData() {
		PCHeaderBean cacheBean = null;
		if (LoginHelper.isLogin()) {
			cacheBean = AccountPrefs.getHeaderCache(LoginUserInfo.getUserId());
			if (cacheBean == null) {
				cacheBean = new PCHeaderBean();
				cacheBean.userId = LoginUserInfo.getUserId();
				cacheBean.header_url = LoginUserInfo.getAvatarUrl();
				cacheBean.nickname = LoginUserInfo.getNickname();
				cacheBean.setGender(String.valueOf(LoginUserInfo.getGender()));
				cacheBean.isLogin = true;
			}
		}
		updateHeader(cacheBean != null ? cacheBean : new PCHeaderBean());
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		if (getActivity() != null) {
			StatusBarUtil.setStatusBarStyle(getActivity(), true);
		}
	}

	/**
	 * Only the animation is stopped here; rootView and its bindings are kept for reuse in
	 * onCreateView.
	 */
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		if (arrowAnimation != null) {
			arrowAnimation.cancel();
			arrowAnimation = null;
		}
	}

	@Override
	public void onPause() {
		// Reports retention before the rest of pausing, using the time saved in onResume.
		reportPageRetention();
		super.onPause();
		if (LoginHelper.isLogin()) {
			Logger.log("PersonalCenterFragment", "CACHE DATA");
		}
	}

	/**
	 * Sends the milliseconds since onResume as a string, for example resume at 10,000 and pause at
	 * 25,000 gives "15000". It then resets the start time to 0, so another call before the next
	 * resume reports nothing.
	 */
	public void reportPageRetention(){
		if(pageStartTime != 0){
			String string = System.currentTimeMillis() - pageStartTime + "";
			Map<String, String> pageRetention = new HashMap<>();
			pageRetention.put("pageretentionTime", string);
			EventTracker.onEvent(getActivity(), "pageRetention_personalCenter", pageRetention);
			pageStartTime = 0 ;
		}
	}

	@Override
	public void onDestroy() {
		// The judge listener is cleared before the rest of teardown so judge results stop reaching
		// this fragment. The other registrations from onCreate are removed after super.onDestroy.
		if (judgePresenter != null) {
			judgePresenter.clearListener();
		}
		super.onDestroy();
		if (timelinePresenter != null) {
			timelinePresenter.release();
		}
		app.removeDownloadListener(downloadListener);
		LoginManager.getInstance().removeListener(this);
		EventBus.getDefault().unregister(this);
		getContext().unregisterReceiver(loginReceiver);
		loginReceiver = null;
	}

	// 收到新消息
	public void onEventMainThread(MessageEvent2 event) {// 新消息
		switch (event.type) {
			case MESSAGE:
			case NOTIFICATION:
				updateMessagePoint();
				break;
			case MY_PURCHASED:
				if (purchasedPoint != null) {
					purchasedPoint.setVisibility(View.VISIBLE);
				}
				break;
			default:
				break;
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * 统计Download的数量
	 */
	class DownloadCountTask extends AsyncTask<Void, Void, Integer> {
		public DownloadCountTask() {
			if (countTask != null
					&& countTask.getStatus() != Status.FINISHED) {
				countTask.cancel(true);
			}
			countTask = this;
		}

		@Override
		protected Integer doInBackground(Void... params) {
			return countInBackground(params);
		}

		@Override
		protected void onPostExecute(Integer result) {
			updateCount(result);
		}

		/**
		 * The count is the size of the download listing with the flag false.
		 */
		protected Integer countInBackground(Void... params) {
			return DbUtils.listDownloads(
					VopenApplicationLike.context(), false).size();
		}

		/**
		 * Exits if the fragment lost its activity. A positive count sets the stored download point
		 * flag to 1, shows the number and starts the arrows. Zero stops the arrows, shows the dot
		 * when the flag is set, and shows the size of the listing with the flag true, or nothing
		 * when that is zero. The last step clears countTask so the next constructor finds nothing
		 * to cancel.
		 */
		protected void updateCount(Integer result) {
			if (getActivity() == null || isDetached()) {
				return;
			}
			downloadCount = result == null ? 0 : result;
			if (downloadCountText != null) {
				if (downloadCount > 0) {
					AccountPrefs.setDownloadPointFlag(1);
					downloadCountText.setText("" + downloadCount);
					startArrowAnimation();
				} else {
					// 如果没有下载任务，查看我的下载有没有红点提示
					if (AccountPrefs.getDownloadPointFlag() > 0) {
						if(downloadPoint!=null) {
							downloadPoint
									.setVisibility(View.VISIBLE);
						}
					} else {
						if(downloadPoint!=null) {
							downloadPoint.setVisibility(View.GONE);
						}
					}
					stopArrowAnimation();
					int failedCount = DbUtils.listDownloads(
							getActivity(), true).size();
					if (failedCount > 0) {
						downloadCountText.setText("" + failedCount);
					} else {
						downloadCountText.setText("");
					}
				}
			}
			countTask = null;
		}
	}

	@Override
	public void onStudyCoinLoaded(StudyCoinBean bean) {
		// The callback can arrive after the fragment is detached, when getResources would fail, so
		// it is ignored then.
		if (isAdded()) {
			if (bean.noCheckNum > 0) {
				studyCoinEntry.setText(String.format(getResources().getString(R.string.personal_center_exchange_coin_remain)
						, Integer.toString(bean.noCheckNum)));
			} else {
				studyCoinEntry.setText(getResources().getString(R.string.personal_center_exchange_coin));
			}
		}
	}

	@Override
	public void onAccountResult(String userId) {

	}

	@Override
	public void onMergeCode(int code, LoginMergeBean bean) {

	}

	/**
	 * Target 3 is the Weibo path and 13 the WeChat path, matching the codes passed to
	 * LoginPresenter. A bind state of 0 opens LoginActivity with 35 and stops there; otherwise the
	 * login completes and the platform is stored as 3 or 2. The IM connection is started for every
	 * target.
	 */
	@Override
	public void onThirdLoginResult(int target) {
		Logger.log("PersonalCenterFragment", "target : " + target);
		switch (target) {
			case 3:
				LoginUserInfo.setLoginType("sina_weibo");
				AccountPrefs.setLoginAccount("");
				if (LoginUserInfo.getWeiboBindState() == 0) {
					stopLoading();
					LoginActivity.startActivity(getActivity(), 35);
				} else {
					onLoginSuccess();
					AccountPrefs.setLoginPlatform(3);// 登录成功后
				}
				break;
			case 13:
				LoginUserInfo.setLoginType("wechat");
				AccountPrefs.setLoginAccount("");
				Log.e("PersonalCenterFragment",LoginUserInfo.getWeixinBindState()+"");
				Log.e("PersonalCenterFragment",LoginUserInfo.getWeixinBindState()+"");
				if (LoginUserInfo.getWeixinBindState() == 0) {
					stopLoading();
					LoginActivity.startActivity(getActivity(), 35);
				} else {
					onLoginSuccess();
					AccountPrefs.setLoginPlatform(2);// 登录成功后
				}
				break;
			default:
				break;
		}
		IMManager.getInstance().connect();
	}

	/**
	 * Runs the signed-in sequence in order: load user data and coins, clear the auth token, report
	 * the login, reset the presenter, clear the previous user's network state, set cookies for the
	 * new account, notify LoginManager listeners, then sync push id and records.
	 */
	private void onLoginSuccess() {
		timelinePresenter.loadUserData(LoginUserInfo.getUserId());
		mycenterPresenter.loadStudyCoin();
		LoginUserInfo.setAuthToken("");
		reportLoginGalaxy();
		if (loginPresenter != null) {
			loginPresenter.reset();
		}
		String oldUid = LoginUserInfo.getLastUserId();
		if (oldUid != null) {
			NetworkManager.getInstance().clearUser(oldUid);
		}
		syncCookies();
		ToastUtil.showShortToast(R.string.login_success);
		LoginManager.getInstance().dispatchLoginState(true, 0, null);
		UnicornHelper.updateUser(VopenApplicationLike.context());
		stopLoading();
		PushSession.syncPushId();
		RecordSyncHelper.syncRecordsAsync();
	}

	@Override
	public void logout() {
	}

	/**
	 * Starts from the base cookie and appends the account id and token. When no login token is
	 * stored, it first derives one from the secure token and saves it. Any exception is swallowed,
	 * and whatever was built so far, at least the base cookie, is still set on NetworkManager.
	 */
	private void syncCookies() {
		StringBuilder cookie = new StringBuilder(CookieConstants.BASE_COOKIE);
		try {
			if (TextUtils.isEmpty(LoginUserInfo.getLoginToken())) {
				String secureToken = LoginUserInfo.getSecureToken();
				String loginToken = StringCodecUtil.convert(secureToken);
				LoginUserInfo.setLoginToken(loginToken);
			}
			cookie.append(";").append("ntes_open_client_ursid=")
					.append(LoginUserInfo.getUrsId())
					.append(";").append("ntes_open_client_urstoken=")
					.append(LoginUserInfo.getLoginToken());
		} catch (Exception e) {
		}
		NetworkManager.getInstance().setCookie(cookie.toString());
	}

	/**
	 * A one-shot flag: it is cleared before tracking, so repeated onSyncTime calls track the login
	 * once until the flag is set again.
	 */
	private void checkLoginSync(long preTime) {
		if (AccountPrefs.needLoginSync()) {
			AccountPrefs.setNeedLoginSync(false);
			AppTracker.trackLogin(getContext(), preTime);
		}
	}

	@Override
	public void onMergeSuccess(LoginMergeBean bean) {

	}

	@Override
	public void onMergeError(String errMsg, LoginMergeBean bean) {

	}

	@Override
	public void onMergeFailed(String errMsg, LoginMergeBean bean) {

	}

	@Override
	public void onMobileResult(String mobile) {

	}

	@Override
	public void onMobileError(String mobile) {

	}

	@Override
	public void onCodeResult(String code) {

	}

	@Override
	public void onCodeError(String code) {

	}

	@Override
	public void onCodeFailed(String code) {

	}

	@Override
	public void onActionResult(String action) {
	}

	@Override
	public void onRequestStart() {

	}

	@Override
	public void onErrorCode(int errCode) {
	}

	@Override
	public void onRequestEnd() {

	}

	@Override
	public void onSyncTime(long preTime) {
		checkLoginSync(preTime);
	}

	@Override
	public void showLoading(String msg) {
	}

	@Override
	public void showLoading(String msg, String errorMsg) {
	}

	@Override
	public void showLoadingCancelable(String msg) {
	}

	@Override
	public void showLoadingCancelable(String msg, String errorMsg) {
	}

	@Override
	public void stopLoading() {
	}

	/**
	 * LOGIN
	 **/
	@Override
	public void login(String loginName, String password, int loginType,
	                  android.os.Bundle params) {
	}

	/**
	 * ShareManager is initialised before the install check. The request asks for the
	 * snsapi_userinfo scope with a fixed state. The reply is handled by LoginResultReceiver, which
	 * is registered for the WeChat login action.
	 */
	protected void sendWeixinAuth() {
		ShareManager.getInstance().init(getContext());
		if (!ShareManager.getInstance().isWXAppInstalled()) {
			ToastUtil.showShortToast("");
		} else {
			if (ShareManager.getInstance().getWxApi() == null) return;
			final SendAuth.Req req = new SendAuth.Req();
			req.scope = "snsapi_userinfo";
			req.state = "netease_vopen";
			ShareManager.getInstance().getWxApi().sendReq(req);
		}
	}

	// 微信登录过程中的广播接收器，捕获微信登录的结果
	class LoginResultReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(android.content.Context context, Intent intent) {
			boolean result = intent.getBooleanExtra(
					"login_state", false);
			if (!result) {// 登录失败
				stopLoading();
				ToastUtil.showShortToast(intent.getStringExtra("msg"));
			} else {
				String token = intent
						.getStringExtra("access_token");
				String refreshToken = intent
						.getStringExtra("refresh_token");
				String openId = intent
						.getStringExtra("open_id");
				LoginUser loginUser = intent
						.getParcelableExtra("login_user");
				String unionid = intent
						.getStringExtra("unionid");
				if (waitingWeixinLogin) {
					loginPresenter.loginWithUnionId(13, token, refreshToken, openId, unionid, loginUser);
					waitingWeixinLogin = false;
				}
			}
		}
	}

	@Override
	public void onLoadError(int errCode, String errMsg) {

	}

	/**
	 * Listens only for the WeChat login action, requires senders to hold the app's receive
	 * permission, and is registered as not exported, so other apps cannot deliver to it.
	 */
	private void registerLoginReceiver() {
		loginReceiver = new LoginResultReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.netease.vopen.login.weixin");

		ContextCompat.registerReceiver(getContext(), loginReceiver, filter, "com.netease.vopen.permission.RECEIVE_MSG", null, ContextCompat.RECEIVER_NOT_EXPORTED);
	}

	// 微博登录
	protected void loginWeibo() {
		WeiboAuthManager.getInstance().authorize(getActivity(), new WeiboAuthListener() {
			@Override
			public void onComplete(final WbAccessToken wbAccessToken) {
				Logger.log("loginSina", "");
				WeiboUserInfoRequest mWbUserInfoAPI = new WeiboUserInfoRequest(getContext(), "", wbAccessToken);
				mWbUserInfoAPI.request(new WeiboUserInfoListener() {
					@Override
					public void onSuccess(LoginUser user) {
						Logger.log("loginSina", user.screenName);
						loginPresenter.loginWithToken(3, wbAccessToken.getToken(), wbAccessToken.getRefreshToken(), null, user);
					}

					@Override
					public void onFailure() {
						EventTracker.onEvent(VopenApplicationLike.context(), "login_weibo_f", null);
						Logger.log("loginSina", "授权出现问题");
					}
				});
			}

			@Override
			public void onCancel() {
				EventTracker.onEvent(VopenApplicationLike.context(), "login_weibo_cancel", null);
				Logger.log("loginSina", "授权被用户取消");
				ToastUtil.showShortToast(R.string.login_err_cancel);
			}

			@Override
			public void onError(String errCode, String errMsg) {
				String msg;
				// When an error code is present it is appended to the message, so the toast shows
				// both.
				if (!TextUtils.isEmpty(errCode)) {
					msg = errMsg + "" + errCode;
				} else {
					msg = errMsg;
				}
				ToastUtil.showShortToast(msg);
				EventTracker.onEvent(VopenApplicationLike.context(), "login_weibo_f", null);
				Logger.log("loginSina", msg);
			}
		});
	}

	// 入口链接获取成功之后
	@Override
	public void onStudyIconLink(String data) {
		if (!TextUtils.isEmpty(data)) {
			BrowserActivity.start(VopenApplicationLike.context(), data);
		}
		studyIconLayout.setClickable(true);
	}

	// 入口链接获取失败之后
	@Override
	public void onStudyIconError(int errCode, String errMsg) {
		//网络返回错误提示
		ToastUtil.showShortToast(errMsg);
		studyIconLayout.setClickable(true);
	}

	/**
	 * Assigned in initPresenters, so it is null before the first onCreateView.
	 */
	private MycenterPresenter mycenterPresenter;

	/**
	 * Stores the config whatever it contains, so the click handler can read its link even when the
	 * entry is hidden.
	 */
	@Override
	public void showActivityEntry(ActivityConfigBean bean) {
		activityConfig = bean ;
		if(bean.isShow()){
			activityView.setVisibility(View.VISIBLE);
			activityView.setImageURI(activityConfig.getImageUrl());
		}else{
			activityView.setVisibility(View.GONE);
		}

	}

	/**
	 * A null result only stops the refresh spinner. Otherwise it updates the badges, caches the
	 * header and copies profile fields into LoginUserInfo. A GIF avatar is not shown directly:
	 * downloadAvatar uploads it again, and the header is redrawn after that upload or after a
	 * failed download.
	 */
	@Override
	public void onUserDataSu(PCHeaderBean bean) {
		headerBean = bean ;
		if(headerBean != null){
			updateCouponPoint(headerBean);
			AccountPrefs.saveHeaderCache(headerBean);
			LoginUserInfo.setNick(bean.nickname);
			LoginUserInfo.setGender(bean.gender);
			LoginUserInfo.setAvatar(bean.header_url);
			LoginUserInfo.setWeixinBindState(bean.wxBindStatus);
			LoginUserInfo.setWeiboBindState(bean.wbBindStatus);
			if(headerBean.header_url != null && headerBean.header_url.endsWith(".gif")){
				downloadAvatar(headerBean.header_url);
				if (refreshLayout != null) refreshLayout.finishRefresh();
				return;
			}else{
				updateHeader(headerBean);
			}
		}
		if (refreshLayout != null) refreshLayout.finishRefresh();
	}

	/**
	 * Runs on a new thread. A non-empty download is uploaded, and a non-empty id goes to
	 * uploadAvatar. A missing or empty file redraws the header on the UI thread with the current
	 * headerBean.
	 */
	public void downloadAvatar(final String info) {
		Thread thread = new Thread(new Runnable() {
			@Override
			public void run() {
				final File file = ImageUtils.downloadImageToCache(getActivity(), info);
				if (file.exists() && file.length() > 0) {
					ImageUploader.create().upload(file.getPath(), new ImageUploader.UploadListener() {
						@Override
						public void onStart() {

						}

						@Override
						public void onFinish() {

						}

						@Override
						public void onSuccess(String avatarId) {
							if (!TextUtils.isEmpty(avatarId)) {
								uploadAvatar(avatarId);
							}
						}
					});
				} else {
					getActivity().runOnUiThread(new Runnable() {
						@Override
						public void run() {
							updateHeader(headerBean);
						}
					});
				}
			}
		});
		thread.start();
	}

	/**
	 * The upload id goes both into the request parameters and into the bundle as avatarUrl, which
	 * the callback reads back. On code 200 the id is stored as the avatar and the header is
	 * redrawn. Code -1 shows a network toast and then also the response message, while other codes
	 * show only the message.
	 */
	private void uploadAvatar(final String imgId) {
		Logger.log("PersonalCenterFragment", "SAVE AVATAR");
		// photo参数为上传后图片的ID
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("photo", imgId);
		params.put("operator", "photo");
		Bundle bundle = new Bundle();
		bundle.putString("avatarUrl", imgId);
		NetworkManager.getInstance().startRequest(new NetworkCallback() {
			@Override
			public void onPreExecute(int id) {

			}

			@Override
			public void networkCallBack(int id, Bundle params, NetResponse response) {
				if (id == 1) {
					switch (response.code) {
						case 200:
							String url = params.getString("avatarUrl");
							LoginUserInfo.setAvatar(url);
							if (headerBean != null) {
								headerBean.header_url = url;
								updateHeader(headerBean);
							}
							return;
						case -1:
							ToastUtil.showShortToast(R.string.network_error);
							break;
						default:
							break;
					}
					ToastUtil.showShortToast(response.message);
				}
			}

			@Override
			public void onCancelled(int id) {

			}
		}, 1, bundle, ApiUrls.UPDATE_USER_URL, params, null);
	}

	@Override
	public void onUserDataErr(int errCode, String errMsg) {
		// Error code 20407 shows a dedicated string and leaves the refresh spinner as it is; any
		// other error stops the spinner and shows a network message.
		if (errCode == 20407) {
			ToastUtil.showShortToast(R.string.labe_user_logout_account);
		} else if (refreshLayout != null) {
			refreshLayout.finishRefresh();
			ToastUtil.showShortToast("网络不给力，请稍后重试");
		}
	}

	@Override
	public void onUserCareChangeSu(int errCode, String errMsg) {

	}

	@Override
	public void onUserCareChangeErr(int errCode, String errMsg) {

	}

	// 打点
	private void logEntry(String _pm, String tag) {
		ENTRYXBean bean = new ENTRYXBean();
		bean._pt = "";
		bean._pm = _pm;
		bean.tag = tag;
		GalaxyReporter.reportEntryx(bean);
	}

	private void logLoginClick(String plat) {
		LoginBean bean = new LoginBean();
		bean.action = "";
		bean.plat = plat;
		GalaxyReporter.reportLogin(bean);
	}

	/**
	 * Sends one login report each time onLoginSuccess runs, choosing the type field from the
	 * stored login type.
	 */
	private void reportLoginGalaxy(){
		LoginBean bean = new LoginBean();
		if (TextUtils.isEmpty(LoginUserInfo.getLoginType())) {
			bean.type = "";
			bean.action = "";
			GalaxyReporter.reportLogin(bean);
		} else {
			if (LoginUserInfo.getLoginType().equals("")) {
				bean.type = "";
			} else if (LoginUserInfo.getLoginType().equals("wechat")) {
				bean.type = "";
			} else if (LoginUserInfo.getLoginType().equals("sina_weibo")) {
				bean.type = "";
			} else if (LoginUserInfo.getLoginType().equals("phone")) {
				bean.type = "";
			} else {
				bean.type = "";
			}
			bean.action = "";
			GalaxyReporter.reportLogin(bean);
		}
	}

	/**
	 * Only stores the type; the plan page opens later, when the plan entry is clicked.
	 */
	@Override
	public void onJudgeResult(int planType) {
		pendingPlanType = planType;
	}

	@Override
	public void onJudgeFailed() {
	}

	private  void  openPlanEntry(){
		if(pendingPlanType!=-1){
			openPlanPage(pendingPlanType);
		}else{
			PlanJudgeActivity.gotoMyPlanActivity(getActivity());
		}
	}
	/**
	 * Types 0 and 2 open MyPlanDtlActivity, type 1 opens StudyTimeSettingsActivity, and any other
	 * value opens nothing.
	 */
	private  void  openPlanPage(int planType){
		switch (planType){
			case 0:
				MyPlanDtlActivity.start(getActivity());
				break;
			case 1:
				StudyTimeSettingsActivity.start(getActivity());
				break;
			case 2:
				MyPlanDtlActivity.start(getActivity());
				break;
		}
	}
}
