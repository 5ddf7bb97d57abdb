package com.netease.vopen.feature.audio.newaudio.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.netease.vopen.R

/**
 * Three-tab header of the audio detail: 0 the description, 1 the playlist, 2 the comments.
 * Tapping a tab notifies the listener and restyles the tabs.
 */
class InfoTabView3 @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    LinearLayout(context, attrs, defStyleAttr) {

    interface OnItemClickListener {
        fun onItemClick(position: Int)
    }

    private val tabs: Array<TextView>
    private val cmtCountView: TextView
    private var itemClickListener: OnItemClickListener? = null

    init {
        LayoutInflater.from(context).inflate(R.layout.free_info_tab_layout3, this, true)
        tabs = arrayOf(
            findViewById<TextView>(R.id.tab_des)!!,
            findViewById<TextView>(R.id.tab_list)!!,
            findViewById<TextView>(R.id.tab_cmt)!!
        )
        cmtCountView = findViewById<TextView>(R.id.tab_cmt_count)!!
        for (i in tabs.indices) {
            tabs[i].setOnClickListener {
                itemClickListener?.onItemClick(i)
                setCurrent(i)
            }
        }
    }

    /** The selected tab gets size 16 and the accent colour, the others size 14. */
    fun setCurrent(position: Int) {
        for (i in tabs.indices) {
            val selected = i == position
            tabs[i].isSelected = selected
            tabs[i].textSize = if (selected) 16f else 14f
            tabs[i].setTextColor(resources.getColor(if (selected) R.color.color_43b478 else R.color.pay_666666))
        }
    }

    /** A count of 0 hides the label; any other value is shown in parentheses. */
    fun setCmtCount(num: Int) {
        cmtCountView.visibility = if (num == 0) View.GONE else View.VISIBLE
        cmtCountView.text = "($num)"
    }

    fun setOnItemClickListener(listener: OnItemClickListener?) {
        this.itemClickListener = listener
    }
}
