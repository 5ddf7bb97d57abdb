/*
 * Shows past search words as clickable chips in a flow layout inside a caller-supplied view, and
 * hides the section when there is nothing to show. The caller pushes words through updateHistory,
 * which rebuilds the chips and stamps lastShowTime. That stamp is reused as the id of the exposure
 * record from reportExposure and as the rid of each click record, so both reports belong to the
 * last display that showed words. Chip clicks are reported first and then forwarded to listener,
 * and the clear button goes straight to listener.
 */
package com.netease.vopen.feature.search.recent

import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.netease.vopen.R
import com.netease.vopen.util.galaxy.GalaxyReporter
import com.netease.vopen.util.galaxy.bean.EVBean
import com.netease.vopen.util.galaxy.bean.RCCBean
import com.netease.vopen.widget.FlowLineLayout

/**
 * Every lookup tolerates a null root view: with no root all views stay null, so updateHistory does
 * nothing and the click hooks are never installed.
 */
class SearchHistoryView(view: View?) : HistoryCallback {

    interface HistoryItemListener {
        fun onItemClick(index: Int, word: String)
        fun onClear()
    }

    private val historyLayout: RelativeLayout? = view?.findViewById(R.id.ns_history_layout)
    private val clearButton: ImageView? = view?.findViewById(R.id.ns_clear_iv)
    private val flowLayout: FlowLineLayout? = view?.findViewById(R.id.ns_history_flowline)
    private val expandLayout: View? = view?.findViewById(R.id.expand_layout)
    /**
     * Copy of the last non-null list passed to updateHistory, in display order, so the exposure
     * offsets match chip positions.
     */
    private val historyWords = mutableListOf<String>()

    /**
     * Milliseconds of the last display that showed words, 0 before any. It is the exposure id, the
     * click rid and the start point for display duration.
     */
    private var lastShowTime = 0L

    /**
     * Holds the chip's index and word from when the chip was inflated, so a click reports the
     * values the chip was built with.
     */
    private class HistoryItemClickListener(private val index: Int, private val word: String, private val owner: SearchHistoryView) : View.OnClickListener {
        override fun onClick(v: View) {
            owner.reportHistoryItem(index, word)
            // The report runs before the listener, so it uses lastShowTime as it stood at the
            // click, even if the listener triggers a new updateHistory.
            owner.listener?.onItemClick(index, word)
        }

    }

    /**
     * Receives chip clicks and clear taps; both are dropped while it is null.
     */
    var listener: HistoryItemListener? = null

    init {
        clearButton?.setOnClickListener {
            listener?.onClear()
        }
        expandLayout?.setOnClickListener {
            // Raises the limit from the initial single line to three and hides the toggle. Nothing
            // in this class lowers it back to one line.
            flowLayout?.setMaxLineCount(3)
            flowLayout?.requestLayout()
            expandLayout.visibility = View.GONE
        }
        flowLayout?.setMaxLineCount(1)
    }

    /**
     * A null list or a missing section view only hides the section. An empty list hides it too,
     * but first empties historyWords, which stops later exposure reports. A non-empty list removes
     * all chips before adding new ones, so repeated calls never stack duplicates.
     */
    override fun updateHistory(list: List<String>?) {
        if (historyLayout == null || list == null) {
            historyLayout?.visibility = View.GONE
        } else {
            historyWords.clear()
            historyWords.addAll(list)
            if (historyWords.isEmpty()) {
                historyLayout.visibility = View.GONE
            } else {
                historyLayout.visibility = View.VISIBLE
                flowLayout?.removeAllViews()
                // Counts from 0, so chip k carries offset k, the same value reportExposure gives
                // the k-th word.
                var index = 0
                historyWords.forEach { word ->
                    val itemView =
                        View.inflate(historyLayout.context, R.layout.new_search_history_item_1, null)
                    val wordView = itemView.findViewById<TextView>(R.id.history_tv)
                    itemView.setOnClickListener(HistoryItemClickListener(index, word, this))
                    wordView?.text = word
                    flowLayout?.addView(itemView)
                    index++
                }
                flowLayout?.run {
                    // the expand button is shown only when the words do not fit into the visible lines
                    post {
                        if (hasMoreLines) {
                            expandLayout?.visibility = View.VISIBLE
                        } else {
                            expandLayout?.visibility = View.GONE
                        }
                    }
                }
                // Stamped only when words are actually shown, so hiding the section keeps the
                // previous value.
                lastShowTime = System.currentTimeMillis()
            }
        }
    }


    /**
     * Builds one exposure record for all current words. Each per-item field is a comma-joined list
     * with a trailing comma, one entry per word. For words [a, b] shown 1500 ms ago: ids "a,b,",
     * offsets "0,1,", layout_types "H,H,", dus "1500,1500,", types "261,261,". Exceptions are
     * printed and swallowed.
     */
    fun reportExposure() {
        try {
            if (historyWords.isNotEmpty()) {
                val bean = EVBean()
                bean.id = lastShowTime.toString()
                bean._pt = "搜索页"
                bean._pm = "历史搜索"
                bean.column = "搜索"
                val ids = StringBuffer()
                val offsetLists = StringBuffer()
                val layoutTypes = StringBuffer()
                val dus = StringBuffer()
                val types = StringBuffer()
                // Every word gets the same elapsed time since the last display.
                val dut = System.currentTimeMillis() - lastShowTime
                var offset = 0
                historyWords.forEach { s ->
                    offsetLists.append(offset).append(",")
                    offset += 1
                    ids.append(s).append(",")
                    layoutTypes.append("H").append(",")
                    dus.append(dut).append(",")
                    types.append(261).append(",")
                }
                bean.ids = ids.toString()
                bean.offsets = offsetLists.toString()
                bean.layout_types = layoutTypes.toString()
                bean.dus = dus.toString()
                bean.types = types.toString()
                GalaxyReporter.reportEv(bean)

            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Click counterpart of reportExposure. It uses the same page fields, the clicked word as id
     * and its chip index as offset, and its rid matches the exposure id of the same display.
     */
    private fun reportHistoryItem(index: Int, id: String) {
        try {
            val bean = RCCBean()
            bean.rid = lastShowTime.toString()
            bean._pt = "搜索页"
            bean._pm = "历史搜索"
            bean.column = "搜索"
            bean.id = id
            bean.offset = index.toString()
            bean.layout_type = "H"
            bean.type = 261.toString()
            GalaxyReporter.reportRcc(bean)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
