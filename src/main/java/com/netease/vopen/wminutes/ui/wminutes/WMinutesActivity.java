/*
 * Shows the user's joined study plans in a list, with a header holding study detail, and inserts
 * an optional ad row. Plans come from the base list activity's request; onDataLoaded copies them
 * into itemList, and onAdLoaded adds the cached ad at index 1. itemList is the single index source
 * for clicks and long presses. Header actions open ranking, history, time settings and plan lists.
 * Signing in, sharing and quitting a plan (request 103) run from here, and PlanEvents posted on
 * EventBus, including the one this activity posts after quitting, trigger a reload or finish.
 */
package com.netease.vopen.wminutes.ui.wminutes;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.AdapterView;
import android.widget.BaseAdapter;

import com.google.gson.reflect.TypeToken;
import com.netease.ad.AdResult;
import com.netease.vopen.R;
import com.netease.vopen.activity.BaseListActivity;
import com.netease.vopen.feature.BrowserActivity;
import com.netease.vopen.app.AppSettings;
import com.netease.vopen.audio.lib.service.AudioService;
import com.netease.vopen.beans.ShareBean;
import com.netease.vopen.config.ApiUrls;
import com.netease.vopen.constants.ShareScene;
import com.netease.vopen.constant.ShareType;
import com.netease.vopen.feature.newplan.event.PlanEvent;
import com.netease.vopen.storage.prefs.ConfigCache;
import com.netease.vopen.util.dialog.DialogUtil;
import com.netease.vopen.util.ToastUtil;
import com.netease.vopen.image.BitmapUtils;
import com.netease.vopen.crash.Logger;
import com.netease.vopen.util.text.StringUtils;
import com.netease.vopen.util.stats.Analytics;
import com.netease.vopen.net.NetResponse;
import com.netease.vopen.net.NetworkManager;
import com.netease.vopen.net.callback.NetworkCallback;
import com.netease.vopen.helper.LayoutHelper;
import com.netease.vopen.share.ShareHelper;
import com.netease.vopen.view.guide.GuideView;
import com.netease.vopen.view.guide.arrow.GuideEmptyArrow;
import com.netease.vopen.view.guide.position.GuideOffsetShift;
import com.netease.vopen.wminutes.AdDataManager;
import com.netease.vopen.wminutes.beans.PlanJoinedBean;
import com.netease.vopen.wminutes.beans.PreSevenDaysBean;
import com.netease.vopen.wminutes.beans.StudyDetailBean;
import com.netease.vopen.feature.newplan.wminutes.ui.content.PlanContentActivity;
import com.netease.vopen.wminutes.ui.history.WMinutesHistoryActivity;
import com.netease.vopen.feature.newplan.wminutes.ui.plan.PlanDetailActivity;
import com.netease.vopen.wminutes.ui.plan.PlanListActivity;
import com.netease.vopen.feature.newplan.ui.activity.PlanRankActivity;
import com.netease.vopen.wminutes.ui.share.view.WMinutesShareView;
import com.netease.vopen.feature.newplan.ui.activity.StudyTimeSettingsActivity;
import com.netease.vopen.wminutes.ui.wminutes.header.WMinutesHeaderView;
import com.netease.vopen.wminutes.ui.wminutes.header.WMinutesView;

