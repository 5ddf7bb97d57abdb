/*
 * Plan content page holding two fragments for the same plan, a TimeFragment and a CatalogFrag,
 * with two toolbar sort buttons that switch between them. onCreate reads planId and the title from
 * the intent, builds both fragments, shows the catalog one, starts loading the plan detail and
 * registers on EventBus. A successful load hands the PlanDetailBean to the catalog fragment and
 * builds the ShareBean used by the share icon. A quit-plan event closes the page, and activity
 * results are forwarded to ShareManager's handler.
 */
package com.netease.vopen.wminutes.ui.content;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.netease.vopen.R;
import com.netease.vopen.activity.BaseActivity;
import com.netease.vopen.beans.ShareBean;
import com.netease.vopen.config.ApiUrls;
import com.netease.vopen.constants.ShareScene;
import com.netease.vopen.constant.ShareType;
import com.netease.vopen.feature.newplan.event.PlanEvent;
import com.netease.vopen.net.NetResponse;
import com.netease.vopen.share.ShareHelper;
import com.netease.vopen.share.ShareManager;
import com.netease.vopen.request2.StatsReporter;
import com.netease.vopen.util.ToastUtil;
import com.netease.vopen.util.stats.Analytics;
import com.netease.vopen.util.text.StringUtils;
import com.netease.vopen.wminutes.beans.PlanDetailBean;
import com.netease.vopen.wminutes.ui.content.catalog.CatalogFrag;
import com.netease.vopen.wminutes.ui.content.time.TimeFragment;
import com.netease.vopen.wminutes.ui.plan.PlanDetailLoader;
import com.netease.vopen.wminutes.ui.setting.PlanSettingActivity;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.Map;

public class PlanContentActivity extends BaseActivity {

    private TimeFragment timeFragment;
    private CatalogFrag catalogFragment;
    /**
     * Holds whichever of timeFragment and catalogFragment is shown; toggleSortMode flips between
     * the two by identity.
     */
    private Fragment currentFragment;
    private int planId;
    private String planTitle;
    private TextView titleText;
    private TextView subtitleText;
    private TextView timeSortButton;
    private TextView catalogSortButton;
    private PlanDetailLoader planLoader;
    private PlanDetailBean planDetail;
    /**
     * Stays null until a plan detail load succeeds; share() checks it to decide whether to share
     * or reload.
     */
    protected ShareBean shareBean;
    protected ShareHelper shareHelper;

