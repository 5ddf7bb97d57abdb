/*
 * Launch screen that chooses between a legal-terms dialog, a phase-direction guide and a splash
 * ad, then opens the home screen or just closes. Every path is driven by message 2 on the handler:
 * scheduleFinish posts it after 4000 ms as a fallback, finishAdNow posts it at once, and a
 * successful ad or guide response removes it. When it arrives, finishFlag is set and tryEnterApp
 * enters the app only while resumed and after the first resume. enterMainOrFinish then either
 * finishes (finish type 1) or starts HomeActivity, unless the back key was pressed or the app is
 * in the background. onDestroy reports how long the ad was exposed and releases the ad loader,
 * config presenter and black model.
 */
package com.netease.vopen.feature.welcome;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.netease.vopen.R;
import com.netease.vopen.ad.AdLoader;
import com.netease.vopen.ad.config.AdConfigFetcher;
import com.netease.vopen.ad.callback.AdEventListener;
import com.netease.vopen.ad.callback.AdResultListener;
import com.netease.vopen.ad.model.AdBlackModel;
import com.netease.vopen.app.ActivityLifecycleHelper;
import com.netease.vopen.app.AppSettings;
import com.netease.vopen.app.AppStatisticsHelper;
import com.netease.vopen.beans.ConfigMap;
import com.netease.vopen.cache.AppCache;
import com.netease.vopen.config.ThemeConfig;
import com.netease.vopen.core.log.UiLog;
import com.netease.vopen.feature.guide.beans.GuideClassifyBean;
import com.netease.vopen.feature.guide.beans.GuidePopBean;
import com.netease.vopen.feature.home.HomeActivity;
import com.netease.vopen.feature.home.presenter.HomeConfigCallback;
import com.netease.vopen.feature.home.presenter.HomeConfigPresenter;
import com.netease.vopen.feature.homepop.legal.LegalRulesViewHolder;
import com.netease.vopen.feature.studycenter.beans.PhaseGuideBean;
import com.netease.vopen.feature.studycenter.mvvm.PhaseGuideRequest;
import com.netease.vopen.util.ApiLevelUtil;
import com.netease.vopen.util.AbTestManager;
import com.netease.vopen.util.IntentLauncher;
import com.netease.vopen.util.StateFlag;
import com.netease.vopen.util.galaxy.GalaxyReporter;
import com.netease.vopen.util.galaxy.bean.BootEVBean;
import com.netease.vopen.util.galaxy.bean.BootRCCBean;
import com.netease.vopen.util.galaxy.bean.GalaxyBean;
import com.netease.vopen.util.galaxy.event.GalaxyEventSender;
import com.netease.vopen.util.stat.DAUploader;
import com.netease.vopen.util.stat.OpenEventRecorder;

import java.util.List;

/**
 * 加载页Activity
 */
