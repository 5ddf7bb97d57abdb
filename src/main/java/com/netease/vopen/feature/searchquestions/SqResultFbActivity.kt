/*
 * Shows a feedback panel over a dimmed background where the user ticks preset suggestions, can
 * type a description, and submits both through a presenter. The companion start passes the search
 * key, page, course id and action as extras. initData reads them, wires the listeners and calls
 * showPage to fade in the background and slide the panel up. Checkbox listeners keep
 * selectedSuggestions in step with the ticked labels. submitFeedback joins them, reports an
 * analytics event and calls the presenter, whose success or error callback returns here. Exits run
 * dismissPage, which slides the panel out and finishes when that animation ends.
 */
package com.netease.vopen.feature.searchquestions

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.KeyEvent
import android.view.View
import android.view.Window
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.CheckBox
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import com.netease.vopen.R
import com.netease.vopen.common.activity.BaseActivity
import com.netease.vopen.core.log.UiLog
import com.netease.vopen.feature.searchquestions.presenter.SearchFeedbackPresenter
import com.netease.vopen.feature.searchquestions.view.FeedbackView
import com.netease.vopen.util.ToastUtil
import com.netease.vopen.util.device.DeviceUtil
import com.netease.vopen.util.galaxy.GalaxyReporter
import com.netease.vopen.util.galaxy.bean.RFCBean

class SqResultFbActivity : BaseActivity(), FeedbackView {
    //-----------------------------------------------------------------
    //
    //  Presenter Properties
    //
    //-----------------------------------------------------------------
    private var presenter: SearchFeedbackPresenter? = null
        get() {
            // Created on first read, so after cancelFeedback sets it to null the next access
            // builds a fresh presenter bound to this activity.
            if (field == null) field = SearchFeedbackPresenter(this@SqResultFbActivity)
            return field
        }


    //-----------------------------------------------------------------
    //
    //  变量区
    //
    //-----------------------------------------------------------------
    private var rootView: View? = null
    private var backgroundView: View? = null
    private var contentLayout: FrameLayout? = null
    private var contentContainer: LinearLayout? = null
    private var checkBox1: CheckBox? = null
    private var checkBox2: CheckBox? = null
    private var checkBox3: CheckBox? = null
    private var checkBox4: CheckBox? = null
    private var checkBox5: CheckBox? = null
    private var checkBox6: CheckBox? = null
    private var editText: EditText? = null
    private var submitView: TextView? = null
    private var cancelView: LinearLayout? = null

    /**
     * Holds the label text of each ticked checkbox in tick order; that order is the order of the
     * submitted string.
     */
    private var selectedSuggestions = mutableListOf<String>()
    /**
     * These four values are filled from intent extras in initData and fall back to an empty string
     * when an extra is absent.
     */
    private var courseId: String = ""
    private var action: String = ""
    private var key: String = ""
    private var page: String = ""


    //-----------------------------------------------------------------
    //
    //  Lifecycle
    //
    //-----------------------------------------------------------------
    override fun onCreate(savedInstanceState: Bundle?) {
        // The no-title feature has to be requested before any content view is set, so it comes
        // before super.onCreate and setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        super.onCreate(savedInstanceState)

        setContentView(R.layout.frag_sq_online_result_fb)
        // initViews must run before initData, because initData uses the looked-up views; a view
        // whose id is not found stays null, and the safe calls on it are skipped.
        initViews()
        initData()

    }

    private fun initViews() {
        logEvent("initViews")

        rootView = findViewById(R.id.sq_fb_root)
        backgroundView = findViewById(R.id.fb_background)
        contentLayout = findViewById(R.id.sq_feedback_layout)
        contentContainer = findViewById(R.id.sq_feedback_content_layout)
        checkBox1 = findViewById(R.id.sq_fd_cb1)
        checkBox2 = findViewById(R.id.sq_fd_cb2)
        checkBox3 = findViewById(R.id.sq_fd_cb3)
        checkBox4 = findViewById(R.id.sq_fd_cb4)
        checkBox5 = findViewById(R.id.sq_fd_cb5)
        checkBox6 = findViewById(R.id.sq_fd_cb6)
        editText = findViewById(R.id.sq_result_fb_edit)
        submitView = findViewById(R.id.sq_result_fb_again)
        cancelView = findViewById(R.id.sq_result_fb_cancel)

    }

