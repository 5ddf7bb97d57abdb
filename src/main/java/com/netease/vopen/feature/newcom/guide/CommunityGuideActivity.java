/*
 * Full-screen host for the community guide. It inflates its layout and puts one
 * CommunityGuideFragment into the fragment container, with the launching intent's "bundle" extra
 * as its arguments. It then adjusts the root layout for the status bar height. The exit button and
 * the back key both open the fragment's exit dialog while the fragment exists. guideFragment is
 * set in onCreate, so the finish and default-back branches run only if it is null.
 */
package com.netease.vopen.feature.newcom.guide;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.netease.vopen.R;
import com.netease.vopen.common.activity.BaseActivity;

/**
 * 新手引导
 */
public class CommunityGuideActivity extends BaseActivity {
    private CommunityGuideFragment guideFragment;
    private ViewGroup actionBarLayout;
    private View exitButton;
    private ViewGroup fragmentLayout;
    private View rootLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_community_guide);
        guideFragment = new CommunityGuideFragment();
        initViews();
        // If the extra is missing, null is passed as the arguments.
        addFragment(guideFragment, getIntent().getBundleExtra("bundle"));
        adapterStatusBarHeight(rootLayout, true, false);
    }

    private void initViews() {
        actionBarLayout = (ViewGroup) findViewById(R.id.action_bar_layout);
        exitButton = findViewById(R.id.tv_exit_btn);
        exitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (guideFragment != null) {
                    guideFragment.showExitDialog();
                } else {
                    finish();
                }
            }
        });
        fragmentLayout = (ViewGroup) findViewById(R.id.fragment_layout);
        rootLayout = findViewById(R.id.root_layout);
    }

    /**
     * 添加引导页面
     *
     * @param fragment 继承引导页面的fragment;
     * @param bundle   参数
     */
    private void addFragment(Fragment fragment, Bundle bundle) {
        FragmentManager fm = getSupportFragmentManager();
        if (null == fragment) return;
        try {
            fragment.setArguments(bundle);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // replace removes any fragment already in the container, so when the activity is recreated
        // the guide pages do not stack.
        fm.beginTransaction()
                .replace(R.id.fragment_layout, fragment)
                .commit();
    }


    @Override
    public boolean hasToolbar() {
        return false;
    }

    @Override
    public void onBackPressed() {
        if (guideFragment != null) {
            guideFragment.showExitDialog();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected boolean isTransStatusBar() {
        return true;
    }

}
