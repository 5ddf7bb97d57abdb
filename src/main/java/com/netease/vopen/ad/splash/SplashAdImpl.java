/*
 * Loads one splash ad through the ad SDK, shows it as a muted video or an image inside a container
 * the caller supplies, and reports its outcome, clicks, skip and time-over to two listeners. The
 * constructor builds the fetch object and inflates the views, and showAd then starts the server
 * load. The SDK answers through onAdUpdate, which goes to handleAdInfo, then to the video or image
 * path, and both paths meet in bindAdItem. bindAdItem sets the labels and the shake or slide
 * interaction, reports the show and starts the countdown. AdResultListener gets the load result,
 * AdEventListener gets the user events, and onResume, onPause and release follow the host's
 * lifecycle.
 */
package com.netease.vopen.ad.splash;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Animatable;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.MediaPlayer;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.image.ImageInfo;
import com.netease.newad.AdFetch;
import com.netease.newad.AdManager;
import com.netease.newad.adinfo.AdInfo;
import com.netease.newad.constants.AdStyle;
import com.netease.newad.listener.AdUpdateListener;
import com.netease.vopen.R;
import com.netease.vopen.ad.ShakeDetector;
import com.netease.vopen.ad.bean.AdConfigBean;
import com.netease.vopen.ad.bean.AdItemBean;
import com.netease.vopen.ad.callback.AdEventListener;
import com.netease.vopen.ad.callback.AdResultListener;
import com.netease.vopen.ad.convert.AdHelper;
import com.netease.vopen.ad.convert.AdItemConverter;
import com.netease.vopen.ad.manager.AdSdkManager;
import com.netease.vopen.core.log.UiLog;
import com.netease.vopen.util.CollectionUtils2;
import com.netease.vopen.util.galaxy.GalaxyReporter;
import com.netease.vopen.util.galaxy.bean.REQUESTBean;
import com.netease.vopen.util.galaxy.bean.RETURNBean;
import com.netease.vopen.util.image.ImageLoader;
import com.netease.vopen.view.FullScreenVideoView;

import java.util.HashMap;
import java.util.List;

/**
 * 启动广告实现
 */
public class SplashAdImpl implements AdUpdateListener {

    private static final String TAG = "NetSplashAdImpl";
    private Context context;
    private String category;
    private String location;
    private AdEventListener adListener;
    private AdResultListener adCallback;

    private AdFetch adFetch;
    private ViewGroup container;
    /**
     * Optional; when null or when its thresholds are not positive, the shake and slide defaults
     * are used.
     */
    private AdConfigBean config;


    private View rootView;
    private View splashLayout;
    private TextView skipButton;
    private SimpleDraweeView adImageView;
    private SplashCountDownTimer countDownTimer;
    private View adTagView;
    private FullScreenVideoView videoView;
    /**
     * Set in handleAdInfo after the container check passes; the click handling and reportReturn
     * read it.
     */
    private AdItemBean adItem;
    /**
     * Starts true and flips to false on the first click, shake or slide, so the landing page opens
     * at most once per instance.
     */
    private boolean clickHandled = true;

    private TextView adSourceView;
    private ImageView thirdTipsView;
    private View logoLayout;
    private LottieAnimationView lottieView;
    private TextView lottieTitle;
    private TextView lottieDesc;
    private View lottieLayout;
    private Animation fadeInAnimation;

    // 摇一摇
    private SensorManager sensorManager;
    /**
     * Created only when a shake-mode ad is bound, so the lifecycle calls check it for null.
     */
    private ShakeDetector shakeDetector;
    /**
     * Set by release; the image-load callback checks it so that a late image is not bound after
     * teardown.
     */
    private boolean released;

    /**
     * Order matters: the SDK is initialised before fetchAd asks AdManager for a fetch object, and
     * the views are inflated before any SDK callback can touch them. Nothing is shown until showAd
     * is called.
     */
    public SplashAdImpl(Context context, String category, AdConfigBean config) {
        AdSdkManager.getInstance().init();
        this.context = context;
        this.category = category;
        this.location = AdHelper.getLocationCodes(category);
        this.config = config;
        fetchAd();
        initViews();
    }

