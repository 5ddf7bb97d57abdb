/*
 * Opens a full-screen screen that hosts a plan-creation fragment and passes it a menu tag. start()
 * writes the tag into the intent under the same key that createFragment() reads back, and the
 * created fragment is kept in a field. The screen reports that it has a toolbar but hides it once
 * created.
 */
package com.netease.vopen.feature.newplan.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.netease.vopen.common.activity.SingleFragmentActivity;
import com.netease.vopen.feature.newplan.fragment.CreatePlanFragment;

/**
 * 引导式创建计划Activity
 */
public class GuideCreatePlanActivity extends SingleFragmentActivity {

    private CreatePlanFragment fragment;

    private String menuTag;

    /**
     * The extra key must match the one read in createFragment(), or the fragment receives a null
     * tag.
     */
    public static void start(Context activity, String menuTag) {
        Intent intent = new Intent(activity, GuideCreatePlanActivity.class);
        intent.putExtra("KEY_PARAMS_MENU_TAG", menuTag);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // hasToolbar() returns true, yet the bar is hidden here; the null check covers the case
        // where no toolbar was set.
        if (toolbar != null) {
            toolbar.setVisibility(View.GONE);
        }
    }

    @Override
    public void setContentView(int layoutID) {
        super.setContentView(layoutID);
    }

    @Override
    protected Fragment createFragment() {
        Intent intent = getIntent();
        if (intent != null) {
            // With no intent, menuTag stays null and is passed to newInstance as null.
            menuTag = intent.getStringExtra("KEY_PARAMS_MENU_TAG");
        }
        fragment = CreatePlanFragment.newInstance(menuTag);
        return fragment;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean hasToolbar() {
        return true;
    }

    @Override
    protected boolean isTransStatusBar() {
        return true;
    }
}
