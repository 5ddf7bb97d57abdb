/*
 * onCreate reads the extras and wires the two tabs and the join button. It creates or restores the
 * course and discussion fragments in one container, registers with EventBus and asks
 * SCPlanDetailLoader for the plan. The loader's result is kept in planDetail and passed to the
 * course fragment, and join state is read from planDetail.joinStatus, which a join success event
 * also updates. A join tap sends the request through StudyPlanJoinRequest tagged with JOIN_FROM.
 * Only events carrying both that tag and this plan's key produce a toast or the group dialog.
 */
package com.netease.vopen.feature.studycenter.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.netease.vopen.R;
import com.netease.vopen.ad.convert.MiniProgramLauncher;
import com.netease.vopen.common.activity.BaseActivity;
import com.netease.vopen.feature.login.LoginActivity;
import com.netease.vopen.feature.login.helper.LoginHelper;
import com.netease.vopen.feature.studycenter.beans.SCPlanDetailBean;
import com.netease.vopen.feature.studycenter.beans.StudyPlanEvent;
import com.netease.vopen.feature.studycenter.guide.SCPlanDetailCallback;
import com.netease.vopen.feature.studycenter.guide.SCPlanDetailLoader;
import com.netease.vopen.feature.studycenter.guide.StudyPlanJoinRequest;
import com.netease.vopen.share.ShareManager;
import com.netease.vopen.util.ToastUtil;

import de.greenrobot.event.EventBus;

/**
 * A study plan's detail page: its directory ("课程", SCPlanCourseFragment) and its talk ("讨论",
 * SCPlanDiscussFragment), with a button to join the plan when the opener asks for it
 * (show_join_btn) and the plan is not joined yet. Started with the extras plan_key, show_join_btn
 * and key_galaxy_bean.
 */
public class StudyPlanDetailActivity extends BaseActivity implements SCPlanDetailCallback, View.OnClickListener {

    /**
     * Tag sent with this page's join request and compared with event.from, so join events started
     * elsewhere still update the button but raise no toast or dialog.
     */
    private static final String JOIN_FROM = "StudyPlanDetailActivity_join_btn";

    private String planKey;
    private boolean showJoinBtn;
    /**
     * Null until the loader succeeds, and null again after a success that carries null.
     */
    private SCPlanDetailBean planDetail;

    /**
     * Empty until set through setGroupName, setOutAppId and setOutPath; an empty outAppId makes a
     * join show a toast instead of the dialog.
     */
    private String groupName;
    private String outAppId;
    private String outPath;

    private TextView titleView;
    private TextView courseTab;
    private TextView discussTab;
    private TextView joinButton;

