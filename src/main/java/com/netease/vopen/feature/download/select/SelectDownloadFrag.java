/*
 * Lets the user pick episodes of a course to cache, optionally choose a video sharpness, and then
 * queues the chosen items for download. onCreateView binds views and wires listeners, then
 * loadCourse resolves the course detail, fills the sharpness choices and starts
 * LoadDownloadedTask, which filters the stored download records and hands them to the list
 * adapter. Selection changes reported by the adapter drive the labels of the select-all and cache
 * buttons. The cache button starts SaveSelectionTask, which writes the adapter's tasks to the
 * database, checks free space, starts downloading, closes the fragment through its host activity
 * and warns when space is short. The fields courseDetail, downloadItems, loadTask and saveTask are
 * shared between the UI thread and the tasks' background threads.
 */
package com.netease.vopen.feature.download.select;

import android.app.Dialog;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.netease.galaxy.Galaxy;
import com.netease.vopen.R;
import com.netease.vopen.app.AppSettings;
import com.netease.vopen.app.VopenApplicationLike;
import com.netease.vopen.beans.VideoBean;
import com.netease.vopen.common.fragment.BaseFragment;
import com.netease.vopen.core.log.UiLog;
import com.netease.vopen.db.DbUtils;
import com.netease.vopen.db.DownloadDatabase;
import com.netease.vopen.db.DownloadDatabase.DownloadInfo;
import com.netease.vopen.db.DownloadDatabase.DownloadStatus;
import com.netease.vopen.feature.audio.beans.DetailBean;
import com.netease.vopen.feature.audio.beans.IDetailBean;
import com.netease.vopen.feature.audio.beans.IMediaBean;
import com.netease.vopen.feature.download.done.DownloadedActivity;
import com.netease.vopen.feature.video.free.ui.FreeVideoActivity;
import com.netease.vopen.util.ToastUtil;
import com.netease.vopen.util.FileSizeUtil;
import com.netease.vopen.util.dialog.DialogTool;
import com.netease.vopen.util.galaxy.GalaxyReporter;
import com.netease.vopen.util.galaxy.bean.ENTRYXBean;
import com.netease.vopen.util.stat.OpenEventRecorder;
import com.netease.vopen.util.storage.FileUtils;
import com.netease.vopen.util.storage.StorageUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 选择缓存课程
 */
public class SelectDownloadFrag extends BaseFragment {
    private View rootView;
    private TextView sharpnessSelectView;
    private ImageView closeButton;
    private ListView listView;
    private TextView selectAllButton;
    private TextView cacheButton;

    /**
     * Ordered highest to lowest (super HD, HD, SD), holding only levels the first video has a URL
     * for; read by the popup adapter and by loadCourse.
     */
    private List<String> sharpnessOptions = new ArrayList<String>();
    /**
     * Built lazily by getSharpnessPopup and reused on later clicks.
     */
    private PopupWindow sharpnessPopup;

