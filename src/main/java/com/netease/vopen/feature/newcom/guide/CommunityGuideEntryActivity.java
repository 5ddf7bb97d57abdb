/*
 * Runs an animated welcome sequence that ends by opening CommunityGuideActivity. On creation it
 * loops a Lottie background, and main-thread handler posts bring in a top image, a bouncing bottom
 * button and a set of dialog icons. Tapping that button hides them and chains timed steps: a knock
 * sound with icons, a door caption, then avatar pops and a login check. A logged-in user goes
 * straight to the exit animation; anyone else gets a login prompt, and a later login callback
 * requests the guidance status, whose reply either plays the exit animation or finishes the
 * activity. Every delay goes through the shared handler, which onDestroy clears, and pageName
 * changes after the button tap, so later analytics events carry the second page name.
 */
package com.netease.vopen.feature.newcom.guide;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.transition.Fade;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.LayoutAnimationController;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.airbnb.lottie.LottieAnimationView;
import com.netease.vopen.R;
import com.netease.vopen.common.activity.BaseActivity;
import com.netease.vopen.config.ApiEndpoints;
import com.netease.vopen.feature.login.LoginActivity;
import com.netease.vopen.feature.login.helper.LoginHelper;
import com.netease.vopen.feature.login.manager.LoginListener;
import com.netease.vopen.feature.login.manager.LoginManager;
import com.netease.vopen.feature.newcom.square.bean.GuidanceStatusBean;
import com.netease.vopen.net.NetResponse;
import com.netease.vopen.net.NetworkManager;
import com.netease.vopen.net.callback.NetworkCallback;
import com.netease.vopen.util.ToastUtil;
import com.netease.vopen.util.dialog.DialogTool;
import com.netease.vopen.util.galaxy.GalaxyReporter;
import com.netease.vopen.util.galaxy.bean.ENTRYXBean;
import com.netease.vopen.util.galaxy.bean.LoginBean;
import com.netease.vopen.util.galaxy.bean.PAGEEVBean;
import com.netease.vopen.util.galaxy.bean.PAGERCCBean;
import com.netease.vopen.util.galaxy.bean.POPUPBean;
import com.netease.vopen.util.galaxy.bean.PVXBean;
import com.netease.vopen.util.device.DeviceUtil;

/**
 * Implements LoginListener so that a login started from the prompt resumes the flow through
 * login(), and NetworkCallback so the guidance-status reply, tagged with requestCode, arrives in
 * networkCallBack.
 */
public class CommunityGuideEntryActivity extends BaseActivity implements LoginListener, NetworkCallback {

    private View guideRootView;
    private ImageView guideBgIv;
    private View exitGuideBtn;

    private LottieAnimationView guideBgAnimView;
    private LinearLayout popTopLayout;
    private LinearLayout bottomBtnLayout;
    private LinearLayout dialogPopLayout;
    private LinearLayout dongPopLayout;
    private ViewGroup topKnockLayout;
    private ViewGroup avatarPopLayout;
    private View bottomLoginBtn;
    private ViewGroup dialogContainer;
    private ImageView dialogIv1, dialogIv2, dialogIv3, dialogIv4, dialogIv5;
    private View entryBgRootView;
    private View knockTextIv;
    private View knockBgIv;

    /**
     * Main-looper handler created in initLottieAnimation; scheduleEntryAnimations and every later
     * step post to it, so it must exist before the first post, and onDestroy removes everything
     * still pending on it.
     */
    private Handler handler;

    /**
     * Tag passed to NetworkManager and compared in networkCallBack, so only the guidance-status
     * reply is acted on.
     */
    private int requestCode = 300;

    /**
     * Read by every log method at call time; the bottom-button click replaces it, so events before
     * and after the tap report different page names.
     */
    private String pageName = "开启社区页";
    private String columnName = "社区::广场";

    @Override
    protected boolean isTransStatusBar() {
        return true;
    }

