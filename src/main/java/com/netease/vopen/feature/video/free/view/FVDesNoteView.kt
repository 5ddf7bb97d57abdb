/*
 * Shows a horizontal list of notes and logs an exposure event the first time each note's item view
 * is attached to the window. setNotes replaces the list, scrolls back to the start and stamps a
 * new createTime. The adapter receives that time, and it also becomes the event id, so all events
 * from one list share an id. A note's evBeginTime marks it as already logged, and because that
 * mark lives on the bean, a bean reused in a later list is not logged again.
 */
package com.netease.vopen.feature.video.free.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import androidx.databinding.DataBindingUtil
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.netease.vopen.R
import com.netease.vopen.databinding.RecyclerBinding
import com.netease.vopen.feature.note.bean.NoteItemBean
import com.netease.vopen.feature.video.free.notes.NoteListAdapter
import com.netease.vopen.util.galaxy.EVManager
import com.netease.vopen.util.galaxy.bean.EVBean

class FVDesNoteView : FrameLayout {

    private var adapter: NoteListAdapter? = null
    private var binding: RecyclerBinding? = null

    private var noteList: List<NoteItemBean>? = null

    private var column: String? = null
    /**
     * Reset by setNotes; serves both as the adapter timestamp and as the exposure event id.
     */
    private var createTime: Long = System.currentTimeMillis()

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        initView()
    }

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    private fun initView() {
        binding = DataBindingUtil.inflate<RecyclerBinding>(LayoutInflater.from(context), R.layout.fv_des_note, this, true) as RecyclerBinding
        binding?.recyclerView?.layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        adapter = NoteListAdapter(context)
        binding?.recyclerView?.adapter = adapter
        binding?.recyclerView?.addOnChildAttachStateChangeListener(object : RecyclerView.OnChildAttachStateChangeListener {

            override fun onChildViewDetachedFromWindow(view: View) {
            }

            override fun onChildViewAttachedToWindow(view: View) {
                // Children can attach before setNotes runs; with no list there is nothing to log.
                if (noteList == null) {
                    return
                }
                val lp = view.layoutParams
                if (lp is RecyclerView.LayoutParams) {
                    val position = lp.viewLayoutPosition
                    // The layout position must index noteList: a list of 3 accepts 0 to 2, and a
                    // stale position outside that range is ignored.
                    if (position < 0 || position >= noteList?.size ?: return) {
                        return
                    }
                    noteList?.get(position)?.let {
                        // A positive evBeginTime means this note was logged already, so scrolling
                        // it back into view adds no second event.
                        if (it.evBeginTime <= 0) {
                            it.evBeginTime = System.currentTimeMillis()
                            EVManager.getInstance().addEvent(buildEvent(it, position))
                        }
                    }
                }
            }
        })
    }

    fun setNotes(list: List<NoteItemBean>) {
        // Set before the items load, so events fired during the following layout carry the new id.
        createTime = System.currentTimeMillis()
        this.noteList = list
        binding?.recyclerView?.scrollToPosition(0)
        adapter?.timestamp = createTime
        // column reaches the adapter only here, so setColumn must come before setNotes for the
        // adapter to see it, while buildEvent reads the field live.
        adapter?.column = column
        adapter?.replaceItems(list)
    }

    fun setColumn(column: String?) {
        this.column = column
    }

    private fun buildEvent(bean: NoteItemBean, offset: Int): EVBean {
        val evBean = EVBean()
        evBean.column = column
        // The id is the list's creation time in milliseconds as text, for example 1700000000000
        // becomes "1700000000000".
        evBean.id = createTime.toString()
        evBean.ids = bean.id.toString()
        // The offset is the item's layout position within the list.
        evBean.offsets = offset.toString()
        evBean.types = 260.toString()
        evBean._pt = "视频详情页"
        evBean._pm = "笔记推荐"
        return evBean
    }

}
