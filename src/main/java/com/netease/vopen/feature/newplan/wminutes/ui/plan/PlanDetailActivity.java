/*
 * Shows a study plan's web page in a WebView built in code. It adds a loading overlay and a bottom
 * button whose label comes from the plan detail fetched through PlanDetailRequester. onCreate
 * reads the plan id and origin from the intent, builds the views (which starts the page load) and
 * then requests the detail. Results come back through the PlanDetailCallback methods, which store
 * planDetail and relabel the button. planDetail stays null until a detail result arrives; onResume
 * (when logged in) and the button's click handler both use that null to fetch again. A completed
 * join is posted on EventBus as JOIN_PLAN_EVENT.
 */
package com.netease.vopen.feature.newplan.wminutes.ui.plan;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.netease.vopen.R;
import com.netease.vopen.common.activity.BaseActivity;
import com.netease.vopen.config.ApiEndpoints;
import com.netease.vopen.feature.login.LoginActivity;
import com.netease.vopen.feature.login.helper.LoginHelper;
import com.netease.vopen.feature.newplan.event.PlanEvent;
import com.netease.vopen.feature.newplan.wminutes.beans.PlanDetailBean;
import com.netease.vopen.feature.newplan.wminutes.ui.content.PlanContentActivity;
import com.netease.vopen.net.NetResponse;
import com.netease.vopen.util.ToastUtil;
import com.netease.vopen.util.text.UrlUtils;
import com.netease.vopen.view.LoadingView;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.Map;

/**
 * 学习计划介绍页: the plan's web page with a join button. The button's label and action follow the
 * joined state and lock status; opened from the plan settings the button stays hidden.
 */
public class PlanDetailActivity extends BaseActivity implements PlanDetailRequester.PlanDetailCallback {

    /**
     * Intent extra keys: launch writes them and onCreate reads them back, with default 0 for the
     * id and 1 for the origin.
     */
    private static final String KEY_PLAN_ID = "_id";
    private static final String KEY_COME_FROM = "comeFrom";

    private LoadingView loadingView;
    private TextView addPlanButton;
    private WebView webView;
    /**
     * Set by the WebViewClient on a load error so that a later onPageFinished does not hide the
     * error view; the retry listener clears it before reloading.
     */
    private boolean pageLoadFailed;

    private int planId;
    /**
     * 1 from gotoWMinutesPlanDetailActivity, 2 from the plan settings (button hidden).
     */
    private int comeFrom;
    /**
     * Last detail returned by the server; null until the first successful load, and it stays null
     * while logged out.
     */
    private PlanDetailBean planDetail;
    private final PlanDetailRequester requester = new PlanDetailRequester();

    public static void gotoWMinutesPlanDetailActivity(Context context, int planId) {
        launch(context, planId, 1);
    }

    public static void gotoWMinutesPlanDetailFromPlanSeting(Context context, int planId) {
        launch(context, planId, 2);
    }

    /**
     * Shared by both entry points: comeFrom 1 lets updateJoinButton show the button and 2 keeps it
     * hidden.
     */
    private static void launch(Context context, int planId, int comeFrom) {
        Intent intent = new Intent(context, PlanDetailActivity.class);
        intent.putExtra(KEY_PLAN_ID, planId);
        intent.putExtra(KEY_COME_FROM, comeFrom);
        // Starting an activity from a context that is not an Activity, such as the application
        // context, needs FLAG_ACTIVITY_NEW_TASK because there is no current task to join.
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    public boolean hasToolbar() {
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.wminutes_plan_detail_main);
        planId = getIntent().getIntExtra(KEY_PLAN_ID, 0);
        // A missing extra falls back to 1, the origin that shows the button.
        comeFrom = getIntent().getIntExtra(KEY_COME_FROM, 1);
        // initViews must run before loadPlanDetail, because the logged-out path relabels
        // addPlanButton right away.
        initViews();
        EventBus.getDefault().register(this);
        loadPlanDetail();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Back from the login page: the join state may have changed.
        if (planDetail == null && LoginHelper.isLoggedIn()) {
            loadPlanDetail();
        }
    }

    @Override
    protected void onDestroy() {
        requester.clearCallbacks();
        EventBus.getDefault().unregister(this);
        if (webView != null) {
            webView.destroy();
        }
        super.onDestroy();
    }

