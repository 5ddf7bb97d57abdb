/*
 * Shows a list of notes, keeps their like and store counts in step with `NoteEvent`s from
 * EventBus, and passes taps on an item to a `NoteActionListener`. The adapter registers itself on
 * EventBus when it is built, and it stays registered until `unregisterEventBus` is called. Each
 * `NoteViewHolder` remembers the bean and position it last bound. Its click handlers, set up once,
 * read those fields at tap time. `type` is fixed at construction and decides whether the store
 * button can appear.
 */
package com.netease.vopen.feature.note.adapter

import android.content.Context
import android.graphics.Color
import android.text.TextUtils
import android.view.View
import androidx.databinding.DataBindingUtil
import androidx.recyclerview.widget.RecyclerView
import com.netease.vopen.R
import com.netease.vopen.common.baseptr.kotlin.BaseRecyclerAdapter
import com.netease.vopen.databinding.NoteItemBinding2
import com.netease.vopen.feature.login.account.LoginUserInfo
import com.netease.vopen.feature.note.bean.NoteEvent
import com.netease.vopen.feature.note.bean.NoteItemBean
import com.netease.vopen.util.CollectionUtils2
import com.netease.vopen.util.device.DeviceUtil
import com.netease.vopen.util.image.ImageLoader
import de.greenrobot.event.EventBus

/**
 * The second argument sets `type`: 0 hides the store button on every item, and any other value
 * shows it only on notes written by someone other than the logged-in user.
 */
