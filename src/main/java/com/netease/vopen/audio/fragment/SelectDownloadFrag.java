/*
 * Lets the user pick items of one course to cache. loadData finds the course detail, then LoadTask
 * reads that course's download rows off the main thread, drops finished rows whose file is missing
 * and hands the rest to the adapter. List taps toggle selection in the adapter, whose
 * SelectionListener relabels the select-all and cache buttons. The cache button starts DeleteTask,
 * which saves the selected rows, checks them against free storage and starts the download service;
 * inside VDetail it also reports the chosen mids to the server. The loadTask and deleteTask fields
 * let a new task cancel an unfinished one of the same kind.
 */
package com.netease.vopen.audio.fragment;

import android.app.Dialog;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.netease.vopen.R;
import com.netease.vopen.activity.DownloadedActivity;
import com.netease.vopen.app.VopenApp;
import com.netease.vopen.audio.adapter.DownloadSelectAdapter;
import com.netease.vopen.audio.collect.CollectDetailActivity;
import com.netease.vopen.beans.DetailBean;
import com.netease.vopen.beans.IDetailBean;
import com.netease.vopen.beans.IMediaBean;
import com.netease.vopen.beans.RelatedSubscribeBean;
import com.netease.vopen.beans.VideoBean;
import com.netease.vopen.config.ApiUrls;
import com.netease.vopen.db.DownloadDao;
import com.netease.vopen.db.DownloadDatabase;
import com.netease.vopen.frag.BaseFragment;
import com.netease.vopen.net.NetworkManager;
import com.netease.vopen.request2.StatsReporter;
import com.netease.vopen.util.ToastUtil;
import com.netease.vopen.util.SizeFormatter;
import com.netease.vopen.util.dialog.DialogUtil;
import com.netease.vopen.util.storage.AssetUtil;
import com.netease.vopen.util.storage.FileUtils;
import com.netease.vopen.crash.Logger;
import com.netease.vopen.util.stats.Analytics;
import com.netease.vopen.video.free.VDetail;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 课程缓存列表
 *
 */
public class SelectDownloadFrag extends BaseFragment {

    private View rootView;
    private ImageView closeButton;
    private ListView listView;
    private TextView selectAllButton;
    private TextView cacheButton;

    private DownloadSelectAdapter adapter;
    private LoadTask loadTask;
    private DeleteTask deleteTask;

