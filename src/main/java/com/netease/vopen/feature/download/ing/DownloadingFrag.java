/*
 * Shows the unfinished downloads under a header row that starts or pauses them all, and handles
 * tap to start or pause, long-press delete and a multi-select edit mode. List data is read from
 * the database on a background AsyncTask and applied on the main thread, which also refreshes the
 * host activity's toolbar, its storage bar and the header's label. Deletion follows the same path
 * through DeleteDownloadsTask, which deletes by "plid_pNumber" keys and then lists the downloads
 * again in the same background call. Each task class cancels an unfinished predecessor in its
 * constructor and stores itself in a field, so onDestroy can cancel whichever load and delete are
 * still pending. Progress reported by the activity skips reloading and is written straight into
 * row views found by tag; the host is assumed to be DownloadingActivity throughout.
 */
package com.netease.vopen.feature.download.ing;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.netease.vopen.R;
import com.netease.vopen.app.VopenApplicationLike;
import com.netease.vopen.common.fragment.BaseFragment;
import com.netease.vopen.core.log.UiLog;
import com.netease.vopen.db.DbUtils;
import com.netease.vopen.db.DownloadDatabase;
import com.netease.vopen.db.DownloadDatabase.DownloadInfo;
import com.netease.vopen.db.DownloadDatabase.DownloadStatus;
import com.netease.vopen.feature.audio.beans.IDetailBean;
import com.netease.vopen.util.FileSizeUtil;
import com.netease.vopen.util.device.DeviceUtil;
import com.netease.vopen.util.dialog.DialogTool;
import com.netease.vopen.util.stat.OpenEventRecorder;
import com.netease.vopen.view.toast.LoadingDialog;
import com.netease.vopen.view.toast.ToastStyle;

import java.util.ArrayList;
import java.util.List;

public class DownloadingFrag extends BaseFragment {

    private View rootView;
    private LinearLayout emptyPage;
    private View contentPage;
    private ListView listView;
    private LinearLayout editPanel;
    private TextView selectButton;
    private TextView deleteButton;
    private View loadingPage;
    private SimpleDraweeView loadingImage;