    /**
     * Comes from the local database by course type, or from the "course" argument as a fallback;
     * when it stays null both tasks do nothing.
     */
    private IDetailBean courseDetail;
    /**
     * Cleared and refilled on a background thread by LoadDownloadedTask, then passed to the
     * adapter on the UI thread.
     */
    private List<DownloadInfo> downloadItems = new ArrayList<DownloadInfo>();
    /**
     * Points at the newest LoadDownloadedTask; a new task cancels an unfinished one and the field
     * is cleared once results are applied.
     */
    private LoadDownloadedTask loadTask;
    private SelectDownloadListAdapter selectAdapter;
    /**
     * Points at the newest SaveSelectionTask; its constructor cancels an older one still running.
     */
    private SaveSelectionTask saveTask;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.frag_select_download, container, false);
        bindViews();
        setListeners();
        loadCourse();

        // A view that already has a parent cannot be added to another, so it is detached before
        // being returned to the framework.
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }
        return rootView;
    }

    private void bindViews() {
        sharpnessSelectView = (TextView) rootView.findViewById(R.id.sharpness_select);
        closeButton = (ImageView) rootView.findViewById(R.id.close);
        listView = (ListView) rootView.findViewById(R.id.select_list_view);
        selectAllButton = (TextView) rootView.findViewById(R.id.downloaded_select_btn);
        cacheButton = (TextView) rootView.findViewById(R.id.downloaded_cache_btn);
    }

    private void setListeners() {
        // Returning true consumes every touch on the root, so touches do not fall through to views
        // lying beneath the fragment.
        rootView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // ignore touch event
                return true;
            }
        });
        sharpnessSelectView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                OpenEventRecorder.trackEvent(getActivity(), "cdp_downloadDefinition_click", null);
                // The popup is full-screen, so showing it at the bottom of rootView covers the
                // whole window.
                getSharpnessPopup().showAtLocation(rootView, Gravity.BOTTOM, 0, 0);
            }
        });
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closing depends on the host; in any other activity only the click is tracked.
                if (getActivity() instanceof DownloadedActivity) {
                    ((DownloadedActivity) getActivity()).popSelectDown();
                } else if (getActivity() instanceof FreeVideoActivity) {
                    ((FreeVideoActivity) getActivity()).popFragment();
                }
                OpenEventRecorder.trackEvent(getActivity(), "cdp_downloadClose_click", null);
            }
        });
        selectAdapter = new SelectDownloadListAdapter(getActivity());
        listView.setAdapter(selectAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The row tag must be the adapter's ViewHolder2, otherwise this cast fails.
                Object tag = view.getTag();
                IMediaBean item = ((SelectDownloadListAdapter.ViewHolder2) tag).item;
                if (item == null)
                    return;

                // Items whose local source is 3 can only be toggled when their lock status is 1;
                // other clicks on them are ignored.
                if (item.getLocalFrom() == 3 && item.getLockStatus() != 1) {
                    return;
                }

                if (selectAdapter.isSelected(item)) {
                    selectAdapter.removeSelected(item);
                    UiLog.log("SelectDownloadFrag", "removeFromSelection");
                } else {
                    selectAdapter.addSelected(item);
                    UiLog.log("SelectDownloadFrag", "addToSelection");
                }
            }
        });
        selectAdapter.setOnSelectionChangedListener(new SelectDownloadListAdapter.OnSelectionChangedListener() {
            @Override
            public void onSelectionChanged(int selection) {
                // "Deselect all" shows only when every not-yet-downloaded item is selected and
                // there is at least one, e.g. 5 of 5 gives deselect, 0 of 0 gives select all.
                if (selection == selectAdapter.getNotDownloadedCount() && selection != 0) {
                    selectAllButton.setText(R.string.download_mgr_deselect_all);
                } else {
                    selectAllButton.setText(R.string.download_mgr_select_all);
                }

                // With nothing selected the cache button is disabled; otherwise its label carries
                // the count, e.g. 3 selected formats the string with 3.
                if (selection == 0) {
                    cacheButton.setText(R.string.download_mgr_cache);
                    cacheButton.setEnabled(false);
                } else {
                    cacheButton.setText(getString(R.string.download_mgr_cache2, selection));
                    cacheButton.setEnabled(true);
                }
            }
        });
        selectAllButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same test as the label but without the non-zero check, so when both counts are 0
                // this clears rather than selects all.
                if (selectAdapter.getSelectedCount() == selectAdapter.getNotDownloadedCount()) {
                    selectAdapter.clearSelected();
                } else {
                    OpenEventRecorder.trackEvent(getActivity(), "cdp_downloadSelectAll_click", null);
                    selectAdapter.selectAll();

                    ENTRYXBean entryXBean = new ENTRYXBean();
                    // The column is attached only when hosted by FreeVideoActivity.
                    if (getActivity() instanceof FreeVideoActivity && getActivity() != null) {
                        entryXBean.column = ((FreeVideoActivity) getActivity()).getColumnOuter();
                    }
                    entryXBean._pm = "功能切换按钮";
                    entryXBean._pt = "视频详情页";
                    entryXBean.tag = "缓存全部";
                    GalaxyReporter.reportEntryx(entryXBean);
                }
            }
        });

        cacheButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The save task builds its own task list later on a background thread; the report
                // below builds a separate list from the selection at click time.
                startSaveTask();


                Map<String, Object> kv = new HashMap<>();
                StringBuilder sb = new StringBuilder();
                List<DownloadDatabase.DownloadTask> list = selectAdapter.buildDownloadTasks();
                // Ids are joined with a trailing comma, e.g. mids a and b give "a,b,".
                for (DownloadInfo info : list) {
                    sb.append(info.mid).append(",");
                }

                if (getActivity() != null && getActivity() instanceof FreeVideoActivity) {
                    kv.put("column", ((FreeVideoActivity) getActivity()).getColumnOuter());
                }
                kv.put("_pm", "功能切换按钮");
                kv.put("_pt", "视频详情页");
                kv.put("type", "2");
                kv.put("id", sb.toString());
                Galaxy.doEvent("DOWNLOAD", kv);
            }
        });
    }

    /**
     * Requires arguments with "courseType" and "courseId"; type 1 loads an audio detail, 0 a
     * course detail, anything else a plan detail, and only type 0 shows the sharpness selector.
     */
    private void loadCourse() {
        int courseType = getArguments().getInt("courseType");
        String courseId = getArguments().getString("courseId");
        if (courseType == 1) {
            courseDetail = DbUtils.getAudioDetail(getActivity(), courseId);
            sharpnessSelectView.setVisibility(View.GONE);
        } else if (courseType == 0) {
            courseDetail = DbUtils.getCourseDetail(getActivity(), courseId);
            sharpnessSelectView.setVisibility(View.VISIBLE);
        } else {
            courseDetail = DbUtils.getPlanDetail(getActivity(), courseId);
            sharpnessSelectView.setVisibility(View.GONE);
        }
        if (courseDetail == null) {
            courseDetail = (IDetailBean) getArguments().getParcelable("course");
        }

        // buildSharpnessOptions casts to DetailBean, so options are only built for media type 0.
        if (courseDetail != null && courseDetail.getMediaType() == 0) {
            buildSharpnessOptions();
            String willDownloadClearness = AppSettings.getDownloadClearness(getActivity());
            // With no options the label keeps the text from the layout.
            if (sharpnessOptions.size() > 0) {
                // With a saved choice and two or more options, an unavailable saved choice is
                // replaced only on screen, not in the settings: saved HD shows SD, any other saved
                // value shows HD, e.g. options [super HD, SD] with saved HD shows SD.
                if (!TextUtils.isEmpty(willDownloadClearness) && sharpnessOptions.size() != 1) {
                    if (!sharpnessOptions.contains(willDownloadClearness)) {
                        // 静默修改默认选项
                        if (willDownloadClearness.equals(getString(R.string.clearness_hd))) {
                            sharpnessSelectView.setText(R.string.clearness_sd);
                        } else {
                            sharpnessSelectView.setText(R.string.clearness_hd);
                        }
                    } else {
                        sharpnessSelectView.setText(willDownloadClearness);
                    }
                } else {
                    // With a single option or no saved choice the last, lowest option is shown,
                    // e.g. [super HD, HD] gives HD.
                    sharpnessSelectView.setText(sharpnessOptions.get(sharpnessOptions.size() - 1));
                }
            }
        }
        // From Honeycomb on the task runs on the application's shared executor; the constructor
        // registers it in loadTask either way.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
            // execute the task
            new LoadDownloadedTask().executeOnExecutor(VopenApplicationLike.getExecutor());
        } else {
            new LoadDownloadedTask().execute();
        }
    }

    /**
     * Builds the popup once; picking an entry updates the label, saves the choice to AppSettings,
     * passes it to the list adapter and dismisses the popup.
     */
    private PopupWindow getSharpnessPopup() {
        if (sharpnessPopup == null) {
            View contentView = getLayoutInflater(null).inflate(R.layout.sharpness_type_list, null);
            ListView listView = (ListView) contentView.findViewById(R.id.sharpness_type_list_view);
            final FrameLayout bgTransDismiss = (FrameLayout) contentView
                    .findViewById(R.id.bg_trans_dismiss);
            final SharpnessAdapter adapter = new SharpnessAdapter();
            listView.setAdapter(adapter);
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position,
                                        long id) {
                    // Guards the get(position) calls below when no options exist.
                    if (sharpnessOptions == null || sharpnessOptions.size() == 0) {
                        return;
                    }
                    sharpnessSelectView.setText(sharpnessOptions.get(position));
                    AppSettings.setDownloadClearness(VopenApplicationLike.context(), sharpnessOptions.get(position));
                    selectAdapter.setClearness(sharpnessOptions.get(position));
                    if (sharpnessPopup != null) {
                        sharpnessPopup.dismiss();
                    }
                }
            });
            // Tapping the transparent area around the list closes the popup.
            bgTransDismiss.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    sharpnessPopup.dismiss();
                }
            });
            // Full-screen and focusable, so the popup takes all touches and the back key while
            // shown.
            sharpnessPopup = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
            sharpnessPopup.setAnimationStyle(R.style.menuPopupAnimation);
        }
        return sharpnessPopup;
    }

    /**
     * Same executor choice as the load task; each call creates a new task that cancels an
     * unfinished previous one.
     */
    private void startSaveTask() {
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
            new SaveSelectionTask().executeOnExecutor(VopenApplicationLike.getExecutor());
        } else {
            new SaveSelectionTask().execute();
        }
    }

    /**
     * Only the first video is inspected; a level is offered when either its URL or its "Orign" URL
     * is non-empty, and the list is empty when there are no videos.
     */
    private void buildSharpnessOptions() {
        sharpnessOptions.clear();
        List<VideoBean> videos = ((DetailBean) courseDetail).videoList;
        if (videos == null || videos.size() == 0)
            return;

        VideoBean item = videos.get(0);
        if (!TextUtils.isEmpty(item.mp4ShdUrl) || !TextUtils.isEmpty(item.mp4ShdUrlOrign)) {
            sharpnessOptions.add(getString(R.string.clearness_shd));
        }
        if (!TextUtils.isEmpty(item.mp4HdUrl) || !TextUtils.isEmpty(item.mp4HdUrlOrign)) {
            sharpnessOptions.add(getString(R.string.clearness_hd));
        }
        if (!TextUtils.isEmpty(item.mp4SdUrl) || !TextUtils.isEmpty(item.mp4SdUrlOrign)) {
            sharpnessOptions.add(getString(R.string.clearness_sd));
        }
    }

    /**
     * Finds the writable volume whose contents match the download root and returns its free bytes
     * minus the bytes still missing from every unfinished download, e.g. 10 GB free with one
     * download of 3 GB total and 1 GB done gives 8 GB. The result can be negative; it is 0 when no
     * volume matches or any step throws.
     */
    private long getAvailableSpace() {
        List<File> storageVolumes = new ArrayList<>();
        try {
            storageVolumes = StorageUtils.getWritableStorages(VopenApplicationLike.context());
            String dlRoot = FileUtils.getDownloadRoot(VopenApplicationLike.context());
            for (int i = 0; i < storageVolumes.size(); i++) {
                File volume = storageVolumes.get(i);
                String mountPoint = volume.getAbsolutePath();
                File dlDirectory = new File(dlRoot);
                if (StorageUtils.isSameContents(dlDirectory, volume)) {
                    long available = StorageUtils.getAvailableBytes(mountPoint);
                    List<DownloadInfo> lists = new ArrayList<>(DbUtils.listDownloads(VopenApplicationLike.context(), false));
                    // reserve the space still needed by unfinished downloads
                    for (DownloadInfo ii : lists) {
                        if (ii.status != DownloadStatus.DOWNLOAD_DONE) {
                            // Each unfinished record reserves totalSize minus downloadedSize.
                            available = available - (ii.totalSize - ii.downloadedSize);
                        }
                    }
                    return available;
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return 0;
    }

    /**
     * Lists sharpnessOptions for the popup; the list index is used as the row id.
     */
    class SharpnessAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return sharpnessOptions.size();
        }

        @Override
        public Object getItem(int position) {
            return sharpnessOptions.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            TextView item = (TextView) getLayoutInflater(null).inflate(R.layout.list_item_sharpness, null);
            item.setText(sharpnessOptions.get(position));
            // Row height depends on how many options exist: one uses the big height, two the
            // middle height, more the small height.
            if (getCount() == 1) {
                item.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, getResources().getDimensionPixelOffset(R.dimen.item_sharpness_height_big)));
            } else if (getCount() == 2) {
                item.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, getResources().getDimensionPixelOffset(R.dimen.item_sharpness_height_middle)));
            } else {
                item.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, getResources().getDimensionPixelOffset(R.dimen.item_sharpness_height_small)));
            }
            // The option matching the current label is shown in green, the rest in black.
            if (sharpnessSelectView.getText().equals(sharpnessOptions.get(position))) {
                item.setTextColor(getResources().getColor(R.color.text_green));
            } else {
                item.setTextColor(Color.BLACK);
            }
            return item;
        }
    }

    /**
     * 加载下载列表任务
     */
    class LoadDownloadedTask extends AsyncTask<Void, Void, Void> {
        /**
         * Cancelling an unfinished earlier task means its onPostExecute is not run, so only the
         * newest load applies results.
         */
        public LoadDownloadedTask() {
            if (loadTask != null && loadTask.getStatus() != Status.FINISHED) {
                loadTask.cancel(true);
                loadTask = null;
            }
            loadTask = this;
        }

        @Override
        protected Void doInBackground(Void... params) {
            // With no course detail nothing is loaded, and onLoadResult also returns early.
            if (courseDetail == null)
                return null;

            List<DownloadInfo> allDownloads = new ArrayList<>(DbUtils.getDownloadItems(getActivity(),
                    courseDetail.getPlid()));
            downloadItems.clear();

            for (DownloadInfo item : allDownloads) {
                String path = "";

                // If the saved path cannot be computed the record is kept unchecked.
                try {
                    path = FileUtils.getSavedCoursePath(getActivity(), item.courseId,
                            item.pNumber, true, item.getFileSuffix());
                } catch (Exception e) {
                    e.printStackTrace();
                    downloadItems.add(item);
                    continue;
                }

                // drop finished records whose file no longer exists
                if (!StorageUtils.fileExists(path)
                        && item.status == DownloadStatus.DOWNLOAD_DONE) {
                    // Finished records whose file is missing are deleted from the database and
                    // left out; unfinished records are kept even without a file.
                    DownloadDatabase.deleteRecord(getActivity(), item.courseId, item.pNumber);
                    continue;
                }

                downloadItems.add(item);
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            onLoadResult(result);
        }

        protected void onLoadResult(Void result) {
            if (courseDetail == null)
                return;

            // The adapter gets the filtered list, then the label text as the clearness, whether
            // set by loadCourse, the popup, or left from the layout when the selector is hidden.
            selectAdapter.setData(downloadItems, courseDetail, false);
            selectAdapter.setClearness(sharpnessSelectView.getText().toString());
            // Clears the field so the next task's constructor finds nothing to cancel.
            loadTask = null;
        }
    }

    class SaveSelectionTask extends AsyncTask<Void, Void, Boolean> {
        public SaveSelectionTask() {
            // cancel the previous task if it is still running
            if (saveTask != null && saveTask.getStatus() != Status.FINISHED) {
                saveTask.cancel(true);
                saveTask = null;
            }
            saveTask = this;
        }

        @Override
        protected Boolean doInBackground(Void... v) {
            return saveSelection(v);
        }

        /**
         * Returns true only when free space covers the selected items; an empty selection returns
         * false, which onSaveResult handles like a shortfall.
         */
        protected Boolean saveSelection(Void... v) {
            List<DownloadDatabase.DownloadTask> downloads = selectAdapter.buildDownloadTasks();
            if (downloads == null || downloads.size() == 0)
                return false;

            // Sums the full size of every selected item, e.g. 200 MB and 300 MB give 500 MB.
            long expected = 0;
            for (DownloadInfo item : downloads) {
                expected += item.totalSize;
            }

            long actual = getAvailableSpace();
            UiLog.log("SelectDownloadFrag", "去除未下载视频剩余大小->"
                    + FileSizeUtil.formatSize(actual, 1, -1));
            UiLog.log("SelectDownloadFrag", "选择未下载视频大小->"
                    + FileSizeUtil.formatSize(expected, 1, -1));
            // Tasks are written whatever the space check says; the result only decides whether a
            // warning is shown.
            DbUtils.updateDownloadTasks(VopenApplicationLike.context(), downloads);
            return actual >= expected;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            onSaveResult(result);
        }

        /**
         * The parameter is true when space sufficed; with an activity the download starts, the
         * fragment is closed through its host and a dialog warns on shortfall, while without one
         * nothing starts and only a toast appears on shortfall.
         */
        protected void onSaveResult(Boolean expected) {
            if (getActivity() != null) {
                VopenApplicationLike.getInstance().startDownload();
                if (getActivity() instanceof DownloadedActivity) {
                    ((DownloadedActivity) getActivity()).popSelectDown();
                } else if (getActivity() instanceof FreeVideoActivity) {
                    ((FreeVideoActivity) getActivity()).popFragment();
                }

                if (!expected) {
                    DialogTool.showAlertDialog(getActivity(),
                            getString(R.string.download_save_space),
                            getString(R.string.download_no_space_message),
                            getString(R.string.i_know), new DialogTool.OnSureCancelListener() {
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
                if (!expected) {
                    ToastUtil.showShortToast(R.string.download_no_space_message);
                }
            }
        }
    }
}