    /**
     * The extra keys "planId" and "title" must match the ones read back in initIntent.
     */
    public static final void start(Context context, int planId, String planTitle) {
        Intent intent = new Intent(context, PlanContentActivity.class);
        intent.putExtra("planId", planId);
        intent.putExtra("title", planTitle);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.wminutes_plan_content_main);
        // The order matters: initIntent sets planId, which initViews needs to build the fragments,
        // and initViews sets currentFragment, which switchFragment then shows.
        initIntent();
        initViews();
        switchFragment(currentFragment);
        loadPlanDetail();
        // Registration follows the load request, and unregistration in onDestroy keeps EventBus
        // from holding the destroyed activity.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // An in-flight detail request is cancelled so its callback does not update a destroyed
        // page.
        releaseLoader();
    }

    /**
     * EventBus calls this on the main thread for each posted PlanEvent; only QUITE_PLAN_EVENT is
     * acted on.
     */
    public void onEventMainThread(PlanEvent planEvent) {
        if (planEvent.type == PlanEvent.EventType.QUITE_PLAN_EVENT) {
            finish();
        }
    }

    private void initIntent() {
        Intent intent = getIntent();
        planId = intent.getIntExtra("planId", -1);
        planTitle = intent.getStringExtra("title");
        // finish only schedules the close, so the rest of onCreate still runs with planId -1.
        if (planId == -1 ) {
            finish();
        }
        setTitleText("");
    }

    private void initViews() {
        titleText = (TextView) findViewById(R.id.wm_plan_content_toolbar_title);
        subtitleText = (TextView) findViewById(R.id.wm_plan_content_toolbar_subtitle);
        // The subtitle starts as "updating" because finishState is passed as 0.
        setHeader(planTitle, 0);

        findViewById(R.id.cmt_actionbar).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openSettings();
            }
        });

        findViewById(R.id.cmt_share_img).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                share();
            }
        });

        timeSortButton = (TextView) findViewById(R.id.wm_plan_cmt_sort_time_btn);
        timeSortButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleSortMode();
            }
        });

        catalogSortButton = (TextView) findViewById(R.id.wm_plan_cmt_sort_catalog_btn);
        catalogSortButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleSortMode();
            }
        });

        timeFragment = TimeFragment.newInstance(planId);
        catalogFragment = CatalogFrag.newInstance(planId);
        // The catalog view is the initial mode, so the first switchFragment call marks the catalog
        // button selected.
        currentFragment = catalogFragment;

    }

    private void switchFragment(Fragment fragment) {
        // Any fragment other than timeFragment is treated as catalog mode when setting the button
        // states.
        if (fragment == timeFragment){
            updateTimeSortIcon(true);
            updateCatalogSortIcon(false);
        }else {
            updateTimeSortIcon(false);
            updateCatalogSortIcon(true);
        }
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // replace removes whichever fragment is in the container, so only one of the two is
        // attached at a time.
        transaction.replace(R.id.wminutes_plan_fragment_layout, fragment);
        transaction.commit();
    }

    private void openSettings() {
        PlanSettingActivity.start(this, planId, planTitle);
        Analytics.onEvent(this, "plp_more_click", null);
    }

    private void toggleSortMode() {
        // Both sort buttons call this, so tapping the already selected button also switches to the
        // other mode.
        if (currentFragment == timeFragment) {
            currentFragment = catalogFragment;
            Analytics.onEvent(this, "plp_catalog_click", null);
        }else {
            currentFragment = timeFragment;
            Analytics.onEvent(this, "plp_time_click", null);
        }
        switchFragment(currentFragment);
    }

    public void setHeader(String title, int finishState) {
        if (!TextUtils.isEmpty(title)) {
            titleText.setText(title);
        }
        // Only 0 selects the "updating" text; any other value shows "finished". An empty or null
        // title leaves the current title text unchanged.
        if (finishState == 0) {
            subtitleText.setText(R.string.w_minutes_content_updating);
        }else {
            subtitleText.setText(R.string.w_minutes_content_finished);
        }
    }

    /**
     * The selected state and the drawable are changed together so the button's look matches the
     * mode; updateCatalogSortIcon works the same way for the other button.
     */
    public void updateTimeSortIcon(boolean isTimeSortMode) {
        if (isTimeSortMode) {
            timeSortButton.setSelected(true);
            timeSortButton.setCompoundDrawablesWithIntrinsicBounds(timeSortButton.getResources().getDrawable(R.drawable.wminutes_sort_time_selected), null, null, null);
        }else {
            timeSortButton.setSelected(false);
            timeSortButton.setCompoundDrawablesWithIntrinsicBounds(timeSortButton.getResources().getDrawable(R.drawable.wminutes_sort_time), null, null, null);
        }
    }

    public void updateCatalogSortIcon(boolean isCatalogSortMode) {
        if (isCatalogSortMode) {
            catalogSortButton.setSelected(true);
            catalogSortButton.setCompoundDrawablesWithIntrinsicBounds(timeSortButton.getResources().getDrawable(R.drawable.wminutes_sort_catalog_selected), null, null, null);
        }else {
            catalogSortButton.setSelected(false);
            catalogSortButton.setCompoundDrawablesWithIntrinsicBounds(timeSortButton.getResources().getDrawable(R.drawable.wminutes_sort_catalog), null, null, null);
        }
    }

    private void loadPlanDetail() {
        // Any earlier request is cancelled first, so a reload started from share() cannot race an
        // older one.
        releaseLoader();
        planLoader = new PlanDetailLoader();
        planLoader.requestPlanDetail(planId, new PlanDetailLoader.PlanCallback() {
            @Override
            public void onSuccess(int code, Object data) {
                // The data is cast without a check; a null result leaves planDetail null and skips
                // both updates below.
                PlanContentActivity.this.planDetail = (PlanDetailBean) data;
                if (PlanContentActivity.this.catalogFragment != null && PlanContentActivity.this.planDetail != null) {
                    PlanContentActivity.this.catalogFragment.setPlanDetail(planDetail);
                }
                if (planDetail != null) {
                    bindShareBean(planDetail);
                }
            }

            // On failure nothing changes; shareBean stays null, so the next share tap retries the
            // load.
            @Override
            public void onFailure(int code, NetResponse response) {

            }
        });
    }

    private void releaseLoader() {
        // The loader is cancelled but kept, and loadPlanDetail replaces it right after.
        if (planLoader != null) {
            planLoader.cancel();
        }
    }

    private void bindShareBean(PlanDetailBean planDetail) {
        shareBean = new ShareBean();
        shareBean.img_url = planDetail.getImageUrl();
        Map<String, String> paramMap = new HashMap<String, String>();
        paramMap.put("id", "" + planId);
        // The share link is the base plan share URL with the plan id added as the "id" parameter,
        // e.g. planId 42 adds id=42.
        shareBean.link = StringUtils.appendParams(ApiUrls.WMINUTES_PLAN_SHARE_URL, paramMap);
        shareBean.desc = planDetail.getSloganTitle();
        shareBean.title = planDetail.getTitle();
        shareBean.weiboName = "";
        shareBean.weiboDesc = null;
    }

    private void share() {
        if (catalogFragment != null) {
            // The catalog fragment's share state is reset on every tap, even when the share then
            // stops for lack of data.
            catalogFragment.resetShare();
        }
        // Without a loaded detail the share is dropped: a new load starts and a network error
        // toast shows; the user must tap again after it succeeds.
        if (shareBean == null) {
            loadPlanDetail();
            ToastUtil.show(R.string.net_close_error);
            return;
        }

        ShareScene shareScene = ShareScene.WMINUTES_PLAN_DETAIL;
        // A single ShareHelper is created lazily and reused, with only its scene updated on later
        // shares.
        if (shareHelper == null) {
            shareHelper = new ShareHelper(this, getSupportFragmentManager(), shareScene);
        } else {
            shareHelper.setShareScene(shareScene);
        }
        shareHelper.setStatsParams(StatsReporter.ResourceType.W_MINUTES_DETAIL.getValue(), "", shareBean.link, -1);
        // Type, typeId and shareType are set at share time rather than in bindShareBean, so every
        // share carries the current planId.
        shareBean.type = 20;
        shareBean.typeId = String.valueOf(planId);
        shareBean.shareType = ShareType.WMINUTES_PLAN_DETAIL;
        shareHelper.share(shareBean);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // ShareManager.resultHandler is static; the result is forwarded only while a handler is
        // set.
        if (ShareManager.resultHandler != null) {
            ShareManager.resultHandler.onActivityResult(requestCode, resultCode, data);
        }
    }
}
