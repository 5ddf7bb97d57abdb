/*
 * Builds a plan-picking screen that gathers three lists (bought plans, recommended courses and a
 * paged plan menu), merges them into one list once all three first-page requests have answered,
 * and turns the user's selection into a join request. PlanBucket holds each source's results until
 * combineSections places them, and SectionInfo records where each source sits in the merged list.
 * The save button first fetches the user's committed study duration. A non-zero duration sends the
 * selected plans as JSON to JoinPlanPresenter. A zero duration opens StudyTimeSettingsActivity
 * instead. Page type 1000 uses the warning-join path, a different header layout and a different
 * success event.
 */
package com.netease.vopen.feature.newplan.fragment;

import android.app.Dialog;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.netease.vopen.R;
import com.netease.vopen.common.baseptr.java.BaseRecyclerAdapter;
import com.netease.vopen.common.baseptr.java.BaseRecyclerViewFragment;
import com.netease.vopen.feature.newplan.adapter.FormulatePlanAdapter;
import com.netease.vopen.feature.newplan.beans.IFormulatePlanBean;
import com.netease.vopen.feature.newplan.beans.JoinPlanBean;
import com.netease.vopen.feature.newplan.beans.PlanBoughtBean;
import com.netease.vopen.feature.newplan.beans.PlanMenuBean;
import com.netease.vopen.feature.newplan.beans.PlanRecCourseBean;
import com.netease.vopen.feature.newplan.beans.RemindTimeBean;
import com.netease.vopen.feature.newplan.beans.StudyTimeSettingBean;
import com.netease.vopen.feature.newplan.callback.JoinPlansCallback;
import com.netease.vopen.feature.newplan.callback.PlanListCallback;
import com.netease.vopen.feature.newplan.callback.StudyTimeCallback;
import com.netease.vopen.feature.newplan.dialog.PlanTitlePreviewDialog;
import com.netease.vopen.feature.newplan.event.PlanEvent;
import com.netease.vopen.feature.newplan.presenter.JoinPlanPresenter;
import com.netease.vopen.feature.newplan.presenter.PlanDurationPresenter;
import com.netease.vopen.feature.newplan.presenter.PlanHomePresenter;
import com.netease.vopen.feature.newplan.ui.activity.FormulatePlanActivity;
import com.netease.vopen.feature.newplan.ui.activity.MyPlanDtlActivity;
import com.netease.vopen.feature.newplan.ui.activity.StudyTimeSettingsActivity;
import com.netease.vopen.net.GsonHolder;
import com.netease.vopen.util.ToastUtil;
import com.netease.vopen.util.dialog.DialogTool;
import com.netease.vopen.util.text.TextUtil;
import com.netease.vopen.view.pulltorefresh.PullToRefreshBase;
import com.netease.vopen.view.pulltorefresh.PullToRefreshRecyclerView;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Acts as the adapter's selection listener and as the callback for the plan-list, join and
 * study-time presenters, so every network result for this screen arrives through the methods
 * below.
 */
public class FormulatePlanFragment extends BaseRecyclerViewFragment<IFormulatePlanBean> implements FormulatePlanAdapter.PlanSelectListener, PlanListCallback, JoinPlansCallback, StudyTimeCallback {
    private PlanHomePresenter formulatePresenter;
    private PlanDurationPresenter planPresenter;
    private JoinPlanPresenter joinPresenter;
    private int pageType; // 1000 本页为创建个人计划，其他为加入计划***
    private boolean hasProcessingPlan;// 加入计划时，当前用户是否有正在进行加入计划或目标---
    private TextView saveButton, selectedCountText, durationText;
    private View headerView;

    /**
     * Ordered by section type (bought 1, recommended 2, menu 3), with start and end as inclusive
     * indices into items; combineSections shifts these whenever it inserts rows ahead of them.
     */
    private List<SectionInfo> sections;
    private PlanBucket boughtBucket;    // 已购
    private PlanBucket recCourseBucket; // 推荐
    private PlanBucket menuBucket;      // 计划集合
    /**
     * Holds the most recently shown title preview; each click builds a new dialog rather than
     * reusing this one.
     */
    private PlanTitlePreviewDialog previewDialog;