    private void initViews() {
        loadingView = (LoadingView) findViewById(R.id.loadingview);
        // The overlay starts in the loading state and is hidden either by onPageFinished or by a
        // detail result, whichever comes first.
        loadingView.showLoading();
        loadingView.setRetryListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retry restarts both loads, the page and the detail; pageLoadFailed is cleared so
                // the next onPageFinished can hide the overlay again.
                loadingView.showLoading();
                pageLoadFailed = false;
                webView.reload();
                loadPlanDetail();
            }
        });

        addPlanButton = (TextView) findViewById(R.id.wm_plan_detail_addplan_btn);
        // Hidden until updateJoinButton decides; with comeFrom 2 it stays hidden.
        addPlanButton.setVisibility(View.GONE);
        addPlanButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onJoinClick();
            }
        });

        // Built in code and added full size into content_frag, which keeps a direct reference for
        // onDestroy to destroy.
        webView = new WebView(this);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                if (!pageLoadFailed) {
                    loadingView.hide();
                }
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                pageLoadFailed = true;
                loadingView.showNetError(true);
            }
        });
        ((FrameLayout) findViewById(R.id.content_frag)).addView(webView,
                new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // The page URL carries the plan id as the id parameter, so planId 12 is passed as the
        // string "12".
        Map<String, String> params = new HashMap<>();
        params.put("id", planId + "");
        webView.loadUrl(UrlUtils.appendParams(ApiEndpoints.tenThousandMinsPlanDetailUrl, params));
    }

    /**
     * Logged out: no request, the button shows the join label.
     */
    private void loadPlanDetail() {
        if (!LoginHelper.isLoggedIn()) {
            updateJoinButton(null);
            return;
        }
        requester.loadDetail(planId, this);
    }

    /**
     * Joined: lock <= 1 "to content", 3 "share to unlock", else "unlocking". Not joined: 2 and 4
     * "click to unlock", 3 "share to unlock", else "join". A null result keeps the label.
     */
    private void updateJoinButton(PlanDetailBean result) {
        // Checked before anything else, so the settings origin never shows the button whatever the
        // result.
        if (comeFrom == 2) {
            addPlanButton.setVisibility(View.GONE);
            return;
        }
        addPlanButton.setVisibility(View.VISIBLE);
        // Null comes from the logged-out path and from a failed detail load; planDetail is left as
        // it was.
        if (result == null) {
            addPlanButton.setText(R.string.w_minutes_join_plan);
            return;
        }
        // Stored only for non-null results, so onJoinClick and the join callback read the latest
        // detail.
        planDetail = result;
        // Worked cases: joined with lock 0 or 1 gives "to content", while joined with 2 or 4 gives
        // "unlocking". Not joined with 0 or 1 gives "join".
        int lock = planDetail.getLockStatus();
        if (planDetail.isJoined()) {
            if (lock <= 1) {
                addPlanButton.setText(R.string.w_minutes_to_content);
            } else if (lock == 3) {
                addPlanButton.setText(R.string.w_minutes_share_unlock_plan);
            } else {
                addPlanButton.setText(R.string.w_minutes_unlocking_plan);
            }
        } else {
            if (lock == 2 || lock == 4) {
                addPlanButton.setText(R.string.w_minutes_click_unlock_plan);
            } else if (lock == 3) {
                addPlanButton.setText(R.string.w_minutes_share_unlock_plan);
            } else {
                addPlanButton.setText(R.string.w_minutes_join_plan);
            }
        }
    }

    /**
     * Logged out: login page. Joined and unlocked: the plan content page. Not joined: join (the
     * server answers the unlock state), then the content page when unlocked.
     */
    private void onJoinClick() {
        if (!LoginHelper.isLoggedIn()) {
            LoginActivity.startActivity(this);
            return;
        }
        // Logged in but no detail yet, for example after a failed first load: the tap fetches
        // again instead of acting.
        if (planDetail == null) {
            loadPlanDetail();
            return;
        }
        if (planDetail.isJoined()) {
            if (planDetail.getLockStatus() <= 1) {
                PlanContentActivity.gotoPlanContentActivity(this, planDetail.getId(), planDetail.getTitle());
            } else {
                // Joined but still locked: the toast repeats the button's current label, which is
                // "share to unlock" or "unlocking".
                ToastUtil.showShortToast(addPlanButton.getText().toString());
            }
            return;
        }
        // Not joined: a request goes out through updateDuration with planId and 0L, and the button
        // does not change until a callback comes back.
        requester.updateDuration(planId, 0L, this);
    }

    /**
     * Quitting the plan elsewhere closes this page; with the de.greenrobot EventBus the
     * onEventMainThread name is what makes delivery happen on the main thread.
     */
    public void onEventMainThread(PlanEvent event) {
        if (event.type == PlanEvent.PlanEventType.QUITE_PLAN_EVENT) {
            finish();
        }
    }

    @Override
    public void onPlanDetailRequestCallBack(int requestId, Object data) {
        // The 104 result carries a PlanDetailBean. The overlay is hidden even if the page is still
        // loading, and then the button is relabelled.
        if (requestId == 104) {
            loadingView.hide();
            updateJoinButton((PlanDetailBean) data);
        } else if (requestId == 103) {
            // Handled as a completed join: planDetail is marked joined locally. onJoinClick only
            // sends its request once a detail is stored.
            planDetail.setJoined(true);
            EventBus.getDefault().post(new PlanEvent(PlanEvent.PlanEventType.JOIN_PLAN_EVENT, true));
            updateJoinButton(planDetail);
            // Unlocked plans (lock 0 or 1) jump straight to content and this page closes. Locked
            // ones stay open with the new label, e.g. lock 3 shows "share to unlock".
            if (planDetail.getLockStatus() <= 1) {
                PlanContentActivity.gotoPlanContentActivity(this, planDetail.getId(), planDetail.getTitle());
                finish();
            }
        }
    }

    @Override
    public void onPlanDetailRequestCallBackError(int requestId, NetResponse netResponse) {
        // A failed detail load falls back to the join label. Any other failure shows a toast: code
        // -1 shows the network error string, and any other code shows the server message.
        if (requestId == 104) {
            updateJoinButton(null);
        } else if (netResponse.code == -1) {
            ToastUtil.showShortToast(R.string.net_close_error);
        } else {
            ToastUtil.showShortToast(netResponse.message);
        }
    }
}
