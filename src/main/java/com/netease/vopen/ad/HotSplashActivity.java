/*
 * Races the ad against a timer: onCreate arms a 4 s finish and starts the load, and the first ad
 * callback either cancels that timer (success) or closes the screen (error, skip, time over). A
 * click only sets adClicked, and the screen closes when it resumes after the ad's page. onDestroy
 * drops the timer and the loader.
 */
package com.netease.vopen.ad;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.netease.vopen.R;
import com.netease.vopen.ad.callback.AdEventListener;
import com.netease.vopen.ad.callback.AdResultListener;

/**
 * 热启动开屏：App 从后台回到前台且距上次开屏足够久时(AdHelper.shouldShowHotSplash)，在当前页面之上
 * 展示一次开屏广告，广告结束、跳过、出错或 4 秒内没有加载出来时关闭，回到原页面。
 */
public class HotSplashActivity extends Activity implements AdEventListener, AdResultListener {

    /** Same fallback as the cold start: without an ad after 4 s the splash closes. */
    private static final long LOAD_TIMEOUT = 4000;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable finishTask = new Runnable() {
        @Override
        public void run() {
            finish();
        }
    };

    private AdLoader adLoader;
    private ViewGroup adContainer;
    private boolean adClicked;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_welcome2);
        adContainer = (ViewGroup) findViewById(R.id.ad_container);

        adLoader = new AdLoader(this);
        adLoader.setListeners(this, this);
        // The timer is armed before the load starts, so a loader that never calls back still ends
        // the screen.
        handler.postDelayed(finishTask, LOAD_TIMEOUT);
        adLoader.load(adContainer);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Back from the ad's target page: the splash has done its job.
        if (adClicked) {
            finish();
        }
    }

    @Override
    public void onAdSuccess(int adType, String location) {
        // Once the timer is cancelled, a shown ad stays until it is skipped, runs out or fails.
        handler.removeCallbacks(finishTask);
        adContainer.setVisibility(View.VISIBLE);
    }

    @Override
    public void onAdError(int adType, int errorCode, String msg) {
        finish();
    }

    @Override
    public void onAdSkip() {
        finish();
    }

    @Override
    public void onAdTimeOver() {
        finish();
    }

    @Override
    public void onAdClicked(int adType) {
        adClicked = true;
    }

    @Override
    public void finish() {
        super.finish();
        // Passing zero for both animations makes every close, on each path that calls finish,
        // instant.
        overridePendingTransition(0, 0);
    }

    @Override
    protected void onDestroy() {
        // A timeout that is still pending is dropped together with the loader's listeners.
        handler.removeCallbacks(finishTask);
        if (adLoader != null) {
            adLoader.destroy();
        }
        super.onDestroy();
    }
}