    private DownloadingListAdapter downloadAdapter;
    /**
     * Latest load and delete tasks; each is replaced by the constructor of the next one and
     * cancelled in onDestroy if still running.
     */
    private LoadDownloadsTask loadTask;
    private DeleteDownloadsTask deleteTask;
    /**
     * Kept in step with the activity's mInEditMode through enterEditMode and exitEditMode, which
     * the activity calls.
     */
    private boolean inEditMode;
    /**
     * List header that doubles as the start-all/pause-all control; the label it shows decides
     * which action a click performs.
     */
    private View headerView;
    private TextView controlText;
    private ImageView controlIcon;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.frag_downloading, container, false);

        bindViews();
        setupViews();
        // The first load covers the list with the loading page; later reloads mostly keep the
        // current rows visible.
        reloadList(true, false);
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // A cancelled AsyncTask skips onPostExecute, so results never reach views of a destroyed
        // fragment.
        if (deleteTask != null && deleteTask.getStatus() != AsyncTask.Status.FINISHED) {
            deleteTask.cancel(true);
            deleteTask = null;
        }
        if (loadTask != null && loadTask.getStatus() != AsyncTask.Status.FINISHED) {
            loadTask.cancel(true);
            loadTask = null;
        }
    }

    private void bindViews() {
        emptyPage = (LinearLayout) rootView.findViewById(R.id.downloading_empty_view);
        contentPage = rootView.findViewById(R.id.downloading_content_page);
        listView = (ListView) rootView.findViewById(R.id.downloading_list);
        editPanel = (LinearLayout) rootView.findViewById(R.id.downloading_edit_panel);
        selectButton = (TextView) rootView.findViewById(R.id.downloading_select_btn);
        deleteButton = (TextView) rootView.findViewById(R.id.downloading_delete_btn);
        loadingPage = rootView.findViewById(R.id.downloading_loading_page);
        loadingImage = (SimpleDraweeView) rootView.findViewById(R.id.downloading_loading_sdv);
    }

    private void setupViews() {
        // Animated loading image played through Fresco with autoplay on.
        ImageRequest request = ImageRequestBuilder.newBuilderWithResourceId(R.drawable.bg_loading).build();
        AbstractDraweeController draweeController = Fresco.newDraweeControllerBuilder().setImageRequest(request).setAutoPlayAnimations(true).build();
        loadingImage.setController(draweeController);

        downloadAdapter = new DownloadingListAdapter(getActivity(), false);


        headerView = getLayoutInflater(null).inflate(R.layout.head_download_start, null);
        // List children need AbsListView layout params; the header is fixed at 50dp high.
        headerView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
                DeviceUtil.dpToPx(getActivity(), 50)));
        controlText = (TextView) headerView.findViewById(R.id.download_control_tv);
        controlIcon = (ImageView) headerView.findViewById(R.id.download_control_iv);

        // With a header added, item positions count it, so position 0 in the click handler below
        // is the header.
        listView.addHeaderView(headerView);
        listView.setAdapter(downloadAdapter);



        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The header has its own click listener below, so list clicks on it are ignored.
                if (position == 0) {

                    return;
                }
                DownloadInfo task = ((DownloadingListAdapter.ViewHolder2) view.getTag()).task;
                IDetailBean detail = ((DownloadingListAdapter.ViewHolder2) view.getTag()).detail;
                if (task == null) {
                    return;
                }
                // In edit mode a tap only flips selection; the adapter's count listener then
                // updates both buttons.
                if (inEditMode) {
                    if (downloadAdapter.isSelected(task)) {
                        downloadAdapter.deselectItem(task);
                    } else {
                        downloadAdapter.selectItem(task);
                    }
                } else {
			// clickToggle start/pause
                    if (task.status == DownloadStatus.DOWNLOAD_FAILED_VIDEO_ERROR
                            && task.retryNum >= 3) {
                        // A task failed with a video error and retried three or more times no
                        // longer responds to taps.
                        return;
                    } else {
                        toggleTask(task);
                        // reset the speed label right away
                        ((TextView) (listView.findViewWithTag(task.id + "speed"))).setText("0K/s");
                    }
                }
            }
        });

        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                if (!inEditMode) {
				// showDelete
                    DownloadInfo task = ((DownloadingListAdapter.ViewHolder2) view.getTag()).task;
                    // Long press outside edit mode selects just this row, asks for confirmation
                    // and pauses downloads; cancelling that dialog clears the selection and
                    // restarts them.
                    downloadAdapter.selectItem(task);
                    showDeleteConfirm();
			//pauseDownloading
                    VopenApplicationLike.getInstance().pauseDownload();
                    return true;
                } else {
			// inEdit;
                    return false;
                }
            }
        });

        downloadAdapter.setSelectCountListener(new DownloadingListAdapter.SelectCountListener() {
            @Override
            public void onCountChanged(int count) {
                // With every row selected the button offers deselect-all. With none selected
                // delete is disabled; otherwise its label carries the count, e.g. 3 selected gives
                // the formatted delete2 string with 3.
                if (count == downloadAdapter.getItemCount()) {
                    selectButton.setText(R.string.download_mgr_deselect_all);
                } else {
                    selectButton.setText(R.string.download_mgr_select_all);
                }
                if (count == 0) {
                    deleteButton.setText(R.string.download_mgr_delete);
                    deleteButton.setEnabled(false);
                } else {
                    deleteButton.setText(getString(R.string.download_mgr_delete2, count));
                    deleteButton.setEnabled(true);
                }
            }
        });

        selectButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
