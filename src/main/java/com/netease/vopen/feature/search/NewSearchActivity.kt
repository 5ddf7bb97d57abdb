/*
 * Runs the search screen, where one container swaps between a history fragment, a suggestion
 * fragment and a result fragment depending on the input text and on search actions. Typing drives
 * the swaps through a TextWatcher: empty text shows history, other text shows suggestions. A
 * search shows results, records the keyword in history and reports an analytics event with a
 * freshly generated search id. Label events arriving over EventBus replace the input box with
 * removable chips until the user restores the text. Whenever the text is set from code, the
 * watcher is detached and re-attached around the setText so the fragment switching it would
 * trigger is skipped.
 */
package com.netease.vopen.feature.search

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import com.netease.vopen.R
import com.netease.vopen.common.activity.BaseActivity
import com.netease.vopen.core.log.UiLog
import com.netease.vopen.event.CodedLabel
import com.netease.vopen.feature.audio.newaudio.ui2.AudioLauncher
import com.netease.vopen.feature.pay.ui.CourseDtlActivity
import com.netease.vopen.feature.search.beans.SearchHotKeyBean
import com.netease.vopen.feature.search.beans.SearchRecentBean
import com.netease.vopen.feature.video.free.VActionManager
import com.netease.vopen.feature.video.free.ui.FreeVideoActivity
import com.netease.vopen.util.ActionBeanFactory
import com.netease.vopen.util.device.DeviceUtil
import com.netease.vopen.util.galaxy.GalaxyReporter
import com.netease.vopen.util.galaxy.bean.ENTRYXBean
import com.netease.vopen.util.galaxy.bean.GalaxyBean
import com.netease.vopen.util.galaxy.bean.SearchBean
import de.greenrobot.event.EventBus
import java.util.UUID

/**
 * Registers with EventBus in onCreate and unregisters in onDestroy, so CodedLabel events only
 * arrive while the activity exists.
 */
class NewSearchActivity : BaseActivity() {

    companion object {

        const val TAG = "NewSearchActivity"
        const val KEY_RESULT_TAB_ID = "resultTabId"


        /**
         * 跳转搜索主页
         *
         * @param context 上下文
         */
        fun start(context: Context) {
            // Opens the result fragment on tab 0 by default.
            start(context, 0)
        }

        /**
         * 跳转搜索主页
         *
         * @param context   上下文
         * @param resultTabId 搜索结果初始显示的tab标签
         */
        fun start(context: Context, resultTabId: Int) {
            val intent = Intent(context, NewSearchActivity::class.java)
            intent.putExtra(KEY_RESULT_TAB_ID, resultTabId)
            // Starting an activity from a non-Activity context such as an application context
            // needs FLAG_ACTIVITY_NEW_TASK, or Android refuses the start.
            if (context !is Activity) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            context.startActivity(intent)
        }

    }

    private var backView: View? = null
    private var searchEditText: EditText? = null
    private var searchLabelLayout: LinearLayout? = null
    private var clearImage: View? = null
    private var searchButton: View? = null
    private var cancelButton: View? = null
    private var historyFragLayout: View? = null
    private var historyFragment: SearchHistoryFragment? = null
    private var sugFragment: SearchSugFragment? = null
    private var resultFragment: SearchResultFragment? = null

    /**
     * Replaced by a new UUID on every logSearch call, and created lazily by getSearchId if no
     * search has been logged yet.
     */
    private var searchId: String? = null
    /**
     * Set on every onSearchClick from its keyword2Click argument, so it describes only the most
     * recent search.
     */
    private var keyWordFromSug: Boolean = false
    /**
     * Preset keyword from SearchPresetManager, used as the input hint and as the fallback query
     * when the box is empty; it stays "" if no config is available.
     */
    private var defaultKeyWord: String = ""
    /**
     * Together with selectType and selectLabel, holds the chip selection; -1 and empty strings
     * mean no label is selected, and restoreSearchInput resets them to that.
     */
    private var selectSearchKey = ""
    private var selectType: Int = -1
    private var selectLabel = ""

