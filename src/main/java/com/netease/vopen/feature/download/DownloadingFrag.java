/*
 * Shows the in-progress download list. A background LoadTask reads the downloads from DownloadDao,
 * hands them to the adapter, switches between the loading, list and empty pages, and sets a header
 * row to read start all or stop all. Tapping a row pauses, promotes or retries that one task
 * through the application object. Long presses and edit mode select rows for deletion, which runs
 * in a second background task that deletes by courseId_videoId keys and then reloads. The host is
 * cast to DownloadingActivity for its dialog flag, edit exit and storage info, so the fragment
 * expects that host.
 */
package com.netease.vopen.feature.download;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Build;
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
import com.netease.vopen.beans.IDetailBean;
import com.netease.vopen.common.BaseFragment;
import com.netease.vopen.db.DownloadDao;
import com.netease.vopen.db.DownloadDb;
import com.netease.vopen.db.DownloadDb.DownloadInfo;
import com.netease.vopen.db.DownloadDb.DownloadStatus;
import com.netease.vopen.util.SizeFormat;
import com.netease.vopen.util.dialog.DialogUtil;
import com.netease.vopen.util.dialog.DialogUtil.DialogCallback;
import com.netease.vopen.crash.Logger;
import com.netease.vopen.util.stats.EventTracker;
import com.netease.vopen.util.system.DisplayUtil;
import com.netease.vopen.view.toast.ToastHelper;
import com.netease.vopen.view.toast.ToastType;

import java.util.ArrayList;
import java.util.List;

public class DownloadingFrag extends BaseFragment {

    private View rootView;

    private LinearLayout emptyView;
    private View contentPage;
    private ListView listView;
    private LinearLayout editPanel;
    private TextView selectBtn;
    private TextView deleteBtn;
    private DownloadAdapter adapter;
    /**
     * True between enterEditMode and exitEditMode. While it is set, row taps toggle selection
     * instead of controlling the task, long presses are not consumed, and a finished delete calls
     * the host's exitEdit instead of restarting downloads.
     */
    private boolean editMode;
    /**
     * Each LoadTask or DeleteTask constructor cancels the unfinished task held here and stores
     * itself in its place, so a superseded task reports through onCancelled rather than
     * onPostExecute.
     */
    private LoadTask loadTask = null;
    private DeleteTask deleteTask = null;

    private View loadingPage;
    private SimpleDraweeView loadingSdv;