// toggle select
                if (downloadAdapter.getSelectedCount() == downloadAdapter.getItemCount()) {
                    // Same rule as the label above: a full selection is cleared, any smaller one
                    // becomes a full selection.
                    downloadAdapter.clearSelection();
                } else {
                    downloadAdapter.selectAll();
                    OpenEventRecorder.trackEvent(getActivity(), "mclp_selectAll_click", null);
                }
            }
        });

        deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDeleteConfirm();
            }
        });

        // Hidden until enterEditMode shows it.
        editPanel.setVisibility(View.GONE);


        headerView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The action is chosen by comparing the displayed label with the start-all string
                // that updateStartAllButton sets. Starting prepares the database first, so the
                // reload and the download both see the prepared statuses; pausing stops downloads
                // before the reload reads them.
                if(controlText.getText().equals(getString(R.string.download_mgr_start_all))){
                    // start all
                    UiLog.logInfo("DownloadingFrag", "全部开始");
                    DownloadDatabase.prepareStartAll(DownloadingFrag.this.getActivity());
                    reloadList(false, false);
                    VopenApplicationLike.getInstance().startDownload();
                    OpenEventRecorder.trackEvent(getActivity(), "clp_startALL_click", null);
                } else {
                    // stop all
                    UiLog.logInfo("DownloadingFrag", "全部暂停");
                    VopenApplicationLike.getInstance().stopDownload();
                    reloadList(false, true);
                    OpenEventRecorder.trackEvent(getActivity(), "clp_pauseALL_click", null);
                }


            }
        });
    }

    /**
     * The activity's showDialog flag is raised while the dialog is open; sure, cancel and the
     * dismiss listener each lower it, the last one after checking that the activity still exists.
     */
    private void showDeleteConfirm() {
        ((DownloadingActivity) getActivity()).showDialog = true;
        DialogTool.showConfirmDialogByResIds(
                getActivity(),
                R.string.download_delete_confirm_title,
                R.string.download_delete_confirm_msg1,
                R.string.sure,
                R.string.cancel,
                new DialogTool.OnSureCancelListener() {
                    @Override
                    public void onSure(Dialog dialog) {
                        deleteSelected();
                        OpenEventRecorder.trackEvent(getActivity(), "mclp_delete_click", null);
                        ((DownloadingActivity) getActivity()).showDialog = false;
                        dialog.dismiss();

                    }

                    @Override
                    public void onCancel(Dialog dialog) {
                        ((DownloadingActivity) getActivity()).showDialog = false;
                        // Outside edit mode this dialog came from a long press, which paused
                        // downloads and selected one row, so both are undone here.
                        if (!inEditMode) {
                            downloadAdapter.clearSelection();
                            VopenApplicationLike.getInstance().startDownload();
                        }
                        dialog.dismiss();
                    }
                }).setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                DownloadingActivity activity = (DownloadingActivity) getActivity();
                if (activity != null) {
                    activity.showDialog = false;
                }
            }
        });
    }

    /**
     * Download notifications are dismissed before anything is deleted. Each selected task becomes
     * a key of plid and pNumber joined by an underscore, e.g. plid "abc" and pNumber 3 give
     * "abc_3", and the loading page stays up until the delete task applies its result.
     */
    private void deleteSelected() {
// dismiss downloading notification firstly
        VopenApplicationLike.getInstance().dismissDownloadingNotification();
        VopenApplicationLike.getInstance().dismissDownloadResultNotification();
        List<DownloadInfo> tasks = downloadAdapter.getSelectedItems();
        List<String> keys = new ArrayList<String>();
        for (DownloadInfo task : tasks) {
            keys.add(task.plid + "_" + task.pNumber);
        }
        showLoadingPage();
        // On HONEYCOMB and later the task runs on the application's executor; older platforms use
        // plain execute.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
            new DeleteDownloadsTask().executeOnExecutor(VopenApplicationLike.getExecutor(), keys);
        } else {
            new DeleteDownloadsTask().execute(keys);
        }

    }

    /**
     * Maps the tapped row's status to an action: downloading pauses the current download, a
     * video-error failure is retried, and waiting, paused, network-failed or any other status is
     * promoted to download now. notifyDataSetChanged only redraws from the adapter's current data;
     * no reload happens here.
     */
    private void toggleTask(DownloadInfo task) {
        if (task == null) {
            return;
        }
        DownloadStatus status = task.status;
        VopenApplicationLike vopenApp = VopenApplicationLike.getInstance();
        switch (status) {
            case DOWNLOAD_DOING:
                UiLog.logWarning("DownloadingFrag", "由下载改为暂停");
                vopenApp.puaseCurDownload();
                break;
            case DOWNLOAD_WAITTING:
                UiLog.logWarning("DownloadingFrag", "由等待改为立即下载");
                vopenApp.promoteDownloadTask(task.id);
                break;
            case DOWNLOAD_PAUSE:
                UiLog.logWarning("DownloadingFrag", "由暂停改为立即下载");
                vopenApp.promoteDownloadTask(task.id);
                break;
            case DOWNLOAD_FAILED_VIDEO_ERROR:
                UiLog.logWarning("DownloadingFrag", "由重试改为立即下载");
                vopenApp.retryDownloadTask(task.id);
                break;
            case DOWNLOAD_FAILED:
                UiLog.logWarning("DownloadingFrag", "由网络失败改为立即下载");
                vopenApp.promoteDownloadTask(task.id);
                break;
            default:
                UiLog.logWarning("DownloadingFrag", "由Failed改为立即下载");
                VopenApplicationLike.getInstance().promoteDownloadTask(task.id);
                break;
        }
        downloadAdapter.notifyDataSetChanged();
    }

    /**
     * The loading, list and empty states are mutually exclusive; each show method sets all the
     * views involved.
     */
    private void showLoadingPage() {
        loadingPage.setVisibility(View.VISIBLE);
        contentPage.setVisibility(View.GONE);
    }

    private void showListPage() {
        loadingPage.setVisibility(View.GONE);
        contentPage.setVisibility(View.VISIBLE);
        listView.setVisibility(View.VISIBLE);
        emptyPage.setVisibility(View.GONE);
    }

    private void showEmptyPage() {
        loadingPage.setVisibility(View.GONE);
        contentPage.setVisibility(View.VISIBLE);
        listView.setVisibility(View.GONE);
        emptyPage.setVisibility(View.VISIBLE);
    }

    /**
     * Any task downloading, waiting or failed on the network makes the header offer pause-all;
     * otherwise, including an empty list, it offers start-all. Example: statuses [PAUSE, FAILED]
     * give pause-all because FAILED counts.
     */
    private void updateStartAllButton(List<DownloadInfo> list) {
        for (DownloadInfo task : list) {
            if (task.status == DownloadStatus.DOWNLOAD_DOING
                    || task.status == DownloadStatus.DOWNLOAD_WAITTING
                    || task.status == DownloadStatus.DOWNLOAD_FAILED) {
                controlText.setText(R.string.download_mgr_stop_all);
                controlIcon.setImageResource(R.drawable.ico_all_pause);
                return;
            }
        }
        controlText.setText(R.string.download_mgr_start_all);
        controlIcon.setImageResource(R.drawable.ico_all_start);
    }

    /**
     * The first flag shows the loading page; the second goes to LoadDownloadsTask and on to the
     * adapter's updateData. Creating the task cancels an unfinished earlier load.
     */
    public void reloadList(boolean isNeedShowPage, boolean isNeedShowSdCard) {
        if (isNeedShowPage) {
            showLoadingPage();
        }
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
            new LoadDownloadsTask(isNeedShowSdCard).executeOnExecutor(VopenApplicationLike.getExecutor());
        } else {
            new LoadDownloadsTask(isNeedShowSdCard).execute();
        }
    }

    /**
     * Row views are found by tags of the task id plus "pro", "size" and "speed". When the progress
     * bar is absent, as for a row not currently shown, only the adapter's stored size is updated.
     * Example: speed 153,600 bytes gives a short formatted size with one decimal followed by "/s".
     */
    public void updateProgress(String taskid, int speed, int size, int totalSize) {
        ListView listView = this.listView;
        ProgressBar pb = (ProgressBar) (listView.findViewWithTag(taskid + "pro"));
        if (pb != null) {
            pb.setProgress(size);
            TextView sizeTv = (TextView) (listView.findViewWithTag(taskid + "size"));
            TextView speedTv = (TextView) (listView.findViewWithTag(taskid + "speed"));
            String sizeStr = FileSizeUtil.formatSize(size, 2, -1) + "/" + FileSizeUtil.formatSize(totalSize, 2, -1);
            speedTv.setText(FileSizeUtil.formatSizeShort(speed, 1, -1) + "/s");
            sizeTv.setText(sizeStr);
        }
        downloadAdapter.updateDownloadedSize(taskid, size);
    }

    /**
     * Hides the storage bar and pauses downloads, and makes the header unclickable so start-all
     * and pause-all are off during selection; delete starts enabled only if rows are already
     * selected.
     */
    public void enterEditMode() {
        inEditMode = true;
        DownloadingActivity activity = ((DownloadingActivity) getActivity());
        activity.showSdInfo(false);
        VopenApplicationLike.getInstance().pauseDownload();
        editPanel.setVisibility(View.VISIBLE);
        deleteButton.setEnabled(downloadAdapter.getSelectedCount() > 0);
        headerView.setClickable(false);
        downloadAdapter.setEditMode(true);
    }


    /**
     * Reverses enterEditMode, resumes downloads through delayDownload and drops any selection.
     */
    public void exitEditMode() {
        inEditMode = false;
        DownloadingActivity activity = ((DownloadingActivity) getActivity());
        activity.showSdInfo(true);
        VopenApplicationLike.getInstance().delayDownload();
        editPanel.setVisibility(View.GONE);
        downloadAdapter.clearSelection();
        headerView.setClickable(true);
        downloadAdapter.setEditMode(false);
    }

    public boolean hasDownloads(){
        // Counts the adapter's rows; the header is added to the ListView separately.
        return downloadAdapter.getCount() > 0;
    }

    class LoadDownloadsTask extends AsyncTask<Void, Void, List<DownloadInfo>> {

        boolean showLoading;

        public LoadDownloadsTask(boolean showLoading) {
            // Cancels an unfinished earlier load so its older result cannot be applied after this
            // one.
            if (loadTask != null && loadTask.getStatus() != AsyncTask.Status.FINISHED) {
                loadTask.cancel(true);
                loadTask = null;
            }
            loadTask = this;

            this.showLoading = showLoading;
        }

        protected List<DownloadInfo> loadDownloads(Void... arg0) {
            // Copied into a new list before it is handed to the adapter.
            List<DownloadInfo> list = new ArrayList<>(DbUtils.listDownloads(getActivity(), false));
            return list;
        }

        protected void applyDownloads(List<DownloadInfo> tasks) {
            // Null when the fragment was detached before the result arrived; nothing is applied
            // then.
            if (getActivity() == null) {
                return;
            }
            downloadAdapter.updateData(tasks, showLoading);
            ((DownloadingActivity)getActivity()).refreshEditButtonVisibility();
            if (tasks.size() == 0) {
                showEmptyPage();
            } else {
                showListPage();
            }
            ((DownloadingActivity) DownloadingFrag.this.getActivity()).fillSdcardsContainer();
            updateStartAllButton(tasks);
        }

        @Override
        protected List<DownloadInfo> doInBackground(Void... arg0) {
            return loadDownloads(arg0);
        }

        @Override
        protected void onPostExecute(List<DownloadInfo> result) {
            applyDownloads(result);
        }
    }

    class DeleteDownloadsTask extends AsyncTask<List<String>, Void, List<DownloadInfo>> {
        int deletedCount = 0;

        public DeleteDownloadsTask() {
            if (deleteTask != null && deleteTask.getStatus() != AsyncTask.Status.FINISHED) {
                deleteTask.cancel(true);
                deleteTask = null;
            }
            deleteTask = this;
        }

        protected List<DownloadInfo> deleteAndReload(List<String>... arg0) {

            if (arg0.length > 0) {
                // Only the first list of the varargs is used; its size is the number of keys
                // deleted.
                deletedCount = arg0[0].size();
                List<String> keys = arg0[0];

                DbUtils.deleteDownloadFiles(getActivity(), keys, true);
            }

            // Listing in the same background call means the result already reflects the delete.
            List<DownloadInfo> list = new ArrayList<>(DbUtils.listDownloads(getActivity(), false));
            return list;
        }

        protected void applyAfterDelete(List<DownloadInfo> tasks) {
            if (getActivity() == null) {
                return;
            }
            downloadAdapter.updateData(tasks, false);
            if (tasks.size() == 0) {
                showEmptyPage();
            } else {
                showListPage();
            }
            // Edit mode is ended through the activity so its toolbar buttons reset too; outside
            // edit mode the delete came from a long press, which paused downloads, so they restart
            // here.
            if (inEditMode) {
                DownloadingActivity activity = (DownloadingActivity) getActivity();
                activity.exitEdit();
            }else{
                VopenApplicationLike.getInstance().startDownload();
            }
            ((DownloadingActivity)getActivity()).refreshEditButtonVisibility();
            LoadingDialog.makeToast(getActivity(), R.string.delete_success, ToastStyle.SUCCESS).show();
            updateStartAllButton(tasks);
        }

        @Override
        protected List<DownloadInfo> doInBackground(List<String>... arg0) {
            return deleteAndReload(arg0);
        }

        @Override
        protected void onPostExecute(List<DownloadInfo> result) {
            applyAfterDelete(result);
        }
    }
}