    /**
     * Text made only of spaces is not empty here, so it opens the suggestion fragment with an
     * empty trimmed keyword.
     */
    private val textWatcher = object : TextWatcher {
        override fun afterTextChanged(s: Editable) {
            if (s.isEmpty()) {
                clearImage?.visibility = View.INVISIBLE
                showHistoryFragment()
            } else {
                clearImage?.visibility = View.VISIBLE
                showSearchSugFrag(s.trim().toString())
            }
        }

        override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
        }

        override fun onTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
        }

    }

    override fun hasToolbar(): Boolean {
        return false
    }

    override fun isTransStatusBar(): Boolean {
        return true
    }

    override fun needAdaptStatusBarHeightForRootView(): Boolean {
        return true
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Zero animations before super.onCreate suppress the enter transition; finish does the
        // same for the exit.
        overridePendingTransition(0, 0)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.new_search_activity)
        EventBus.getDefault().register(this)
        initData()
        initViews()
    }

    override fun onPause() {
        super.onPause()
        hideKeyboard()
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    override fun finish() {
        super.finish()
        overridePendingTransition(0, 0)
    }

    private fun initViews() {
        bindViews()
        historyFragLayout = findViewById(R.id.history_frag_layout)
        // History is the first fragment shown, and the watcher only switches fragments after the
        // text changes.
        showHistoryFragment()
    }

    private fun bindViews() {
        backView = findViewById(R.id.back_iv)
        backView?.setOnClickListener { v ->
            logEntryClick("返回")
            onBack(v)
        }
        searchEditText = findViewById(R.id.search_et)
        // Tapping the box again re-opens suggestions for existing text, because the watcher does
        // not fire when the text has not changed.
        searchEditText?.setOnClickListener {
            focusAndShowKeyboard()
            searchEditText?.text.toString().trim().let {
                if (it.isNotEmpty()) {
                    showSearchSugFrag(it)
                }
            }
        }
        searchLabelLayout = findViewById(R.id.search_label)
        // Tapping the chip bar turns the chips back into editable text, e.g. key "java" with label
        // "Course" becomes "java Course".
        searchLabelLayout?.setOnClickListener {
            searchLabelLayout?.visibility = View.GONE
            searchEditText?.visibility = View.VISIBLE
            restoreSearchInput(selectSearchKey + " " + selectLabel)
        }
        clearImage = findViewById(R.id.search_cancel_img)
        clearImage?.setOnClickListener {
            clearSearchText()
        }
        searchButton = findViewById(R.id.search_tv)
        searchButton?.setOnClickListener {
            // An empty box searches the preset word and is reported as a preset source; if the
            // preset is also empty, onSearchClick returns without doing anything.
            var key: String? = searchEditText?.text.toString().trim()
            val isPreKey = TextUtils.isEmpty(key)
            if (isPreKey) {
                key = defaultKeyWord
            }
            logEntryClick("搜索")
            onSearchClick(key,if (isPreKey) "搜索预置词" else "主动输入")
        }
        cancelButton = findViewById(R.id.ns_cancel_tv)
        cancelButton?.setOnClickListener { v ->
            logEntryClick("取消")
            onBack(v)
        }
        val presetManager = SearchPresetManager.instance
        val configInfo = presetManager?.configInfo
        if (configInfo != null) {
            defaultKeyWord = configInfo.value1
            if (!TextUtils.isEmpty(defaultKeyWord)) {
                searchEditText?.hint = defaultKeyWord
            }
        }
        searchEditText?.addTextChangedListener(textWatcher)
        // Handles both the soft keyboard's search action and a hardware Enter key; returning true
        // consumes the event so no default editor handling follows.
        searchEditText?.setOnEditorActionListener { _ , actionId, event ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH ||
                (event != null && event.keyCode == KeyEvent.KEYCODE_ENTER)) {
                var key: String? = searchEditText?.text.toString().trim()
                var isPreKey = false
                if (key.isNullOrEmpty()){
                    key = defaultKeyWord
                    isPreKey = true
                }
                onSearchClick(key,if (isPreKey) "搜索预置词" else "主动输入")
                return@setOnEditorActionListener true
            }
            false
        }
        // The keyboard opens as soon as the screen is built.
        focusAndShowKeyboard()
    }

    /**
     * 点击搜索执行搜索操作
     *
     * @param keyword 关键词
     * @param keyword2Click true：点击关键词搜索
     */
    fun onSearchClick(keyword: String?, source: String?, keyword2Click: Boolean = false) {
        // Empty or null keywords are ignored, so callers that pass "" for a missing value trigger
        // no search and no search log.
        if (TextUtils.isEmpty(keyword)) {
            return
        }
        keyWordFromSug = keyword2Click
        keyword?.let {
            // Without detaching, setText would fire the watcher and switch to the suggestion
            // fragment just before dispatchSearchKeyword replaces it with the results.
            searchEditText?.removeTextChangedListener(textWatcher)
            searchEditText?.setText(it)
            // Puts the cursor after the last character of the new text.
            searchEditText?.setSelection(it.length)
            searchEditText?.addTextChangedListener(textWatcher)

            dispatchSearchKeyword(it)
            hideKeyboard()

            // logSearch runs after the dispatch and assigns a new searchId.
            logSearch(it,source)
        }
    }

    fun isKeyWordFromSug():Boolean {
        return keyWordFromSug;
    }

    /**
     * 获取搜索标志
     * @return 搜索标志
     */
    fun getSearchId(): String? {
        // Returns the id from the latest logSearch, or generates one on the first call if none
        // exists yet.
        UiLog.logInfo(TAG, "getSearchId:")
        if (TextUtils.isEmpty(searchId)) {
            searchId = UUID.randomUUID().toString()
        }
        return searchId
    }

    /**
     * 清除输入
     */
    private fun clearSearchText() {
        // 为了防止设置空，textWatcher触发了，这里先反注册了回调，并进行清除操作
        searchEditText?.removeTextChangedListener(textWatcher)
        searchEditText?.setText("")
        clearImage?.visibility = View.INVISIBLE
        searchEditText?.addTextChangedListener(textWatcher)
        // History must be shown explicitly here because the watcher was detached while the text
        // was cleared.
        showHistoryFragment()
    }

    /**
     * 分发搜索文字
     *
     * @param keyword 关键词
     */
    private fun dispatchSearchKeyword(keyword: String) {
        // The result fragment is attached before performSearch is called on it, and the keyword is
        // also added to history.
        showResultFragment()
        resultFragment?.performSearch(keyword)
        historyFragment?.addKeyword(keyword)
    }

    /**
     * EventBus's onEventMainThread naming delivers this on the main thread, where the views can be
     * touched; the chips are shown before the result fragment filters by the label name.
     */
    fun onEventMainThread(event: CodedLabel) {
        showSearchLabel(event.code, event.name)
        resultFragment?.searchWithLabel(event.name)
    }

    /**
     * 显示tab标签
     *
     * @param labelCode  标签id
     * @param labelName  标签名
     */
    private fun showSearchLabel(labelCode: Int, labelName: String) {
        var key = searchEditText?.text.toString().trim()
        // With an empty box, the label is applied to the preset word instead.
        if (key.isNullOrEmpty()) {
            key = defaultKeyWord
        }
        selectType = labelCode
        selectSearchKey = key
        selectLabel = labelName
        // Chips appear only when both the key and the label are non-empty, but the label search is
        // logged in every case.
        if (selectSearchKey.isNotEmpty() && selectLabel.isNotEmpty()) {
            searchLabelLayout?.visibility = View.VISIBLE
            searchEditText?.visibility = View.GONE
            searchLabelLayout?.removeAllViews()
            addLabelView(selectSearchKey,false)
            addLabelView(selectLabel,true)
        }
        logSearch(selectSearchKey,"搜索标签",selectLabel)
    }

    /**
     * autoPerSearch marks the label chip: closing it restores only the keyword, e.g. "java", while
     * closing the keyword chip restores "java Course".
     */
    private fun addLabelView(labelName: String,autoPerSearch: Boolean) {
        val labelView = LayoutInflater.from(this)
                .inflate(R.layout.search_label, null, false)
        val tv = labelView.findViewById<TextView>(R.id.search_label_tv)
        val close = labelView.findViewById<ImageView>(R.id.search_label_close_iv)
        tv?.text = labelName
        // 拦截标签本身的点击
        labelView.setOnClickListener { }
        close?.setOnClickListener {
            searchLabelLayout?.removeAllViews()
            searchLabelLayout?.visibility = View.GONE
            if (autoPerSearch){
                restoreSearchInput(selectSearchKey)
            }else{
                restoreSearchInput(selectSearchKey + " " + selectLabel)
            }
        }
        searchLabelLayout?.addView(labelView)
    }

    /**
     * 恢复输入框文字并清除已选标签
     *
     * @param text 输入框文字
     */
    private fun restoreSearchInput(text: String) {
        // setText runs with the watcher attached, so it switches to history or suggestions.
        // performClick then runs the box's click listener, which focuses it, shows the keyboard
        // and refreshes the suggestions.
        searchEditText?.visibility = View.VISIBLE
        searchEditText?.setText(text)
        searchEditText?.setSelection(text.length)
        searchEditText?.performClick()
        // The label selection is cleared after the text is restored, so a later search carries no
        // label.
        selectType = -1
        selectSearchKey = ""
        selectLabel = ""
    }

    /**
     * 显示搜索历史页
     */
    private fun showHistoryFragment() {
        // The fragment and its listener are created once and reused on every later switch.
        if (historyFragment == null) {
            historyFragment = SearchHistoryFragment.newInstance()
            historyFragment?.setListener( object : SearchHistoryFragment.SearchHistoryListener{
                override fun onKeywordClick(view: View?, position: Int, keyword: String?) {
                    // A null keyword becomes "", which onSearchClick ignores, but the entry event
                    // is still reported with an empty id.
                    onSearchClick(keyword ?: "", "历史搜索")
                    logResultEntry(keyword ?: "", "历史搜索")
                }

                override fun onHotKeyClick(view: View?, position: Int, bean: SearchHotKeyBean.SearchHotKeyItemBean?) {
                    if (bean == null) return
                    // Type 0 hot keys run as plain text searches; any other type is handed to
                    // VActionManager as an action built from the bean.
                    if (bean.type == 0) {
                        onSearchClick(bean.searchQueryWord ?: "", "热门搜索")
                    } else {
                        val galaxyBean = GalaxyBean()
                        galaxyBean.pt = "搜索页"
                        galaxyBean.pm = "热门搜索"
                        VActionManager.dispatchAction(this@NewSearchActivity,
                                ActionBeanFactory.create(6,bean,galaxyBean))
                    }
                    logResultEntry(bean.searchQueryWord ?: "", "热门搜索")
                }

                override fun onRecentClick(view: View?, position: Int, bean: SearchRecentBean?) {
                    if (bean == null) return
                    val galaxyBean = GalaxyBean()
                    galaxyBean.pt = "搜索页"
                    galaxyBean.pm = "最近学过"
                    galaxyBean.column = "搜索"
                    // Content types 1, 15 or 16, and 5 open the video, course-detail and audio
                    // screens; any other type does nothing.
                    if (bean.contentType == 1) {
                        FreeVideoActivity.start(this@NewSearchActivity, bean.plid, bean.mid, galaxyBean)
                    } else if (bean.contentType == 15 ||
                            bean.contentType == 16) {
                        CourseDtlActivity.gotoCourseDtlActivity(this@NewSearchActivity, bean.courseId, "搜索", galaxyBean)
                    } else if (bean.contentType == 5) {
                        AudioLauncher.start(this@NewSearchActivity, bean.plid, bean.mid,"",
                                -1,bean.clientCommonType,galaxyBean)
                    }
                }

            })
        }
        switchFragment(historyFragment, SearchHistoryFragment.logTag)
    }

    fun showSearchSugFrag(keyword: String?) {
        // A fragment that is not resumed gets the keyword in its arguments and is switched in. A
        // resumed one only receives it through logEv, without a new transaction.
        if (sugFragment == null) {
            sugFragment = SearchSugFragment.newInstance()
        }
        val fragment = sugFragment
        if (fragment != null) {
            if (!fragment.isResumed) {
                val bundle = Bundle()
                bundle.putString("keywords", keyword)
                fragment.arguments = bundle
                switchFragment(fragment, "SearchSugFragment")
            } else {
                fragment.logEv(keyword)
            }
        }
    }

    private fun showResultFragment() {
        if (resultFragment == null) {
            // The tab id is read from the intent only when the fragment is first created; a
            // missing extra means tab 0.
            resultFragment = SearchResultFragment.newInstance(intent?.getIntExtra(KEY_RESULT_TAB_ID, 0) ?: 0)
        }
        switchFragment(resultFragment, "SearchResultFragment")
    }

    /**
     * Updates the header buttons by fragment type, then replaces whatever fills the container. A
     * commit that throws, for example after the state has been saved, is only printed.
     */
    private fun switchFragment(fragment: Fragment?, tag: String) {
        try {
            val fm: FragmentManager = supportFragmentManager
            if (fragment != null) {
                updateViewVisibility(when (fragment) {
                    is SearchHistoryFragment -> 1
                    is SearchSugFragment -> 2
                    is SearchResultFragment -> 3
                    else -> 0
                })
                fm.beginTransaction().replace(R.id.history_frag_layout, fragment, tag)
                        .commit()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Type 1 (history) shows back and search and hides cancel; type 3 (results) does the reverse.
     * Type 2 (suggestions) keeps whatever the previous fragment set.
     */
    private fun updateViewVisibility(type: Int) {
        when (type) {
            1 -> {
                backView?.visibility = View.VISIBLE
                searchButton?.visibility = View.VISIBLE
                cancelButton?.visibility = View.GONE
            }
            2 -> {
            }
            3 -> {
                backView?.visibility = View.GONE
                searchButton?.visibility = View.GONE
                cancelButton?.visibility = View.VISIBLE
            }
            else -> {
            }
        }
    }

    private fun initData() {

    }

    private fun focusAndShowKeyboard() {
        // Focusability is restored here because hideKeyboard turns it off.
        searchEditText?.isFocusable = true
        searchEditText?.isFocusableInTouchMode = true
        searchEditText?.requestFocus()
        val content = searchEditText?.text
        // The clear icon returns only when there is text to clear.
        if (!TextUtils.isEmpty(content)) {
            clearImage?.visibility = View.VISIBLE
        }
        try {
            DeviceUtil.showKeyboard(this, searchEditText)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun hideKeyboard() {
        // Turning off focusability stops the box from keeping focus once the keyboard is hidden;
        // focusAndShowKeyboard turns it back on.
        searchEditText?.isFocusable = false
        clearImage?.visibility = View.GONE
        try {
            DeviceUtil.hideKeyboard(this, searchEditText)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun logResultEntry(id: String, tag: String) {
        val bean = ENTRYXBean()
        bean.id = id
        bean.tag = tag
        bean._pt = "搜索结果页"
        GalaxyReporter.reportEntryx(bean)
    }

    private fun logSearch(keyword: String?, source: String?,lab_name: String? = null) {
        if (keyword == null) return
        try {
            // Each logged search gets its own id, which getSearchId then returns until the next
            // search.
            searchId = UUID.randomUUID().toString()
            UiLog.logInfo(TAG, "mSearchId: $searchId")
        } catch (e: Exception) {
            e.printStackTrace()
        }
        val bean = SearchBean()
        bean.keyword = keyword
        bean._pt = "搜索页"
        bean._pm = "搜索框"
        bean.column = "搜索"
        // The source values used in this class are 搜索预置词, 主动输入, 历史搜索, 热门搜索 and 搜索标签.
        bean.source = source //搜索来源，如历史搜索、热门搜索、主动输入
        bean.type = "内容"
        bean.searchid = searchId
        bean.lab_name = lab_name
        GalaxyReporter.reportSearch(bean)
    }

    /**
     * Reports header button taps: back, search and cancel.
     */
    private fun logEntryClick(tag: String) {
        val bean = ENTRYXBean()
        bean.tag = tag
        bean._pt = "搜索结果页"
        bean._pm = "搜索框"
        GalaxyReporter.reportEntryx(bean)
    }

}
