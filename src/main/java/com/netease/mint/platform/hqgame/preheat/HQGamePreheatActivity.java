/*
 * Shows the pre-game screen for one quiz room. It resolves the login state, fetches room data with
 * ApiClient.enterHQRoom, binds the user, account, activity and recommendation views, and joins the
 * room's chat channel. Socket and app events arrive through EventBus on the main thread; while
 * isActive is true, socket events drive the countdown, the shared HQLiveRoomManager state and the
 * jump to HQLiveRoomActivity when a broadcast starts. initView must run before initWindow, because
 * bindListeners uses the views and dialogs that initView creates. currentRoomInfo, backupPullUrl
 * and the isActive, recommendClicked, enterRequesting and followPending flags are the state these
 * paths share.
 */
package com.netease.mint.platform.hqgame.preheat;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.CardView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.netease.mint.platform.R;
import com.netease.mint.platform.activity.ActivityUtils;
import com.netease.mint.platform.core.AppChannel;
import com.netease.mint.platform.common.ResultCallback;
import com.netease.mint.platform.control.ActivityResultHandler;
import com.netease.mint.platform.control.LoginManager;
import com.netease.mint.platform.control.UserSession;
import com.netease.mint.platform.data.event.EventMessage;
import com.netease.mint.platform.data.event.SocketDataEvent;
import com.netease.mint.platform.data.bean.bussiness.AccessTokenBean;
import com.netease.mint.platform.data.bean.common.Room;
import com.netease.mint.platform.data.bean.common.User;
import com.netease.mint.platform.data.bean.liveroombean.response.FollowAnchorResponse;
import com.netease.mint.platform.statistics.FollowStatistics;
import com.netease.mint.platform.network.ApiCallback;
import com.netease.mint.platform.network.ApiClient;
import com.netease.mint.platform.net.AppConstants;
import com.netease.mint.platform.fresco.CustomDraweeView;
import com.netease.mint.platform.statistics.LiveRoomReporter;
import com.netease.mint.platform.hqgame.HQCountdownManager;
import com.netease.mint.platform.hqgame.bean.HQActivityBean;
import com.netease.mint.platform.hqgame.bean.HQAnswerStatus;
import com.netease.mint.platform.hqgame.bean.HQBackupStreamData;
import com.netease.mint.platform.hqgame.bean.HQCheckAccountBean;
import com.netease.mint.platform.hqgame.bean.HQLiveEndData;
import com.netease.mint.platform.hqgame.bean.HQLiveRoomInfoBean;
import com.netease.mint.platform.hqgame.bean.HQLiveStartData;
import com.netease.mint.platform.hqgame.bean.HQRecommendBean;
import com.netease.mint.platform.hqgame.bean.HQResultData;
import com.netease.mint.platform.hqgame.bean.HQReviveBean;
import com.netease.mint.platform.hqgame.bean.HQUserAccountBean;
import com.netease.mint.platform.hqgame.bean.QorAData;
import com.netease.mint.platform.hqgame.bean.Recommend;
import com.netease.mint.platform.hqgame.liveroom.HQLiveRoomActivity;
import com.netease.mint.platform.hqgame.liveroom.HQLiveRoomManager;
import com.netease.mint.platform.hqgame.liveroom.HQMessageFilter;
import com.netease.mint.platform.hqgame.widget.FocusLiveDialog;
import com.netease.mint.platform.nim.core.NIMDispatcher;
import com.netease.mint.platform.nim.core.NIMUtil;
import com.netease.mint.platform.nim.socketdata.base.BaseSocketData;
import com.netease.mint.platform.utils.ActivityToast;
import com.netease.mint.platform.utils.DialogUtil;
import com.netease.mint.platform.utils.UIUtil;
import com.netease.mint.platform.utils.EventStatistics;
import com.netease.mint.platform.utils.CurrencyUtil;
import com.netease.mint.platform.utils.NetworkUtil;
import com.netease.mint.platform.utils.PermissionUtils;
import com.netease.mint.platform.utils.PreferenceUtil;
import com.netease.mint.platform.utils.StringUtils;
import com.netease.mint.platform.utils.ToastUtils;
import com.orhanobut.logger.Logger;

