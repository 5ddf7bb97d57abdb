/*
 * Single-fragment host for one subscription category's detail page, with the toolbar hidden and a
 * transparent status bar. The category id arrives as an int intent extra. It is passed to the
 * detail fragment and added to the page-retention analytics event sent on pause.
 */
package com.netease.vopen.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import android.view.View;

import com.netease.vopen.frag.SubscribeDetailFragment;
import com.netease.vopen.wbsdk.WeiboShareManager;
import com.netease.vopen.util.stats.Analytics;

import java.util.HashMap;
import java.util.Map;

/**
 * desc   : 讲义--分类详情
 */

public class SubscribeDetailActivity extends BaseSingleFragmentActivity {

    /**
     * Extra key for the category id; `start` puts it and `onCreate` reads it.
     */
    public static String EXTRA_SUBSCRIBE_ID = "key_subscribe_id";

    private int subscribeId;
    private long startTime;

    public static void start(Context context, String subscribeId) {
        // The string must parse as an int; otherwise `Integer.parseInt` throws
        // `NumberFormatException` before anything is started.
        start(context, Integer.parseInt(subscribeId));
    }

    public static void start(Context context, int subscribeId) {
        Intent intent = new Intent(context, SubscribeDetailActivity.class);
        intent.putExtra(EXTRA_SUBSCRIBE_ID, subscribeId);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Read before `super.onCreate`, so `subscribeId` is already set if `createFragment` is
        // reached from there. A missing extra gives -1.
        subscribeId = getIntent().getIntExtra(EXTRA_SUBSCRIBE_ID, -1);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initActionbar() {
        super.initActionbar();
        toolbar.setVisibility(View.GONE);
    }

    @Override
    public boolean isLightStatusBar() {
        return false;
    }

    @Override
    protected boolean isTransStatusBar() {
        return true;
    }

    @Override
    protected Fragment createFragment() {
        return SubscribeDetailFragment.newInstance(subscribeId);
    }

    @Override
    protected void onPause() {
        // Reports the milliseconds since the matching `onResume`, tagged with the category id;
        // nothing is sent before a first resume.
        if (startTime != 0) {
            long time = System.currentTimeMillis() - startTime;
            Map prop = new HashMap();
            prop.put("pageretentionTime", time + "");
            prop.put("subID", String.valueOf(subscribeId));
            Analytics.trackEvent(this, "pageRetention_subDetail", prop);
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        startTime = System.currentTimeMillis();
        super.onResume();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results are forwarded to the Weibo share manager only while it reports a share in
        // progress.
        if (WeiboShareManager.getInstance().isSharing())
            WeiboShareManager.getInstance().onActivityResult(requestCode, resultCode, data);

    }
}
