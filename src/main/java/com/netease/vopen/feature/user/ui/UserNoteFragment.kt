/*
 * Shows one user's notes in a list inside UserHomePageActivity, loads them page by page through
 * NoteViewModel2 and records how long each note stays on screen for analytics. initViews observes
 * the view model and calls reload(true). onLoadData passes the stored cursor (statusText) and the
 * activity's userId, and each successful result replaces or extends the list and stores the next
 * cursor. Each NoteItemBean's evBeginTime is shared state: it is set when the item becomes
 * visible, through a child attach or the fragment showing. When the item detaches or the fragment
 * hides, a positive value becomes an EV event and is reset to 0.
 */
package com.netease.vopen.feature.user.ui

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
import com.netease.vopen.config.NetConstants
import com.netease.vopen.enums.ShareType
import com.netease.vopen.feature.login.LoginActivity
import com.netease.vopen.feature.login.helper.LoginHelper
import com.netease.vopen.feature.note.action.NoteActionManager
import com.netease.vopen.feature.note.adapter.NoteListAdapter
import com.netease.vopen.feature.note.bean.NoteItemBean
import com.netease.vopen.feature.note.viewmodel.NoteViewModel2
import com.netease.vopen.feature.video.free.ui.FreeVideoActivity
import com.netease.vopen.share.ShareHelper
import com.netease.vopen.share.channel.ShareChannelRegistry
import com.netease.vopen.util.CollectionUtils2
import com.netease.vopen.util.IntentLauncher
import com.netease.vopen.util.MainHandler
import com.netease.vopen.util.galaxy.EVManager
import com.netease.vopen.util.galaxy.GalaxyReporter
import com.netease.vopen.util.galaxy.bean.EVBean
import com.netease.vopen.util.galaxy.bean.GalaxyBean
import com.netease.vopen.util.galaxy.bean.RCCBean
import com.netease.vopen.util.galaxy.bean.SUBPAGEBean
import com.netease.vopen.view.pulltorefresh.PullToRefreshBase
import com.netease.vopen.view.pulltorefresh.PullToRefreshRecyclerView

class UserNoteFragment : BaseRecyclerViewFragmentKt<Any>() {
    override fun getLayoutId() = R.layout.frag_user_note

