/*
 * Shows the notes for the video that FreeVideoActivity is playing, under a header with a draft
 * banner, a sort toggle, a note count and a publish bar. Loads go through onLoadData, which asks
 * NoteViewModel for a page using statusText as the cursor. The notesLiveData observer fills the
 * adapter, switches between list, empty and error states, and writes the next cursor back into
 * statusText, so an empty statusText means the next load is a first page. NoteEvents from EventBus
 * keep the draft banner, the list and the like/store counters in step with actions taken
 * elsewhere. Exposure is timed per row in NoteItemBean.evBeginTime: it is set when a row attaches
 * or the fragment shows, then turned into an EVBean and zeroed when the row detaches or the
 * fragment hides.
 */
package com.netease.vopen.feature.video.free.ui

import android.os.Bundle
import android.os.Handler
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import com.netease.vopen.R
import com.netease.vopen.common.baseptr.java.RecyclerViewUtils
import com.netease.vopen.common.baseptr.kotlin.BaseRecyclerAdapter
import com.netease.vopen.common.baseptr.kotlin.BaseRecyclerViewFragmentKt
import com.netease.vopen.common.result.ListUIState
import com.netease.vopen.databinding.BaseWriteNoteBinding
import com.netease.vopen.databinding.NoteDraftBinding
import com.netease.vopen.feature.login.LoginActivity
import com.netease.vopen.feature.login.helper.LoginHelper
import com.netease.vopen.feature.note.repository.NoteRepository
import com.netease.vopen.feature.note.bean.NoteEvent
import com.netease.vopen.feature.note.bean.NoteItemBean
import com.netease.vopen.feature.note.publish.PublishNoteManager
import com.netease.vopen.feature.video.free.adapter.FVNoteAdapter
import com.netease.vopen.feature.video.free.note.NoteViewModel
import com.netease.vopen.publish.view.PublishBarLayout
import com.netease.vopen.util.CollectionUtils2
import com.netease.vopen.util.galaxy.EVManager
import com.netease.vopen.util.galaxy.GalaxyReporter
import com.netease.vopen.util.galaxy.bean.ENTRYXBean
import com.netease.vopen.util.galaxy.bean.EVBean
import com.netease.vopen.util.galaxy.bean.RCCBean
import com.netease.vopen.util.galaxy.bean.SUBPAGEBean
import com.netease.vopen.util.text.TextUtil
import com.netease.vopen.view.pulltorefresh.PullToRefreshBase
import com.netease.vopen.view.pulltorefresh.PullToRefreshRecyclerView
import de.greenrobot.event.EventBus

/**
 * Items are typed Any?, so every loop over dataList checks for NoteItemBean before touching note
 * fields.
 */
class FreeVideoNoteFragment : BaseRecyclerViewFragmentKt<Any?>() {

    private var noteViewModel: NoteViewModel? = null
    private var binding: BaseWriteNoteBinding? = null
    private var headerBinding: NoteDraftBinding? = null
    private var publishBar: PublishBarLayout? = null
    /**
     * Set only by loadNotes. NoteActionListener reads mid when a row opens note details.
     */
    var pid: String? = null
        private set
    var mid: String? = null
        private set
    private var cache: HashMap<Any, Any>? = null
    /**
     * Passed to every loadNotes request. The header sort click swaps it between 2 and 1.
     */
    private var sortType: Int = 2

    override fun getLayoutId(): Int = R.layout.free_video_note

