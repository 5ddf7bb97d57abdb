/*
 * Lists chapter rows for SCCalendarBean directory entries, each showing the entry's name and an
 * icon coloured from its colour resource; setData replaces all rows at once and redraws the whole
 * list.
 */
package com.netease.vopen.feature.studycenter.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.recyclerview.widget.RecyclerView
import com.netease.vopen.R
import com.netease.vopen.databinding.BaseCalendarChapterItemBinding
import com.netease.vopen.feature.studycenter.beans.SCCalendarBean

class DirInfoAdapter(private val context: Context) : RecyclerView.Adapter<DirInfoAdapter.ChapterViewHolder>() {

    private val dirList = mutableListOf<SCCalendarBean.DirInfoListBean>()

    fun setData(list: List<SCCalendarBean.DirInfoListBean>) {
        dirList.clear()
        dirList.addAll(list)
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ChapterViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.calendar_chapter_item, parent, false)
        return ChapterViewHolder(view)
    }

    override fun onBindViewHolder(holder: ChapterViewHolder, position: Int) {
        holder.bind(dirList[position], position)
    }

    override fun getItemCount(): Int {
        return dirList.size
    }

    inner class ChapterViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        private val binding: BaseCalendarChapterItemBinding? = DataBindingUtil.bind(itemView)

        /**
         * The icon colour comes from setting rangeColorRes as the placeholder image of the icon's
         * hierarchy rather than loading an image.
         */
        fun bind(bean: SCCalendarBean.DirInfoListBean?, position: Int) {
            bean?.apply {
                binding?.titleTv?.text = bean.dirName
                binding?.iconSdv?.hierarchy?.setPlaceholderImage(bean.rangeColorRes)
            }
        }
    }
}