    /**
     * Course detail set by loadData; when it is null, LoadTask does nothing and onLoadFinished
     * skips the adapter.
     */
    private IDetailBean detail;
    /**
     * Filled by LoadTask on a background thread and handed to the adapter in onPostExecute; the
     * same list object is cleared and refilled on every load.
     */
    private List<DownloadDatabase.DownloadItem> downloads = new ArrayList<DownloadDatabase.DownloadItem>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The inflated tree is kept when the view is recreated, but views, listeners and a new
        // adapter are bound again, and data is reloaded, on every call.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.frag_audio_select_download, null);
        }
        bindViews();
        setupListeners();

        loadData();
        return rootView;
    }

    private void bindViews() {
        closeButton = (ImageView) rootView.findViewById(R.id.close);
        listView = (ListView) rootView.findViewById(R.id.select_list_view);
        selectAllButton = (TextView) rootView.findViewById(R.id.downloaded_select_btn);
        cacheButton = (TextView) rootView.findViewById(R.id.downloaded_cache_btn);
    }

    private void setupListeners() {

        rootView.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning true consumes touches that reach the root, so they do not fall through
                // to views behind this fragment.
                return true;
            }
        });

        closeButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // How the panel closes depends on the host activity; in any other host nothing
                // closes, but the close event is still logged.
                if (getActivity() instanceof DownloadedActivity) {
                    ((DownloadedActivity)getActivity()).popSelectFragment();
                } else if (getActivity() instanceof VDetail) {
                    ((VDetail)getActivity()).popBackStack();
                } else if (getActivity() instanceof CollectDetailActivity) {
                    ((CollectDetailActivity)getActivity()).hideSelectFragment();
                }
                Analytics.onEvent(getActivity(),"cdp_downloadClose_click", null);
            }
        });

        adapter = new DownloadSelectAdapter(getActivity());
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The row's holder carries the media it shows; rows with null media ignore taps.
                DownloadSelectAdapter.ViewHolder holder = (DownloadSelectAdapter.ViewHolder)view.getTag();
                IMediaBean iMediaBean = holder.media;
                if (iMediaBean != null) {
                    // 切换未选中和选中两种状态
                    if (adapter.isSelected(iMediaBean)) {
                        adapter.removeFromSelection(iMediaBean);
                        Logger.debug("SelectDownloadFrag", "removeFromSelection");
                    } else {
                        adapter.addToSelection(iMediaBean);
                        Logger.debug("SelectDownloadFrag", "addToSelection");
                    }
                }
            }
        });

        // 选中状态回调
        adapter.setSelectionListener(new DownloadSelectAdapter.SelectionListener() {

            @Override
            public void onSelectionChanged(int number) {
                // 更新 全选/反选 按钮
                if (number != adapter.getSelectableCount() || number == 0) {
                    selectAllButton.setText(R.string.download_mgr_select_all);
                } else {
                    selectAllButton.setText(R.string.download_mgr_deselect_all);
                }
                // 更新 缓存按钮
                if (number == 0) {
                    cacheButton.setText(R.string.download_mgr_cache);
                    cacheButton.setEnabled(false);
                } else {
                    cacheButton.setText(getString(R.string.download_mgr_cache2, number));
                    cacheButton.setEnabled(true);
                }
            }
        });

        selectAllButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // 反选
                if (adapter.getSelectedCount() == adapter.getSelectableCount()) {
                    adapter.deselectAll();
                // 全选
                } else {
                    Analytics.onEvent(getActivity(),"cdp_downloadSelectAll_click", null);
                    adapter.selectAll();
                }
            }
        });

        cacheButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // DeleteTask runs asynchronously and reads the adapter's selection itself, so the
                // report below proceeds without waiting for the save.
                startDeleteTask();
                if (getActivity() instanceof VDetail) {
                    Analytics.onEvent(getActivity(),"cdp_downloadOk_click", null);
                    StringBuilder mids = new StringBuilder();
                    RelatedSubscribeBean relatedSubscribeBean = ((VDetail)getActivity()).getRelatedSubscribe();
                    for (DownloadDatabase.DownloadItem item : adapter.getSelectedItems()) {
                    	//挨个对应找详情里面的bean
                        if (detail.getMediaType() == 0) {
                            for (VideoBean bean : ((DetailBean) detail).getVideoList()) {
                                if (bean.pNumber == item.pNumber) {
                                    mids.append(bean.mid).append(",");
                                    // Without a related subscription the subscribe id sent is -1;
                                    // otherwise its string id is parsed as an int.
                                    StatsReporter.reportTypeOperation(2, relatedSubscribeBean == null ? -1 :
                                                    Integer.parseInt(relatedSubscribeBean.getSubscribeId()),
                                            bean.plid, bean.mid);
                                    break;
                                }
                            }
                        }
                    }
                    // Drops the trailing comma, so "m1,m2," becomes "m1,m2"; an empty builder
                    // stays empty, and an empty mid string is still sent.
                    if (mids.length() > 0)
                        mids.setLength(mids.length()-1);
                    String midsStr = mids.toString();
                    // The request carries code 5 and the VDetail instance; its params are built
                    // from the course plid and the joined mids.
                    NetworkManager.getInstance().sendRequest((VDetail) getActivity(),
                            5, null, ApiUrls.URL_DOWNLOAD,
                            ((VDetail)getActivity()).mApp.getDownloadParams(detail.getPlid(), midsStr), null);
                } else if (getActivity() instanceof DownloadedActivity) {
                    Analytics.onEvent(getActivity(),"mclp_cacheMoreConfirm_click", null);
                }
            }
        });
    }

    private void loadData() {
        // Arguments must be set. A saved course detail found by the courseId argument takes
        // precedence over the parcelable course argument.
        String courseId = getArguments().getString("courseId");
        detail = DownloadDao.getCourseDetail(getActivity(), courseId);
        if (detail == null)
            detail = (IDetailBean) getArguments().getParcelable("course");
        // From API 11 on, the app's executor is used; execute() is the fallback on older versions.
        if (Build.VERSION.SDK_INT >= 11) {
            new LoadTask().executeOnExecutor(VopenApp.getExecutor());
        } else {
            new LoadTask().execute();
        }
    }

    class LoadTask extends AsyncTask<Void, Void, Void> {

        public LoadTask() {
            // Constructing a task cancels an unfinished earlier one (cancel(true) may interrupt
            // it) and takes its place. A cancelled AsyncTask does not get onPostExecute, so only
            // the newest load reaches the adapter.
            if (loadTask != null && loadTask.getStatus() != AsyncTask.Status.FINISHED) {
                loadTask.cancel(true);
                loadTask = null;
            }
            loadTask = this;
        }

        @Override
        protected Void doInBackground(Void... params) {
            if (detail == null)
                return null;

            List<DownloadDatabase.DownloadItem> dbList = DownloadDao.getDownloadsByPlid(getActivity(), detail.getPlid());

            // The list is rebuilt from the database rows on every load, here on the background
            // thread; the adapter receives it only in onLoadFinished.
            downloads.clear();
            for (DownloadDatabase.DownloadItem item : dbList) {
                // If the path lookup is interrupted, the item is kept without checking its file.
                String path = "";
                try {
                    path = AssetUtil.getDownloadPath(getActivity(), item.plid, item.pNumber, true, item.getFileType());
                } catch (InterruptedException e) {
                    e.printStackTrace();
                    downloads.add(item);
                    continue;
                }

                boolean isFileExist = FileUtils.exists(path);
                // 过滤掉下载不在的项目
                if (!isFileExist && item.state == DownloadDatabase.DownloadState.DOWNLOAD_DONE) {
                    DownloadDatabase.deleteDownload(getActivity(), item.plid, item.pNumber);
                } else {
                    downloads.add(item);
                }
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            onLoadFinished(result);
        }

        protected void onLoadFinished(Void out) {
            // loadTask is cleared only after a load that had a detail. With a null detail it keeps
            // pointing at this finished task, which a later constructor will not cancel because
            // its status is FINISHED.
            if (detail != null) {
                adapter.setData(downloads, detail, false);
                loadTask = null;
            }
        }
    }

    private void startDeleteTask() {
        if (Build.VERSION.SDK_INT >= 11) {
            new DeleteTask().executeOnExecutor(VopenApp.getExecutor());
        } else {
            new DeleteTask().execute();
        }
    }

    /**
     * 执行删除任务的返回值： true， 则剩余空间足够 false, 剩余空间不足
     */

    class DeleteTask extends AsyncTask<Void, Void, Boolean> {

        public DeleteTask() {
            if (deleteTask != null && deleteTask.getStatus() != AsyncTask.Status.FINISHED) {
                deleteTask.cancel(true);
                deleteTask = null;
            }
            deleteTask = this;
        }

        @Override
        protected Boolean doInBackground(Void... params) {

            // The selection is read on the background thread when the task runs, not captured when
            // the button was tapped.
            List<DownloadDatabase.DownloadItem> choiceItems = adapter.getSelectedItems();
            long totalSize = 0;
            for (DownloadDatabase.DownloadItem item : choiceItems) {
                totalSize += item.totalSize;
            }

            // 删除后的剩余的空间 相对于 选择的未下载的大小
            long remainingSize = computeRemainingSize();
            Logger.debug("SelectDownloadFrag", "去除未下载视频剩余大小->" + SizeFormatter.format(remainingSize, 1, -1));
            Logger.debug("SelectDownloadFrag", "选择未下载视频大小->" + SizeFormatter.format(totalSize, 1, -1));
            // Rows are saved whether or not the space check passes. computeRemainingSize ran
            // before this save, so its pending-download total does not include rows written here.
            DownloadDao.saveDownloads(VopenApp.appContext, choiceItems);
            // Example: 900 MB remaining and 1,200 MB selected gives false, which only triggers a
            // warning.
            return remainingSize >= totalSize;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            onDeleteResult(result);
        }

        protected void onDeleteResult(Boolean result) {

            if (getActivity() != null) {
                // While the activity is attached, the download service is started even when space
                // is short; the dialog then only warns.
                VopenApp.getInstance().startDownloadService();
                if (getActivity() instanceof CollectDetailActivity)
                    ((CollectDetailActivity) getActivity()).hideSelectFragment();
                if (!result) {
                    DialogUtil.showConfirmDialog(getActivity(),
                            getString(R.string.download_save_space),
                            getString(R.string.download_no_space_message),
                            getString(R.string.i_know), new DialogUtil.DialogCallback() {
                                @Override
                                public void onSure(Dialog dialog) {
                                    dialog.dismiss();
                                }

                                @Override
                                public void onCancel(Dialog dialog) {

                                }
                            });
                }
            } else {
                // Activity finished
                if (!result) {
                    // When detached, the service is not started here, and a short-space result is
                    // shown as a toast instead of a dialog.
                    ToastUtil.show(R.string.download_no_space_message);
                }
            }
        }
    }

    /**
     * 计算剩余可用的空间
     *
     * @return 存储卡剩余空间减去未完成下载仍需占用的字节数，找不到存储卡时为0
     */
    private long computeRemainingSize() {
        List<File> externalFiles = new ArrayList<File>();
        try {
            // If listing storage is interrupted, the list stays empty and the method returns 0, so
            // the space check then passes only for a total of 0.
            externalFiles = FileUtils.getStorageDirs(VopenApp.appContext);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        String sdcard = AssetUtil.getStoragePath(VopenApp.appContext);
        for (int i = 0; i < externalFiles.size(); i++) {
            File store = externalFiles.get(i);
            String path = store.getAbsolutePath();
            // Only the storage directory that is the same file as the app's storage path is
            // measured; the others are skipped.
            if (FileUtils.isSameFile(new File(sdcard), store)) {
                long remainingSize = FileUtils.getAvailableSize(path);
                List<DownloadDatabase.DownloadItem> items = DownloadDao.getDownloads(VopenApp.appContext, false);
                for (DownloadDatabase.DownloadItem item : items) {
                    if (item.state != DownloadDatabase.DownloadState.DOWNLOAD_DONE) {
                        // Example: 2,000 MB free and one unfinished 300 MB download with 100 MB
                        // done leaves 1,800 MB. Enough pending downloads can make the result
                        // negative.
                        remainingSize -= item.totalSize - item.downloadedSize; // 去除未完成下载仍需的大小
                    }
                }
                return remainingSize;
            }
        }
        return 0;
    }
}