    @Override
    public boolean hasToolbar() {
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before content is set, so this comes ahead of
        // super.onCreate and setContentView; the enter and return transitions set below depend on
        // it.
        getWindow().requestFeature(Window.FEATURE_CONTENT_TRANSITIONS);
        // Orientation is locked to portrait on every API level except 26 (O), where the requested
        // orientation is left as it is.
        if (Build.VERSION.SDK_INT != Build.VERSION_CODES.O) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guide_entry);
        // Order matters: initLottieAnimation creates the handler that scheduleEntryAnimations
        // posts to, so swapping these two calls would post to a null handler.
        initViews();
        initLottieAnimation();
        scheduleEntryAnimations();
        getWindow().setEnterTransition(new Fade().setDuration(500));
        // This return transition is what finishAfterTransition plays when the user leaves from the
        // exit confirm dialog.
        getWindow().setReturnTransition(new ExitGuideTransition().setDuration(500));
        logPageEnter();
    }

    private void initViews() {
        guideRootView = findViewById(R.id.guide_entry_root_view);
        guideBgIv = findViewById(R.id.guide_bg_iv);
        exitGuideBtn = findViewById(R.id.exit_guide_btn);
        // Leaving is not immediate: the click only opens the confirm dialog, and the activity
        // finishes only if the user picks the leave option there.
        exitGuideBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showExitConfirm();
                logEntryClick("直接进入社区");
                logPageRcc();
            }
        });
        guideBgAnimView = findViewById(R.id.guide_bg_anim_view);
        popTopLayout = findViewById(R.id.pop_top_layout);
        bottomBtnLayout = findViewById(R.id.bottom_btn_layout);
        dialogPopLayout = findViewById(R.id.dialog_pop_layout);
        dongPopLayout = findViewById(R.id.dong_pop_layout);
        topKnockLayout = findViewById(R.id.top_knock_layout);
        avatarPopLayout = findViewById(R.id.avatar_pop_layout);
        bottomLoginBtn = findViewById(R.id.bottom_login_btn);
        entryBgRootView = findViewById(R.id.entry_bg_root_view);
        knockBgIv = findViewById(R.id.knock_bg_iv);
        knockTextIv = findViewById(R.id.knock_text_iv);
    }

    private void initLottieAnimation() {
        // Paired with removeListener in onDestroy; while registered, any login event triggers
        // requestGuidanceStatus.
        LoginManager.getInstance().addListener(this);
        handler = new Handler(Looper.getMainLooper());
        guideBgAnimView.setAnimation("lottile/guide_bg.json");
        guideBgAnimView.loop(true);
        guideBgAnimView.playAnimation();
    }

    private void scheduleEntryAnimations() {
        // Entry timeline from creation: at 500ms the top pop and bottom button appear, and at
        // 800ms the dialog icons grow in.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                showTopPopAnimation();
                showBottomButton();
            }
        }, 500);

        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                showDialogIcons();
            }
        }, 800);
    }

    /**
     * Until this runs, dialogContainer is null and hideDialogIcons returns without doing anything;
     * the icon views are kept in fields so the hide step can animate each one.
     */
    private void showDialogIcons() {
        dialogContainer = (ViewGroup) LayoutInflater.from(CommunityGuideEntryActivity.this)
                .inflate(R.layout.guide_entry_dialog, null);
        dialogIv1 = dialogContainer.findViewById(R.id.dialog_iv_1);
        dialogIv2 = dialogContainer.findViewById(R.id.dialog_iv_2);
        dialogIv3 = dialogContainer.findViewById(R.id.dialog_iv_3);
        dialogIv4 = dialogContainer.findViewById(R.id.dialog_iv_4);
        dialogIv5 = dialogContainer.findViewById(R.id.dialog_iv_5);
        float cx = 0.5f;
        float cy = 1.0f;
        // Scales from 0 to full size with the pivot at the horizontal centre and bottom edge of
        // each child (0.5, 1.0 of its own size), so icons grow upward from their base.
        ScaleAnimation scaleAnimation = new ScaleAnimation(0.0f, 1.0f, 0.0f, 1.0f
                , Animation.RELATIVE_TO_SELF, cx, Animation.RELATIVE_TO_SELF, cy);
        scaleAnimation.setDuration(500);
        // Each child starts 0.3 × 500 = 150ms after the previous one, in random order; the layout
        // animation runs when the newly added container next lays out its children.
        LayoutAnimationController controller = new LayoutAnimationController(scaleAnimation, 0.3f);
        controller.setOrder(LayoutAnimationController.ORDER_RANDOM);
        dialogPopLayout.addView(dialogContainer);
        dialogContainer.setLayoutAnimation(controller);
    }

    private void showTopPopAnimation() {
        ImageView guideTopPopView = new ImageView(CommunityGuideEntryActivity.this);
        guideTopPopView.setImageDrawable(getResources().getDrawable(R.drawable.guide_pop_top));
        guideTopPopView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        // Unlike the other scale animations, this pivot is in absolute pixels: half the container
        // width (integer division, so a width of 1081 gives 540) and 100dp down from the top.
        float cx = popTopLayout.getWidth() / 2;
        float cy = DeviceUtil.dpToPxApp(100);
        ScaleAnimation scaleAnimation = new ScaleAnimation(0.0f, 1.0f, 0.0f, 1.0f
                , cx, cy);
        scaleAnimation.setDuration(400);
        // Children are staggered by 0.3 × 400 = 120ms, in reverse order.
        LayoutAnimationController controller = new LayoutAnimationController(scaleAnimation, 0.3f);
        controller.setOrder(LayoutAnimationController.ORDER_REVERSE);
        popTopLayout.addView(guideTopPopView);
        popTopLayout.setLayoutAnimation(controller);
    }

    private void showBottomButton() {
        ImageView guideBottomBtnView = new ImageView(CommunityGuideEntryActivity.this);
        guideBottomBtnView.setImageDrawable(getResources().getDrawable(R.drawable.icon_guide_bottom_btn));
        guideBottomBtnView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // Slides up from 50dp below its place while fading in; the set's 500ms duration overrides
        // both children.
        TranslateAnimation translateAnimation = new TranslateAnimation(0.0f, 0.0f,
                DeviceUtil.dpToPxApp(50), 0.0f);
        AlphaAnimation alphaAnimation = new AlphaAnimation(0, 1);
        bottomBtnLayout.addView(guideBottomBtnView);
        AnimationSet animationSet = new AnimationSet(true);
        animationSet.addAnimation(translateAnimation);
        animationSet.addAnimation(alphaAnimation);
        animationSet.setDuration(500);
        bottomBtnLayout.startAnimation(animationSet);
        // When the 500ms entry animation ends, it is replaced by an endless bob: 5dp down and 110%
        // scale around the centre, reversing every 1200ms. If the button was already tapped, this
        // step is skipped so it doesn't overwrite the hide animation.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!bottomBtnLayout.isClickable()) return;
                TranslateAnimation translateAnimation = new TranslateAnimation(0.0f, 0.0f, 0.0f,
                        DeviceUtil.dpToPxApp(5));
                translateAnimation.setRepeatMode(Animation.REVERSE);
                translateAnimation.setRepeatCount(Animation.INFINITE);
                ScaleAnimation scaleAnimation = new ScaleAnimation(1, 1.1f, 1, 1.1f,
                        Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                scaleAnimation.setRepeatMode(Animation.REVERSE);
                scaleAnimation.setRepeatCount(Animation.INFINITE);
                AnimationSet animationSet = new AnimationSet(true);
                animationSet.addAnimation(translateAnimation);
                animationSet.addAnimation(scaleAnimation);
                animationSet.setDuration(1200);
                bottomBtnLayout.startAnimation(animationSet);
            }
        }, 500);

        // The hide animations last 400ms, so the knock sequence starts as they end. Logs are sent
        // before pageName changes, so this click still reports the first page name. The button
        // stops taking taps once tapped and is gone once its hide animation ends.
        bottomBtnLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!bottomBtnLayout.isClickable()) return;
                bottomBtnLayout.setClickable(false);
                hideAllPops();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        showKnockSequence();
                    }
                }, 400);
                logEntryClick("开启社区");
                logPageRcc();
                pageName = "敲门后";
            }
        });
    }

    /**
     * Knock timeline, counted from the button tap: the hides end and this starts at 400ms, the
     * door caption shows at 1800ms, avatars pop at 2800ms and the login check runs at 3600ms. The
     * dong pop hides itself after the same 1400ms delay used here, so the caption appears as the
     * pop is removed.
     */
    private void showKnockSequence() {
        // 1. 播放dong的声音
        playDongAnimation();
        // 2. 显示背景门上面的白色的敲门字样的图标
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                showKnockBackground();
            }
        }, 1400);

    }

    /**
     * The knock layout grows up from its bottom centre over 600ms, and the background image is
     * swapped at the same moment.
     */
    private void showKnockBackground() {
        float cx = 0.5f;
        float cy = 1.0f;
        ScaleAnimation scaleAnimation = new ScaleAnimation(0.0f, 1.0f, 0.0f, 1.0f
                , Animation.RELATIVE_TO_SELF, cx, Animation.RELATIVE_TO_SELF, cy);
        scaleAnimation.setDuration(600);
        topKnockLayout.setVisibility(View.VISIBLE);
        topKnockLayout.startAnimation(scaleAnimation);
        guideBgIv.setImageResource(R.drawable.guide_anim_bg_2);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                showAvatarPop();
            }
        }, 1000);
    }

    /**
     * Avatar icons grow from their base with only 0.08 × 500 = 40ms between children, in random
     * order; the login check follows 800ms later.
     */
    private void showAvatarPop() {
        ViewGroup avatarContainer = (ViewGroup) LayoutInflater.from(CommunityGuideEntryActivity.this)
                .inflate(R.layout.guide_entry_avatar, null);
        float cx = 0.5f;
        float cy = 1.0f;
        ScaleAnimation scaleAnimation = new ScaleAnimation(0.0f, 1.0f, 0.0f, 1.0f
                , Animation.RELATIVE_TO_SELF, cx, Animation.RELATIVE_TO_SELF, cy);
        scaleAnimation.setDuration(500);
        LayoutAnimationController controller = new LayoutAnimationController(scaleAnimation, 0.08f);
        controller.setOrder(LayoutAnimationController.ORDER_RANDOM);
        avatarPopLayout.addView(avatarContainer);
        avatarContainer.setLayoutAnimation(controller);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                checkLoginAndPrompt();
            }
        }, 800);
    }

    /**
     * A logged-in user skips the guidance-status request and goes straight to the exit animation.
     * For anyone else, confirming, cancelling or dismissing the prompt with back all reveal
     * bottomLoginBtn, so login can be retried later. A successful login comes back through login()
     * and not through this method.
     */
    private void checkLoginAndPrompt() {
        boolean isLogin = LoginHelper.isLogin();
        if (!isLogin) {
            Dialog dialog = DialogTool.showConfirmDialogSimple(CommunityGuideEntryActivity.this, "温馨提示", "请先登录，验证身份",
                    "立即登录", "取消", new DialogTool.OnSureCancelListener() {
                        @Override
                        public void onSure(final Dialog dialog) {
                            LoginActivity.startActivityAndBindPhone(CommunityGuideEntryActivity.this, true);
                            logEntryClick("立即登录");
                            logLoginPageClick();
                            bottomLoginBtn.setVisibility(View.VISIBLE);
                            dialog.dismiss();
                        }

                        @Override
                        public void onCancel(Dialog dialog) {
                            dialog.dismiss();
                            bottomLoginBtn.setVisibility(View.VISIBLE);
                            logEntryClick("返回");
                        }
                    });
            // The dialog is only configured when DialogTool returns one; touches outside it don't
            // close it, so it can only be closed through its buttons or back.
            if (dialog != null) {
                dialog.setCanceledOnTouchOutside(false);
                dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialogInterface) {
                        bottomLoginBtn.setVisibility(View.VISIBLE);
                    }
                });
            }

            // Same action as the dialog's confirm button, without dismissing anything; the button
            // only becomes visible once the dialog is closed.
            bottomLoginBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    LoginActivity.startActivityAndBindPhone(CommunityGuideEntryActivity.this, true);
                    logEntryClick("立即登录");
                    logLoginPageClick();
                }
            });

        } else {
            startEnterAnimation();
        }
    }

    /**
     * Dong icons grow from their base over 800ms, 160ms apart (0.2 × 800), in normal order. The
     * hide is posted on dongPopLayout, not on handler, so the cleanup in onDestroy does not remove
     * it.
     */
    private void playDongAnimation() {
        ViewGroup dongIconContainer = (ViewGroup) LayoutInflater.from(CommunityGuideEntryActivity.this)
                .inflate(R.layout.guide_entry_dong, null);
        // set animation for dongPopLayout
        float cx = 0.5f, cy = 1.0f;
        ScaleAnimation scaleAnimation = new ScaleAnimation(0.0f, 1.0f, 0.0f, 1.0f
                , Animation.RELATIVE_TO_SELF, cx, Animation.RELATIVE_TO_SELF, cy);
        scaleAnimation.setDuration(800);
        LayoutAnimationController controller = new LayoutAnimationController(scaleAnimation, 0.2f);
        controller.setOrder(LayoutAnimationController.ORDER_NORMAL);
        dongPopLayout.addView(dongIconContainer);
        dongIconContainer.setLayoutAnimation(controller);
        dongPopLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                dongPopLayout.setVisibility(View.GONE);
            }
        }, 1400);
        final MediaPlayer mediaPlayer = MediaPlayer.create(CommunityGuideEntryActivity.this, R.raw.dong);
        // The player releases itself when the sound finishes; nothing else holds a reference to
        // it.
        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                mp.release();
            }
        });
        mediaPlayer.start();
    }

    /**
     * All three hides last 400ms and run at the same time; the click handler waits exactly that
     * long before starting the knock sequence.
     */
    private void hideAllPops() {
        hideTopLayout();
        hideBottomLayout();
        hideDialogIcons();
    }

    /**
     * One AnimationSet is started on all five icons; when it ends, the listener hides the whole
     * container. Each icon shrinks toward its bottom centre while fading out.
     */
    private void hideDialogIcons() {
        if (dialogContainer == null) return;
        ScaleAnimation scaleAnimation = new ScaleAnimation(1.0f, 0.0f, 1.0f, 0.0f
                , Animation.RELATIVE_TO_SELF, 0.5f
                , Animation.RELATIVE_TO_SELF, 1.0f);
        AlphaAnimation alphaAnimation = new AlphaAnimation(1, 0);
        AnimationSet animationSet = new AnimationSet(true);
        animationSet.addAnimation(scaleAnimation);
        animationSet.addAnimation(alphaAnimation);
        animationSet.setDuration(400);
        animationSet.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                dialogContainer.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        if (dialogIv1 != null) dialogIv1.startAnimation(animationSet);
        if (dialogIv2 != null) dialogIv2.startAnimation(animationSet);
        if (dialogIv3 != null) dialogIv3.startAnimation(animationSet);
        if (dialogIv4 != null) dialogIv4.startAnimation(animationSet);
        if (dialogIv5 != null) dialogIv5.startAnimation(animationSet);
    }

    /**
     * Starting this animation replaces the endless bob set earlier; the layout becomes GONE when
     * the 400ms shrink-and-fade ends.
     */
    private void hideBottomLayout() {
        ScaleAnimation scaleAnimation = new ScaleAnimation(1.0f, 0.0f, 1.0f, 0.0f
                , Animation.RELATIVE_TO_SELF, 0.5f
                , Animation.RELATIVE_TO_SELF, 1.0f);
        AlphaAnimation alphaAnimation = new AlphaAnimation(1, 0);
        AnimationSet animationSet = new AnimationSet(true);
        animationSet.addAnimation(scaleAnimation);
        animationSet.addAnimation(alphaAnimation);
        animationSet.setDuration(400);
        animationSet.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                bottomBtnLayout.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        bottomBtnLayout.startAnimation(animationSet);
    }

    /**
     * Scale only, with no fade, shrinking toward the bottom centre before the layout is set to
     * GONE.
     */
    private void hideTopLayout() {
        ScaleAnimation scaleAnimation = new ScaleAnimation(1.0f, 0.0f, 1.0f, 0.0f
                , Animation.RELATIVE_TO_SELF, 0.5f
                , Animation.RELATIVE_TO_SELF, 1.0f);
        scaleAnimation.setDuration(400);
        scaleAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                popTopLayout.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        popTopLayout.startAnimation(scaleAnimation);
    }

    /**
     * The reply arrives in networkCallBack with tag requestCode; login() is the only caller.
     */
    private void requestGuidanceStatus() {
        String url = ApiEndpoints.communityGuidanceStatusUrl;
        NetworkManager.getInstance().startRequest((NetworkCallback) this, requestCode, null
                , url, null, null);
    }

    @Override
    public void onPreExecute(int tag) {

    }

    @Override
    public void onCancelled(int tag) {

    }

    @Override
    public void networkCallBack(int tag, Bundle param, NetResponse resp) {
        // Three outcomes: status 0 plays the exit animation; any other status, or a body that
        // doesn't parse, finishes and shows a toast 800ms later; a non-200 code finishes silently.
        // The toast is posted on a new handler rather than the field, so the cleanup in onDestroy,
        // which follows finish, does not cancel it.
        if (tag == requestCode) {
            if (resp.code == 200) {
                GuidanceStatusBean data = resp.parseBean(GuidanceStatusBean.class);
                if (data != null && data.getStatus() == 0) {
                    startEnterAnimation();
                } else {
                    new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            ToastUtil.showShortToast("你已是社区的老朋友啦~");
                        }
                    }, 800);
                    finish();
                }
            } else {
                finish();
            }
        }
    }

    /**
     * Exit animation, all 800ms long: entryBgRootView slides down by its own height, knockBgIv
     * doubles in size while fading, knockTextIv halves and moves 0.3 of its width right and 1.5 of
     * its height up while fading, and the whole root fades out.
     */
    private void startEnterAnimation() {
        TranslateAnimation translateAnimation = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 1f
        );
        translateAnimation.setDuration(800);
        entryBgRootView.startAnimation(translateAnimation);
        // 门外背景图变大消失
        ScaleAnimation scaleAnimation = new ScaleAnimation(1.0f, 2.0f, 1.0f, 2.0f
                , Animation.RELATIVE_TO_SELF, 0.5f
                , Animation.RELATIVE_TO_SELF, 0.5f);
        // This single AlphaAnimation instance is added to both sets and also started directly on
        // guideRootView, so all three fades share it.
        AlphaAnimation aphlaAnimation = new AlphaAnimation(1, 0);
        aphlaAnimation.setDuration(800);
        AnimationSet animationSet = new AnimationSet(true);
        animationSet.addAnimation(scaleAnimation);
        animationSet.addAnimation(aphlaAnimation);
        animationSet.setDuration(800);
        knockBgIv.startAnimation(animationSet);

        // 门外白色文字变小消失
        ScaleAnimation scaleAnimation1 = new ScaleAnimation(1, 0.5f, 1, 0.5f
                , Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        TranslateAnimation turanslateAnimation1 = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0.3f,
                Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, -1.5f
        );
        AnimationSet animationSet1 = new AnimationSet(true);
        animationSet1.addAnimation(turanslateAnimation1);
        animationSet1.addAnimation(scaleAnimation1);
        animationSet1.addAnimation(aphlaAnimation);
        animationSet1.setDuration(800);
        knockTextIv.startAnimation(animationSet1);

        guideRootView.startAnimation(aphlaAnimation);
        // The next activity opens at 700ms, 100ms before the animations end;
        // overridePendingTransition(0, 0) suppresses the default window animation, so the fade
        // above is the only visible change.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent();
                intent.setClass(CommunityGuideEntryActivity.this, CommunityGuideActivity.class);
                startActivity(intent);
                overridePendingTransition(0, 0);
                finish();
            }
        }, 700);
    }

    /**
     * The positive button only dismisses the dialog and logs the choice. The negative button also
     * calls finishAfterTransition, which plays the return transition set in onCreate.
     */
    private void showExitConfirm() {
        DialogTool.showSelectDialog(CommunityGuideEntryActivity.this,
                "进入社区需要先打开大门，小Q们都在等你，不进来看看吗？",
                "再看看", "狠心离开",
                new DialogTool.OnSureCancelListener() {
                               @Override
                               public void onSure(Dialog dialog) {
                                   dialog.dismiss();
                                   logPopupClick("再看看");
                               }

                               @Override
                               public void onCancel(Dialog dialog) {
                                   dialog.dismiss();
                                   logPopupClick("狠心离开");
                                   finishAfterTransition();
                               }
                           }).
                show();
    }

    /**
     * Back never closes the page directly; it goes through the same confirm dialog as the exit
     * button.
     */
    @Override
    public void onBackPressed() {
        showExitConfirm();
    }

    /**
     * Removing every pending runnable stops later steps from touching views of a destroyed
     * activity; the exit event logs whichever pageName is current at that moment.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        handler.removeCallbacksAndMessages(null);
        LoginManager.getInstance().removeListener(this);
        logPageExit();
    }

    @Override
    public void login(String account, String token, int type, Bundle param) {
        requestGuidanceStatus();
    }

    @Override
    public void logout() {

    }

    /**
     * The tag field is always the same fixed value, and the chosen button text goes into action.
     */
    private void logPopupClick(String tag) {
        POPUPBean popupBean = new POPUPBean();
        popupBean._pt = pageName;
        popupBean.column = columnName;
        popupBean.tag = "返回";
        popupBean.action = tag;
        GalaxyReporter.reportPopup(popupBean);
    }

    private void logLoginPageClick() {
        // Uses a fixed page and platform value rather than pageName.
        LoginBean loginBean = new LoginBean();
        loginBean._pt = "登录页";
        loginBean.plat = "开启社区";
        loginBean.action = "进入登录页";
        GalaxyReporter.reportLogin(loginBean);
    }

    private void logEntryClick(String tag) {
        ENTRYXBean entryxBean = new ENTRYXBean();
        entryxBean.column = columnName;
        entryxBean._pt = pageName;
        entryxBean.tag = tag;
        GalaxyReporter.reportEntryx(entryxBean);
    }

    private void logPageExit() {
        PVXBean pvxBean = new PVXBean();
        pvxBean.column = columnName;
        pvxBean._pt = pageName;
        // Visible time is measured from mRefreshTime, a field inherited from BaseActivity.
        GalaxyReporter.reportPvx(pvxBean, System.currentTimeMillis() - mRefreshTime);
    }

    private void logPageEnter() {
        PAGEEVBean pageevBean = new PAGEEVBean();
        pageevBean.column = columnName;
        pageevBean._pt = pageName;
        GalaxyReporter.reportPageEv(pageevBean);
    }

    private void logPageRcc() {
        PAGERCCBean pageRccBean = new PAGERCCBean();
        pageRccBean.column = columnName;
        pageRccBean._pt = pageName;
        GalaxyReporter.reportPageRcc(pageRccBean);
    }
}
