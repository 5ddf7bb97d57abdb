/*
 * Shows the study plans for one target, read as the target id from the launch intent, and lets the
 * user check plans and join them in one request. PlanGuideLoader answers through planGuideSuc,
 * which fills a header with the target name, headline, up to four member avatars and a join count,
 * then hands the plan list to the adapter. Check toggles flip each plan's joinStatus in the shared
 * planList, and updateBottomButton turns that into the hasJoinedPlan flag that gates joining. The
 * join result arrives later on EventBus as a StudyPlanEvent tagged with JOIN_FROM and closes the
 * screen on success. Plan exposures are queued once per plan and flushed to EVManager on destroy.
 */
package com.netease.vopen.feature.studycenter.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.facebook.drawee.view.SimpleDraweeView;
import com.netease.vopen.R;
import com.netease.vopen.common.activity.BaseActivity;
import com.netease.vopen.common.baseptr.java.CommonLinearLayoutManager;
import com.netease.vopen.common.baseptr.java.RecyclerViewUtils;
import com.netease.vopen.feature.login.LoginActivity;
import com.netease.vopen.feature.login.helper.LoginHelper;
import com.netease.vopen.feature.studycenter.adapter.PlanAdapter2;
import com.netease.vopen.feature.studycenter.beans.PlanBean;
import com.netease.vopen.feature.studycenter.beans.StudyPlanEvent;
import com.netease.vopen.feature.studycenter.beans.StudyPlanGuideBean;
import com.netease.vopen.feature.studycenter.guide.PlanGuideCallback;
import com.netease.vopen.feature.studycenter.guide.PlanGuideLoader;
import com.netease.vopen.feature.studycenter.guide.StudyPlanJoinRequest;
import com.netease.vopen.util.ToastUtil;
import com.netease.vopen.util.CollectionUtils2;
import com.netease.vopen.util.IntentLauncher;
import com.netease.vopen.util.device.DeviceUtil;
import com.netease.vopen.util.galaxy.EVManager;
import com.netease.vopen.util.galaxy.GalaxyReporter;
import com.netease.vopen.util.galaxy.bean.BVXBean;
import com.netease.vopen.util.galaxy.bean.ENTRYXBean;
import com.netease.vopen.util.galaxy.bean.EVBean;
import com.netease.vopen.util.galaxy.bean.RCCBean;
import com.netease.vopen.util.image.ImageLoader;
import com.netease.vopen.util.text.TextUtil;
import com.netease.vopen.view.pulltorefresh.adapter.PullToRefreshAdapter;

import de.greenrobot.event.EventBus;

import java.util.List;

/**
 * description ： 学习计划引导页
 */
public class StudyPlanGuideActivity extends BaseActivity implements PlanGuideCallback {

    /** 跳过操作引导显示key */
    public static String KEY_SHOW_SKIP = "show_skip";

    /** 目标ID  */
    public static String KEY_TARGET_ID = "target_id";

    private RelativeLayout actionBarLayout;
    private TextView titleText;
    private TextView skipText;
    private ImageView skipImage;

    private RecyclerView recyclerView;
    private PlanAdapter2 adapter;
    private ImageView bottomButton;

    private PlanGuideLoader presenter;

    private int targetId;
    private boolean showSkip;
    /**
     * Scroll offset in pixels, converted from 46dp; past it the action bar turns white and shows
     * the title.
     */
    private int scrollThreshold = DeviceUtil.dpToPxApp(46);

    private TextView targetNameText;
    private TextView planNameText;
    private SimpleDraweeView joinUserAvatar1;
    private SimpleDraweeView joinUserAvatar2;
    private SimpleDraweeView joinUserAvatar3;
    private SimpleDraweeView joinUserAvatar4;
    private TextView planNumText;
    /**
     * The same list object given to the adapter, so joinStatus changes made by the check listener
     * are seen here; it stays null until a non-empty list loads.
     */
    private List<PlanBean> planList;
    /**
     * True only while at least one plan is checked; recomputed by updateBottomButton and checked
     * first by joinPlans.
     */
    private boolean hasJoinedPlan = false;

    /** 加入计划来源 */
    private static final String JOIN_FROM = "StudyPlanGuideActivity_bottom_btn";

    @Override
    protected boolean isTransStatusBar() {
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_study_plan_guide);
        if (getIntent() != null) {
            // A missing extra leaves targetId at 0 and showSkip false.
            targetId = getIntent().getIntExtra(KEY_TARGET_ID, 0);
            showSkip = getIntent().getBooleanExtra(KEY_SHOW_SKIP, false);
        }

