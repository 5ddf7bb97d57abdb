/*
 * Shows note cards in a list whose contents replaceItems swaps out all at once. A card's width
 * depends on how many notes there are: a single note gets itemWidth and several get itemHeight.
 * Every card after the first is indented by itemSpacing. A tap reports an RCC click through
 * GalaxyReporter, using the column and timestamp set on the adapter, and then posts a
 * NoteItemHolder on the EventBus.
 */
package com.netease.vopen.feature.video.free.notes

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.recyclerview.widget.RecyclerView
import com.netease.vopen.R
import com.netease.vopen.databinding.NoteFeedItemBinding
import com.netease.vopen.event.NoteItemHolder
import com.netease.vopen.feature.note.bean.NoteItemBean
import com.netease.vopen.util.device.DeviceUtil
import com.netease.vopen.util.galaxy.GalaxyReporter
import com.netease.vopen.util.galaxy.bean.RCCBean
import com.netease.vopen.util.image.ImageLoader
import com.netease.vopen.util.text.TextUtil
import de.greenrobot.event.EventBus
import java.math.RoundingMode

class NoteListAdapter(val mContext: Context) :
    RecyclerView.Adapter<NoteListAdapter.NoteListViewHolder>() {

    /**
     * Copied into each click report, and stays null unless the owner sets it.
     */
    public var column: String? = null

    private val items = mutableListOf<NoteItemBean>()

    /**
     * Screen width less 32dp; this is the card width when the list holds exactly one note.
     */
    private val itemWidth: Int = DeviceUtil.getDisplayWidth(mContext) - DeviceUtil.dpToPxApp(32)

    /**
     * Screen width times 295/375 in integer math, e.g. 1080 px gives 1080*295/375 = 849. It is
     * used as the card width when there are several notes.
     */
    private val itemHeight: Int = DeviceUtil.getDisplayWidth(mContext) * 295 / 375

    private val itemSpacing: Int = DeviceUtil.dpToPxApp(7)

    /**
     * Fixed when the adapter is built and sent as rid with every click, so all clicks share it
     * unless it is reassigned.
     */
    public var timestamp: Long = System.currentTimeMillis()

    override fun onBindViewHolder(holder: NoteListViewHolder, position: Int) {
        holder.bind(items.get(position), position)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): NoteListViewHolder {
        val view = LayoutInflater.from(mContext)
            .inflate(R.layout.fv_des_note_item, parent, false)
        return NoteListViewHolder(view)
    }

    override fun getItemCount(): Int {
        return items.size
    }


    /**
     * Copies the given notes into the adapter's own list, so later changes to the caller's list do
     * not reach the adapter, then redraws every row.
     */
    fun replaceItems(items: List<NoteItemBean>) {
        this.items.clear()
        this.items.addAll(items)
        notifyDataSetChanged()
    }


    inner class NoteListViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        private var binding: NoteFeedItemBinding? = null
        private var item: NoteItemBean? = null

        init {
            binding = DataBindingUtil.bind<NoteFeedItemBinding>(itemView)

            // itemCount is read when the holder is created, and again on every bind so a reused
            // holder follows the current item count.
            if (itemCount == 1) {
                binding?.contentLayout?.layoutParams?.width = itemWidth
            } else {
                binding?.contentLayout?.layoutParams?.width = itemHeight
            }

            binding?.contentLayout?.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    item?.let {
                        // layoutPosition is read at click time, so the reported offset is the
                        // row's current position.
                        reportClick(it, layoutPosition)
                        EventBus.getDefault().post(NoteItemHolder(it))
                    }

                }

            })

        }


        fun bind(item: NoteItemBean, position: Int) {

            this.item = item

            binding?.contentLayout?.layoutParams?.width =
                if (itemCount == 1) itemWidth else itemHeight
            // Changing layoutParams in place does not by itself start a layout pass, so
            // requestLayout applies the new width.
            binding?.contentLayout?.requestLayout()

            // The first card has no left padding, and each later card gets itemSpacing on its left
            // as the gap from its neighbour.
            if (position <= 0) {
                itemView.setPadding(0, 0, 0, 0)
            } else {
                itemView.setPadding(itemSpacing, 0, 0, 0)
            }


            ImageLoader.loadImage(binding?.avatarSdv, item?.userExtInfo?.avatar)

            binding?.tagTv?.text = item?.noteTag

            binding?.titleTv?.text = mContext.getString(
                R.string.vopen_free_video_note_title,
                item?.summary
            )

            binding?.nameTv?.text = item?.userExtInfo?.name


            // The bottom line shows the point count. Only when wordCount is positive does it add a
            // separator and the word count. From 10000 up the count is given in units of 10000
            // with a w suffix, e.g. 12345 becomes formatDecimalMode(1.2345, HALF_UP) plus w, while
            // 9999 stays 9999.
            val builder = StringBuilder()
            builder.append(item.notePoints?.size)
            builder.append("个知识点")

            if (item.wordCount > 0) {
                builder.append("  |  ")
                val wordCount: Int = item.wordCount
                if (wordCount >= 10000) {
                    builder.append(
                        TextUtil.formatDecimalMode(
                            wordCount / 10000.0,
                            RoundingMode.HALF_UP
                        ) + "w"
                    )
                } else {
                    builder.append(wordCount)
                }
                builder.append("字")
            }
            binding?.bottomTv?.text = builder.toString()

        }

    }

    /**
     * Builds one RCC record per click from the column, the adapter timestamp as rid, the note id,
     * the row position as offset, and a fixed type and fixed page labels.
     */
    private fun reportClick(item: NoteItemBean, position: Int) {
        val rccBean = RCCBean()
        rccBean.column = column
        rccBean.rid = timestamp.toString()
        rccBean.id = item.id.toString()
        rccBean.offset = position.toString()
        rccBean.type = 260.toString()
        rccBean._pt = "视频详情页"
        rccBean._pm = "笔记推荐"
        GalaxyReporter.reportRcc(rccBean)
    }


}
