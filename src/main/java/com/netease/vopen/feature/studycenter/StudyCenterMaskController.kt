/*
 * Runs a three-step guide over the study center home screen. show() checks the guide flags, stores
 * the host activity and the scroll offset, and then collapses the app bar. When the collapse ends
 * the first mask appears, and dismissing it expands the bar. When the expand ends the second mask
 * appears, and dismissing it shows the third. The sign corner popup is hidden at the start and
 * made visible again when the third mask is dismissed.
 */
package com.netease.vopen.feature.studycenter

import android.animation.Animator
import android.animation.ValueAnimator
import android.app.Activity
import android.graphics.RectF
import android.view.LayoutInflater
import android.view.View
import android.widget.RelativeLayout
import androidx.coordinatorlayout.widget.CoordinatorLayout
import com.google.android.material.appbar.AppBarLayout
import com.netease.vopen.R
import com.netease.vopen.cache.AppCache
import com.netease.vopen.core.log.UiLog
import com.netease.vopen.feature.home.HomeActivity
import com.netease.vopen.feature.home.mask.HomeTabMask
import com.netease.vopen.feature.homepop.sign.SignCornerPopup
import com.netease.vopen.feature.newplan.entrance.mask.HollowingOutRectView
import com.netease.vopen.util.device.DeviceUtil

internal class StudyCenterMaskController(
    val appBarLayout: AppBarLayout?,
    val mask1Anchor: View?,
    val mask2Anchor: View?,
    private val mask3Anchor: View?
) {
    private var offset = 0
    private var behavior: AppBarLayout.Behavior? = null
    private var activity: Activity? = null

    fun show(hostActivity: Activity?) {
        // The sequence waits until the splash guide has been shown, and a finishing activity gets
        // no masks.
        if (!AppCache.isScSplashGuideShowed()) return
        if (hostActivity == null || hostActivity.isFinishing) return
        activity = hostActivity

        // This is the target offset for the collapsed bar. With a scroll range of 1200 px and 300
        // dp equal to 600 px, it is -600, which leaves part of the header visible.
        offset = -(appBarLayout?.totalScrollRange ?: 0) + DeviceUtil.dpToPxApp(300)
        if (AppCache.isGuideScHomeStep3()) return
        // The flag is set before any mask appears, so later show() calls return early even if the
        // sequence was interrupted.
        AppCache.setGuideScHomeStep3(true)
        collapseAppBar()
        SignCornerPopup.getInstance().setVisible(false)
    }


    private fun findBehaviorInstance(): AppBarLayout.Behavior? {
        val appBarLayoutView = appBarLayout
        val params = appBarLayoutView?.layoutParams as CoordinatorLayout.LayoutParams
        behavior = params.behavior as AppBarLayout.Behavior?
        return behavior
    }

    private fun collapseAppBar() {
        val behavior: AppBarLayout.Behavior? = findBehaviorInstance()
        if (behavior != null) {
            animateOffset(0, 0, offset)
        }
    }

    private fun expandAppBar() {
        if (findBehaviorInstance() != null) {
            animateOffset(1, offset, 0)
        }
    }


    private fun showMask3Guide() {
        showHomeGuideMask(activity, mask3Anchor, R.layout.layout_sc_mask3, 304)
    }


    private fun animateOffset(step: Int, start: Int, end: Int) {
        val valueAnimator = ValueAnimator.ofInt(start, end)
        valueAnimator.duration = 300
        // On each frame the behavior is read again and the bar moves to the animated value, over
        // 300 ms in total.
        valueAnimator.addUpdateListener {
            val b = findBehaviorInstance()
            b?.setTopAndBottomOffset(it.animatedValue as Int)
        }
        valueAnimator.addListener(object : Animator.AnimatorListener {
            override fun onAnimationStart(animation: Animator) {}
            override fun onAnimationEnd(animation: Animator) {
                // Posting runs the next mask on a later pass of the view's message queue, after
                // the final offset has been applied.
                appBarLayout?.post {
                    // Step 0 ends the collapse and step 1 ends the expand. Any other step shows
                    // nothing.
                    if (step == 0) {
                        showHomeGuideMask(activity, mask1Anchor, R.layout.layout_sc_mask1, 303) {
                            expandAppBar()
                        }
                    } else if (step == 1){
                        showHomeGuideMask(activity, mask2Anchor, R.layout.layout_sc_mask2, 304) {
                            showMask3Guide()
                        }
                    }
                }
            }

            override fun onAnimationCancel(animation: Animator) {}
            override fun onAnimationRepeat(animation: Animator) {}
        })
        valueAnimator.start()
    }

    private fun showHomeGuideMask(
        hostActivity: Activity?,
        view: View?,
        layoutResId: Int,
        index: Int,
        onDismiss: (() -> Unit)? = null
    ) {
        if (hostActivity == null || view == null) return
        if (hostActivity is HomeActivity) {
            val location = IntArray(2)
            view.getLocationInWindow(location)
            val viewLeft = location[0]
            val viewTop = location[1]
            val viewRight = viewLeft + view.measuredWidth
            val viewBottom = viewTop + view.measuredHeight
            // If either window coordinate is zero, the anchor is skipped with a log entry and no
            // mask is shown. Because onDismiss is never called, the rest of the chain stops here
            // too.
            if (viewLeft == 0 || viewTop == 0) {
                UiLog.logInfo("HomePopController", "viewLeft: $viewLeft viewTop: $viewTop")
                return
            }
            val rect = RectF(
                viewLeft.toFloat(),
                viewTop.toFloat(),
                viewRight.toFloat(),
                viewBottom.toFloat()
            )
            val parentView =
                LayoutInflater.from(hostActivity).inflate(layoutResId, null) as RelativeLayout
            val rectWrapper = HollowingOutRectView.RectWrapper()
            rectWrapper.setIndex(index).setRect(rect).setParentLayout(parentView)
            val rects: MutableList<HollowingOutRectView.RectWrapper> = ArrayList()
            rects.add(rectWrapper)
            hostActivity.showHomeSpGuideMask(rects, object : HomeTabMask.OutsideListener {
                override fun onOutSide() {
                    // The last mask has no follow-up, so dismissing it restores the sign corner
                    // popup. Earlier masks continue the chain instead.
                    if (onDismiss == null) {
                        SignCornerPopup.getInstance().setVisible(true)
                    } else {
                        onDismiss()
                    }
                }
            })
        }
    }
}
