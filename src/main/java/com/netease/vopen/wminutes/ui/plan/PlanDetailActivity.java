/*
 * Shows a plan's detail as a web page in PlanDetailWebFragment, with a native join button on top
 * whose label and tap action depend on the plan's join and lock state. onCreate reads the plan id
 * and entry source, builds the page URL and adds the fragment. loadPlanDetail then runs a
 * JudgeHelper check, kept in joinState, and a PlanDetailLoader detail request, kept in planDetail
 * by updateJoinButton. A button tap uses those two cached values to open the content page, open
 * time settings, join, show a join dialog or start a share. Login callbacks, plan events and a
 * finish broadcast can reload this state or close the screen, and onDestroy releases the helpers
 * and listeners.
 */
package com.netease.vopen.wminutes.ui.plan;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import androidx.fragment.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.netease.vopen.R;
import com.netease.vopen.feature.login.manager.LoginListener;
import com.netease.vopen.feature.login.manager.LoginManager;
import com.netease.vopen.activity.BaseWebActivity;
import com.netease.vopen.feature.BrowserActivity;
import com.netease.vopen.app.VopenApp;
import com.netease.vopen.beans.ShareBean;
import com.netease.vopen.config.ApiUrls;
import com.netease.vopen.constants.ShareScene;
import com.netease.vopen.constant.ShareType;
import com.netease.vopen.feature.newplan.event.PlanEvent;
import com.netease.vopen.frag.BaseWebViewFragment;
import com.netease.vopen.login.LoginActivity;
import com.netease.vopen.net.NetResponse;
import com.netease.vopen.share.ShareHelper;
import com.netease.vopen.request2.StatsReporter;
import com.netease.vopen.user.info.UserManager;
import com.netease.vopen.util.dialog.DialogUtil;
import com.netease.vopen.util.ToastUtil;
import com.netease.vopen.util.stats.Analytics;
import com.netease.vopen.util.text.StringUtils;
import com.netease.vopen.view.LoadingView;
import com.netease.vopen.view.webvideo.VideoEnabledWebChromeClient;
import com.netease.vopen.web.ArticleHelper;
import com.netease.vopen.wminutes.beans.PlanDetailBean;
import com.netease.vopen.wminutes.ui.content.PlanContentActivity;
import com.netease.vopen.wminutes.ui.judge.JudgeHelper;
import com.netease.vopen.wminutes.ui.share.unlock.ShareUnlockHelper;
import com.netease.vopen.wminutes.ui.time.StudyTimeSettingActivity;
import com.netease.vopen.wminutes.ui.wminutes.WMinutesActivity;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.Map;

/**
 * loadPlanDetail passes this activity to the judge helper as its JudgeCallback, while the loader
 * requests in this class use their own anonymous callbacks.
 */
