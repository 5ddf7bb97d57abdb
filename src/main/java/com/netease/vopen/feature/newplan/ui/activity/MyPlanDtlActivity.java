/*
 * Shows the logged-in user's study plans as one RecyclerView list: a header item built from the
 * study detail, then an in-progress title with its plan rows or an empty placeholder, then a
 * finished title with its rows when there are finished plans. PlanDetailPresenter loads each piece
 * asynchronously and answers through the PlanDataCallback methods; each success handler updates
 * the shared items list, then either rebinds the visible child views in place or falls back to
 * notifyDataSetChanged. A scroll listener shows, hides and offsets two sticky bars depending on
 * which item types sit at the top. A static per-plan count map is loaded from per-user
 * SharedPreferences in onCreate and written back in onDestroy.
 */
package com.netease.vopen.feature.newplan.ui.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.reflect.TypeToken;
import com.netease.vopen.R;
import com.netease.vopen.app.VopenApplicationLike;
import com.netease.vopen.common.activity.BaseActivity;
import com.netease.vopen.db.AudioRecordTable;
import com.netease.vopen.db.PlayRecordDao;
import com.netease.vopen.feature.audio.newaudio.ui2.AudioLauncher;
import com.netease.vopen.feature.audio.plan.PlanAudioDetail;
import com.netease.vopen.feature.login.manager.LoginListener;
import com.netease.vopen.feature.login.manager.LoginManager;
import com.netease.vopen.feature.login.helper.LoginHelper;
import com.netease.vopen.feature.login.account.LoginUserInfo;
import com.netease.vopen.feature.newplan.beans.PlanInfoBean;
import com.netease.vopen.feature.newplan.beans.PlanMenuLastLearnBean;
import com.netease.vopen.feature.newplan.beans.PlanPreSevenDaysBean;
import com.netease.vopen.feature.newplan.beans.PlansRemindBean;
import com.netease.vopen.feature.newplan.beans.StudyDtlBean;
import com.netease.vopen.feature.newplan.beans.UserPlansBean;
import com.netease.vopen.feature.newplan.callback.PlanDataCallback;
import com.netease.vopen.feature.newplan.event.PlanEvent;
import com.netease.vopen.feature.newplan.presenter.PlanDetailPresenter;
import com.netease.vopen.feature.newplan.ui.dtl.adapter.PlanAdapter;
import com.netease.vopen.feature.newplan.ui.dtl.adapter.PlanItem;
import com.netease.vopen.feature.newplan.ui.dtl.holder.CompletedXdHolder;
import com.netease.vopen.feature.newplan.ui.dtl.holder.ProcessingXdHolder;
import com.netease.vopen.feature.newplan.ui.dtl.item.PlanCourseOrderView;
import com.netease.vopen.feature.newplan.ui.dtl.item.PlanDefaultView;
import com.netease.vopen.feature.newplan.ui.dtl.item.PlanHeaderView;
import com.netease.vopen.feature.newplan.ui.dtl.item.PlanTitle01View;
import com.netease.vopen.feature.newplan.ui.dtl.item.PlanTitle02View;
import com.netease.vopen.feature.newplan.ui.vh.MyPlanMaskView;
import com.netease.vopen.feature.newplan.wminutes.ui.content.PlanContentActivity;
import com.netease.vopen.feature.pay.audio.CourseQueryHelper;
import com.netease.vopen.feature.pay.ui.CourseDtlActivity;
import com.netease.vopen.feature.video.free.ui.FreeVideoActivity;
import com.netease.vopen.feature.video.minites.MinitesVideoActivity;
import com.netease.vopen.net.GsonHolder;
import com.netease.vopen.util.IntentLauncher;
import com.netease.vopen.util.CollectionUtils2;
import com.netease.vopen.util.display.DisplayUtil;
import com.netease.vopen.util.PopupHelper;
import com.netease.vopen.util.TimeUtil;
import com.netease.vopen.util.ToastUtil;
import com.netease.vopen.util.dialog.DialogTool;
import com.netease.vopen.util.galaxy.GalaxyReporter;
import com.netease.vopen.util.galaxy.bean.ENTRYXBean;
import com.netease.vopen.util.galaxy.bean.GalaxyBean;
import com.netease.vopen.util.galaxy.bean.SUBPAGEBean;
import com.netease.vopen.core.log.UiLog;
import com.netease.vopen.view.LoadingView;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 我的计划详情
 */
public class MyPlanDtlActivity extends BaseActivity implements LoginListener, PlanDataCallback {
    /**
     * Page tag passed to setActCurrentPt in onCreate and stamped as _pt on every ENTRYX event this
     * class reports.
     */
    public static final String TAG_PT = "";
    public static final String TAG_MASK = "TAG_MASK";
    /**
     * Per-plan counts keyed by plan id, shared statically by all instances. initPlanDotMap
     * rebuilds it, an UPDATE_PLAN_SUCCESS event sets a plan's count to 0, and savePlanDotMap
     * persists it and then clears it. It stays null until initPlanDotMap first runs, which is why
     * the writer in onEventMainThread checks for null.
     */
    public static HashMap<Integer, Integer> mPlanIdUpdateCountMap;

    /**
     * Uses page type 100, so showTrainingDialogIfNeeded shows no dialog.
     */
    public static void start(Context context) {
        start(context, 100);
    }

