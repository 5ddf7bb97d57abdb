/*
 * Hosts a single PlanUpdateFragment for the plan id passed under the PLAN_ID extra.
 */
package com.netease.vopen.feature.newplan.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.netease.vopen.common.activity.SingleFragmentActivity;
import com.netease.vopen.feature.newplan.fragment.PlanUpdateFragment;

public class PlanUpdateInfoActivity extends SingleFragmentActivity {

    public static void start(Context context, int planId){
        Intent intent = new Intent(context, PlanUpdateInfoActivity.class);
        intent.putExtra("PLAN_ID", planId);
        // Added unconditionally, so every launch through start uses a new task flag whatever kind
        // of context is passed.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    protected boolean isTransStatusBar() {
        return false;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    private int planId;
    /**
     *
     * @return 页面中显示的 Fragment
     */
    @Override
    protected Fragment createFragment() {
        // planId defaults to -1 when the extra is absent, and stays at the field default 0 if
        // there is no Intent at all.
        if (getIntent() != null){
            planId = getIntent().getIntExtra("PLAN_ID", -1);
        }
        return PlanUpdateFragment.newInstance(planId);
    }
}
