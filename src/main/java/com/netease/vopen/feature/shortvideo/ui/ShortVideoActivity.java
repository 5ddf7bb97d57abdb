/*
 * Full-screen short-video screen that opens together with a companion ShortVideoBgActivity, which
 * the start helpers launch first. All the start helpers share one static timestamp, so repeated
 * taps within 500 ms are dropped. onCreate reads the launch extras, preloads for type 6, builds
 * the ShortVideoFragment once and wires a page listener that counts page selections and posts
 * ShortVideoBgEvent on scroll-state changes. finish posts a closing ShortVideoBgEvent and returns
 * the request code and current index. onDestroy unregisters from ShortVideoBgController, releases
 * the preload and clears the fragment's static flags.
 */
package com.netease.vopen.feature.shortvideo.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.WindowManager;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import com.netease.vopen.R;
import com.netease.vopen.common.activity.BaseActivity;
import com.netease.vopen.feature.shortvideo.manager.ShortVideoBgController;
import com.netease.vopen.feature.shortvideo.manager.ShortVideoPlayRequest;
import com.netease.vopen.feature.shortvideo.manager.ShortVideoPreloader;
import com.netease.vopen.feature.shortvideo.beans.ShortVideoBgEvent;
import com.netease.vopen.util.StatusBarUtil;

import de.greenrobot.event.EventBus;

public class ShortVideoActivity extends BaseActivity {


    public static final String VIDEO_MID = "mid";

    /**
     * Shared by every start overload: a launch accepted at t=1000 blocks calls at t=1300 (300 <
     * 500) and lets one through again at t=1600.
     */
    private static long lastStartTime = 0L;

    public static void start(final Activity activity, int requestCode, int type, String currentId) {
        start(activity, requestCode, type, currentId, "");
    }

    /**
     * The background activity is started before this one, and the result comes back through
     * startActivityForResult with the same requestCode that is also stored as an extra.
     */
    public static void start(final Activity activity, int requestCode, int type, String currentId, String rec_pt) {

        if (System.currentTimeMillis() - lastStartTime < 500) {
            return;
        }
        lastStartTime = System.currentTimeMillis();
        ShortVideoBgActivity.start(activity);
        Intent intent = new Intent(activity, ShortVideoActivity.class);
        intent.putExtra("currentId", currentId);
        intent.putExtra("type", type);
        intent.putExtra("requestCode", requestCode);
        intent.putExtra("rec_pt", rec_pt);
        activity.startActivityForResult(intent, requestCode);
    }

    public static void start(final Fragment fragment, final int requestCode, final int type, final String currentId) {
        start(fragment, requestCode, type, currentId, "");
    }