    /**
     * Created in initViews; onLoadData calls it null-safely, so a load requested before initViews
     * does nothing.
     */
    private var noteViewModel: NoteViewModel2? = null

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Pull-down refresh is turned off, so rows arrive only from the initial reload and from
        // load-more.
        refreshView?.mode = PullToRefreshBase.Mode.DISABLED
        mRecyclerView.addOnChildAttachStateChangeListener(object : RecyclerView.OnChildAttachStateChangeListener {
            override fun onChildViewAttachedToWindow(view: View) {
                // A start time is recorded only while the fragment is visible; rows attached while
                // it is hidden get theirs later from markVisibleBegin.
                if (!mIsFragmentVisible) {
                    return
                }
                val layoutParams = view.layoutParams
                if (layoutParams is RecyclerView.LayoutParams) {
                    val position = layoutParams.viewLayoutPosition
                    // The layout position is mapped to an adapter index, and any index outside the
                    // adapter's items is ignored.
                    val adapterPosition = RecyclerViewUtils.toAdapterPosition(mRecyclerView, position)
                    val adapter = adapter2
                    if (adapter == null || adapterPosition < 0 || adapterPosition >= adapter.itemCount) {
                        return
                    }
                    val item = adapter.getItem(adapterPosition)
                    if (item is NoteItemBean) {
                        // An existing start time is kept, so re-attaching a row that is already
                        // being timed does not restart it; otherwise timing starts at
                        // mRefreshTime.
                        if (item.evBeginTime <= 0) {
                            item.evBeginTime = mRefreshTime
                        }
                    }
                }
            }

            override fun onChildViewDetachedFromWindow(view: View) {
                val layoutParams = view.layoutParams
                if (layoutParams is RecyclerView.LayoutParams) {
                    val position = layoutParams.viewLayoutPosition
                    val adapterPosition = RecyclerViewUtils.toAdapterPosition(mRecyclerView, position)
                    if (adapterPosition < 0 || adapterPosition >= mDataList!!.size) {
                        return
                    }
                    val dataOfPos = mDataList!![adapterPosition]
                    if (dataOfPos is NoteItemBean) {
                        // Only rows whose timing had started produce an event, but the reset to 0
                        // always runs so the next attach starts fresh.
                        if (dataOfPos.evBeginTime > 0) {
                            val evBean = createEvBean(dataOfPos, adapterPosition)
                            EVManager.getInstance().addEvent(evBean)
                        }
                        dataOfPos.evBeginTime = 0
                    }
                }
            }
        })
    }

    override fun createAdapter(): BaseRecyclerAdapter<Any>? {
        val noteListAdapter = NoteListAdapter(context!!, 1);
        noteListAdapter.setListener(object : NoteListAdapter.NoteActionListener {
            override fun onItemClick(bean: NoteItemBean, position: Int) {
                val galaxyBean = GalaxyBean.obtain()
                galaxyBean._pt = fragCurrentPt
                galaxyBean.column = fragOuterColumn
                IntentLauncher.startNoteDetail(context, bean.id, galaxyBean)
                reportRcc(bean, position)
            }

            override fun onLikeClick(bean: NoteItemBean) {
                // Liking and collecting require login; without it the login screen opens and no
                // request or report is sent.
                if (!LoginHelper.isLoggedIn()) {
                    LoginActivity.startActivity(activity)
                    return
                }
                // The requested value is the inverse of the current flag (hasLike false sends 1,
                // true sends 0), while the report receives the flag before the toggle.
                val like = if (!bean.hasLike) 1 else 0
                NoteActionManager.getInstance().reportLike(fragCurrentPt, bean.id, bean.hasLike)
                NoteActionManager.getInstance().like(bean.id, like)
            }

            override fun onCollectClick(bean: NoteItemBean) {
                if (!LoginHelper.isLoggedIn()) {
                    LoginActivity.startActivity(activity)
                    return
                }
                val like = if (!bean.hasStore) 1 else 0
                NoteActionManager.getInstance().reportStore(fragCurrentPt, bean.id, bean.hasStore)
                NoteActionManager.getInstance().store(bean.id, like, activity)
            }

            override fun onCommentClick(bean: NoteItemBean) {
            }

            override fun onCourseClick(bean: NoteItemBean) {
                val extInfo = bean.courseExtInfo
                if (extInfo != null) {
                    val galaxyBean = GalaxyBean()
                    galaxyBean._pt = fragCurrentPt
                    galaxyBean.column = fragOuterColumn
                    FreeVideoActivity.start(context, extInfo.plid, extInfo.mid, galaxyBean)
                }
            }

            override fun onShareClick(bean: NoteItemBean) {
                shareNote(bean)
                NoteActionManager.getInstance().reportShare(bean.id, fragCurrentPt)
            }
        })
        return noteListAdapter as BaseRecyclerAdapter<Any>
    }

    private fun shareNote(bean: NoteItemBean) {
        val shareHelper = ShareHelper(activity)
        var imgUrl = ""
        // The image is the note's first image, else the course image when it is non-empty, else an
        // empty string.
        if (!CollectionUtils2.isEmpty(bean.imageList)) {
            imgUrl = bean.imageList!![0]
        }
        if (TextUtils.isEmpty(imgUrl) && bean.courseExtInfo != null && !TextUtils.isEmpty(bean.courseExtInfo!!.imgurl)) {
            imgUrl = bean.courseExtInfo!!.imgurl!!
        }
        val name = bean.userExtInfo?.name + "的学习笔记"
        // The share link is the note-detail URL template filled with the note id.
        val shareContent = ShareBean(name, bean.summary,
                imgUrl,
                String.format(NetConstants.URL_SHARE_NOTE_DETAIL, bean.id),
                ShareType.COMMON_SHARE
        )
        shareHelper.share(ShareChannelRegistry.instance.channels, shareContent, null)
    }

    override fun onRefresh() {
    }

    override fun initViews() {
        noteViewModel = NoteViewModel2()
        noteViewModel!!.listData.observe(viewLifecycleOwner, Observer { uiState ->
            if (uiState.isSuccess) {
                refreshView!!.onRefreshComplete()
                refreshView!!.setLoadFinish(PullToRefreshRecyclerView.LoadResult.SU)
                loadingView!!.hideLoading()
                val cursor = uiState.cursor
                val listData = uiState.listData;
                // When the stored cursor is empty the response is treated as a first page:
                // existing rows are cleared and the adapter is notified before the new rows are
                // applied.
                val isLoadMore = isEmptyOrNull(statusText)
                if (isLoadMore) {
                    mDataList?.clear()
                    adapter2?.notifyDataSetChanged()
                }
                for (i in listData.indices) {
                    val noteItemBean = listData[i]
                    // Each row is stamped with this load's time, which the EV and click reports
                    // later send as their refresh id.
                    noteItemBean.evRefreshTime = mRefreshTime
                }
                // The second argument is the same flag that triggered the clear above.
                adapter2?.updateData(listData, isLoadMore)
                if (CollectionUtils2.isEmpty(mDataList)) {
                    refreshView?.isReadyAtTop
                    loadingView!!.showEmpty(R.drawable.icon_no_content_box, R.string.loading_no_content, -1, false)
                    // With no notes to show, the host page switches to its second tab after 500
                    // ms.
                    if (activity is UserHomePageActivity) {
                        // 无笔记时 延迟切换到另一个tab
                        MainHandler.getInstance().postDelayed({
                            // The delayed action checks the activity again because it may be
                            // detached or finishing by the time it runs.
                            if (null != activity && !activity!!.isFinishing) {
                                (activity as UserHomePageActivity).switchToTab(1)
                            }
                        }, 500)
                    }
                } else {
                    // A non-empty cursor means more pages may follow; an empty one shows the
                    // no-more footer instead.
                    if (!isEmptyOrNull(cursor)) {
                        refreshView?.isReadyAtBottom
                    } else {
                        setupNoMoreFooter()
                    }
                }
                // The cursor is kept for the next onLoadData. Null and the literal text "null"
                // both become empty, so cursor "20" stores "20", while "null" stores "" and the
                // next load is treated as a first page.
                statusText = if ((cursor == null || "null" == cursor)) "" else cursor
            } else {
                hideLoading()
                refreshView!!.onRefreshComplete()
                refreshView!!.setLoadFinish(PullToRefreshRecyclerView.LoadResult.SU)
                // Retry is disabled only when the failure leaves the list empty.
                if (CollectionUtils2.isEmpty(mDataList)) {
                    loadingView!!.setRetryEnabled(false)
                }
                refreshView!!.isReadyAtTop
            }
        })
        reload(true)
    }

    override fun onLoadData() {
        // The host must be UserHomePageActivity; with any other host this cast throws.
        val activity2 = activity as UserHomePageActivity
        val userId = activity2.userId
        noteViewModel?.loadData(statusText, userId);
    }

    private fun createEvBean(bean: NoteItemBean, offset: Int): EVBean {
        val evBean = EVBean()
        evBean.column = fragOuterColumn
        evBean.ids = bean.id.toString()
        // The id field carries the row's refresh time, ids carries the note id and offsets carries
        // its list index.
        evBean.id = bean.evRefreshTime.toString()
        evBean.offsets = offset.toString()
        evBean.types = 260.toString()
        evBean.layout_types = "D"
        evBean._pt = fragCurrentPt
        return evBean
    }

    override fun onLoadMore() {
        // The next page is chosen by the cursor held in statusText.
        reload(false)
    }

    override fun onFragShow() {
        super.onFragShow()
        markVisibleBegin()
    }

    override fun onFragVisible() {
        super.onFragVisible()
        markVisibleBegin()
    }

    override fun onFragHidden(dmt: Long) {
        super.onFragHidden(dmt)
        // Open timings are moved into EVManager before sending, so rows still on screen when the
        // fragment hides are reported too.
        flushVisibleDurations()
        EVManager.getInstance().sendToGalaxy()
    }

    override fun onFragGone(dmt: Long) {
        super.onFragGone(dmt)
        flushVisibleDurations()
        EVManager.getInstance().sendToGalaxy()
    }

    /**
     * 在fragment可见时标记当前可见笔记的曝光起始时间
     * */
    private fun markVisibleBegin() {
        if (CollectionUtils2.isEmpty(mDataList)) {
            return
        }
        val recyclerView = mRecyclerView ?: return
        // Without a LinearLayoutManager nothing is marked.
        val layoutManager = recyclerView.layoutManager as LinearLayoutManager?
        if (layoutManager != null) {
            val firstP = layoutManager.findFirstVisibleItemPosition()
            val lastP = layoutManager.findLastVisibleItemPosition()
            for (pos in mDataList!!.indices) {
                val item = mDataList!![pos]
                if (item is NoteItemBean) {
                    // Only list indices between the first and last visible positions get the
                    // current time; for example, first 2 and last 5 mark indices 2 through 5.
                    if (firstP <= pos && lastP >= pos) {
                        item.evBeginTime = System.currentTimeMillis()
                    }
                }
            }
        }
    }

    /**
     * 在fragment不可见的时候上报已开始计时的曝光数据
     * */
    private fun flushVisibleDurations() {
        if (CollectionUtils2.isEmpty(mDataList)) {
            return
        }
        mDataList!!.forEachIndexed { index, item ->
            if (item is NoteItemBean) {
                // Rows that were not being timed are skipped; timed rows are reported with their
                // list index and then reset.
                if (item.evBeginTime > 0) {
                    val evBean = createEvBean(item, index)
                    EVManager.getInstance().addEvent(evBean)
                    item.evBeginTime = 0L
                }
            }
        }
    }

    private fun reportRcc(bean: NoteItemBean, position: Int) {
        val rccbean = RCCBean()
        rccbean.column = fragOuterColumn
        rccbean._pt = fragCurrentPt
        rccbean.id = bean.id.toString()
        // The click report reuses the row's refresh time, matching the id sent in the EV events.
        rccbean.rid = bean.evRefreshTime.toString()
        rccbean.offset = position.toString()
        rccbean.type = 260.toString()
        GalaxyReporter.reportRcc(rccbean)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        val noteAdapter = adapter2
        // The adapter's unregister is called when the view is destroyed, and then the time spent
        // on this tab is reported.
        if (noteAdapter is NoteListAdapter) {
            (noteAdapter as NoteListAdapter).unregister()
        }
        reportSubPage("笔记");
    }

    private fun reportSubPage(tag: String) {
        // No report is sent unless a positive visible duration has accumulated.
        if (fragDU <= 0L) return
        val bean = SUBPAGEBean()
        bean.column = fragOuterColumn
        bean._pt = fragCurrentPt
        bean.tag = tag
        GalaxyReporter.reportSubpage(bean, fragDU)
    }
}
