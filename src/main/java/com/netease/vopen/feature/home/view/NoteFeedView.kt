/*
 * Lays out a home-page note module as a horizontal RecyclerView backed by NoteFeedAdapter, and
 * queues one exposure event per note the first time its card is attached to the window. bindData
 * passes the notes and trace id to the adapter and keeps the list for the attach listener. That
 * listener maps each attached view back to its note by adapter position. A note's evBeginTime
 * marks it as already exposed, so scrolling a card back into view does not report it again.
 */
package com.netease.vopen.feature.home.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import androidx.databinding.DataBindingUtil
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.netease.vopen.R
import com.netease.vopen.beans.HmModuleListBean
import com.netease.vopen.databinding.HmNoteListBaseBinding
import com.netease.vopen.feature.home.NoteFeedAdapter
import com.netease.vopen.util.galaxy.EVManager
import com.netease.vopen.util.galaxy.bean.EVBean
import com.netease.vopen.util.text.TextUtil

class NoteFeedView : FrameLayout {
    private var binding: HmNoteListBaseBinding? = null
    private var adapter: NoteFeedAdapter? = null
    /**
     * The list also handed to the adapter; read by the attach listener to find the note for each
     * attached view.
     */
    private var notes: List<HmModuleListBean.NoteBean>? = null
    private var traceId: String? = System.currentTimeMillis().toString()

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        initView(context)
    }

    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    private fun initView(context: Context) {
        binding = DataBindingUtil.inflate(LayoutInflater.from(context), R.layout.item_hm_note_feed, this, true)
        binding?.recyclerView?.layoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
        adapter = NoteFeedAdapter(context)
        binding?.recyclerView?.adapter = adapter!!

        binding?.recyclerView?.addOnChildAttachStateChangeListener(object : RecyclerView.OnChildAttachStateChangeListener {
            override fun onChildViewAttachedToWindow(view: View) {
                notes?.apply {
                    val lp = view.layoutParams
                    if (lp is androidx.recyclerview.widget.RecyclerView.LayoutParams) {
                        // For a view being removed this can be RecyclerView.NO_POSITION (-1); the
                        // range check skips it, as well as any index past the stored list.
                        val position = (lp as androidx.recyclerview.widget.RecyclerView.LayoutParams).getViewAdapterPosition()
                        if (position in 0..(this.size - 1)) {
                            this[position]?.apply {
                                // evBeginTime at 0 or below means the note has not been exposed
                                // yet. Stamping it before reporting limits each bean object to one
                                // event.
                                if (this.evBeginTime <= 0) {
                                    this.evBeginTime = System.currentTimeMillis()
                                    EVManager.getInstance().addEvent(buildEVBean(this, position))
                                }
                            }
                        }
                    }
                }
            }

            // Nothing is done on detach, so evBeginTime stays set.
            override fun onChildViewDetachedFromWindow(view: View) {

            }

        })
    }

    /**
     * Errors are caught and printed. A module with another bizCode, or with non-List contents,
     * leaves the current list and adapter unchanged; the trace id falls back to refreshTime when
     * it is empty.
     */
    fun bindData(hmModuleListBean: HmModuleListBean) {
        try {
            traceId = if (TextUtil.isEmpty(hmModuleListBean.traceId)) hmModuleListBean.refreshTime.toString() else hmModuleListBean.traceId
            if (hmModuleListBean.bizCode != HmModuleListBean.MODULE_TYPE_NOTE) return
            val mModuleListBean = hmModuleListBean
            val contents = mModuleListBean.contentsBean
            if (contents != null && contents !is List<*>) {
                return
            }
            notes = mModuleListBean.contentsBean as List<HmModuleListBean.NoteBean>?
            adapter?.setRequestId(traceId ?: "")
            adapter?.setNotes(notes)

        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    /**
     * The column is fixed to "推荐" here, while NoteColumnView uses its mColumn; the other fields
     * match that view's exposure record.
     */
    private fun buildEVBean(noteBean: HmModuleListBean.NoteBean, position: Int): EVBean {
        val evBean = EVBean()
        evBean.column = "推荐"
        evBean._pt = "首页"
        evBean.id = traceId
        evBean.ids = noteBean.id.toString()
        evBean.offsets = position.toString()
        evBean.types = noteBean.type.toString()
        evBean._pm = "笔记推荐"
        return evBean
    }
}
