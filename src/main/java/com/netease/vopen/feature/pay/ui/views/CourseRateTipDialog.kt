/*
 * A dialog fragment that asks the user to rate a paid course. It builds an untitled dialog at 80%
 * of the screen width, reads courseId from its arguments and wires the star view. Tapping a star
 * stores the score, logs a click and submits the score through ReviewSubmitter. On success it
 * shows a toast, posts a type-1 CourseRateEvent, fills the stars to the score and schedules
 * dismissal one second later. On failure it only shows the message, and onDestroy cancels any
 * pending dismissal.
 */
package com.netease.vopen.feature.pay.ui.views

import android.app.Dialog
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.DialogFragment
import com.netease.vopen.R
import com.netease.vopen.databinding.RateDialogBinding
import com.netease.vopen.feature.pay.audio.ReviewSubmitter
import com.netease.vopen.feature.pay.beans.CourseRateEvent
import com.netease.vopen.util.MainHandler
import com.netease.vopen.util.ToastUtil
import com.netease.vopen.util.device.DeviceUtil
import com.netease.vopen.util.galaxy.GalaxyReporter
import com.netease.vopen.util.galaxy.bean.ENTRYXBean
import de.greenrobot.event.EventBus

/**
 * 付费课程详情页，评价弹窗
 */
class CourseRateTipDialog : DialogFragment() {

    private var dataBinding: RateDialogBinding? = null
    private var reviewSubmitter: ReviewSubmitter? = null
    private var courseId: Int = 0
    /**
     * Holds the last tapped position so the success callback can draw it; a second tap before the
     * result arrives replaces it.
     */
    private var score: Int = 0
    /**
     * Kept as one instance so onDestroy can remove exactly this pending post;
     * dismissAllowingStateLoss avoids the exception dismiss throws once state has been saved.
     */
    private val dismissTask = object : Runnable {
        override fun run() {
            dismissAllowingStateLoss()
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        dialog?.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        return super.onCreateView(inflater, container, savedInstanceState)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = Dialog(activity!!)
        //去除dialog的title
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        val inflater = activity!!.layoutInflater
        val view = inflater.inflate(R.layout.dialog_course_rate_tip, null)
        dialog.setContentView(view)

        val window = dialog.window
        val layoutParams = window!!.attributes
        val manager = window.windowManager
        val display = manager.defaultDisplay
        // For a display 1080 px wide, the dialog becomes 864 px wide.
        layoutParams.width = (display.width * 0.80).toInt()
        window.attributes = layoutParams
        window.setGravity(Gravity.CENTER)
        // Taps outside do not close it; the close button does.
        dialog.setCanceledOnTouchOutside(false)

        // Binds the view inflated above instead of inflating a second time.
        dataBinding = DataBindingUtil.bind(view)
        // A missing argument leaves courseId at 0.
        courseId = arguments?.getInt("courseId") ?: 0
        dataBinding?.run {
            courseRateStarView.setStarPadding(DeviceUtil.dpToPxApp(10))
            // Stars start empty; a tap only submits, and the stars fill only after a successful
            // submission.
            courseRateStarView.setStarCount(0)
            courseRateStarView.mStarClickListener = object : CourseRateStarView.OnStarClickListener {
                override fun onStarClick(position: Int) {
                    submitScore(position)
                }
            }

            // Dismisses the Dialog object directly rather than going through the fragment.
            closeBtn.setOnClickListener(DismissClickListener(dialog))
        }

        reviewSubmitter = ReviewSubmitter(object : ReviewSubmitter.ReviewCallback {
            override fun onSubmitSuccess(result: Int) {
                ToastUtil.showShortToast("评价成功")

                val event = CourseRateEvent()
                event.type = 1
                EventBus.getDefault().post(event)

                dataBinding?.run {
                    courseRateStarView.setStarCount(score)
                }
                // The one-second delay leaves the filled stars and toast visible before the dialog
                // closes.
                MainHandler.getHandler().postDelayed(dismissTask, 1000)
            }

            override fun onSubmitFailed(code: Int, message: String?) {
                ToastUtil.showShortToast(message)
            }
        })

        return dialog
    }

    /**
     * 提交评分[score]
     */
    private fun submitScore(score: Int) {
        this.score = score
        trackClick("弹窗评价")
        // Only the score is sent; the review text is empty.
        reviewSubmitter?.submitReview(courseId, score, "")
    }

    private fun trackClick(tag: String) {
        val bean = ENTRYXBean()
        bean.id = courseId.toString()
        bean.tag = tag
        bean._pt = "付费详情页"
        GalaxyReporter.reportEntryx(bean)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Without this, the delayed dismiss could run after the fragment is destroyed.
        MainHandler.getHandler().removeCallbacks(dismissTask)
    }

    private class DismissClickListener internal constructor(private val dialog: Dialog) : View.OnClickListener {
        override fun onClick(v: View) {
            dialog.dismiss()
        }
    }
}
