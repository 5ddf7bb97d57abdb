/*
 * Activity that pages through short videos in ShortVideoHmFragment2 and is paired with
 * ShortVideoBgActivity, which every start overload opens first. The overloads share one static 500
 * ms launch check and pass the video id and type in the intent; the fragment overload waits 100 ms
 * before launching. onCreate adds the fragment only when none was restored, passes it the intent
 * values, and turns its scroll states into ShortVideoBgEvent posts. finish posts a close event and
 * returns the request code and the current index as its result. For type 6, a request is cached in
 * ShortVideoManager on create and removed on destroy.
 */
package com.netease.vopen.shortvideo.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.WindowManager;

import com.netease.vopen.R;
import com.netease.vopen.activity.BaseActivity;
import com.netease.vopen.dialog.tip.TipManager;
import com.netease.vopen.shortvideo.manager.ShortVideoEventManager;
import com.netease.vopen.shortvideo.manager.ShortVideoManager;
import com.netease.vopen.shortvideo.manager.ShortVideoRequest;
import com.netease.vopen.feature.shortvideo.beans.ShortVideoBgEvent;
import com.netease.vopen.util.ActivityUtils;

import de.greenrobot.event.EventBus;

public class ShortVideoActivity extends BaseActivity {
    private String currentId;
    private int type;
    private ShortVideoHmFragment2 hmFragment;
    /**
     * Static, so the 500 ms check spans all instances and all four start overloads.
     */
    private static long lastStartTime;
    private int requestCode;
    private int pageIndex;
    private String recPt;

    public static void start(Activity activity, int requestCode, int type, String id, String recPt) {
        // The time is stored only when a start goes through. Calls at 0, 400 and 600 ms therefore
        // launch at 0 and at 600, since 600 is 600 ms after the last accepted start.
        if (System.currentTimeMillis() - lastStartTime < 500) {
            return;
        }
        lastStartTime = System.currentTimeMillis();

        // The background activity is started first, so this activity, started after it, opens
        // above it.
        ShortVideoBgActivity.start(activity);
        Intent intent = new Intent(activity, ShortVideoActivity.class);
        intent.putExtra("currentId", id);
        intent.putExtra("type", type);
        intent.putExtra("requestCode", requestCode);
        intent.putExtra("rec_pt", recPt);
        activity.startActivityForResult(intent, requestCode);
    }

