/*
 * Lets the user pick a daily study duration from a list loaded by PlanDurationPresenter, then
 * saves it. It saves either as a plain duration update or, when a plan list string was passed in,
 * by joining those plans with that duration. onCreate reads the extras, builds a TimeSlotVH header
 * and a StudyTimeAdapter list, then starts loading the durations and the remind time. Results come
 * back through the JoinPlansCallback and StudyTimeCallback methods. durations and selectedIndex
 * are shared by the load callback, the item-select listener and the save button. A successful save
 * posts a PlanEvent on the EventBus, shows a toast and closes the screen.
 */
package com.netease.vopen.feature.newplan.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.netease.vopen.R;
import com.netease.vopen.common.activity.BaseActivity;
import com.netease.vopen.feature.newplan.adapter.StudyTimeAdapter;
import com.netease.vopen.feature.newplan.beans.RemindTimeBean;
import com.netease.vopen.feature.newplan.beans.StudyTimeSettingBean;
import com.netease.vopen.feature.newplan.event.PlanEvent;
import com.netease.vopen.feature.newplan.callback.JoinPlansCallback;
import com.netease.vopen.feature.newplan.callback.StudyTimeCallback;
import com.netease.vopen.feature.newplan.presenter.JoinPlanPresenter;
import com.netease.vopen.feature.newplan.presenter.PlanDurationPresenter;
import com.netease.vopen.feature.newplan.ui.vh.TimeSlotVH;
import com.netease.vopen.util.ToastUtil;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * 学习时间设置
 */
public class StudyTimeSettingsActivity extends BaseActivity implements JoinPlansCallback, StudyTimeCallback {
    public static final String KEY_PARAMS_JOIN_PLANS = "JOIN_PLANS";
    public static final String KEY_PARAMS_JOIN_PLANS_TOTAL_DURATION = "JOIN_PLANS_DURATION";
    public static final String KEY_PARAMS_JOIN_PLANS_HAS_CAMP_BOUGHT_COURSE = "HAS_CAMP_BOUGHT_COURSE";
    private TimeSlotVH headerView;
    private StudyTimeAdapter durationAdapter;
    private PlanDurationPresenter durationPresenter;
    private JoinPlanPresenter joinPresenter;
    private TextView saveButton;
    /**
     * True when the joinPlans string is non-empty; it decides which presenter saveDuration uses.
     */
    private boolean hasJoinPlans;
    private String joinPlans;
    private long joinPlansDuration;
    private boolean hasCampBoughtCourse;

    /**
     * Plain entry with no plans to join, so saving only updates the duration.
     */
    public static void start(Context context) {
        start(context, null, 0, false);
    }

    public static void start(Context context, String listStr, long totalDuration, boolean hasBuy) {
        Intent intent = new Intent(context, StudyTimeSettingsActivity.class);
        intent.putExtra(KEY_PARAMS_JOIN_PLANS, listStr);
        intent.putExtra(KEY_PARAMS_JOIN_PLANS_TOTAL_DURATION, totalDuration);
        intent.putExtra(KEY_PARAMS_JOIN_PLANS_HAS_CAMP_BOUGHT_COURSE, hasBuy);
        context.startActivity(intent);
    }

