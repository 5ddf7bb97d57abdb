/*
 * Shows the signed-in user's stored notes as a paged list and tracks how long each note stays on
 * screen. initViews creates a NoteViewModel, observes its list results, and starts the first load;
 * each later page passes the cursor saved in statusText to loadNotes. NoteListAdapter reports item
 * clicks, likes, stores, shares and course taps back through a listener, and those handlers start
 * screens or send actions to NoteActionManager. Exposure timing is kept in each NoteItemBean's
 * evBeginTime. Child attach sets it, and fragment show or visible events set it again. Child
 * detach and fragment hide or gone events turn each running timer into an EVBean event and reset
 * it to 0.
 */
package com.netease.vopen.feature.note.ui

import android.os.Bundle
import android.text.TextUtils
import android.view.View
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
import com.netease.vopen.feature.login.LoginActivity
import com.netease.vopen.feature.login.helper.LoginHelper
import com.netease.vopen.feature.note.action.NoteActionManager
import com.netease.vopen.feature.note.adapter.NoteListAdapter
import com.netease.vopen.feature.note.bean.NoteItemBean
import com.netease.vopen.feature.note.viewmodel.NoteViewModel
import com.netease.vopen.feature.video.free.ui.FreeVideoActivity
import com.netease.vopen.share.ShareHelper
import com.netease.vopen.share.channel.ShareChannelRegistry
import com.netease.vopen.util.CollectionUtils2
import com.netease.vopen.util.IntentLauncher
import com.netease.vopen.util.galaxy.EVManager
import com.netease.vopen.util.galaxy.GalaxyReporter
import com.netease.vopen.util.galaxy.bean.EVBean
import com.netease.vopen.util.galaxy.bean.GalaxyBean
import com.netease.vopen.util.galaxy.bean.RCCBean
import com.netease.vopen.view.pulltorefresh.PullToRefreshBase
import com.netease.vopen.view.pulltorefresh.PullToRefreshRecyclerView

/**
 * List fragment whose items are typed Any?; only entries that are NoteItemBean take part in
 * exposure and click statistics.
 */
class MyStoreNoteFragment : BaseRecyclerViewFragmentKt<Any?>() {

    companion object