        // Views are built before the presenter starts loading, so the header views and adapter
        // exist when planGuideSuc binds data.
        initViews();
        initPresenter();
        adapterStatusBarHeight(actionBarLayout, true, true);
        // Registration lets onEventMainThread receive join results; onDestroy unregisters.
        EventBus.getDefault().register(this);
    }

    private void initViews() {
        actionBarLayout = findViewById(R.id.actionbar_layout);
        titleText = findViewById(R.id.title_tv);

        skipImage = findViewById(R.id.skip_iv);
        skipImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                skipGuide();
            }
        });
        skipText = findViewById(R.id.skip_tv);
        skipText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                skipGuide();
            }
        });

        if (showSkip) {
            skipImage.setVisibility(View.VISIBLE);
        } else {
            skipImage.setVisibility(View.GONE);
        }

        bottomButton = findViewById(R.id.bottom_btn_iv);
        bottomButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                joinPlans();
            }
        });

        recyclerView = findViewById(R.id.recycler_view);
        CommonLinearLayoutManager linearLayoutManager = new CommonLinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        // Change animations are turned off so toggling a plan's check redraws its row through
        // notifyItemChanged without a crossfade.
        if (recyclerView.getItemAnimator() != null) {
            recyclerView.getItemAnimator().setChangeDuration(0);
            ((SimpleItemAnimator) recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
        }
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // The estimated scroll distance picks between the white and the transparent action
                // bar on every scroll callback.
                int distance = getScrollDistance((LinearLayoutManager) recyclerView.getLayoutManager());
                if (distance >= scrollThreshold) {
                    updateActionBar(true);
                } else {
                    updateActionBar(false);
                }
            }
        });
        // recyclerView公报曝光回调
        recyclerView.addOnChildAttachStateChangeListener(new RecyclerView.OnChildAttachStateChangeListener() {
            @Override
            public void onChildViewAttachedToWindow(View view) {
                ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
                if (layoutParams instanceof RecyclerView.LayoutParams) {
                    // The raw position is mapped through RecyclerViewUtils against the wrapped
                    // adapter before it is used as an index into planList; out-of-range results
                    // are dropped in reportPlanExposure.
                    int position = ((RecyclerView.LayoutParams) layoutParams).getViewAdapterPosition();
                    position = RecyclerViewUtils.getAdapterPosition(recyclerView, position);
                    reportPlanExposure(position);
                }
            }

            @Override
            public void onChildViewDetachedFromWindow(View view) {

            }
        });

        // The adapter starts with no data and is filled in setPlanList; the PullToRefreshAdapter
        // wrapper is what carries the header view.
        adapter = new PlanAdapter2(this, null);
        adapter.setClickListener(adapterListener);
        PullToRefreshAdapter wrapperAdapter = new PullToRefreshAdapter(adapter);
        wrapperAdapter.addHeaderView(createHeaderView());
        recyclerView.setAdapter(wrapperAdapter);
    }

    private PlanAdapter2.OnPlanActionListener adapterListener = new PlanAdapter2.OnPlanActionListener() {
        @Override
        public void onPlanItemClick(PlanBean bean, int position) {
            if (bean == null || adapter == null) {
                return;
            }
            // 上评埋点
            reportPlanClick(bean, position);
            // 跳转
            IntentLauncher.startStudyPlanDetail(StudyPlanGuideActivity.this, bean.planKey, false, getActOuterGalaxy());
        }

        @Override
        public void onPlanCheckClick(PlanBean bean, int position) {
            if (bean == null || adapter == null) {
                return;
            }
            // Toggles between 0 and 1; any other nonzero value is treated as checked and becomes
            // 0.
            if (bean.joinStatus == 0) {
                bean.joinStatus = 1;
            } else {
                bean.joinStatus = 0;
            }
            // Redraw only this row, then recompute the button icon and hasJoinedPlan from the
            // whole list.
            adapter.notifyItemChanged(position);
            updateBottomButton();
        }
    };

    private void reportPlanExposure (int index) {
        if (CollectionUtils2.isEmpty(planList)) {
            return;
        }
        if (index >= 0 && index < planList.size()) {
            PlanBean bean = planList.get(index);
            // evBeginTime works as a seen marker: a plan scrolled into view a second time is not
            // queued again while its value stays above 0.
            if (bean.evBeginTime <= 0) {
                bean.evBeginTime = System.currentTimeMillis();
                EVBean ev = buildExposureBean(bean, index);
                EVManager.getInstance().addEvent(ev);
            }
        }
    }

    private EVBean buildExposureBean(PlanBean planBean, int index) {
        EVBean ev = new EVBean();
        ev.column = getOuterColumn();
        ev.ids = planBean.planKey;
        ev.offsets = String.valueOf(index);
        // The id is the time of the last successful load, shared with the click report's rid, so
        // exposures and clicks from one load carry the same value.
        ev.id = String.valueOf(startTime);
        ev.types = String.valueOf(253);
        ev.layout_types = "S";
        ev._pt = "目标页";
        ev._pm = "计划列表";
        return ev;
    }

    private void skipGuide() {
        // Posts EVENT_SKIP with no sender tag, so this screen's own handler ignores it;
        // StudyTargetGuideActivity finishes on it.
        StudyPlanEvent event = new StudyPlanEvent();
        event.type = StudyPlanEvent.EVENT_SKIP;
        EventBus.getDefault().post(event);
        finish();
    }

    /**
     * 加入计划
     */
    private void joinPlans() {
        // Nothing is sent while no plan is checked.
        if (!hasJoinedPlan) {
            return;
        }

        if (!LoginHelper.isLogin()) {
            // A logged-out user is sent to login and the join is dropped; it has to be tapped
            // again after login.
            LoginActivity.startActivity(this);
            return;
        }

        if (CollectionUtils2.isEmpty(planList)) {
            return;
        }

        // Checked plan keys are joined with commas and the trailing comma is removed, e.g. checked
        // keys a and b give "a,b,", then "a,b".
        StringBuilder planKeys = new StringBuilder();
        for (PlanBean planBean : planList) {
            if (planBean != null && planBean.joinStatus == 1) {
                planKeys.append(planBean.planKey);
                planKeys.append(",");
            }
        }
        if (planKeys.length() > 0) {
            planKeys.deleteCharAt(planKeys.length() - 1);
        }
        // JOIN_FROM tags the request so the result event can be matched in onEventMainThread.
        StudyPlanJoinRequest.getInstance().joinPlans(planKeys.toString(), JOIN_FROM);
        // 上报ENTRYX
        reportStartStudy(planKeys.toString());
    }

    private void reportStartStudy(String ids) {
        ENTRYXBean entryxBean = new ENTRYXBean();
        entryxBean._pt = "目标页";
        entryxBean.tag = "开始学习";
        entryxBean.ids = ids;
        GalaxyReporter.reportEntryx(entryxBean);
    }

    /**
     * 计划加入结果回调
     * @param event event
     */
    public void onEventMainThread(StudyPlanEvent event) {
        if (event == null) {
            return;
        }

        // Events from any other sender are ignored, including skip events, which carry no from
        // value.
        if (!TextUtils.equals(event.from, JOIN_FROM)) {
            return;
        }

        // Success closes the screen; an error only shows its message, and only when the message is
        // non-empty.
        if (event.type == StudyPlanEvent.EVENT_JOIN_SUCCESS) {
            finish();
        } else if (event.type == StudyPlanEvent.EVENT_JOIN_ERROR) {
            if (!TextUtils.isEmpty(event.message)) {
                ToastUtil.showShortToast(event.message);
            }
        }
    }

    /**
     * The skip control swaps between the image (transparent bar) and the text (white bar) only
     * when showSkip is set; otherwise both keep their state.
     */
    private void updateActionBar (boolean isShow) {
        if (isShow) {
            actionBarLayout.setBackgroundColor(getResources().getColor(R.color.white));
            titleText.setVisibility(View.VISIBLE);
            if (showSkip) {
                skipText.setVisibility(View.VISIBLE);
                skipImage.setVisibility(View.GONE);
            }
        } else {
            actionBarLayout.setBackgroundColor(getResources().getColor(R.color.trans));
            titleText.setVisibility(View.GONE);
            if (showSkip) {
                skipText.setVisibility(View.GONE);
                skipImage.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Assumes every row is as tall as the first visible one (the header at position 0): position 0
     * with top -30 gives 30, position 2 with height 200 and top -50 gives 450.
     */
    private int getScrollDistance(LinearLayoutManager linearLayoutManager) {
        int firstPosition = linearLayoutManager.findFirstVisibleItemPosition();
        View firstView = linearLayoutManager.findViewByPosition(firstPosition);
        return firstPosition * firstView.getHeight() - firstView.getTop();
    }

    private void initPresenter() {
        presenter = new PlanGuideLoader(this);
        presenter.loadPlanGuide(targetId);
    }

    private View createHeaderView() {
        // Inflated with no parent; the view references are kept for bindGuideData.
        View headerView = LayoutInflater.from(this).inflate(R.layout.study_plan_guide_header, null);
        targetNameText = headerView.findViewById(R.id.target_name_tv);
        planNameText = headerView.findViewById(R.id.plan_name_tv);
        joinUserAvatar1 = headerView.findViewById(R.id.plan_user_sdv_1);
        joinUserAvatar2 = headerView.findViewById(R.id.plan_user_sdv_2);
        joinUserAvatar3 = headerView.findViewById(R.id.plan_user_sdv_3);
        joinUserAvatar4 = headerView.findViewById(R.id.plan_user_sdv_4);
        planNumText = headerView.findViewById(R.id.plan_num_tv);
        return headerView;
    }

    /**
     * Set when the guide loads and used as the shared id in the exposure and click reports.
     */
    private long startTime;

    @Override
    public void planGuideSuc(StudyPlanGuideBean bean) {
        // startTime is updated before the null check, so a null result still resets it.
        startTime = System.currentTimeMillis();
        if (bean == null) {
            return;
        }
        bindGuideData(bean);
        // setPlanList must run before updateBottomButton, which reads planList.
        setPlanList(bean.planList);
        updateBottomButton();
    }

    @Override
    public void planGuideErr(int code, String msg) {

    }

    private void bindGuideData(StudyPlanGuideBean bean) {
        targetNameText.setText(bean.targetName);
        planNameText.setText(bean.headLineMessage);
        titleText.setText(bean.targetName);

        // Only the first four users get an avatar; the loop stops at index 4, and with fewer users
        // the remaining avatars are left unset.
        for (int i = 0; i < bean.joinUserList.size(); i++) {
            if (i == 0) {
                ImageLoader.loadImage(joinUserAvatar1, bean.joinUserList.get(i));
            } else if (i == 1) {
                ImageLoader.loadImage(joinUserAvatar2, bean.joinUserList.get(i));
            } else if (i == 2) {
                ImageLoader.loadImage(joinUserAvatar3, bean.joinUserList.get(i));
            } else if (i == 3) {
                ImageLoader.loadImage(joinUserAvatar4, bean.joinUserList.get(i));
            } else {
                break;
            }
        }

        String joinNum;
        // Counts of 10000 and up are shown in units of 万, e.g. 25000 becomes 2.5 formatted by
        // formatDecimalHalfUp plus 万; smaller counts are shown whole, like 9999.
        if (bean.joinCount >= 10000) {
            joinNum = TextUtil.formatDecimalHalfUp((double) bean.joinCount / 10000d) + "万";
        } else {
            joinNum = bean.joinCount + "";
        }
        planNumText.setText(joinNum + "人" + "已加入学习");
    }

    private void setPlanList (List<PlanBean> planList) {
        // A null or empty list leaves both the adapter and planList unchanged, so the exposure,
        // join and button code keep returning early.
        if (CollectionUtils2.isEmpty(planList)) {
            return;
        }
        adapter.setDataList(planList);
        adapter.notifyDataSetChanged();
        this.planList = planList;
    }

    private void updateBottomButton () {
        // With no list, the icon and hasJoinedPlan keep their current values.
        if (CollectionUtils2.isEmpty(planList)) {
            return;
        }
        boolean hasChecked = false;
        for (PlanBean planBean : planList) {
            if (planBean != null && planBean.joinStatus == 1) {
                hasChecked = true;
                break;
            }
        }
        if (hasChecked) {
            bottomButton.setImageResource(R.drawable.icon_start_study);
        } else {
            bottomButton.setImageResource(R.drawable.icon_start_study_uncheck);
        }
        hasJoinedPlan = hasChecked;
    }

    private void reportPlanClick(PlanBean planBean, int index) {
        RCCBean rccBean = new RCCBean();
        rccBean.column = getOuterColumn();
        rccBean.id = planBean.planKey;
        rccBean.offset = String.valueOf(index);
        // The click report reuses the exposure fields (type 253, layout S, same page and module
        // names) so the two can be matched.
        rccBean.rid = String.valueOf(startTime);
        rccBean.type = String.valueOf(253);
        rccBean.layout_type = "S";
        rccBean._pt = "目标页";
        rccBean._pm = "计划列表";
        GalaxyReporter.reportRcc(rccBean);
    }

    private void reportPageExit() {
        BVXBean bvxBean = new BVXBean();
        bvxBean.column = getOuterColumn();
        bvxBean._pt = "目标页";
        // The exit report sends the page stay time from getDU along with the column.
        GalaxyReporter.reportBvx(bvxBean, getDU());
    }

    @Override
    public boolean hasToolbar() {
        return false;
    }

    @Override
    protected void onDestroy() {
        //发送上评
        EVManager.getInstance().sendToGalaxy();
        // Exposures are flushed before unregistering and the exit report.
        EventBus.getDefault().unregister(this);
        reportPageExit();
        super.onDestroy();
    }
}