public class WelcomeActivity extends Activity implements AdEventListener, AdResultListener,
        ActivityLifecycleHelper.AppStateListener {


    public static final String PT = "启动页";

    /**
     * Intent extra read in onCreate; a value of 1 makes enterMainOrFinish close this screen
     * instead of opening HomeActivity, and a missing extra gives 0.
     */
    public static final String FINISH_TYPE = "finish_type";


    /**
     * Set by message 2, by an ad click and by launching the guide; tryEnterApp needs it before it
     * enters the app.
     */
    private boolean finishFlag = false;

    private Handler handler;

    /**************** 广告模块 *******************/
    private ViewGroup adContainer;

    // 广告性能上报
    private long adStartTime = 0;
    private int adType;
    private String adId;
    //是否显示了广告
    private boolean adShown = false;
    /**
     * Updated by the app-state callbacks; while false, enterMainOrFinish does nothing.
     */
    private boolean foreground = true;
    /**
     * Stays true through the first onResume's call to tryEnterApp, so that call never enters the
     * app, even if finishFlag is already set.
     */
    private boolean firstResume = true;

    private int finishType;
    /**
     * True between onResume and onPause; tryEnterApp and onDirectionCallBack return early while it
     * is false.
     */
    private boolean resumed;
    //是否请求退出（点返回键退出）
    private boolean requestExit;

    /**************** 方向引导相关 *********************/
    private boolean guideShown = false;
    private ViewGroup welcomeBgLayout;
    private HomeConfigPresenter homeConfigPresenter;
    /**
     * Loads the splash ad into adContainer and reports results through this activity as both
     * AdEventListener and AdResultListener.
     */
    private AdLoader guideHelper;

    private AdBlackModel blackModel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        UiLog.logInfo("WelcomeActivity", "onCreate");
        super.onCreate(savedInstanceState);
        if (getIntent() != null) {
            finishType = getIntent().getIntExtra(FINISH_TYPE, 0);
        }
        adapterCutOutScreen();
        setContentView(R.layout.activity_welcome2);
        initViews();
        initHandler();
        initAdsAndConfig();
        initGalaxy();
        initGuideAndPush();
        ActivityLifecycleHelper.getInstance().addListener(this);
        AppStatisticsHelper.getInstance().startUsageTiming();
        // Launched only to bring an existing task forward, so the screen closes right after setup.
        if ((getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {
            finish();
        }
    }

    public void adapterCutOutScreen() {
        // On devices with a display cutout, the window extends into the short-edge cutout and the
        // layout goes full screen behind the system bars.
        if (ApiLevelUtil.isNotchSupported()) {
            WindowManager.LayoutParams lp = getWindow().getAttributes();
            lp.layoutInDisplayCutoutMode =
                    WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            getWindow().setAttributes(lp);
            getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        }
    }


    private void initViews() {
        adContainer = (ViewGroup) findViewById(R.id.ad_container);
        welcomeBgLayout = (ViewGroup) findViewById(R.id.welcome_bg_layout);
    }

    /**
     * 初始化handler，收到结束消息时尝试进入应用
     */
    private void initHandler() {
        handler = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                // Only message 2 triggers anything; every message is reported as handled.
                if (msg.what == 2) {
                    UiLog.logInfo("WelcomeActivity", "广告结束： MSG_FINISH");
                    finishFlag = true;
                    tryEnterApp();
                }
                return true;
            }
        });
    }


    private void initGuideAndPush() {
        AppSettings.saveAppVersion(this);
        // shouldShowPopup returns isLegalConfirmed, so StateFlag is enabled only while the legal
        // terms are not yet confirmed.
        StateFlag.setEnabled(!shouldShowPopup());
    }

    private void initAdsAndConfig() {
        // The cached gray status applies at once; a successful config response replaces it, and an
        // error keeps the cached value.
        ThemeConfig.grayStatus = AppCache.getGrayStatus();
        if (homeConfigPresenter == null) {
            homeConfigPresenter = new HomeConfigPresenter(new HomeConfigCallback() {
                @Override
                public void onConfigMapSu(ConfigMap configMap) {
                    if (configMap != null)
                        ThemeConfig.grayStatus = configMap.grayStatus;
                }

                @Override
                public void onConfigMapErr(int code, String message) {

                }
            });

        }
        homeConfigPresenter.request();
        AdConfigFetcher fetcher = new AdConfigFetcher();
        fetcher.fetchConfig();

        guideHelper = new AdLoader(this);
        guideHelper.setListeners(this, this);
        UiLog.logInfo("WelcomeActivity", "initGuide:");
        getBlackModel().reset();

        // Three routes: neither confirmed nor accepted opens the legal dialog; confirmed with the
        // splash guide not yet shown requests the guide; otherwise the ad loads. Example: accepted
        // but not confirmed goes to the ad.
        if (!LegalRulesViewHolder.isLegalConfirmed() && !LegalRulesViewHolder.isLegalAccepted()) {
            AppCache.setFirstShowLegalTime(System.currentTimeMillis());
            showHomePopup();
        } else {
            AbTestManager.getInstance().requestAbTests();
            if (LegalRulesViewHolder.isLegalConfirmed() && !AppCache.isScSplashGuideShowed()) {
                requestPhaseGuide();
            } else {
                showAd();
            }
        }

    }

    private void showHomePopup() {
        // Marks the dialog as shown so an empty guide response later leads to the main screen
        // instead of an ad.
        guideShown = true;
        welcomeBgLayout.setVisibility(View.GONE);
        new LegalRulesViewHolder.LegalRulesBuilder(0)
                .build()
                .buildWelcomeDialog(this, new LegalRulesViewHolder.LegalDialogListener() {
                    @Override
                    public void onConfirm(Dialog dialog) {
                        WelcomeActivity.this.welcomeBgLayout.setVisibility(View.VISIBLE);
                        dialog.cancel();
                        // Clears the old agreement before recording the new one, then routes as on
                        // a normal launch, except that it goes to the main screen instead of
                        // showing an ad.
                        LegalRulesViewHolder.clearLegalAgreement();
                        LegalRulesViewHolder.onLegalAgreed();
                        AbTestManager.getInstance().requestAbTests();
                        if (LegalRulesViewHolder.isLegalConfirmed() && !AppCache.isScSplashGuideShowed()) {
                            requestPhaseGuide();
                        } else {
                            enterMainOrFinish();
                        }
                    }

                    @Override
                    public void onDecline(Dialog dialog) {
                        LegalRulesViewHolder.clearLegalAgreement();
                        WelcomeActivity.this.welcomeBgLayout.setVisibility(View.VISIBLE);
                        dialog.cancel();
                        // Declining still continues into the app (or closes, for finish type 1)
                        // rather than blocking.
                        enterMainOrFinish();
                    }
                }, PT);
    }

    public void onDirectionCallBack(PhaseGuideBean phaseGuideBean) {

        // While paused the response is dropped and the pending fallback message is kept, so
        // message 2 still fires and the next onResume enters the app.
        if (!resumed) {
            return;
        }
        // The fallback is removed before choosing a path; showAd schedules a fresh one.
        handler.removeMessages(2);

        // A guide response with popup set opens the guide; otherwise a screen that already showed
        // the legal dialog goes straight on, and any other falls back to the ad.
        if (phaseGuideBean != null && phaseGuideBean.getPopup()) {
            showGuideAndFinish();
        } else if (guideShown) {
            enterMainOrFinish();
        } else {
            showAd();
        }
    }


    /**
     * 请求阶段引导Bean
     */
    private void requestPhaseGuide() {
        // The 4-second fallback leaves the launch screen even if the guide request never answers.
        scheduleFinish();

        PhaseGuideRequest request = new PhaseGuideRequest(new PhaseGuideRequest.PhaseGuideCallback() {
            @Override
            public void onSuccess(PhaseGuideBean phaseGuideBean) {
                onDirectionCallBack(phaseGuideBean);
            }

            @Override
            public void onFailure(int code, String message) {
                onDirectionCallBack(null);
            }
        });
        request.requestPhaseGuide();
    }


    private void showGuideAndFinish() {
        finishFlag = true;
        // Recorded as shown so later launches skip the guide request and go to the ad.
        AppCache.setScSplashGuideShowed();

        GalaxyBean galaxyBean = GalaxyBean.obtain();
        galaxyBean._pt = PT;
        IntentLauncher.startSCDirectionGuide(this, true, galaxyBean);
        finish();
        welcomeBgLayout.setVisibility(View.VISIBLE);
    }

    private void showAd() {
        // The 4-second limit covers loading; onAdSuccess cancels it and the ad's own end callbacks
        // finish instead.
        scheduleFinish();
        UiLog.logInfo("WelcomeActivity", "loadAdData:");
        guideHelper.load(adContainer);
        // The start time is the base for the exposure duration reported in onDestroy.
        adStartTime = System.currentTimeMillis();
    }

    /**
     * 广告加载成功
     */
    @Override
    public void onAdSuccess(int adType, String adId) {
        this.adType = adType;
        this.adShown = true;
        this.adId = adId;
        adContainer.setVisibility(View.VISIBLE);
        // Once an ad shows, only skip, time-out or error ends the screen, through finishAdNow.
        handler.removeMessages(2);
        welcomeBgLayout.setVisibility(View.GONE);
    }

    @Override
    public void onAdError(int adType, int errorCode, String errorMsg) {
        finishAdNow();
    }

    @Override
    public void onAdClicked(int adType) {
        reportAdClick();
        // Only sets the flag; returning from the clicked ad resumes this screen, and onResume's
        // tryEnterApp then enters the app.
        finishFlag = true;
    }

    @Override
    public void onAdSkip() {
        UiLog.logInfo("WelcomeActivity", "onAdSkip");
        finishAdNow();
    }

    @Override
    public void onAdTimeOver() {
        UiLog.logInfo("WelcomeActivity", "onAdTimeOver");
        finishAdNow();
    }


    private void initGalaxy() {
        GalaxyEventSender.send();
    }

    /**
     * 跳转首页
     */
    private void tryEnterApp() {
        UiLog.logInfo("WelcomeActivity", "tryEnterApp 尝试进入应用");
        // A finish that arrives while paused is picked up again by tryEnterApp in the next
        // onResume.
        if (!resumed) {
            UiLog.logInfo("WelcomeActivity", "activity 不在前台");
            return;
        }

        // On the first resume, or before finishFlag is set, the ad container is made visible
        // again, since onStop hides it.
        if (!firstResume && finishFlag) {
            UiLog.logInfo("WelcomeActivity", "进入应用");
            enterMainOrFinish();
        } else {
            // show ad when view display
            adContainer.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed and does not close the screen; the flag only makes startMainActivity
        // finish without opening HomeActivity.
        if (KeyEvent.KEYCODE_BACK == keyCode) {
            requestExit = true;
            try {
                UiLog.logInfo("WelcomeActivity", "mRequestExit: " + requestExit);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    public AdBlackModel getBlackModel() {
        if (blackModel == null) {
            blackModel = new AdBlackModel();
        }
        return blackModel;
    }


    private void finishAdNow() {
        if (handler != null) {
            // Removing first leaves at most one finish message queued.
            handler.removeMessages(2);
            handler.sendEmptyMessage(2);
        }
    }

    private void scheduleFinish() {
        if (null != handler) {
            // Rescheduling replaces any earlier pending fallback, so the 4 seconds count from the
            // latest call.
            handler.removeMessages(2);
            handler.sendEmptyMessageDelayed(2, 4000L);
        }
    }

    private void cancelFinish() {
        if (null != handler) {
            // Removes every pending message, including a queued finish, so none is handled during
            // destruction.
            handler.removeCallbacksAndMessages(null);
        }
    }

    @Override
    protected void onResume() {
        UiLog.logInfo(getClass().getSimpleName(), "onResume");
        super.onResume();

        // resumed must be true before tryEnterApp runs, and firstResume is cleared only after it.
        resumed = true;

        initStatistics();
        tryEnterApp();
        firstResume = false;
        if (guideHelper != null) {
            guideHelper.onResume();
        }
    }


    private void initStatistics() {
        // The uploader is stopped in appIsBackground, so every resume restarts it if needed.
        if (!DAUploader.getInstance().isRunning()) {
            DAUploader.getInstance().start();
        }
        OpenEventRecorder.sendActiveUser();
    }

    @Override
    protected void onPause() {
        super.onPause();

        resumed = false;

        if (guideHelper != null) {
            guideHelper.onPause();
        }
    }

    @Override
    protected void onStop() {
        UiLog.logInfo(getClass().getSimpleName(), "onStop");
        super.onStop();
        // Hidden while stopped; tryEnterApp shows it again on resume.
        adContainer.setVisibility(View.INVISIBLE);
    }

    public void onGuideClassifySu(List<GuideClassifyBean> label) {
    }

    public void onGuideClassifyErr(int code, String msg) {
    }

    public void onGuidePopSu(GuidePopBean bean) {
        UiLog.logInfo("WelcomeActivity", "onGuidePopSu: " + bean);
    }

    public void onGuidePopErr(int code, String msg) {
        UiLog.logInfo("WelcomeActivity", "onGuidePopErr code: " + code + " message: " + msg);
    }

    private void enterMainOrFinish() {
        if (!foreground) {
            return;
        }
        if (finishType == 1) {
            finish();
        } else {
            startMainActivity();
        }
    }

    private void startMainActivity() {
        UiLog.logInfo("WelcomeActivity", "startMainActivity: ");
        // Guards against a second start of HomeActivity once this screen is already closing.
        if (isFinishing()) {
            return;
        }
        UiLog.logInfo("WelcomeActivity", "startMainActivity: HomeActivity, mRequestExit = " + requestExit);

        if (!requestExit) {
            HomeActivity.start(WelcomeActivity.this);
            finish();
        } else {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        if (adContainer != null) {
            adContainer.removeAllViews();
        }

        if (homeConfigPresenter != null) {
            homeConfigPresenter.release();
            homeConfigPresenter = null;
        }
        // The duration is now minus adStartTime; if no ad was loaded, adStartTime is 0, but then
        // adShown is false and the duration is not sent.
        reportBootExposure(System.currentTimeMillis() - adStartTime);

        super.onDestroy();
        UiLog.logError("WelcomeActivity", "onDestroy");
        cancelFinish();
        if (guideHelper != null) {
            guideHelper.release();
            guideHelper = null;
        }
        if (null != blackModel) {
            blackModel.release();
            blackModel = null;
        }
        ActivityLifecycleHelper.getInstance().removeListener(this);
    }


    private boolean shouldShowPopup() {
        if (LegalRulesViewHolder.isLegalConfirmed()) {
            return true;
        }
        return false;
    }


    /**
     * 上报广告性能
     *
     * @param dus
     */
    private void reportBootExposure(long dus) {
        BootEVBean evb = new BootEVBean();
        evb.tag = "启动曝光";
        if (adShown) {
            evb.dus = String.valueOf(dus);
            // Ad types map as 7 to "2", 14 to "3" and 15 to "1"; any other shown type leaves type
            // unset. Example: adType 14 reports type "3".
            switch (adType) {
                case 7: {
                    evb.type = "2";
                    break;
                }
                case 14: {
                    evb.type = "3";
                    break;
                }
                case 15: {
                    evb.type = "1";
                }
            }
        } else {
            // Without an ad the report carries type "0" and no duration.
            evb.type = "0";
        }
        evb.id = adId;
        GalaxyReporter.reportBootEv(evb);
    }

    private void reportAdClick() {
        BootRCCBean rcc = new BootRCCBean();
        // Same ad-type mapping as the exposure report.
        switch (adType) {
            case 7: {
                rcc.type = "2";
                break;
            }
            case 14: {
                rcc.type = "3";
                break;
            }
            case 15: {
                rcc.type = "1";
            }
        }
        rcc.id = adId;
        GalaxyReporter.reportBootRcc(rcc);
    }

    @Override
    public void appIsForeground() {
        foreground = true;
    }

    @Override
    public void appIsBackground() {
        // Uploading stops in the background; initStatistics restarts it on the next resume.
        DAUploader.getInstance().stop();
        foreground = false;
    }
}