    /**
     * Stays null until initViews runs; onLoadData does nothing before then.
     */
    private var viewModel: NoteViewModel? = null

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Pull gestures are turned off, so rows come from reload(true) in initViews and from
        // onLoadMore.
        refreshView?.mode = PullToRefreshBase.Mode.DISABLED
        // Tracks when note items enter and leave the screen for exposure statistics
        recyclerView.addOnChildAttachStateChangeListener(
            object : RecyclerView.OnChildAttachStateChangeListener {
                override fun onChildViewAttachedToWindow(view: View) {
                    // Items attached while the fragment is not visible get no start time here;
                    // startExposureTiming stamps the visible ones once the fragment is shown.
                    if (!mIsFragmentVisible) {
                        return
                    }
                    val layoutParams = view.layoutParams
                    if (layoutParams is RecyclerView.LayoutParams) {
                        val position = layoutParams.viewLayoutPosition
                        // Converts the layout position into an adapter position; the bounds check
                        // below drops any result outside 0 until itemCount.
                        val realPosition = RecyclerViewUtils.getAdapterPosition(recyclerView, position)
                        val adapter = adapter
                        if (adapter != null && realPosition >= 0 && realPosition < adapter.itemCount && adapter.getItem(realPosition) is NoteItemBean) {
                            val itemBean = adapter.getItem(realPosition) as NoteItemBean
                            // Only starts a timer that is not already running, so a row that
                            // re-attaches keeps its first start time. The value is mRefreshTime,
                            // not the current clock.
                            if (itemBean.evBeginTime <= 0) {
                                itemBean.evBeginTime = mRefreshTime
                            }
                        }
                    }
                }

                override fun onChildViewDetachedFromWindow(view: View) {
                    val layoutParams = view.layoutParams
                    if (layoutParams is RecyclerView.LayoutParams) {
                        val position = layoutParams.viewLayoutPosition
                        val realPosition = RecyclerViewUtils.getAdapterPosition(recyclerView, position)
                        if (realPosition >= 0 && realPosition < dataList!!.size) {
                            if (dataList!![realPosition] is NoteItemBean) {
                                val itemBean = dataList!![realPosition] as NoteItemBean
                                // An event is emitted only if timing was running, and evBeginTime
                                // is then set to 0. stopExposureTiming therefore cannot report the
                                // same stretch again.
                                if (itemBean.evBeginTime > 0) {
                                    val bean = buildEvBean(itemBean, realPosition)
                                    EVManager.getInstance().addEvent(bean)
                                }
                                itemBean.evBeginTime = 0
                            }
                        }
                    }

                }

            }
        )
    }

    override fun onRefresh() {

    }

    override fun createAdapter(): BaseRecyclerAdapter<Any?> {
        val adapter = NoteListAdapter(context!!, 1)
        adapter.setListener(object : NoteListAdapter.NoteActionListener {
            override fun onItemClick(bean: NoteItemBean, position: Int) {
                // Launches the note detail first, then records the click through reportItemShow
                // with the item's list position.
                val galaxyBean = GalaxyBean.obtain()
                galaxyBean._pt = ""
                galaxyBean.column = fragOuterColumn
                IntentLauncher.startNoteDetail(context, bean.id, galaxyBean)
                reportItemShow(bean, position)
            }

            override fun onVoteClick(bean: NoteItemBean) {
                // Likes need a signed-in user; otherwise the login screen opens and nothing is
                // sent.
                if (!LoginHelper.isLogin()) {
                    LoginActivity.startActivity(activity)
                    return
                }
                // Requests the opposite of the current state: isLike is 1 when the note is not yet
                // liked and 0 when it is. reportLike receives the old hasLike value.
                val isLike = if (!bean.hasLike) 1 else 0
                NoteActionManager.getInstance().reportLike(
                    "",
                    bean.id,
                    bean.hasLike)
                NoteActionManager.getInstance().like(bean.id, isLike)
            }

            override fun onStoreClick(bean: NoteItemBean) {
                if (!LoginHelper.isLogin()) {
                    LoginActivity.startActivity(activity)
                    return
                }
                // Same toggle as likes: isStore is 1 when hasStore is false. Unstoring a note from
                // this list sends isStore 0.
                val isStore = if (!bean.hasStore) 1 else 0
                NoteActionManager.getInstance().reportStore(
                    "",
                    bean.id,
                    bean.hasStore)
                NoteActionManager.getInstance().store(bean.id, isStore, activity)
            }

            override fun onShareClick(bean: NoteItemBean) {
                shareNote(bean)
                NoteActionManager.getInstance().reportShare(bean.id,
                    "")
            }

            override fun onMoreClick(bean: NoteItemBean) {

            }

            override fun onCourseClick(bean: NoteItemBean) {
                val courseInfo = bean.courseExtInfo
                // Notes without course info ignore the tap.
                if (courseInfo != null) {
                    val galaxyBean = GalaxyBean()
                    galaxyBean._pt = ""
                    galaxyBean.column = fragOuterColumn
                    FreeVideoActivity.start(context, courseInfo.plid, courseInfo.mid, galaxyBean)
                }
            }
        })
        return adapter
    }

    /**
     * Builds a common share card for one note and hands it to ShareHelper with every registered
     * channel.
     */
    private fun shareNote(itemBean: NoteItemBean) {
        val activity = activity
        val shareHelper = ShareHelper(activity)
        var shareImg = ""
        // Image fallback order is the note's first image, then the course image, then an empty
        // string.
        if (!CollectionUtils2.isEmpty(itemBean.imageList)) {
            shareImg = itemBean.imageList!![0]
        }
        if (TextUtils.isEmpty(shareImg)) {
            val courseInfo = itemBean.courseExtInfo
            if (courseInfo != null && !TextUtils.isEmpty(courseInfo.imgurl)) {
                shareImg = courseInfo.imgurl!!
            }
        }
        // Uses the author's name as the share title, or "" when user info or name is null.
        val title: String = itemBean.userExtInfo?.name ?: ""
        val shareBean = ShareBean(
            title,
            itemBean.summary,
            shareImg,
            String.format(NetConstants.URL_SHARE_NOTE_DETAIL, itemBean.id),
            ShareType.COMMON_SHARE)
        shareHelper.share(ShareChannelRegistry.instance.channels,
            shareBean,
            null)
    }

    override fun initViews() {
        // The observer is attached before reload(true) so the first result is received.
        viewModel = NoteViewModel()
        viewModel!!.listLiveData.observe(
            viewLifecycleOwner,
            object : Observer<ListUIState<NoteItemBean?>?> {
                override fun onChanged(listUIState: ListUIState<NoteItemBean?>?) {
                    if (listUIState!!.isSuccess) {
                        refreshView!!.onRefreshComplete()
                        refreshView!!.setLoadFinish(PullToRefreshRecyclerView.LoadResult.SU)
                        loadingView!!.hide()
                        val cursor = listUIState.cursor
                        val listData = listUIState.listData
                        // statusText holds the paging cursor. When isEmptyOrNull reports it empty,
                        // this result is a first page, so existing rows are cleared before the new
                        // ones are added.
                        val ref = isEmptyOrNull(
                            statusText)
                        if (ref) {
                            dataList?.clear()
                            adapter?.notifyDataSetChanged()
                        }
                        val realSize = listData!!.size
                        for (i in 0 until realSize) {
                            val item = listData[i]
                            // Every item in the page is stamped with mRefreshTime. buildEvBean and
                            // reportItemShow send this value as the refresh id.
                            item!!.eVRefreshTime = mRefreshTime
                        }

                        adapter?.updateData(listData, ref)

                        // Checked after the update: no rows shows the empty state, no cursor shows
                        // the no-more footer, and otherwise more pages can be loaded.
                        if (CollectionUtils2.isEmpty(dataList)) {
                            refreshView!!.isReadyAtTop
                            loadingView!!.showEmptyState(R.drawable.icon_no_content_box,
                                R.string.favorite_empty_text, R.string.no_store_note_data_tip, false)
                            refreshView?.isReadyAtTop
                        } else if (isEmptyOrNull(cursor)) {
                            setupNoMoreFooter()
                        } else {
                            refreshView?.isReadyAtBottom
                        }
                        // Saves the next cursor. A cursor of "abc" makes the next onLoadData call
                        // loadNotes("abc") and append the result. A null or literal "null" cursor
                        // becomes "", so the next result is treated as a first page again.
                        statusText = (if (cursor == null || TextUtils.equals("null", cursor)) "" else cursor)
                    } else {
                        hideLoading()
                        refreshView!!.onRefreshComplete()
                        refreshView!!.setLoadFinish(PullToRefreshRecyclerView.LoadResult.SU)
                        // On failure, rows already shown stay; the error state appears only when
                        // the list is empty.
                        if (CollectionUtils2.isEmpty(dataList)) {
                            loadingView!!.showErrorState(false)
                        }
                        refreshView!!.isReadyAtTop
                    }
                }
            }
        )
        reload(true)
    }

    override fun onLoadMore() {
        reload(false)
    }

    override fun onLoadData() {
        // Sends the saved cursor, which is "" before the first successful page.
        viewModel?.loadNotes(statusText)
    }

    override fun onFragShow() {
        super.onFragShow()
        // Restarts timers for rows visible when the fragment becomes shown.
        startExposureTiming()
    }

    override fun onFragHidden(curTime: Long) {
        super.onFragHidden(curTime)
        // Timers are closed before sendToGalaxy, so events added by stopExposureTiming are part of
        // that send.
        stopExposureTiming()
        EVManager.getInstance().sendToGalaxy()
    }

    override fun onFragVisible() {
        super.onFragVisible()
        startExposureTiming()
    }

    override fun onFragGone(curTime: Long) {
        super.onFragGone(curTime)
        stopExposureTiming()
        EVManager.getInstance().sendToGalaxy()
    }

    /**
     * Turns one timed item into an exposure event. For note id 42 at position 3, ids is "42",
     * offsets is "3", and id is the item's eVRefreshTime as text.
     */
    private fun buildEvBean(itemBean: NoteItemBean, position: Int): EVBean {
        val bean = EVBean()
        bean.column = fragOuterColumn
        bean.ids = itemBean.id.toString()
        bean.id = itemBean.eVRefreshTime.toString()
        bean.offsets = position.toString()
        // 260: statistics type code of a note item
        bean.types = 260.toString()
        bean.layout_types = ""
        bean._pt = ""
        return bean
    }

    private fun startExposureTiming() {
        // With no rows there is nothing to time.
        if (CollectionUtils2.isEmpty(dataList)) {
            return
        }
        if (recyclerView != null) {
            // Items get a start time only when their list index lies between the first and last
            // visible positions. A null layout manager skips timing.
            val manager = recyclerView?.layoutManager as LinearLayoutManager?
            if (manager != null) {
                val firstVisibleItemPosition = manager.findFirstVisibleItemPosition()
                val lastVisibleItemPosition = manager.findLastVisibleItemPosition()
                val realSize = dataList!!.size
                for (i in 0 until realSize) {
                    if (dataList!![i] is NoteItemBean) {
                        val itemBean = dataList!![i] as NoteItemBean
                        if (firstVisibleItemPosition <= i && lastVisibleItemPosition >= i) {
                            // Uses the current clock here, while child attach uses mRefreshTime.
                            itemBean.evBeginTime = System.currentTimeMillis()
                        }
                    }
                }
            }
        }
    }

    private fun stopExposureTiming() {
        if (CollectionUtils2.isEmpty(dataList)) {
            return
        }
        val realSize = dataList!!.size
        // Closes every running timer in the list, visible or not, and queues one event per item.
        for (i in 0 until realSize) {
            if (dataList!![i] is NoteItemBean) {
                val itemBean = dataList!![i] as NoteItemBean
                if (itemBean.evBeginTime > 0) {
                    val bean = buildEvBean(itemBean, i)
                    EVManager.getInstance().addEvent(bean)
                    itemBean.evBeginTime = 0
                }
            }
        }
    }

    /**
     * Sends a click record with the same column, type code 260 and refresh id as the exposure
     * events, plus the clicked position as offset.
     */
    private fun reportItemShow(itemBean: NoteItemBean, position: Int) {
        val bean = RCCBean()
        bean.column = fragOuterColumn
        bean._pt = ""
        bean.id = itemBean.id.toString()
        bean.rid = itemBean.eVRefreshTime.toString()
        bean.offset = position.toString()
        bean.type = 260.toString()
        GalaxyReporter.reportRcc(bean)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Releases the adapter's event-bus registration when the view is destroyed; other adapter
        // types are left alone.
        if (adapter is NoteListAdapter) {
            (adapter as NoteListAdapter).unregisterEventBus()
        }
    }

    /**
     * Layout used by the base fragment for this screen.
     */
    override fun getLayoutId(): Int = R.layout.frag_my_store_note

}