    private String selectedRefId = ""; // 如果从“计划详情进入”，此处为选中的refId（计划已定），其他情况都为""*****
    /**
     * The three argument keys written here are the same keys onCreate reads back, so the names
     * must stay in step.
     */
    public static FormulatePlanFragment newInstance(int pageType, boolean hasProcessingPlan, String selectedRefId) {
        FormulatePlanFragment fragment = new FormulatePlanFragment();
        Bundle args = new Bundle();
        args.putInt("PAGE_TYPE", pageType);
        args.putBoolean("HAS_PROCESSING_PLAN", hasProcessingPlan);
        args.putString("KEY_PARAMS_SELECTEDREFID_FROM_MENU_DTL", selectedRefId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments the fields keep their defaults: pageType 0 (treated as joining), no
        // processing plan, and an empty selectedRefId.
        Bundle args = getArguments();
        if (args != null) {
            pageType = args.getInt("PAGE_TYPE");
            hasProcessingPlan = args.getBoolean("HAS_PROCESSING_PLAN");
            selectedRefId = args.getString("KEY_PARAMS_SELECTEDREFID_FROM_MENU_DTL", "");
        }
        // Registration lets onEventMainThread receive PlanEvent; it is paired with the unregister
        // in onDestroy so a destroyed fragment stops receiving events.
        EventBus.getDefault().register(this);
    }

    /**
     * Paging anchors for the plan menu: the refId and planType of the last menu item received.
     * Together with an empty cursor, the values "" and -1 mark that the next menu response is the
     * first page.
     */
    private String refId = "";
    private int planType = -1;

    @Override
    protected BaseRecyclerAdapter<IFormulatePlanBean> createAdapter() {
        return new FormulatePlanAdapter(getContext());
    }

    @Override
    protected View createHeaderView() {
        // The header is inflated once and cached, so later calls return the same view even if
        // pageType changed.
        if(headerView == null) {
            // 默认布局***
            int headerViewId = R.layout.plan_formulate_plan_header;
            if (pageType != 1000) {
                // 加入计划，公共header布局***
                headerViewId = R.layout.plan_formulate_plan_header_2;
            }
            headerView = LayoutInflater.from(getContext()).inflate(headerViewId, null);
        }
        return headerView;
    }

    @Override
    protected void initViews() {
        super.initViews();
        saveButton = (TextView) rootView.findViewById(R.id.bottom_save_plan);
        selectedCountText = (TextView) rootView.findViewById(R.id.bottom_selected_text);
        durationText = (TextView) rootView.findViewById(R.id.bottom_selected_text_1);
        // Stays disabled until onSelectionChanged reports at least one selected plan.
        saveButton.setEnabled(false);
        if (pageType == 1000) {
            saveButton.setText("保存计划");
        } else {
            saveButton.setText("保存计划");
        }
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both page types start by loading durations; the branch on pageType happens
                // later, in onLoadDurationListSuc.
                if (pageType == 1000) {
                    planPresenter.loadDurations();
                } else {
                    planPresenter.loadDurations();
                }
            }
        });
        // With a plan already in progress the label shows the added duration; otherwise it shows
        // the total duration.
        int hasProcessPlanText = hasProcessingPlan ? R.string.new_plan_new_increase_duration : R.string.new_plan_new_total_duration;
        String duration = String.valueOf(0);
        String newText = String.format(getContext().getResources().getString(hasProcessPlanText), duration);
        // The highlight assumes the number begins at character 4 of the formatted string. For "0"
        // it colours one character, positions 4 to 5 exclusive; if the string is shorter,
        // highlightText returns null and the plain text is used.
        SpannableStringBuilder textBuilder = highlightText(newText, 4, duration.length());
        if (textBuilder != null) {
            durationText.setText(textBuilder);
        } else {
            durationText.setText(newText);
        }
    }

    @Override
    protected void initData() {
        formulatePresenter = new PlanHomePresenter(this);
        planPresenter = new PlanDurationPresenter(this);
        joinPresenter = new JoinPlanPresenter(this);
        // Pull-to-refresh is turned off, so the first page is loaded only from initData or an
        // explicit refresh call.
        pullToRefreshView.setMode(PullToRefreshBase.Mode.DISABLED); // 禁用刷新
        ((FormulatePlanAdapter) adapter).setListener(this);

        // The bucket type numbers set the section order: combineSections places bought (1) before
        // recommended (2) before menu (3).
        boughtBucket = new PlanBucket(1);
        recCourseBucket = new PlanBucket(2);
        menuBucket = new PlanBucket(3);
        sections = new ArrayList<>();

        // The three first-page requests are sent in requestData, which the base class calls from
        // loadData.
        loadData(true); // 请求第一页***
    }

    protected void initListener() {

    }

    @Override
    public void refresh() {
        // Resetting both counters makes combineSections wait again for all three fresh responses
        // before it builds the list.
        requestCounter.set(0);
        loadStep = 0;
        loadData(true); // 重新请求第一页***
    }

    @Override
    protected void onPullUp() {
        // Menu paging is allowed only after the first three responses have been counted; the last
        // refId and planType act as the position for the next page.
        if(loadStep == ALL_LOAD_COMPLETE) {
            formulatePresenter.loadMenu(refId, planType, selectedRefId);
        }
    }

    @Override
    protected void requestData() {
        // The three requests are sent without waiting on each other. Each success or error
        // callback bumps requestCounter once, so their order of arrival does not matter.
        formulatePresenter.loadBoughtPlans();
        formulatePresenter.loadRecommendCourses();
        // Clearing the anchors before loadMenu is what lets onPlanMenuSuc and onPlanMenuErr
        // recognise the answer as the first page.
        refId = "";
        planType = -1;
        formulatePresenter.loadMenu(refId, planType, selectedRefId);
    }

    /** 以下为接口回调 */
    private AtomicInteger requestCounter = new AtomicInteger();
    /** 已购状态 */
    @Override
    public void onBoughtPlansSuc(List<PlanBoughtBean> list) {
        // incrementAndGet yields 1, 2 or 3 depending on how many first-page responses have
        // arrived, and combineSections acts only at 3.
        loadStep = requestCounter.incrementAndGet();
        if (list != null && list.size() != 0) {
            // updateCount must follow addAll, because PlanBucket.isEmpty reads the cached count,
            // not the list.
            boughtBucket.getList().addAll(list);
            boughtBucket.updateCount();
        }
        combineSections(loadStep);
    }
    @Override
    public void onBoughtPlansErr(int code, String errorMsg) {
        boughtBucket.clear();
        loadStep = requestCounter.incrementAndGet();
        // Code -1 marks a network error. In that case the step is still counted, but the net-error
        // view is shown instead of combining.
        if (code != -1) { // 不是网络错误***
            combineSections(loadStep);
        } else {
            if (isStateViewEnabled()) {
                showNetErrView();
            }
        }
    }

    /** 推荐课程 */
    @Override
    public void onRecCoursesSuc(List<PlanRecCourseBean> list) {
        loadStep = requestCounter.incrementAndGet();
        if (list != null && list.size() != 0) {
            recCourseBucket.getList().addAll(list);
            recCourseBucket.updateCount();
        }
        combineSections(loadStep);
    }
    @Override
    public void onRecCoursesErr(int code, String errorMsg) {
        recCourseBucket.clear();
        loadStep = requestCounter.incrementAndGet();
        if (code != -1) {
            combineSections(loadStep);
        } else {
            if (isStateViewEnabled()) {
                showNetErrView();
            }
        }
    }

    /** 计划集合 */
    @Override
    public void onPlanMenuSuc(List<PlanMenuBean> list, String nextCursor) {
        pullToRefreshView.onRefreshComplete();
        // All three markers are empty only before any menu page has been received, so this branch
        // fills the bucket for combineSections. Later pages skip the bucket.
        if (TextUtils.isEmpty(cursor) && TextUtils.isEmpty(refId) && planType == -1) {
            // 首页***
            if (list != null && list.size() > 0) {
                menuBucket.getList().addAll(list);
                menuBucket.updateCount();
            }
            if (list != null && list.size() > 0) {
                // The last item's refId and planType become the anchors that onPullUp sends for
                // the next page.
                refId = list.get(list.size() - 1).getRefId();
                planType = list.get(list.size() - 1).getPlanType();
            }
            cursor = nextCursor;
            // An empty next cursor means there are no more pages, so the view is set up for the
            // top rather than the bottom.
            if (TextUtils.isEmpty(cursor)) {
                pullToRefreshView.isReadyAtTop();
            } else {
                pullToRefreshView.isReadyAtBottom();
            }
            // The first menu page counts as one of the three first-page steps, just like the
            // bought and recommended responses.
            loadStep = requestCounter.incrementAndGet();
            combineSections(loadStep);
        } else {
            // 下一页***
            if (list != null) {
                showContentView();
                pullToRefreshView.setLoadFinish(PullToRefreshRecyclerView.LoadResult.SU);
                List<IFormulatePlanBean> plans = new ArrayList<IFormulatePlanBean>();
                plans.addAll(list);
                addData(plans, false);
                if (list.size() > 0) {
                    refId = list.get(list.size() - 1).getRefId();
                    planType = list.get(list.size() - 1).getPlanType();
                }
                cursor = nextCursor;
                if (TextUtils.isEmpty(cursor)) {
                    pullToRefreshView.isReadyAtTop();
                } else {
                    pullToRefreshView.isReadyAtBottom();
                }
            }
        }
    }
    @Override
    public void onPlanMenuErr(int code, String errorMsg) {
        // This uses the same first-page test as onPlanMenuSuc. The failure still counts as a step,
        // so the other two results can still be shown.
        if (TextUtils.isEmpty(cursor) && TextUtils.isEmpty(refId) && planType == -1) {
            menuBucket.clear();
            loadStep = requestCounter.incrementAndGet();
            pullToRefreshView.onRefreshComplete();
            pullToRefreshView.setLoadFinish(PullToRefreshRecyclerView.LoadResult.ERR);
            pullToRefreshView.isReadyAtTop();
            if (code != -1) {
                combineSections(loadStep);
            } else {
                if (isStateViewEnabled()) {
                    showNetErrView();
                }
            }
        } else {
            pullToRefreshView.onRefreshComplete();
            pullToRefreshView.setLoadFinish(PullToRefreshRecyclerView.LoadResult.ERR);
            if (code != -1) {
                ToastUtil.showShortToast(R.string.no_data_try_later);
                // After a failed later page, the empty view appears only if the list holds no data
                // at all.
                if (dataList != null && dataList.size() == 0) {
                    if(isStateViewEnabled()) {
                        showEmptyView();
                    }
                }
            } else {
                if (isStateViewEnabled()) {
                    showNetErrView();
                }
            }
        }
    }

    /** 合并数据 */
    int loadStep = 0;
    /**
     * Equals the number of first-page requests: bought, recommended and the first menu page.
     */
    private static final int ALL_LOAD_COMPLETE = 3;
    private void combineSections(int loadStep) {
        // With fewer than three responses counted, the loading view stays up and nothing is placed
        // yet.
        if (loadStep < ALL_LOAD_COMPLETE) {
            // 并非全部加载完，直接return***
            showLoadingView();
            return;
        }

        // 已购***
        if (!boughtBucket.isEmpty()) {
            List<IFormulatePlanBean> list = boughtBucket.getList();
            IFormulatePlanBean planBean = list.get(0);
            // The first bought plan becomes the single visible row and carries the remaining
            // bought plans as sub-items; for example, four bought plans produce one row holding
            // three sub-plans.
            planBean.addSubPlanBeans(new ArrayList<IFormulatePlanBean>(list.subList(1, list.size())));
            int type = boughtBucket.getType();
            // An empty items list means any old sections are stale, so they are cleared. Otherwise
            // the bought row goes to index 0 and every existing section moves down by one.
            if (items.isEmpty()) {
                // 已购为总列表第一项***
                sections.clear();
                items.add(planBean);
                SectionInfo section = new SectionInfo(type, 0, 1);
                sections.add(section);
            } else {
                // 插入首项***
                items.add(0, planBean);
                for (SectionInfo section : sections) {
                    section.offset(1);
                }
                SectionInfo boughSection = new SectionInfo(type, 0, 1);
                sections.add(0, boughSection);
            }
            boughtBucket.clear();
        }

        // 推荐***
        if (!recCourseBucket.isEmpty()) {
            List<IFormulatePlanBean> list = recCourseBucket.getList();
            IFormulatePlanBean planBean = list.get(0);
            planBean.addSubPlanBeans(new ArrayList<IFormulatePlanBean>(list.subList(1, list.size())));
            int type = recCourseBucket.getType();
            if (items.isEmpty()) {
                // 列表为空***
                sections.clear();
                items.add(planBean);
                SectionInfo section = new SectionInfo(type, 0, 1);
                sections.add(section);
            } else {
                // 找到插入点***
                SectionInfo targetSec = null;
                // The loop has no break, so it keeps the last section whose type is greater than
                // 2. In practice that is the menu section (type 3) when one exists.
                for (SectionInfo section : sections) {
                    if (type < section.getType()) {
                        targetSec = section;
                    }
                }
                if (targetSec == null) {
                    // 不存在插入点，添加在列表尾***
                    items.add(planBean); // 添加一个item***
                    SectionInfo preSection = sections.get(sections.size() - 1);
                    // With no later section, the row is appended. For example, if bought occupies
                    // 0..0, the recommended section becomes start 1 and end 1.
                    SectionInfo section = new SectionInfo(type, preSection.getEnd() + 1, 1);
                    sections.add(section);
                } else {
                    // 插入点***
                    int startPos = targetSec.getStart(); // section初始位置***
                    int currentPos = sections.indexOf(targetSec);
                    if (startPos >= 0) {
                        items.add(startPos, planBean);
                        for (int i = currentPos; i < sections.size(); i++) {
                            sections.get(i).offset(1);
                        }
                        SectionInfo section = new SectionInfo(type, startPos, 1);
                        sections.add(currentPos, section);
                    }
                }
            }
            recCourseBucket.clear();
        }

        // 计划集合***
        if (!menuBucket.isEmpty()) {
            List<IFormulatePlanBean> list = new ArrayList<>();
            // A synthetic PlanMenuBean with planType -2 is placed first to act as the menu's
            // header row, so the section length is the item count plus one.
            PlanMenuBean headerItem = new PlanMenuBean();
            headerItem.setPlanType(-2); // header类型***
            list.add(headerItem);
            list.addAll(menuBucket.getList()); // 第一项为header*****
            int type = menuBucket.getType();
            // For example, five menu items give itemCount 6; appended after a section ending at 1,
            // this produces a section covering 2..7.
            int itemCount = list.size();
            if (items.isEmpty()) {
                sections.clear();
                items.addAll(list);
                SectionInfo section = new SectionInfo(type, 0, itemCount);
                sections.add(section);
            } else {
                // 添加项目集合***
                items.addAll(list);
                SectionInfo preSection = sections.get(sections.size() - 1);
                SectionInfo section = new SectionInfo(type, preSection.getEnd() + 1, itemCount);
                sections.add(section);
            }
            // 从前一页进入时，按默认选中逻辑进行---
            if (!TextUtils.isEmpty(selectedRefId)) {
                IFormulatePlanBean selectedItem = null;
                for (IFormulatePlanBean item : menuBucket.getList()) { // 遍历回显的item-----
                    if (TextUtils.equals(item.getRefId(), selectedRefId)) {
                        selectedItem = item;
                        break;
                    }
                }
                if (adapter instanceof FormulatePlanAdapter) {
                    ((FormulatePlanAdapter) adapter).addPlan(selectedItem);
                }
            }
            // Each bucket is cleared once placed, so a later combineSections call does not insert
            // the same rows twice.
            menuBucket.clear();
        }
        // If all three sources came back empty, the empty view is shown instead of the list.
        if (items == null || items.size() <= 0) {
            showEmptyView();
        } else {
            showContentView();// 第一页刷新与第N页加载完成都走这个***
            pullToRefreshView.onRefreshComplete();// 列表全部加载完成（只针对非上拉加载）***
        }
    }

    /** PlanSelectListener */
    @Override
    public void onSelectionChanged(int selectedCount, long totalDuration) {
        int hasProcessPlanText = R.string.new_plan_new_increase_duration;
        // The zero case resets the footer: save is disabled, the dimmer background is used, the
        // count and duration show 0, and the activity's cancel button is greyed.
        if (selectedCount == 0) {
            saveButton.setEnabled(false);
            saveButton.setBackground(getContext().getResources().getDrawable(R.drawable.bg_green_button_2));
            String selectedPlanCount = String.valueOf(selectedCount);
            String newTextString = String.format(getContext().getResources().getString(R.string.new_plan_selected_plan_count_me), selectedPlanCount);
            SpannableStringBuilder builder2 = highlightText(newTextString, 4, selectedPlanCount.length());
            if (builder2 != null) {
                selectedCountText.setText(builder2);
            } else {
                selectedCountText.setText(newTextString);
            }
            // 默认选中计划总时长为0
            String duration = String.valueOf(0L);
            // The same in-progress flag that initViews used picks between the added-duration and
            // total-duration labels.
            int resoureId = !hasProcessingPlan ? R.string.new_plan_new_total_duration : hasProcessPlanText;
            newTextString = String.format(getContext().getResources().getString(resoureId), duration);
            builder2 = highlightText(newTextString, 4, duration.length());
            if (builder2 != null) {
                durationText.setText(builder2);
            } else {
                durationText.setText(newTextString);
            }

            // 取消按钮颜色***
            if (getActivity() instanceof FormulatePlanActivity) {
                ((FormulatePlanActivity) getActivity()).setCancelBtnColor(R.color.color_d8d8d8);
            }
        } else {
            saveButton.setEnabled(true);
            saveButton.setBackground(getContext().getResources().getDrawable(R.drawable.bg_green_button));
            String selectedPlanCount = String.valueOf(selectedCount);
            String newTextString = String.format(getContext().getResources().getString(R.string.new_plan_selected_plan_count_me), selectedPlanCount);
            SpannableStringBuilder builder2 = highlightText(newTextString, 4, selectedPlanCount.length());
            if (builder2 != null) {
                selectedCountText.setText(builder2);
            } else {
                selectedCountText.setText(newTextString);
            }
            // 计算总分钟数***
            long durationMinutes = (long) Math.ceil(totalDuration/60.0);
            String duration = String.valueOf(TextUtil.formatCountLong(durationMinutes));
            int resoureId = !hasProcessingPlan ? R.string.new_plan_new_total_duration : hasProcessPlanText;
            newTextString = String.format(getContext().getResources().getString(resoureId), duration);
            builder2 = highlightText(newTextString, 4, duration.length());
            if (builder2 != null) {
                durationText.setText(builder2);
            } else {
                durationText.setText(newTextString);
            }

            // 取消按钮颜色***
            if (getActivity() instanceof FormulatePlanActivity) {
                ((FormulatePlanActivity) getActivity()).setCancelBtnColor(R.color.color_333333);
            }
        }
    }

    /**
     * Colours and enlarges length characters starting at start. Any failure while building the
     * span, for example an end past the string's length, is caught, and null is returned so
     * callers fall back to plain text.
     */
    public SpannableStringBuilder highlightText(String content, int start, int length) {
        try {
            SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(content);
            ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(getContext().getResources().getColor(R.color.color_43b478));
            int end = start + length;
            // SPAN_EXCLUSIVE_EXCLUSIVE keeps the styling from growing onto text inserted at either
            // edge of the range.
            spannableStringBuilder.setSpan(foregroundColorSpan, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            // The second argument true makes 14 a dip size rather than raw pixels.
            AbsoluteSizeSpan absoluteSizeSpan = new AbsoluteSizeSpan(14/*字号*/, true);
            spannableStringBuilder.setSpan(absoluteSizeSpan, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            return spannableStringBuilder;
        } catch (Exception ex) {
            return null;
        }
    }

    @Override
    public void onPlanClick(String itemName, int planType) {
        showTitlePreview(itemName, planType);
    }

    @Override
    protected boolean isLoadMoreEnabled() {
        // Enables the pull-up path that drives onPullUp and menu paging.
        return true;
    }

    @Override
    protected void showEmptyView() {
        super.showEmptyView();
    }

    /**
     * The state views (net error, empty) are always allowed on this screen.
     */
    protected boolean isStateViewEnabled() {
        return true;
    }

    @Override
    public void onObtainRemindTimeSuc(RemindTimeBean bean) {

    }

    @Override
    public void onObtainRemindTimeErr(int code, String errorMsg) {
    }

    @Override
    public void onUpdateDurationSuc(long duration) {
    }

    @Override
    public void onUpdateDurationErr(int code, String errorMsg) {

    }

    @Override
    public void onLoadDurationListSuc(List<StudyTimeSettingBean> list) {
        if (list != null && list.size() > 0) {
            // Only the first setting is read; an empty or null list does nothing, and the save tap
            // is then ignored.
            long duration = list.get(0).getPromiseDuration();
            //格式化为json传递*****
            Set<JoinPlanBean> ColumnIds =  ((FormulatePlanAdapter) adapter).getSelectedPlans();
            // A non-zero promised duration means the user has already set a daily study time, so
            // the join is sent directly with that duration.
            if (duration != 0) {
                List<JoinPlanBean> list1 = new ArrayList<>();
                for (JoinPlanBean columnId: ColumnIds) {
                    list1.add(columnId);
                }
                // The selected JoinPlanBeans are copied to a list and serialised with Gson; this
                // JSON string is the plan payload the presenters send.
                String Ids = GsonHolder.getGson().toJson(list1);
                // Page type 1000 calls joinWarningPlan, whose warning reply arrives in
                // onJoinPlansWarningSuc. Other pages call joinPlan.
                if (pageType == 1000) {
                    joinPresenter.joinWarningPlan(Ids, duration);
                } else {
                    joinPresenter.joinPlan(Ids, duration);
                }
            } else {
                List<JoinPlanBean> list1 = new ArrayList<>();
                for (JoinPlanBean columnId: ColumnIds) {
                    list1.add(columnId);
                }
                String Ids = GsonHolder.getGson().toJson(list1);
                // Without a set duration, the settings screen receives the same JSON, the
                // selection's total duration and whether a training camp is included, so it can
                // finish the join there.
                long totalDuration = ((FormulatePlanAdapter) adapter).getTotalDuration();
                boolean hasTrainColmnSelcted = ((FormulatePlanAdapter) adapter).hasTrainCamp();
                StudyTimeSettingsActivity.start(getContext(), Ids, totalDuration, hasTrainColmnSelcted);
            }
        }
    }
    @Override
    public void onLoadDurationListErr(int code, String errorMsg) {
        if (code != -1) { // 不是网络错误***
            ToastUtil.showShortToast(errorMsg);
        }
    }

    //保存、制定计划***
    @Override
    public void onJoinPlansSuc(String beanDatas, long preTime) {
        // The toast and the event type depend on the page: creating a plan posts
        // FORMULATE_PLAN_EVENT, and joining posts JOIN_PLAN_EVENT; both carry the server's bean
        // data.
        if (pageType == 1000) {
            ToastUtil.showShortToast(R.string.new_plan_formulate_plan_success);
            EventBus.getDefault().post(new PlanEvent(PlanEvent.PlanEventType.FORMULATE_PLAN_EVENT, beanDatas));
        } else {
            ToastUtil.showShortToast(R.string.new_plan_add_plan_success);
            EventBus.getDefault().post(new PlanEvent(PlanEvent.PlanEventType.JOIN_PLAN_EVENT, beanDatas));
        }
        // The detail screen is opened with 101 when a training camp is among the selection, and
        // 100 otherwise.
        if (((FormulatePlanAdapter) adapter).hasTrainCamp()) {
            MyPlanDtlActivity.start(getContext(), 101);
        } else {
            MyPlanDtlActivity.start(getContext(), 100);
        }
        // The null check covers a fragment that is no longer attached when the callback arrives.
        if (getActivity() != null) {
            getActivity().finish();
        }
    }

    /** 订阅事件 */
    public void onEventMainThread(PlanEvent event) {
        // Delivered on the main thread by EventBus's onEventMainThread convention. Only
        // FORMULATE_PLAN_EVENT_FROM_TIME acts here, closing this screen once the plan was finished
        // from the study-time page.
        switch (event.type) {
            case FORMULATE_PLAN_EVENT_FROM_TIME:
                // 返回到首页***
                if (getActivity() != null) {
                    getActivity().finish();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onJoinPlansErr(int code, String errorMsg) {
        if (code != -1) {
            ToastUtil.showShortToast(errorMsg);
        }
    }

    @Override
    public void onJoinPlansWarningSuc(String message, final String beanDatas, final long preTime) {
        // Shows the server's warning text in a closeable dialog. Confirming dismisses it and sends
        // the same payload and duration again; cancelling only dismisses it.
        DialogTool.showCloseableDialog(getContext(), message, null, "确认", "再想想", new DialogTool.OnSureCancelListener() {
            @Override
            public void onSure(Dialog dialog) {
                dialog.dismiss();
                // beanDatas and preTime come from the warning callback itself, not from the
                // current adapter selection.
                joinPresenter.joinWarningPlan(beanDatas, preTime);
            }

            @Override
            public void onCancel(Dialog dialog) {
                dialog.dismiss();
            }
        });
    }

    @Override
    public void onJoinPlansWarningErr(int code, String errorMsg) {
        if (code != -1) {
            ToastUtil.showShortToast(errorMsg);
        }
    }

    public void clearSelection() {
        if (adapter instanceof FormulatePlanAdapter) {
            // Runs only when something is selected; it clears the adapter, redraws the list and
            // resets the footer through onSelectionChanged with zero values.
            if (((FormulatePlanAdapter) adapter).getSelectedPlans().size() > 0) {
                ((FormulatePlanAdapter) adapter).clearSelection();
                adapter.notifyDataSetChanged();
                onSelectionChanged(0, 0L);
            }
        }
    }

    /**
     * A new PlanTitlePreviewDialog is created and shown on every call, replacing the stored
     * reference.
     */
    public void showTitlePreview(String itemName, int planType) {
        (previewDialog = new PlanTitlePreviewDialog(getContext(), itemName, planType)).show();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.frag_plan_formulate_plan;
    }

    /** 内部专辑状态类 */
    public class PlanBucket {
        /**
         * count is a cached size that only updateCount and clear refresh; isEmpty reads it, so
         * adding to the list without updateCount leaves the bucket reporting empty.
         */
        private int count = 0;
        private List<IFormulatePlanBean> list = new ArrayList<>();
        private int type;

        public PlanBucket(int type) {
            this.type = type;
        }

        public List<IFormulatePlanBean> getList() {
            return list;
        }

        /**
         * Must be called after each change to the list returned by getList.
         */
        public void updateCount() {
            count = list.size();
        }

        public void clear() {
            list.clear();
            updateCount();
        }

        /**
         * Uses the cached count, so it reflects the last updateCount rather than the live list.
         */
        public boolean isEmpty() {
            return count == 0;
        }

        public int getType() {
            return type;
        }

    }

    /** 内部分组类 */
    public class SectionInfo {
        /**
         * start and end are inclusive positions in items, and type is the bucket type the section
         * came from.
         */
        public int type;
        public int start;
        public int end;

        /**
         * @param position   所属类型
         * @param startIndex 起始位置
         * @param lenth      长度
         */
        public SectionInfo(int position, int startIndex, int lenth) {
            this.type = position;
            this.start = startIndex;
            // end is inclusive: a section starting at 2 with length 4 ends at 5, and a length-1
            // section has start equal to end.
            this.end = startIndex + lenth - 1;
        }

        public int getType() {
            return type;
        }

        public int getStart() {
            return start;
        }

        public int getEnd() {
            return end;
        }

        /**
         * Moves the whole range by param without changing its length; combineSections calls it
         * with 1 whenever a row is inserted ahead of this section.
         */
        public void offset(int param) {
            start += param;
            end += param;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregistering here matches the registration in onCreate, so no PlanEvent reaches the
        // fragment after it is destroyed.
        EventBus.getDefault().unregister(this);
    }
}