    override fun hasHeaderView(): Boolean = true

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Registered here and unregistered in onDestroyView. The delayed call passes empty ids,
        // which makes loadNotes take pid and mid from the host activity's video bean.
        EventBus.getDefault().register(this)
        //延时加载当前视频的笔记数据
        Handler().postDelayed({ loadNotes("", "") }, 200)
    }

    /**
     * When both ids are empty, they come from the host, which must be a FreeVideoActivity because
     * the cast is unchecked. If only one id is empty, the else branch stores it as given.
     */
    fun loadNotes(pid: String?, mid: String?) {
        if (TextUtils.isEmpty(pid) && TextUtils.isEmpty(mid)) {
            val activity = activity
            if (activity == null) {
                return
            }
            val videoBean = (activity as FreeVideoActivity).getVideoBean()
            // With no video bean, nothing is loaded and the previous pid and mid stay in place.
            if (videoBean != null) {
                this.pid = videoBean.pid
                this.mid = videoBean.mid
                reload(true)
                refreshDraft()
            }
        } else {
            this.mid = mid
            this.pid = pid
            refreshDraft()
            reload(true)
        }
    }

    override fun initListeners() {
        super.initListeners()
        // Binds the fragment's root layout; the write-note views are reached through this binding.
        binding = DataBindingUtil.bind(rootView!!)
        // Like and store events call notifyItemChanged; with change animations off, the row
        // redraws in place instead of crossfading.
        if (null != recyclerView.itemAnimator) {
            recyclerView.itemAnimator!!.changeDuration = 0
            (recyclerView.itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false
        }
        recyclerView.addOnChildAttachStateChangeListener(object : RecyclerView.OnChildAttachStateChangeListener {
            override fun onChildViewAttachedToWindow(view: View) {
                // While the fragment is not visible, no timing starts here; markEvBegin stamps the
                // visible rows when the fragment is shown.
                if (!mIsFragmentVisible) return
                val params = view!!.layoutParams
                if (params is RecyclerView.LayoutParams) {
                    val holder = params.viewLayoutPosition
                    // The layout position is mapped through RecyclerViewUtils.getAdapterPosition
                    // and then bounds-checked, so header rows and stale positions are ignored.
                    val adapterPosition = RecyclerViewUtils.getAdapterPosition(recyclerView, holder)
                    val adapter = adapter2
                    if (adapter != null && adapterPosition >= 0 && adapterPosition < adapter.itemCount) {
                        val item = adapter.getItem(adapterPosition)
                        if ((item) is NoteItemBean) {
                            val note = item
                            // A row that is already timed keeps its start. A new start uses
                            // mRefreshTime, the time of the last load, not the attach time.
                            if (note.evBeginTime <= 0) {
                                note.evBeginTime = mRefreshTime
                            }
                        }
                    }
                }
            }

            // A row leaving the screen ends its exposure. It is reported once here, and
            // reportEvDurations skips it because the time is zeroed.
            override fun onChildViewDetachedFromWindow(view: View) {
                val params = view!!.layoutParams
                if (params is RecyclerView.LayoutParams) {
                    val holder = params.viewLayoutPosition
                    val adapterPosition = RecyclerViewUtils.getAdapterPosition(recyclerView, holder)
                    val dataList = dataList
                    if (adapterPosition >= 0 && adapterPosition < dataList!!.size) {
                        val item = dataList[adapterPosition]
                        if ((item) is NoteItemBean) {
                            val note = item
                            if (note.evBeginTime > 0) {
                                val bean = buildEv(note, adapterPosition)
                                EVManager.getInstance().addEvent(bean)
                            }
                            // Reset even when no event was sent, so a later attach starts a fresh
                            // interval.
                            note.evBeginTime = 0
                        }
                    }
                }
            }
        })

        //关闭下拉刷新
        val refreshView = refreshView
        // Pull-down refresh is off, and onRefresh is empty; new data comes only through reload and
        // onLoadMore.
        refreshView?.setMode(PullToRefreshBase.Mode.DISABLED)

        // Both write-note entry points do the same thing. The observer shows the image when notes
        // exist and the button when the list is empty.
        if (null != binding && null != binding!!.writeNoteImage) {
            binding!!.writeNoteImage.setOnClickListener {
                openEditNote()
                reportEntry("记笔记", "")
            }
        }
        if (null != binding && null != binding!!.writeNoteButton) {
            binding!!.writeNoteButton.setOnClickListener {
                openEditNote()
                reportEntry("记笔记", "")
            }
        }
    }

    /**
     * Logged-out users are sent to login and the editor is not opened. Id 0 opens a new note,
     * while refreshDraft passes the draft's noteId.
     */
    private fun openEditNote() {
        if (!LoginHelper.isLoggedIn()) {
            LoginActivity.startActivity(activity)
            return
        }
        if (activity is FreeVideoActivity) {
            (activity as FreeVideoActivity).showEditNoteFragment(0, "")
        }
    }

    override fun initViews() {
        // Both observers use viewLifecycleOwner, so they stop when the view is destroyed.
        noteViewModel = NoteViewModel()
        noteViewModel?.let {
            it.notesLiveData.observe(viewLifecycleOwner, object : Observer<ListUIState<NoteItemBean>?> {
                override fun onChanged(listUIState: ListUIState<NoteItemBean>?) {
                    if (listUIState!!.isSuccess) {
                        refreshView!!.onRefreshComplete()
                        refreshView!!.setLoadFinish(PullToRefreshRecyclerView.LoadResult.SU)
                        loadingView!!.hide()
                        val cursor = listUIState.cursor
                        val data = listUIState.listData
                        // Read before statusText is overwritten below. For example, the first load
                        // runs with statusText "", so the list is cleared and the adapter's
                        // pageIndex goes back to 1; later pages are appended.
                        val isFirstPage = isEmptyOrNull(statusText)
                        if (isFirstPage) {
                            if (dataList != null) {
                                dataList!!.clear()
                            }
                            if (adapter2 != null) {
                                adapter2!!.notifyDataSetChanged()
                            }
                            if ((adapter2) is FVNoteAdapter) {
                                (adapter2 as FVNoteAdapter).pageIndex = 1
                            }
                        }
                        if (data != null) {
                            for (noteItemBean in data) {
                                // Each row gets the load time, which buildEv sends as id and
                                // reportNoteItemRcc sends as rid, tying exposures and clicks to
                                // one load.
                                noteItemBean.eVRefreshTime = mRefreshTime
                            }
                            if (adapter2 != null) {
                                adapter2!!.updateData(data, isFirstPage)
                            }
                        }
                        // With nothing to show, the empty view replaces the list, the floating
                        // write image and the sort bar are hidden, and the inline write button is
                        // shown.
                        if (CollectionUtils2.isEmpty(dataList)) {
                            loadingView!!.showEmpty(R.drawable.icon_no_content_box, R.string.no_note_data, R.string.no_note_data_tip, false)
                            if (null != binding && null != binding!!.writeNoteImage) {
                                binding!!.writeNoteImage.visibility = View.GONE
                            }
                            if (null != headerBinding && null != headerBinding!!.sortLayout) {
                                headerBinding!!.sortLayout.visibility = View.GONE
                            }
                            if (null != binding && null != binding!!.writeNoteButton) {
                                binding!!.writeNoteButton.visibility = View.VISIBLE
                            }
                            refreshView?.hideFooter()
                        } else {
                            // An empty cursor means the server has no more pages, so the no-more
                            // footer is shown instead of the load-more footer.
                            if (isEmptyOrNull(cursor)) {
                                setupNoMoreFooter()
                            } else {
                                refreshView?.showFooter()
                            }
                            if (null != binding && null != binding!!.writeNoteImage) {
                                binding!!.writeNoteImage.visibility = View.VISIBLE
                            }
                            if (null != binding && null != binding!!.writeNoteButton) {
                                binding!!.writeNoteButton.visibility = View.GONE
                            }
                            if (null != headerBinding && null != headerBinding!!.sortLayout) {
                                headerBinding!!.sortLayout.visibility = View.VISIBLE
                            }
                            if (null != headerBinding && null != headerBinding!!.sortTypeTv) {
                                headerBinding!!.sortTypeTv.visibility = View.VISIBLE
                            }
                        }
                        // A null cursor, or the literal string "null", is stored as "". The next
                        // onLoadData then sends "", and the observer treats that result as a first
                        // page.
                        statusText = if (!(cursor == null || TextUtils.equals("null", cursor))) cursor else ""
                    } else {
                        // On failure the error view is shown only if no rows are loaded yet, so a
                        // failed load-more keeps the pages already on screen.
                        hideLoading()
                        refreshView!!.onRefreshComplete()
                        refreshView!!.setLoadFinish(PullToRefreshRecyclerView.LoadResult.SU)
                        if (CollectionUtils2.isEmpty(dataList)) {
                            loadingView!!.showError(false)
                        }
                        refreshView!!.hideFooter()
                        if (null != binding && null != binding!!.writeNoteImage) {
                            binding!!.writeNoteImage.visibility = View.GONE
                        }
                        if (null != headerBinding && null != headerBinding!!.sortTypeTv) {
                            headerBinding!!.sortTypeTv.visibility = View.GONE
                        }
                    }
                }
            })
            it.countLiveData.observe(viewLifecycleOwner, object : Observer<Int?> {
                override fun onChanged(integer: Int?) {
                    // Null counts are ignored, so the header keeps its last count.
                    if (integer != null) {
                        updateNoteNum(integer)
                    }
                }
            })
        }
    }

    /**
     * A positive count is shown inside full-width parentheses, formatted by
     * TextUtil.formatCountLong; zero or less hides it. The count is forwarded to FreeVideoActivity
     * either way.
     */
    private fun updateNoteNum(notNum: Int) {
        if (notNum > 0) {
            headerBinding?.noteNumTv?.text = "（" + TextUtil.formatCountLong(notNum.toLong()) + "）"
            headerBinding?.noteNumTv?.visibility = View.VISIBLE
        } else {
            headerBinding?.noteNumTv?.visibility = View.GONE
        }
        val activity = activity ?: return
        if (activity is FreeVideoActivity) {
            activity.updateNoteNum(notNum)
        }
    }

    override fun onLoadData() {
        // statusText is the paging cursor, and an empty value asks for the first page. The total
        // count is requested only with the first page.
        noteViewModel?.loadNotes(pid ?: "", statusText, sortType)
        // Stored for the observer, which stamps the new rows with it, and for rows that attach
        // later.
        mRefreshTime = System.currentTimeMillis()
        if (TextUtils.isEmpty(statusText)) {
            noteViewModel?.loadNoteCount(pid ?: "")
        }
    }

    override fun onLoadMore() {
        reload(false)
    }

    override fun createAdapter(): BaseRecyclerAdapter<Any?> {
        // Row taps go to NoteActionListener, which calls back into this fragment for navigation
        // and analytics.
        val adapter = FVNoteAdapter(context!!)
        adapter.listener = NoteActionListener(this)
        return adapter
    }

    /**
     * headerBinding exists only after this runs, so every header update before then is skipped by
     * the null checks.
     */
    override fun getHeaderView(): View {
        val view = LayoutInflater.from(context).inflate(R.layout.fv_note_header, null)
        headerBinding = DataBindingUtil.bind(view)
        headerBinding?.sortTypeTv?.setOnClickListener {
            // Each click flips the order and reloads from the first page. For example, from 2 it
            // switches to 1, sets the label to "时间排序" and reports the entry tag "热度排序".
            if (sortType == 2) {
                sortType = 1
                headerBinding!!.sortTypeTv.text = "时间排序"
                reportEntry("热度排序", pid)
            } else {
                sortType = 2
                headerBinding!!.sortTypeTv.text = "热度排序"
                reportEntry("时间排序", pid)
            }
            reload(true)
        }
        publishBar = PublishBarLayout(context!!)
        // Added to the PublishNoteManager singleton here and removed in onDestroyView, so the bar
        // does not stay registered after the view is gone.
        PublishNoteManager.instance.addListener(publishBar!!)
        headerBinding?.publishBarContainer?.addView(publishBar)
        return view
    }

    /**
     * Showing and becoming visible both restart timing for the rows on screen; hiding and going
     * gone both flush it.
     */
    override fun onFragShow() {
        super.onFragShow()
        markEvBegin()
    }

    /**
     * The durations are queued first, then sendToGalaxy sends them. Only hiding also reports the
     * subpage duration.
     */
    override fun onFragHidden(du: Long) {
        super.onFragHidden(du)
        reportEvDurations()
        EVManager.getInstance().sendToGalaxy()
        reportSubpage("笔记")
    }

    override fun onFragVisible() {
        super.onFragVisible()
        markEvBegin()
    }

    override fun onFragGone(du: Long) {
        super.onFragGone(du)
        reportEvDurations()
        EVManager.getInstance().sendToGalaxy()
    }

    /**
     * Type 1 refreshes the draft banner, 2 reloads from the first page, and 5 and 6 update one
     * row's like or store state.
     */
    fun onEventMainThread(event: NoteEvent) {
        when (event.type) {
            1 -> refreshDraft()
            2 -> reload(true)
            //点赞回调
            5 -> {
                if (CollectionUtils2.isEmpty(dataList)) return
                for (index in dataList!!.indices) {
                    val `object` = dataList!![index]
                    if (`object` is NoteItemBean) {
                        val note = `object`
                        if (note.id == event.id) {
                            // State 0 removes the like and floors the count at 0; for example, a
                            // count of 0 stays 0. Any other state adds one like.
                            if (event.state == 0) {
                                note.voteCount = note.voteCount - 1
                                if (note.voteCount < 0) {
                                    note.voteCount = 0
                                }
                                note.hasLike = false
                            } else {
                                note.voteCount = note.voteCount + 1
                                note.hasLike = true
                            }
                            if (adapter2 != null) {
                                adapter2?.notifyItemChanged(index)
                            }
                            // Only the first row with a matching id is updated.
                            break
                        }
                    }
                }
            }
            //收藏回调
            6 -> {
                if (CollectionUtils2.isEmpty(dataList)) return
                for (index in dataList!!.indices) {
                    val `object` = dataList!![index]
                    if (`object` is NoteItemBean) {
                        val note = `object`
                        if (note.id == event.id) {
                            // Same rule as likes: state 0 removes the store and floors the count
                            // at 0, and any other state adds one.
                            if (event.state == 0) {
                                note.storeCount = note.storeCount - 1
                                if (note.storeCount < 0) {
                                    note.storeCount = 0
                                }
                                note.hasStore = false
                            } else {
                                note.storeCount = note.storeCount + 1
                                note.hasStore = true
                            }
                            if (adapter2 != null) {
                                adapter2?.notifyItemChanged(index)
                            }
                            break
                        }
                    }
                }
            }
        }
    }

    /**
     * The draft for the current pid and mid is offered only if it has a non-empty title. The
     * continue click reopens the editor with that draft's noteId.
     */
    fun refreshDraft() {
        val record = NoteRepository.getInstance().findRecord(pid, mid)
        if (record != null && !TextUtils.isEmpty(record.title)) {
            if (null != headerBinding && null != headerBinding!!.noteDraftLayout) {
                headerBinding!!.noteDraftLayout.visibility = View.VISIBLE
            }
            if (null != headerBinding && null != headerBinding!!.continueEditTv) {
                headerBinding!!.continueEditTv.setOnClickListener {
                    if (activity is FreeVideoActivity) {
                        (activity as FreeVideoActivity).showEditNoteFragment(record.noteId, "")
                        reportEntry("继续编辑笔记", pid)
                    }
                }
            }
        } else {
            if (null != headerBinding && null != headerBinding!!.noteDraftLayout) {
                headerBinding!!.noteDraftLayout.visibility = View.GONE
            }
        }
    }

    override fun onRefresh() {

    }

    /**
     * Mirrors setup: removes the publish-bar listener, unregisters from EventBus, and sends any
     * subpage duration not yet reported.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        if (publishBar != null) {
            PublishNoteManager.instance.removeListener(publishBar!!)
        }
        EventBus.getDefault().unregister(this)
        reportSubpage("笔记")
        clearCache()
    }

    fun reportSubpage(tag: String?) {
        // Returns early when no time has been counted. Resetting fragDU afterwards stops
        // onFragHidden and onDestroyView from both reporting the same span.
        if (getFragDU() <= 0) {
            return
        }
        val bean = SUBPAGEBean()
        bean.column = fragOuterColumn
        bean._pt = "视频详情页"
        bean.tag = tag
        bean._pm = "TAB切换"
        GalaxyReporter.reportSubpage(bean, getFragDU())
        fragDU = 0L
    }

    /**
     * Builds one exposure record: ids is the note id, id is the load time, and offsets is the list
     * index.
     */
    private fun buildEv(note: NoteItemBean, index: Int): EVBean {
        val bean = EVBean()
        bean.column = fragOuterColumn
        bean.ids = note.id.toString()
        bean.id = note.eVRefreshTime.toString()
        bean.offsets = index.toString()
        bean.types = 260.toString()
        bean.layout_types = "D"
        bean._pt = fragCurrentPt
        bean._pm = "笔记栏目"
        return bean
    }

    /**
     * Starts exposure timing for the rows whose list index is from startPosition inclusive up to
     * endPosition inclusive. These are list indices, and the header view is not counted.
     */
    private fun markEvBegin() {
        if (CollectionUtils2.isEmpty(dataList)) return
        if (recyclerView != null) {
            val param = recyclerView.layoutManager as LinearLayoutManager?
            if (null != param) {
                val startPosition = RecyclerViewUtils.getAdapterPosition(recyclerView, param.findFirstVisibleItemPosition())
                val endPosition = RecyclerViewUtils.getAdapterPosition(recyclerView, param.findLastVisibleItemPosition())
                for (item in dataList!!.indices) {
                    val `object` = dataList!![item]
                    if (`object` is NoteItemBean) {
                        val note = `object`
                        // Rows outside the visible range keep their value, and rows inside get the
                        // current time rather than mRefreshTime.
                        if (startPosition <= item && endPosition >= item) {
                            note.evBeginTime = System.currentTimeMillis()
                        }
                    }
                }
            }
        }
    }

    /**
     * Flushes every row still being timed and zeroes it, so a later detach does not report it
     * again.
     */
    private fun reportEvDurations() {
        if (CollectionUtils2.isEmpty(dataList)) {
            return
        }
        for (item in dataList!!.indices) {
            val `object` = dataList!![item]
            if (`object` is NoteItemBean) {
                val note = `object`
                if (note.evBeginTime > 0) {
                    val bean = buildEv(note, item)
                    EVManager.getInstance().addEvent(bean)
                    note.evBeginTime = 0
                }
            }
        }
    }

    /**
     * rid carries the same load time as the exposure record's id, so a click can be matched to its
     * exposure.
     */
    fun reportNoteItemRcc(note: NoteItemBean, position: Int) {
        val bean = RCCBean()
        bean.column = fragOuterColumn
        bean._pt = fragCurrentPt
        bean.id = note.id.toString()
        bean.offset = position.toString()
        bean.rid = note.eVRefreshTime.toString()
        bean.type = 260.toString()
        bean._pm = "笔记栏目"
        GalaxyReporter.reportRcc(bean)
    }

    /**
     * Sends one entry-click event; callers pass the tag and, where it applies, a pid or note id.
     */
    fun reportEntry(tag: String?, id: String?) {
        val bean = ENTRYXBean()
        bean.column = fragOuterColumn
        bean._pt = fragCurrentPt
        bean.id = id
        bean.tag = tag
        GalaxyReporter.reportEntryx(bean)
    }

    fun clearCache() {
        cache?.clear()
    }

    companion object
}
