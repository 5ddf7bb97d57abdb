/*
 * Hosts the subscription-account detail screen around a single fragment. The static start helpers
 * put the numeric id, and optionally a GalaxyBean, into an Intent. onCreate reads the id back
 * before the superclass sets up the screen, and createFragment hands it to
 * SubscribeNewDetailFragment. The toolbar is hidden and the status bar is transparent. The time
 * between each onResume and the next onPause is reported as a page-retention event tagged with the
 * id.
 */
package com.netease.vopen.feature.subscribe;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.netease.vopen.common.activity.SingleFragmentActivity;
import com.netease.vopen.util.galaxy.bean.GalaxyBean;
import com.netease.vopen.util.stat.OpenEventRecorder;

import java.util.HashMap;
import java.util.Map;

/**
 * 订阅号详情
 *
 */
public class SubscribeDetailActivity extends SingleFragmentActivity {

    /**
     * Holds the id from the intent extra, or -1 when the extra is absent.
     */
    private int subscribeId;

    public static String KEY_SUBSCRIBE_ID = "key_subscribe_id";

    public static final String TAG_PT = "订阅号详情页";

    @Deprecated
    public static void start(Context context, String id) {
        // A non-numeric id makes parseInt throw; the exception is caught and printed, so no screen
        // is opened.
        try {
            start(context, Integer.parseInt(id));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Deprecated
    public static void start(Context context, int id) {
        Intent planIntent = new Intent(context, SubscribeDetailActivity.class);
        planIntent.putExtra(KEY_SUBSCRIBE_ID, id);
        context.startActivity(planIntent);
    }

    public static void start(Context context, String id, GalaxyBean bean) {
        try {
            start(context, Integer.parseInt(id), bean);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void start(Context context, int id, GalaxyBean bean) {
        Intent planIntent = new Intent(context, SubscribeDetailActivity.class);
        planIntent.putExtra(KEY_SUBSCRIBE_ID, id);
        planIntent.putExtra("key_galaxy_bean", bean);
        context.startActivity(planIntent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Read before super.onCreate so the id is already set if the superclass builds the
        // fragment through createFragment during that call.
        subscribeId = getIntent().getIntExtra(SubscribeDetailActivity.KEY_SUBSCRIBE_ID, -1);
        super.onCreate(savedInstanceState);
        setActCurrentPt(TAG_PT);
    }

    @Override
    protected void initActionbar() {
        super.initActionbar();
        toolbar.setVisibility(View.GONE);
    }

    @Override
    protected Fragment createFragment() {
        return SubscribeNewDetailFragment.newInstance(subscribeId);
    }

    @Override
    protected boolean isTransStatusBar() {
        return true;
    }

    @Override
    public boolean isLightStatusBar() {
        return false;
    }

    private long resumeTime;

    @Override
    protected void onPause() {
        // resumeTime stays 0 until the first onResume, so nothing is reported before then. For
        // example, resumed at 10000 ms and paused at 25000 ms reports pageretentionTime "15000".
        if (resumeTime != 0) {
            Map<String, String> map = new HashMap<>();
            map.put("pageretentionTime", "" + (System.currentTimeMillis() - resumeTime));
            map.put("subID", String.valueOf(subscribeId));
            OpenEventRecorder.trackEvent(this, "pageRetention_subDetail", map);
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        resumeTime = System.currentTimeMillis();
        super.onResume();
    }
}
