/*
 * Hosts PlanMenuFragment for the plan id passed in the intent, with the toolbar hidden. Each time
 * the window gains focus, it asks the fragment to update its player state. onResume records the
 * previous page tag, and onDestroy sends a BVX report built from it.
 */
package com.netease.vopen.feature.newplan.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.netease.vopen.common.activity.SingleFragmentActivity;
import com.netease.vopen.core.log.UiLog;
import com.netease.vopen.feature.login.account.LoginUserInfo;
import com.netease.vopen.feature.newplan.fragment.PlanMenuFragment;
import com.netease.vopen.util.galaxy.GalaxyReporter;
import com.netease.vopen.util.galaxy.bean.BVXBean;
import com.netease.vopen.util.galaxy.bean.GalaxyBean;

/**
 * Plan menu activity<br/>
 */
public class PlanMenuActivity extends SingleFragmentActivity {

    public static final String TAG_PT = "";
    private static String logTag = "PlanMenuActivity";
    private int planId;
    private PlanMenuFragment menuFragment;
    private String prePt;

    /**
     * NEW_TASK is always added, so any Context can start this. The galaxy bean is stored as an
     * extra but is not read in this class.
     */
    public static void start(Context context, int planId, GalaxyBean bean) {
        Intent intent = new Intent(context, PlanMenuActivity.class);
        intent.putExtra("PLAN_ID", planId);
        intent.putExtra("key_galaxy_bean", bean);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    protected Fragment createFragment() {
        if (getIntent() != null) {
            // Without the extra, planId is -1, and the fragment receives it unchanged.
            planId = getIntent().getIntExtra("PLAN_ID", -1);
        }
        menuFragment = PlanMenuFragment.newInstance(planId);
        return menuFragment;
    }

    @Override
    protected boolean isTransStatusBar() {
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setActCurrentPt(TAG_PT);
        if (toolbar != null) {
            toolbar.setVisibility(View.GONE);
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        UiLog.logInfo(logTag, "onWindowFocusChanged : changePlayerState - " + " hasFocus = " + hasFocus);
        // Focus changes come from dialogs and other windows as well as page switches; only gaining
        // focus triggers the fragment call.
        if (hasFocus && menuFragment != null) {
            menuFragment.changePlayerState();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // prePt is refreshed on every resume, so the destroy report uses the value from the latest
        // resume.
        prePt = getActPrePt();
    }



    @Override
    protected void onDestroy() {
        // The report is built before super.onDestroy runs. If onResume never ran, _rec_pt is null.
        BVXBean bvxBean = new BVXBean();
        bvxBean._pt = TAG_PT;
        bvxBean._rec_pt = prePt;
        bvxBean.id = LoginUserInfo.getUserId();
        bvxBean.type = "209";
        bvxBean.column = "\u4e3b\u8981\u533a\u5206\u4e0a\u4e00\u7ea7\u9875\u9762\u6765\u6e90";
        GalaxyReporter.reportBvx(bvxBean, getDU());
        super.onDestroy();
    }

}