    /**
     * Restarts playback when the host comes back and resumes shake detection if a shake ad is
     * bound.
     */
    public void onResume() {
        UiLog.logDebug(TAG, "onResume");
        startVideo();
        if (shakeDetector != null) {
            shakeDetector.start();
        }
    }

    public void onPause() {
        if (shakeDetector != null) {
            shakeDetector.pause();
        }
    }

    private void startVideo() {
        if (videoView != null) {
            videoView.start();
        }
    }

    /**
     * Inflates the layout with no parent; handleAdInfo attaches the root to the container only
     * once ad data arrives.
     */
    private void initViews() {
        rootView = LayoutInflater.from(context).inflate(R.layout.splash_ad_view, null);
        skipButton = rootView.findViewById(R.id.ad_skip);
        skipButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                notifySkip();
            }
        });
        splashLayout = rootView.findViewById(R.id.splash_ad_layout);
        videoView = rootView.findViewById(R.id.welcome_ad_video);
        adImageView = rootView.findViewById(R.id.welcome_ad_view);
        adTagView = rootView.findViewById(R.id.welcome_ad_tag);
        adSourceView = rootView.findViewById(R.id.ad_resource_tv);
        thirdTipsView = rootView.findViewById(R.id.iv_ad_third_tips);
        logoLayout = rootView.findViewById(R.id.logo_layout);
        // Once prepared, the player is muted and the view's background is cleared when the first
        // video frame renders.
        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                mp.setOnInfoListener(new MediaPlayer.OnInfoListener() {
                    @Override
                    public boolean onInfo(MediaPlayer mp, int what, int extra) {

                        // The background stays until real frames are drawn, so an empty surface is
                        // never shown.
                        if (what == MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START) {
                            videoView.setBackgroundColor(Color.TRANSPARENT);
                        }
                        return true;
                    }
                });
                //设置静音
                mp.setVolume(0f, 0f);
            }
        });
        lottieView = rootView.findViewById(R.id.ad_lottie_view);
        lottieTitle = rootView.findViewById(R.id.ad_lottie_title);
        lottieDesc = rootView.findViewById(R.id.ad_lottie_desc);
        lottieLayout = rootView.findViewById(R.id.ad_lottie_layout);
        //淡入动画
        fadeInAnimation = AnimationUtils.loadAnimation(context, R.anim.fade_in);
    }

    public void setAdListener(AdEventListener adListener) {
        this.adListener = adListener;
    }

    /**
     * Must be called after construction; the container and callback are stored before loadServerAd
     * so that onAdUpdate can use them.
     */
    public void showAd(AdResultListener callback, ViewGroup container) {
        this.container = container;
        adCallback = callback;
        AdSdkManager.getInstance().refreshDeviceInfo();
        adFetch.setIsStart(1);
        AdSdkManager.getInstance().prepareRequest();
        adFetch.loadServerAd(false);
        reportRequest();
    }

    /**
     * Targets the ad by the category and its location codes, with province and city left empty;
     * this instance is passed as the update listener.
     */
    private void fetchAd() {
        HashMap<String, String> params = new HashMap<>(8);
        params.put("category", category);
        params.put("location", location);
        params.put("province", "");
        params.put("city", "");
        adFetch = AdManager.getInstance().getAdFetch(params, this, false);
    }


    /**
     * Only the first AdInfo is used. reportReturn runs on both the success and the empty branches,
     * and it reports a position only if handleAdInfo got as far as storing adItem.
     */
    @Override
    public void onAdUpdate(int adType, List<AdInfo> adInfos, int errorStatus, String errorMessage) {
        if (!CollectionUtils2.isEmpty(adInfos)) {
            handleAdInfo(adInfos.get(0));
        } else {
            notifyError(0, "no ad data");
        }
        reportReturn();
    }


    /**
     * Error codes sent to adCallback: 0 for missing data or an unsupported style, 1 for image
     * problems, 2 for a video start failure. If the container is null, it returns without any
     * callback.
     */
    private void handleAdInfo(AdInfo adInfo) {
        if (context == null) return;

        AdItemBean adItemBean = AdItemConverter.toAdItemBean(adInfo);
        if (adItemBean == null || adItemBean.getAdInfo() == null) {
            notifyError(0, "no ad data");
            return;
        }
        if (container == null) return;
        // Replaces whatever the container held with this ad's view tree.
        container.removeAllViews();
        container.addView(rootView);

        adItem = adItemBean;
        AdStyle adStyle = AdStyle.getAdNormStyle(adItemBean.getNormalStyle());
        if (adStyle == AdStyle.VideoAdInfo) {
            UiLog.logInfo(TAG, "准备视频类型广告");
            // A full-screen ad hides the app logo strip; a non-full ad leaves room for it.
            if (adItemBean.isFullAd()) {
                logoLayout.setVisibility(View.GONE);
            } else {
                logoLayout.setVisibility(View.VISIBLE);
            }
            String videoUrl = adItemBean.getVideoUrl();
            // An empty resolved path means the video is not available locally, so the ad falls
            // back to its image material below.
            String resolvedPath =  AdSdkManager.getInstance().resolveResource(videoUrl);
            if (!TextUtils.isEmpty(resolvedPath)) {
                // For video the item is bound, and the countdown started, once start() returns.
                // Image ads bind only once the image has loaded.
                videoView.setVisibility(View.VISIBLE);
                splashLayout.setVisibility(View.VISIBLE);
                try {
                    // needClip must be set before the path so that the player scales the first
                    // frame correctly.
                    videoView.needClip = adItemBean.needClip();
                    videoView.setVideoPath(resolvedPath);
                    videoView.start();
                    bindAdItem(adItemBean);
                    // adItem already equals adItemBean here, so either id is the same.
                    notifySuccess(adItem.getAdId());
                } catch (Exception e) {
                    UiLog.logError(TAG, "启动广告视频播放失败： " + e.getMessage());
                    notifyError(2, "splash ad video error");
                }
                return;
            } else {
                UiLog.logInfo(TAG, "启动广告视频未缓存, 准备展示图片素材");
                showImageAd(adItemBean);
            }
        } else if (adStyle == AdStyle.BigImageAdInfo) {
            UiLog.logInfo(TAG, "准备图片类型广告");
            if (adItemBean.isFullAd()) {
                logoLayout.setVisibility(View.GONE);
            } else {
                logoLayout.setVisibility(View.VISIBLE);
            }
            showImageAd(adItemBean);
        } else {
            notifyError(0, "unsupported ad style");
        }
    }

    /**
     * Both result callbacks pass the constant 7 as their first argument, and this class always
     * uses it.
     */
    private void notifySuccess(String adId) {
        if (adCallback != null) {
            adCallback.onAdSuccess(7, adId);
        }
    }

    private void notifyError(int errorCode, String errorMessage) {
        UiLog.logInfo(TAG, "errorCode: " + errorCode + " errorMessage:" + errorMessage);
        if (adCallback != null) {
            adCallback.onAdError(7, errorCode, errorMessage);
        }
    }

    /**
     * Success is reported only after the image pipeline has set the final image, so a failed
     * download reports error 1 instead of a blank splash.
     */
    private void showImageAd(final AdItemBean adItemBean) {
        // 显示图片
        UiLog.logError(TAG, "" + Thread.currentThread());
        UiLog.logInfo(TAG, "准备展示广告图片素材");
        String imageUrl = AdHelper.getImageUrl(adItemBean);
        if (TextUtils.isEmpty(imageUrl)) {
            UiLog.logError(TAG, "启动广告图片为空");
            notifyError(1, "no ad image");
            return;
        }

        adImageView.setVisibility(View.VISIBLE);
        splashLayout.setVisibility(View.VISIBLE);
        // For a clipped ad the image is center-cropped to fill the view rather than using the
        // hierarchy's current scale type.
        if (adItemBean.needClip()) {
            GenericDraweeHierarchy hierarchy = adImageView.getHierarchy();
            hierarchy.setActualImageScaleType(ScalingUtils.ScaleType.CENTER_CROP);
            adImageView.setHierarchy(hierarchy);
        }

        ImageLoader.load(imageUrl, adImageView, null, new BaseControllerListener() {
            @Override
            public void onFinalImageSet(String id, Object imageInfo, Animatable anim) {
                handleFinalImage(id, (ImageInfo) imageInfo, anim);
            }

            public void handleFinalImage(String id, ImageInfo imageInfo, Animatable anim) {
                // Guards against the asynchronous load finishing after release has cleared the
                // state.
                if (released) return;
                if (imageInfo == null) {
                    UiLog.logError(TAG, "没有获取到启动广告图片");
                    notifyError(1, "no ad image");
                    return;
                }
                //开始淡入动画
                splashLayout.startAnimation(fadeInAnimation);
                // The fade-in starts before binding so that the countdown and the labels appear
                // together with the image.
                bindAdItem(adItemBean);
                notifySuccess(adItemBean.getAdId());
            }

            @Override
            public void onFailure(String id, Throwable throwable) {
                UiLog.logError(TAG, "获取启动广告图片失败");
                notifyError(1, "no ad image");
            }
        });

    }

    /**
     * Shared last step of the video and image paths. It sets the labels, wires the interaction,
     * reports the show to AdHelper and starts the countdown.
     */
    private void bindAdItem(AdItemBean adItemBean) {
        UiLog.logInfo(TAG, "onGetAdItemBeanShow:");
        // The tag view is shown only when the tag equals exactly "广告".
        if (TextUtils.equals(adItemBean.getTag(), "广告")) {
            adTagView.setVisibility(View.VISIBLE);
        }
        if (TextUtils.isEmpty(adItemBean.getContentFrom())) {
            adSourceView.setVisibility(View.GONE);
        } else {
            adSourceView.setVisibility(View.VISIBLE);
            adSourceView.setText(adItemBean.getContentFrom());
        }

        // 互动类型
        if (isInteractiveLanding(adItemBean.getLandingInfo())) {
            // shake
            if (TextUtils.equals(adItemBean.getLandingInfo().getInteractionMode(), "shake")) {
                // 是否隐藏动画  1：隐藏    0，不隐藏/不传
                if (!TextUtils.equals(adItemBean.getExtParam("interactionGuideMode"), "1")) {
                    // An interactionGuideMode of "1" hides the guide animation; any other value,
                    // or none, plays the looping shake animation.
                    lottieView.setImageAssetsFolder("lottile");
                    lottieView.setAnimation("lottile/ad_shake.json");
                    lottieView.loop(true);
                    lottieView.playAnimation();
                    lottieView.setVisibility(View.VISIBLE);
                } else {
                    lottieView.setVisibility(View.GONE);
                }
                // Falls back to built-in default texts when the ad gives no title or description.
                if (!TextUtils.isEmpty(adItemBean.getLandingInfo().getInteractionTitle())) {
                    lottieTitle.setText(adItemBean.getLandingInfo().getInteractionTitle());
                } else {
                    lottieTitle.setText("摇一摇");
                }
                if (!TextUtils.isEmpty(adItemBean.getLandingInfo().getInteractionDesc())) {
                    lottieDesc.setText(adItemBean.getLandingInfo().getInteractionDesc());
                } else {
                    lottieDesc.setText("跳转至第三方落地页/应用");
                }
                // Shake detection starts right away; onResume and onPause later resume and pause
                // it.
                startShakeDetector();
            } else if (TextUtils.equals(adItemBean.getLandingInfo().getInteractionMode(), "slide")) {
                if (!TextUtils.equals(adItemBean.getExtParam("interactionGuideMode"), "1")) {
                    lottieView.setImageAssetsFolder("lottile");
                    lottieView.setAnimation("lottile/ad_slide.json");
                    lottieView.loop(true);
                    lottieView.playAnimation();
                    lottieView.setVisibility(View.VISIBLE);
                } else {
                    lottieView.setVisibility(View.GONE);
                }
                if (!TextUtils.isEmpty(adItemBean.getLandingInfo().getInteractionTitle())) {
                    lottieTitle.setText(adItemBean.getLandingInfo().getInteractionTitle());
                } else {
                    lottieTitle.setText("滑动屏幕");
                }
                if (!TextUtils.isEmpty(adItemBean.getLandingInfo().getInteractionDesc())) {
                    lottieDesc.setText(adItemBean.getLandingInfo().getInteractionDesc());
                } else {
                    lottieDesc.setText("跳转至第三方落地页/应用");
                }
                // The slide is detected on the whole root view, and slideListener consumes every
                // touch event.
                rootView.setOnTouchListener(slideListener);
            }
            // Interactive ads show the guide block and hide the third-party tip icon.
            lottieLayout.setVisibility(View.VISIBLE);
            thirdTipsView.setVisibility(View.GONE);
        } else {
            // 显示三方落地页图标
            if (adItemBean.getLandingInfo() != null && !TextUtils.isEmpty(adItemBean.getLandingInfo().getLandingUrl())) {
                // The third-party icon appears only when there is a landing URL.
                thirdTipsView.setVisibility(View.VISIBLE);
            } else {
                thirdTipsView.setVisibility(View.GONE);
            }
        }

        // A click on the tip icon is reported as type 0; shake is type 1 and slide is type 2.
        thirdTipsView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handleAdClick(0);
            }
        });

        AdHelper.reportShow(adItemBean);
        // The show time is clamped to 3000 ms when it is not positive and capped at 5000 ms. For
        // example, 0 becomes 3000, 8000 becomes 5000, and 4000 stays 4000.
        int showTime = adItemBean.getShowTime();
        if (showTime <= 0) {
            showTime = 3000;
        } else if (showTime > 5000) {
            showTime = 5000;
        }
        countDownTimer = new SplashCountDownTimer(showTime, 1000);
        countDownTimer.start();
    }

    /**
     * Opens the landing page for adItem, then tells the event listener which gesture caused the
     * click.
     */
    private void handleAdClick(int type) {
        if (!clickHandled) return;
        clickHandled = false;
        AdHelper.openLanding(context, adItem);
        notifyClicked(type);
    }

    private void notifyClicked(int type) {
        if (adListener != null) {
            adListener.onAdClicked(type);
        }
    }

    private void notifyTimeOver() {
        if (adListener != null) {
            adListener.onAdTimeOver();
        }
    }

    private void notifySkip() {
        if (adListener != null) {
            adListener.onAdSkip();
        }
    }

    /**
     * Ticks once a second to update the skip label, and signals time-over to the event listener
     * when it ends.
     */
    class SplashCountDownTimer extends CountDownTimer {
        public SplashCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            if (context == null) return;
            skipButton.setVisibility(View.VISIBLE);
            // The remaining time is rounded up by adding one whole second. With 2400 ms left the
            // label shows 2 + 1 = "3s".
            skipButton.setText(String.format(context.getResources().getString(R.string.welcome_skip), millisUntilFinished / 1000 + 1 + "s"));
        }

        @Override
        public void onFinish() {
            if (context != null) {
                skipButton.setText(String.format(context.getResources().getString(R.string.welcome_skip), "0s"));
            }
            UiLog.logInfo(TAG, "广告即时结束，MSG_FINISH");
            notifyTimeOver();
        }
    }

    /**
     * After this call the result and event listeners are null, so any later callback is silently
     * dropped.
     */
    public void release() {
        released = true;
        if (sensorManager != null) {
            sensorManager.unregisterListener(shakeListener);
        }
        if (shakeDetector != null) {
            shakeDetector.release();
        }
        // Playback is stopped only if it is still running.
        if (videoView != null && videoView.isPlaying()) {
            videoView.stopPlayback();
        }

        adListener = null;
        adCallback = null;
    }

    /*------------广告交互----------------*/


    private int getShakeThreshold() {
        // Uses a positive configured value, and otherwise defaults to 15. The same rule gives the
        // slide threshold a default of 150.
        return config != null && config.getShakeThreshold() > 0 ? config.getShakeThreshold() : 15;
    }

    private int getSlideThreshold() {
        return config != null && config.getSlideThreshold() > 0 ? config.getSlideThreshold() : 150;
    }

    //---------摇一摇-----------
    private void startShakeDetector() {
        if (context == null) return;
        // Ignores the Z axis and needs two shakes above the threshold before onShake fires.
        shakeDetector = new ShakeDetector.Builder()
                .setContext(context)
                .setAxis(ShakeDetector.ShakeAxis.EXCEPT_Z)
                .setThreshold(getShakeThreshold())
                .setShakeCount(2)
                .setListener(() -> onShake())
                .build();
        shakeDetector.start();
    }

    private void onShake() {
        handleAdClick(1);
    }

    private float lastX, lastY, lastZ;
    private long lastSensorTime;
    private SensorEventListener shakeListener = new SensorEventListener() {
        @Override
        public void onSensorChanged(SensorEvent event) {
            long currentTime = System.currentTimeMillis();
            long lapTime = currentTime - lastSensorTime;
            if (lapTime < 50) return;
            float x = event.values[0];
            float y = event.values[1];
            float z = event.values[2];
            float dX, dY, dZ;
            dX = x - lastX;
            dY = y - lastY;
            dZ = z - lastZ;
            lastSensorTime = currentTime;
            lastX = x;
            lastY = y;
            lastZ = z;
            double d = Math.sqrt(dX * dX + dY * dY + dZ * dZ) / lapTime * 100;
            if (d >= getShakeThreshold()) {
                handleAdClick(1);
            }
        }

        @Override
        public void onAccuracyChanged(Sensor sensor, int i) {

        }
    };

    /**
     * True only for the modes "shake" and "slide"; a null landing info counts as not interactive.
     */
    private boolean isInteractiveLanding(AdItemBean.LandingInfo landingInfo) {
        return landingInfo != null && (TextUtils.equals(landingInfo.getInteractionMode(), "shake")
                || TextUtils.equals(landingInfo.getInteractionMode(), "slide"));
    }

    //-----------滑动-----------
    private View.OnTouchListener slideListener = new View.OnTouchListener() {
        float downX = 0;
        float upX = 0;
        float downY = 0;
        float upY = 0;

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                downX = event.getX();
                downY = event.getY();
            } else if (event.getAction() == MotionEvent.ACTION_UP) {
                upX = event.getX();
                upY = event.getY();
                // Either axis alone can trigger. With the default of 150, a press at x=100
                // released at x=300 moves 200, which is at least 150, so it counts as a slide.
                if (Math.abs(Math.abs(upX) - Math.abs(downX)) >= getSlideThreshold()
                        || Math.abs(Math.abs(upY) - Math.abs(downY)) >= getSlideThreshold()) {
                    handleAdClick(2);
                    // The coordinates are reset after a successful slide; clickHandled already
                    // blocks a second landing open.
                    downX = 0;
                    upX = 0;
                    downY = 0;
                    upY = 0;
                }
            }
            return true;
        }
    };


    /*---------日志上报-------------*/
    private void reportRequest() {
        REQUESTBean requestBean = new REQUESTBean();
        requestBean.type = "ad_news";
        requestBean.from = AdHelper.getCategoryName(category);
        requestBean.positions = AdHelper.getLocationCodes(category);
        GalaxyReporter.reportRequest(requestBean);
    }

    private void reportReturn() {
        RETURNBean returnBean = new RETURNBean();
        returnBean.type = "ad_news";
        returnBean.from = AdHelper.getCategoryName(category);
        // A position is added only when an ad item was stored; on the no-data path it is left
        // unset.
        if (adItem != null && adItem.getAdInfo() != null) {
            returnBean.positions = "" + adItem.getAdInfo().getLocation();
        }
        GalaxyReporter.reportReturn(returnBean);
    }
}
