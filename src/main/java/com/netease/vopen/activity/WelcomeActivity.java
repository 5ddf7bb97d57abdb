/*
 * Runs the launch screen: it waits for a startup ad, shows it with a circular countdown, and then
 * moves on to the home screen or the download screen. The Handler is the timer for the whole flow.
 * Message 1 advances the countdown every 20 ms, message 2 marks the ad as done and tries to leave,
 * and message 3 starts a countdown for the AdBean in its obj. requestAdInfo arms a 2 s fallback
 * message 2, and startAdCountdown cancels it once an ad image is on screen. Leaving is guarded by
 * isFinishing and backPressed, so pressing back ends the activity without opening the next screen.
 * A two-page guide pager is also set up, and its last page ends the guide and leaves the same way.
 */
package com.netease.vopen.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Animatable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.VideoView;

import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.image.ImageInfo;
import com.netease.ad.bean.AdBean;
import com.netease.ad.callback.AdListCallback;
import com.netease.ad.type.AdEventType;
import com.netease.ad.type.AdStyle;
import com.netease.mam.agent.android.background.ApplicationStateMonitor;
import com.netease.mam.agent.android.instrumentation.Instrumented;
import com.netease.mam.agent.android.tracing.TraceMachine;
import com.netease.vopen.R;
import com.netease.vopen.app.AppSettings;
import com.netease.vopen.app.VopenApp;
import com.netease.vopen.util.AdUtils;
import com.netease.vopen.util.AppUtils;
import com.netease.vopen.util.image.ImageLoader;
import com.netease.vopen.crash.Logger;
import com.netease.vopen.util.stats.Analytics;
import com.netease.vopen.util.stats.SessionManager;
import com.netease.vopen.util.system.AppStateUtils;
import com.netease.vopen.util.text.StringUtils;
import com.netease.vopen.view.GuideImageView;
import com.netease.vopen.view.HoloCircularProgressBar;
import com.netease.vopen.view.vpi.CirclePageIndicator;

import java.util.List;

/**
 * 欢迎页，展示启动广告和引导页
 */
@Instrumented
public class WelcomeActivity extends Activity {
    private final static String TAG = "WelcomeActivity";

    /**
     * 是否准备好了数据
     */
    private boolean dataReady = false;

    /**
     * 欢迎图片广告是否展示完毕
     */
    private boolean adFinished = false;

    /**
     * 是否已经进入应用了
     */
    private boolean appEntered;

    /**
     * 是否点击了后退按键
     */
    private boolean backPressed;

    /**
     * 欢迎进度条
     */
    private HoloCircularProgressBar progressBar;

    /**
     * 欢迎图片广告展示的开始时间
     */
    private long adShowStartTime = 0;

    /**
     * 欢迎图片广告展示的结束时间
     */
    private long adShowEndTime = 0;

    /**
     * 消息处理
     */
    private Handler handler;

    private View welcomePage;

    /**
     * Container that fades in when an image ad's bitmap arrives; video ads skip the fade.
     */
    private View adLayout;

    /**
     * 欢迎图片广告
     */
    private SimpleDraweeView adView;

    /**
     * 欢迎图片广告点击区域
     */
    private View welcomeAdClickView;

    /**
     * 广告Tag
     */
    private View adTagView;

    /**
     * 引导图片
     */
    private int[] guideImages;

    /**
     * 引导页
     */
    private ViewPager guidePager;

    /**
     * 引导指示器
     */
    private CirclePageIndicator guideIndicator;

    /**
     * 广告布局淡入动画
     */
    private Animation fadeInAnimation;

    /**
     * 启动广告视频播放器
     */
    private VideoView videoView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Opens a trace span for onCreate that the exitMethod call at the end of this method
        // closes.
        TraceMachine.enterMethod(this.getClass().getName(),"onCreate#(Landroid/os/Bundle;)V",null);

