/*
 * Lets the user edit and publish a course rating. Initial stars, draft text and course id come
 * from intent extras; the star view then holds the live rating and the edit text the review.
 * Publishing passes a click filter, reports a POST event, collapses whitespace and hands the
 * result to ReviewSubmitter, whose success callback shows a toast, posts a CourseRateEvent of type
 * 1 on the default EventBus and closes the page. Leaving by back or the cancel button always asks
 * for confirmation first.
 */
package com.netease.vopen.feature.pay.ui

import android.app.Dialog
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import androidx.databinding.DataBindingUtil
import com.netease.vopen.R
import com.netease.vopen.common.activity.BaseActivity
import com.netease.vopen.core.log.UiLog
import com.netease.vopen.databinding.CourseRateEditBinding
import com.netease.vopen.feature.pay.audio.ReviewSubmitter
import com.netease.vopen.feature.pay.beans.CourseRateEvent
import com.netease.vopen.feature.pay.ui.views.CourseRateStarView
import com.netease.vopen.util.ClickFilter
import com.netease.vopen.util.ToastUtil
import com.netease.vopen.util.dialog.DialogTool
import com.netease.vopen.util.galaxy.GalaxyReporter
import com.netease.vopen.util.galaxy.bean.POSTBean
import de.greenrobot.event.EventBus
import java.util.regex.Pattern

class RatePublishActivity : BaseActivity() {

    var mDataBinding: CourseRateEditBinding? = null
    private var starCount = 0
    private var content: String? = null
    private var presenter: ReviewSubmitter? = null

    private var courseId: Int = 0
    /**
     * Each publish click is checked against this filter before submitRate runs.
     */
    private var mAntiShake = ClickFilter(1000)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mDataBinding = DataBindingUtil.setContentView(this, R.layout.rate_publish_activity)
        adapterStatusBarHeight(mDataBinding?.actionBarLayout, true, true)

        intent?.run {
            // Missing extras leave starCount and courseId at 0 and content null.
            starCount = getIntExtra(KEY_STAR_COUNT, 0)
            content = getStringExtra(KEY_CONTENT)
            courseId = getIntExtra(KEY_COURSE_ID, 0)
        }
        setupViews()

        mDataBinding?.cancelButton?.setOnClickListener {
            // The cancel button shares the back path, so it also shows the exit confirmation.
            onBackPressed()
        }

    }

    override fun hasToolbar(): Boolean {
        return false
    }

    override fun isTransStatusBar(): Boolean {
        return true
    }

    private fun setupViews() {
        mDataBinding?.courseStarView?.setStarCount(starCount)
        mDataBinding?.rateEditText?.setText(content)
        mDataBinding?.courseStarView?.setTextVisible(true)
        // Tapping a star only updates the view and leaves starCount unchanged, which is why
        // submitRate reads the rating back from the view.
        mDataBinding?.courseStarView?.mStarClickListener = object : CourseRateStarView.OnStarClickListener {
            override fun onStarClick(star: Int) {
                mDataBinding?.courseStarView?.setStarCount(star)
            }

        }
        mDataBinding?.publishButton?.setOnClickListener {
            if (mAntiShake.isFiltered(it)) {
                return@setOnClickListener
            }
            // 提交评价
            submitRate()
        }
        // 设置评论提交回调
        presenter = ReviewSubmitter(object : ReviewSubmitter.ReviewCallback{
            override fun onSubmitSuccess(courseId: Int) {
                ToastUtil.showShortToast("评价成功")
                // The type is set inside apply before the post, so subscribers receive the event
                // with type 1 already set.
                CourseRateEvent().apply {
                    type = 1
                    EventBus.getDefault().post(this)
                }
                finish()
            }

            override fun onSubmitFailed(errorCode: Int, errMsg: String?) {
                // On failure the page stays open with the user's text intact, so publish can be
                // pressed again.
                ToastUtil.showShortToast(errMsg)
            }
        })

        // 输入文字过多处理
        mDataBinding?.rateEditText?.addTextChangedListener(LimitTextWatcher())
    }

    private fun submitRate() {
        reportPublishClick()
        val et_content = mDataBinding?.rateEditText?.text
        var content = et_content.toString()
        // Any run of whitespace, newlines included, becomes one space, and trim then removes the
        // ends: "  good\n\n course " becomes "good course".
        if (content.isNotEmpty()) {
            //合并空白字符
            var pattern = Pattern.compile("\\s+")//连续空白字符，替换为一个空格
            var matcher = pattern.matcher(content)
            content = matcher.replaceAll(" ")
            pattern = Pattern.compile("\\n+")//多个换行符，替换为一个空格
            matcher = pattern.matcher(content)
            content = matcher.replaceAll(" ")
        }
        // Read from the star view, which reflects taps, rather than from the starCount extra.
        val rating = mDataBinding!!.courseStarView.getStarCount()
        UiLog.logInfo("RatePublishActivity", "saveRate: " + content + " --starCount: " + rating)
        presenter?.submitReview(courseId, rating, content.trim())
    }

    override fun onBackPressed() {
        // The dialog is shown on every back press; only onSure finishes, while onCancel just
        // dismisses it and keeps the draft.
        DialogTool.showCloseableLayoutDialog(
                this@RatePublishActivity,
                "退出页面后已填写内容不保存，是否继续退出",
                "",
                "确定",
                "取消"
                , object : DialogTool.OnSureCancelListener {
            override fun onSure(dialog: Dialog?) {
                dialog?.dismiss()
                finish()
            }

            override fun onCancel(dialog: Dialog?) {
                dialog?.dismiss()
            }
        }, false)
    }

    /**
     * 点击发布按钮上报
     */
    private fun reportPublishClick() {
        val mPostBean = POSTBean().apply {
            column = outerColumn
            _pt = "评价发布页"
            id = courseId.toString()
            // The type is sent as the string "1013".
            type = 1013.toString()
            action = "发布"
        }
        GalaxyReporter.reportPost(mPostBean)
    }

    class LimitTextWatcher : TextWatcher {
        override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}
        override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
            // s is the text before the edit, in which count characters are being replaced by after
            // new ones. The toast shows when text already at 500 or more is not shrinking, or when
            // the result would reach 500: 498 characters plus 3 typed gives 501. The watcher only
            // warns and leaves the text as it is.
            if ((s.length >= 500 && count <= after) || s.length + after - count >= 500) {
                /**限制发布文字字数 */
                ToastUtil.showShortToast("最多只能输入500个字哦")
            }
        }
        override fun afterTextChanged(s: Editable) {}
    }

    companion object {
        /**
         * Keys read in onCreate; callers starting this page must put the extras under these same
         * strings.
         */
        const val KEY_STAR_COUNT = "key_star_count"
        const val KEY_CONTENT = "key_content"
        const val KEY_COURSE_ID = "key_course_id"
    }
}