    /**
     * The debounce timestamp is set right away, so even a launch that the delayed runnable later
     * skips still blocks other launches for 500 ms.
     */
    public static void start(final Fragment fragment, final int requestCode, final int type, final String currentId, final String rec_pt) {
        if (System.currentTimeMillis() - lastStartTime < 500) {
            return;
        }
        lastStartTime = System.currentTimeMillis();
        ShortVideoBgActivity.start(fragment.getContext());
        // The 100 ms delay lets the background activity start first. getContext is read only when
        // the runnable fires, and the launch is skipped if the fragment is no longer attached.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!fragment.isAdded() || fragment.getContext() == null) {
                    return;
                }
                Intent intent = new Intent(fragment.getContext(), ShortVideoActivity.class);
                intent.putExtra("currentId", currentId);
                intent.putExtra("type", type);
                intent.putExtra("requestCode", requestCode);
                intent.putExtra("rec_pt", rec_pt);
                fragment.startActivityForResult(intent, requestCode);
            }
        }, 100);
    }

    /**
     * This overload starts without a result request and sets no requestCode or rec_pt extras, so
     * onCreate reads requestCode 0 and a null recPt.
     */
    public static void start(final Activity activity, int type, String currentId) {
        if (System.currentTimeMillis() - lastStartTime < 500) {
            return;
        }
        lastStartTime = System.currentTimeMillis();
        ShortVideoBgActivity.start(activity);
        Intent intent = new Intent(activity, ShortVideoActivity.class);
        intent.putExtra("currentId", currentId);
        intent.putExtra("type", type);
        activity.startActivity(intent);
    }

    /**
     * With backToMain set, the KEY_BACK_TO_MAIN extra makes onCreate skip setCanClose(true) on the
     * fragment.
     */
    public static void start(final Activity activity, int type, String currentId, boolean backToMain) {
        if (System.currentTimeMillis() - lastStartTime < 500) {
            return;
        }
        lastStartTime = System.currentTimeMillis();
        ShortVideoBgActivity.start(activity);
        Intent intent = new Intent(activity, ShortVideoActivity.class);
        intent.putExtra("currentId", currentId);
        intent.putExtra("type", type);
        if (backToMain) {
            intent.putExtra(BaseActivity.KEY_BACK_TO_MAIN, true);
        }
        activity.startActivity(intent);
    }

    private int type;
    private String currentId;
    private int requestCode;
    private String recPt;

    /**
     * Either restored by the fragment manager or newly created in onCreate; finish reads its
     * current index for the result.
     */
    private ShortVideoFragment fragment;


    @Override
    public boolean hasToolbar() {
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.short_video_layout);
        if (getSupportActionBar() != null) getSupportActionBar().hide();

        currentId = getIntent().getStringExtra("currentId");
        type = getIntent().getIntExtra("type", 0);
        requestCode = getIntent().getIntExtra("requestCode", 0);
        recPt = getIntent().getStringExtra("rec_pt");

        // Type 6 warms the preloader for the current id; onDestroy pairs this with release(6).
        if (type == 6) {
            ShortVideoPreloader.getInstance().preload(6
                    , new ShortVideoPlayRequest(currentId).build());
        }

        FragmentManager fm = getSupportFragmentManager();
        // After a recreation the fragment manager restores the fragment, so the init, listener and
        // flag setup below runs only when none exists yet.
        fragment = (ShortVideoFragment) fm.findFragmentById(R.id.id_fragment_container);
        if (fragment == null) {
            fragment = new ShortVideoFragment();
            fragment.init(type, currentId);
            fragment.setPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int i, float v, int i2) {

                }

                @Override
                public void onPageSelected(int i) {
                    // Counts every selected page; getPageChangeTime reports this number.
                    pageChangeCount++;
                }

                @Override
                public void onPageScrollStateChanged(int state) {
                    // Every event posted here has close false. IDLE sends isTrans true and
                    // DRAGGING sends isTrans false, while SETTLING posts nothing.
                    ShortVideoBgEvent event = new ShortVideoBgEvent();
                    event.close = false;
                    if (state == ViewPager.SCROLL_STATE_IDLE) {
                        /**
                         * 滚动结束
                         */
                        event.isTrans = true;
                        EventBus.getDefault().post(event);

                    } else if (state == ViewPager.SCROLL_STATE_DRAGGING) {
                        /**
                         * 开始滚动
                         */
                        event.isTrans = false;
                        EventBus.getDefault().post(event);
                    }
                }
            });

            // The fragment may close itself only when the screen was not opened with
            // KEY_BACK_TO_MAIN.
            if (false == getIntent().getBooleanExtra(KEY_BACK_TO_MAIN, false)) {
                fragment.setCanClose(true);
            }
            fragment.setRecPt(recPt);
            fm.beginTransaction().add(R.id.id_fragment_container, fragment).commit();
        }

        // Transparent window background, translucent status bar from KitKat, and a transparent
        // status-bar colour only above Lollipop, because the test is strictly greater than API 21.
        getWindow().getDecorView().setBackgroundColor(getResources().getColor(R.color.trans));
        StatusBarUtil.applyLightStatusBar(this, false);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().addFlags(
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }

        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setStatusBarColor(Color.TRANSPARENT);
        }

        // Registered for the activity's whole life and unregistered in onDestroy.
        ShortVideoBgController.getInstance().register(this);
    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ShortVideoBgController.getInstance().unregister(this);
        if (type == 6) {
            ShortVideoPreloader.getInstance().release(6);
        }
        // loaded and started are static on ShortVideoFragment and so shared by every instance;
        // they are cleared when this screen is destroyed.
        ShortVideoFragment.loaded = false;
        ShortVideoFragment.started = false;
    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void finish() {
        // The close event is posted before the result is set and the activity finishes. The result
        // always carries RESULT_OK with requestCode (0 when none was passed) and the fragment's
        // current index.
        ShortVideoBgEvent event = new ShortVideoBgEvent();
        event.close = true;
        EventBus.getDefault().post(event);

        Intent intent = new Intent();
        intent.putExtra("requestCode", requestCode);
        intent.putExtra("index", fragment.getCurrentIndex());
        setResult(Activity.RESULT_OK, intent);
        super.finish();
        // Zero animation ids remove the exit transition.
        overridePendingTransition(0, 0);
    }

    private int pageChangeCount;

    public int getPageChangeTime() {
        return pageChangeCount;
    }

}