import de.greenrobot.event.EventBus;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class WMinutesActivity extends BaseListActivity<PlanJoinedBean>
        implements NetworkCallback, WMinutesView,
        PlanStudyPresenter.DataLoadListener,
        PlanStudyPresenter.DetailCallback {

    /**
     * Created in onCreate before anything else. onDestroy releases it.
     */
    private PlanStudyPresenter presenter;

    private PlanListAdapter adapter;

    private WMinutesHeaderView headerView;

    private ViewStub shareViewStub;

    private WMinutesShareView shareView;

    private ShareHelper shareDialog;

    private GuideView guideView = null;

    private StudyDetailBean studyDetail;

    private PreSevenDaysBean preSevenDays;

    private LayoutHelper layoutHelper;

    private AdDataManager adManager = new AdDataManager();

    private AdResult adItem;

    /**
     * Holds every row the adapter shows: the loaded PlanJoinedBean entries plus at most one
     * AdResult. Click handlers index into this list, not into dataList.
     */
    private List<Object> itemList = new ArrayList<>();

    public static final void start(Context context) {
        Intent in = new Intent(context, WMinutesActivity.class);
        context.startActivity(in);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Created before super.onCreate so that any loadData(true) reached during base setup finds
        // a presenter in bindCallbacks.
        presenter = new PlanStudyPresenter();
        super.onCreate(savedInstanceState);

        initHeader();
        initShareViewStub();

        // Paired with the unregister call in onDestroy. Between them, onEventMainThread receives
        // PlanEvents on the main thread.
        EventBus.getDefault().register(this);

        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                // Header rows report id -1, so a long press on the header is not consumed.
                if (id == -1) {
                    return false;
                }
                // The row id is used as an index into itemList, so plan and ad rows share one
                // index space.
                Object o = itemList.get((int) id);
                if (o != null && (o instanceof PlanJoinedBean)) {
                    final int planId = ((PlanJoinedBean) o).getPlanId();
                    // The dialog's onSure starts the quit request and then dismisses the dialog.
                    DialogUtil.showConfirmDialog(WMinutesActivity.this, getString(R.string.plan_quit), null,
                            getString(R.string.menu_exit), getString(R.string.cancel),
                            new DialogUtil.DialogCallback() {

                                @Override
                                public void onSure(Dialog dialog) {
                                    quitPlan(planId);
                                    dialog.dismiss();
                                }

                                @Override
                                public void onCancel(Dialog dialog) {
                                    dialog.dismiss();
                                }
                            });
                    // Consumes the long press for plan rows and ad rows alike.
                    return true;
                } else if (o != null && (o instanceof AdResult)) {
                    // A long press on the ad row opens its link and records the click, just as a
                    // tap does.
                    AdResult adItem = (AdResult)o;
                    BrowserActivity.start(WMinutesActivity.this, adItem.getLinkUrl());
                    if (adItem != null) {
                        adItem.onClick(true);
                    }
                    return true;
                }

                return false;
            }
        });
    }
    
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A relaunch of an existing instance refreshes the plans rather than keeping the old list.
        loadData(true);
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        // The presenter and the share view are released, and the ad callback is cleared, so none
        // of them can call back into this destroyed activity.
        presenter.release();
        if (shareView != null) {
            shareView.release();
        }
        if (adManager != null) {
            adManager.clearCallback();
        }
        super.onDestroy();
    }

    public void onEventMainThread(PlanEvent event) {
        if (event.type == PlanEvent.PlanEventType.QUITE_PLAN_EVENT) {
            // If at most one plan was listed, the quit removed the last one, so the screen closes
            // instead of reloading an empty list.
            if (dataList != null && dataList.size() <= 1) {
                finish();
            } else {
                loadData(true);
            }
        } else if (event.type == PlanEvent.PlanEventType.CHANGE_TIME_SETTING_EVENT) {
            loadData(true);
        } else if (event.type == PlanEvent.PlanEventType.PLAN_STUDY_EVENT) {
            loadData(true);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.wminutes_list_main;
    }

    @Override
    protected void initViews() {
        super.initViews();
        findViewById(R.id.wminutes_help_img).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BrowserActivity.start(WMinutesActivity.this,"https://help.example/wminutes_help.html");
            }
        });
        findViewById(R.id.wminutes_share_img).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showShareDialog();
            }
        });

        layoutHelper = new LayoutHelper();
        // The helper is bound to the whole decor view, so apply() covers the full window.
        layoutHelper.bind((ViewGroup) getWindow().getDecorView());
        layoutHelper.apply();
    }

    @Override
    protected BaseAdapter createAdapter() {
        adapter = new PlanListAdapter(this);
        return adapter;
    }

    private void initHeader() {
        headerView = new WMinutesHeaderView();
        View view = LayoutInflater.from(this).inflate(R.layout.wminutes_list_header, null);
        headerView.setView(view);
        headerView.setListener(this);
        // The header stays invisible until onStudyDetailLoaded fills it.
        headerView.getView().setVisibility(View.INVISIBLE);

        listView.addHeaderView(headerView.getView());
        listView.getChildAt(1);
    }

    //退出
    private void quitPlan(int planId) {
        Map<String, String> param = new HashMap<>();
        param.put("planId", planId + "");
        Bundle bundle = new Bundle();
        bundle.putInt("planId", planId);
        String url = StringUtils.buildUrl(ApiUrls.QUIT_PLAN, param);
        showLoading(null);
        NetworkManager.getInstance().request(this,
                103, bundle, url, null);
    }

    private void initShareViewStub() {
        shareViewStub = (ViewStub) findViewById(R.id.wminutes_share_view_stub);
    }

    @Override
    protected void onItemClick(View view, int position) {

        // The position is used directly as an index into itemList, which holds the plans and
        // possibly the ad.
        Object o = itemList.get(position);
        if (o instanceof PlanJoinedBean) {
            PlanJoinedBean data = (PlanJoinedBean) o;
            int planId = data.getPlanId();
            String title = data.getTitle();
            // Lock status 1 opens the plan content and logs a click. Any other status opens the
            // plan detail page.
            if (data.getLockStatus() == 1) {
                PlanContentActivity.gotoPlanContentActivity(this, planId, title);
                Analytics.trackEvent(this, "m10000_plan_click", null);
            } else {
                PlanDetailActivity.gotoWMinutesPlanDetailActivity(this, planId);
            }
        } else if (o instanceof AdResult) {
            AdResult adItem = (AdResult)o;
            BrowserActivity.start(this, adItem.getLinkUrl());
            if (adItem != null) {
                adItem.onClick(true);
            }
        }
    }

    @Override
    protected String getRequestUrl() {
        return ApiUrls.PLAN_JOIN_LIST;
    }

    @Override
    protected Map<String, String> getRequestParams() {
        return null;
    }

    @Override
    protected Type getDataType() {
        return new TypeToken<List<PlanJoinedBean>>() {
        }.getType();
    }

    @Override
    protected void onInitData() {
        // Starts the ad request after the base initial data setup. The result is merged whenever
        // it arrives.
        super.onInitData();
        loadAd();
    }

    @Override
    protected void loadData(boolean isRefresh) {
        super.loadData(isRefresh);
        if (isRefresh) {
            // Only refreshes re-register this activity with the presenter for detail and load
            // callbacks. Paging loads do not.
            bindCallbacks();
        }
    }

    @Override
    protected void onDataLoaded(List<PlanJoinedBean> objects, boolean isRefresh) {
        if (isRefresh) {
            dataList.clear();
        }
        if (objects != null) {
            dataList.addAll(objects);
        }
        itemList.clear();
        // itemList is rebuilt from dataList on every load, so the ad is re-inserted below.
        itemList.addAll(dataList);

        onAdLoaded(adItem);
        // A first-guide value of 0 means undecided. With exactly one plan and the study-time
        // dialog flag set, the value becomes 1 and the guide shows. Otherwise it becomes 2 and the
        // flag is cleared. Once the value is nonzero, later loads skip both branches.
        if (objects != null && objects.size() == 1 && ConfigCache.getFirstGuide() == 0 && ConfigCache.isShowStudyTimeDialog()) {
            ConfigCache.setFirstGuide(1);
            showGuide();
        } else if (ConfigCache.getFirstGuide() == 0) {
            ConfigCache.setFirstGuide(2);
            ConfigCache.clearShowStudyTimeDialog();
        }
        stateView.showContent();
    }

    private void bindCallbacks() {
        presenter.setDetailCallback(this);
        presenter.setDataLoadListener(this);
    }

    @Override
    public void onStudyDetailLoaded(StudyDetailBean detail) {
        studyDetail = detail;
        // The header becomes visible only now that detail data is bound.
        headerView.getView().setVisibility(View.VISIBLE);
        headerView.bindData(detail);
    }

    @Override
    public void onLoadFailed() {
        stateView.showError();
        ToastUtil.show(R.string.net_close_error);
    }

    @Override
    public void onPreSevenDaysLoaded(PreSevenDaysBean weekData) {
        preSevenDays = weekData;
    }

    @Override
    public void onNoData() {

    }

    @Override
    public void onRankClick(Object obj) {
        PlanRankActivity.start(this,0);
        Analytics.trackEvent(this, "m10000_rank_click", null);
    }

    @Override
    public void onHistoryClick(Object obj) {
        WMinutesHistoryActivity.start(this);
        Analytics.trackEvent(this, "m10000_detail_click", null);
    }

    @Override
    public void onModifyTimeClick(Object obj) {
        Analytics.trackEvent(this, "m10000_modify_click", null);
        // studyDetail is null until the detail loads, and in that case the settings screen opens.
        if (studyDetail != null && studyDetail.getTodayLeftDuration() > 0) {
            // 已经有学习时间,不可修改
            ToastUtil.show(R.string.w_minutes_change_time_forbid_tip);
        } else {
            StudyTimeSettingsActivity.start(this);
        }
    }

    @Override
    public void onTopAddClick(Object obj) {
        PlanListActivity.start(this);
        Analytics.trackEvent(this, "m10000_topadd_click", null);
    }

    @Override
    public void onAddClick(Object obj) {
        PlanListActivity.start(this);
        Analytics.trackEvent(this, "m10000_add_click", null);
    }

    @Override
    public void onSignClick(final StudyDetailBean.SignListBean bean) {
        // 签到逻辑
        if (studyDetail != null && bean != null) {
            if (bean.getSignType() != 3) {// 不可签到
                return;
            }
            // 打点
            Analytics.trackEvent(this, "m10000_sign_click", null);
            // A signable day is refused while any study time is left for today.
            if (studyDetail.getTodayLeftDuration() > 0) {
                ToastUtil.show(R.string.w_minutes_sign_forbid_tip);
                // 已经有时间则无法签到
            } else {
                showSignConfirm(bean);
            }
        }
    }

    private void signIn(StudyDetailBean.SignListBean bean) {
        // The day is sent as the decimal text of the bean's dateNum. On success the callbacks are
        // handed to the presenter again.
        presenter.sign("" + bean.getDateNum(), new PlanStudyPresenter.SignInCallback() {
            @Override
            public void onSignSuccess() {
                ToastUtil.show(R.string.w_minutes_sign_success);
                bindCallbacks();
                Analytics.trackEvent(WMinutesActivity.this, "m10000_sign_success", null);
            }

            @Override
            public void onSignError(NetResponse response) {
                // Code -1 shows the network-error string, and any other code shows the server's
                // message.
                switch (response.code) {
                    case -1: {
                        ToastUtil.show(R.string.net_close_error);
                        break;
                    }
                    default:
                        ToastUtil.show(response.message);
                        break;
                }
            }
        });
    }

    public void showShareDialog() {
        // A ViewStub can be inflated only once, so the share view is created on the first call and
        // reused after that.
        if (shareView == null) {
            shareView = new WMinutesShareView();
            shareView.setView(shareViewStub.inflate());
        }
        // Binds whatever detail and week data have loaded so far, either of which may still be
        // null. A successful render calls back into shareMyPlan.
        shareView.bindData(studyDetail, preSevenDays, new WMinutesShareView.ShareViewCallback() {
            @Override
            public void onShare() {
                shareMyPlan();
            }

            @Override
            public void onShareError() {
                ToastUtil.show(R.string.net_close_error);
            }
        });
        Analytics.trackEvent(this, "m10000_share_click", null);
    }

    private void showSignConfirm(final StudyDetailBean.SignListBean bean) {
        // The last two digits give the day and the next two the month, each zero-padded. Example:
        // 305 gives day 5 and month 3, so the text is "03.05".
        int day = bean.getDateNum() % 100;
        int month = (bean.getDateNum() / 100) % 100;
        StringBuffer sb = new StringBuffer();
        sb.append(month < 10 ? "0" + month : month);
        sb.append(".").append(day < 10 ? "0" + day : day);
        String msg = getResources().getString(R.string.w_minutes_sign_tip, sb.toString());
        String cancel = getResources().getString(R.string.w_minutes_sign_cancel);
        String sure = getResources().getString(R.string.w_minutes_sign_ok);
        // The cancel text is passed as the first label and the ok text as the second. Signing runs
        // in onCancel, the callback paired with the second label.
        DialogUtil.showConfirmDialog(this, "", msg, cancel, sure, new DialogUtil.DialogCallback() {
                    @Override
                    public void onSure(Dialog dialog) {
                        dialog.dismiss();
                    }

                    @Override
                    public void onCancel(Dialog dialog) {
                        dialog.dismiss();
                        signIn(bean);
                    }
                });
    }

    private void shareMyPlan() {


        // Renders the share view at its current size onto a solid background, and the resulting
        // file path becomes the share image.
        String bitmapPath = BitmapUtils.captureViewToFile(shareView.getView(), Bitmap.Config.ARGB_8888, shareView.getView().getWidth(), shareView.getView().getHeight(), shareView.getView().getResources().getColor(R.color.text_darkgray));

        ShareBean shareBean;
        // The ShareHelper is created once and reused across shares.
        if (shareDialog == null) {
            shareDialog = new ShareHelper(this);
        }
        shareDialog.setShareScene(ShareScene.PLAN_MINE);
        shareBean = new ShareBean();
        shareBean.title = shareView.getView().getResources().getString(R.string.w_minutes_plan);
        shareBean.desc = shareView.getView().getResources().getString(R.string.w_minutes_plan);
        shareBean.img_url = bitmapPath;
        shareBean.link = "";
        shareBean.shareType = ShareType.WMINUTES_MY_PLAN;
        shareBean.type = 21;
        shareDialog.share(shareBean, true, true);

    }

    private void loadAd() {
        Logger.debug("ad: ", "WminutesActivity getAd");
        // The callback forwards to onAdLoaded, which caches the ad and merges it into the current
        // rows.
        adManager.requestAd("PLANJOIN", 1, new AdDataManager.AdCallback() {
            @Override
            public void onAdLoaded(AdResult adItem) {
                WMinutesActivity.this.onAdLoaded(adItem);
            }
        });
    }

    private void onAdLoaded(AdResult adItem) {
        this.adItem = adItem;
        Logger.debug("ad: ", "WminutesActivity updateAdUI: " + adItem);
        // The contains check stops a second copy of the same ad when onDataLoaded re-inserts the
        // cached ad.
        if (adItem != null && !itemList.contains(adItem)) {
            // The ad goes second in the list, or last when there are fewer than two rows. Example:
            // rows [A, B, C] become [A, ad, B, C], and [A] becomes [A, ad].
            if (itemList.size() <= 1) {
                itemList.add(adItem);
            } else {
                itemList.add(1, adItem);
            }
        }
        // The adapter is updated even when the ad is null, so the plain plan rows still show.
        adapter.updateItems(itemList);
    }

    private void showGuide() {
        // Sets the app-wide guide flag, though the guide below is shown either way.
        if (!AppSettings.isGuideShown(getApplicationContext())) {
            AppSettings.setGuideShown(getApplicationContext());
        }
        // 展示,稍微延迟一会展示,等待页面完全初始化
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // Child 0 is the header, so child 1 is the first visible row, which is the single
                // plan when the guide is triggered.
                View v = listView.getChildAt(1);
                guideView = new GuideView(WMinutesActivity.this).addGuide(v,
                        R.layout.guide_my_minutes, new GuideOffsetShift(300, 0), new GuideEmptyArrow());
                guideView.show();
            }
        }, 500);

    }

    @Override
    public void networkCallBack(int requestCode, Bundle args, NetResponse response) {
        // The base class handles its own list request first. Only request 103 is handled here.
        super.networkCallBack(requestCode, args, response);

        switch (requestCode) {
            case 103: {
                stopLoading();
                if (response.code == 200) {
                    // This activity receives the event itself, which leads to a reload or a
                    // finish. The quit plan's id comes back through the bundle so its audio can be
                    // stopped.
                    EventBus.getDefault().post(new PlanEvent(PlanEvent.PlanEventType.QUITE_PLAN_EVENT, null));
                    if (args != null) {
                        AudioService.getPlanManager().stopAudioIfPlanDeleted(args.getInt("planId"));
                    }
                } else {
                    ToastUtil.show(R.string.net_close_error);
                }
                break;
            }
        }
    }
}
