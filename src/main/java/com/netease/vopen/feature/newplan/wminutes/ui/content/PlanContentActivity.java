/*
 * Hosts a plan's content list and lets the user switch between a time-ordered fragment and a
 * catalog-ordered fragment, both built from the plan id in the launching intent. On create it
 * reads the intent, builds the views and both fragments, shows the catalog fragment, requests the
 * plan details and registers on the event bus. The detail response goes to the catalog fragment
 * for its share card and is also turned into this screen's share payload. Sharing first clears the
 * catalog fragment's pending unlock data, and if no details have arrived yet it requests them
 * again instead of sharing. On destroy it unregisters, drops the request callbacks and reports the
 * time since the last resume.
 */
package com.netease.vopen.feature.newplan.wminutes.ui.content;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.netease.vopen.R;
import com.netease.vopen.api.stats.StatisticsApi;
import com.netease.vopen.beans.ShareBean;
import com.netease.vopen.common.activity.BaseActivity;
import com.netease.vopen.config.ApiEndpoints;
import com.netease.vopen.constant.ShareType;
import com.netease.vopen.feature.newplan.event.PlanEvent;
import com.netease.vopen.feature.newplan.wminutes.beans.PlanDetailBean;
import com.netease.vopen.feature.newplan.wminutes.ui.content.catalog.CatalogFrag;
import com.netease.vopen.feature.newplan.wminutes.ui.content.time.TimeFragment;
import com.netease.vopen.feature.newplan.wminutes.ui.plan.PlanDetailRequester;
import com.netease.vopen.feature.newplan.wminutes.ui.setting.PlanSettingActivity;
import com.netease.vopen.net.NetResponse;
import com.netease.vopen.share.ShareHelper;
import com.netease.vopen.share.channel.ShareChannelRegistry;
import com.netease.vopen.util.ToastUtil;
import com.netease.vopen.util.galaxy.GalaxyReporter;
import com.netease.vopen.util.galaxy.bean.SUBPAGEBean;
import com.netease.vopen.util.stat.OpenEventRecorder;
import com.netease.vopen.util.text.TextUtil;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.Map;

public class PlanContentActivity extends BaseActivity {

    private TextView titleView;
    private TextView subtitleView;

    private TextView sortTimeButton;
    private TextView sortCatalogButton;

    private TimeFragment timeFragment;
    private CatalogFrag catalogFragment;
    private Fragment currentFragment;

    // 传过来的计划id
    private int planId;

    // 传过来的计划标题
    private String planTitle;

    private PlanDetailRequester planPresenter;
    /**
     * Puts the "planId" and "title" extras that parseIntent reads back, so the keys must match on
     * both sides.
     */
    public static final void gotoPlanContentActivity(Context context, int planId, String title) {
        Intent intent = new Intent(context, PlanContentActivity.class);
        intent.putExtra("planId", planId);
        intent.putExtra("title", title);
        context.startActivity(intent);
    }

    private PlanDetailBean planDetail;

    /**
     * Wall-clock milliseconds taken at the latest onResume, which getDu subtracts from the current
     * time.
     */
    private long startTime;