    private fun initData() {
        logEvent("initData")
        key = intent.getStringExtra(PARAMS_KEY) ?: ""
        page = intent.getStringExtra(PARAMS_PAGE) ?: ""
        courseId = intent.getStringExtra(PARAMS_COURSE_ID) ?: ""
        action = intent.getStringExtra(PARAMS_ACTION) ?: ""
        editText?.setText(key)
        // Prefills the box with the search key and puts the cursor after its last character.
        editText?.setSelection(key.length)

        // 默认第二项选中
        selectedSuggestions.add(checkBox2?.text?.toString() ?: "")

        // The entry seeded above is added without calling setChecked here, so a submit with no
        // taps still has one suggestion. If checkBox2 is null, that entry is an empty string,
        // which still makes the list non-empty.
        editText?.setOnClickListener { _ ->
            logEvent("mEditText Click")
            enterEditMode()
        }
        submitView?.setOnClickListener { _ ->
            logEvent("mSubmitTv Click")
            submitFeedback()
        }
        cancelView?.setOnClickListener { _ ->
            logEvent("mCancelTv Click")
            dismissPage()
        }
        // Tapping the dimmed area dismisses the page only once the background is clickable, and
        // that stays off until the slide-in finishes.
        backgroundView?.setOnClickListener { _ ->
            logEvent("mBackGroundView Click")
            dismissPage()
        }
        // 防止点击穿透
        contentContainer?.setOnClickListener(NoOpClickListener)
        // 默认禁用点击
        disableBackgroundClick()
        // All six boxes share toggleSuggestion, which matches entries by label text, not by box.
        checkBox1?.setOnCheckedChangeListener { _, isChecked ->
            logEvent("mCheckBox1 Click")
            toggleSuggestion(checkBox1, isChecked)
        }
        checkBox2?.setOnCheckedChangeListener { _, isChecked ->
            logEvent("mCheckBox2 Click")
            toggleSuggestion(checkBox2, isChecked)
        }
        checkBox3?.setOnCheckedChangeListener { _, isChecked ->
            logEvent("mCheckBox3 Click")
            toggleSuggestion(checkBox3, isChecked)
        }
        checkBox4?.setOnCheckedChangeListener { _, isChecked ->
            logEvent("mCheckBox4 Click")
            toggleSuggestion(checkBox4, isChecked)
        }
        checkBox5?.setOnCheckedChangeListener { _, isChecked ->
            logEvent("mCheckBox5 Click")
            toggleSuggestion(checkBox5, isChecked)
        }
        checkBox6?.setOnCheckedChangeListener { _, isChecked ->
            logEvent("mCheckBox6 Click")
            toggleSuggestion(checkBox6, isChecked)
        }

        // Runs last, so the panel animates in only after every listener and the initial
        // non-clickable state are in place.
        showPage()
    }

    /**
     * Adds the label on check and removes it on uncheck, guarding with contains so repeated events
     * never duplicate or miss an entry. The text colour switches between two colour resources to
     * show the state.
     */
    private fun toggleSuggestion(box: CheckBox?, isChecked: Boolean) {
        logEvent("doCheckBox")
        if (isChecked) {
            (box?.text?.toString() ?: "").let { text ->
                if (!selectedSuggestions.contains(text)) selectedSuggestions.add(text)
            }
            box?.setTextColor(resources.getColor(R.color.color_ff20d674))
        } else {
            (box?.text?.toString() ?: "").let { text ->
                if (selectedSuggestions.contains(text)) selectedSuggestions.remove(text)
            }
            box?.setTextColor(resources.getColor(R.color.color_db000000))
        }
    }

    private fun enterEditMode() {
        logEvent("enterEditMode")
        editText?.isFocusable = true
        editText?.isFocusableInTouchMode = true
        editText?.requestFocus()

        try {
            // The keyboard is opened 200 ms after focus is requested, posted on the root view, so
            // focus can settle first.
            rootView?.postDelayed(object : Runnable {
                override fun run() {
                    DeviceUtil.showKeyboard(this@SqResultFbActivity, editText)
                }
            }, 200)
        } catch (e: Exception) {
            e.printStackTrace()
        } catch (t: Throwable) {
            t.printStackTrace()
        }
    }

    private fun exitEditMode() {
        logEvent("exitEditMode")
        editText?.isFocusable = false
        try {
            DeviceUtil.hideKeyboard(this@SqResultFbActivity, editText)
        } catch (e: Exception) {
            e.printStackTrace()
        } catch (t: Throwable) {
            t.printStackTrace()
        }
    }

