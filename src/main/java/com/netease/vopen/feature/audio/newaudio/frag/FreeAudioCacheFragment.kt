/*
 * Shows the cacheable episodes of one audio course and lets the user pick some and queue them for
 * download. The view is inflated and set up once; setupViews wires the adapter and buttons,
 * resolves the course from the arguments and starts LoadCacheTask, which builds cachedItems off
 * the main thread and hands them to the adapter when it finishes. The confirm button runs
 * DownloadCacheTask, which saves the selection to the database, checks it against free space,
 * starts the downloader and closes the fragment through its host activity. Between onCreateView
 * and onDestroyView the fragment listens to AudioManager and keeps the adapter's keyword set to
 * the playing media id. The loadTask and downloadTask fields hold the current task of each kind,
 * and a new task cancels an unfinished one.
 */
package com.netease.vopen.feature.audio.newaudio.frag

import bolts.Task
import android.app.Dialog
import android.os.AsyncTask
import android.os.Build
import android.os.Bundle
import android.support.v4.media.MediaMetadataCompat
import android.support.v4.media.session.MediaSessionCompat
import android.support.v4.media.session.PlaybackStateCompat
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.netease.awakening.music.AudioManager
import com.netease.vopen.R
import com.netease.vopen.app.VopenApplicationLike
import com.netease.vopen.common.fragment.BaseFragment
import com.netease.vopen.db.DbUtils
import com.netease.vopen.db.DownloadDatabase
import com.netease.vopen.db.DownloadDatabase.DownloadInfo
import com.netease.vopen.db.DownloadDatabase.DownloadStatus
import com.netease.vopen.feature.audio.beans.IDetailBean
import com.netease.vopen.feature.audio.beans.IMediaBean
import com.netease.vopen.feature.audio.newaudio.adapter.CacheListAdapter
import com.netease.vopen.feature.audio.newaudio.ui2.NewVopenAudioDetail2
import com.netease.vopen.feature.download.done.DownloadedActivity
import com.netease.vopen.feature.video.free.ui.FreeVideoActivity
import com.netease.vopen.core.log.UiLog
import com.netease.vopen.util.FileSizeUtil
import com.netease.vopen.util.ToastUtil
import com.netease.vopen.util.dialog.DialogTool
import com.netease.vopen.util.galaxy.GalaxyReporter
import com.netease.vopen.util.galaxy.bean.DOWNLOADBean
import com.netease.vopen.util.storage.FileUtils
import com.netease.vopen.util.storage.StorageUtils
import java.io.File
import java.util.ArrayList
import java.util.concurrent.Callable