public class PlanDetailActivity extends BaseWebActivity implements
        LoginListener, JudgeHelper.JudgeCallback,PlanDetailLoader.PlanCallback {

    private LoadingView loadingView;

    private int planId;
    private String pageUrl;
    private TextView addPlanButton;
    private PlanDetailWebFragment webFragment;

    /**
     * Created in onCreate and destroyed in onDestroy with no null check, so onCreate must have run
     * first.
     */
    private PlanDetailLoader planRepository;
    private JudgeHelper judgeHelper;
    /**
     * Holds the last non-null detail bean passed to updateJoinButton and stays null until a detail
     * request succeeds; handleJoinState returns early while it is null.
     */
    private PlanDetailBean planDetail;

    /**
     * -1 means no judge result yet. onJudged stores the helper's result, and a join event carrying
     * true forces 2. onJoinClick calls the judge again only while this is -1.
     */
    private int joinState = -1;
    /**
     * Cached text for the join dialog, filled by requestJoinTip or by a reqId 102 success; once
     * non-empty, fetchShareUrl shows the dialog without a new request.
     */
    private String shareUrl = "";

    /**
     * 1 when opened through start, 2 through startFromComeFrom; 2 keeps the join button hidden.
     */
    private int comeFrom;

    /**
     * Receives unlock info from showPlanShare, or -1 and null from the fragment's share action,
     * and is destroyed in onDestroy.
     */
    ShareUnlockHelper shareUnlockHelper = new ShareUnlockHelper();

    public static void start(Context context, int planId) {
        launch(context, planId, 1);
    }

    public static void startFromComeFrom(Context context, int planId) {
        launch(context, planId, 2);
    }

    private static void launch(Context context, int planId, int comeFrom) {
        Intent intent = new Intent(context, PlanDetailActivity.class);
        Bundle it = new Bundle();
        // _id and comeFrom are read back in readIntentExtras with defaults 0 and 1; _browser_type
        // is not read in this class.
        it.putSerializable("_browser_type", BrowserActivity.BrowserType.BASIC);
        it.putInt("_id", planId);
        it.putInt("comeFrom", comeFrom);
        intent.putExtras(it);
        context.startActivity(intent);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.wminutes_plan_detail_main);

        // Must precede initViews, because loadWebContent builds the fragment from the pageUrl set
        // here.
        readIntentExtras();

        initViews();

        registerFinishReceiver();

        // The loader and judge helper are created after initViews but before loadPlanDetail, which
        // uses both; the retry listener from initViews calls loadPlanDetail only on a later tap.
        planRepository = new PlanDetailLoader();

        judgeHelper = new JudgeHelper();

        loadPlanDetail();

        LoginManager.getInstance().register(this);

        // After an unlock share, the button switches to the unlocking label and a tip dialog
        // appears. Its sure action opens WMinutesActivity and posts a join event.
        shareUnlockHelper.setCallback(new ShareUnlockHelper.ShareUnlockCallback() {
            @Override
            public void onUnlockShared(int planId, int dialogType, String msg) {
                addPlanButton.setText(R.string.w_minutes_unlocking_plan);
                // dialogType 0 selects the unlocked subtitle; any other value selects the shared
                // subtitle.
                String subTitle = getString(dialogType == 0 ? R.string.plan_unlocked : R.string.plan_shared);
                DialogUtil.showTipDialog(PlanDetailActivity.this, getString(R.string.share_success),
                        subTitle, getString(R.string.sure), false,
                        new DialogUtil.DialogCallback() {
                            @Override
                            public void onSure(Dialog dialog) {
                                dialog.dismiss();
                                openWMinutesAndNotify();

                            }

                            @Override
                            public void onCancel(Dialog dialog) {

                            }
                        });
            }
        });

    }

    private FinishReceiver finishReceiver;

    private void registerFinishReceiver() {
        finishReceiver = new FinishReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("receive_action_finish");
        // Any broadcast with this action closes this screen; the receiver is removed again in
        // onDestroy.
        registerReceiver(finishReceiver, intentFilter);
    }

    private void unregisterFinishReceiver() {
        if (finishReceiver != null) {
            unregisterReceiver(finishReceiver);
        }
    }

    private class FinishReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if ("receive_action_finish".equals(intent.getAction())) {
                finish();
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Receiver removal and helper teardown run before super.onDestroy.
        unregisterFinishReceiver();
        shareUnlockHelper.destroy();
        planRepository.destroy();
        judgeHelper.destroy();
        LoginManager.getInstance().unregister(this);
        super.onDestroy();
    }

    /**
     * Handles plan events on the main thread. A join event carrying true marks the plan joined
     * locally. A join event with any other data, including the null data posted by
     * openWMinutesAndNotify, closes this page, and so does a quit event.
     */
    public void onEventMainThread(PlanEvent event) {
        if (event.type == PlanEvent.PlanEventType.JOIN_PLAN_EVENT) {
            if (event.data != null && (Boolean) event.data) {
                joinState = 2;
                if (planDetail != null) {
                    planDetail.setJoined(true);
                }
            } else {
                finish();
            }
        } else if (event.type == PlanEvent.PlanEventType.QUITE_PLAN_EVENT) {
            finish();
        }
    }

    private void readIntentExtras() {
        Intent it = getIntent();
        planId = it.getIntExtra("_id", 0);
        comeFrom = it.getIntExtra("comeFrom", 1);
        Map<String, String> params = new HashMap<>();
        params.put("id", planId + "");
        // For example, planId 42 adds an id parameter of "42" to ApiUrls.URL_PLAN_DETAIL; the
        // final URL shape comes from StringUtils.buildUrl.
        pageUrl = StringUtils.buildUrl(ApiUrls.URL_PLAN_DETAIL, params);
    }

    private void initViews() {
        loadingView = (LoadingView) findViewById(R.id.loadingview);
        loadingView.showLoading();
        loadingView.setRetryListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A retry reloads both the web page and the judge and detail requests.
                loadingView.showLoading();
                webFragment.reload();
                loadPlanDetail();
            }
        });

        // Adds the fragment before the button is set up. The loading view is hidden when the page
        // finishes, or set to failed on a load error.
        loadWebContent();

        addPlanButton = (TextView) findViewById(R.id.wm_plan_detail_addplan_btn);
        // Stays hidden until updateJoinButton runs, which shows it unless comeFrom is 2.
        addPlanButton.setVisibility(View.GONE);
        addPlanButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onJoinClick();
            }
        });
    }

    public void loadWebContent() {
        webFragment = PlanDetailWebFragment.newInstance(pageUrl);

        webFragment.setActionListener(new PlanDetailWebFragment.ActionListener() {
            @Override
            public void onBackClicked() {
                finish();
            }

            @Override
            public void onShareClicked() {
                // Clears any unlock info left over from an earlier plan share before the generic
                // share flow.
                shareUnlockHelper.setUnlockInfo(-1, null);
                onShareClick();
            }
        });

        ArticleHelper articleHelper = new ArticleHelper(this);
        articleHelper.setFragment(webFragment);
        articleHelper.setCallback(getJsCallback());
        webFragment.setJsCallHandler(articleHelper);

        webFragment.setVideoEventListener(new VideoEnabledWebChromeClient.VideoEventListener() {
            @Override
            public void onVideoEvent(String url) {

            }
        });
        webFragment.setWebPageListener(new BaseWebViewFragment.WebPageListener() {
            @Override
            public void onPageFinished(WebView view, String url) {
                // Only the first load changes the loading view; once it is hidden, later page
                // finishes or errors leave it as it is.
                if (loadingView.isLoading()) {
                    loadingView.hide();
                }
            }

            @Override
            public void onPageStarted(WebView view, String url) {

            }

            @Override
            public void onLoadResource(WebView view, String url) {

            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                if (loadingView.isLoading()) {
                    loadingView.showFailed();
                }
            }
        });

        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.add(R.id.content_frag, webFragment);
        ft.commit();

    }

    @Override
    public boolean hasToolbar() {
        return false;
    }

    @Override
    protected BrowserActivity.BrowserType getBrowserType() {
        return BrowserActivity.BrowserType.WMINUTES_PLAN;
    }

    @Override
    protected String getPageUrl() {
        // Uses the fragment's current URL, so the page and share URLs follow navigation inside the
        // web view; null before the fragment exists.
        return webFragment == null ? null : webFragment.getCurrentUrl();
    }

    @Override
    protected String getShareUrl() {
        return getPageUrl();
    }

    @Override
    protected void onMenuClick() {
    }

    @Override
    protected void onBack() {
        finish();
    }

    @Override
    protected void refreshPage() {
        if (webFragment != null) {
            webFragment.initData();
        }
    }

    @Override
    protected void callJs(String callback, String data) {
        if (webFragment != null) {
            webFragment.callJsFunction(callback, data);
        }
    }

    @Override
    protected void setPageTitle(String title) {
    }

    /**
     * A non-null result is stored into planDetail; a null result keeps any earlier bean and its
     * label. Joined plans show the content label at lock status 1 or lower, the share-unlock label
     * at 3, and the unlocking label otherwise. Unjoined plans show the click-unlock label at 2 or
     * 4, the share-unlock label at 3, and the join label otherwise. For example, joined with
     * status 2 shows unlocking.
     */
    private void updateJoinButton(PlanDetailBean result) {
        if (comeFrom == 2) {
            addPlanButton.setVisibility(View.GONE);
        } else {
            addPlanButton.setVisibility(View.VISIBLE);
            if (result != null) {
                planDetail = result;
                if (planDetail.isJoined()) {

                    if (planDetail.getLockStatus() <= 1) {
                        addPlanButton.setText(R.string.w_minutes_to_content);

                    } else {
                        if (planDetail.getLockStatus() == 3) {
                            addPlanButton.setText(R.string.w_minutes_share_unlock_plan);
                        } else {
                            addPlanButton.setText(R.string.w_minutes_unlocking_plan);
                        }
                    }

                } else {

                    if (planDetail.getLockStatus() == 2) {// 点击解锁
                        addPlanButton.setText(R.string.w_minutes_click_unlock_plan);
                    } else if (planDetail.getLockStatus() == 3) {// 分享解锁
                        addPlanButton.setText(R.string.w_minutes_share_unlock_plan);
                    } else if (planDetail.getLockStatus() == 4) {
                        addPlanButton.setText(R.string.w_minutes_click_unlock_plan);
                    } else {
                        addPlanButton.setText(R.string.w_minutes_join_plan);
                    }

                }
            }
        }

    }

    private void loadPlanDetail() {

        // Logged-out users only see the button with its current label; no judge or detail request
        // runs.
        if (!VopenApp.isLogin()) {
            updateJoinButton(null);
            return;
        } else {

            // The result comes back through this activity's onJudged and only updates joinState.
            judgeHelper.judge(this);
            // Without a token the detail request is skipped, and the button is shown as it would
            // be for a failed request.
            if (!TextUtils.isEmpty(UserManager.getToken())) {
                planRepository.requestPlanDetail(planId, new PlanDetailLoader.PlanCallback() {
                    @Override
                    public void onSuccess(int reqId, Object data) {
                        PlanDetailBean planBean = (PlanDetailBean) data;
                        updateJoinButton(planBean);
                    }

                    @Override
                    public void onFailure(int reqId, NetResponse netError) {
                        updateJoinButton(null);
                    }
                });
            }else{
                updateJoinButton(null);
            }
        }

    }

    @Override
    public void onSuccess(int reqId, Object data) {
        // Only request id 102 is handled; it stores the returned string as the join dialog text.
        switch (reqId) {
            case 102:
                String url = (String) data;
                shareUrl = url;
                break;
        }
    }

    @Override
    public void onFailure(int reqId, NetResponse netError) {
    }

    @Override
    public void onJudged(int joinResult) {
        joinState = joinResult;
    }

    @Override
    public void onJudgeFailed() {
    }

    @Override
    public void login(String uid, String token, int from, Bundle bundle) {
        // After a login, loadPlanDetail reruns the judge and detail requests. One more detail
        // request is then sent, and its failure shows a toast: code -1 gives the network error
        // string, any other code the server message.
        loadPlanDetail();
        planRepository.requestPlanDetail(planId, new PlanDetailLoader.PlanCallback() {
            @Override
            public void onSuccess(int reqId, Object data) {
                PlanDetailBean planBean = (PlanDetailBean) data;
                updateJoinButton(planBean);
            }

            @Override
            public void onFailure(int reqId, NetResponse netError) {
                switch (netError.code) {
                    case -1:
                        ToastUtil.showToastRes(R.string.net_close_error);
                        break;
                    default:
                        ToastUtil.showToast(netError.msg);
                }
            }
        });
    }

    @Override
    public void logout() {
    }

    private void onJoinClick() {
        Map<String, String> param = new HashMap<>();
        param.put("planID", planId + "");
        Analytics.onEvent(this, "pdp_join_click", param);
        // Logged-out taps only open LoginActivity for a result.
        if (!VopenApp.isLogin()) {
            LoginActivity.startForResult(this, 28, 100);
        } else {

            // 此时判断是否加入
            if (planDetail != null && planDetail.isJoined() && planDetail.getLockStatus() <= 1) {//加入且完全解锁，跳转到计划内容页
                PlanContentActivity.start(PlanDetailActivity.this, planDetail.getId(), planDetail.getTitle());
                return;
            }

            // A cached judge result is used directly. Otherwise the judge runs again and its
            // result is cached before handling, with a network toast if it fails.
            if (joinState != -1) {
                handleJoinState(joinState);

            } else {
                judgeHelper.judge(new JudgeHelper.JudgeCallback() {
                    @Override
                    public void onJudged(int joinResult) {
                        joinState = joinResult;
                        handleJoinState(joinState);
                    }

                    @Override
                    public void onJudgeFailed() {
                        ToastUtil.showToastRes(R.string.net_close_error);
                    }
                });

            }
        }
    }

    /**
     * Result 0 opens time settings with the current planDetail, which may still be null. Other
     * results wait until the detail has loaded. A joined plan goes to the custom share. An
     * unjoined plan above lock status 1 joins directly when share info exists; at 0 or 1 it shows
     * the join dialog first. For example, result 1, not joined, status 3 leads to joinPlan.
     */
    private void handleJoinState(int joinResult) {

        if (joinResult == 0) {
            openTimeSetting();
        } else {

            if (planDetail == null) {
                return;
            }
            
            if (planDetail.isJoined()) {
                showPlanShare();
            } else {
                if (planDetail.getLockStatus() > 1) {
                    if (shareBean == null) {
                        showTip("分享信息获取失败");
                        return;
                    }
                    joinPlan();
                } else {
                    fetchShareUrl();
                }
            }
        }


    }

    private void joinPlan() {
        // On success the plan is marked joined locally, then status 1 or lower opens
        // WMinutesActivity and posts a join event, and a higher status opens the unlock share.
        // Error code 1 follows the same path after a toast; other codes only show a toast.
        planRepository.requestJoinPlan(planId,0L, new PlanDetailLoader.PlanCallback() {
            @Override
            public void onSuccess(int reqId, Object data) {
                planDetail.setJoined(true);
                if (planDetail.getLockStatus() <= 1) {//走了正常加入流程，依据返回后的解锁结果进行跳转
                    openWMinutesAndNotify();
                } else {
                    showPlanShare();
                }
            }

            @Override
            public void onFailure(int reqId, NetResponse netError) {
                switch (netError.code) {
                    case -1:
                        ToastUtil.showToastRes(R.string.net_close_error);
                        break;
                    case 1:
                        ToastUtil.showToast(netError.msg);
                        planDetail.setJoined(true);
                        if (planDetail.getLockStatus() <= 1) {
                            openWMinutesAndNotify();
                        } else {
                            showPlanShare();
                        }
                        break;
                    default:
                        ToastUtil.showToast(netError.msg);

                }
            }
        });
    }

    private void fetchShareUrl() {
        if (!TextUtils.isEmpty(shareUrl)) {
            showJoinDialog(shareUrl);
        } else {
            planRepository.requestJoinTip(planId, new PlanDetailLoader.PlanCallback() {
                @Override
                public void onSuccess(int reqId, Object data) {
                    String url = (String) data;
                    shareUrl = url;
                    showJoinDialog(shareUrl);
                }

                @Override
                public void onFailure(int reqId, NetResponse netError) {
                    switch (netError.code) {
                        case -1:
                            ToastUtil.showToastRes(R.string.net_close_error);
                            break;
                        default:
                            ToastUtil.showToast(netError.msg);

                    }
                }
            });
        }
    }

    private void openWMinutesAndNotify() {
        WMinutesActivity.start(this);
        // The event carries null data, which onEventMainThread treats as a failed join, closing
        // this page if the event reaches it.
        EventBus.getDefault().post(new PlanEvent(PlanEvent.PlanEventType.JOIN_PLAN_EVENT, null));
    }

    private void openTimeSetting() {
        StudyTimeSettingActivity.startWithPlan(this, planDetail);
    }

    private void showJoinDialog(String desc) {
        // An empty description falls back to the built-in join warning.
        String content = TextUtils.isEmpty(desc) ? getResources().getString(R.string.w_minutes_join_warning) : desc;
        String cancel = getResources().getString(R.string.w_minutes_join_ok);
        DialogUtil.showConfirmDialog(PlanDetailActivity.this, "",
                content, getResources().getString(R.string.w_minutes_join_cancel), cancel, R.color.wminutes_9b9b9b, R.color.color_gold,
                new DialogUtil.DialogCallback() {
                    @Override
                    public void onSure(Dialog dialog) {
                        dialog.dismiss();
                    }

                    // The dialog's onCancel callback is the path that joins; onSure only
                    // dismisses.
                    @Override
                    public void onCancel(Dialog dialog) {
                        dialog.dismiss();
                        joinPlan();
                    }
                });
    }

    @Override
    protected void onShareClick() {
        // Stops with a tip when no share info is available yet.
        if (shareBean == null) {
            showTip("分享信息获取失败");
            return;
        }

        // Plans above lock status 1 use the custom plan share instead of the generic one.
        if (planDetail != null && planDetail.getLockStatus() > 1) {
            showPlanShare();
            return;
        }

        ShareScene scene = ShareScene.WMINUTES_PLAN_DETAIL;
        if (shareHelper == null) {
            shareHelper = new ShareHelper(this, getSupportFragmentManager(), scene);
        } else {
            shareHelper.setScene(scene);
        }
        shareHelper.setStatsInfo(StatsReporter.ResourceType.W_MINUTES_DETAIL.getValue(), "", shareBean.link, -1);
        // These plan id, type 20 and share-type values are written onto shareBean itself, so later
        // shares see them.
        shareBean.typeId = String.valueOf(planId);
        shareBean.type = 20;
        shareBean.shareType = ShareType.WMINUTES_PLAN_DETAIL;
        shareHelper.share(shareBean);
    }

    /**
     * 自定义计划内容的分享
     */
    protected void showPlanShare() {
        if (shareBean == null) {//分享信息为空，避免NPE
            showTip("分享信息获取失败");
            return;
        }
        // Lock status 3 sets unlock type 0 and the share-unlock scene; 2 or 4 set type 1 and the
        // click-unlock scene. Any other status sets type 2 and keeps the plan-detail scene.
        ShareScene scene = ShareScene.WMINUTES_PLAN_DETAIL;
        //设置分享类型回调
        if (planDetail.getLockStatus() == 3) {//分享解锁
            shareUnlockHelper.setUnlockInfo(planDetail.getId(), 0);
            scene = ShareScene.PLAN_SHARE_UNLOCK;
        } else if (planDetail.getLockStatus() == 2 || planDetail.getLockStatus() == 4) {
            shareUnlockHelper.setUnlockInfo(planDetail.getId(), 1);
            scene = ShareScene.PLAN_CLICK_UNLOCK;
        } else {
            shareUnlockHelper.setUnlockInfo(planDetail.getId(), 2);
        }
        try {
            if (shareHelper == null) {
                shareHelper = new ShareHelper(this, getSupportFragmentManager(), scene);
            } else {
                shareHelper.setScene(scene);
            }
            // Plan-specific fields go onto the clone rather than shareBean. A failed clone or
            // share falls into the catch and shows the tip.
            ShareBean bean = (ShareBean) shareBean.clone();
            bean.type = 0;
            //设置标题、描述、图标
            bean.title = planDetail.getTitle();
            bean.img_url = planDetail.getImageUrl();
            // For status 2 or 4, the title and both descriptions are formatted with the plan
            // title, and the link becomes the plan's click-share URL.
            if (planDetail.getLockStatus() == 2 || planDetail.getLockStatus() == 4) {
                bean.title = getString(R.string.w_minutes_share_unlock_title, planDetail.getTitle());
                bean.desc = getString(R.string.plan_unlocked_des,planDetail.getTitle());
                bean.weiboDesc = getString(R.string.plan_unlocked_des,planDetail.getTitle());
                bean.link = planDetail.getClickShareUrl();
            }
            shareHelper.share(bean);
        } catch (Exception e) {
            e.printStackTrace();
            showTip("分享信息获取失败");
        }
    }


}