    private fun showContentLayout() {
        logEvent("showContentLayout")
        try {
            contentLayout?.clearAnimation()
            val animation = AnimationUtils.loadAnimation(this@SqResultFbActivity, R.anim.slide_bottom_in)
            animation?.setAnimationListener(object : Animation.AnimationListener {
                override fun onAnimationStart(animation: Animation?) {}
                override fun onAnimationEnd(animation: Animation?) {
                    logEvent("showContentLayout onAnimationEnd")
                    // Background taps become active only when the panel is fully up, so a tap
                    // during the slide-in cannot start a dismiss mid-animation.
                    enableBackgroundClick()
                }
                override fun onAnimationRepeat(animation: Animation?) {}
            })
            contentLayout?.startAnimation(animation)
        } catch (e: Exception) {
            e.printStackTrace()
            // If the animation cannot be loaded or started, the page closes at once rather than
            // staying half-shown.
            contentLayout?.clearAnimation()
            finish()
        } catch (t: Throwable) {
            t.printStackTrace()
            contentLayout?.clearAnimation()
            finish()
        }
    }

    private fun hideContentLayout() {
        logEvent("hideContentLayout")
        try {
            val animation = AnimationUtils.loadAnimation(this@SqResultFbActivity, R.anim.slide_out_to_bottom)
            animation?.setAnimationListener(object : Animation.AnimationListener {
                override fun onAnimationStart(animation: Animation?) {}
                override fun onAnimationEnd(animation: Animation?) {
                    logEvent("hideContentLayout onAnimationEnd")
                    // Finishing waits for the slide-out to end, so the panel is visibly gone
                    // before the activity closes.
                    finish()
                }
                override fun onAnimationRepeat(animation: Animation?) {}
            })
            contentLayout?.startAnimation(animation)
        } catch (e: Exception) {
            e.printStackTrace()
            contentLayout?.clearAnimation()
            finish()
        } catch (t: Throwable) {
            t.printStackTrace()
            contentLayout?.clearAnimation()
            finish()
        }
    }

    private fun showBackground() {
        logEvent("showFbBackGround")
        try {
            // A 300 ms fade to full opacity; if it throws, alpha jumps straight to 1.
            backgroundView?.animate()?.alpha(1f)?.setDuration(300)?.start()
        } catch (e: Exception) {
            e.printStackTrace()
            backgroundView?.alpha = 1f
        } catch (t: Throwable) {
            t.printStackTrace()
            backgroundView?.alpha = 1f
        }
    }

    private fun hideBackground(animate: Boolean) {
        logEvent("hideFbBackGround")
        if (animate) {
            try {
                backgroundView?.animate()?.alpha(0f)?.setDuration(300)?.start()
            } catch (e: Exception) {
                e.printStackTrace()
                backgroundView?.alpha = 0f
            } catch (t: Throwable) {
                t.printStackTrace()
                backgroundView?.alpha = 0f
            }
        } else {
            backgroundView?.alpha = 0f
        }
    }

    private fun showPage() {
        logEvent("showPage")
        showBackground()
        showContentLayout()
    }

    private fun dismissPage() {
        logEvent("finishPage")
        // The keyboard is hidden first. The panel slide-out and background fade then start
        // together, and the slide-out listener is what finishes the activity.
        exitEditMode()
        hideContentLayout()
        hideBackground(true)
    }

