/*
 * Opens the menu of one plan inside a single-fragment host activity. Companion.start puts the plan
 * id, the finished flag and a GalaxyBean into the launch intent. createFragment passes only the
 * plan id on to PlanMenuFragment, using -1 when the extra is missing.
 */
package com.netease.vopen.feature.newplan.ui.activity;

import android.content.Context;
import android.content.Intent;

import androidx.fragment.app.Fragment;

import com.netease.vopen.common.activity.SingleFragmentActivity;
import com.netease.vopen.feature.newplan.fragment.PlanMenuFragment;
import com.netease.vopen.util.galaxy.bean.GalaxyBean;

/**
 * Content list of a default plan (plan type 5): the plan's menu, opened from the my-plan list.
 */
public class PlanDefaultActivity extends SingleFragmentActivity {

    public static final String KEY_PLAN_ID = "PLAN_ID";
    public static final String KEY_FINISHED = "KEY_FINISHED";

    /**
     * Static instance, so callers write PlanDefaultActivity.Companion.start(...).
     */
    public static final Companion Companion = new Companion();

    public static final class Companion {
        public void start(Context context, int planId, boolean finished, GalaxyBean bean) {
            Intent intent = new Intent(context, PlanDefaultActivity.class);
            intent.putExtra(KEY_PLAN_ID, planId);
            intent.putExtra(KEY_FINISHED, finished);
            // The bean is stored under a literal key rather than a constant, so whoever reads it
            // must use the same string.
            intent.putExtra("key_galaxy_bean", bean);
            context.startActivity(intent);
        }
    }

    @Override
    protected Fragment createFragment() {
        return PlanMenuFragment.newInstance(getIntent().getIntExtra(KEY_PLAN_ID, -1));
    }
}
