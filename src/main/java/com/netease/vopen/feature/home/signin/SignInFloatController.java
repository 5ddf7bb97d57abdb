/*
 * Drives the home-screen sign-in float, which is made of a corner icon and an end strip. bind must
 * run before update, setShown or refreshVisibility, because those use the views without null
 * checks. bind sizes the strip and wires both clicks. update stores the latest SignInBean, loads
 * its images, then either hides both views or refreshes them and reports an exposure.
 * refreshVisibility holds the display rules: hide when there is no bean, when status is 0, when
 * the corner image is empty, or when the home pop has data and is showing; otherwise fade the icon
 * in and slide the strip out.
 */
package com.netease.vopen.feature.home.signin;

import android.content.Context;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

import com.facebook.drawee.view.SimpleDraweeView;
import com.netease.vopen.beans.SignInBean;
import com.netease.vopen.feature.homepop.anim.HomePopManager;
import com.netease.vopen.util.device.DeviceUtil;
import com.netease.vopen.util.galaxy.GalaxyReporter;
import com.netease.vopen.util.galaxy.bean.GalaxyBean;
import com.netease.vopen.util.galaxy.bean.PAGEEVBean;
import com.netease.vopen.util.galaxy.bean.PAGERCCBean;
import com.netease.vopen.util.IntentLauncher;
import com.netease.vopen.util.image.ImageLoader;
import com.netease.vopen.util.text.TextUtil;

/**
 * 新用户签到
 */
public class SignInFloatController {

    private SimpleDraweeView cornerView;
    private SimpleDraweeView endView;

    private Context context;

    /**
     * Screen width minus 6dp, in pixels. It sets the strip's height and is also the distance the
     * strip slides.
     */
    private int cornerWidth;

    private boolean shown = false;
    /**
     * The latest non-null bean from update; until one arrives, the sign-in launch stays off and
     * refreshVisibility hides both views.
     */
    private SignInBean signInBean;

    public void bind(Context context, SimpleDraweeView cornerView, SimpleDraweeView endView) {
        this.context = context;
        this.cornerView = cornerView;
        this.endView = endView;
        adjustSize();
        bindClicks();
    }

    private void adjustSize() {
        if(context == null) {
            return;
        }

        cornerWidth = DeviceUtil.getDisplayWidth(context) - DeviceUtil.dpToPxApp(6);
        // Height follows width in a 77:369 ratio using integer math, so a cornerWidth of 738 gives
        // 738 * 77 / 369 = 154 px. It writes into the view's existing LayoutParams, which must
        // already be set, and takes effect at the next layout.
        endView.getLayoutParams().height = cornerWidth * 77 / 369;
    }

    /**
     * Both views act the same way: report the click, then open the sign-in screen once a bean has
     * arrived.
     */
    private void bindClicks() {
        // 点击ICON
        cornerView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               logClick();
               logHomeClick(); 
            }
        });
        // 点击签到条
        endView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                logClick();
                logHomeClick();
            }
        });
    }

    private void logHomeClick() {
        // Both checks are needed because a click can come before update has delivered any bean.
        if(context != null && signInBean != null) {
            GalaxyBean galaxyBean = GalaxyBean.obtain();
            galaxyBean.setColumn("首页");
            IntentLauncher.startSigninActivity(context, galaxyBean);
        }
    }

    /**
     * False until a bean arrives; after that it follows the bean's signStatus.
     */
    public boolean isSignedIn() {
        if (signInBean != null) {
            return signInBean.signStatus;
        }
        return false;
    }

    /**
     * 更新签到数据
     */
    public void update(SignInBean signInBean) {
        // A null bean is ignored, so the previous bean and view state stay as they were.
        if(signInBean != null) {
            this.signInBean = signInBean;
            // Images load only when a URL is present; an empty field leaves the previous image in
            // the view.
            if (!TextUtil.isEmpty(signInBean.imageCorner)) {
                ImageLoader.load(cornerView, signInBean.imageCorner);
            }
            if (!TextUtil.isEmpty(signInBean.imageEnd)) {
                ImageLoader.load(endView, signInBean.imageEnd);
            }
            // Status 0 hides both views whatever their state. Otherwise a refresh runs when
            // imageEndStatus is 0 or both views are hidden. With a non-zero imageEndStatus and
            // either view visible, the state is kept and no exposure is sent.
            if (signInBean.status == 0) {
                // status 为 0：不展示
                cornerView.setVisibility(View.GONE);
                endView.setVisibility(View.GONE);
            } else if (signInBean.imageEndStatus == 0
                    || (cornerView.getVisibility() == View.GONE &&
                            endView.getVisibility() == View.GONE)) {
                // 刷新展示并上报曝光
                refreshVisibility();
                // Sent even when refreshVisibility has just hidden both views, for example while
                // the home pop is showing.
                logExposure();
            }
            
        }
    }

    /**
     * 是否显示在前台
     */
    public void setShown(boolean shown) {
        this.shown = shown;
        // Only becoming shown triggers a refresh; passing false just records the flag.
        if(shown){
            refreshVisibility();
        }
    }
    
    public void refreshVisibility(){
        // 不满足展示条件时隐藏
        if(signInBean == null
            || signInBean.status == 0
            || TextUtil.isEmpty(signInBean.imageCorner)
            || HomePopManager.getInstance().hasPopData() && HomePopManager.getInstance().isPopShowing()) {
            cornerView.setVisibility(View.GONE);
            endView.setVisibility(View.GONE);
        } else {
            // The fade runs only from GONE, so repeated refreshes do not restart the icon's
            // animation.
            if (cornerView.getVisibility() == View.GONE)
                fadeAnimate(cornerView, 0, 1);
            
            // A visible strip slides right by cornerWidth and ends GONE, because slideAnimate
            // hides the view unless the target offset is 0.
            if (endView.getVisibility() == View.VISIBLE) 
                slideAnimate(endView, 0, cornerWidth);
        }
    }

    /**
     * 渐变动画
     */
    private void fadeAnimate(final View v, final float from, final float to) {

        // Made visible before the animation starts, since a GONE view is not drawn.
        v.setVisibility(View.VISIBLE);
        
        AlphaAnimation alpha = new AlphaAnimation(from, to);
        alpha.setDuration(500);
        alpha.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The final visibility follows the target alpha: 1 stays visible, and any other
                // value ends GONE.
                v.setVisibility(to == 1 ? View.VISIBLE : View.GONE);
            }
        });
        v.startAnimation(alpha);
    }

    /**
     * 滑动动画
     */
    private void slideAnimate(final View v, float from, final float to) {

        v.setVisibility(View.VISIBLE);

        // 位移动画
        TranslateAnimation slideAnimate = new TranslateAnimation(from, to, 0f, 0f);
        slideAnimate.setDuration(500);
        slideAnimate.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                v.setVisibility(to == 0 ? View.VISIBLE : View.GONE);
            }
        });
        v.startAnimation(slideAnimate);

    }

    private void logExposure() {
        PAGEEVBean event = new PAGEEVBean();
        event.column = "首页";
        event.tag = "新用户签到浮标曝光";
        GalaxyReporter.reportPageEv(event);
    }
    
    private void logClick() {
        PAGERCCBean event = new PAGERCCBean();
        event.column = "首页";
        event.tag = "新用户签到浮标曝光点击";
        GalaxyReporter.reportPageRcc(event);
    }
}