import de.greenrobot.event.EventBus;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class HQGamePreheatActivity extends ActivityUtils {

    /**
     * Last room-info response accepted by requestRoomInfo, read by the follow, logging,
     * reward-refresh and teardown paths. Being static it outlives this instance, so a new screen
     * sees the previous value until its own response replaces it.
     */
    public static HQLiveRoomInfoBean currentRoomInfo;
    /**
     * Used when the launching intent carries no nonzero "roomId" extra; otherwise onCreate
     * overwrites it. Every API call, log event and report uses this value.
     */
    private int roomId = 48556701;
    /**
     * Gate for socket events and the automatic live-room launch. It is cleared when the login
     * screen or the live room is opened and set again in onResume, so pushes are ignored while
     * another screen is in front.
     */
    private boolean isActive = true;
    /**
     * Lets onStart skip the first start, which onCreate has already logged as an entry.
     */
    private boolean firstStart = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The room id is resolved and the entry reported before super.onCreate, so the field
        // already holds its final value when the base class runs its creation hooks.
        Intent intent = getIntent();
        //房间id
        int roomId = intent.getIntExtra("roomId", 0);
        if (roomId != 0) {
            HQGamePreheatActivity.this.roomId = roomId;
        }
        LiveRoomReporter.reportEnter(HQGamePreheatActivity.this.roomId);
        // Source 4 marks an entry from creation; onStart logs source 3 for later returns to this
        // screen.
        logEnterRoom(HQGamePreheatActivity.this.roomId, 4);
        ActivityResultHandler.onRoomEnter();
        super.onCreate(savedInstanceState);
    }

    /**
     * Builds an ENTERROOM event. enterTime is refreshed here and reused as uniqueid by
     * logExitRoom, so each exit event pairs with the latest entry.
     */
    private void logEnterRoom(int roomId, int fromWhere) {
        HashMap<String, Object> mhs = new HashMap<>();
        mhs.put("roomid", roomId);
        mhs.put("roomstatus", 1);
        mhs.put("fromwhere", fromWhere);
        enterTime = System.currentTimeMillis();
        mhs.put("uniqueid", enterTime);
        EventStatistics.onEvent("ENTERROOM", mhs);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    @Override
    protected void onStart() {
        super.onStart();
        //从后台回到本页时重新记录进入房间
        if (!firstStart && !HQLiveRoomManager.getInstance().isRoomVisible()) {
            logEnterRoom(roomId, 3);
        }
        // Cleared after the check so only later starts count as returns. The check also skips
        // logging while HQLiveRoomManager reports the live room as visible.
        firstStart = false;
    }

    /**
     * Handles socket pushes only while isActive. Question, answer and result messages are
     * de-duplicated by uuid through HQMessageFilter, and the uuid is marked before the payload
     * type is checked, so a repeated push is dropped even if the first copy had another type.
     */
    public void onEventMainThread(SocketDataEvent event) {
        if (event != null && event.getData() != null && isActive) {
            BaseSocketData data = event.getData();
            switch (event.getType()) {//事件
                case hq_question:
                    if (!HQMessageFilter.getInstance().isHandled(data.getUuid())) {
                        HQMessageFilter.getInstance().markHandled(data.getUuid());
                        if (data instanceof QorAData) {
                            QorAData mData = (QorAData) data;
                            if (mData.getHqQuestion() != null) {
                                Log.i("题目消息", "活动页题目" + mData.getHqQuestion().getNo());
                                if (HQMessageFilter.getInstance().shouldShowQuestion(mData)) {
                                    // The end time is stored before the countdown starts, and the
                                    // countdown starts only for a question that HQMessageFilter
                                    // accepts.
                                    HQCountdownManager.getInstance().setEndTime(mData.getEndTime());
                                    HQCountdownManager.getInstance().startCountdown(mData);
                                }
                            }
                        }
                    }
                    break;
                case hq_answer://答案
                    if (!HQMessageFilter.getInstance().isHandled(data.getUuid())) {
                        HQMessageFilter.getInstance().markHandled(data.getUuid());
                        if (data instanceof QorAData) {
                            QorAData mData = (QorAData) data;
                            if (mData.getHqQuestion() != null) {
                                Log.i("题目消息", "活动页答案" + mData.getHqQuestion().getNo());
                                if (HQMessageFilter.getInstance().shouldShowAnswer(mData)) {
                                }
                            }
                        }
                    }
                    break;
                case hq_live_start://开始直播
                    // Live-start is checked by activity id rather than uuid. The reward text, the
                    // next-live layout and the shared activity id are updated first. The live room
                    // opens only if the user has not tapped a recommendation since the last
                    // onResume.
                    if (data instanceof HQLiveStartData) {
                        HQLiveStartData mData = (HQLiveStartData) data;
                        if (!HQMessageFilter.getInstance().isLiveStartHandled(mData.getActivityId())) {
                            if (this.enterMessageMoneyText != null && mData.getHqActivity() != null) {
                                // The reward is shown in units of ten thousand through
                                // formatReward.
                                this.enterMessageMoneyText.setText(formatReward(mData.getHqActivity().getReward()));
                            }
                            showPredictState(200);
                            Log.i("开播消息", HQLiveRoomManager.getInstance().getActivityId() + "     " + mData.getActivityId());
                            if (!TextUtils.isEmpty(mData.getActivityId()) && !TextUtils.equals(mData.getActivityId(), HQLiveRoomManager.getInstance().getActivityId())) {
                                updateActivityId(mData.getActivityId());
                            }
                            //进入直播间
                            if (!recommendClicked) {
                                // startLiveRoomActivity clears isActive, so later socket events
                                // are ignored until this screen resumes. It passes the cached
                                // currentRoomInfo, which is null if no room response has arrived
                                // yet.
                                startLiveRoomActivity(this, mData.getPullUrl(), currentRoomInfo);
                            }
                        }
                    }
                    break;
                case hq_live_end://结束直播
                    if (data instanceof HQLiveEndData) {
                        HQLiveEndData mData = (HQLiveEndData) data;
                        // An end message that was already handled breaks out before the reset
                        // below. Any other end message, and any payload that is not HQLiveEndData,
                        // resets and sleeps the shared room manager.
                        if (HQMessageFilter.getInstance().isLiveEndHandled(mData.getActivityId())) {
                            break;
                        }
                        Log.i("下播消息", HQLiveRoomManager.getInstance().getActivityId() + "     " + mData.getActivityId());
                        onLiveEnd(mData);
                    }
                    HQLiveRoomManager.getInstance().reset();//重置
                    HQLiveRoomManager.getInstance().sleep();//休眠
                    break;
                case hq_result://结果
                    if (!HQMessageFilter.getInstance().isHandled(data.getUuid())) {
                        HQMessageFilter.getInstance().markHandled(data.getUuid());
                        if (data instanceof HQResultData) {
                            Log.i("题目消息", "活动页结果" + HQLiveRoomManager.getInstance().getActivityId());
                            // The room manager is reset only for a result that belongs to the
                            // activity id it currently holds. A null id, or a result from another
                            // activity, leaves that state alone.
                            String resultActivityId = ((HQResultData) data).getActivityId();
                            if (resultActivityId != null && resultActivityId.equals(HQLiveRoomManager.getInstance().getActivityId())) {
                                HQLiveRoomManager.getInstance().reset();//重置
                                HQLiveRoomManager.getInstance().sleep();//休眠
                            }
                        }
                    }
                    break;
                case hq_backup_stream:
                    if (data instanceof HQBackupStreamData) {
                        HQBackupStreamData mData = (HQBackupStreamData) data;
                        if (mData != null) {
                            // Stored for one use: startLiveRoomActivity prefers this URL over the
                            // one in the start message and then clears it.
                            backupPullUrl = mData.getPullUrl();
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Alternative stream URL from the latest backup message; it is null again once consumed.
     */
    private String backupPullUrl;

    /**
     * Millisecond timestamp of the last logged entry, doubling as the uniqueid that ties EXITROOM
     * to ENTERROOM.
     */
    private long enterTime;

    /**
     * App-level events are handled even while isActive is false, unlike socket events.
     */
    public void onEventMainThread(EventMessage event) {
        if (event != null) {
            switch (event.getType()) {
                //更新IM登录信息
                case LIVE_EXCHANGE_YX_LOGIN_INFO:
                    // The IM session is dropped first, so the loginAndEnterRoom path reached from
                    // checkLoginAndEnter sees no IM login and logs in again with the current
                    // credentials.
                    Log.i("yd", "用户登录成功,刷新数据");
                    //调用退出 IM
                    NIMUtil.NIMLogout();

                    //如果当前点击了关注，登录后继续关注
                    if (followPending) {
                        // A follow requested before login is retried silently (showError false)
                        // once the user is not a guest. followPending is cleared either way, so it
                        // is tried at most once per login event.
                        if (!LoginManager.isGuest()) {
                            followAnchor(false);
                        }
                        followPending = false;
                    }
                    //刷新数据
                    checkLoginAndEnter();
                    break;
                case HQ_REFUSH_ENTERDATA_ENDLIVE:
                    if (event.getData() instanceof HQLiveEndData) {
                        onLiveEnd((HQLiveEndData) event.getData());
                    }
                    break;
                case HQ_REFUSH_ENTERDATA_LIVESTART:
                    // Switches to the next-live layout without fetching room data again.
                    showPredictState(200);
                    break;
                case HQ_REFUSH_DATA_RESULT:
                    //刷新个人信息数据
                    if (event.getData() instanceof HQResultData) {
                        HQResultData data = (HQResultData) event.getData();
                        if (data != null) {
                            if (currentRoomInfo != null && currentRoomInfo.getHqUserAccount() != null) {
                                // Adds the round's currency to the cached totals for display only;
                                // currentRoomInfo itself is not changed. The double is printed
                                // directly instead of through formatMoney, so 12.5 plus 3 shows
                                // "15.5".
                                double currencyTotal = currentRoomInfo.getHqUserAccount().getCurrencyTotal() + data.getCurrency();
                                double currencyRemain = currentRoomInfo.getHqUserAccount().getCurrencyRemain() + data.getCurrency();
                                allCountMoneyText.setText("" + currencyTotal);
                                canUseMoneyText.setText("" + currencyRemain);
                            }
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Switches the profile area between the logged-in and guest layouts. The logged-in branch only
     * reveals the income arrow and number area; bindUserInfo shows the withdraw, sign and
     * resurrection parts once user data arrives. parentLayout being non-null is the check that
     * findViews has run.
     */
    private void refreshLoginViews() {
        if (parentLayout != null) {
            if (LoginManager.isLogin()) {//已登录
                incomeNextButton.setVisibility(View.VISIBLE);
                unloginCard.setVisibility(View.GONE);
                numberMessageLayout.setVisibility(View.VISIBLE);
            } else {
                incomeNextButton.setVisibility(View.GONE);
                unloginCard.setVisibility(View.VISIBLE);
                withdrawLayout.setVisibility(View.GONE);
                numberMessageLayout.setVisibility(View.GONE);
                resurrectionLayout.setVisibility(View.GONE);
                allCountSignText.setVisibility(View.GONE);
            }
        }
    }

    @Override
    protected void onStop() {
        // Exit is logged only when the live room is not visible, matching the entry rule in
        // onStart.
        if (!HQLiveRoomManager.getInstance().isRoomVisible()) {
            logExitRoom();
        }
        super.onStop();
    }

    private void logExitRoom() {
        HashMap<String, Object> mhs = new HashMap<>();
        mhs.put("roomid", roomId);
        mhs.put("roomstatus", 1);
        mhs.put("uniqueid", enterTime);
        EventStatistics.onEvent("EXITROOM", mhs);
    }

    @Override
    protected void onDestroy() {
        // Teardown runs in this order: report leaving, stop receiving events, reset the room
        // manager and countdown, tell the server, exit the chat room of the cached room, then
        // release the status observer.
        LiveRoomReporter.reportLeave(roomId);
        EventBus.getDefault().unregister(this);

        //离开活动页前，退出直播间：
        HQLiveRoomManager.getInstance().reset();
        HQCountdownManager.getInstance().stopCountdown();
        HQCountdownManager.getInstance().release();
        // leaveRoom is asynchronous and its result is ignored.
        leaveRoom();

        //退出yx聊天室
        if (currentRoomInfo != null && currentRoomInfo.getRoom() != null) {
            NIMDispatcher.getInstance().exitChatRoom(currentRoomInfo.getRoom().getYxRoomId() + "");
        }
        //取消监听
        NIMUtil.releaseStatusCodeObserver();

        ActivityResultHandler.onRoomExit();

        super.onDestroy();
        // The global layout listener is removed only on API 16 and above, where this removal
        // method exists. On older versions it stays attached to the decor view.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            this.getWindow().getDecorView().getViewTreeObserver().removeOnGlobalLayoutListener(keyboardListener);
        }
    }

    @Override
    protected void initView() {
        // Views and dialogs are created here, and checkLoginAndEnter starts the first room fetch.
        // initWindow and bindListeners depend on the objects created in this method.
        setContentView(R.layout.mint_activity_hqgame_preheat);
        EventBus.getDefault().register(this);

        this.focusLiveDialog = new FocusLiveDialog();
        findViews();
        this.inviteCodeDialog = new InviteCodeDialog();
        checkLoginAndEnter();
    }

    @Override
    protected void onResume() {
        super.onResume();
        this.isActive = true;
        // Returning to this screen re-enables socket handling and the automatic live-room launch.
        this.recommendClicked = false;
    }

    @Override
    protected void initData() {
        try {
            // Takes the first typeface from ActivityResultHandler. Any exception, including one
            // from a null array, is caught, so the views keep their default fonts.
            Typeface[] typeFace = ActivityResultHandler.getTypefaces();
            if (typeFace.length > 0) {
                this.typeface = typeFace[0];
            }
            applyTypeface();
        } catch (Exception e) {
            e.printStackTrace();
        }
        refreshLoginViews();
    }

    /**
     * Chooses a path from three inputs: LoginManager.cachedToken, LoginManager.getToken() and
     * isLogin(). No cache, no token and logged out goes to loginAndEnterRoom whichever session
     * credentials exist. A token without a cache clears state and fetches an access token. A cache
     * while logged out with no token clears state and enters. A cache matching both token and user
     * id enters directly. Every other mix clears state and fetches.
     */
    private void checkLoginAndEnter() {
        if (!NetworkUtil.isNetworkConnected()) {//判定网络状态
            showNetworkError();
            return;
        }
        // Example: cachedToken "a", token "a", the same user id and logged in reaches
        // loginAndEnterRoom without clearing; token "b" would clear state and call
        // fetchAccessToken.
        if (LoginManager.cachedToken == null
                && StringUtils.isEmpty(LoginManager.getToken())
                && !LoginManager.isLogin()) {
            UserSession session = UserSession.getInstance();
            String yxToken = session.getPassword();
            String yxId = session.getAccount();
            session.getSdkTag();
            //检查token是否可用
            if ((StringUtils.isEmpty(yxToken) || StringUtils.isEmpty(yxId))
                    && StringUtils.isEmpty(session.getToken())) {
                enterRoomWithCachedToken();
            } else {
                loginAndEnterRoom();
            }
        } else if (LoginManager.cachedToken == null
                && StringUtils.isNotEmpty(LoginManager.getToken())
                && LoginManager.isLogin()) {
            clearLoginState();
            fetchAccessToken();
        } else if (LoginManager.cachedToken != null
                && StringUtils.isEmpty(LoginManager.getToken())
                && !LoginManager.isLogin()) {
            clearLoginState();
            enterRoomWithCachedToken();
        } else if (LoginManager.cachedToken != null
                && StringUtils.isNotEmpty(LoginManager.getToken())
                && LoginManager.isLogin()) {
            // cachedUserId is dereferenced here, so it is expected to be set whenever cachedToken
            // is.
            if (LoginManager.cachedToken.equals(LoginManager.getToken())
                    && LoginManager.cachedUserId.equals(LoginManager.getUserId())) {
                loginAndEnterRoom();
            } else {
                clearLoginState();
                fetchAccessToken();
            }
        } else {
            clearLoginState();
            fetchAccessToken();
        }
    }

    /**
     * Requests an access token for the current LoginManager user. Code 200 continues to
     * loginAndEnterRoom, and 9910 shows the server message through showLoginError. Any other code
     * shows the retry view.
     */
    private void fetchAccessToken() {
        UserSession.getInstance().requestAccessToken(LoginManager.getUserId(),
                LoginManager.getToken(),
                LoginManager.loginType.token.getType(),
                LoginManager.getNickname(),
                LoginManager.getAvatar(),
                new ResultCallback<AccessTokenBean>() {
                    @Override
                    public void callBack(AccessTokenBean tokenBean) {
                        int code = tokenBean.getCode();
                        if (code == 200) {
                            loginAndEnterRoom();
                        } else if (code == 9910) {
                            if (tokenBean != null) {
                                showLoginError(tokenBean.getMsg());
                            }
                        } else {
                            showRetryError();
                        }

                    }
                });
    }

    private void enterRoomWithCachedToken() {
        loginAndEnterRoom();
    }

    /**
     * 退出登录
     */
    private void clearLoginState() {
        // Drops the session's access token and logs out of IM only if it is logged in, so the next
        // loginAndEnterRoom performs a fresh IM login.
        UserSession.getInstance().setAccessToken((AccessTokenBean) null);
        if (NIMUtil.isNIMClientLogin()) {
            NIMUtil.NIMLogout();
        }
    }

    /**
     * Requests room info directly if the IM client is logged in. Otherwise it logs in first and
     * requests room info only after a true result. The second callback gets the access-token
     * outcome: null shows the server error, code 9910 shows the login error, and other codes show
     * nothing here.
     */
    private void loginAndEnterRoom() {
        if (!NIMUtil.isNIMClientLogin()) {
            NIMUtil.isLoginSDKImForHQ(new ResultCallback<Boolean>() {
                @Override
                public void callBack(Boolean loginSuccess) {
                    if (loginSuccess) {
                        //请求活动数据
                        requestRoomInfo(new ResultCallback<HQLiveRoomInfoBean>() {
                            @Override
                            public void callBack(HQLiveRoomInfoBean liveRoomInfoBean) {

                            }
                        });
                    }
                }
            }, new ResultCallback<AccessTokenBean>() {
                @Override
                public void callBack(AccessTokenBean s) {
                    if (s == null) {
                        showServerError();
                    } else if (s != null) {
                        if (s.getCode() == 9910) {
                            showLoginError(s.getMsg());
                        }
                    } else {
                        showRetryError();
                    }
                }
            });
        } else {
            requestRoomInfo(new ResultCallback<HQLiveRoomInfoBean>() {
                @Override
                public void callBack(HQLiveRoomInfoBean liveRoomInfoBean) {
                }

            });
        }
    }

    /**
     * Font from ActivityResultHandler for the number labels; null keeps the default fonts.
     */
    private Typeface typeface;
    private HqActivityBannerView bannerView;
    private HqActivityRecommendView recommendView;

    /**
     * Runs from initData and only has an effect once findViews has set parentLayout.
     */
    private void applyTypeface() {
        if (typeface != null) {
            if (parentLayout != null) {
                enterMessageMoneyText.setTypeface(typeface);
                allCountMoneyText.setTypeface(typeface);
                rankText.setTypeface(typeface);
                resurrectionCountText.setTypeface(typeface);
            }
        }
    }

    @Override
    protected void initWindow() {
        // On Lollipop and above the status bar is transparent and content is laid out behind it.
        // titleBar and parentLayout therefore get a top padding equal to the bar's height, which
        // keeps them below it.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            Window window = this.getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(getResources().getColor(R.color.mint_transparent));
            setImmersiveMode();
            applyStatusBarPadding(titleBar);
            applyStatusBarPadding(parentLayout);
        } else if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
            Window window = this.getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        // Listeners are bound here, so this hook requires initView to have created the views and
        // both dialogs.
        bindListeners();
    }

    @TargetApi(Build.VERSION_CODES.KITKAT)
    public void setImmersiveMode() {
        Window window = getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // LAYOUT_FULLSCREEN lets content extend under the status bar while the bar stays shown;
        // applyStatusBarPadding makes up for that overlap.
        int mask = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN |
                View.SYSTEM_UI_FLAG_IMMERSIVE;

        window.getDecorView().setSystemUiVisibility(mask);
    }

    /**
     * The argument is the account's hasCoupon flag: true hides the resurrection entry text and
     * false shows it.
     */
    private void setResurrectionVisible(boolean visible) {
        if (parentLayout != null) {
            if (visible) {
                resurrectionText.setVisibility(View.GONE);
            } else {
                resurrectionText.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Fetches a new recommendation for roomId; onClick triggers it from the change button and its
     * icon. A successful result rebinds the recommend view; a failed result or request shows its
     * message as a toast.
     */
    public void loadRecommend() {
        ApiClient.getRecommend(roomId + "", new ApiCallback<HQRecommendBean>() {
            @Override
            public void onSuccess(HQRecommendBean result) {
                if (result.isSuccess()) {
                    bindRecommend(result.getRecommend());
                } else {
                    ToastUtils.show(result.getMsg());
                }
            }

            @Override
            public void onFailure(String errMsg, int errCode) {
                ToastUtils.show(errMsg);
            }
        });
    }

    /**
     * Must run before any bind or error method; those methods check that parentLayout is non-null
     * to know this has run.
     */
    private void findViews() {
        ruleButton = (ImageView) findViewById(R.id.mint_hqgame_preheat_rule);
        backButton = (ImageView) findViewById(R.id.mint_hqgame_preheat_back);
        incomeNextButton = (ImageView) findViewById(R.id.mint_hqgame_preheat_income_next);
        unloginCard = (CardView) findViewById(R.id.mint_hqgame_preheat_unlogin);
        shareCard = (CardView) findViewById(R.id.mint_hqgame_preheat_share);
        allCountSignText = (TextView) findViewById(R.id.mint_hqgame_preheat_allcount_sign);
        allCountMoneyText = (TextView) findViewById(R.id.mint_hqgame_preheat_allcount_money);
        functionButton = (TextView) findViewById(R.id.mint_hqgame_preheat_button_function);
        retryText = (TextView) findViewById(R.id.tv_retry);
        contentFrame = (FrameLayout) findViewById(R.id.mint_hqgame_preheat_fl);
        bottomLayout = (LinearLayout) findViewById(R.id.ll_bottom);
        nextLivingLayout = (LinearLayout) findViewById(R.id.mint_hqgame_preheat_next_living);
        predictLayout = (LinearLayout) findViewById(R.id.mint_hqgame_preheat_predict_ll);
        nameText = (TextView) findViewById(R.id.mint_hqgame_preheat_name);
        canUseMoneyText = (TextView) findViewById(R.id.mint_hqgame_preheat_canuse_money);
        codeText = (TextView) findViewById(R.id.mint_hqgame_preheat_code);
        resurrectionCountText = (TextView) findViewById(R.id.mint_hqgame_preheat_resurrection_count);
        enterMessageMoneyText = (TextView) findViewById(R.id.mint_hqgame_preheat_enter_message_money);
        resurrectionText = (TextView) findViewById(R.id.mint_hqgame_preheat_resurrection_tv);
        rankText = (TextView) findViewById(R.id.mint_hqgame_preheat_rank);
        enterButton = (TextView) findViewById(R.id.mint_hqgame_preheat_button_enter);
        this.headView = (CustomDraweeView) findViewById(R.id.mint_hqgame_preheat_head);
        parentLayout = (RelativeLayout) findViewById(R.id.mint_hqgame_preheat_parent);
        resurrectionLayout = (RelativeLayout) findViewById(R.id.mint_hqgame_preheat_resurrection_rl);
        withdrawLayout = (LinearLayout) findViewById(R.id.mint_hqgame_preheat_withdraw_ll);
        numberMessageLayout = (LinearLayout) findViewById(R.id.mint_hqgame_preheat_number_message);
        titleBar = (FrameLayout) findViewById(R.id.mint_hqgame_titlebar);
        accountRemainLayout = (LinearLayout) findViewById(R.id.mint_hqgame_preheat_account_remain);
        bannerView = (HqActivityBannerView) findViewById(R.id.hq_activity_banner_view);
        recommendView = (HqActivityRecommendView) findViewById(R.id.mint_hqgame_preheat_recommend_parent);
    }

    /**
     * 状态栏高度对齐
     *
     * @param view
     */
    protected void applyStatusBarPadding(View view) {
        // Replaces all existing padding, so the view's left, right and bottom padding become 0.
        view.setPadding(0, UIUtil.getStatusBarHeight(this), 0, 0);
    }

    /**
     * Set when the visible frame shrinks past the bar heights, so the listener can tell a keyboard
     * closing from an ordinary layout pass.
     */
    private boolean keyboardShown;
    /**
     * Blocks repeat taps on the enter button while a room request is in flight. It is reset on
     * success, on failure and when there is no network.
     */
    private boolean enterRequesting;
    /**
     * Kept so onDestroy can remove the same instance from the view tree observer.
     */
    private ViewTreeViewObserverListener keyboardListener;
    /**
     * Created in initView after findViews; bindListeners sets its submit listener, so it must
     * exist before initWindow runs.
     */
    private InviteCodeDialog inviteCodeDialog;
    private ImageView ruleButton, backButton;
    private ImageView incomeNextButton;
    private CardView unloginCard;
    private CardView shareCard;
    private TextView allCountSignText;
    private TextView allCountMoneyText;
    private TextView functionButton;
    private TextView retryText;
    private FrameLayout contentFrame;
    private LinearLayout bottomLayout;
    private LinearLayout nextLivingLayout;
    private LinearLayout predictLayout;
    private TextView nameText;
    private TextView canUseMoneyText, codeText;
    private TextView resurrectionCountText;
    private TextView enterMessageMoneyText;
    private TextView resurrectionText;
    private TextView rankText;
    private TextView enterButton;
    private CustomDraweeView headView;
    private RelativeLayout parentLayout;
    private RelativeLayout resurrectionLayout;
    private LinearLayout withdrawLayout;
    private LinearLayout numberMessageLayout;
    private FrameLayout titleBar;
    private LinearLayout accountRemainLayout;
    /**
     * Created in initView before findViews; bindListeners sets its listener and bindActivity
     * passes it the activity info.
     */
    private FocusLiveDialog focusLiveDialog;

    /**
     * Wires all click handlers; nothing is bound if findViews has not set parentLayout. The
     * keyboard listener is registered on the decor view, so its layout passes reflect the soft
     * keyboard.
     */
    private void bindListeners() {
        if (parentLayout != null) {
            keyboardListener = new ViewTreeViewObserverListener();
            this.getWindow().getDecorView().getViewTreeObserver().addOnGlobalLayoutListener(keyboardListener);
            inviteCodeDialog.setListener(new InviteCodeDialog.OnCodeSubmitListener() {
                @Override
                public void onSubmit(EditText editText) {
                    // Codes that are blank after trimming are ignored. A submitted code is cleared
                    // from the field right away, before the server answers.
                    if (editText != null && editText.getText() != null) {
                        String etext = editText.getText().toString().trim();
                        if (!TextUtils.isEmpty(etext)) {
                            reviveWithCard(etext);
                            editText.setText("");
                        }
                    }
                }
            });

            backButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    HQGamePreheatActivity.this.finish();
                }
            });

            ruleButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!TextUtils.isEmpty(AppConstants.BASE_URL + "/hq/info")) {
                        LiveRoomReporter.openUrl(HQGamePreheatActivity.this, AppConstants.BASE_URL + "/hq/info");
                    }
                }
            });

            resurrectionText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    inviteCodeDialog.show(getSupportFragmentManager(), "preheat");
                }
            });

            unloginCard.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // isActive is cleared before the login screen opens, so socket events are not
                    // acted on until onResume.
                    isActive = false;
                    LoginManager.login(HQGamePreheatActivity.this, null);
                }
            });

            enterButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Needs an earlier room response. The new request then opens the live room by
                    // itself if the room is live, the screen is active and no recommendation was
                    // tapped.
                    if (!enterRequesting && currentRoomInfo != null) {
                        enterRequesting = true;
                        requestRoomInfo(new ResultCallback<HQLiveRoomInfoBean>() {
                            @Override
                            public void callBack(HQLiveRoomInfoBean liveRoomInfoBean) {
                            }
                        });
                    }
                }
            });

            functionButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The notice event is logged on every tap, whether or not a follow request is
                    // sent.
                    logNotice();
                    requestFollowAnchor();
                }
            });

            accountRemainLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Guests get no response. A show value of 0 opens the withdraw page directly;
                    // 1 opens it only when isResult is true and otherwise toasts the message. Any
                    // other value, and any request failure, does nothing.
                    if (LoginManager.isLogin()) {//登录后进入
                        ApiClient.checkWithdrawAccount(new ApiCallback<HQCheckAccountBean>() {
                            @Override
                            public void onSuccess(HQCheckAccountBean result) {
                                if (result != null) {
                                    if (result.getShow() == 0) {
                                        String url = AppConstants.BASE_URL + "/hq/withdraw";
                                        if (!TextUtils.isEmpty(url)) {
                                            LiveRoomReporter.openUrl(HQGamePreheatActivity.this, url);
                                        }
                                    } else if (result.getShow() == 1) {
                                        if (!result.isResult()) {
                                            ToastUtils.show(result.getMessage());
                                        } else {
                                            String url = AppConstants.BASE_URL + "/hq/withdraw";
                                            if (!TextUtils.isEmpty(url)) {
                                                LiveRoomReporter.openUrl(HQGamePreheatActivity.this, url);
                                            }
                                        }
                                    }
                                }
                            }

                            @Override
                            public void onFailure(String errMsg, int errCode) {

                            }
                        });
                    }
                }
            });

            // The dialog's follow action runs the same permission check as the follow button, then
            // closes the dialog.
            focusLiveDialog.setOnFocusLiveListener(new FocusLiveDialog.OnFocusLiveListener() {
                @Override
                public void onFocus() {
                    //关注
                    requestFollowAnchor();
                    if (focusLiveDialog != null) {
                        focusLiveDialog.dismiss();
                    }
                }
            });

            shareCard.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ActivityToast.share(HQGamePreheatActivity.this, "大赢家节目预告页");
                }
            });
        }
    }


    /**
     * liveid and qliveid both carry the current activity id; both are left out if no room info has
     * been loaded.
     */
    private void logNotice() {
        HashMap<String, Object> mhs = new HashMap<>();
        mhs.put("roomid", roomId);
        if (currentRoomInfo != null && currentRoomInfo.getHqActivity() != null) {
            mhs.put("liveid", currentRoomInfo.getHqActivity().getActivityId());
            mhs.put("qliveid", currentRoomInfo.getHqActivity().getActivityId());
        }
        EventStatistics.onEvent("NOTICE", mhs);
    }


    /**
     * Marks that the user asked to follow; the login event reads it to send the follow once the
     * user has logged in.
     */
    private boolean followPending;

    /**
     * 请求关注主播
     */
    private void requestFollowAnchor() {
        // Set before the permission check, so a follow requested while notifications are off can
        // still be completed by a later login event.
        followPending = true;
        // With notifications off, only the confirm dialog shows and no follow request is sent from
        // this call. A false answer opens notification settings and a true one stores IS_FOCUS.
        if (!PermissionUtils.isNotificationEnabled(this)) {
            DialogUtil.showConfirmDialog(this,
                    "啊哦,还没打开通知权限呢~ ", "取消", "前往打开", new ResultCallback<Boolean>() {
                        @Override
                        public void callBack(Boolean aBoolean) {
                            if (!aBoolean) {
                                PermissionUtils.openNotificationSettings(HQGamePreheatActivity.this);
                            } else {
                                PreferenceUtil.getInstance().putBoolean("IS_FOCUS", true);
                            }
                        }
                    }, true, true);
        } else {
            followAnchor(true);
        }
    }

    /**
     * Skips the request if there is no cached room or anchor, or the anchor is already followed.
     * On success the anchor object inside currentRoomInfo is marked as followed, so later checks
     * see it, and updateFocusState hides the button. showError decides whether failures produce a
     * toast.
     */
    private void followAnchor(final boolean showError) {
        if (HQGamePreheatActivity.currentRoomInfo != null) {
            final User anchor = HQGamePreheatActivity.currentRoomInfo.getAnchor();
            if (anchor != null && !anchor.isFollowing()) {
                ApiClient.followAnchor(anchor.getUserId(), new ApiCallback<FollowAnchorResponse>() {
                    @Override
                    public void onSuccess(FollowAnchorResponse followAnchorResponse) {
                        if (followAnchorResponse.isSuccess()) {
                            if (anchor != null) {
                                anchor.setIsFollowing(true);
                                FollowStatistics.recordFollow(anchor);
                            }
                            HQGamePreheatActivity.this.updateFocusState(true);
                        } else {
                            if (showError) {
                                ToastUtils.show(AppChannel.getContext().getString(R.string.mint_subscribe_fail));
                            }
                        }
                    }

                    @Override
                    public void onFailure(String errMsg, int errCode) {
                        if (showError) {
                            ToastUtils.show(AppChannel.getContext().getString(R.string.mint_subscribe_fail));
                        }
                    }
                });
            }
        }
    }

    /**
     * When focus is true and notifications are off, the permission dialog shows unless IS_FOCUS
     * was stored, so one true answer stops it from repeating. The follow button is visible only
     * while the anchor is not followed.
     */
    private void updateFocusState(boolean focus) {
        if (parentLayout != null) {
            if (focus) {
                if (!PermissionUtils.isNotificationEnabled(this) && !PreferenceUtil.getInstance().getBoolean("IS_FOCUS", false)) {
                    DialogUtil.showConfirmDialog(HQGamePreheatActivity.this, "啊哦,还没打开通知权限呢~ ", "取消", "前往打开", new ResultCallback<Boolean>() {
                        @Override
                        public void callBack(Boolean aBoolean) {
                            if (!aBoolean) {
                                PermissionUtils.openNotificationSettings(HQGamePreheatActivity.this);
                            } else {
                                PreferenceUtil.getInstance().putBoolean("IS_FOCUS", true);
                            }
                        }
                    }, true, true);
                }
            }
            if (focus) {
                functionButton.setVisibility(View.GONE);
            } else {
                functionButton.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Hides both layouts and then shows one: 200 shows the next-live layout, while 100, 300 and
     * any other value show the preview layout.
     */
    private void showPredictState(int type) {
        if (parentLayout != null) {
            nextLivingLayout.setVisibility(View.GONE);
            predictLayout.setVisibility(View.GONE);
            switch (type) {
                case 100:
                    //预告页
                    predictLayout.setVisibility(View.VISIBLE);
                    break;
                case 200:
                    nextLivingLayout.setVisibility(View.VISIBLE);
                    break;
                case 300:
                    predictLayout.setVisibility(View.VISIBLE);
                    break;
                default:
                    predictLayout.setVisibility(View.VISIBLE);
                    break;
            }
        }
    }

    /**
     * Skipped once the activity is finishing; otherwise it rebinds the activity block and banner
     * from the end message.
     */
    public void onLiveEnd(HQLiveEndData mData) {
        if (!ActivityUtils.isFinished(this)) {
            HQActivityBean hqActivityBean = mData.getHqActivity();
            bindActivity(hqActivityBean, mData.getPreviewActivityList());
            Logger.d("onEventMainThread: " + hqActivityBean);
        }
    }

    public String formatMoney(double money) {
        return CurrencyUtil.format(money);
    }

    /**
     * 以万为单位，保留一位小数，小数为0时省略
     */
    private String formatReward(double money) {
        // Example: 123456 moves to 12.3456, is floored to 12.3 and returns "12.3"; 50000 becomes
        // 5.0, whose fraction "0" is dropped to give "5"; 9999 gives "0.9". Because of the floor,
        // values never round up.
        String moneyS = "";
        BigDecimal data = BigDecimal.valueOf(money).movePointLeft(4).setScale(1, RoundingMode.FLOOR);
        String dataS = data.toString();
        if (StringUtils.isNotEmpty(dataS) && dataS.length() > 0 && dataS.contains(".")) {
            String[] datas = dataS.split("\\.");
            if (datas.length > 1) {
                if ("0".equals(datas[1])) {
                    moneyS = datas[0];
                } else {
                    moneyS = data.toString();
                }
            }
        } else {
            moneyS = data.toString();
        }
        return moneyS;
    }

    /**
     * Fills the profile block from the room response. The login-only parts are revealed here
     * because refreshLoginViews hides them for guests.
     */
    private void bindUserInfo(HQLiveRoomInfoBean bean) {
        if (parentLayout != null) {
            User user = bean.getUser();
            User anchor = bean.getAnchor();
            HQUserAccountBean userAccount = bean.getHqUserAccount();
            HQActivityBean hqActivity = bean.getHqActivity();
            // Without a user object the login-only parts stay as refreshLoginViews left them.
            if (user != null) {
                if (LoginManager.isLogin()) {
                    resurrectionLayout.setVisibility(View.VISIBLE);
                    allCountSignText.setVisibility(View.VISIBLE);
                    withdrawLayout.setVisibility(View.VISIBLE);
                }
                // The avatar is requested as a thumbnail sized to the head dimension, with a
                // default drawable shown while it loads.
                headView.loadWithPlaceholder(CustomDraweeView.buildThumbnailUrl(user.getAvatar(),
                        (int) getResources().getDimension(R.dimen.mint_preheat_head_size),
                        (int) getResources().getDimension(R.dimen.mint_preheat_head_size)), R.drawable.mint_hqgame_preheat_default_avatar);
                nameText.setText(user.getNick());
            }
            if (anchor != null) {
                updateFocusState(anchor.isFollowing());
                //每个邀请码只弹一次关注提醒
                if (hqActivity != null && !anchor.isFollowing() && hqActivity.getStatus() == 0) {
                    // The coupons already prompted are stored in preferences under
                    // "focus_preheat". The follow dialog therefore shows at most once per coupon
                    // across launches, and only while the anchor is not followed and the activity
                    // status is 0.
                    Set<String> focusCoupons = PreferenceUtil.getInstance().getStringSet("focus_preheat", null);
                    if (focusCoupons == null) {
                        focusCoupons = new HashSet<>();
                    }
                    if (userAccount != null && !focusCoupons.contains(userAccount.getCoupon())) {
                        focusLiveDialog.show(getSupportFragmentManager(), "focus_preheat");
                        focusCoupons.add(userAccount.getCoupon());
                        PreferenceUtil.getInstance().putStringSet("focus_preheat", focusCoupons);
                    }
                }
            }
            if (userAccount != null) {
                // Money here goes through CurrencyUtil, unlike the raw doubles written by the
                // result event.
                allCountMoneyText.setText(formatMoney(userAccount.getCurrencyTotal()));
                canUseMoneyText.setText(formatMoney(userAccount.getCurrencyRemain()));
                codeText.setText("" + userAccount.getCoupon());
            }
            // Rank example: 0 shows "-", 150 shows "100+" and 37 shows "37".
            if (LoginManager.isLogin()) {
                String weekRankStr = "";
                if (bean.getWeekRank() != 0) {
                    if (bean.getWeekRank() > 100) {
                        weekRankStr = "100+";
                    } else {
                        weekRankStr = "" + bean.getWeekRank();
                    }
                } else {
                    weekRankStr = "-";
                }
                rankText.setText(weekRankStr);
            }
        }
    }

    //绑定活动信息
    private void bindActivityData(HQLiveRoomInfoBean bean) {
        bindActivity(bean.getHqActivity(), bean.getPreviewActivityList());
    }

    /**
     * 绑定活动信息
     *
     * @param mData
     * @param previewActivityList
     */
    private void bindActivity(HQActivityBean mData, List<HQActivityBean> previewActivityList) {
        // Updates the reward text and the follow dialog's activity info, then picks the layout by
        // status. 0 or 2 show the preview, and 1 or 4 show the next-live layout. Other statuses
        // keep the current layout, and a null activity shows the preview through 300. The banner
        // is bound with the preview list in every case.
        if (parentLayout != null) {
            if (mData != null) {
                int activityStatus = mData.getStatus();
                long activityTime = mData.getActivityBegin();
                int activityMoney = mData.getReward();
                enterMessageMoneyText.setText(formatReward(activityMoney));
                if (focusLiveDialog != null) {
                    focusLiveDialog.setActivityInfo(activityTime, "" + activityMoney, typeface, mData.getStatus() == 1);
                }
                Log.i("当前活动状态", "   " + activityStatus);
                switch (activityStatus) {
                    case 0:
                    case 2:
                        showPredictState(100);
                        break;
                    case 1:
                    case 4:
                        showPredictState(200);
                        break;
                    default:
                        break;
                }
            } else {
                showPredictState(300);
            }
            bindBanner(previewActivityList);
        }
    }


    /**
     * Passes whatever list it gets, null included, straight to the banner view.
     */
    private void bindBanner(final List<HQActivityBean> list) {
        bannerView.setActivities(list);
    }

    /**
     * A tap on a recommendation sets recommendClicked, which stops the automatic jump to the live
     * room until the next onResume. The listener is replaced on every bind.
     */
    private void bindRecommend(Recommend recommend) {
        recommendView.setListener(new HqActivityRecommendView.OnRecommendClickListener() {
            @Override
            public void onRecommendClick() {
                recommendClicked = true;
            }
        });
        recommendView.bindRecommend(recommend, HQGamePreheatActivity.this);
    }

    /**
     * Set by a recommendation tap and cleared in onResume. While true, live-start messages and
     * live room responses do not open the live room.
     */
    private boolean recommendClicked;

    /**
     * Pushes the card count to HQLiveRoomManager and shows it; hasCoupon decides whether the entry
     * text is hidden.
     */
    private void bindAccount(HQLiveRoomInfoBean bean) {
        if (parentLayout != null) {
            HQUserAccountBean userAccountBean = bean.getHqUserAccount();
            if (userAccountBean != null) {
                //绑定复活卡数量，设置是否有复活卡标志
                HQLiveRoomManager.getInstance().setCardCount(userAccountBean.getCardNum());
                setResurrectionVisible(userAccountBean.isHasCoupon());
                resurrectionCountText.setText("" + userAccountBean.getCardNum());
            }
        }
    }

    /**
     * 使用复活卡复活
     *
     * @param s 邀请码
     */
    private void reviveWithCard(final String s) {
        // Sends the code to activate a revive card. Any server response closes the dialog. A
        // successful result logs ACTIVATION, hides the entry text and writes the new card count to
        // the cached account and the label. A request failure only shows a toast and leaves the
        // dialog open.
        ApiClient.activateReviveCard(s, new ApiCallback<HQReviveBean>() {
            @Override
            public void onSuccess(HQReviveBean result) {
                inviteCodeDialog.dismiss();
                if (result.isSuccess()) {
                    logActivation(s);
                    ToastUtils.show(result.getMsg());
                    resurrectionText.setVisibility(View.GONE);
                    try {
                        int data = result.getCardNum();
                        //更新资产信息等
                        if (currentRoomInfo != null) {
                            HQUserAccountBean hqUserAccountBean = currentRoomInfo.getHqUserAccount();
                            if (hqUserAccountBean != null) {
                                hqUserAccountBean.setCardNum(data);
                            }
                        }
                        resurrectionCountText.setText("" + data);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                } else {
                    // Unsuccessful results show a plain Toast on this activity, while request
                    // failures go through ToastUtils.
                    Toast.makeText(HQGamePreheatActivity.this, result.getMsg(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(String errMsg, int errCode) {
                ToastUtils.show(errMsg);
            }
        });
    }

    /**
     * Logs the submitted code as cardid together with the room.
     */
    private void logActivation(String cardId) {
        HashMap<String, Object> mhs = new HashMap<>();
        mhs.put("roomid", roomId);
        mhs.put("cardid", cardId);
        EventStatistics.onEvent("ACTIVATION", mhs);
    }

    /**
     * Tells the server this room is left; both outcomes are ignored, since it runs from onDestroy.
     */
    private void leaveRoom() {
        ApiClient.exitHQRoom(roomId, new ApiCallback<HQLiveRoomInfoBean>() {
            @Override
            public void onSuccess(HQLiveRoomInfoBean result) {

            }

            @Override
            public void onFailure(String errMsg, int errCode) {

            }
        });
    }

    /**
     * Detects the soft keyboard from the gap between screen height and the visible frame. With a
     * 60 px status bar and a 120 px navigation bar the threshold is 180. A visible height of 1000
     * on a 1920 screen gives a gap of 920 and marks the keyboard as shown. A later gap of 120
     * counts as closed and dismisses the invite-code dialog.
     */
    private class ViewTreeViewObserverListener implements ViewTreeObserver.OnGlobalLayoutListener {

        @Override
        public void onGlobalLayout() {

            Rect r = new Rect();
            getWindow().getDecorView().getWindowVisibleDisplayFrame(r);
            //get screen height and calculate the difference with the useable area from the r
            int height = UIUtil.getScreenHeight(HQGamePreheatActivity.this);
            int diff = height - (r.bottom - r.top);
            //键盘收起时关闭邀请码弹窗
            if (keyboardShown && diff <= UIUtil.getStatusBarHeight(HQGamePreheatActivity.this) + UIUtil.getNavBarHeight(HQGamePreheatActivity.this)) {
                // keyboardShown is cleared only when there is a dialog to dismiss.
                if (HQGamePreheatActivity.this.inviteCodeDialog != null) {
                    HQGamePreheatActivity.this.inviteCodeDialog.dismiss();
                    keyboardShown = false;
                }
            } else if (diff > UIUtil.getStatusBarHeight(HQGamePreheatActivity.this) + UIUtil.getNavBarHeight(HQGamePreheatActivity.this)) {
                keyboardShown = true;
            }
        }
    }

    /**
     * Prefers a pending backup URL and clears it, so it is used once. Extras are added only when
     * present. isActive is cleared, so this screen stops acting on socket events while the live
     * room is in front.
     */
    public void startLiveRoomActivity(Context ctx, String pullUrl, HQLiveRoomInfoBean hqLiveRoomInfoBean) {
        Logger.d("yd", "startHQLiveRoomActivity() called with: context = [" + ctx + "], pullUrl = [" + pullUrl + "], mHQLiveRoomInfoBean = [" + hqLiveRoomInfoBean + "]");
        Intent intent = new Intent(ctx, HQLiveRoomActivity.class);
        //优先使用备用流地址
        if (StringUtils.isNotEmpty(backupPullUrl)) {
            pullUrl = backupPullUrl;
            backupPullUrl = null;
        }
        if (StringUtils.isNotEmpty(pullUrl)) {
            intent.putExtra("pullUrl", pullUrl);
        }
        if (hqLiveRoomInfoBean != null) {
            intent.putExtra("mHQLiveRoomInfoBean", hqLiveRoomInfoBean);
        }
        this.isActive = false;
        ctx.startActivity(intent);
    }

    /**
     * Fetches room data for roomId. For any non-null response the activity id is updated before
     * the success check. On success, handleRoomInfo runs before currentRoomInfo is replaced; then
     * the views bind and the chat room is entered from the new value. A live room also starts the
     * heartbeat and may open the live room. Code 1011 takes the same path without the heartbeat or
     * launch; 9910 shows the login error and other codes the server error.
     */
    private void requestRoomInfo(final ResultCallback<HQLiveRoomInfoBean> callBack) {
        Logger.i("HQGamePreheatActivity", "enterHQLiveRoomData() called with: callBack = [" + callBack + "]");
        //判定网络情况
        if (!NetworkUtil.isNetworkConnected()) {
            enterRequesting = false;
            showNetworkError();
            return;
        }
        ApiClient.enterHQRoom(roomId + "", new ApiCallback<HQLiveRoomInfoBean>() {
            @Override
            public void onSuccess(HQLiveRoomInfoBean result) {
                // Reset first, so the enter button works again even when the screen is finishing.
                enterRequesting = false;
                if (!ActivityUtils.isFinished(HQGamePreheatActivity.this)) {
                    if (result != null) {
                        hideErrorState();
                        if (result.getHqActivity() != null) {
                            updateActivityId(result.getHqActivity().getActivityId());
                        }
                        if (result.isSuccess()) {
                            handleRoomInfo(result);
                            // Must be assigned before enterChatRoom, which reads this static field
                            // rather than result.
                            currentRoomInfo = result;
                            callBack.callBack(result);
                            refreshRoomViews(result);
                            enterChatRoom();
                            //开播时开启心跳
                            if (result.getRoom() != null && result.getRoom().isLiving()) {
                                // The heartbeat time is multiplied by 1000 before it is passed on,
                                // so 5 becomes 5000.
                                HQCountdownManager.getInstance().setHeartbeatInterval(result.getHeartbeatTime() * 1000);
                                HQCountdownManager.getInstance().startHeartbeat();
                                HQCountdownManager.getInstance().setServerTime(result.getServerTime());
                                if (isActive && !recommendClicked) {
                                    startLiveRoomActivity(HQGamePreheatActivity.this, result.getPullUrl(), result);
                                }
                            }
                            //更新直播间消息
                            EventBus.getDefault().post(currentRoomInfo);
                        } else {
                            if (result.getCode() == 1011) {
                                handleRoomInfo(result);
                                currentRoomInfo = result;
                                callBack.callBack(result);
                                refreshRoomViews(result);
                                enterChatRoom();
                                //更新直播间消息
                                EventBus.getDefault().post(currentRoomInfo);
                            } else if (result.getCode() == 9910) {
                                if (result != null) {
                                    showLoginError(result.getMsg());
                                }
                            } else {
                                //服务器异常
                                showServerError();
                            }
                        }
                    } else {
                        //服务器异常
                        showServerError();
                    }
                }
            }

            @Override
            public void onFailure(String errMsg, int errCode) {
                //失败提示视图
                showRetryError();
                enterRequesting = false;
            }
        });
    }

    /**
     * onActivityIdChanged fires only for a non-empty id that differs from the one held.
     * setActivityId always runs, so an empty or null id still overwrites the held value.
     */
    private void updateActivityId(String ActivityId) {
        if (!TextUtils.isEmpty(ActivityId) && !TextUtils.equals(ActivityId, HQLiveRoomManager.getInstance().getActivityId())) {
            HQLiveRoomManager.getInstance().onActivityIdChanged(ActivityId);
        }
        HQLiveRoomManager.getInstance().setActivityId(ActivityId);
    }

    /**
     * 处理活动信息
     *
     * @param bean
     */
    private void handleRoomInfo(HQLiveRoomInfoBean bean) {
        // For hqStatus 2 with no answer status in memory, a status saved in preferences under the
        // activity id is restored. If none is saved, identity and card count come from the
        // response and a new answer status is created. For other statuses, identity and card count
        // always come from the response. A current countdown question numbered 1 then sets
        // identity status 1.
        HQActivityBean activityBean = bean.getHqActivity();
        if (bean.getHqStatus() == 2) {
            // When the manager already holds an answer status for status 2, nothing from the
            // response is applied here.
            if (HQLiveRoomManager.getInstance().getAnswerStatus() == null && activityBean != null) {
                HQAnswerStatus answerStatus = PreferenceUtil.getInstance().getObject(activityBean.getActivityId(), HQAnswerStatus.class);
                if (answerStatus != null) {
                    //preference 有缓存进行填充
                    HQLiveRoomManager.getInstance().setAnswerStatus(answerStatus);
                } else {
                    updateRoomStatus(bean);
                    HQLiveRoomManager.getInstance().initAnswerStatus(activityBean.getActivityId());
                }
            }
        } else {
            updateRoomStatus(bean);
        }
        //当前题目为第一题时设置状态
        if (HQCountdownManager.getInstance().getQuestion() != null && HQCountdownManager.getInstance().getQuestion().getHqQuestion().getNo() == 1) {
            HQLiveRoomManager.getInstance().setIdentityStatus(1);
        }
    }

    private void updateRoomStatus(HQLiveRoomInfoBean bean) {
        if (bean != null) {
            HQLiveRoomManager.getInstance().setIdentityStatus(bean.getHqStatus());
            if (bean.getHqUserAccount() != null) {
                HQLiveRoomManager.getInstance().setCardCount(bean.getHqUserAccount().getCardNum());
            }
        }
    }

    /**
     * refreshLoginViews runs before bindUserInfo, so the login-only parts it hides can be shown
     * again for a logged-in user.
     */
    private void refreshRoomViews(HQLiveRoomInfoBean result) {
        //绑定活动完整数据
        if (result != null) {
            refreshLoginViews();

            bindUserInfo(result);
            bindAccount(result);
            bindActivityData(result);
            bindRecommend(result.getRecommend());
        }
    }

    private void showRetryError() {
        showErrorState(AppChannel.getContext().getString(R.string.mint_hq_retry));
    }

    /**
     * Shows the message, then replaces the retry listener set by showErrorState with one that does
     * nothing, so tapping the message does not retry.
     */
    private void showLoginError(String error) {
        showErrorState(error);
        if (!ActivityUtils.isFinished(HQGamePreheatActivity.this)) {
            retryText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });
        }
    }

    private void showServerError() {
        showErrorState(AppChannel.getContext().getString(R.string.mint_hq_server_retry));
    }

    private void showNetworkError() {
        showErrorState(AppChannel.getContext().getString(R.string.mint_hq_retry));
    }

    /**
     * The activity becomes the retry listener, so a tap reaches onClick and runs
     * checkLoginAndEnter again. The content views are made invisible, so they keep their space in
     * the layout.
     */
    private void showErrorState(String error) {
        if (parentLayout != null && !ActivityUtils.isFinished(HQGamePreheatActivity.this)) {
            retryText.setText(error);
            retryText.setVisibility(View.VISIBLE);
            retryText.setOnClickListener(HQGamePreheatActivity.this);
            bottomLayout.setVisibility(View.INVISIBLE);
            contentFrame.setVisibility(View.INVISIBLE);
            recommendView.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Reverses showErrorState; requestRoomInfo calls it for every non-null room response.
     */
    private void hideErrorState() {
        if (!ActivityUtils.isFinished(HQGamePreheatActivity.this) && parentLayout != null) {
            retryText.setVisibility(View.INVISIBLE);
            bottomLayout.setVisibility(View.VISIBLE);
            contentFrame.setVisibility(View.VISIBLE);
            recommendView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Joins the chat room of currentRoomInfo rather than of a passed response, so it must run
     * after that field is assigned.
     */
    private void enterChatRoom() {
        if (currentRoomInfo != null) {
            Room room = currentRoomInfo.getRoom();
            if (room != null) {
                NIMDispatcher.getInstance().enterIntoChatRoom(room.getYxRoomId() + "");
            }
        }
    }

    /**
     * super.onClick runs first; the recommend change button and its icon both lead to
     * loadRecommend.
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.tv_retry) {
            checkLoginAndEnter();
        } else if (v.getId() == R.id.mint_hqgame_preheat_recommend_change ||
                v.getId() == R.id.mint_hqgame_preheat_recommend_change_icon) {
            loadRecommend();
        }
    }
}
