/*
 * Hosts a text box for typing a question, capped at 200 characters, with a live character count
 * and button colours that follow the text. A search starts from the search button or the
 * keyboard's search/Enter key. It passes a debounce and an empty check, then goes to a lazily
 * built SearchPresenter, which answers through onSuccess (opens SqResultActivity) or onError.
 * While a request runs, rootView's message queue holds a timed chain of two loading views. Every
 * result or teardown path removes those runnables. When hosted in HomeActivity, the cancel button
 * is hidden, the keyboard is not shown automatically, and SearchType events arrive via EventBus.
 */
package com.netease.vopen.feature.searchquestions

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.text.Editable
import android.text.InputFilter
import android.text.TextUtils
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.RelativeLayout
import android.widget.TextView
import com.netease.vopen.R
import com.netease.vopen.common.fragment.BaseFragment
import com.netease.vopen.core.log.UiLog
import com.netease.vopen.feature.home.HomeActivity
import com.netease.vopen.feature.searchquestions.beans.SqOnlineBeanArray
import com.netease.vopen.feature.searchquestions.presenter.SearchPresenter
import com.netease.vopen.feature.searchquestions.tab.SearchType
import com.netease.vopen.feature.searchquestions.view.SearchView
import com.netease.vopen.feature.searchquestions.widget.PasteEditText
import com.netease.vopen.util.device.DeviceUtil
import com.netease.vopen.util.galaxy.GalaxyReporter
import com.netease.vopen.util.galaxy.bean.ENTRYXBean
import com.netease.vopen.util.galaxy.bean.SearchBean
import de.greenrobot.event.EventBus

class SqOnlineFragment : BaseFragment(), SearchView {
    /**
     * Inflated once and reused by later onCreateView calls; its message queue also carries every
     * delayed runnable posted below.
     */
    private var rootView: View? = null

    private var titleBar: RelativeLayout? = null
    private var cancelView: TextView? = null
    private var searchView: TextView? = null

    private var editText: PasteEditText? = null
    private var bottomTipView: TextView? = null
    private var clearView: TextView? = null
    private var countView: TextView? = null

    private var emptyToastView: TextView? = null
    private var loadingView: RelativeLayout? = null
    private var loading3sView: RelativeLayout? = null

    private var presenter: SearchPresenter? = null
    /**
     * Time in milliseconds of the last search attempt, read and overwritten by isDoubleClick.
     */
    private var lastClickTime: Long = 0
    private var sourceFrom = ""
    private var keywords = ""

    /**
     * An empty courseId sends doSearch to presenter.search; a non-empty one sends it to
     * searchWithContent with this id.
     */
    private var courseId = ""
    private var courseName = ""

