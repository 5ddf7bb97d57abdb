/*
 * Shows a dialog anchored to the bottom of the screen that lists the points of one note, paged
 * through NoteLoader by a cursor. onCreateDialog builds the window, then initViews wires up the
 * list and header, and initLoader starts the first load. Each result arrives in loadCallback,
 * which turns the notes into title and content rows for NotePointAdapter. The cursor holds the
 * value for the next request, so it drives both fetching more pages and telling whether a result
 * is a first page. Tapping a row passes its title and content to the PointSelectListener and
 * closes the dialog.
 */
package com.netease.vopen.feature.note.ui

import android.app.Dialog
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.text.TextUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.DialogFragment
import com.netease.vopen.R
import com.netease.vopen.common.baseptr.java.CommonLinearLayoutManager
import com.netease.vopen.databinding.AbstractNoteOwnerBinding
import com.netease.vopen.feature.note.adapter.NotePointAdapter
import com.netease.vopen.feature.note.bean.NotePointItemBean
import com.netease.vopen.feature.note.bean.NotePointParseItem
import com.netease.vopen.feature.note.viewmodel.NoteLoader
import com.netease.vopen.util.CollectionUtils2
import com.netease.vopen.util.device.DeviceUtil
import com.netease.vopen.util.galaxy.GalaxyReporter
import com.netease.vopen.util.galaxy.bean.FloatBean
import com.netease.vopen.util.galaxy.bean.GalaxyBean
import com.netease.vopen.util.image.ImageLoader
import com.netease.vopen.view.pulltorefresh.PullToRefreshBase
import com.netease.vopen.view.pulltorefresh.PullToRefreshRecyclerView
import com.netease.vopen.view.pulltorefresh.adapter.PullToRefreshAdapter

class NotePointDialog(private var galaxyBean: GalaxyBean? = null) : DialogFragment() {
    /**
     * title, imageUrl and noteId are read while the dialog is being created, so they must be set
     * before the dialog is shown.
     */
    var title: String? = null
    var imageUrl: String? = null
    var noteId : Long = 0

    private var adapter: NotePointAdapter? = null     //内容展示
    private var recyclerView: PullToRefreshRecyclerView? = null
    private var binding: AbstractNoteOwnerBinding?=null
    private var listener : PointSelectListener?=null