    private fun submitFeedback() {
        logEvent("doFeedBack")
        val description = editText?.text?.toString() ?: ""
        // Rejected only when both the description and the ticked list are empty; either one on its
        // own is enough.
        if (TextUtils.isEmpty(description) && selectedSuggestions.isEmpty()) {
            ToastUtil.showShortToast("请至少选择一项")
            return
        }

        // Joins the labels with commas, then drops the trailing comma: ["A","B"] gives "A,B," and
        // then "A,B". An empty list stays "".
        val buffer = StringBuilder("")
        for (item in selectedSuggestions) {
            buffer.append(item)
            buffer.append(",")
        }
        var suggestions = buffer.toString()
        try {
            if (!TextUtils.isEmpty(buffer)) suggestions = suggestions.substring(0, suggestions.length - 1)
        } catch (e: Exception) {
            e.printStackTrace()
        }

        // When text was typed, a fixed label is appended to the reason: "A,B" with a description
        // becomes "A,B,其他建议", no ticks gives just that label, and no description leaves "A,B".
        reportGalaxy(if (!TextUtils.isEmpty(description)) (if (TextUtils.isEmpty(suggestions)) "其他建议" else "$suggestions,其他建议") else suggestions)

        // Background taps are blocked while the request is pending; either presenter callback
        // switches them back on.
        disableBackgroundClick()

        var content = description
        try {
            // The description is cut to its first 200 characters. Key and page are sent unchanged,
            // and type is fixed at 2.
            if (content.length > 200) content = content.substring(0, 200)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        requestFeedback(2, suggestions, content, key, page)
    }

    private fun requestFeedback(type: Int, suggestions: String, content: String, key: String, page: String) {
        logEvent("requestFeedback")
        // Goes through the lazy getter, so a presenter exists here even after cancelFeedback has
        // run.
        presenter?.submitFeedback(type, suggestions, content, key, page)
    }

    private fun cancelFeedback() {
        logEvent("doCancelFeedback")
        // Called from onDestroy to release the presenter; any later read through the getter
        // creates a new one.
        presenter?.release()
        presenter = null
    }

    override fun onFeedBackSuc() {
        logEvent("onFeedBackSuc")
        ToastUtil.showShortToast("提交成功")
        // Re-enables the background, then takes the normal dismiss path, so a successful submit
        // closes the page the same way a cancel does.
        enableBackgroundClick()
        dismissPage()
    }

    override fun onFeedBackErr(code: Int, errorMsg: String?) {
        logEvent("onFeedBackErr code = $code, msg = $errorMsg")
        // On error the panel stays open with the user's input intact so it can be submitted again.
        enableBackgroundClick()
    }

    private fun enableBackgroundClick() {
        logEvent("enableBackGroundListener")
        backgroundView?.setClickable(true)
    }

    private fun disableBackgroundClick() {
        logEvent("disableBackGroundListener")
        backgroundView?.setClickable(false)
    }


    //-----------------------------------------------------------------
    //
    //  Activity Commons
    //
    //-----------------------------------------------------------------
    override fun onDestroy() {
        super.onDestroy()
        logEvent("onDestroy")
        cancelFeedback()
    }

    override fun finish() {
        super.finish()
        logEvent("finish")
        // Zero resources remove the system close transition, since the page already animates its
        // own exit.
        overridePendingTransition(0, 0)
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            logEvent("onKeyDown KEYCODE_BACK")
            // Back is consumed and routed through dismissPage so it plays the slide-out instead of
            // closing at once; other keys get the default handling.
            dismissPage()
            return true
        }
        return super.onKeyDown(keyCode, event)
    }

    /**
     * Wraps UiLog so that a logging exception is printed instead of breaking the UI flow.
     */
    private fun logEvent(msg: String) {
        try {
            UiLog.logInfo(TAG, msg)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Builds one analytics record from the intent values and the reason string; any exception is
     * printed and swallowed, so reporting cannot stop the submit.
     */
    private fun reportGalaxy(reason: String) {
        try {
            val rfcBean = RFCBean()
            rfcBean.id = courseId
            rfcBean.type = "229"
            rfcBean.column = "搜题"
            rfcBean.action = action
            rfcBean.reason = reason
            rfcBean._pt = page
            GalaxyReporter.reportRfc(rfcBean)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun hasToolbar() = false


    companion object {
        const val TAG = "SqResultFbActivity"
        const val PARAMS_KEY = "PARAMS_KEY"
        const val PARAMS_PAGE = "PARAMS_PAGE"
        const val PARAMS_COURSE_ID = "PARAMS_COURSE_ID"
        const val PARAMS_ACTION = "PARAMS_ACTION"

        /**
         * Returns early for a null activity. Otherwise it packs the four values under the keys
         * above and turns off the system enter transition, so showPage's own animations are the
         * only motion.
         */
        fun start(activity: Activity?, key: String, page: String, courseId: String, action: String) {
            if (activity == null) return
            val intent = Intent(activity, SqResultFbActivity::class.java)
            intent.putExtra(PARAMS_PAGE, page)
            intent.putExtra(PARAMS_KEY, key)
            intent.putExtra(PARAMS_COURSE_ID, courseId)
            intent.putExtra(PARAMS_ACTION, action)
            activity?.startActivity(intent)
            activity?.overridePendingTransition(0, 0)
        }
    }

    /**
     * Set on the panel content so a tap there is handled by the panel and does not fall through to
     * the background view, whose click dismisses the page.
     */
    private object NoOpClickListener : View.OnClickListener {
        override fun onClick(v: View?) {
        }
    }
}