    /**
     * Builds an intent for page type 100 without the login check that start performs. NEW_TASK is
     * added for a non-Activity context because Android requires it to start an activity from
     * outside an activity.
     */
    public static Intent getH5Intent(Context context) {
        Intent i = new Intent(context, MyPlanDtlActivity.class);
        i.putExtra("PageType", 100);
        if (!(context instanceof Activity)) {
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        return i;
    }

    /**
     * Logged-in users get this page with the given page type, where 101 triggers the training
     * dialog; everyone else is sent to the study plan guide instead.
     */
    public static void start(Context context, int pageType) {
        if (LoginHelper.isLoggedIn()) {
            Intent i = new Intent(context, MyPlanDtlActivity.class);
            i.putExtra("PageType", pageType);
            if (!(context instanceof Activity)) {
                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(i);
        } else {
            IntentLauncher.startStudyPlanGuide(context, 0, true, null);
        }
    }

    /**
     * Per-user preferences file opened by initPlanDotMap. While it is null, for example when no
     * user was logged in at init, savePlanDotMap writes nothing.
     */
    private static SharedPreferences planPrefs;

    protected LoadingView loadingView;
    protected View planMaskView;
    protected MyPlanMaskView defaultPlanMask;
    /**
     * Sticky bar for the in-progress section, driven by the scroll listener; its add button opens
     * the add-plan flow through gotoAddPlan.
     */
    protected ProcessingXdHolder topBarController;
    /**
     * Sticky bar for the finished section; its count comes from finishList in refreshPlanList.
     */
    protected CompletedXdHolder bottomBarController;
    private RecyclerView recyclerView = null;
    private TextView addPlanView;
    /**
     * Main-thread handler for the delayed header and scroll-fix tasks; onDestroy removes both
     * tasks so they do not run against a finished page.
     */
    private Handler handler = new Handler(Looper.getMainLooper());

    /**
     * The presenter receives this activity as its PlanDataCallback, so every load below answers
     * through the on...Su and on...Err methods.
     */
    private PlanDetailPresenter presenter = new PlanDetailPresenter(this);
    private long pageStartTime;
    private int pageType = 100;
    /**
     * Backing list shared by reference with PlanAdapter, so changes show only after
     * notifyDataSetChanged or after rebinding the visible child views. Once study detail arrives,
     * index 0 holds the header item of type 0.
     */
    private ArrayList<PlanItem> items = new ArrayList<>();
    private PlanAdapter adapter = null;

    /**
     * Pixel thresholds for the scroll listener, set from 7dp and 50dp in readIntentArgs.
     */
    int topOffset = 0;
    int scrollRange = 0;

    /* 数据 */
    private String remindContent;
    private StudyDtlBean studyDtl;

    private UserPlansBean userPlans; //用户课单信息
    /**
     * Latest last-learned entry; null until loaded, or when the server returned none.
     */
    private PlanMenuLastLearnBean lastLearn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Order matters: readIntentArgs sets pageType before the dialog check, and initViews must
        // create loadingView and the adapter before refreshAll calls loadingView.showLoading.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.np_dtl_main);
        setActCurrentPt(TAG_PT);
        readIntentArgs();

        initViews();
        refreshAll();

        showTrainingDialogIfNeeded();
        initPlanDotMap();

        // Registered after the first load request; EventBus delivers events to the
        // onEventMainThread methods on the main thread.
        EventBus.getDefault().register(this);
        //登录回调
        LoginManager.getInstance().register(this);

        // Start point for the stay time that reportPageStay sends from onDestroy.
        pageStartTime = System.currentTimeMillis();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // A reused instance gets the new intent here; setIntent has to come before readIntentArgs,
        // otherwise getIntent would still return the old intent and pageType would keep its
        // earlier value.
        super.onNewIntent(intent);
        setIntent(intent);
        readIntentArgs();
        showTrainingDialogIfNeeded();
        refreshAll();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Sends the bvX report every time the page leaves the foreground, so one page visit can
        // report several times.
        do_bvXEvent();
    }

    @Override
    protected void onDestroy() {
        // Stay time is reported first, then the presenter is released and pending handler tasks
        // removed so late callbacks and tasks no longer touch views. Last, the static count map is
        // saved and cleared.
        reportPageStay();
        super.onDestroy();

        if (presenter != null) {
            presenter.release();
        }

        handler.removeCallbacks(remindUpdateTask);
        handler.removeCallbacks(scrollResetTask);

        EventBus.getDefault().unregister(this);
        //登录回调
        LoginManager.getInstance().unregister(this);

        savePlanDotMap();
    }

    /**
     * 上报页面停留时长
     */
    private void reportPageStay() {
        SUBPAGEBean subpageBean = new SUBPAGEBean();
        subpageBean.column = getOuterColumn();
        subpageBean._pt = getActCurrentPt();
        // Stay time is the wall-clock difference: opened at 1,000,000 ms and destroyed at
        // 1,030,000 ms reports 30,000 ms.
        GalaxyReporter.reportSubpage(subpageBean, System.currentTimeMillis() - pageStartTime);
    }

    /**
     * Events from the newplan package: time-setting changes reload only the study detail, study
     * progress also refetches the last-learned entry, and content deletion, joining or updating a
     * plan reload everything.
     */
    public void onEventMainThread(PlanEvent event) {
        switch (event.type) {
            case CHANGE_TIME_SETTING_EVENT:
                refreshTimeSetting();
                break;
            case DELETE_DEFAULT_PLAN_CONTENT_EVENT:
            case JOIN_PLAN_EVENT:
                refreshAll();
                break;
            case UPDATE_PLAN_SUCCESS: {
                refreshAll();
                try {
                    // The event payload is expected to be an Integer plan id; a null or
                    // non-Integer payload throws here, and the catch absorbs it after refreshAll
                    // has already been requested.
                    int planId = (Integer) event.data;
                    if (LoginHelper.isLoggedIn() && mPlanIdUpdateCountMap != null) {
                        // Count 0 marks this plan's update as seen; the value reaches disk only
                        // when savePlanDotMap runs.
                        mPlanIdUpdateCountMap.put(planId, 0);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            }
            case PLAN_STUDY_EVENT:
                refreshTimeSetting();
                loadMenuLastLearn();
                break;
        }
    }

    /**
     * Same-named event class from another package; only plan quitting is handled, and it reloads
     * the whole page.
     */
    public void onEventMainThread(com.netease.vopen.events.PlanEvent event) {
        switch (event.type) {
            case QUITE_PLAN_EVENT:
                refreshAll();
                break;
        }
    }

    public void onEventMainThread(MyPlanMaskView.LayoutSize event) {
        // Adds the mask only while none is shown: further size events are ignored while
        // defaultPlanMask is set, and a tap on the mask removes it and clears the field, so a
        // later event can add it again.
        UiLog.logInfo("MyPlanDtlActivity", "MaskEvent  = " + event + " topY = " + event.height);
        if (defaultPlanMask == null) {
            showDefaultPlanMask(event.height);
        }
    }

    private void readIntentArgs() {
        // A missing extra falls back to 100. The thresholds scale with screen density, e.g. on a
        // 3.0-density screen about 21 px and 150 px.
        pageType = getIntent().getIntExtra("PageType", 100);
        topOffset = DisplayUtil.dp2px(VopenApplicationLike.context(), 7.0F);
        scrollRange = DisplayUtil.dp2px(VopenApplicationLike.context(), 50.0F);
    }

    public static void initPlanDotMap() {
        TimeUtil.recordStartTime("PLAN_DOT", "initPlanDotMap");
        // The map is always replaced by a new empty one first, so a logged-out user, a missing
        // file or a parse failure leaves an empty map instead of counts from an earlier user.
        mPlanIdUpdateCountMap = new HashMap<>();

        try {
            if (LoginHelper.isLoggedIn()) {
                TimeUtil.recordStartTime("PLAN_DOT", "INIT_SP");
                // The file name includes the user id, keeping each account's counts in a separate
                // file.
                String fileName = "plan_file_" + LoginUserInfo.getUserId();
                planPrefs = VopenApplicationLike.context().getSharedPreferences(fileName, Context.MODE_PRIVATE);
                TimeUtil.recordEndTime("PLAN_DOT", "INIT_SP");

                if (planPrefs != null) {
                    String dlStatus = planPrefs.getString("plan_dot_data", "");
                    if (!TextUtils.isEmpty(dlStatus)) {
                        // The TypeToken keeps the Integer key and value types for Gson; stored
                        // JSON such as {"12":3} becomes plan id 12 with count 3.
                        HashMap<Integer, Integer> dlObj = GsonHolder.getGson()
                                .fromJson(dlStatus, new TypeToken<HashMap<Integer, Integer>>() {
                                }.getType());
                        if (dlObj != null && !dlObj.isEmpty()) {
                            mPlanIdUpdateCountMap.putAll(dlObj);
                        }
                    }

                    UiLog.logInfo("PLAN_DOT", "INIT_PLAN_DOT_MAP: " + GsonHolder.getGson().toJson(mPlanIdUpdateCountMap));
                }
            }
        } catch (Exception e) {
            // Errors as well as exceptions are caught, so any failure here leaves the map empty
            // rather than stopping onCreate.
            e.printStackTrace();
        } catch (Throwable e) {
            e.printStackTrace();
        }

        TimeUtil.recordEndTime("PLAN_DOT", "initPlanDotMap");
    }

    public static void savePlanDotMap() {
        TimeUtil.recordStartTime("PLAN_DOT", "savePlanDotMap");
        try {
            // An empty map is never written, so the file keeps the last non-empty snapshot. After
            // a write the in-memory map is cleared; apply commits to memory at once and writes to
            // disk in the background.
            if (planPrefs != null && mPlanIdUpdateCountMap != null && !mPlanIdUpdateCountMap.isEmpty()) {
                SharedPreferences.Editor editor = planPrefs.edit();
                editor.putString("plan_dot_data", GsonHolder.getGson().toJson(mPlanIdUpdateCountMap));
                editor.apply();

                UiLog.logInfo("PLAN_DOT", "SAVE_PLAN_DOT_MAP: " + GsonHolder.getGson().toJson(mPlanIdUpdateCountMap));
                mPlanIdUpdateCountMap.clear();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } catch (Throwable e) {
            e.printStackTrace();
        }

        TimeUtil.recordEndTime("PLAN_DOT", "savePlanDotMap");
    }

    private void initViews() {
        loadingView = (LoadingView) findViewById(R.id.loading_view);
        // Retrying from the error state repeats the full reload of study detail and user plans.
        loadingView.setRetryListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                refreshAll();
            }
        });

        // Mask view handed to PopupHelper.showPlanPopup together with the clicked row.
        planMaskView = findViewById(R.id.plan_pop_masker_view);

        recyclerView = (RecyclerView) findViewById(R.id.plandtl_recyclerview);
        recyclerView.setItemAnimator(new DefaultItemAnimator());

        LinearLayoutManager manager = new LinearLayoutManager(this);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(manager);
        recyclerView.addOnScrollListener(scrollListener);

        // The adapter gets the same items list that updateStudyDtl and updateUserPlans later
        // mutate.
        adapter = new PlanAdapter(this, items);
        adapter.setListener(new PlanAdapter.Listener() {
            @Override
            public void onHeaderAdd() {
                StudyTimeSettingsActivity.start(MyPlanDtlActivity.this);
                doENTRYXEvent("调整计划时长按钮", "计划主页点击调整计划时长");
            }

            @Override
            public void onHeaderRemind() {
                PlanRecordActivity.start(MyPlanDtlActivity.this);
                doENTRYXEvent("记录 - 查看更多", "计划主页点击查看更多");
            }
            @Override
            public void onHeaderClose() {
                PlanRankActivity.start(MyPlanDtlActivity.this, 0);
                doENTRYXEvent("", "计划主页点击排行榜");
            }

            @Override
            public void onAddClick() {
                PlanRecordActivity.start(MyPlanDtlActivity.this);
            }

            @Override
            public void onLastLearnClick(PlanMenuLastLearnBean item) {
                // Finds the first row whose PlanInfoBean has the last-learned plan id and opens
                // that plan's content by plan type; the method returns after that match, and if no
                // row matches nothing opens.
                for (int i = 0; i < items.size(); i ++) {
                    PlanItem p = items.get(i);
                    if (p != null && p.data != null) {
                        GalaxyBean galaxyBean = new GalaxyBean();
                        galaxyBean.setColumn("一万分钟计划").setRecPt("");
                        if (p.data instanceof PlanInfoBean && item.getPlanId() == ((PlanInfoBean) p.data).getPlanId()) {
                            int planType = ((PlanInfoBean) p.data).getPlanType();
                            switch (planType) {
                                case 0:
                                    // Content type 2 opens video and anything else audio. Type 0
                                    // plans pass plan and content ids, while types 1 to 3 and 5
                                    // pass plid and rid.
                                    if (item.getContentType() == 2)
                                        MinitesVideoActivity.start(MyPlanDtlActivity.this, item.getPlanId(), item.getPlanContentId());
                                    else
                                        PlanAudioDetail.start(MyPlanDtlActivity.this, item.getPlanId(), item.getPlanContentId());
                                    break;
                                case 1:
                                case 2:
                                case 3:
                                    if (item.getContentType() == 2)
                                        FreeVideoActivity.start(MyPlanDtlActivity.this, item.getPlid(), item.getRid(), galaxyBean);
                                    else
                                        AudioLauncher.Companion.launch(MyPlanDtlActivity.this, item.getPlid(), item.getRid(), galaxyBean);
                                    break;
                                case 4:
                                    // Type 4 resumes from a locally stored record for refId, and
                                    // only when the record's mid equals the entry's rid; otherwise
                                    // playback starts at 0. Example: a stored record with matching
                                    // mid and playTime 45000 passes 45000. refId must parse as an
                                    // int or parseInt throws.
                                    if (item.getContentType() == 141) {
                                        // video
                                        PlayRecordDao.PlayRecord record = new CourseQueryHelper(null).queryPlayRecord(
                                                MyPlanDtlActivity.this,
                                                item.getRefId());
                                        long recordTime = 0;
                                        if (record != null && item.getRid().equals(record.mid)) {
                                            recordTime = record.playTime;
                                        }
                                        // 打开视频
                                        CourseDtlActivity.gotoVideo(MyPlanDtlActivity.this, Integer.parseInt(item.getRefId()),
                                                item.getRid(), (int) recordTime, galaxyBean);
                                    } else {
                                        AudioRecordTable.AudioRecord r = new CourseQueryHelper(null).queryAudioRecord(MyPlanDtlActivity.this, item.getRefId());
                                        long recordTime = 0;
                                        if (r != null && item.getRid().equals(r.mid)) {
                                            recordTime = r.playTime;
                                        }
                                        // 打开音频
                                        CourseDtlActivity.gotoAudio(MyPlanDtlActivity.this, Integer.parseInt(item.getRefId()),
                                                item.getRid(), (int) recordTime, galaxyBean);
                                    }
                                    break;
                                case 5:
                                    if (item.getContentType() == 2)
                                        FreeVideoActivity.start(MyPlanDtlActivity.this, item.getPlid(), item.getRid(), galaxyBean);
                                    else
                                        AudioLauncher.Companion.launch(MyPlanDtlActivity.this, item.getPlid(), item.getRid(), galaxyBean);
                                    break;
                            }
                            return;
                        }
                    }
                }

            }

            @Override
            public void onItemAction(PlanInfoBean plan, int type) {
                if (plan == null) return;
                // Plans with status 2 only get a toast and open nothing.
                if (plan.getPlanStatus() == 2) {
                    ToastUtil.showShortToast("");
                    return;
                }
                GalaxyBean galaxyBean = GalaxyBean.obtain();
                galaxyBean.setColumn("一万分钟计划").setRecPt("");
                int planType = plan.getPlanType();
                // Routes by plan type: 0 opens plan content, 1 to 3 the plan menu, 4 the course
                // directory with refId parsed as an int, 5 the default plan page with type 1
                // passed as a boolean flag. Other types do nothing.
                switch (planType) {
                    case 0:
                        PlanContentActivity.gotoPlanContentActivity(MyPlanDtlActivity.this, plan.getPlanId(), plan.getTitle());
                        break;
                    case 1:
                    case 2:
                    case 3:
                        PlanMenuActivity.start(MyPlanDtlActivity.this, plan.getPlanId(), galaxyBean);
                        break;
                    case 4:
                        CourseDtlActivity.gotoCourseDirActivity(MyPlanDtlActivity.this, Integer.parseInt(plan.getRefId()), galaxyBean.getColumn(), galaxyBean);
                        break;
                    case 5:
                        PlanDefaultActivity.Companion.start(MyPlanDtlActivity.this, plan.getPlanId(), type == 1, galaxyBean);
                        break;
                }
            }

            @Override
            public void onItemClick(View v, final PlanInfoBean plan) {
                String pt = (plan.getStatus() == 1 ? "" : "");
                doENTRYXEventWithId(pt, "", String.valueOf(plan.getPlanId()));
                // The popup reports back through PlanActionListener: opening goes to the update
                // page, removal goes through a confirmation dialog before the presenter quits the
                // plan, and list changes repaint the adapter.
                PopupHelper.showPlanPopup(v, planMaskView, plan, new PlanActionListener() {

                    private String pt1 = pt;

                    @Override
                    public void onOpenPlan(PlanInfoBean p) {
                        PlanUpdateInfoActivity.start(MyPlanDtlActivity.this, p.getPlanId());
                        doENTRYXEventWithId(pt1, "", String.valueOf(p.getPlanId()));
                    }

                    @Override
                    public void onRemovePlan(PlanInfoBean p) {
                        showRemovePlanConfirm(p);
                        doENTRYXEventWithId(pt1, "", String.valueOf(p.getPlanId()));
                    }

                    @Override
                    public void onListChanged() {
                        if (adapter != null)
                            adapter.notifyDataSetChanged();
                    }
                });
            }
        });
        recyclerView.setAdapter(adapter);

        // Footer button that refreshPlanList shows only while there are no in-progress plans.
        addPlanView = (TextView) findViewById(R.id.plan_add_tv);
        addPlanView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gotoAddPlan();
                doENTRYXEvent("", "");
            }
        });

        // Both bars start hidden; the scroll listener decides when each one appears.
        topBarController = new ProcessingXdHolder.Builder().bindActivity(this).build();
        topBarController.setListener(new ProcessingXdHolder.OnAddClickListener() {
            @Override
            public void onAddClick(View v) {
                gotoAddPlan();
            }
        });
        topBarController.hide();

        bottomBarController = new CompletedXdHolder.Builder().bindActivity(this).build();
        bottomBarController.hide();

    }

    /**
     * 计划列表顶部蒙版
     *
     * @param topY 蒙版的顶部位置
     */
    @Deprecated
    public void showDefaultPlanMask(int topY) {
        // Lays a full-screen MyPlanMaskView over the content root with its top at topY; a tap
        // removes it again. The catches keep a layout failure from ending the page.
        try {
            final ViewGroup content = (ViewGroup) findViewById(android.R.id.content);
            defaultPlanMask = new MyPlanMaskView(this);
            defaultPlanMask.setTopHeight(topY);

            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
            content.addView(defaultPlanMask, params);
            defaultPlanMask.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    content.removeView(defaultPlanMask);
                    defaultPlanMask = null;
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /*
     * 重新加载全部数据
     */
    private void refreshAll() {
        // Two independent requests: study detail feeds the header and user plans feed the list.
        // The loading view stays up until refreshPlanList calls showContent or an error callback
        // shows the error state.
        refreshTimeSetting();
        presenter.loadUserPlans();
        loadingView.showLoading();
    }

    private void refreshTimeSetting() {
        presenter.loadStudyDetail();
    }

    private void loadPreSevenDays() {
        presenter.loadPreSevenDays();
    }

    private void loadMenuLastLearn() {
        presenter.loadLastLearn();
    }

    private void refreshHeader() {
        // Fast path: when the header is the first attached child it is rebound in place without
        // resetting the adapter; when it has scrolled off or the list is not laid out yet,
        // refreshPlanList rebuilds the rows instead.
        if (recyclerView.getChildCount() > 0 && recyclerView.getChildAt(0) instanceof PlanHeaderView) {
            PlanHeaderView v = (PlanHeaderView) recyclerView.getChildAt(0);
            v.setRemindContent(remindContent);
            v.bindStudyDtl(studyDtl);

            scheduleRemindUpdate();
            scheduleScrollReset();
        } else {
            refreshPlanList();
        }
    }

    private void refreshLastLearn() {
        // Skips when there are no in-progress plans, since the last-learned block belongs to that
        // section. The adapter is updated first so rows bound later also get the entry.
        if (userPlans == null ||
                CollectionUtils2.isEmpty(userPlans.unFinishList)) {
            return;
        }
        adapter.setLastLearnBean(lastLearn);
        // With more than two attached children the visible title, course-order and default rows
        // are rebound in place; with two or fewer the layout is likely not complete, so the list
        // is rebuilt through refreshPlanList.
        if (recyclerView.getChildCount() > 2) {
            for (int i = 0; i < recyclerView.getChildCount(); i++) {
                View view = recyclerView.getChildAt(i);
                if (view instanceof PlanTitle01View) {
                    PlanTitle01View view1 = (PlanTitle01View) view;
                    view1.setLastLearnBean(lastLearn);
                    view1.bindCount(userPlans.unFinishList.size());
                }
                if (view instanceof PlanCourseOrderView) {
                    PlanCourseOrderView view1 = (PlanCourseOrderView) view;
                    view1.setLastLearnBean(lastLearn);
                }
                if (view instanceof PlanDefaultView) {
                    PlanDefaultView view1 = (PlanDefaultView) view;
                    view1.setLastLearnBean(lastLearn);
                }
            }
        } else {
            refreshPlanList();
        }
    }

    private void refreshPlanList() {
        // Needs at least two items: with 0 or 1, for example when only the header has arrived,
        // nothing is shown and the loading view stays until the user plans are merged in.
        if (items.size() == 0 || items.size() == 1) return;
        loadingView.showContent();

        // 重置 footer 添加计划按钮
        if (userPlans == null ||
                CollectionUtils2.isEmpty(userPlans.unFinishList)) {
            // With no in-progress plans the footer add button appears and the list gets a 48dp
            // bottom margin so its last row stays above the button.
            addPlanView.setVisibility(View.VISIBLE);
            // The cast expects the RecyclerView's parent to be a RelativeLayout; with another
            // parent the layout params have another type and this throws.
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) recyclerView.getLayoutParams();
            params.bottomMargin = DisplayUtil.dp2px(this, 48.0F);
            recyclerView.setLayoutParams(params);
        } else {
            addPlanView.setVisibility(View.GONE);
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) recyclerView.getLayoutParams();
            params.bottomMargin = 0;
            recyclerView.setLayoutParams(params);
        }

        // The last-learned entry is cleared from the adapter when nothing is in progress, so no
        // stale block is drawn.
        if (userPlans == null || CollectionUtils2.isEmpty(userPlans.unFinishList)) {
            adapter.setLastLearnBean(null);
        } else {
            adapter.setLastLearnBean(lastLearn);
        }

        adapter.setRemindContent(remindContent);
        adapter.notifyDataSetChanged();
        if (userPlans != null && userPlans.unFinishList != null) {
            topBarController.setCount(userPlans.unFinishList.size());
        }
        if (userPlans != null && userPlans.finishList != null) {
            bottomBarController.setCount(userPlans.finishList.size());
        }

        // Both tasks run 200 ms later, after notifyDataSetChanged has laid out the rows, so the
        // header and bar positions match the new layout.
        scheduleRemindUpdate();
        scheduleScrollReset();
    }

    private Runnable remindUpdateTask = new Runnable() {
        @Override
        public void run() {
            // Same rebind as refreshHeader's fast path, but with no fallback when the header is
            // not attached.
            if (recyclerView.getChildCount() > 0 && recyclerView.getChildAt(0) instanceof PlanHeaderView) {
                PlanHeaderView v = (PlanHeaderView) recyclerView.getChildAt(0);
                v.setRemindContent(remindContent);
                v.bindStudyDtl(studyDtl);
            }
        }
    };

    /*
     * 更新结束之后，将之前滑动的位置矫正
     */
    private Runnable scrollResetTask = new Runnable() {
        @Override
        public void run() {
            // Calling onScrolled with zero deltas recomputes the bars from the current child
            // positions, since the listener reads positions and never the deltas.
            if (recyclerView.getChildCount() > 0 && scrollListener != null) {
                scrollListener.onScrolled(recyclerView, 0, 0);
            }
        }
    };

    private void scheduleRemindUpdate() {
        // Skipped while there is no remind content. postDelayed with the same Runnable adds
        // another post rather than replacing a pending one.
        if (!TextUtils.isEmpty(remindContent)) {
            handler.postDelayed(remindUpdateTask, 200);
        }
    }

    private void scheduleScrollReset() {
        handler.postDelayed(scrollResetTask, 200);
    }

    RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(RecyclerView view, int newState) {
        }

        @Override
        public void onScrolled(RecyclerView view, int dx, int dy) {
            // Works only from the first two attached children; with fewer than two the bars keep
            // their current state.
            if (recyclerView.getChildCount() < 2) {
                return;
            }
            View child1 = recyclerView.getChildAt(0);
            View child2 = recyclerView.getChildAt(1);
            // The header, or a course-order row whose finish status is 0, at the top hides the
            // bottom bar.
            if (child1 instanceof PlanHeaderView) {
                if (bottomBarController != null) {
                    bottomBarController.hide();
                }
            } else if (child1 instanceof PlanCourseOrderView) {
                PlanCourseOrderView orderView = (PlanCourseOrderView) child1;
                if (orderView.getFinishStatus() == 0) {
                    if (bottomBarController != null) {
                        bottomBarController.hide();
                    }
                }
            }
            if (child1 instanceof PlanTitle02View) {
                // The finished title at the top shows the bottom bar once it has scrolled up at
                // least topOffset: with topOffset 21, a top of -25 shows it and a top of -10 hides
                // it.
                if (-child1.getTop() >= topOffset) {
                    if (bottomBarController != null) {
                        bottomBarController.show();
                    }
                } else {
                    if (bottomBarController != null) {
                        bottomBarController.hide();
                    }
                }
            }
            // The header at the top hides the top bar; the in-progress title at the top pins it
            // fully visible at offset 0.
            if (child1 instanceof PlanHeaderView) {
                if (topBarController != null) {
                    topBarController.hide();
                }
            } else if (child1 instanceof PlanTitle01View) {
                if (topBarController != null) {
                    topBarController.setOffsetY(0);
                    topBarController.show();
                }
            }
            if (child2 instanceof PlanTitle02View) {
                // As the finished title nears the top, the top bar is pushed up by the remaining
                // distance: with scrollRange 150 and topOffset 21, a second-child top of 100 gives
                // offset -(150 - 21 - 100) = -29.
                if (child2.getTop() <= (scrollRange - topOffset)) {
                    topBarController.setOffsetY(
                            -(scrollRange - topOffset - child2.getTop()));
                }
            }
            if (child1 instanceof PlanTitle02View) {
                // When the finished title is first and only slightly off-screen, between
                // -topOffset and 0, the offset follows its top: a top of -10 gives -(150 - 21 -
                // 10) = -119.
                if (child1.getTop() < 0 && child1.getTop() >= -topOffset) {
                    topBarController.setOffsetY(
                            -(scrollRange - topOffset + child1.getTop()));
                }
            }
        }
    };

    /*
     * LoginListener
     */
    @Override
    public void login(String userName, String sessionId, int type, Bundle extras) {
    }

    @Override
    public void logout() {
        // Logging out closes the page, since everything loaded here, including the preferences
        // file name, belongs to the logged-in user.
        finish();
    }

    /**
     * presenter callback
     */
    @Override
    public void onStudyDtlSu(StudyDtlBean result) {
        // The isFinishing check in each callback keeps responses that arrive after finish from
        // touching views. The header item is replaced before refreshHeader redraws it, and the
        // seven-day request follows.
        if (isFinishing()) return;
        updateStudyDtl(result);
        refreshHeader();
        loadPreSevenDays();
    }

    @Override
    public void onStudyDtlErr(int code, String msg) {
        if (isFinishing()) return;
        // Code -1 shows the local no-network message; any other code shows the message passed in.
        ToastUtil.showShortToast(code == -1 ? getResources().getString(R.string.net_close_error) : msg);
        if (loadingView != null)
            loadingView.showError();
    }

    @Override
    public void onPreSevenDaysSu(PlanPreSevenDaysBean result) {
    }

    @Override
    public void onPreSevenDaysErr(int code, String msg) {
    }

    @Override
    public void onUserPlansSu(UserPlansBean result) {
        // Rebuilds the items and shows them, then requests the last-learned entry, which
        // refreshLastLearn applies when it returns. onQuitePlanSu also calls this with the locally
        // trimmed bean.
        if (isFinishing()) return;
        updateUserPlans(result);
        refreshPlanList();

        loadMenuLastLearn();
    }

    @Override
    public void onUserPlansErr(int code, String msg) {
        if (isFinishing()) return;
        ToastUtil.showShortToast(code == -1 ? getResources().getString(R.string.net_close_error) : msg);
        if (loadingView != null)
            loadingView.showError();
    }

    @Override
    public void onResignSu(String date) {
        if (isFinishing()) return;
        // The date is matched against each sign entry's getDateNum as a string; the first match
        // gets sign type 2 and the header is redrawn, with no reload from the server. Nothing
        // changes when no entry matches.
        if (TextUtils.isEmpty(date)) return;
        ToastUtil.showShortToast(R.string.w_minutes_sign_success);

        // 补签成功，更新本地显示
        if (studyDtl == null || studyDtl.getSignList() == null) return;
        for (int i = 0; i < studyDtl.getSignList().size(); i++) {
            StudyDtlBean.SignListBean signListBean = studyDtl.getSignList().get(i);
            if (date.equals(String.valueOf(signListBean.getDateNum()))) {
                signListBean.setSignType(2);
                refreshHeader();
                break;
            }
        }
    }

    @Override
    public void onResignErr(int code, String msg) {
        if (isFinishing()) return;
        ToastUtil.showShortToast(code == -1 ? getResources().getString(R.string.net_close_error) : msg);
    }

    @Override
    public void onQuitePlanSu(int planId) {
        if (isFinishing()) return;
        // Removes the plan locally from whichever list holds it rather than refetching the plans;
        // each loop breaks right after remove, so the for-each iterator is never advanced over the
        // modified list.
        if (userPlans == null) return;
        boolean unRefresh = false;
        PlanInfoBean mPlan = null;
        for (PlanInfoBean plan : userPlans.unFinishList) {
            if (planId == plan.getPlanId()) {
                userPlans.unFinishList.remove(plan);
                unRefresh = true;
                mPlan = plan;
                break;
            }
        }
        for (PlanInfoBean plan : userPlans.finishList) {
            if (planId == plan.getPlanId()) {
                userPlans.finishList.remove(plan);
                unRefresh = true;
                mPlan = plan;
                break;
            }
        }
        // After a removal the list is rebuilt, study detail reloaded, and the last-learned entry
        // refetched only when it pointed to the removed plan.
        if (unRefresh) {
            onUserPlansSu(userPlans);
            refreshTimeSetting();

            if (lastLearn != null && lastLearn.getPlanId() == planId) {
                loadMenuLastLearn();
            }

            ToastUtil.showShortToast("计划移除成功");
        }

        // The event is posted whether or not a plan matched; with no match it carries a null plan.
        EventBus.getDefault().post(new PlanEvent(PlanEvent.PlanEventType.QUITE_PLAN_EVENT, mPlan));
    }

    @Override
    public void onQuitePlanErr(int code, String msg) {
        if (isFinishing()) return;
        ToastUtil.showShortToast(code == -1 ? getResources().getString(R.string.net_close_error) : msg);
    }

    @Override
    public void onPlanRemindSu(PlansRemindBean result) {
        if (isFinishing()) return;
        if (result == null) return;
        // Empty remind content keeps any earlier text; the header is redrawn only once items
        // exist.
        if (!TextUtils.isEmpty(result.remindContent)) {
            remindContent = result.remindContent;
            if (items.size() != 0) {
                refreshHeader();
            }
        }
    }

    @Override
    public void onPlanRemindErr(int code, String msg) {
    }

    @Override
    public void onMenuLastLearnSuc(PlanMenuLastLearnBean result) {
        if (isFinishing()) return;
        // A null result is stored too and passed on, which clears the entry from the adapter.
        lastLearn = result;
        refreshLastLearn();
    }

    @Override
    public void onMenuLastLearnErr(int code, String msg) {
    }

    private void updateStudyDtl(StudyDtlBean bean) {
        // Keeps at most one header: an existing type 0 item at index 0 is replaced, so repeated
        // study-detail loads never stack headers.
        if (bean == null) return;
        studyDtl = bean;
        if (items.size() > 0) {
            PlanItem first = items.get(0);
            if (first != null && first.type == 0)
                items.remove(0);
        }
        items.add(0, new PlanItem(0, bean));
    }

    private void updateUserPlans(UserPlansBean bean) {
        if (bean == null) return;
        userPlans = bean;

        // Rebuilds the whole list while keeping the header item, so the study-detail and user-plan
        // responses can arrive in either order.
        PlanItem headItem = null;
        if (items.size() > 0) {
            PlanItem first = items.get(0);
            if (first != null && first.type == 0)
                headItem = first;
        }

        items.clear();
        if (headItem != null)
            items.add(headItem);

        // Item types: 1 is the in-progress title with its count and 3 the empty placeholder; plan
        // rows are 4 for plan type 0, 5 for types 1 to 3, 6 for type 4 and 7 for type 5, and other
        // plan types get no row. Example: in-progress types 0 and 4 with no finished plans give
        // header, 1, 4, 6.
        if (bean.unFinishList != null) {
            items.add(new PlanItem(1, bean.unFinishList.size()));

            if (bean.unFinishList.size() == 0) {
                items.add(new PlanItem(3, bean.unFinishList.size()));
            } else {
                for (int i = 0; i < bean.unFinishList.size(); i++) {
                    PlanInfoBean planInfo = bean.unFinishList.get(i);
                    switch (planInfo.getPlanType()) {
                        case 0:
                            items.add(new PlanItem(4, planInfo, 0));
                            break;
                        case 4:
                            items.add(new PlanItem(6, planInfo, 0));
                            break;
                        case 1:
                        case 2:
                        case 3:
                            items.add(new PlanItem(5, planInfo, 0));
                            break;
                        case 5:
                            items.add(new PlanItem(7, planInfo, 0));
                            break;
                    }
                }
            }
        }

        // The finished title, type 2, is added only when finishList has entries; its rows reuse
        // the same types with a third argument of 1 instead of 0.
        if (bean.finishList != null && bean.finishList.size() != 0) {
            items.add(new PlanItem(2, bean.finishList.size()));
            for (int i = 0; i < bean.finishList.size(); i++) {
                PlanInfoBean planInfo = bean.finishList.get(i);
                switch (planInfo.getPlanType()) {
                    case 0:
                        items.add(new PlanItem(4, planInfo, 1));
                        break;
                    case 4:
                        items.add(new PlanItem(6, planInfo, 1));
                        break;
                    case 1:
                    case 2:
                    case 3:
                        items.add(new PlanItem(5, planInfo, 1));
                        break;
                    case 5:
                        items.add(new PlanItem(7, planInfo, 1));
                        break;
                }
            }
        }
    }

    /**
     * 页面类型为101时弹出引导弹窗
     */
    private void showTrainingDialogIfNeeded() {
        // Only page type 101 shows the dialog; both of its buttons just dismiss it.
        if (pageType == 101) {
            getTrainingDialog(this, new TrainingDialogListener() {
                @Override
                public void onConfirm(Dialog dialog) {
                    dialog.dismiss();
                }

                @Override
                public void onDismiss(Dialog dialog) {
                    dialog.dismiss();
                }
            }).show();
        }
    }

    /**
     * 确认移除当前计划
     */
    private void showRemovePlanConfirm(final PlanInfoBean planInfo) {
        // The plan is quit only on confirm; the result comes back in onQuitePlanSu or
        // onQuitePlanErr.
        DialogTool.showConfirmDialogSimple(this, "",
                "确认移除当前计划？", "", "",
                new DialogTool.OnSureCancelListener() {
                    @Override
                    public void onSure(Dialog dialog) {
                        dialog.dismiss();
                        if (presenter != null)
                            presenter.quitPlan(planInfo.getPlanId());
                    }

                    @Override
                    public void onCancel(Dialog dialog) {
                        dialog.dismiss();
                    }
                }).show();
    }

    /**
     * Callbacks from the plan popup, implemented inline in initViews' onItemClick.
     */
    public interface PlanActionListener {
        void onOpenPlan(PlanInfoBean plan);

        void onRemovePlan(PlanInfoBean plan);

        void onListChanged();
    }

    public Dialog getTrainingDialog(Context context, final TrainingDialogListener listener) {
        // Returns null when the dialog could not be created. setCancelable(false) blocks
        // back-button dismissal, so only the two buttons close it, and each only forwards the
        // dialog to the listener, which has to dismiss it.
        Dialog dialog = DialogTool.showCustomDialogCancelable(context, R.layout.np_training_dialog, true, null);
        if (dialog == null) {
            return null;
        }
        dialog.setCancelable(false);
        TextView confirmView = (TextView) dialog.findViewById(R.id.np_training_sure_tv);
        confirmView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onConfirm(dialog);
                }
            }
        });

        View closeView = dialog.findViewById(R.id.dialog_cancel_img);
        closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onDismiss(dialog);
                }
            }
        });

        return dialog;
    }

    public interface TrainingDialogListener {
        void onConfirm(Dialog dialog);

        void onDismiss(Dialog dialog);
    }

    public void doENTRYXEvent(String pm, String tag) {
        // Click report: pm and tag come from the arguments, _pt is always TAG_PT and column comes
        // from getOuterColumn.
        ENTRYXBean entryxBean = new ENTRYXBean();
        entryxBean._pt = TAG_PT;
        entryxBean._pm = pm;
        entryxBean.tag = tag;
        entryxBean.column = getOuterColumn();

        GalaxyReporter.reportEntryx(entryxBean);
    }

    private void doENTRYXEventWithId(String pm, String tag, String id) {
        // Same report as doENTRYXEvent with the plan id added.
        ENTRYXBean entryxBean = new ENTRYXBean();
        entryxBean._pt = TAG_PT;
        entryxBean._pm = pm;
        entryxBean.tag = tag;
        entryxBean.id = id;
        entryxBean.column = getOuterColumn();

        GalaxyReporter.reportEntryx(entryxBean);
    }

    public void do_bvXEvent() {
        // Passes the user id, the fixed value 209 as a string, the outer column, three empty
        // fields and getDU through to GalaxyReporter unchanged.
        GalaxyReporter.reportBvxFields(LoginUserInfo.getUserId(),
                String.valueOf(209), getOuterColumn(), "", "", "",
                getDU());
    }

    /**
     * Together with the next two overrides, lays the page under a transparent status bar, pads the
     * root view for the status bar and uses no toolbar.
     */
    @Override
    protected boolean isTransStatusBar() {
        return true;
    }

    @Override
    protected boolean needAdaptStatusBarHeightForRootView() {
        return true;
    }

    @Override
    public boolean hasToolbar() {
        return false;
    }

    private void gotoAddPlan() {
        // Caps in-progress plans at 10: with 10 or more only a toast appears. The flag passed on
        // is true when at least one in-progress plan exists, e.g. 3 plans give true, while 0 plans
        // or plans not yet loaded give false.
        if (userPlans != null && userPlans.unFinishList != null && userPlans.unFinishList.size() >= 10) {
            ToastUtil.showShortToast("您已学习中课单已达上限，请学习完成后再添加~");
        } else {
            FormulatePlanActivity.startAddPlanContent(MyPlanDtlActivity.this,
                    userPlans != null && userPlans.unFinishList != null && userPlans.unFinishList.size() > 0 ? true : false);
        }
    }
}
