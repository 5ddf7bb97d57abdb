/*
 * Shows the signed-in user's notes as a paged list, with pull-to-refresh turned off and paging
 * driven by a cursor kept in statusText. NoteViewModel2 supplies both the list pages and the note
 * count. The list observer either replaces or appends data, depending on whether statusText was
 * empty, and the count is handed to the hosting MyNoteActivity. Item buttons go to
 * NoteActionManager, the share helper or launchers, and each action also sends an analytics
 * report. Exposure tracking stamps evBeginTime on note beans as they become visible, then turns
 * stamped beans into EVBean events on detach, hide or gone, after which EVManager sends them.
 */
package com.netease.vopen.feature.note.ui

import android.app.Activity
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.netease.vopen.R
import com.netease.vopen.beans.ShareBean
import com.netease.vopen.common.baseptr.java.RecyclerViewUtils
import com.netease.vopen.common.baseptr.kotlin.BaseRecyclerAdapter
import com.netease.vopen.common.baseptr.kotlin.BaseRecyclerViewFragmentKt
import com.netease.vopen.common.result.ListUIState
import com.netease.vopen.config.NetConstants
import com.netease.vopen.constant.ShareType
import com.netease.vopen.databinding.RefreshListBaseBinding
import com.netease.vopen.feature.login.LoginActivity
import com.netease.vopen.feature.login.helper.LoginHelper
import com.netease.vopen.feature.note.adapter.NoteListAdapter
import com.netease.vopen.feature.note.bean.NoteItemBean
import com.netease.vopen.feature.note.bean.NoteNumBean
import com.netease.vopen.feature.note.action.NoteActionManager
import com.netease.vopen.feature.note.viewmodel.NoteViewModel2
import com.netease.vopen.feature.video.free.ui.FreeVideoActivity
import com.netease.vopen.share.ShareHelper
import com.netease.vopen.share.channel.ShareChannelRegistry
import com.netease.vopen.util.CollectionUtils2
import com.netease.vopen.util.IntentLauncher
import com.netease.vopen.util.galaxy.EVManager
import com.netease.vopen.util.galaxy.GalaxyReporter
import com.netease.vopen.util.galaxy.bean.ENTRYXBean
import com.netease.vopen.util.galaxy.bean.EVBean
import com.netease.vopen.util.galaxy.bean.GalaxyBean
import com.netease.vopen.util.galaxy.bean.RCCBean
import com.netease.vopen.view.pulltorefresh.PullToRefreshBase
import com.netease.vopen.view.pulltorefresh.PullToRefreshRecyclerView

/**
 * 我的笔记
 *
 */

class MyNoteFragment : BaseRecyclerViewFragmentKt<Any>() {

    /**
     * Created in initViews; until then it is null, so onLoadData does nothing.
     */
    private var viewModel: NoteViewModel2? = null
    /**
     * Bound to the already inflated rootView in initListeners and used for the add button and the
     * empty layout; it stays null if rootView is null.
     */
    private var binding: RefreshListBaseBinding? = null

