/*
 * Renders note cards for a RecyclerView adapter built on BaseRecyclerAdapter, with each card
 * inflating item_fv_note and binding a NoteItemBean through NoteItemBinding. bindData keeps the
 * note and its position and runs data binding. bindItem then fills the name, time, review status,
 * images and a row of note-point chips by hand. Every click leaves through the adapter's single
 * NoteFeedListener: taps on the content, the card and the images go to onNotePositionClick, the
 * point chips to onNotePointClick, and the trailing chip to onNoteClick. The pageIndex counter and
 * contentWidth live on the adapter and are shared by every holder.
 */
package com.netease.vopen.feature.video.free.adapter

import android.content.Context
import android.graphics.Color
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.databinding.DataBindingUtil
import com.netease.vopen.R
import com.netease.vopen.common.baseptr.kotlin.BaseRecyclerAdapter
import com.netease.vopen.databinding.NoteItemBinding
import com.netease.vopen.feature.classbreak.beans.ImageBean
import com.netease.vopen.feature.login.account.LoginUserInfo
import com.netease.vopen.feature.newcom.widget.FeedImageLayout
import com.netease.vopen.feature.newcom.widget.VideoPosition
import com.netease.vopen.feature.note.bean.NoteItemBean
import com.netease.vopen.feature.note.bean.NotePoints
import com.netease.vopen.util.CollectionUtils2
import com.netease.vopen.util.TimeUtil
import com.netease.vopen.util.device.DeviceUtil
import com.netease.vopen.util.text.TextUtil

class FVNoteAdapter(context: Context) : BaseRecyclerAdapter<Any?>(context) {

    /**
     * Numbers the chips whose point text is empty. It starts at 1 and grows by one for each such
     * chip rendered by any holder, so numbering carries on across items and rebinds unless it is
     * reset from outside.
     */
    public var pageIndex = 1

    /**
     * Card content width in pixels: the cached screen width less 16dp. bindItem budgets the chip
     * row from this value.
     */
    val contentWidth = DeviceUtil.cachedWidth - DeviceUtil.dpToPxApp(16)

    interface NoteFeedListener {
        fun onNotePositionClick(item: NoteItemBean, position: Int)
        fun onNotePointClick(note: NoteItemBean, point: NotePoints, position: Int)
        fun onNoteClick(note: NoteItemBean)
        fun onNoteMoreClick(note: NoteItemBean)
        fun onNoteReplyClick(note: NoteItemBean)
    }

    /**
     * The one receiver for every click from every holder; while it is null, clicks are dropped.
     */
    var listener: NoteFeedListener? = null