    /**
     * Besides logging, this watcher enforces the 200-character cap and keeps the count and
     * clear-button colours in step with the text.
     */
    private val textWatcher = object : TextWatcher {
        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            UiLog.logInfo(TAG, "beforeTextChanged:")
            UiLog.logInfo(TAG, "" + s + "，start = " + start + "，count = " + count + "，after = " + after + " ")
        }

        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            UiLog.logInfo(TAG, "onTextChanged:")
            UiLog.logInfo(TAG, "" + s + "，start = " + start + "，before = " + before + "，count = " + count + " ")
        }

        override fun afterTextChanged(editable: Editable?) {
            UiLog.logInfo(TAG, "afterTextChanged:")
            UiLog.logInfo(TAG, "" + editable?.toString())
            val text = editable?.toString()
            try {
                if (text != null) {
                    //超过200个字
                    if (text.length >= 200) {
                        // Reached at 200 characters or more, so exactly 200 also lands here; e.g.
                        // pasting 250 characters keeps the first 200, shows the limit tip and sets
                        // the count to 200.
                        val s = text.substring(0, 200)
                        editText?.let {
                            // Detaching the watcher stops this setText from calling
                            // afterTextChanged again while it is still running.
                            it.removeTextChangedListener(this)
                            it.setText(s)
                            it.addTextChangedListener(this)
                            // Puts the cursor at the end of the truncated text.
                            editText?.setSelection(editText?.text?.toString()?.length ?: 0)
                        }
                        bottomTipView?.visibility = View.VISIBLE
                        countView?.text = "" + 200
                        // The colour literal is used only when no context is attached.
                        countView?.setTextColor(context?.resources?.getColor(R.color.color_fff74343) ?: -0x8bcbd)
                    } else {
                        bottomTipView?.visibility = View.GONE
                        // Length is read back from the field; on this branch no truncation
                        // happened, so it equals text.length.
                        val length: Int = editText?.text?.toString()?.length ?: 0
                        countView?.text = "" + length
                        countView?.setTextColor(context?.resources?.getColor(R.color.color_4d3c3c43) ?: 0x4d3c3c43)
                    }
                    //改变按钮颜色
                    if (text.isNotEmpty()) {
                        // The clear button is tinted only while there is text to clear.
                        clearView?.setTextColor(context?.resources?.getColor(R.color.color_ff20d674) ?: -0xdf298c)
                    } else {
                        clearView?.setTextColor(context?.resources?.getColor(R.color.color_4d3c3c43) ?: 0x4d3c3c43)
                    }
                }
            } catch (e: Exception) {
                // Any failure while updating the views is printed and swallowed, so typing is
                // never interrupted.
                e.printStackTrace()
            } catch (ignore: Throwable) {
                ignore.printStackTrace()
            }
        }
    }

    private val blankFilter: InputFilter = BlankInputFilter

    /**
     * Views, listeners and arguments are set up only on the first call; later calls return the
     * cached rootView.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        if (null == rootView) {
            rootView = inflater.inflate(R.layout.frag_sq_online, container, false)
            bindViews(rootView!!)
            bindListeners()

            // Runs after bindListeners, so a preset keyword passed to setText goes through the
            // watcher and gets truncated and counted like typed text.
            initArguments()
        }

        rootView?.let {
            // A view can have only one parent, so the reused rootView is detached from its old
            // container before it is returned.
            val p = it.parent
            if (p != null) {
                (p as ViewGroup).removeView(it)
            }
        }

        return rootView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Status bar padding is applied to the title bar only when hosted in HomeActivity.
        if (isInHomeActivity()) {
            titleBar?.let {
                adapterStatusBarHeight(it, true, true, true, R.color.white)
            }
        }
    }

    private fun bindViews(view: View) {
        titleBar = view.findViewById(R.id.sq_title_bar)
        cancelView = view.findViewById(R.id.sq_cancel)
        searchView = view.findViewById(R.id.sq_search)

        editText = view.findViewById(R.id.sq_edit_et)
        bottomTipView = view.findViewById(R.id.sq_bottom_tip)
        clearView = view.findViewById(R.id.sq_bottom_clear)
        countView = view.findViewById(R.id.sq_bottom_count)

        emptyToastView = view.findViewById(R.id.sq_empty_toast)

        loadingView = view.findViewById(R.id.sq_loading)
        loading3sView = view.findViewById(R.id.sq_loading_3s)
    }

    private fun isInHomeActivity(): Boolean {
        return activity is HomeActivity
    }

    private fun initArguments() {
        // Missing arguments fall back to "".
        sourceFrom = arguments?.getString(PARAMS_SOURCE_FROM, "") ?: ""
        keywords = arguments?.getString(PARAMS_OC_KEYWORDS, "") ?: ""
        courseId = arguments?.getString(PARAMS_OC_COURSE_ID, "") ?: ""
        courseName = arguments?.getString(PARAMS_OC_COURSE_NAME, "") ?: ""
        cancelView?.visibility = if (isInHomeActivity()) View.GONE else View.VISIBLE

        try {
            if (isInHomeActivity()) {
                // Registration happens only in HomeActivity; onDestroy unregisters under the same
                // check.
                EventBus.getDefault().register(this)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

        // The custom hint needs both a course id and a course name.
        if (!TextUtils.isEmpty(courseId) && !TextUtils.isEmpty(courseName)) {
            editText?.hint = "" + courseName + "”中搜题建议每次搜索一道题目"
        }
        if (!TextUtils.isEmpty(keywords)) {
            editText?.setText(keywords)
        }
    }

    private fun bindListeners() {
        // Tapping outside the text box dismisses the keyboard.
        rootView?.setOnClickListener {
            hideKeyboard()
        }
        cancelView?.setOnClickListener {
            activity?.finish()
        }

        searchView?.setOnClickListener {
            onSearch()
        }
        clearView?.setOnClickListener {
            reportEntry("")
            clearInput()
        }

        editText?.addTextChangedListener(textWatcher)
        editText?.setOnClickListener {
            showKeyboard()
        }
        // Either the IME search action or an Enter key event starts a search and consumes the
        // event; all other actions fall through.
        editText?.setOnEditorActionListener { _, actionId, event ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH ||
                    (event != null && event.keyCode == KeyEvent.KEYCODE_ENTER)) {
                onSearch()
                return@setOnEditorActionListener true
            }
            return@setOnEditorActionListener false
        }

        // Outside HomeActivity the keyboard opens as soon as the page is built.
        if (!isInHomeActivity()) {
            showKeyboard()
        }
    }

    /**
     * Flow: debounce, entry report, then either the empty-input toast or search report, hide
     * keyboard, start loading chain and send the request.
     */
    private fun onSearch() {
        if (isDoubleClick()) {
            return
        }
        reportEntry("")
        val text = editText?.text?.toString() ?: ""
        if (TextUtils.isEmpty(text)) {
            showEmptyToast()
        } else {
            reportSearch(text)
            hideKeyboard()
            showLoading()
            doSearch(text)
        }
    }

    /**
     * The watcher is detached so the empty setText skips it; the zero state is then set by hand,
     * including a reset of the minimum height to 88dp.
     */
    private fun clearInput() {
        editText?.removeTextChangedListener(textWatcher)
        editText?.setText("")
        val defaultHeight = DeviceUtil.dpToPxApp(88)
        editText?.minHeight = defaultHeight
        editText?.setSelection(0)
        clearView?.setTextColor(context?.resources?.getColor(R.color.color_4d3c3c43)
                ?: 0x4d3c3c43)
        bottomTipView?.visibility = View.GONE
        countView?.text = "" + 0
        countView?.setTextColor(context?.resources?.getColor(R.color.color_4d3c3c43)
                ?: 0x4d3c3c43)
        editText?.addTextChangedListener(textWatcher)
    }

    /**
     * hideKeyboard turns focusability off, so it is restored here before requesting focus; the
     * keyboard call is deferred 200 ms on rootView's queue.
     */
    fun showKeyboard() {
        editText?.isFocusable = true
        editText?.isFocusableInTouchMode = true
        editText?.requestFocus()
        try {
            rootView?.postDelayed({
                DeviceUtil.showKeyboard(activity, editText)
            }, 200)
        } catch (e: Exception) {
            e.printStackTrace()
        } catch (ignore: Throwable) {
            ignore.printStackTrace()
        }
    }


    /**
     * Making the field unfocusable keeps it from holding focus after the keyboard closes.
     * HomeActivity uses the focused view's window token; other hosts go through DeviceUtil with
     * editText.
     */
    private fun hideKeyboard() {
        editText?.isFocusable = false
        try {
            if (isInHomeActivity()) {
                hideSoftInput(activity)
            } else {
                DeviceUtil.hideKeyboard(activity, editText)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        } catch (ignore: Throwable) {
            ignore.printStackTrace()
        }
    }


    /**
     * 隐藏键盘
     */
    fun hideSoftInput(activity: Activity?) {
        // Nothing happens when the activity has no focused view.
        val view = activity?.currentFocus
        if (view != null) {
            val inputMethodManager = activity?.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager
            inputMethodManager?.hideSoftInputFromWindow(view.windowToken, InputMethodManager.HIDE_NOT_ALWAYS)
        }
    }

    /**
     * An empty word resets via clearInput; any other word goes through setText, and therefore
     * through the watcher's cap and count.
     */
    fun setSearchWord(searchWord: String) {
        if (TextUtils.isEmpty(searchWord)) {
            clearInput()
        } else {
            editText?.setText(searchWord)
        }
        if (!isInHomeActivity()) {
            showKeyboard()
        }
    }

    /**
     * Built on first use and again after each releasePresenter call, since release nulls the
     * field.
     */
    private fun getPresenter(): SearchPresenter {
        if (presenter == null) {
            presenter = SearchPresenter(this)
        }
        return presenter!!
    }

    /**
     * extra defaults to "" and is passed through unchanged to whichever presenter call is chosen.
     */
    private fun doSearch(content: String, extra: String = "") {
        if (TextUtils.isEmpty(courseId)) {
            getPresenter().search(content, extra)
        } else {
            getPresenter().searchWithContent(content, extra, courseId)
        }
    }

    private fun releasePresenter() {
        presenter?.release()
        presenter = null
    }

    /**
     * Both timeout runnables are removed first so a result arriving mid-chain stops the loading
     * views from reappearing. A null bean ends after the cleanup; otherwise the current box text
     * is sent as keywords, and a detached fragment makes context!! throw.
     */
    override fun onSuccess(bean: SqOnlineBeanArray?, extra: String?) {
        rootView?.let {
            it.removeCallbacks(loading3sRunnable)
            it.removeCallbacks(hideLoadingRunnable)
        }
        hideLoading()
        hideLoading3s()
        hideKeyboard()

        if (null == bean) {
            return
        }

        val keywords = editText?.text?.toString()
        val isMain = isInHomeActivity()

        // 跳转到搜索结果页
        SqResultActivity.start(context!!, keywords, bean, extra, isMain, sourceFrom, courseId, courseName)
    }

    /**
     * Same cleanup as onSuccess; outside HomeActivity the keyboard reopens so the user can edit
     * and retry.
     */
    override fun onError(code: Int, msg: String?) {
        rootView?.let {
            it.removeCallbacks(loading3sRunnable)
            it.removeCallbacks(hideLoadingRunnable)
        }
        hideLoading()
        hideLoading3s()

        if (!isInHomeActivity()) {
            showKeyboard()
        }
    }

    /**
     * Closing the keyboard on pause keeps it from staying up over other screens.
     */
    override fun onPause() {
        super.onPause()
        hideKeyboard()
    }

    /**
     * Called on the main thread by greenrobot EventBus for posted SearchType events, and acted on
     * only in HomeActivity. Type 100 clears the box and opens the keyboard; 200 moves the cursor
     * to the end and opens it; other values are ignored.
     */
    fun onEventMainThread(event: SearchType?) {
        if (isInHomeActivity() && event != null) {
            when (event.type) {
                100 -> {
                    clearInput()
                    showKeyboard()
                }
                200 -> {
                    try {
                        editText?.setSelection(editText?.text?.toString()?.length ?: 0)
                        showKeyboard()
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            }
        }
    }


    override fun onDestroyView() {

        super.onDestroyView()
    }

    /**
     * Unregisters from EventBus and cancels the presenter and delayed runnables so none of them
     * touch the fragment afterwards.
     */
    override fun onDestroy() {
        super.onDestroy()

        try {
            if (isInHomeActivity()) {
                EventBus.getDefault().unregister(this)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        cancelPendingTasks()
    }

    /**
     * Also used where a pending search must not call back: the presenter is released along with
     * all three posted runnables.
     */
    private fun cancelPendingTasks() {
        try {
            releasePresenter()
            rootView?.let {
                it.removeCallbacks(hideEmptyToastRunnable)
                it.removeCallbacks(loading3sRunnable)
                it.removeCallbacks(hideLoadingRunnable)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Any call within 600 ms of the previous one counts as a double click, and every call restarts
     * the window. Example: calls at 1000, 1400 and 1900 ms give false, true and true, because 1900
     * − 1400 = 500 is still within 600.
     */
    private fun isDoubleClick(): Boolean {
        if (System.currentTimeMillis() - lastClickTime > 600) {
            lastClickTime = System.currentTimeMillis()
            return false
        }
        lastClickTime = System.currentTimeMillis()
        return true

    }

    /**
     * 显示空内容提示
     */
    private fun showEmptyToast() {
        // Removing any pending hide first means repeated empty searches each get a full 200 ms of
        // toast.
        rootView?.removeCallbacks(hideEmptyToastRunnable)

        emptyToastView?.visibility = View.VISIBLE
        rootView?.postDelayed(hideEmptyToastRunnable, 200)
    }

    private var hideEmptyToastRunnable: Runnable = Runnable {
        hideEmptyToast()
    }

    private fun hideEmptyToast() {
        emptyToastView?.visibility = View.GONE
    }



    /**
     * 显示转圈
     */
    private fun showLoading() {
        // The spinner shows for at most 3000 ms; after that hideLoadingRunnable takes over unless
        // onSuccess or onError removes it first.
        rootView?.removeCallbacks(hideLoadingRunnable)

        loadingView?.visibility = View.VISIBLE
        rootView?.postDelayed(hideLoadingRunnable, 3000)
    }

    /**
     * Timeout step: the spinner is hidden, the presenter is dropped so the next search builds a
     * new one, and the second loading view starts.
     */
    private var hideLoadingRunnable: Runnable = Runnable {
        hideLoading()
        releasePresenter()
        showLoading3s()
    }

    private fun hideLoading() {
        loadingView?.visibility = View.GONE
    }


    /**
     * The second view stays for 500 ms. For a search at 0 ms with no reply: spinner until 3000,
     * this view until 3500, then the keyboard is requested and appears about 200 ms later outside
     * HomeActivity.
     */
    private fun showLoading3s() {
        rootView?.removeCallbacks(loading3sRunnable)

        loading3sView?.visibility = View.VISIBLE
        rootView?.postDelayed(loading3sRunnable, 500)
    }

    private var loading3sRunnable: Runnable = Runnable {
        hideLoading3s()
        if (!isInHomeActivity()) {
            showKeyboard()
        }
    }

    private fun hideLoading3s() {
        loading3sView?.visibility = View.GONE
    }

    /**
     * Only the tag varies; every other reported field is left blank.
     */
    private fun reportEntry(tag: String) {
        val bean = ENTRYXBean()
        bean._pt = ""
        bean.column = ""
        bean.tag = tag
        GalaxyReporter.reportEntryx(bean)
    }

    /**
     * A null keyword skips reporting, and reporting failures are printed without affecting the
     * search.
     */
    private fun reportSearch(keyword: String?) {
        if (keyword == null) {
            return
        }
        try {
            val bean = SearchBean()
            bean.keyword = keyword
            bean.type = ""
            bean._pt = ""
            bean.column = ""
            bean.source = ""
            GalaxyReporter.reportSearch(bean)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    companion object {
        private const val TAG = "SqOnlineFragment"
        private const val PARAMS_SOURCE_FROM = "PARAMS_SOURCE_FROM"
        private const val PARAMS_OC_COURSE_ID = "PARAMS_OC_COURSE_ID"
        private const val PARAMS_OC_COURSE_NAME = "PARAMS_OC_COURSE_NAME"
        private const val PARAMS_OC_KEYWORDS = "PARAMS_OC_KEYWORDS"

        /**
         * ocCourseId oc课程id
         * keyword 搜索关键字
         */
        fun newInstance(ocCourseId: String, ocCourseName: String, keyword: String, sourceFrom: String): SqOnlineFragment {
            // These keys are read back by initArguments, which runs only when the view is first
            // inflated.
            val fragment = SqOnlineFragment()
            val args = Bundle()
            args.putString(PARAMS_OC_COURSE_ID, ocCourseId)
            args.putString(PARAMS_OC_COURSE_NAME, ocCourseName)
            args.putString(PARAMS_OC_KEYWORDS, keyword)
            args.putString(PARAMS_SOURCE_FROM, sourceFrom)
            fragment.arguments = args
            return fragment
        }
    }

}