    /**
     * Created lazily on the first share and reused after that.
     */
    protected ShareHelper shareHelper;
    /**
     * Stays null until a plan detail response arrives, and share() uses that null to decide to
     * request the details again.
     */
    protected ShareBean shareBean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.wminutes_plan_content_main);
        // parseIntent must run before initViews because the fragments are created with planId, and
        // initViews must run before showFragment because it sets currentFragment and binds the
        // sort buttons that showFragment styles.
        parseIntent();
        initViews();
        showFragment(currentFragment);
        requestPlanDetail();
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Each resume restarts the timer, so the duration reported on destroy covers only the time
        // since the most recent resume: resumed at 10,000 ms and destroyed at 25,000 ms reports
        // 15,000.
        startTime = System.currentTimeMillis();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // Clears the requester's callbacks so a late response does not write into this destroyed
        // activity or its fragment.
        cancelPlanRequest();
        doSUBPAGEEvent(getDu());
    }

    /**
     * Reports a subpage event with fixed column and tag labels and the given duration in
     * milliseconds.
     */
    public void doSUBPAGEEvent(long du){
        SUBPAGEBean subpageBean = new SUBPAGEBean();
        subpageBean.column = "一万分钟计划";
        subpageBean.tag = "计划课单列表页";
        GalaxyReporter.reportSubpage(subpageBean,du);
    }

    public long getDu(){
        return System.currentTimeMillis() - startTime;
    }

    /**
     * Delivered by the event bus on the main thread; a plan-quit event closes this screen and all
     * other event types are ignored.
     */
    public void onEventMainThread(PlanEvent event) {
        if (event.type == PlanEvent.PlanEventType.QUITE_PLAN_EVENT) {
            finish();
        }
    }

    private void parseIntent() {
        Intent intent = getIntent();
        // -1 is the default when the extra is absent and is treated as a missing plan.
        planId = intent.getIntExtra("planId", -1);
        planTitle = intent.getStringExtra("title");
        if (planId == -1) {
            finish();
        }
        setActionBarTitleText("");
    }

    private void initViews() {
        titleView = (TextView) findViewById(R.id.wm_plan_content_toolbar_title);
        subtitleView = (TextView) findViewById(R.id.wm_plan_content_toolbar_subtitle);
        // Passing 0 shows the "updating" subtitle until the catalog fragment reports the plan's
        // finished flag.
        setTitle(planTitle, 0);

        findViewById(R.id.cmt_actionbar)
                .setOnClickListener(new View.OnClickListener() {
                    @Override public void onClick(View v) {
                        openSettings();
                    }
                });

        findViewById(R.id.cmt_share_img).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                share();
            }
        });

        sortTimeButton = (TextView) findViewById(R.id.wm_plan_cmt_sort_time_btn);
        // Both sort buttons call switchFragment, which toggles, so tapping the button that is
        // already selected also switches to the other order.
        sortTimeButton.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                switchFragment();
            }
        });

        sortCatalogButton = (TextView) findViewById(R.id.wm_plan_cmt_sort_catalog_btn);
        sortCatalogButton.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                switchFragment();
            }
        });

        // Both fragments are created once here and reused by every switch, so each keeps its own
        // instance between switches.
        timeFragment = TimeFragment.newInstance(planId);
        catalogFragment = CatalogFrag.newInstance(planId);
        // 默认显示目录的排序
        currentFragment = catalogFragment;
    }

    /**
     * Any fragment other than timeFragment is styled as the catalog order; the container's content
     * is then replaced with the given fragment.
     */
    private void showFragment(Fragment fragment) {
        if (fragment == timeFragment) {
            setTimeSelected(true);
            setCatalogSelected(false);
        } else {
            setTimeSelected(false);
            setCatalogSelected(true);
        }
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.wminutes_plan_fragment_layout, fragment);
        ft.commit();
    }

    /**
     * 打开设置页面
     */
    private void openSettings() {
        PlanSettingActivity.gotoPlanSettingActivity(this, planId, planTitle);
        OpenEventRecorder.trackEvent(this, "plp_more_click", null);
    }

    /**
     * Flips currentFragment to the other fragment and records a click event named after the order
     * being shown.
     */
    private void switchFragment() {
        if (currentFragment == timeFragment) {
            currentFragment = catalogFragment;
            OpenEventRecorder.trackEvent(this, "plp_catalog_click", null);
        } else {
            currentFragment = timeFragment;
            OpenEventRecorder.trackEvent(this, "plp_time_click", null);
        }
        showFragment(currentFragment);
    }

    /**
     * An empty title leaves the current text in place, which is how the catalog fragment updates
     * only the subtitle; right 0 means still updating and any other value means finished.
     */
    public void setTitle(String courseTitle, int right) {
        if (!TextUtils.isEmpty(courseTitle)) {
            titleView.setText(courseTitle);
        }
        if (right == 0) {
            subtitleView.setText(R.string.w_minutes_content_updating);
        } else {
            subtitleView.setText(R.string.w_minutes_content_finished);
        }
    }

    /**
     * Sets the selected state and the matching left drawable; the other three drawable slots are
     * cleared.
     */
    public void setTimeSelected(boolean isSelected) {
        if (isSelected) {
            sortTimeButton.setSelected(true);
            sortTimeButton.setCompoundDrawablesWithIntrinsicBounds(
                    sortTimeButton.getResources().getDrawable(R.drawable.wminutes_sort_time_selected), null, null, null
            );
        } else {
            sortTimeButton.setSelected(false);
            sortTimeButton.setCompoundDrawablesWithIntrinsicBounds(
                    sortTimeButton.getResources().getDrawable(R.drawable.wminutes_sort_time), null, null, null
            );
        }
    }

    public void setCatalogSelected(boolean isSelected) {
        if (isSelected) {
            sortCatalogButton.setSelected(true);
            sortCatalogButton.setCompoundDrawablesWithIntrinsicBounds(
                    sortTimeButton.getResources().getDrawable(R.drawable.wminutes_sort_catalog_selected), null, null, null
            );
        } else {
            sortCatalogButton.setSelected(false);
            sortCatalogButton.setCompoundDrawablesWithIntrinsicBounds(
                    sortTimeButton.getResources().getDrawable(R.drawable.wminutes_sort_catalog), null, null, null
            );
        }
    }

    /**
     * 向后台请求计划详情
     */
    private void requestPlanDetail() {
        // Clears the callbacks of any earlier requester before a new one replaces it, so only the
        // newest request's callback updates this screen.
        cancelPlanRequest();
        planPresenter = new PlanDetailRequester();
        planPresenter
                .loadDetail(planId, new PlanDetailRequester.PlanDetailCallback() {
                    @Override public void onPlanDetailRequestCallBack(int requestId, Object data) {
                        // The cast assumes the callback delivers a PlanDetailBean; a null result
                        // leaves any earlier shareBean unchanged.
                        planDetail = (PlanDetailBean) data;
                        if (catalogFragment != null && planDetail != null) {
                            catalogFragment.setPlanDetail(planDetail);
                        }
                        if (planDetail != null) {
                            updateShareBean(planDetail);
                        }
                    }

                    @Override
                    public void onPlanDetailRequestCallBackError(int requestId, NetResponse netResponse) {
                    }
                });
    }

    private void cancelPlanRequest() {
        if (planPresenter != null)
            planPresenter.clearCallbacks();
    }

    /**
     * Builds the share payload from the detail: the link is the plan detail URL with an "id"
     * parameter set to planId, the description is the slogan title, and the Weibo name is empty
     * while the Weibo description is null.
     */
    private void updateShareBean(PlanDetailBean planDetail) {
        shareBean = new ShareBean();
        shareBean.img_url = planDetail.getImageUrl();
        Map<String, String> shareParams = new HashMap<>();
        shareParams.put("id", "" + planId);
        shareBean.link = TextUtil.buildParamString(
                ApiEndpoints.tenThousandMinsPlanDetailUrl, shareParams);
        shareBean.desc = planDetail.getSloganTitle();
        shareBean.title = planDetail.getTitle();
        shareBean.weiboName = "";
        shareBean.weiboDesc = null;
    }

    private void share() {
        // Resets the catalog fragment's pending unlock data to no directory before the plan itself
        // is shared.
        if(catalogFragment != null){
            catalogFragment.unlockDirectory();
        }

        // Without details there is nothing to share, so this requests them again, shows the
        // network error toast and returns.
        if (shareBean == null) {
            requestPlanDetail();
            ToastUtil.showShortToast(R.string.net_close_error);
            return;
        }
        if (shareHelper == null) {
            shareHelper = new ShareHelper(PlanContentActivity.this);
        }

        // Statistics extras sent with the share: the detail stat type and the share link as the
        // type id.
        HashMap<String, Object> exs = new HashMap<>();
        exs.put("type", StatisticsApi.StatType.W_MINUTES_DETAIL.getValue());
        exs.put("typeId", shareBean.link);

        // These three fields are written on every share, on the same shareBean instance built from
        // the detail.
        shareBean.type = 20;
        shareBean.typeId = String.valueOf(planId);
        shareBean.shareType = ShareType.WMINUTES_PLAN_DETAIL;

        shareHelper.share(ShareChannelRegistry.Companion.getInstance().getChannels(), shareBean, exs);
    }
}