        Logger.debug(TAG, "onCreate");
        super.onCreate(savedInstanceState);

        // Every timing step runs on the main thread through this callback, and onDestroy clears
        // its queue. Countdown example: with a start of 10000 and an end of 13000, a tick at 11500
        // gives (11500-10000)/3000 = 0.5 progress and queues the next tick 20 ms later. The first
        // tick at or past the end sends message 2 instead.
        handler = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                switch (msg.what) {
                    case 1:
                        // 广告图片展示
                        long currTime = System.currentTimeMillis();
                        if (currTime >= adShowEndTime) {
                            handler.sendEmptyMessage(2);
                        } else {
                            long totalTime = adShowEndTime - adShowStartTime;
                            float progress = (float) (currTime - adShowStartTime) / (float) totalTime;

                            progressBar.setProgress(progress);
                            handler.sendEmptyMessageDelayed(1, 20);
                        }
                        break;
                    case 2:
                        // 广告结束，转到后面的界面
                        adFinished = true;
                        Logger.info(TAG, "广告结束, time="+System.currentTimeMillis());
                        tryEnterApp();
                        break;
                    case 3:
                        AdBean adBean = (AdBean) msg.obj;
                        startAdCountdown(adBean);
                        break;

                    default:
                        break;
                }
                return true;
            }
        });
        // 加载fade in 动画
        fadeInAnimation = AnimationUtils.loadAnimation(this, R.anim.fade_in);

        // requestWindowFeature must come before setContentView, which is why the window setup
        // happens here ahead of inflating the layout.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_welcome2);

        // guideImages must exist before initViews sets the adapter, because instantiateItem
        // indexes into it without a null check.
        initGuideImages();

        initViews();

        com.e.a.a_2.a(AppUtils.getChannel(this));

        // This runs last so that dataReady is true before any ad callback or message 2 can reach
        // tryEnterApp.
        initData();
        TraceMachine.exitMethod();
    }

    /**
     * 初始化视图
     */
    private void initViews() {
        // 欢迎页面
        welcomePage = findViewById(R.id.welcome_page);
        adLayout = findViewById(R.id.ad_layout);

        // 广告图片相关
        adView = (SimpleDraweeView) findViewById(R.id.welcome_ad_view);
        welcomeAdClickView = findViewById(R.id.welcome_ad_click_view);

        adTagView = findViewById(R.id.welcome_ad_tag);

        // 倒计时进度条
        progressBar = (HoloCircularProgressBar) findViewById(R.id.welcome_pb);

        // 处理第一次安装启动的引导页
        guidePager = (ViewPager) findViewById(R.id.welcome_guide_page);
        guideIndicator = (CirclePageIndicator) findViewById(R.id.welcome_guide_indicator);

        // Hides the dots on the final page. With two images, selecting page 1 gives 1 + 1 == 2, so
        // the indicator becomes invisible.
        guideIndicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            @Override
            public void onPageSelected(int arg0) {
                if (arg0 + 1 == guidePager.getAdapter().getCount()) {
                    guideIndicator.setVisibility(View.INVISIBLE);
                } else {
                    guideIndicator.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onPageScrollStateChanged(int arg0) {
            }
        });
        guidePager.setAdapter(new GuidePagerAdapter());
        guideIndicator.setViewPager(guidePager);
        guidePager.a(guideIndicator);

        // The ad label is hidden until startAdCountdown finds an ad whose label says so.
        adTagView.setVisibility(View.GONE);

        videoView = (VideoView) findViewById(R.id.welcome_ad_video);
    }

    /**
     * 初始化导航页图片
     */
    private void initGuideImages() {
        guideImages = new int[]{R.drawable.guide_0, R.drawable.guide_1};
    }

    /**
     * 初始化数据
     */
    private void initData() {
        // Set synchronously inside onCreate, so by the time any handler message is processed this
        // flag is already true.
        dataReady = true;
        // 获取广告信息,并展示

        requestAdInfo();

        // Only a logged-in session updates the analytics account.
        if (VopenApp.isLogin()) {
            // 已经登录账号，更新账号统计信息
            Analytics.setAccount(VopenApp.getLoginAccount());
        }
    }

    /**
     * 尝试进入应用
     */
    private void tryEnterApp() {
        // Reached only from message 2. Leaving requires both dataReady and adFinished. Because
        // canEnterApp returns false, meeting both conditions goes straight to goToNextScreen.
        Logger.info(TAG, "尝试进入应用");
        // 如果APP的初始化数据准备完成、并且启动广告展示完毕，则进入应用
        if (dataReady) {
            Logger.info(TAG, "数据准备就绪");
        } else {
            Logger.info(TAG, "数据尚未就绪");
        }
        if (adFinished) {
            Logger.info(TAG, "启动广告展示完毕");
        } else {
            Logger.info(TAG, "启动广告尚未展示完毕");
        }
        if (dataReady && adFinished) {
            Logger.info(TAG, "进入应用");
            if (canEnterApp()) {
                appEntered = true;
            } else {
                goToNextScreen();
            }
        }
    }

    private boolean canEnterApp() {
        return false;
    }

    /**
     * 转到下一个页面
     */
    private void goToNextScreen() {
        // isFinishing stops a second exit from opening the next screen again, for example the
        // guide ending after the ad timer, or the ad timer after an ad click.
        if (isFinishing() == false) {
            if (backPressed == false) {
                if (VopenApp.getInstance().shouldOpenHome()) {
                    // go to home
                    Intent intent = new Intent(this, HomeActivity.class);
                    // CLEAR_TOP with SINGLE_TOP reuses a HomeActivity already in the task and
                    // drops anything stacked above it, instead of creating a new instance.
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP|Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    startActivity(intent);
                } else {
                    MyDownloadActivity.start(this, 1);
                }
                // The welcome screen always closes after starting the next one, and a garbage
                // collection is then requested.
                finish();
                System.gc();
            } else {
                finish();
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result = false;
        // Back is consumed rather than closing the screen. It only sets backPressed, so when the
        // timer later fires, goToNextScreen finishes without opening home.
        if (KeyEvent.KEYCODE_BACK == keyCode) {
            backPressed = true;
            result = true;
        } else {
            result = super.onKeyDown(keyCode, event);
        }
        return result;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Logger.debug(TAG, "onDestroy");
        // Playback is stopped only when a video ad is actually playing.
        if (videoView != null && videoView.isPlaying()) {
            videoView.stopPlayback();
        }

        // Dropping every pending tick and timeout keeps the countdown from touching views, or
        // starting activities, after destruction.
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * 从启动广告接口获取数据
     */
    private void requestAdInfo() {
        Logger.info(TAG, "开始请求广告信息, time="+System.currentTimeMillis());
        // Fallback: if no ad result arrives within 2000 ms, message 2 ends the wait. An ad that
        // then succeeds is dropped by the isFinishing check in showStartupAd.
        handler.sendEmptyMessageDelayed(2, 2000);
        AdUtils.requestAds("STARTUP", "1", 1, new AdListCallback() {
            @Override
            public void onResult(int i, List<AdBean> list, int i1, boolean b) {
                // With no ad, the pending fallback is replaced by an immediate exit so the user
                // does not sit out the rest of the 2 s.
                if (list == null || list.isEmpty()) {
                    // 没有广告位，直接跳转到首页
                    handler.removeMessages(2);
                    handler.sendEmptyMessage(2);
                } else {
                    // 显示广告位
                    AdBean adBean = list.get(0);
                    showStartupAd(adBean);
                }
            }
        });
    }

    /**
     * 展示启动广告位
     * @param adBean    广告位数据
     */
    private void showStartupAd(final AdBean adBean) {
        // A late ad result is ignored once appEntered has been set or the activity is finishing.
        if (appEntered || isFinishing()) {
            return;
        }
        // Every path that cannot show the ad sends message 2 right away, so the launch never
        // stalls on a bad ad.
        if (adBean == null) {
            Logger.warn(TAG, "启动广告数据为空");
            handler.sendEmptyMessage(2);
        } else {
            final String url = AdUtils.getImageUrl(adBean);
            final AdStyle style = AdStyle.getAdNormStyle(adBean.getNormStyle());
            // 显示启动广告
            if (StringUtils.isEmpty(url)) {
                Logger.warn(TAG, "启动广告图片为空");
                handler.sendEmptyMessage(2);
            } else {
                // For video ads the image still loads and acts as the cover until the video
                // renders. The countdown starts only once the bitmap is set, and a load failure
                // exits at once.
                ImageLoader.loadImage(url, adView, null, new BaseControllerListener() {
                    @Override
                    public void onFinalImageSet(String s, Object imageInfo, Animatable animatable) {
                        onImageReady(s, (ImageInfo) imageInfo, animatable);
                    }

                    public void onImageReady(String s, ImageInfo imageInfo, Animatable animatable) {
                        if (imageInfo == null) {
                            Logger.warn(TAG, "没有获取到启动广告图片");
                            handler.sendEmptyMessage(2);
                        } else {
                            // Video ads skip the fade because the video view is shown separately
                            // below.
                            if (style != AdStyle.VideoAdInfo) {
                                adLayout.startAnimation(fadeInAnimation);
                            }
                            startAdCountdown(adBean);
                        }
                    }

                    @Override
                    public void onFailure(String s, Throwable throwable) {
                        Logger.warn(TAG, "获取启动广告图片失败");
                        handler.sendEmptyMessage(2);
                    }
                });
                // The video starts at the same time as the image load. The image view is hidden
                // only when the first frame is ready, which avoids showing a blank area.
                if (style == AdStyle.VideoAdInfo) {
                    videoView.setVisibility(View.VISIBLE);
                    videoView.setVideoURI(Uri.parse(AdUtils.getVideoUrl(adBean)));
                    // MEDIA_INFO_VIDEO_RENDERING_START is delivered only from API 17 on. Older
                    // devices fall back to onPrepared, which can fire before a frame is drawn.
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
                        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                            @Override
                            public void onPrepared(MediaPlayer mp) {
                                adView.setVisibility(View.GONE);
                                videoView.setBackgroundColor(0x00000000);
                            }
                        });
                    } else {
                        videoView.setOnInfoListener(new MediaPlayer.OnInfoListener() {
                            @Override
                            public boolean onInfo(MediaPlayer mp, int what, int extra) {
                                if (what == MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START) {
                                    adView.setVisibility(View.GONE);
                                    videoView.setBackgroundColor(0x00000000);
                                }
                                return true;
                            }
                        });
                    }
                    videoView.start();
                    videoView.requestFocus();
                }
            }
        }
    }

    /**
     * Called once the ad image is visible. It shows the countdown, wires up the click, records the
     * impression, fixes the end time and sends the first tick. A null bean does nothing.
     */
    private void startAdCountdown(final AdBean adBean) {
        if (adBean != null) {
            // Cancels the 2 s fallback so it cannot cut the ad short. From here, only the
            // countdown ticks decide when to leave.
            handler.removeMessages(2);
            Logger.info(TAG, "获取到启动广告图片，time="+System.currentTimeMillis());
            // 显示倒计时
            progressBar.setVisibility(View.VISIBLE);
            progressBar.setProgress(0.0f);
            // 显示广告标签
            if (adBean.getLabel().equals("广告")) {
                adTagView.setVisibility(View.VISIBLE);
            }
            // 设置广告点击事件
            welcomeAdClickView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The tap area does nothing when the ad has no click URL.
                    String uriStr = AdUtils.getClickUrl(adBean);
                    if (!TextUtils.isEmpty(uriStr)) {
                        BrowserActivity.start(WelcomeActivity.this, uriStr, BrowserActivity.BrowserType.AD_PAGE);
                        // Finishing here means the later message 2 finds isFinishing true, so the
                        // browser stays on top and home is not opened.
                        finish();
                        adBean.trackEvent(AdEventType.CLICK, "", 0);
                        Analytics.onEvent(WelcomeActivity.this, "startupPicture_click", null);
                    }
                }
            });
            adBean.trackEvent(AdEventType.SHOW, "", 0);
            // 设置广告展示时间
            long showTime = adBean.getShowTime();
            adShowStartTime = System.currentTimeMillis();
            // The ad's own duration is used only when it has content and a positive time. Example:
            // showTime 5000 ends at start + 5000, while 0 or missing content falls back to start +
            // 3500.
            if (adBean.getContent() != null && showTime > 0) {
                Logger.info(TAG, "启动广告展示时间:" + showTime +"ms");
                adShowEndTime = adShowStartTime + showTime;
            } else {
                Logger.warn(TAG, "使用默认展示时间,3.5s");
                adShowEndTime = adShowStartTime + 3500;
            }
            // The first tick runs 20 ms later and then repeats itself until the end time passes.
            handler.sendEmptyMessageDelayed(1, 20);
        }
    }


    /**
     * Pages are the images in guideImages. Each item is the view itself, which is why
     * isViewFromObject compares references.
     */
    private class GuidePagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return guideImages == null ? 0 : guideImages.length;
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            return arg0 == arg1;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View view = null;
            // The final page is a GuideImageView whose guide-end callback, or a plain tap, records
            // that the guide has been seen and leaves through goToNextScreen.
            if (position == guideImages.length - 1) {
                GuideImageView imageView = new GuideImageView(WelcomeActivity.this);
                view = imageView;
                imageView.setGuideListener(new GuideImageView.GuideListener() {

                    @Override
                    public void onGuideEnd() {
                        // 设置已经显示过引导图片了
                        AppSettings.setShowGuide(WelcomeActivity.this, false);
                        // 进入下一个页面
                        goToNextScreen();
                    }
                });

                imageView.setImageResource(guideImages[position]);
                imageView.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        AppSettings.setShowGuide(WelcomeActivity.this, false);
                        goToNextScreen();
                    }
                });
                container.addView(view);
            } else {
                // Earlier pages are plain images stretched to fill the page.
                ImageView imageView = new ImageView(WelcomeActivity.this);
                view = imageView;
                imageView.setImageResource(guideImages[position]);
                imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                container.addView(view);
            }
            return view;
        }

        @Override
        public void destroyItem(ViewGroup arg0, int arg1, Object arg2) {
        }

    }

    @Override
    protected void onResume() {
        Logger.info(this.getClass().getSimpleName(), "onResume");
        com.e.a.b_2.b(this);
        super.onResume();

        // Starts an analytics session only if none is running, so returning from another activity
        // does not restart it.
        if (!SessionManager.getInstance().isStarted()) {
            SessionManager.getInstance().start();
        }
        Analytics.onAppResume();
    }

    @Override
    protected void onPause() {
        Logger.info(this.getClass().getSimpleName(), "onPause");
        com.e.a.b_2.a(this);
        super.onPause();
    }

    @Override
    protected void onStop() {
        ApplicationStateMonitor.getInstance().activityStopped(this.getClass().getName(),"onStop#()V",null,this);
        super.onStop();
        // The session ends only when the whole app has left the foreground, not on every switch
        // between activities.
        if(!AppStateUtils.isAppOnForeground(this))
            SessionManager.getInstance().stop();

    }

    @Override
    protected void onStart() {
        super.onStart();
        ApplicationStateMonitor.getInstance().activityStarted(this.getClass().getName(),"onStart#()V",null,this);
    }
}