    /**
     * List header at position 0 that toggles start all and stop all; its label text is also the
     * state its click handler branches on.
     */
    private View headerView;
    private TextView controlText;
    private ImageView controlIcon;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.frag_downloading, container, false);
        // Views must be bound before listeners are attached, and the first load shows the loading
        // page without keeping the scroll position.
        initViews();
        setupListeners();
        loadData(true, false);
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancelling here makes a task that is still running when the fragment is destroyed report
        // through onCancelled instead of touching the adapter and host.
        if (deleteTask != null && deleteTask.getStatus() != AsyncTask.Status.FINISHED) {
            deleteTask.cancel(true);
            deleteTask = null;
        }

        if (loadTask != null && loadTask.getStatus() != AsyncTask.Status.FINISHED) {
            loadTask.cancel(true);
            loadTask = null;
        }
    }

    private void initViews() {
        emptyView = (LinearLayout) rootView.findViewById(R.id.downloading_empty_view);
        contentPage = rootView.findViewById(R.id.downloading_content_page);
        listView = (ListView) rootView.findViewById(R.id.downloading_list);
        editPanel = (LinearLayout) rootView.findViewById(R.id.downloading_edit_panel);
        selectBtn = (TextView) rootView.findViewById(R.id.downloading_select_btn);
        deleteBtn = (TextView) rootView.findViewById(R.id.downloading_delete_btn);

        loadingPage = rootView.findViewById(R.id.downloading_loading_page);
        loadingSdv = (SimpleDraweeView) rootView.findViewById(R.id.downloading_loading_sdv);
    }

    @SuppressLint("NewApi")
    private void setupListeners() {
        // The loading page plays the animated bg_loading drawable through Fresco, and autoplay
        // starts it as soon as it is loaded.
        ImageRequest imgReq = ImageRequestBuilder.newBuilderWithResourceId(R.drawable.bg_loading)
                .build();
        AbstractDraweeController controller = Fresco.newDraweeControllerBuilder()
                .setImageRequest(imgReq)
                .setAutoPlayAnimations(true).build();
        loadingSdv.setController(controller);

        adapter = new DownloadAdapter(getActivity(), false);

        // The header gets a fixed 50dp height in AbsListView params and is added before
        // setAdapter, so it sits at list position 0 ahead of every adapter row.
        headerView = getLayoutInflater(null).inflate(R.layout.head_download_start, null);
        headerView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
                DisplayUtil.dpToPx(getActivity(), 50)));
        controlText = (TextView) headerView.findViewById(R.id.download_control_tv);
        controlIcon = (ImageView) headerView.findViewById(R.id.download_control_iv);
        listView.addHeaderView(headerView);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Position 0 is the header row, which has its own click listener and no
                // DownloadItemHolder tag.
                if (position == 0) {
                    return;
                }
                // Each row view carries a DownloadItemHolder tag set by the adapter; a null info
                // means the row has no task, so the tap is dropped.
                DownloadInfo info = ((DownloadAdapter.DownloadItemHolder) view.getTag()).info;
                IDetailBean detail = ((DownloadAdapter.DownloadItemHolder) view.getTag()).detail;
                if (info == null) {
                    return;
                }
                // In edit mode a tap only toggles selection; the adapter listener then updates the
                // select-all and delete buttons.
                if (editMode) {
                    if (adapter.isSelected(info)) {
                        adapter.unselect(info);
                    } else {
                        adapter.select(info);
                    }
                } else {
                    // A video-error task that has already been retried three or more times is left
                    // alone. For example, retryCount 2 still reaches retryDownloadTask, while
                    // retryCount 3 returns here.
                    if (info.status == DownloadStatus.DOWNLOAD_FAILED_VIDEO_ERROR) {
                        if (info.retryCount >= 3) {
                            return;
                        }
                    }
                    resumeTask(info);

                    // The speed label is found by the tag taskId + "speed" and reset to 0K/s, so
                    // the row does not keep showing its last rate after the state change.
                    TextView speed = (TextView) listView.findViewWithTag(info.taskId + "speed");
                    speed.setText("0K/s");
                }
            }
        });
        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                // Outside edit mode a long press selects just that row, opens the delete
                // confirmation and pauses downloading while the dialog is up. Returning true
                // consumes the press; in edit mode it returns false.
                if (!editMode) {
                    DownloadInfo info = ((DownloadAdapter.DownloadItemHolder) view.getTag()).info;
                    adapter.select(info);
                    showDeleteDialog();

                    VopenApplicationLike.getInstance().pauseDownload();
                    return true;
                } else {
                    return false;
                }
            }
        });
        adapter.setAdapterListener(new DownloadAdapter.AdapterListener() {

            @Override
            public void onSelectionChanged(int count) {
                // The select button reads deselect all only when every row is selected. The delete
                // button is disabled at zero and otherwise shows the count; for example, 3
                // selected fills download_mgr_delete2 with 3.
                if (count == adapter.getTotalCount()) {
                    selectBtn.setText(R.string.download_mgr_deselect_all);
                } else {
                    selectBtn.setText(R.string.download_mgr_select_all);
                }
                if (count == 0) {
                    deleteBtn.setText(R.string.download_mgr_delete);
                    deleteBtn.setEnabled(false);
                } else {
                    deleteBtn.setText(getString(R.string.download_mgr_delete2, count));
                    deleteBtn.setEnabled(true);
                }
            }

        });
        selectBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Acts as a toggle: with every row selected it clears the selection, otherwise it
                // selects all. Only the select-all branch is tracked.
                if (adapter.getSelectedCount() == adapter.getTotalCount()) {
                    adapter.clearSelection();
                } else {
                    adapter.selectAll();
                    EventTracker.onEvent(getActivity(), "mclp_selectAll_click", null);
                }
            }
        });
        deleteBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                showDeleteDialog();
            }
        });
        // The edit panel stays hidden until enterEditMode shows it.
        editPanel.setVisibility(View.GONE);

        headerView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The branch follows whatever label updateControlButton last set. For start all,
                // the database marks the tasks started first, then the list reloads without the
                // loading page, and only then does the application start downloading.
                if (controlText.getText().equals(getString(R.string.download_mgr_start_all))) {//如果显示是全部开始
                    //执行全部开始
                    Logger.debug("DownloadingFrag", "全部开始");
                    DownloadDb.startAll(getActivity());
                    loadData(false, false);
                    VopenApplicationLike.getInstance().startDownload();

                    EventTracker.onEvent(getActivity(), "clp_startALL_click", null);

                } else {
                    // Stopping asks the application to stop, then reloads while keeping the scroll
                    // position.
                    Logger.debug("DownloadingFrag", "全部暂停");
                    //如果显示是全部停止
                    //执行全部停止
                    VopenApplicationLike.getInstance().stopDownload();
                    loadData(false, true);
                    EventTracker.onEvent(getActivity(), "clp_pauseALL_click", null);
                }
            }
        });
    }

    /**
     * The host's showDialog flag is raised while the confirmation is open and cleared on sure, on
     * cancel and on any dismiss. The dismiss listener checks for a null activity because the
     * fragment may be detached by then.
     */
    private void showDeleteDialog() {

        ((DownloadingActivity) getActivity()).showDialog = true;
        DialogUtil.showConfirm(getActivity(), R.string.download_delete_confirm_title,
                R.string.download_delete_confirm_msg1,
                R.string.sure, R.string.cancel, new DialogCallback() {

                    @Override
                    public void onSure(Dialog dialog) {
                        // Deletion starts before the dialog is dismissed; deleteSelected reads the
                        // current selection from the adapter.
                        deleteSelected();
                        EventTracker.onEvent(getActivity(), "mclp_delete_click", null);
                        ((DownloadingActivity) getActivity()).showDialog = false;
                        dialog.dismiss();
                    }

                    @Override
                    public void onCancel(Dialog dialog) {
                        ((DownloadingActivity) getActivity()).showDialog = false;
                        // Outside edit mode the dialog came from a long press, so cancelling drops
                        // that single selection and restarts the downloads paused by the long
                        // press.
                        if (!editMode) {
                            adapter.clearSelection();
                            VopenApplicationLike.getInstance().startDownload();
                        }

                        dialog.dismiss();
                    }
                }).setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                DownloadingActivity act = (DownloadingActivity) getActivity();
                if (act != null){
                    act.showDialog = false;
                }
            }
        });
    }

    /**
     * Both download notifications are dismissed first. Each selected task becomes a key of the
     * form courseId_videoId (course 12 with video 5 gives "12_5"), and DeleteTask passes these
     * keys to DownloadDao.deleteByKeys. The loading page covers the list until the task finishes.
     */
    private void deleteSelected() {
        VopenApplicationLike.getInstance().dismissDownloadingNotification();
        VopenApplicationLike.getInstance().dismissDownloadResultNotification();

        List<DownloadInfo> list = adapter.getSelectedItems();
        List<String> keys = new ArrayList<String>();
        for (DownloadInfo info : list) {
            keys.add(info.courseId + "_" + info.videoId);
        }
        showLoading();
        // From API 11 on, the task runs on the application's executor; older versions use the
        // default execute.
        if (Build.VERSION.SDK_INT >= 11) {
            new DeleteTask().executeOnExecutor(VopenApplicationLike.getExecutor(), keys);
        } else {
            new DeleteTask().execute(keys);
        }

    }

    /**
     * Maps the row's current status to one action. A running task is paused; waiting, paused and
     * network-failed tasks are promoted by taskId; a video-error task is retried; any other status
     * is promoted too. The adapter then redraws, and no status is changed in this method.
     */
    private void resumeTask(DownloadInfo info) {
        if (info == null) {
            return;
        }

        DownloadStatus state = info.status;
        VopenApplicationLike app = VopenApplicationLike.getInstance();

        switch (state) {
            case DOWNLOAD_DOING:
                Logger.info("DownloadingFrag", "由下载改为暂停");
                app.puaseCurDownload();
                break;
            case DOWNLOAD_WAITTING:
                Logger.info("DownloadingFrag", "由等待改为立即下载");
                app.promoteDownloadTask(info.taskId);
                break;
            case DOWNLOAD_PAUSE:
                Logger.info("DownloadingFrag", "由暂停改为立即下载");
                app.promoteDownloadTask(info.taskId);
                break;
            case DOWNLOAD_FAILED_VIDEO_ERROR:
                Logger.info("DownloadingFrag", "由重试改为立即下载");
                app.retryDownloadTask(info.taskId);
                break;
            case DOWNLOAD_FAILED:
                Logger.info("DownloadingFrag", "由网络失败改为立即下载");
                app.promoteDownloadTask(info.taskId);
                break;
            default:
                Logger.info("DownloadingFrag", "由Failed改为立即下载");
                VopenApplicationLike.getInstance().promoteDownloadTask(info.taskId);
                break;
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * The loading page and the content page are shown one at a time; inside the content page, the
     * list and the empty view are too.
     */
    private void showLoading() {
        loadingPage.setVisibility(View.VISIBLE);
        contentPage.setVisibility(View.GONE);
    }

    private void showList() {
        loadingPage.setVisibility(View.GONE);
        contentPage.setVisibility(View.VISIBLE);
        listView.setVisibility(View.VISIBLE);
        emptyView.setVisibility(View.GONE);
    }

    private void showEmpty() {
        loadingPage.setVisibility(View.GONE);
        contentPage.setVisibility(View.VISIBLE);
        listView.setVisibility(View.GONE);
        emptyView.setVisibility(View.VISIBLE);
    }

    //根据当前任务状态更新全部开始或者全部暂停按钮
    private void updateControlButton(List<DownloadInfo> lists) {
        //只有当下载，等待和失败状态时，设置为全部暂停，其余为全部开始
        for (DownloadInfo info : lists) {
            // The first task found running, waiting or network-failed makes the header read stop
            // all and returns at once; if none is found, including for an empty list, it falls
            // through to start all.
            if (info.status == DownloadStatus.DOWNLOAD_DOING ||
                    info.status == DownloadStatus.DOWNLOAD_WAITTING ||
                    info.status == DownloadStatus.DOWNLOAD_FAILED) {
                controlText.setText(R.string.download_mgr_stop_all);
                controlIcon.setImageResource(R.drawable.ico_all_pause);
                return;
            }
        }
        controlText.setText(R.string.download_mgr_start_all);
        controlIcon.setImageResource(R.drawable.ico_all_start);
    }

    /**
     * keepScroll is passed through to adapter.setData. Each call builds a new LoadTask, whose
     * constructor cancels any earlier unfinished load.
     */
    public void loadData(boolean showLoading, boolean keepScroll) {
        if (showLoading) {
            showLoading();
        }
        if (Build.VERSION.SDK_INT >= 11) {
            new LoadTask(keepScroll).executeOnExecutor(VopenApplicationLike.getExecutor());
        } else {
            new LoadTask(keepScroll).execute();
        }
    }

    public void updateProgress(String hash, int speed, int done, int total) {
        // Row views are found by tags built from the hash with the suffixes pro, size and speed.
        // When the progress bar is not on screen, the view updates are skipped, but the adapter's
        // stored progress is updated in both cases.
        ProgressBar pro = (ProgressBar) listView.findViewWithTag(hash + "pro");
        if (pro != null) {
            pro.setProgress(done);
            TextView size = (TextView) listView.findViewWithTag(hash + "size");
            TextView sp = (TextView) listView.findViewWithTag(hash + "speed");
            String sizestr = SizeFormat.formatSize(done, 2, -1)
                    + "/" + SizeFormat.formatSize(total, 2, -1);
            sp.setText(SizeFormat.formatSpeed(speed, 1, -1) + "/s");
            size.setText(sizestr);
        }

        adapter.updateProgress(hash, done);
    }

    /**
     * Hides the storage info bar and pauses downloading. It enables delete only if rows are
     * already selected, for example by a long press, and makes the header unclickable so start all
     * and stop all cannot run during editing.
     */
    public void enterEditMode() {
        editMode = true;
        ((DownloadingActivity) getActivity()).showSdInfo(false);
        VopenApplicationLike.getInstance().pauseDownload();

        editPanel.setVisibility(View.VISIBLE);
        deleteBtn.setEnabled(adapter.getSelectedCount() > 0);
        headerView.setClickable(false);
        adapter.setEditMode(true);
    }

    /**
     * Reverses enterEditMode. Downloads resume through delayDownload rather than startDownload,
     * and the selection is cleared.
     */
    public void exitEditMode() {
        editMode = false;
        ((DownloadingActivity) getActivity()).showSdInfo(true);
        VopenApplicationLike.getInstance().delayDownload();

        editPanel.setVisibility(View.GONE);
        adapter.clearSelection();
        headerView.setClickable(true);
        adapter.setEditMode(false);
    }

    public boolean hasContent() {
        // Counts only the adapter's rows; the list header is not part of DownloadAdapter.
        return (adapter.getCount() > 0);
    }

    class LoadTask extends AsyncTask<Void, Void, List<DownloadInfo>> {

        boolean keepScroll;

        public LoadTask(boolean keepScroll) {
            if (loadTask != null && loadTask.getStatus() != AsyncTask.Status.FINISHED) {
                loadTask.cancel(true);
                loadTask = null;
            }

            loadTask = this;

            this.keepScroll = keepScroll;
        }

        @Override
        protected List<DownloadInfo> doInBackground(Void... params) {
            // The database read happens on the background thread, and all view work waits for
            // onPostExecute.
            List<DownloadInfo> list = DownloadDao.queryDownloads(getActivity(), false);
            return list;
        }

        @Override
        protected void onPostExecute(List<DownloadInfo> result) {
            // A detached fragment has no host, so the result is dropped.
            if (getActivity() == null) {
                return;
            }
            // Data goes in before the host refreshes its edit button, because that visibility
            // comes from hasContent, which reads the adapter count.
            adapter.setData(result, keepScroll);
            ((DownloadingActivity) getActivity()).refreshEditButtonVisibility();
            if (result.size() == 0) {
                showEmpty();
            } else {
                showList();
            }
            ((DownloadingActivity) getActivity()).fillSdcardsContainer();
            updateControlButton(result);
        }
    }

    class DeleteTask extends AsyncTask<List<String>, Void, List<DownloadInfo>> {

        int deletedCount = 0;

        public DeleteTask() {
            if (deleteTask != null && deleteTask.getStatus() != AsyncTask.Status.FINISHED) {
                deleteTask.cancel(true);
                deleteTask = null;
            }

            deleteTask = this;

        }

        @Override
        protected List<DownloadInfo> doInBackground(List<String>... params) {
            // With no key list nothing is deleted, and the task only reloads.
            if (params.length > 0) {
                deletedCount = params[0].size();
                // The list is read back after deleting, so the adapter receives only the tasks
                // that remain.
                DownloadDao.deleteByKeys(getActivity(), params[0], true);
            }
            List<DownloadInfo> list = DownloadDao.queryDownloads(getActivity(), false);
            return list;
        }

        @Override
        protected void onPostExecute(List<DownloadInfo> result) {
            if (getActivity() == null) {
                return;
            }
            adapter.setData(result, false);
            if (result.size() == 0) {
                showEmpty();
            } else {
                showList();
            }
            // After a delete in edit mode the host's exitEdit is called. Outside edit mode the
            // delete came from a long press, so the downloads paused then are restarted here.
            if (editMode) {
                ((DownloadingActivity) getActivity()).exitEdit();
            } else {
                VopenApplicationLike.getInstance().startDownload();
            }
            ((DownloadingActivity) getActivity()).refreshEditButtonVisibility();
            ToastHelper
                    .make(getActivity(), R.string.delete_success, ToastType.SUCCESS).show();
            updateControlButton(result);
        }
    }

}