    /**
     * Click handlers are attached once in init and read item and itemPosition at click time, so on
     * a recycled holder they act on the note bound last.
     */
    inner class NoteFeedViewHolder(itemView: View) : ItemViewHolder<Any?>(itemView) {

        /**
         * Every view access goes through this nullable binding, so if bind yields null each step
         * becomes a no-op.
         */
        private var binding: NoteItemBinding? = null
        var item: NoteItemBean? = null
            private set
        var itemPosition: Int = 0
            private set

        init {
            binding = DataBindingUtil.bind<NoteItemBinding>(itemView)
            // The expandable text gets a fixed text width of screen width minus 31dp, and
            // auto-expand is turned off.
            binding?.contentTv?.setTextWidth(DeviceUtil.cachedWidth - DeviceUtil.dpToPxApp(31))
            binding?.contentTv?.setAutoExpand(false)

            // The text, the whole card and the images all route to dispatchClick, so tapping
            // anywhere on the content reports the same position click.
            binding?.contentTv?.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    dispatchClick()
                }

            })
            itemView.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    dispatchClick()
                }
            })

            binding?.imageLayout?.setListener(object : FeedImageLayout.ImageClickListener{
                override fun onImageClick(
                    itemView: View?,
                    position: Int,
                    curItem: ImageBean?,
                    srcList: ArrayList<ImageBean>?
                ) {
                   dispatchClick()
                }

            })

            // Both icon handlers do nothing until a note has been bound.
            binding?.tagIv?.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                   item?.let {
                       listener?.onNoteMoreClick(it)
                   }
                }

            })

            binding?.moreIv?.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    item?.let {
                        listener?.onNoteReplyClick(it)
                    }
                }

            })


        }

        /**
         * Sends the bound note with the position captured at bind time; before the first bind,
         * item is null and nothing is sent.
         */
        private fun dispatchClick() {
            item?.let { listener?.onNotePositionClick(it, itemPosition) }
        }


        /**
         * Values that are not a NoteItemBean are ignored, and the views keep whatever they showed
         * before.
         */
        override fun bindData(position: Int, data: Any?) {
            if (data is NoteItemBean) {
                this.item = data
                this.itemPosition = position
                binding?.setNote(data)
                // Applies the layout's binding expressions now rather than at the next frame, so
                // the direct view writes in bindItem come after the layout's own values.
                binding?.executePendingBindings()

                bindItem(data)
            }
        }

        /**
         * Public, and it does not touch item or itemPosition, so calling it alone does not change
         * what the click handlers report.
         */
        public fun bindItem(data: NoteItemBean) {

            binding?.contentTv?.setOriginalText(data.summary)
            binding?.timeTv?.text = TimeUtil.getFriendlyTime(data.publishTime)

            var userName: String? = data.userExtInfo?.name
            // When the logged-in user id is non-empty and equals the author's id, the name gets
            // the ##(我)## suffix passed on to highlightKeywordsColor and the footer is hidden. A
            // logged-out user always sees the footer.
            if (!TextUtils.isEmpty(LoginUserInfo.getUserId()) && TextUtils.equals(
                    LoginUserInfo.getUserId(),
                    data.userExtInfo?.userId
                )
            ) {
                userName = "$userName##(我)##"
                binding?.footerLayout?.setVisibility(View.GONE)
            } else {
                binding?.footerLayout?.setVisibility(View.VISIBLE)
            }

            binding?.nameTv?.text = TextUtil.highlightKeywordsColor(
                itemView.context,
                userName,
                itemView.context.resources.getColor(R.color.color_43b478)
            )

            // Images show only when imageList has entries. imageCount is passed alongside the
            // filtered list, whatever number of paths survive toImageItems.
            if (CollectionUtils2.isEmpty(data?.imageList)) {
                binding?.imageLayout?.visibility = View.GONE
            } else {
                binding?.imageLayout?.visibility = View.VISIBLE
                binding?.imageLayout?.setImages(
                    toImageItems(data.imageList),
                    data.imageCount
                )
            }

            // Status 200 and status 100 each replace the time with a coloured status label. The
            // time is set to INVISIBLE rather than GONE, so it keeps its space. Any other status
            // removes the label and shows the time again.
            if (data.verifyStatus == 200){
                binding?.statusTv?.text = "审核未通过"
                binding?.statusTv?.setTextColor(Color.parseColor("#FFF74343"))
                binding?.statusTv?.visibility = View.VISIBLE
                binding?.timeTv?.visibility = View.INVISIBLE
            } else if (data.verifyStatus == 100){
                binding?.statusTv?.text = "审核中"
                binding?.statusTv?.setTextColor(Color.parseColor("#FFFF9F25"))
                binding?.statusTv?.visibility = View.VISIBLE
                binding?.timeTv?.visibility = View.INVISIBLE
            } else {
                binding?.statusTv?.visibility = View.GONE
                binding?.timeTv?.visibility = View.VISIBLE
            }


            // The holder is recycled, so the previous note's chips are cleared before new ones are
            // added.
            binding?.bodyLayout?.removeAllViews()

            if (CollectionUtils2.isEmpty(data.notePoints)) {
                binding?.bodyLayout?.visibility = View.GONE
            } else {
                binding?.bodyLayout?.visibility = View.VISIBLE
                // 展示body
                var bodyWidth: Int = contentWidth - DeviceUtil.dpToPxApp(48)

                val notePoints = data.notePoints
                // Chips are placed against a shrinking pixel budget that starts at contentWidth
                // less 48dp. The loop stops once 48dp or less remains, and the points after that
                // are not shown.
                for (i in notePoints!!.indices) {
                    if (bodyWidth <= DeviceUtil.dpToPxApp(48)) {
                        break
                    }
                    val inflater = LayoutInflater.from(itemView.context)
                    val knowledge_view = inflater.inflate(
                        R.layout.note_knowledge_view,
                        binding?.bodyLayout,
                        false
                    )
                    val knowledgeTitle =
                        knowledge_view.findViewById<TextView>(R.id.knowledge_title)
                    val knowledgeMoreIv =
                        knowledge_view.findViewById<ImageView>(R.id.knowledge_more_iv)
                    knowledgeMoreIv.visibility = View.GONE

                    // A point with empty text gets a numbered placeholder title from pageIndex and
                    // advances the shared counter.
                    if (TextUtils.isEmpty(notePoints?.get(i)?.point)) {
                        knowledgeTitle.text = "未命名笔记$pageIndex"
                        pageIndex++
                    } else {
                        knowledgeTitle.text = notePoints?.get(i)?.point
                    }

                    // Caps the title at 24dp less than the remaining budget, so a long point is
                    // cut down to the space that is left.
                    knowledgeTitle.maxWidth = bodyWidth - DeviceUtil.dpToPxApp(24)
                    val index = i
                    // The click passes the point at this chip's index together with the card's
                    // bound position.
                    knowledge_view.setOnClickListener(object : View.OnClickListener {
                        override fun onClick(v: View?) {
                            listener?.onNotePointClick(data, notePoints?.get(index)!!, itemPosition)
                        }

                    })
                    binding?.bodyLayout?.addView(knowledge_view)

                    // Measures with UNSPECIFIED in both directions, so measuredWidth is the chip's
                    // natural width, bounded only by the title's maxWidth.
                    knowledge_view.measure(
                        View.MeasureSpec.makeMeasureSpec(
                            0,
                            View.MeasureSpec.UNSPECIFIED
                        ),
                        View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
                    )

                    // Example at 3 px per dp on a 1080 px screen: contentWidth is 1032, the budget
                    // starts at 888 and the stop threshold is 144. A chip measuring 300 leaves
                    // 888-324=564, and a second such chip leaves 240. A third chip is still added,
                    // with its title capped at 240-72=168.
                    bodyWidth -= knowledge_view.measuredWidth + DeviceUtil.dpToPxApp(8)
                }

                // After the point chips, one more chip is added whenever notePoints is non-empty,
                // even if the loop broke early. It hides the title, shows the more icon and opens
                // the whole note through onNoteClick.
                val knowledge_view = LayoutInflater.from(itemView.context).inflate(
                    R.layout.note_knowledge_view,
                    binding?.bodyLayout,
                    false
                )
                val knowledgeTitle =
                    knowledge_view.findViewById<TextView>(R.id.knowledge_title)
                val knowledgeMoreIv =
                    knowledge_view.findViewById<ImageView>(R.id.knowledge_more_iv)
                knowledgeMoreIv.visibility = View.VISIBLE
                knowledgeTitle.visibility = View.GONE
                knowledge_view.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View?) {
                        listener?.onNoteClick(data)
                    }

                })

                binding?.bodyLayout?.addView(knowledge_view)


            }

        }

        /**
         * Wraps each image path as the title of a VideoPosition and skips null or empty paths, so
         * an empty list gives an empty result.
         */
        private fun toImageItems(imagePaths: List<String>?): List<VideoPosition> {
            val items: MutableList<VideoPosition> = ArrayList<VideoPosition>()
            if (!CollectionUtils2.isEmpty(imagePaths)) {
                for (imagePath in imagePaths!!) {
                    if (TextUtils.isEmpty(imagePath)) {
                        continue
                    }
                    val videoPosition = VideoPosition()
                    videoPosition.title = imagePath
                    items.add(videoPosition)
                }
            }
            return items
        }

    }

    /**
     * Every position uses item_fv_note and a NoteFeedViewHolder, whatever the viewType.
     */
    override fun getItemLayoutId(viewType: Int): Int {
        return R.layout.item_fv_note
    }

    override fun createViewHolder(
        viewType: Int,
        rootView: View
    ): ItemViewHolder<Any?> {
        return NoteFeedViewHolder(rootView)
    }
}