class FreeAudioCacheFragment : BaseFragment(), AudioManager.OnAudioStatusChangeListener {
    private var rootView: View? = null
    private var backButton: ImageView? = null
    private var recyclerView: RecyclerView? = null
    private var selectAllView: TextView? = null
    private var sureView: TextView? = null
    private var detailBean: IDetailBean? = null
    private var adapter: CacheListAdapter? = null
    private var loadTask: LoadCacheTask? = null
    private var downloadTask: DownloadCacheTask? = null
    /**
     * Filled by LoadCacheTask on a background thread and handed to the adapter in onPostExecute;
     * it is cleared at the start of every load.
     */
    private val cachedItems = ArrayList<DownloadInfo>()
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // rootView survives view recreation, so inflation, binding and setup happen only on the
        // first call and later calls reuse the same tree.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.frag_audio_cache_list, container, false)
            bindViews(rootView!!)
            setupViews()
        }
        // A View can have only one parent, so the kept view is detached from its old container
        // before being returned for reattachment.
        val parent = rootView!!.parent as ViewGroup?
        if (null != parent) {
            parent.removeView(rootView)
        }
        // Paired with the removal in onDestroyView, so each view lifetime registers exactly once.
        AudioManager.getInstance().addOnAudioStatusListener(this)
        return rootView
    }

    private fun bindViews(rootView: View) {
        backButton = rootView.findViewById(R.id.cache_audio_down)
        backButton?.setOnClickListener { v -> activity?.onBackPressed() }
        recyclerView = rootView.findViewById(R.id.recycler_view)
        selectAllView = rootView.findViewById(R.id.cache_select_all)
        sureView = rootView.findViewById(R.id.cache_sure)
    }

    private fun setupViews() {
        val layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
        recyclerView?.layoutManager = layoutManager
        adapter = CacheListAdapter(context!!, null)
        adapter?.setOnCountChangedListener(object : CacheListAdapter.OnCountChangedListener {
            override fun onCountChanged(count: Int) {
                // The label switches to deselect only when every online item is selected and there
                // is at least one; for example 3 of 3 shows deselect, while 0 of 0 shows select
                // all.
                if (count == adapter?.getOnlineCount() && count != 0) {
                    selectAllView?.setText(R.string.download_mgr_deselect_all)
                } else {
                    selectAllView?.setText(R.string.download_mgr_select_all)
                }

                // An empty selection disables the confirm button; otherwise the button shows the
                // count through the download_mgr_cache2 format.
                if (count == 0) {
                    sureView?.setText(R.string.download_mgr_cache)
                    sureView?.isEnabled = false
                    sureView?.setBackgroundResource(R.drawable.icon_bg_light_green)
                } else {
                    sureView?.text = getString(R.string.download_mgr_cache2, count)
                    sureView?.isEnabled = true
                    sureView?.setBackgroundResource(R.drawable.icon_bg_dark_green)
                }
            }
        })
        // Acts as a toggle: when selected equals online count (including 0 and 0) the selection is
        // cleared, otherwise everything is selected.
        selectAllView?.setOnClickListener { v ->
            if (adapter?.getSelectedCount() == adapter?.getOnlineCount()) {
                adapter?.clearSelection()
            } else {
                adapter?.selectAll()
            }
        }
        sureView?.setOnClickListener { v ->
            startDownloadTask()
            // Report the selected downloads in the background
            Task.callInBackground(Callable {
                val downloadInfos = adapter?.toDownloadInfos()
                if (downloadInfos != null) {
                    for (info in downloadInfos) {
                        val downloadBean = DOWNLOADBean()
                        downloadBean._pt = "免费音频详情页"
                        downloadBean.id = info.id
                        downloadBean.type = 6.toString()
                        GalaxyReporter.reportDownload(downloadBean)
                    }
                }
            })
        }
        val bundle = arguments
        if (null != bundle) {
            val courseType = bundle.getInt("courseType")
            val courseId = bundle.getString("courseId")
            // Course type 1 is read from the local database; if that yields nothing, or for other
            // types, the parcelable passed in the arguments is used. With no arguments detailBean
            // stays null and the load does nothing.
            if (courseType == 1) {
                detailBean = DbUtils.getAudioDetail(activity, courseId) as IDetailBean?
            }
            if (detailBean == null) detailBean = bundle.getParcelable("courseContent")
        }
        // On newer platforms the task runs on the application's shared executor; older ones use
        // the plain execute call.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            LoadCacheTask().executeOnExecutor(VopenApplicationLike.getExecutor())
        } else {
            LoadCacheTask().execute()
        }
    }

    override fun onResume() {
        super.onResume()
    }

    override fun onPlaybackStateChanged(playbackStateCompat: PlaybackStateCompat) {
        // Events are ignored while the fragment is not resumed; every listed state leads to the
        // same refresh of the playing id.
        if (isResumed) {
            when (playbackStateCompat.state) {
                PlaybackStateCompat.STATE_PLAYING -> updatePlayingId()
                PlaybackStateCompat.STATE_PAUSED, PlaybackStateCompat.STATE_STOPPED, PlaybackStateCompat.STATE_ERROR -> updatePlayingId()
            }
        }
    }

    override fun onMetadataChanged(metadataCompat: MediaMetadataCompat?) {
        if (metadataCompat == null) return
        // Uses the id carried by the new metadata instead of asking AudioManager; a null id
        // becomes an empty keyword.
        val mediaId = metadataCompat.getDescription().mediaId
        if (adapter is CacheListAdapter) {
            (adapter as CacheListAdapter).keyword = mediaId ?: ""
            adapter?.notifyDataSetChanged()
        }
    }

    override fun onQueueChanged(list: MutableList<MediaSessionCompat.QueueItem>?) {

    }

    /**
     * Reads the current id from AudioManager and redraws every row so the adapter can mark the
     * matching item.
     */
    private fun updatePlayingId() {
        val audioManager = AudioManager.getInstance()
        val currentMediaId = audioManager.currentPlayMediaId
        if (adapter is CacheListAdapter) {
            (adapter as CacheListAdapter).keyword = currentMediaId ?: ""
            adapter?.notifyDataSetChanged()
        }
    }

    private fun startDownloadTask() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            DownloadCacheTask().executeOnExecutor(VopenApplicationLike.getExecutor())
        } else {
            DownloadCacheTask().execute()
        }
    }

    // Free space on the download storage, minus what unfinished downloads still need
    private fun computeAvailableSize(): Long {
        // If listing storages is interrupted the list stays empty and the method returns 0.
        var writableStorages: List<File> = ArrayList()
        try {
            writableStorages = StorageUtils.getWritableStorages(VopenApplicationLike.context())
        } catch (e: InterruptedException) {
            e.printStackTrace()
        }

        val downloadRoot = FileUtils.getDownloadRoot(VopenApplicationLike.context())
        var availableBytes = 0L
        for (i in writableStorages.indices) {
            val file = writableStorages[i]
            val path = file.absolutePath
            // Only the first storage holding the download root counts. Example: 500 MB free and
            // one unfinished 100 MB download with 40 MB done gives 440 MB. The result can be
            // negative, and it is 0 when no storage matches.
            if (StorageUtils.isSameContents(File(downloadRoot), file)) {
                availableBytes = StorageUtils.getAvailableBytes(path)
                for (info in DbUtils.listDownloads(VopenApplicationLike.context(), false)) {
                    val status = info.status
                    if (status != DownloadStatus.DOWNLOAD_DONE) availableBytes -= info.totalSize - info.downloadedSize
                }
                break
            }
        }
        return availableBytes
    }

    /**
     * The init block runs when the task is constructed, before execute is called.
     */
    inner class LoadCacheTask : AsyncTask<Void, Void, Void>() {
        init {
            // Only one load may run at a time
            if (loadTask != null) {
                if (loadTask!!.status != Status.FINISHED) {
                    loadTask!!.cancel(true)
                    loadTask = null
                }
            }
            loadTask = this
        }

        override fun doInBackground(vararg params: Void): Void? {
            // Without a course there is nothing to look up, and onPostExecute returns early for
            // the same reason.
            if (detailBean == null) return null
            val downloadInfos = DbUtils.getDownloadItems(activity, detailBean?.getPlid())
            cachedItems.clear()
            for (info in downloadInfos) {
                var localFile = ""
                try {
                    // If the lookup is interrupted localFile stays empty, so a finished item is
                    // then treated as missing.
                    localFile = FileUtils.findDownloadedFile(activity, info.courseId, info.pNumber, true, info.getFileSuffix())
                } catch (e: InterruptedException) {
                    e.printStackTrace()
                }

                // A finished download whose file is gone is removed from the database
                if (!StorageUtils.fileExists(localFile) && (info.status == DownloadStatus.DOWNLOAD_DONE)) {
                    DownloadDatabase.removeDownload(activity, info.courseId, info.pNumber)
                } else {
                    cachedItems.add(info)
                }
            }
            return null
        }

        override fun onPostExecute(aVoid: Void?) {
            if (detailBean == null) return
            val bean = detailBean
            if (null != bean) {
                recyclerView?.adapter = adapter
                if (adapter != null) {
                    adapter!!.refreshData(cachedItems, bean.getContentList() as MutableList<IMediaBean>, false)
                }
                // The field is cleared only after a load that reached the adapter.
                loadTask = null
                // Once the rows exist, the currently playing item is marked.
                updatePlayingId()
            }
        }

    }

    inner class DownloadCacheTask : AsyncTask<Void, Void, Boolean>() {
        init {
            // Only one download request may run at a time
            if (downloadTask != null) {
                if (downloadTask!!.status != Status.FINISHED) {
                    downloadTask!!.cancel(true)
                    downloadTask = null
                }
            }
            downloadTask = this
        }


        override fun doInBackground(vararg params: Void?): Boolean {
            val downloadItems = adapter?.toDownloadInfos()
            // Returns false when nothing is selected, the same value used for too little space.
            if (downloadItems == null || downloadItems.size == 0) return false
            var tasksSize = 0L
            for (item in downloadItems) {
                tasksSize += item.totalSize
            }
            val availableSize = computeAvailableSize()
            UiLog.logInfo("FreeAudioCacheFragment", "去除未下载视频剩余大小->" + FileSizeUtil.formatSize(availableSize, 1, -1))
            UiLog.logInfo("FreeAudioCacheFragment", "选择未下载视频大小->" + FileSizeUtil.formatSize(tasksSize, 1, -1))
            // The selection is written to the database before the result is returned, so the items
            // are queued whether or not the space check passes.
            DbUtils.updateDownloadTasks(VopenApplicationLike.context(), downloadItems)
            // Example: 300 MB selected against 440 MB available gives true, while 500 MB selected
            // gives false.
            return availableSize >= tasksSize
        }

        override fun onPostExecute(result: Boolean?) {
            // The downloader is started and the fragment closed regardless of the result; each
            // supported host activity pops it its own way. Without an activity only a toast
            // reports missing space.
            if (activity != null) {
                VopenApplicationLike.getInstance().startDownload()
                val activity = activity
                if (activity is DownloadedActivity) {
                    activity.popSelectDown()
                } else if (activity is FreeVideoActivity) {
                    activity.popFragment()
                } else if (activity is NewVopenAudioDetail2) {
                    activity.popFragment()
                }
                if (result != null && !result) {
                    DialogTool.showAlertDialog(activity,
                            getString(R.string.download_save_space),
                            getString(R.string.download_no_space_message),
                            getString(R.string.i_know), NoSpaceDialogListener())
                }
            } else {
                if (result != null && !result) {
                    ToastUtil.showShortToast(R.string.download_no_space_message)
                }
            }
        }

        /**
         * Only the confirm action closes the dialog; cancel does nothing.
         */
        inner class NoSpaceDialogListener : DialogTool.OnSureCancelListener {
            override fun onSure(dialog: Dialog) {
                dialog.dismiss()
            }

            override fun onCancel(dialog: Dialog) {

            }

        }
    }

    override fun onDestroyView() {
        AudioManager.getInstance().removeAudioStateListener(this)
        super.onDestroyView()
    }

    companion object {
        /**
         * No arguments are set here; setupViews reads courseType, courseId and courseContent from
         * the arguments, so without them no course is loaded.
         */
        fun newInstance(): FreeAudioCacheFragment {
            return FreeAudioCacheFragment()
        }
    }
}
