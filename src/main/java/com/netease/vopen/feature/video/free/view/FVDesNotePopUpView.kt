/*
 * A dismissible banner that shows one note's title. Tapping the banner hides it and posts the note
 * on EventBus wrapped in a NoteItemHolder, while the close icon only hides it. Both taps report a
 * popup action tagged with the column from setColumn, so setColumn should be called before the
 * user can tap. The view only hides itself by setting GONE, and making it visible again is left to
 * the caller.
 */
package com.netease.vopen.feature.video.free.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import androidx.databinding.DataBindingUtil
import com.netease.vopen.R
import com.netease.vopen.databinding.NotePopBinding
import com.netease.vopen.event.NoteItemHolder
import com.netease.vopen.feature.note.bean.NoteItemBean
import com.netease.vopen.util.galaxy.GalaxyReporter
import com.netease.vopen.util.galaxy.bean.POPUPBean
import de.greenrobot.event.EventBus

class FVDesNotePopUpView : FrameLayout {
    private var binding: NotePopBinding? = null

    private var column: String? = null

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        initView()
    }

    private fun initView() {
        // attachToRoot true adds the inflated layout as this view's child; binding is set only
        // here.
        binding = DataBindingUtil.inflate<NotePopBinding>(LayoutInflater.from(context), R.layout.fv_des_note_pop, this, true) as NotePopBinding
        binding?.closeIv?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(p0: View?) {
                trackAction("关闭")
                visibility = View.GONE
            }
        })
    }

    fun setTitle(title: String) {
        binding?.titleTv?.text = title
    }

    fun showNote(bean: NoteItemBean) {
        binding?.titleTv?.text = bean.noteTitle
        // Each call replaces the click listener, so a tap always posts the bean from the most
        // recent showNote.
        binding?.rootLayout?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(p0: View?) {
                trackAction("查看")
                visibility = View.GONE
                val noteHolder = NoteItemHolder(bean)
                EventBus.getDefault().post(noteHolder)
            }
        })
    }

    fun setColumn(column: String?) {
        this.column = column
    }

    fun trackAction(action: String) {
        val popupBean = POPUPBean()
        // column is read at tap time, so the value from the latest setColumn is reported, or null
        // if none was set.
        popupBean.column = column
        popupBean.action = action
        popupBean.tag = "热门笔记弹窗"
        GalaxyReporter.reportPopup(popupBean)
    }
}