    private var loader: NoteLoader? = null      //加载器
    /**
     * A value that is empty or the text "null" means there is no further page, and a refresh sends
     * an empty value to start over.
     */
    private var cursor: String? = ""             //游标
    /**
     * Running number given to points that have no text; it continues across loaded pages and
     * restarts at 1 on a first page.
     */
    var page = 1

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Clears the window background so only the layout's own background shows.
        dialog?.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        return super.onCreateView(inflater, container, savedInstanceState)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = Dialog(activity!!)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        val view = activity!!.layoutInflater.inflate(R.layout.dialog_note_point, null)
        dialog.setContentView(view)     //设置Content
        val window = dialog.window!!
        window.setGravity(Gravity.BOTTOM)
        val lp = window.attributes
        val display = window.windowManager.defaultDisplay
        // The width is 90% of the display, for example 972 px on a 1080 px screen; with BOTTOM
        // gravity, lp.y lifts the window 16 dp off the bottom edge.
        lp.width = (display.width * 0.9).toInt()
        lp.y = DeviceUtil.dpToPx(context,16);   //设置为距离底部16dp
        window.attributes = lp
        dialog.setCanceledOnTouchOutside(true)
        // The views must be bound before initViews, and initViews must run before initLoader
        // because the load callback uses recyclerView and adapter.
        binding = DataBindingUtil.bind<AbstractNoteOwnerBinding>(view)
        initViews()
        initLoader()
        reportGalaxy("")
        return dialog
    }

    private fun initViews() {
        val context = context
        if (context != null) {
            adapter = NotePointAdapter(context)
            adapter!!.listener = object : NotePointAdapter.OnContentClickListener {
                override fun onItemClick(title: String?, content: String?) {
                    listener?.onPointSelected(title, content)
                    dialog?.dismiss()
                }
            }
            recyclerView = binding?.noteRecyclerView
            val layoutManager = CommonLinearLayoutManager(context)
            recyclerView?.refreshableView?.layoutManager = layoutManager
            val ptrAdapter = PullToRefreshAdapter(adapter)
            binding?.noteRecyclerView?.refreshableView?.adapter = ptrAdapter
        }

        // Pull-to-refresh is off, so further pages come only through load-more, which reuses the
        // cursor saved by the last success.
        recyclerView?.mode = PullToRefreshBase.Mode.DISABLED
        recyclerView?.setOnLoadMoreListener { loadNextPage() }
        binding?.ownerIcon?.setOnClickListener {
            dialog?.dismiss()
        }

        binding?.ownerNameTv?.text = title + ""
        ImageLoader.loadImage(binding?.ownerAvatar, imageUrl)
    }

    private fun loadNextPage() {
        loadNotes(false)
    }

    private fun initLoader() {
        loader = NoteLoader(loadCallback)

        loadNotes(true)      //加载数据
    }

    /**
     * A refresh clears the cursor so the loader starts over; otherwise the stored cursor selects
     * the next page.
     */
    private fun loadNotes(isRefresh: Boolean) {
        if (isRefresh) cursor = ""
        loader!!.load(noteId, cursor)
    }

    /**
     * The literal text "null" counts the same as an empty cursor.
     */
    fun isCursorEmpty(): Boolean {
        return TextUtils.isEmpty(cursor) || "null" == cursor
    }


    override fun onDestroyView() {
        super.onDestroyView()
        // Drops the callback reference and cancels any load still in progress once the views are
        // gone.
        loadCallback = null
        loader?.cancel()
    }

    fun setListener(l: PointSelectListener) {
        this.listener = l
    }

    fun getListener(): PointSelectListener? {
        return this.listener
    }

    private fun reportGalaxy(tag: String) {
        val bean = FloatBean()
        bean._pt = galaxyBean?._pt
        bean.tag = tag
        bean.id = noteId.toString()
        GalaxyReporter.reportFloat(bean)
    }

    private var loadCallback: NoteLoader.LoadCallback? = object : NoteLoader.LoadCallback {
        override fun onSuccess(noteList: ArrayList<NotePointItemBean>, cur: String?) {
            // Ends any refresh or load-more indicator before the rows are built.
            recyclerView!!.onRefreshComplete()
            recyclerView!!.setLoadFinish(PullToRefreshRecyclerView.LoadResult.SU)

            // This is read before the cursor is replaced below, so it still holds the cursor sent
            // with this request: an empty one marks a first page and is passed to updateItems as
            // the refresh flag.
            var isRefresh = isCursorEmpty()
            if (isRefresh) page = 1

            var list : ArrayList<NotePointParseItem> = ArrayList<NotePointParseItem>()
            // Each note with points becomes a title row followed by one content row per point;
            // notes with no points add nothing.
            noteList.forEachIndexed { index, item ->
                if(!CollectionUtils2.isEmpty(item.notePoints)) {
                    val item = NotePointParseItem()
                    item.type = NotePointAdapter.TYPE_TITLE
                    item.content = noteList[index].title
                    item.mid = noteList[index].mid
                    list.add(item)
                    noteList[index].notePoints!!.forEachIndexed { idx, it2 ->
                        val item = NotePointParseItem()
                        item.type = NotePointAdapter.TYPE_CONTENT
                        // A blank point is shown as the running page number: on a first page,
                        // points ["", "a", ""] give rows "1", "a" and "2", and leave page at 3.
                        if(TextUtils.isEmpty(noteList[index].notePoints?.get(idx))) {
                            item.content = page.toString()
                            page++
                        } else {
                            item.content = noteList[index].notePoints?.get(idx)
                        }
                        item.mid = noteList[index].mid
                        list.add(item)
                    }
                }
            }

            adapter?.updateItems(list, isRefresh)
            // Stored only after the rows are built, since isRefresh depended on the old value.
            cursor = cur
            if (!isCursorEmpty()) {
                recyclerView?.isReadyAtBottom()
            } else {
                recyclerView?.isReadyAtTop()
            }
        }

        override fun onError(code: Int?, message: String?) {

        }

    }

    interface PointSelectListener {
        fun onPointSelected(title: String?, content: String?)
    }
}
