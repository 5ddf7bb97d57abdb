/*
 * Shows the downloads that are not yet finished and lets the user pause or resume one item, pause
 * or start all of them, or delete a selection. LoadTask and DeleteTask query DownloadDao on
 * VopenApp's executor and hand the result to the adapter on the UI thread. Each task's constructor
 * cancels any unfinished task of the same kind through the loadTask and deleteTask fields. The
 * editMode flag is toggled from outside by enterEditMode and exitEditMode, and it decides what row
 * taps, long presses, dialog cancels and finished deletes do. The hosting activity is always cast
 * to DownloadingActivity.
 */
package com.netease.vopen.frag;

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
import com.netease.vopen.activity.DownloadingActivity;
import com.netease.vopen.adapter.DownloadAdapter;
import com.netease.vopen.app.VopenApp;
import com.netease.vopen.beans.DetailBean;
import com.netease.vopen.beans.IDetailBean;
import com.netease.vopen.db.DownloadDao;
import com.netease.vopen.db.DownloadDatabase;
import com.netease.vopen.db.DownloadDatabase.DownloadItem;
import com.netease.vopen.db.DownloadDatabase.DownloadState;
import com.netease.vopen.util.dialog.DialogUtil;
import com.netease.vopen.util.SizeFormatter;
import com.netease.vopen.crash.Logger;
import com.netease.vopen.util.screen.ScreenUtils;
import com.netease.vopen.util.stats.Analytics;
import com.netease.vopen.view.toast.LoadingDialog;
import com.netease.vopen.view.toast.ToastStyle;

import java.util.ArrayList;
import java.util.List;

/**
 * 下载中界面
 */
public class DownloadingFrag extends BaseFragment {

    private View rootView;

    private ListView listView;
    /**
     * First row of the list, used as a "start all / pause all" toggle; it is not an adapter item,
     * so list positions count it as position 0.
     */
    private View headerView;
    /**
     * The label shown here decides which action a header tap runs, so updateControlButton is the
     * only place that should change it.
     */
    private TextView controlText;
    private ImageView controlIcon;
    private LinearLayout emptyView;
    private View contentPage;

    private View loadingPage;
    private SimpleDraweeView loadingImage;

    private LinearLayout editPanel;
    private TextView selectButton;
    private TextView deleteButton;

    private DownloadAdapter adapter;
    /**
     * True between enterEditMode and exitEditMode; while set, row taps toggle selection instead of
     * changing download state, and long presses are ignored.
     */
    private boolean editMode;