    override fun initListeners() {
        super.initListeners()
        binding = rootView?.let { DataBindingUtil.bind<RefreshListBaseBinding>(it) }
        binding?.addNoteBtn?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // The entry report is sent before the add-note screen is opened.
                reportEntryTag("添加笔记")
                ivAddNoteClick()
            }
        })
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Pull gestures are disabled, which matches the empty onRefresh; loading more is switched
        // on separately through enableLoadMore in the list observer.
        refreshView?.setMode(PullToRefreshBase.Mode.DISABLED)
        recyclerView.addOnChildAttachStateChangeListener(object : RecyclerView.OnChildAttachStateChangeListener {
            override fun onChildViewDetachedFromWindow(view: View) {
                val layoutParams = view.layoutParams
                if (layoutParams is RecyclerView.LayoutParams) {
                    val position = layoutParams.viewLayoutPosition
                    // Layout positions are mapped to adapter positions before indexing dataList,
                    // and out-of-range results are ignored.
                    val internalPos = RecyclerViewUtils.getAdapterPosition(recyclerView, position)
                    if (internalPos >= 0 && internalPos < dataList!!.size) {
                        val obj = dataList!![internalPos]
                        if (obj is NoteItemBean) {
                            // Only a bean whose timer is running (begin time above zero) produces
                            // an exposure event.
                            if (obj.evBeginTime > 0L) {
                                val evBean = buildEvBean(obj, internalPos)
                                EVManager.getInstance().addEvent(evBean)
                            }
                            // The reset happens whether or not an event was sent, so the next
                            // attach starts a fresh timing.
                            obj.evBeginTime = 0L
                        }
                    }

                }
            }

            override fun onChildViewAttachedToWindow(view: View) {
                // While the fragment is not visible, attaches are not timed; markVisibleBeginTime
                // stamps the on-screen items once the fragment is shown again.
                if (!mIsFragmentVisible) {
                    return
                }
                val layoutParams = view.layoutParams
                if (layoutParams is RecyclerView.LayoutParams) {
                    val position = layoutParams.viewLayoutPosition
                    val internalPos = RecyclerViewUtils.getAdapterPosition(recyclerView, position)
                    if (adapter != null && internalPos >= 0 && internalPos < adapter!!.itemCount) {
                        val obj = adapter!!.getItem(internalPos)
                        // A running timer is left untouched. A new one starts at mRefreshTime,
                        // whereas markVisibleBeginTime uses the current clock.
                        if (obj is NoteItemBean && obj.evBeginTime <= 0L) {
                            obj.evBeginTime = mRefreshTime

                        }
                    }

                }
            }

        })
    }


    override fun getLayoutId(): Int = R.layout.frag_my_note

    /**
     * Builds a NoteListAdapter wired to this listener and casts it to the base adapter type that
     * the base fragment expects.
     */
    override fun createAdapter(): BaseRecyclerAdapter<Any> {
        return NoteListAdapter(context!!, 0).apply {
            setListener(object : NoteListAdapter.NoteActionListener {
                override fun onVoteClick(bean: NoteItemBean) {
                    // When the user is not logged in, the login screen opens and the click is
                    // dropped.
                    if (!LoginHelper.isLogin()) {
                        LoginActivity.startActivity(activity)
                        return
                    }

                    val option: Int

                    // The option toggles the current state: a note already liked sends 0, and an
                    // unliked note sends 1.
                    option = if (bean.hasLike) {
                        0
                    } else {
                        1
                    }
                    // The report is sent with hasLike as it was before the like request.
                    NoteActionManager.getInstance().reportLike("我的笔记", bean.id, bean.hasLike)

                    NoteActionManager.getInstance().like(bean.id, option)
                }

                override fun onShareClick(bean: NoteItemBean) {
                    shareNote(bean)
                    NoteActionManager.getInstance().reportShare(bean.id, "我的笔记")
                }

                override fun onStoreClick(bean: NoteItemBean) {
                    if (!LoginHelper.isLogin()) {
                        LoginActivity.startActivity(activity)
                        return
                    }

                    val option: Int
                    // Same toggle as the like button: a stored note sends 0, and an unstored note
                    // sends 1.
                    option = if (bean.hasStore) {
                        0
                    } else {
                        1
                    }
                    NoteActionManager.getInstance().reportStore("我的笔记", bean.id, bean.hasStore)

                    NoteActionManager.getInstance().store(bean.id, option, activity)

                }

                override fun onItemClick(bean: NoteItemBean, position: Int) {
                    //click to detail
                    val galaxyBean = GalaxyBean.obtain()
                    galaxyBean._pt = "我的笔记"
                    galaxyBean.column = fragOuterColumn
                    // The galaxy bean carries the page name and outer column into the note detail
                    // screen.
                    IntentLauncher.startNoteDetail(context, bean.id, galaxyBean)
                    reportNoteClick(bean, position)
                }

                override fun onCourseClick(bean: NoteItemBean) {
                    val courseExtInfo = bean.courseExtInfo
                    // Without course info, the click does nothing.
                    if (courseExtInfo != null) {
                        val transGalaxyBean = GalaxyBean()
                        transGalaxyBean._pt = "我的笔记"
                        transGalaxyBean.column = fragOuterColumn

                        FreeVideoActivity.start(context, courseExtInfo.plid, courseExtInfo.mid, transGalaxyBean)
                    }

                }

                override fun onMoreClick(bean: NoteItemBean) {
                    //nothing to do
                }
            })
        } as BaseRecyclerAdapter<Any>
    }

    /**
     * The image is the first entry of imageList; if that is empty, the course image is used, and
     * otherwise an empty string. The link is NetConstants.URL_SHARE_NOTE_DETAIL formatted with the
     * note id.
     */
    private fun shareNote(bean: NoteItemBean) {
        val host: Activity? = activity
        val shareHelper = ShareHelper(host)

        var imgStr = ""
        if (!CollectionUtils2.isEmpty(bean.imageList)) {
            imgStr = bean.imageList!![0]
        }
        if (TextUtils.isEmpty(imgStr)) {
            val courseExtInfo = bean.courseExtInfo
            if (courseExtInfo != null && !TextUtils.isEmpty(courseExtInfo.imgurl)) {
                imgStr = courseExtInfo.imgurl!!
            }
        }
        val title = bean.userExtInfo?.name + "的学习笔记"
        val content = bean.summary
        val link = String.format(NetConstants.URL_SHARE_NOTE_DETAIL, bean.id)

        val item = ShareBean(title, content, imgStr, link, ShareType.COMMON_SHARE)
        // The share is offered on every channel currently held by ShareChannelRegistry.
        shareHelper.share(ShareChannelRegistry.instance.channels, item, null)
    }

    /**
     * Left empty because pull refresh is disabled in onViewCreated.
     */
    override fun onRefresh() {

    }

    override fun onLoadMore() {
        reload(false)
    }

    override fun onLoadData() {
        // statusText is sent as the cursor; when it is empty, the observer treats the reply as a
        // first page.
        viewModel?.let {
            it.loadData(statusText, "")
        }

    }

    override fun initViews() {
        viewModel = NoteViewModel2()
        // The observer is tied to viewLifecycleOwner, so it stops when the view is destroyed.
        viewModel!!.listData.observe(viewLifecycleOwner, object : Observer<ListUIState<NoteItemBean>> {
            override fun onChanged(t: ListUIState<NoteItemBean>) {
                if (t.isSuccess) {
                    refreshView!!.onRefreshComplete()
                    refreshView!!.setLoadFinish(PullToRefreshRecyclerView.LoadResult.SU)
                    loadingView!!.hide()
                    val cursor = t.cursor
                    val result = t.listData
                    // An empty or null cursor means a first page. The old rows are cleared, and
                    // updateData receives clean = true so it replaces the data instead of
                    // appending.
                    val clean = isEmptyOrNull(statusText)
                    if (clean) {
                        dataList?.clear()
                        adapter?.notifyDataSetChanged()
                    }

                    for (bean in result) {
                        // Each bean gets this refresh time, which later becomes the id of its
                        // exposure event and the rid of its click report.
                        bean.eVRefreshTime = mRefreshTime
                    }
                    adapter?.updateData(result, clean)

                    // An empty result shows the empty layout and blocks paging. Otherwise paging
                    // stays open while the cursor is non-empty, and a no-more footer is shown once
                    // it runs out.
                    if (CollectionUtils2.isEmpty(dataList)) {
                        refreshView?.disableLoadMore()
                        binding?.emptyLayout?.visibility = View.VISIBLE
                    } else {
                        binding?.emptyLayout?.visibility = View.GONE
                        if (!isEmptyOrNull(cursor)) {
                            refreshView?.enableLoadMore()
                        } else {
                            setupNoMoreFooter()
                        }
                    }
                    // A null cursor or the literal text "null" is stored as "". For example,
                    // cursor "abc" is stored as is, and the next onLoadData sends "abc" and
                    // appends the reply.
                    statusText = (if (cursor == null || "null" == cursor) "" else cursor)
                } else {
                    // On failure, the error view appears only when nothing is shown yet, so rows
                    // already loaded stay visible; load more is always disabled.
                    hideLoading()
                    refreshView!!.onRefreshComplete()
                    refreshView!!.setLoadFinish(PullToRefreshRecyclerView.LoadResult.SU)

                    if (CollectionUtils2.isEmpty(dataList)) {
                        loadingView!!.showError(false)
                    }
                    refreshView!!.disableLoadMore()
                }

            }
        })

        // A failed count request still reaches the activity, as null.
        viewModel!!.getNoteNum().observe(viewLifecycleOwner, Observer { input ->
            if (input.isSuccess) {
                updateNoteNum(input.data)
            } else {
                updateNoteNum(null)
            }
        })
        // The first list load starts before the note count is requested.
        reload(true)
        //获取笔记数
        viewModel!!.loadNoteNum()
    }

    private fun updateNoteNum(bean: NoteNumBean?) {
        // The count is forwarded only when the host is MyNoteActivity; any other host ignores it.
        if (activity is MyNoteActivity) {
            (activity as MyNoteActivity).updateNoteNum(bean)
        }
    }

    override fun onFragShow() {
        super.onFragShow()
        // Called both on show and on visible, so the items on screen get a fresh begin time either
        // way.
        markVisibleBeginTime()
    }

    override fun onFragVisible() {
        super.onFragVisible()
        markVisibleBeginTime()
    }

    override fun onFragHidden(hiddenTime: Long) {
        super.onFragHidden(hiddenTime)
        // Pending exposures must be added to EVManager before sendToGalaxy, or they would miss
        // this batch.
        flushBeginTimes()
        EVManager.getInstance().sendToGalaxy()
    }

    override fun onFragGone(goneTime: Long) {
        super.onFragGone(goneTime)
        flushBeginTimes()
        EVManager.getInstance().sendToGalaxy()
    }

    private fun ivAddNoteClick() {
        IntentLauncher.startAddNote(activity, null)
    }

    /**
     * Packs one exposure: ids is the note id, id is the refresh time the bean was loaded with, and
     * offsets is its list index. The type 260 and the layout "D" are the same for every note.
     */
    private fun buildEvBean(noteBean: NoteItemBean, internalPosition: Int): EVBean {
        val evBean = EVBean()
        evBean.column = fragOuterColumn
        evBean.ids = noteBean.id.toString()
        evBean.id = noteBean.eVRefreshTime.toString()
        evBean.offsets = internalPosition.toString()
        evBean.types = 260.toString()
        evBean.layout_types = "D"
        evBean._pt = "我的笔记"
        return evBean
    }

    /**
     * Items whose index satisfies first <= i <= last get the current time as their new begin time.
     */
    private fun markVisibleBeginTime() {
        // With no data, nothing is stamped; the layout manager must be a LinearLayoutManager.
        if (CollectionUtils2.isEmpty(dataList)) {
            return
        }
        if (recyclerView != null) {
            val layoutManager = recyclerView.layoutManager as LinearLayoutManager?
            if (layoutManager != null) {
                val first = layoutManager.findFirstVisibleItemPosition()
                val last = layoutManager.findLastVisibleItemPosition()
                for (i in dataList!!.indices) {
                    if (dataList!![i] is NoteItemBean) {
                        val noteBean = dataList!![i] as NoteItemBean
                        // Items in the visible range are overwritten even if a timer was already
                        // running. When nothing is visible, both positions are -1 and no index
                        // matches.
                        if (first <= i && last >= i) {
                            noteBean.evBeginTime = System.currentTimeMillis()
                        }
                    }
                }
            }
        }
    }

    /**
     * Emits one event per bean with a running timer, using its dataList index as the offset, and
     * resets the timer so the same exposure is not counted twice.
     */
    private fun flushBeginTimes() {
        if (CollectionUtils2.isEmpty(dataList)) {
            return
        }
        for (i in dataList!!.indices) {
            if (dataList!![i] is NoteItemBean) {
                if (dataList!![i] is NoteItemBean) {
                    val entity = dataList!![i] as NoteItemBean
                    if (entity.evBeginTime > 0L) {
                        val evBean = buildEvBean(entity, i)
                        EVManager.getInstance().addEvent(evBean)
                        entity.evBeginTime = 0L
                    }
                }
            }
        }
    }

    /**
     * The click report uses the same refresh time and type code as the exposure events, so the two
     * can be matched.
     */
    private fun reportNoteClick(bean: NoteItemBean, position: Int) {

        val rccBean = RCCBean()
            rccBean.column = fragOuterColumn
            rccBean._pt = "我的笔记"
            rccBean.id = bean.id.toString()
            rccBean.rid = bean.eVRefreshTime.toString()
            rccBean.offset = position.toString()
            rccBean.type = 260.toString()
            GalaxyReporter.reportRcc(rccBean)
    }

    /**
     * Reports an entry click with the given tag under this page and column.
     */
    private fun reportEntryTag(tag: String) {
        val entryBean = ENTRYXBean()
        entryBean.column = fragOuterColumn
        entryBean._pt = "我的笔记"
        entryBean.tag = tag
        GalaxyReporter.reportEntryx(entryBean)
    }

    override fun onDestroyView() {
        super.onDestroyView()

        // The adapter's event bus registration is released together with the view.
        if (adapter is NoteListAdapter) {
            (adapter as NoteListAdapter).unregisterEventBus()
        }
    }

    companion object
}