    public static void start(final Fragment fragment, final int requestCode, final int type, final String id, final String recPt) {
        if (System.currentTimeMillis() - lastStartTime < 500) {
            return;
        }
        // The timestamp is stored now, so a second call during the 100 ms delay is already
        // dropped.
        lastStartTime = System.currentTimeMillis();

        ShortVideoBgActivity.start(fragment.getContext());

        // new Handler() binds to the calling thread's Looper, so this overload must be called from
        // a thread that has one, such as the main thread.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent(fragment.getContext(), ShortVideoActivity.class);
                intent.putExtra("currentId", id);
                intent.putExtra("type", type);
                intent.putExtra("requestCode", requestCode);
                intent.putExtra("rec_pt", recPt);
                fragment.startActivityForResult(intent, requestCode);
            }
        }, 100);


    }

    /**
     * No request code is put in this intent, so finish returns 0 as the request code.
     */
    public static void start(Activity activity, int type, String id) {
        if (System.currentTimeMillis() - lastStartTime < 500) {
            return;
        }
        lastStartTime = System.currentTimeMillis();
        ShortVideoBgActivity.start(activity);
        Intent intent = new Intent(activity, ShortVideoActivity.class);
        intent.putExtra("currentId", id);
        intent.putExtra("type", type);
        activity.startActivity(intent);
    }

    public static void start(Activity activity, int type, String id, boolean backToMain) {
        if (System.currentTimeMillis() - lastStartTime < 500) {
            return;
        }
        lastStartTime = System.currentTimeMillis();
        ShortVideoBgActivity.start(activity);
        Intent intent = new Intent(activity, ShortVideoActivity.class);
        intent.putExtra("currentId", id);
        intent.putExtra("type", type);
        // The back-to-main extra is added only when it is true; onCreate then leaves
        // right-move-to-close unset.
        if (backToMain) {
            intent.putExtra(BaseActivity.KEY_BACK_TO_MAIN, true);
        }

        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.short_video_layout);
        if (getSupportActionBar() != null) {
            getSupportActionBar().d();
        }
        currentId = getIntent().getStringExtra("currentId");
        // Missing extras leave type and requestCode at 0 and the string values at null.
        type = getIntent().getIntExtra("type", 0);
        requestCode = getIntent().getIntExtra("requestCode", 0);
        recPt = getIntent().getStringExtra("rec_pt");
        // For type 6, a request built from currentId is stored under key 6 before the fragment is
        // created; onDestroy removes the same key.
        if (type == 6) {
            ShortVideoRequest reqCache = new ShortVideoRequest(currentId);
            ShortVideoManager.getInstance().put(6, reqCache.build());
        }
        FragmentManager fm = getSupportFragmentManager();
        hmFragment = (ShortVideoHmFragment2) fm.findFragmentById(R.id.id_fragment_container);
        // A fragment restored by the fragment manager skips this setup, so only a fresh creation
        // configures and adds it.
        if (hmFragment == null) {
            hmFragment = new ShortVideoHmFragment2();
            hmFragment.setCurrentVideo(type, currentId);
            hmFragment.setPageListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                }

                @Override
                public void onPageSelected(int position) {
                    // Counts every page selection, including moves back to earlier pages;
                    // getPageIndex returns the total.
                    pageIndex++;
                }

                @Override
                public void onPageScrollStateChanged(int state) {
                    // Idle posts isTrans true and dragging posts isTrans false; settling posts
                    // nothing, so the dragging value holds until the pager comes to rest.
                    ShortVideoBgEvent event = new ShortVideoBgEvent();
                    event.close = false;
                    if (state == ViewPager.SCROLL_STATE_IDLE) {
                        event.isTrans = true;
                        EventBus.getDefault().post(event);
                    } else if (state == ViewPager.SCROLL_STATE_DRAGGING) {
                        event.isTrans = false;
                        EventBus.getDefault().post(event);
                    }
                }
            });
            if (!getIntent().getBooleanExtra(BaseActivity.KEY_BACK_TO_MAIN, false)) {
                hmFragment.setRightMoveToClose(true);
            }
            hmFragment.setFrom(recPt);
            // commitAllowingStateLoss lets the add go through even after state was saved, at the
            // cost of the add not being kept in that saved state.
            fm.beginTransaction().add(R.id.id_fragment_container, hmFragment).commitAllowingStateLoss();
        }
        getWindow().getDecorView().setBackgroundColor(getResources().getColor(R.color.trans));
        ActivityUtils.setStatusBarStyle(this, false);

        // The translucent status flag is set from KitKat on, while the transparent status bar
        // color is set only when SDK_INT is above 21.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        if (Build.VERSION.SDK_INT > 21) {
            getWindow().setStatusBarColor(Color.TRANSPARENT);
        }

        // Paired with the unregister call in onDestroy.
        ShortVideoEventManager.getInstance().register(ShortVideoActivity.this);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }


    @Override
    public boolean hasToolbar() {
        return false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        ShortVideoEventManager.getInstance().unregister(ShortVideoActivity.this);
        // Removes the request cached under key 6 in onCreate.
        if (type == 6) {
            ShortVideoManager.getInstance().remove(6);
        }

        // Resets the fragment class's static isFirstShow and isGuideShowing, since static fields
        // outlive this activity.
        ShortVideoHmFragment2.isFirstShow = false;
        ShortVideoHmFragment2.isGuideShowing = false;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Runs after the default back handling, which calls finish on this activity.
        TipManager.dismiss();
    }

    @Override
    public void finish() {
        // The close event is posted before the result is set and super.finish runs.
        ShortVideoBgEvent event = new ShortVideoBgEvent();
        event.close = true;
        EventBus.getDefault().post(event);
        Intent intent = new Intent();
        intent.putExtra("requestCode", requestCode);
        // Reads the index from the fragment that onCreate found or created.
        intent.putExtra("index", hmFragment.getCurrentIndex());
        setResult(RESULT_OK, intent);
        super.finish();
        // Zero for both animations makes the exit change with no transition.
        overridePendingTransition(0, 0);
    }

    public int getPageIndex() {
        return pageIndex;
    }
}
