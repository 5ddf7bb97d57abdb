/*
 * Opens the premium course screen and fills it with a PayListFragment built from the classify id
 * in the launching intent. start adds FLAG_ACTIVITY_NEW_TASK for a context that is not an Activity
 * and forwards an optional Galaxy bean. The fragment is added only on a fresh create.
 */
package com.netease.vopen.feature.pay.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.netease.vopen.R;
import com.netease.vopen.common.activity.BaseActivity;
import com.netease.vopen.util.galaxy.bean.GalaxyBean;

/**
 * 精品课页面
 */
public class PayListActivity extends BaseActivity {

    public static final String KEY_CLASSIFY_ID = "classifyId";

    public static String PT = "精品课筛选页";

    public static void start(Context context) {
        // The no-argument form passes an empty classify id and no Galaxy bean.
        start(context, "", null);
    }

    public static void start(Context context, String id, GalaxyBean bean) {
        Intent intent = new Intent(context, PayListActivity.class);
        intent.putExtra(KEY_CLASSIFY_ID, id);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        intent.putExtra("key_galaxy_bean", bean);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pay_list_main);
        setActCurrentPt(PT);
        initData();
        // After recreation the FragmentManager restores the earlier fragment itself, so adding it
        // again would stack a second copy in the container.
        if (savedInstanceState == null) {
            addFragment();
        }
    }

    private void addFragment() {
        // Falls back to "" without an intent; getStringExtra can still return null if the extra is
        // missing.
        String id = getIntent() != null ? getIntent().getStringExtra(KEY_CLASSIFY_ID) : "";
        PayListFragment fragment = PayListFragment.newInstance(id);
        // Any exception from the commit is printed and swallowed, leaving the container empty
        // instead of crashing.
        try {
            getSupportFragmentManager().beginTransaction().add(R.id.content_dtl_layout, fragment).commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean hasToolbar() {
        return false;
    }

    @Override
    protected boolean isTransStatusBar() {
        return true;
    }

    @Override
    protected boolean needAdaptStatusBarHeightForRootView() {
        return true;
    }

    private void initData() {

    }

}