    private SCPlanCourseFragment courseFragment;
    private SCPlanDiscussFragment discussFragment;
    private SCPlanDetailLoader loader;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_study_plan_detail);
        planKey = getIntent().getStringExtra("plan_key");
        showJoinBtn = getIntent().getBooleanExtra("show_join_btn", false);

        titleView = (TextView) findViewById(R.id.plan_detail_title_tv);
        courseTab = (TextView) findViewById(R.id.plan_detail_tab_course_tv);
        discussTab = (TextView) findViewById(R.id.plan_detail_tab_discuss_tv);
        joinButton = (TextView) findViewById(R.id.plan_detail_join_btn);
        courseTab.setOnClickListener(this);
        discussTab.setOnClickListener(this);
        joinButton.setOnClickListener(this);

        Bundle args = new Bundle();
        args.putString("plan_key", planKey);
        // After recreation the FragmentManager has already restored the fragments, so they are
        // looked up by tag instead of being added twice.
        if (savedInstanceState != null) {
            courseFragment = (SCPlanCourseFragment) getSupportFragmentManager().findFragmentByTag("plan_course");
            discussFragment = (SCPlanDiscussFragment) getSupportFragmentManager().findFragmentByTag("plan_discuss");
        }
        // If either is missing both are created, with the discussion fragment getting its own copy
        // of the args; commitNow adds them at once so selectTab below can show and hide them.
        if (courseFragment == null || discussFragment == null) {
            courseFragment = new SCPlanCourseFragment();
            courseFragment.setArguments(args);
            discussFragment = new SCPlanDiscussFragment();
            discussFragment.setArguments(new Bundle(args));
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.plan_detail_content_fl, courseFragment, "plan_course")
                    .add(R.id.plan_detail_content_fl, discussFragment, "plan_discuss")
                    .hide(discussFragment)
                    .commitNow();
        }
        // Always starts on the course tab, even after recreation.
        selectTab(courseTab);

        // Registered here and unregistered in onDestroy, where the loader is also released.
        EventBus.getDefault().register(this);
        loader = new SCPlanDetailLoader(this);
        loader.loadPlanDetail(planKey);
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        if (loader != null) {
            loader.release();
        }
        super.onDestroy();
    }

    @Override
    public void onSCPlanDetailSuc(SCPlanDetailBean bean) {
        planDetail = bean;
        // A null result still reaches the course fragment; only the title update is skipped.
        if (bean != null) {
            titleView.setText(bean.name);
        }
        courseFragment.showPlanDetail(bean);
        updateJoinButton();
    }

    @Override
    public void onSCPlanDetailErr(int err, String msg) {
        // On failure the course fragment gets null, as with a null success.
        courseFragment.showPlanDetail(null);
        if (!TextUtils.isEmpty(msg)) {
            ToastUtil.showShortToast(msg);
        }
    }

    @Override
    public void onClick(View v) {
        if (v == courseTab) {
            selectTab(courseTab);
        } else if (v == discussTab) {
            selectTab(discussTab);
        } else if (v == joinButton) {
            // A logged-out tap opens login and sends nothing; the user must tap again after
            // signing in.
            if (!LoginHelper.isLogin()) {
                LoginActivity.startActivity(this);
                return;
            }
            StudyPlanJoinRequest.getInstance().joinPlans(planKey, JOIN_FROM);
        }
    }

    private void selectTab(TextView tab) {
        // Any tab other than courseTab counts as the discussion tab.
        boolean course = tab == courseTab;
        courseTab.setSelected(course);
        discussTab.setSelected(!course);
        courseTab.setTextColor(getResources().getColor(course ? R.color.login_green : R.color.content_color));
        discussTab.setTextColor(getResources().getColor(course ? R.color.content_color : R.color.login_green));
        Fragment show = course ? courseFragment : discussFragment;
        Fragment hide = course ? discussFragment : courseFragment;
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // commitAllowingStateLoss lets a tab switch go through even after the activity state has
        // been saved.
        transaction.show(show).hide(hide).commitAllowingStateLoss();
    }

    private void updateJoinButton() {
        // Shown only when the opener asked for it and the plan is not joined; while planDetail is
        // still null, isJoinPlan is false and the button shows.
        joinButton.setVisibility(showJoinBtn && !isJoinPlan() ? View.VISIBLE : View.GONE);
    }

    public void onEventMainThread(StudyPlanEvent event) {
        // Events for other plans, matched by planKey against typeInfo, are ignored.
        if (event == null || !TextUtils.equals(planKey, event.typeInfo)) {
            return;
        }
        if (event.type == StudyPlanEvent.EVENT_JOIN_SUCCESS) {
            // Marks a not-joined plan as joined (1) so isJoinPlan turns true and updateJoinButton
            // hides the button; a status already above 0 is kept.
            if (planDetail != null && planDetail.joinStatus == 0) {
                planDetail.joinStatus = 1;
            }
            updateJoinButton();
            // Only a join from this page's own button gives feedback: the dialog when outAppId is
            // set, otherwise a plain toast.
            if (TextUtils.equals(JOIN_FROM, event.from)) {
                if (!TextUtils.isEmpty(outAppId)) {
                    showJoinSucOutDialog();
                } else {
                    ToastUtil.showShortToast("加入成功");
                }
            }
        } else if (event.type == StudyPlanEvent.EVENT_JOIN_ERROR && TextUtils.equals(JOIN_FROM, event.from)) {
            // Join errors are shown only for this page's request, and only when the event carries
            // a message.
            if (!TextUtils.isEmpty(event.message)) {
                ToastUtil.showShortToast(event.message);
            }
        }
    }

    /**
     * Offers the plan's study group after a join: joining opens the group's mini program.
     */
    public void showJoinSucOutDialog() {
        JoinPlanSucOutDialog dialog = new JoinPlanSucOutDialog(this);
        dialog.setPlanName(groupName);
        dialog.setJoinListener(new JoinPlanSucOutDialog.JoinListener() {
            @Override
            public void onJoin() {
                // When ShareManager reports the app as not installed, a toast is shown and no
                // launch is tried.
                if (!ShareManager.getInstance().isWXAppInstalled()) {
                    ToastUtil.showShortToast("未安装微信客户端");
                    return;
                }
                // Opens the mini program with the stored outAppId and outPath.
                MiniProgramLauncher.getInstance().launchMiniProgram(outAppId, outPath, 0);
            }
        });
        dialog.show();
    }

    /**
     * Whether the user has joined this plan (joinStatus 1 not started, 2 started; 0 not joined).
     */
    public boolean isJoinPlan() {
        // Any joinStatus above 0 counts as joined; a missing detail counts as not joined.
        return planDetail != null && planDetail.joinStatus > 0;
    }

    public String getPlanKey() {
        return planKey;
    }

    public boolean isShowJoinBtn() {
        return showJoinBtn;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public void setOutAppId(String outAppId) {
        this.outAppId = outAppId;
    }

    public void setOutPath(String outPath) {
        this.outPath = outPath;
    }
}