class NoteListAdapter(context: Context, type: Int) :
    BaseRecyclerAdapter<Any?>(
        context
    ) {

    companion object

    /**
     * Read when a tap happens, not when a holder is created, so `setListener` can be called after
     * rows are already on screen.
     */
    private var actionListener: NoteActionListener? = null
    val type: Int

    init {
        EventBus.getDefault().register(this)
        this.type = type
    }

    /**
     * Finds the first `NoteItemBean` in `dataList` whose id matches the event, updates it in
     * place, redraws that row and stops. Entries that are not beans are skipped, and an id with no
     * match changes nothing. A state of 0 decrements the count and clears the flag, clamped so
     * that a count of 0 stays 0 rather than going to -1. Any other state increments the count and
     * sets the flag.
     */
    fun onEventMainThread(event: NoteEvent) {
        if (event.type == 5) {
            //点赞
            if (!CollectionUtils2.isEmpty(dataList)) {
                val len = dataList!!.size
                for (i in 0 until len) {
                    if (dataList!![i] is NoteItemBean) {
                        val item = dataList!![i] as NoteItemBean
                        if (item.id == event.id) {
                            if (event.state == 0) {
                                //取消点赞
                                item.voteCount = item.voteCount - 1
                                if (item.voteCount < 0) {
                                    item.voteCount = 0
                                }
                                item.hasLike = false
                            } else {
                                item.voteCount = item.voteCount + 1
                                item.hasLike = true
                            }
                            // Uses the index in `dataList` as the adapter position for the redraw.
                            notifyItemChanged(i)
                            return
                        }
                    }
                }
            }
        } else if (event.type == 6) {
            //收藏
            if (!CollectionUtils2.isEmpty(dataList)) {
                val len = dataList!!.size
                for (i in 0 until len) {
                    if (dataList!![i] is NoteItemBean) {
                        val item = dataList!![i] as NoteItemBean
                        if (item.id == event.id) {
                            if (event.state == 0) {
                                //取消收藏
                                item.storeCount = item.storeCount - 1
                                if (item.storeCount < 0) {
                                    item.storeCount = 0
                                }
                                item.hasStore = false
                            } else {
                                item.storeCount = item.storeCount + 1
                                item.hasStore = true
                            }
                            notifyItemChanged(i)
                            return
                        }
                    }
                }
            }
        }
    }

    /**
     * Ends the registration made in `init`, so EventBus stops delivering events to this adapter
     * and stops holding a reference to it.
     */
    fun unregisterEventBus() {
        EventBus.getDefault().unregister(this)
    }

    /**
     * Every position uses the same layout, so there is one view type.
     */
    override fun getItemLayoutId(position: Int): Int {
        return R.layout.item_common_note
    }

    fun setListener(listener: NoteActionListener?) {
        this.actionListener = listener
    }

    fun getListener(): NoteActionListener? {
        return actionListener
    }

    interface NoteActionListener {
        fun onVoteClick(item: NoteItemBean)
        fun onItemClick(item: NoteItemBean, position: Int)
        fun onStoreClick(item: NoteItemBean)
        fun onShareClick(item: NoteItemBean)
        fun onMoreClick(item: NoteItemBean)
        fun onCourseClick(item: NoteItemBean)
    }

    /**
     * `viewType` is ignored because every row has the same layout.
     */
    override fun createViewHolder(viewType: Int, rootView: View): RecyclerView.ViewHolder {
        return NoteViewHolder(rootView)
    }

    inner class NoteViewHolder(itemView: View) : ItemViewHolder<Any?>(itemView) {

        /**
         * May be null if the view has no data-binding layout, which is why every access below uses
         * `?.`.
         */
        private val binding = DataBindingUtil.bind<NoteItemBinding2>(
            itemView
        )
        private var item: NoteItemBean? = null
        private var position = 0

        fun getItemData(): NoteItemBean? {
            return item
        }

        private fun dispatchItemClick() {
            item?.let { actionListener?.onItemClick(it, position) }
        }

        /**
         * Anything that is not a `NoteItemBean` leaves the views and the stored item unchanged.
         * `executePendingBindings` applies the layout variables at once, before the manual view
         * settings in `bindData(data)` run on top of them.
         */
        override fun bindData(position: Int, o: Any?) {
            if (o is NoteItemBean) {
                item = o
                this.position = position
                binding?.noteItem = o
                binding?.executePendingBindings()
                bindData(o)
            }
        }

        /**
         * `TextUtils.equals` returns true when both ids are null, so a note with no author id
         * counts as the user's own only while no user id is available either.
         */
        private fun isOwnNote(bean: NoteItemBean): Boolean {
            val loginName = LoginUserInfo.getUserId()
            return TextUtils.equals(loginName, bean.userExtInfo?.userId)
        }

        init {
            // Sets the text width to the cached screen width minus 31dp.
            binding?.noteContent?.setTextWidth(DeviceUtil.cachedWidth - DeviceUtil.dpToPxApp(31))
            binding?.noteContent?.setAutoExpand(false)
            binding?.noteContent?.setOnClickListener { dispatchItemClick() }
            itemView.setOnClickListener { dispatchItemClick() }
            // Nothing is called until both a listener and a bound item exist.
            binding?.voteIv?.setOnClickListener { actionListener?.let { item?.let { it1 -> it.onVoteClick(it1) } } }
            binding?.storeIv?.setOnClickListener { actionListener?.let { item?.let { it1 -> it.onStoreClick(it1) } } }
            binding?.shareLayout?.setOnClickListener {
                if ((actionListener != null) && (item != null)) {
                    actionListener?.onShareClick(item!!)
                }
            }
            binding?.moreLayout?.setOnClickListener {
                if ((actionListener != null) && (item != null)) {
                    actionListener?.onMoreClick(item!!)
                }
            }
            binding?.courseLayout?.setOnClickListener {
                if ((actionListener != null) && (item != null)) {
                    actionListener?.onCourseClick(item!!)
                }
            }
        }

        /**
         * Runs on every bind, so each visibility is set explicitly in every branch. Otherwise a
         * recycled row would keep the state of the previous note. `moreLayout` is hidden whatever
         * the value of `type`.
         */
        fun bindData(data: NoteItemBean) {
            binding?.noteContent?.originalText = data.summary
            binding?.noteCountTv?.text = "${data.itemCount}篇笔记"
            if (type == 0) {
                binding?.moreLayout?.visibility = View.GONE
                binding?.storeLayout?.visibility = View.GONE
            } else {
                binding?.moreLayout?.visibility = View.GONE
                if (isOwnNote(data)) {
                    binding?.storeLayout?.visibility = View.GONE
                } else {
                    binding?.storeLayout?.visibility = View.VISIBLE
                }
            }
            if (data.verifyStatus == 200) { //未通过
                binding?.noteStatusTv?.text = "审核未通过"
                binding?.noteStatusTv?.setTextColor(Color.parseColor("#FFF74343"))
                binding?.noteStatusTv?.visibility = View.VISIBLE
            } else if (data.verifyStatus == 100) { //审核中
                binding?.noteStatusTv?.text = "审核中"
                binding?.noteStatusTv?.setTextColor(Color.parseColor("#FFFF9F25"))
                binding?.noteStatusTv?.visibility = View.VISIBLE
            } else {
                // Uses INVISIBLE instead of GONE, so the status label keeps its space in the row.
                binding?.noteStatusTv?.visibility = View.INVISIBLE
            }
            if (data.courseExtInfo != null) {
                binding?.courseLayout?.visibility = View.VISIBLE
                binding?.videoCountTv?.text = "共" + data.courseExtInfo!!.count + "集"
                ImageLoader.displayImage(binding?.videoCoverSdv, data.courseExtInfo!!.imgurl)
                binding?.videoTitleTv?.text = data.courseExtInfo!!.title
                // Joins author and first classification with "/" only when both are non-empty. For
                // example, "A" and "B" give "A/B", only "B" gives "B", and two empty values hide
                // the line.
                val builder = StringBuilder()
                if (!TextUtils.isEmpty(data.courseExtInfo!!.author)) {
                    builder.append(data.courseExtInfo!!.author)
                }
                if (!TextUtils.isEmpty(data.courseExtInfo!!.author)) {
                    if (!TextUtils.isEmpty(data.courseExtInfo!!.firstClassify)) {
                        builder.append("/")
                    }
                }
                if (!TextUtils.isEmpty(data.courseExtInfo!!.firstClassify)) {
                    builder.append(data.courseExtInfo!!.firstClassify)
                }
                if (builder.isNotEmpty()) {
                    binding?.videoDesTv?.setText(builder.toString())
                    binding?.videoDesTv?.setVisibility(View.VISIBLE)
                } else {
                    binding?.videoDesTv?.setVisibility(View.GONE)
                }
            } else {
                binding?.courseLayout?.visibility = View.GONE
            }
        }
    }

}
