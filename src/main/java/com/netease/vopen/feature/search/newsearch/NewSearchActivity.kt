/*
 * Runs a search screen with a text box and one container that swaps between a history fragment and
 * a lazily created result fragment. A keyboard search or enter key, and a click on a history item,
 * all go through search. search writes the keyword into the box, shows the results, records the
 * keyword in the history and hides the keyboard. Emptying the box swaps the history fragment back
 * in. showKeyboard and hideKeyboard toggle the box's focusability and the clear icon between them.
 */
package com.netease.vopen.feature.search.newsearch

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText

import androidx.fragment.app.Fragment

import com.netease.vopen.R
import com.netease.vopen.beans.ConfigInfo
import com.netease.vopen.common.activity.BaseActivity
import com.netease.vopen.prefs.config.AudioRedPrefs
import com.netease.vopen.util.display.DisplayUtil

class NewSearchActivity : BaseActivity() {
    private var searchEditText: EditText? = null
    private var cancelImg: View? = null
    private var cancelTv: View? = null
    private var historyFragLayout: View? = null
    private var historyFragment: HistoryFragment? = null
    private var searchResultFragment: SearchResultFragment? = null
    private var defaultKeyword: String = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        // Called before super.onCreate so that the fade pair applies to the transition opening
        // this screen.
        overridePendingTransition(R.anim.fade_in_500, R.anim.fade_out_500)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.new_search_activity)
        initViews()
        initCancelAndHistory()
    }

    override fun onPause() {
        super.onPause()
        //界面暂停,强制隐藏键盘
        hideKeyboard()
    }

    override fun finish() {
        super.finish()
        // Set after super.finish so the closing transition has no enter animation and fades this
        // screen out.
        overridePendingTransition(0, R.anim.fade_out_500)
    }

    private fun initViews() {

    }

    /**
     * 历史搜索记录
     */
    private fun initCancelAndHistory() {
        initSearchBox()
        // 关闭搜索
        cancelTv = findViewById(R.id.ns_cancel_tv)
        cancelTv?.setOnClickListener { v -> onBack(v) }
        //历史搜索记录
        historyFragLayout = findViewById(R.id.history_frag_layout)
        historyFragment = HistoryFragment.newInstance()
        historyFragment?.setListener(object : HistoryFragment.HistoryListener {
            override fun onItemClick(view: View, position: Int, keyword: String) {
                search(keyword)
            }

            override fun onItemClick(view: View, position: Int, info: ConfigInfo) {
                search(info.value)
            }

        })
        showFragment(historyFragment, HistoryFragment.TAG)
    }

    private fun initSearchBox() {
        cancelImg = findViewById(R.id.search_cancel_img)
        cancelImg?.setOnClickListener { clearSearch() }
        //搜索框
        searchEditText = findViewById(R.id.search_et)
        searchEditText?.setOnClickListener { showKeyboard() }
        //设置hint，默认搜索
        val configInfo = AudioRedPrefs.getSearchKeywordConfig()
        // The hint and defaultKeyword change only when a config exists and its value1 is
        // non-empty; otherwise defaultKeyword stays as initialised.
        if (configInfo != null) {
            defaultKeyword = configInfo.value1
            if (!TextUtils.isEmpty(defaultKeyword)) {
                searchEditText?.hint = defaultKeyword
            }
        }
        searchEditText?.addTextChangedListener(object : TextWatcher {
            // 输入数据变化监听
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {

            }

            // Fires on typing and also on setText from search or clearSearch, so an emptied box
            // always swaps the container back to history.
            override fun afterTextChanged(s: Editable) {
                if (s.isEmpty()) { // 输入框删删为空
                    cancelImg?.setVisibility(View.INVISIBLE) // 右边的清除图标消失
                    showFragment(historyFragment, HistoryFragment.TAG) // 显示历史记录
                } else {
                    cancelImg?.setVisibility(View.VISIBLE) // 右边的清除图标显示
                }
            }
        })
        // 软键盘按搜索键时触发
        searchEditText?.setOnEditorActionListener { v, actionId, event ->
            /* 判断是否是搜索键或回车键 */
            if (actionId == EditorInfo.IME_ACTION_SEARCH || event != null && event.keyCode == KeyEvent.KEYCODE_ENTER) {
                // trim drops every char at or below a space, so a box holding only blanks counts
                // as empty and falls back to defaultKeyword.
                var keyword = searchEditText?.getText().toString().trim { it <= ' ' }
                if (keyword.length == 0) {
                    keyword = defaultKeyword
                    search(defaultKeyword)
                } else {
                    search(keyword)
                }
                // The event is consumed even when the input and defaultKeyword are both empty and
                // search returns at once.
                return@setOnEditorActionListener true    //拦截
            }
            false
        }
        // 显示软键盘
        showKeyboard()
    }

    /**
     * 开始搜索
     */
    private fun search(keyword: String) {
        if (TextUtils.isEmpty(keyword)) {
            return
        }
        // setText triggers afterTextChanged, which shows the clear icon. hideKeyboard below then
        // sets the icon GONE, so after a search it stays hidden until the box is tapped.
        searchEditText?.setText(keyword)
        searchEditText?.setSelection(keyword.length)    // 移动光标到最后
        showResult(keyword)

        //强制隐藏键盘
        hideKeyboard()
    }

    /**
     * 清空搜索
     */
    private fun clearSearch() {
        searchEditText?.setText("")
        showFragment(historyFragment, HistoryFragment.TAG)
    }

    /**
     * 显示搜索结果
     */
    private fun showResult(keyword: String) {
        // Created once and reused, so later searches only pass a new keyword to the same fragment.
        if (searchResultFragment == null) {
            searchResultFragment = SearchResultFragment.newInstance()
        }
        showFragment(searchResultFragment, "SearchResultFragment")
        // commit only schedules the replace, so setKeyword reaches the fragment object before the
        // transaction has necessarily run.
        searchResultFragment?.setKeyword(keyword)
        historyFragment?.addKeyword(keyword) // 添加搜索历史
    }

    private fun showFragment(fragment: Fragment?, tag: String) {
        if (fragment != null) {
            // Both fragments share the history_frag_layout container, so each call replaces
            // whichever one is showing. A null fragment is skipped.
            supportFragmentManager
                    .beginTransaction()
                    .replace(R.id.history_frag_layout, fragment, tag)
                    .commit()
        }
    }


    private fun showKeyboard() {
        // Restores the focusability that hideKeyboard cleared. The !! throws if searchEditText is
        // null, so this must run after the findViewById lookup.
        searchEditText?.isFocusable = true
        searchEditText?.isFocusableInTouchMode = true
        searchEditText?.requestFocus()
        if (searchEditText?.getText()!!.length > 0) {
            cancelImg?.setVisibility(View.VISIBLE)
        }
        DisplayUtil.showKeyboard(this, searchEditText)  // 显示键盘
    }

    private fun hideKeyboard() {
        // Clearing focusability takes focus off the box. The box's click listener calls
        // showKeyboard to make it editable again.
        searchEditText?.isFocusable = false
        cancelImg?.setVisibility(View.GONE)
        DisplayUtil.hideKeyboard(this, searchEditText)
    }

    override fun hasToolbar(): Boolean {
        return false
    }

    override fun isTransStatusBar(): Boolean {
        return true
    }

    companion object {

        fun start(context: Context) {
            val intent = Intent(context, NewSearchActivity::class.java)
            // A non-Activity context has no task to start into, so FLAG_ACTIVITY_NEW_TASK is added
            // before startActivity.
            if (context !is Activity) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            context.startActivity(intent)
        }
    }
}