    private ListView listView = null;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.wminutes_study_time_setting_main);

        initData();
        setupViews();
        loadDurations();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (durationPresenter != null) {
            durationPresenter.release();
        }
        if (joinPresenter != null) {
            joinPresenter.release();
        }
    }

    public void initData() {
        Intent intent = getIntent();
        joinPlans = intent.getStringExtra(KEY_PARAMS_JOIN_PLANS);
        joinPlansDuration = intent.getLongExtra(KEY_PARAMS_JOIN_PLANS_TOTAL_DURATION, 0);
        hasCampBoughtCourse = intent.getBooleanExtra(KEY_PARAMS_JOIN_PLANS_HAS_CAMP_BOUGHT_COURSE, false);
        if (!TextUtils.isEmpty(joinPlans)){
            hasJoinPlans = true;
        }else {
            hasJoinPlans = false;
        }
        // Both presenters take this activity as their callback. They are created here so they
        // exist before setupViews hands durationPresenter to the header.
        durationPresenter = new PlanDurationPresenter(this);
        joinPresenter = new JoinPlanPresenter(this);
    }

    private void setupViews() {
        headerView = new TimeSlotVH(durationPresenter);
        headerView.bindView(LayoutInflater.from(this).inflate(R.layout.wminutes_study_time_settings_header, null));

        listView = findViewById(R.id.wm_learn_ListView);
        listView.addHeaderView(headerView.getRootView());

        durationAdapter = new StudyTimeAdapter(this);
        durationAdapter.setOnItemSelectListener(new StudyTimeAdapter.OnItemSelectListener() {
            @Override
            public void onItemSelected(StudyTimeSettingBean bean, int position) {
                // The tapped row becomes the selection that the save button reads.
                selectedIndex = position;
                durationAdapter.setSelectedIndex(selectedIndex);
                durationAdapter.notifyDataSetChanged();
                if (headerView != null) {
                    // Whole minutes first, then hours as a float. 5400 becomes 90 and then 1.5f,
                    // and 5430 also gives 1.5f because the integer division drops the leftover 30.
                    float hour = (bean.getDuration() / 60L / 60f);
                    headerView.setProgress(hour);
                }
            }
        });
        // Only a positive total from the joined plans is passed to the adapter; the default of 0
        // leaves the adapter's total unset.
        if (joinPlansDuration > 0){
            durationAdapter.setTotalDuration(joinPlansDuration);
        }
        listView.setAdapter(durationAdapter);

        saveButton = findViewById(R.id.wm_study_time_save_btn);
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Until a non-empty list loads, durations is empty and a tap does nothing.
                if (durations.size() > selectedIndex) {
                    saveDuration(durations.get(selectedIndex).getDuration());
                }
            }
        });
    }

    protected void loadDurations() {
        durationPresenter.loadDurations();
        durationPresenter.loadRemindTime();
    }


    private void saveDuration(long duration) {
        if (hasJoinPlans) {
            // Returns here so a join request never also sends a plain duration update.
            joinPresenter.joinWarningPlan(joinPlans, duration);
            return;
        }
        durationPresenter.updateDuration(duration);
    }

    protected List<StudyTimeSettingBean> durations = new ArrayList<>();

    private int selectedIndex = 0;

    @Override
    public void onLoadDurationListSuc(List<StudyTimeSettingBean> slots) {
        // A null or empty list leaves the button as it is.
        if (slots != null && slots.size() != 0) {
            showDurations(slots);
            if (saveButton != null) {
                saveButton.setClickable(true);
                saveButton.setBackground(getResources().getDrawable(R.drawable.bg_green_button));
            }
        }
    }

    @Override
    public void onLoadDurationListErr(int code, String err) {
        // An error code of -1 shows no toast; any other code shows its message.
        if (code != -1) {
            ToastUtil.showShortToast(err);
        }
        if (saveButton !=null) {
            // Loading failed, so the button stops taking clicks and gets the second background.
            saveButton.setClickable(false);
            saveButton.setBackground(getResources().getDrawable(R.drawable.bg_green_button_2));
        }
    }

    @Override
    public void onUpdateDurationSuc(long duration) {
        // The event carries the saved duration to listeners before this screen closes.
        EventBus.getDefault().post(new PlanEvent(PlanEvent.PlanEventType.CHANGE_TIME_SETTING_EVENT, duration));
        ToastUtil.showShortToast(R.string.new_plan_study_time_success);
        finish();
    }

    @Override
    public void onUpdateDurationErr(int code, String err) {
        if (code != -1) {
            ToastUtil.showShortToast(err);
        }
    }

    @Override
    public void onObtainRemindTimeErr(int code, String errMsg) {
    }

    @Override
    public void onObtainRemindTimeSuc(RemindTimeBean bean) {
    }

    @Override
    public void onJoinPlansSuc(String listStr, long duration) {
        EventBus.getDefault().post(new PlanEvent(PlanEvent.PlanEventType.FORMULATE_PLAN_EVENT_FROM_TIME, listStr));
        ToastUtil.showShortToast(R.string.new_plan_formulate_plan_success);
        // Opens the plan detail screen with 101 when the camp course was bought, otherwise with
        // 100.
        MyPlanDtlActivity.start(this, hasCampBoughtCourse ? 101 : 100);
        finish();
    }

    @Override
    public void onJoinPlansErr(int code, String err) {
        if (code != -1) {
            ToastUtil.showShortToast(err);
        }
    }

    @Override
    public void onJoinPlansWarningSuc(String listStr, String pt, long duration) {

    }

    @Override
    public void onJoinPlansWarningErr(int code, String err) {

    }

    protected void showDurations(List<StudyTimeSettingBean> newDurations) {
        // The list is replaced in place because the save button and the select listener read this
        // same list.
        durations.clear();
        if (newDurations != null) {
            durations.addAll(newDurations);
            long planDurationId = getPromiseDuration(newDurations);
            // Selects the last row whose duration equals the promise duration. If none matches,
            // selectedIndex keeps its earlier value, which is 0 on the first load.
            for (int i = 0; i < durations.size(); i ++){
                if (planDurationId == durations.get(i).getDuration()){
                    selectedIndex = i;
                }
            }
        }

        // Header progress uses the same minutes-then-hours conversion as the select listener.
        if (headerView != null && durations.get(selectedIndex) != null) {
            long duration = durations.get(selectedIndex).getDuration();
            float hour = (duration / 60L / 60f);
            headerView.setProgress(hour);
        }

        durationAdapter.setSettings(durations);
        durationAdapter.setSelectedIndex(selectedIndex);
        durationAdapter.notifyDataSetChanged();
    }

    /**
     * Reads the promise duration from the first item only, and returns 0 for a null or empty list.
     */
    public long getPromiseDuration(List<StudyTimeSettingBean> durationList){
        if (durationList != null && durationList.size()>0){
            return durationList.get(0).getPromiseDuration();
        }
        return 0;
    }
}
