/*
 * Shows a centred dialog that plays an animation, reveals three lines of text after a delay, then
 * shrinks its content away and dismisses itself. Callers set the texts with setContent before the
 * dialog is created. onCreateDialog builds the window, binds the layout, starts the animation and
 * posts two timed runnables on the animation view. onSaveInstanceState stores the texts so that a
 * recreated dialog restores them. onDestroyView removes both runnables so that neither runs after
 * the view is gone.
 */
package com.netease.vopen.feature.payment.views

import android.app.Dialog
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.animation.Animation
import android.view.animation.ScaleAnimation
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.DialogFragment
import com.netease.vopen.R
import com.netease.vopen.databinding.LottieTextBinding

class SurpriseCouponDialog : DialogFragment() {
    /**
     * Readable from outside so callers can reach the bound views; it is null until onCreateDialog
     * runs.
     */
    var binding: LottieTextBinding? = null
        private set
    private var topText: String? = null
    private var secondText: String? = null
    private var bottomText: String? = null
    /**
     * Posted on the animation view to reveal the text layout after showDelayMs.
     */
    private val showTextRunnable = Runnable { binding?.textLayout?.visibility = View.VISIBLE }
    private val closeRunnable = Runnable { playCloseAnimation() }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Makes the window background fully transparent so only the layout's own drawing shows.
        dialog?.window?.setBackgroundDrawable(ColorDrawable(0x00000000))
        return super.onCreateView(inflater, container, savedInstanceState)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // Saved texts replace those from setContent, so a recreated dialog shows the same lines.
        savedInstanceState?.let {
            topText = it.getString(KEY_TOP_TEXT)
            secondText = it.getString(KEY_SECOND_TEXT)
            bottomText = it.getString(KEY_BOTTOM_TEXT)
        }
        // Throws if the fragment is not attached to an activity.
        val builder = Dialog(activity!!)

        builder.requestWindowFeature(Window.FEATURE_NO_TITLE)
        val inflater = activity!!.layoutInflater
        val view = inflater.inflate(R.layout.dialog_surprise_coupon, null)
        builder.setContentView(view)

        val window = builder.window!!
        window.setGravity(Gravity.CENTER)

        // Touches outside the dialog do not close it; it is meant to go away through the timed
        // close animation.
        builder.setCanceledOnTouchOutside(false)

        binding = DataBindingUtil.bind(view)

        binding?.secondTextTv?.text = topText

        binding?.bottomTextTv?.text = secondText

        binding?.firstTextTv?.text = bottomText

        binding?.lottieView?.playAnimation()

        // Timeline: the text appears at 2533 ms, the close animation starts at 4000 ms and,
        // lasting 800 ms, ends with dismiss at about 4800 ms.
        binding?.lottieView?.postDelayed(showTextRunnable, showDelayMs.toLong())

        binding?.lottieView?.postDelayed(closeRunnable, dismissDelayMs.toLong())

        return builder
    }

    /**
     * Must be called before the dialog is created; texts set later are not pushed to views that
     * are already bound.
     */
    fun setContent(topText: String, secondText: String, bottomText: String) {
        this.topText = topText
        this.secondText = secondText
        this.bottomText = bottomText
    }

    private fun playCloseAnimation() {
        // Scales X and Y from 1 to 0.01 around a pivot at 90% of the content's width and 25% of
        // its height.
        val animation = ScaleAnimation(
            1f, 0.01f, 1f, 0.01f,
            Animation.RELATIVE_TO_SELF, 0.9f,
            Animation.RELATIVE_TO_SELF, 0.25f
        )
        // Keeps the shrunken state after the animation ends, so the content does not spring back
        // before it is hidden.
        animation.fillAfter = true
        animation.duration = 800

        animation.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationStart(animation: Animation?) {
            }

            override fun onAnimationEnd(animation: Animation?) {
                binding?.contentLayout?.visibility = View.GONE
                dismiss()
            }

            override fun onAnimationRepeat(animation: Animation?) {
            }

        })
        binding?.contentLayout?.startAnimation(animation)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putString(KEY_TOP_TEXT, topText)
        outState.putString(KEY_SECOND_TEXT, secondText)
        outState.putString(KEY_BOTTOM_TEXT, bottomText)
    }

    override fun onDestroyView() {
        // Removing the runnables stops a pending reveal or close from touching the view or calling
        // dismiss after the view is destroyed.
        binding?.lottieView?.removeCallbacks(showTextRunnable)
        binding?.lottieView?.removeCallbacks(closeRunnable)
        super.onDestroyView()
    }

    companion object {
        private val showDelayMs = 2533
        private val dismissDelayMs = 4000
        private const val KEY_TOP_TEXT = "top_text"
        private const val KEY_SECOND_TEXT = "second_text"
        private const val KEY_BOTTOM_TEXT = "bottom_text"
    }
}