    /**
     * Most recent LoadTask, assigned in its constructor, so that starting a new load can cancel an
     * older one that has not finished.
     */
    private LoadTask loadTask;
    private DeleteTask deleteTask;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // initViews must run before initListeners, because the listeners use the views it looks
        // up; the first load shows the loading page and does not reset the adapter.
        rootView = inflater.inflate(R.layout.frag_downloading, container, false);
        initViews();
        initListeners();
        loadData(true, false);
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancelling keeps onPostExecute from running, so a finished query cannot touch the
        // adapter or activity after the fragment is destroyed.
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
        this.emptyView = (LinearLayout) rootView.findViewById(R.id.downloading_empty_view);
        this.contentPage = rootView.findViewById(R.id.downloading_content_page);
        this.listView = (ListView) rootView.findViewById(R.id.downloading_list);
        this.editPanel = (LinearLayout) rootView.findViewById(R.id.downloading_edit_panel);
        this.selectButton = (TextView) rootView.findViewById(R.id.downloading_select_btn);
        this.deleteButton = (TextView) rootView.findViewById(R.id.downloading_delete_btn);
        this.loadingPage = rootView.findViewById(R.id.downloading_loading_page);
        this.loadingImage = (SimpleDraweeView) rootView.findViewById(R.id.downloading_loading_sdv);
    }

    @SuppressLint("NewApi")
    private void initListeners() {
        // Fresco plays the animated loading drawable automatically while the loading page is
        // visible.
        ImageRequest request = ImageRequestBuilder.newBuilderWithResourceId(R.drawable.bg_loading)
                .build();

        AbstractDraweeController controller = Fresco.newDraweeControllerBuilder()
                .setImageRequest(request)
                .setAutoPlayAnimations(true)
                .build();

        loadingImage.setController(controller);

        adapter = new DownloadAdapter(getActivity(), false);
        // The header gets a fixed 50dp height and is added before setAdapter, which older ListView
        // versions require for header views.
        headerView = getLayoutInflater(null).inflate(R.layout.head_download_start, null);
        headerView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
                ScreenUtils.dp2px(getActivity(), 50)));
        controlText = (TextView) headerView.findViewById(R.id.download_control_tv);
        controlIcon = (ImageView) headerView.findViewById(R.id.download_control_iv);
        listView.addHeaderView(headerView);
        listView.setAdapter(adapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Position 0 is the header, which handles its own clicks, so it is skipped here.
                if (position == 0) {
                    return;
                }

                // Each row view carries a DownloadAdapter.ViewHolder tag that holds both the
                // download item and its detail bean.
                DownloadItem item = ((DownloadAdapter.ViewHolder) view.getTag())
                        .item;
                IDetailBean detail = ((DownloadAdapter.ViewHolder) view.getTag())
                        .detail;
                if (item != null) {
                    if (editMode) {
                        if (adapter.isSelected(item)) {
                            adapter.deselectItem(item);
                        } else {
                            adapter.selectItem(item);
                            // Only media type 0 is cast to DetailBean and tracked.
                            if (detail.getMediaType() == 0) {
                                Analytics.trackDetailEvent(getActivity(), "mclp_select_click", (DetailBean) detail, item.childId);
                            }
                        }
                    } else {
                        // An item that has failed with a video error three or more times ignores
                        // taps outside edit mode.
                        if (item.state == DownloadState.DOWNLOAD_FAILED_VIDEO_ERROR && item.failCount >= 3) {
                            return;
                        }
                        // After the state change, the row's speed label, found by the tag item.id
                        // + "speed" (the same scheme updateProgress uses), is reset to "0K/s".
                        resumeTask(item);
                        ((TextView) listView.findViewWithTag(item
                                .id
                                + "speed")).setText("0K/s");
                        if (detail.getMediaType() == 0) {
                            Analytics.trackDetailEvent(getActivity(), "clp_select_click", (DetailBean) detail, item.childId);
                        }
                    }
                }
            }
        });

        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                // A long press outside edit mode selects just the pressed item, pauses downloading
                // and asks to confirm deletion; returning true consumes the press so no click
                // follows. In edit mode it returns false.
                boolean handled = false;
                if (!editMode) {
                    DownloadItem item = ((DownloadAdapter.ViewHolder) view.getTag())
                            .item;
                    adapter.selectItem(item);
                    showDeleteConfirm();

                    VopenApp.getInstance().pauseDownload();
                    handled = true;
                }
                return handled;
            }
        });

        adapter.setSelectionListener(new DownloadAdapter.OnSelectionChangeListener() {
            @Override
            public void onSelectionChanged(int selectedCount) {
                // Example: with 5 items and 5 selected, the button offers "deselect all"; with 0
                // selected, delete is disabled and shows no count.
                if (selectedCount == adapter.getTotalCount()) {
                    selectButton.setText(R.string.download_mgr_deselect_all);
                } else {
                    selectButton.setText(R.string.download_mgr_select_all);
                }
                if (selectedCount == 0) {
                    deleteButton.setText(R.string.download_mgr_delete);
                    deleteButton.setEnabled(false);
                } else {
                    deleteButton.setText(getString(R.string.download_mgr_delete2, selectedCount));
                    deleteButton.setEnabled(true);
                }
            }
        });

        selectButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses the same all-selected test as the selection listener, so the action matches
                // the label shown on the button.
                if (adapter.getSelectedCount() == adapter.getTotalCount()) {
                    adapter.deselectAll();
                } else {
                    adapter.selectAll();
                    Analytics.trackEvent(getActivity(), "mclp_selectAll_click", null);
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
            public void onClick(View v) {
                // Start all marks every item started in the database, reloads without reset, then
                // starts the service. Pause all stops downloading first and reloads with reset
                // set, which is passed on to adapter.setData.
                if (controlText.getText().equals(getString(R.string.download_mgr_start_all))) {
                    Logger.d("DownloadingFrag", "全部开始");
                    DownloadDatabase.startAll(getActivity());
                    loadData(false, false);
                    VopenApp.getInstance().startDownloadService();
                    Analytics.trackEvent(getActivity(), "clp_startALL_click", null);
                } else {
                    Logger.d("DownloadingFrag", "全部暂停");
                    VopenApp.getInstance().stopDownload();
                    loadData(false, true);
                    Analytics.trackEvent(getActivity(), "clp_pauseALL_click", null);
                }
            }
        });
    }

    /**
     * The activity's allSelected flag is true only while the dialog is up; sure, cancel and
     * dismiss all clear it, and the dismiss listener checks for a null activity in case the
     * fragment has been detached.
     */
    private void showDeleteConfirm() {
        ((DownloadingActivity) getActivity()).allSelected = true;
        DialogUtil
                .showConfirmDialog(getActivity(), R.string.download_delete_confirm_title,
                        R.string.download_delete_confirm_msg1, R.string.sure,
                        R.string.cancel, new DialogUtil.DialogCallback() {
                            @Override
                            public void onSure(Dialog dialog) {
                                // Deletion starts before the dialog closes; the result arrives
                                // later in DeleteTask.onDeleted.
                                deleteSelected();
                                Analytics.trackEvent(getActivity(), "mclp_delete_click", null);
                                ((DownloadingActivity) getActivity()).allSelected = false;
                                dialog.dismiss();
                            }

                            @Override
                            public void onCancel(Dialog dialog) {
                                ((DownloadingActivity) getActivity()).allSelected = false;
                                // Outside edit mode the dialog came from a long press, which
                                // selected one item and paused downloads, so cancel undoes both.
                                if (!editMode) {
                                    adapter.deselectAll();
                                    VopenApp.getInstance().startDownloadService();
                                }
                                dialog.dismiss();
                            }
                        })
                .setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        DownloadingActivity activity = (DownloadingActivity) getActivity();
                        if (activity != null) {
                            activity.allSelected = false;
                        }
                    }
                });
    }

    /**
     * Each key is "parentId_childId". For example, parentId "A1" and childId "3" give "A1_3". The
     * keys are built from the selected items among those returned by adapter.getItems().
     */
    private void deleteSelected() {
        // Download notifications are cleared before their items are deleted.
        VopenApp.getInstance().cancelVideoNotification();
        VopenApp.getInstance().cancelResultNotification();
        List<DownloadItem> items = adapter.getItems();
        List<String> keys = new ArrayList<String>();
        for (DownloadItem item : items) {
            if (adapter.isSelected(item)) {
                keys.add(item.parentId + "_" + item.childId);
            }
        }
        // The loading page stays up until DeleteTask.onDeleted shows the content page or the empty
        // page.
        showLoadingPage();
        // From Honeycomb on, the task runs on the app's executor; the key list is passed as the
        // single varargs element.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            new DeleteTask().executeOnExecutor(VopenApp.getExecutor(), keys);
        } else {
            new DeleteTask().execute(keys);
        }
    }

    /**
     * 根据当前状态切换单个任务的下载
     *
     * @param item
     */
    private void resumeTask(DownloadItem item) {
        // A downloading item calls resumeDownload, a video-error item is retried, and waiting,
        // paused, network-failed and any other state are queued with addDownloadTask;
        // notifyDataSetChanged then redraws the rows.
        if (item == null)
            return;
        DownloadState state = item.state;
        VopenApp app = VopenApp.getInstance();
        switch (state) {
            case DOWNLOAD_DOING:
                Logger.i("DownloadingFrag", "由下载改为暂停");
                app.resumeDownload();
                break;
            case DOWNLOAD_WAITTING:
                Logger.i("DownloadingFrag", "由等待改为立即下载");
                app.addDownloadTask(item.id);
                break;
            case DOWNLOAD_PAUSE:
                Logger.i("DownloadingFrag", "由暂停改为立即下载");
                app.addDownloadTask(item.id);
                break;
            case DOWNLOAD_FAILED_VIDEO_ERROR:
                Logger.i("DownloadingFrag", "由重试改为立即下载");
                app.retryDownloadTask(item.id);
                break;
            case DOWNLOAD_FAILED:
                Logger.i("DownloadingFrag", "由网络失败改为立即下载");
                app.addDownloadTask(item.id);
                break;
            default:
                Logger.i("DownloadingFrag", "由Failed改为立即下载");
                app.addDownloadTask(item.id);
                break;
        }
        adapter.notifyDataSetChanged();
    }

    private void showLoadingPage() {
        loadingPage.setVisibility(View.VISIBLE);
        contentPage.setVisibility(View.GONE);
    }

    /**
     * The loading, content and empty pages are switched only through these three methods, and each
     * sets every affected view so no earlier state leaks through.
     */
    private void showContentPage() {
        loadingPage.setVisibility(View.GONE);
        contentPage.setVisibility(View.VISIBLE);
        listView.setVisibility(View.VISIBLE);
        emptyView.setVisibility(View.GONE);
    }

    private void showEmptyPage() {
        loadingPage.setVisibility(View.GONE);
        contentPage.setVisibility(View.VISIBLE);
        listView.setVisibility(View.GONE);
        emptyView.setVisibility(View.VISIBLE);
    }

    /**
     * If any item is downloading, waiting or network-failed, the header offers "pause all" and the
     * loop returns at the first match; otherwise, including an empty list, it offers "start all".
     * Example: [PAUSE, WAITTING] gives "pause all".
     */
    private void updateControlButton(List<DownloadItem> items) {
        for (DownloadItem item : items) {
            if (item.state == DownloadState.DOWNLOAD_DOING
                    || item.state == DownloadState.DOWNLOAD_WAITTING
                    || item.state == DownloadState.DOWNLOAD_FAILED) {
                this.controlText.setText(R.string.download_mgr_stop_all);
                this.controlIcon
                        .setImageResource(R.drawable.ico_all_pause);
                return;
            }
        }
        this.controlText.setText(R.string.download_mgr_start_all);
        this.controlIcon
                .setImageResource(R.drawable.ico_all_start);
    }

    /**
     * fromStopAll becomes the LoadTask reset flag, so only the pause-all path reloads with reset
     * set.
     */
    public void loadData(boolean showLoading, boolean fromStopAll) {
        if (showLoading) {
            showLoadingPage();
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            new LoadTask(fromStopAll).executeOnExecutor(VopenApp.getExecutor());
        } else {
            new LoadTask(fromStopAll).execute();
        }
    }

    class LoadTask extends AsyncTask<Void, Void, List<DownloadItem>> {

        boolean reset;

        /**
         * Runs on the calling thread, so the older unfinished load is cancelled before this one is
         * registered and started.
         */
        public LoadTask(boolean reset) {
            if (loadTask != null
                    && loadTask.getStatus() != AsyncTask.Status.FINISHED) {
                loadTask.cancel(true);
                loadTask = null;
            }
            loadTask = this;
            this.reset = reset;
        }

        @Override
        protected List<DownloadItem> doInBackground(Void... v) {
            return loadItems(v);
        }

        @Override
        protected void onPostExecute(List<DownloadItem> items) {
            showItems(items);
        }

        protected List<DownloadItem> loadItems(Void... v) {
            return DownloadDao.queryItems(getActivity(), false);
        }

        protected void showItems(List<DownloadItem> items) {
            // If the fragment has been detached by the time the query finishes, the result is
            // dropped.
            if (getActivity() == null) {
                return;
            }
            adapter.setData(items, reset);
            ((DownloadingActivity) getActivity()).updateDeleteButton();
            // An empty result shows the empty page; the header control is still updated, and an
            // empty list gets "start all".
            if (items.size() == 0) {
                showEmptyPage();
            } else {
                showContentPage();
            }
            ((DownloadingActivity) getActivity()).checkStorage();
            updateControlButton(items);
        }
    }

    class DeleteTask extends AsyncTask<List<String>, Void, List<DownloadItem>> {

        /**
         * Number of keys handed to this task.
         */
        int deleteCount = 0;

        @Override
        protected List<DownloadItem> doInBackground(List<String>... params) {
            return deleteAndQuery(params);
        }

        @Override
        protected void onPostExecute(List<DownloadItem> result) {
            onDeleted(result);
        }

        public DeleteTask() {
            if (deleteTask != null
                    && deleteTask.getStatus() != AsyncTask.Status.FINISHED) {
                deleteTask.cancel(true);
                deleteTask = null;
            }
            deleteTask = this;
        }

        protected List<DownloadItem> deleteAndQuery(List<String>... keys) {
            // Only the first key list is used; the remaining items are queried in the same
            // background pass so the UI gets a fresh list.
            if (keys.length > 0) {
                deleteCount = keys[0].size();
                DownloadDao.deleteItems(getActivity(), keys[0], true);
            }
            return DownloadDao.queryItems(getActivity(), false);
        }

        protected void onDeleted(List<DownloadItem> items) {
            if (getActivity() == null) {
                return;
            }
            adapter.setData(items, false);
            if (items.size() == 0) {
                showEmptyPage();
            } else {
                showContentPage();
            }
            // In edit mode the activity leaves delete mode; otherwise the delete came from a long
            // press, and the download service paused by that press is started again.
            if (editMode) {
                ((DownloadingActivity) getActivity()).exitDeleteMode();
            } else {
                VopenApp.getInstance().startDownloadService();
            }
            ((DownloadingActivity) getActivity()).updateDeleteButton();

            // The success toast is shown whatever number of rows was deleted.
            LoadingDialog.make(getActivity(), R.string.delete_success, ToastStyle.SUCCESS).show();
            updateControlButton(items);
        }
    }

    /**
     * Row views are found by the tags key + "pro", key + "size" and key + "speed"; when no
     * progress bar is found, the labels are left alone, but adapter.updateProgress is still
     * called. Size text reads "progress/total", and speed text gets "/s" appended.
     */
    public void updateProgress(String key, int speed, int progress, int total) {
        ProgressBar bar = (ProgressBar) listView.findViewWithTag(key + "pro");
        if (bar != null) {
            bar.setProgress(progress);

            TextView size = (TextView) listView.findViewWithTag(key + "size");
            TextView speedText = (TextView) listView.findViewWithTag(key + "speed");

            String progressText = SizeFormatter.format(progress, 2, -1) + "/" + SizeFormatter.format(total, 2, -1);
            String speedStr = SizeFormatter.formatSpeed(speed, 1, -1) + "/s";
            speedText.setText(speedStr);
            size.setText(progressText);
        }
        adapter.updateProgress(key, progress);
    }

    /**
     * Downloads are paused while selecting, the header stops responding to taps, and delete is
     * enabled only if items are already selected.
     */
    public void enterEditMode() {
        editMode = true;
        ((DownloadingActivity) getActivity()).setEmptyVisible(false);

        VopenApp.getInstance().pauseDownload();
        editPanel.setVisibility(View.VISIBLE);
        deleteButton.setEnabled(adapter.getSelectedCount() > 0);

        headerView.setClickable(false);
        adapter.setEditMode(true);
    }

    /**
     * Downloads are not restarted directly; VopenApp.scheduleDownloadCheck is called instead, and
     * all selections are cleared.
     */
    public void exitEditMode() {
        editMode = false;
        ((DownloadingActivity) getActivity()).setEmptyVisible(true);

        VopenApp.getInstance().scheduleDownloadCheck();
        editPanel.setVisibility(View.GONE);
        adapter.deselectAll();

        headerView.setClickable(true);
        adapter.setEditMode(false);
    }

    /**
     * Counts adapter items only; the header added to the ListView is not included.
     */
    public boolean hasItems() {
        return adapter.getCount() > 0;
    }
}
