/*
 * Lists each writable storage volume as a radio-button row, stores the chosen one as the download
 * save root, and on request scans every volume's course_download folder for media files the
 * download database does not yet hold. The scan runs in ScanTask: it copies files from three fixed
 * folders into the default storage, groups unknown files by the plan id in their names, then
 * resolves each id's details from the local database or over the network. Network and
 * AudioDetailManager replies arrive in networkCallBack, onDataLoaded and onDataLoadErr, which
 * register the files through saveDownloadedItems and count failures in the shared fields. The
 * result text appears once scanTask is null and the pending id count equals failedCount.
 */
package com.netease.vopen.feature.download.setting;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.netease.awakening.music.bean.IMusicInfo;
import com.netease.vopen.R;
import com.netease.vopen.app.AppSettings;
import com.netease.vopen.app.VopenApplicationLike;
import com.netease.vopen.common.BasePermissionActivity;
import com.netease.vopen.config.ApiEndpoints;
import com.netease.vopen.db.DbUtils;
import com.netease.vopen.db.DownloadDatabase;
import com.netease.vopen.feature.audio.beans.AudioDetailBean;
import com.netease.vopen.feature.audio.beans.DetailBean;
import com.netease.vopen.feature.audio.beans.IDetailBean;
import com.netease.vopen.feature.audio.beans.SubInfo;
import com.netease.vopen.feature.audio.presenter2.AudioDetailManager;
import com.netease.vopen.feature.audio.presenter2.AudioDetailView;
import com.netease.vopen.core.log.UiLog;
import com.netease.vopen.feature.newplan.wminutes.beans.PlanContentBean;
import com.netease.vopen.feature.newplan.wminutes.beans.PlanDetailBean;
import com.netease.vopen.net.NetworkManager;
import com.netease.vopen.net.NetResponse;
import com.netease.vopen.net.callback.NetworkCallback;
import com.netease.vopen.net.GsonHolder;
import com.netease.vopen.util.device.SystemUtils;
import com.netease.vopen.util.net.NetworkUtil2;
import com.netease.vopen.util.storage.FileUtils;
import com.netease.vopen.util.storage.StorageUtils;
import com.netease.vopen.util.text.TextUtil;

import java.io.File;
import java.io.FilenameFilter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

import pub.devrel.easypermissions.EasyPermissions;

/**
 * Implements both callback interfaces so that every detail lookup started by the scan reports back
 * here. The callbacks are synchronized on the activity, and so is each scanFolder call, so the
 * worker thread and the callbacks never update the counters and pending lists at the same time.
 */
public class DownloadSettingActivity extends BasePermissionActivity implements AudioDetailView,
                                                                               NetworkCallback {
    public static void startActivity(Context context) {
        Intent intent = new Intent(context, DownloadSettingActivity.class);
        // Starting an activity from a context that is not an Activity, such as the application or
        // a service, needs a new task.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        UiLog.logInfo(TAG, "---onCreate---");
        setContentView(R.layout.activity_download_setting);
        // When the permission check fails, storage permission is requested. Both callbacks are
        // empty, so the screen is built whatever the outcome.
        if (!(EasyPermissions.hasPermissions(this, new String[] {})
                && EasyPermissions.hasPermissions(this, new String[] {}))) {
            requestSDCardPermission(new PermissionCallback() {
                @Override
                public void granted() {
                }

                @Override
                public void ungranted() {
                }
            });
        }
        // initViews must run first because bindListeners and loadData use the view fields it
        // fills.
        initViews();
        bindListeners();
        loadData();
    }

    @Override
    protected void initActionbar() {
        super.initActionbar();
        setActionBarBackBtnResource(R.drawable.left_back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        UiLog.logInfo(TAG, "---onDestroy---");

        // Cancelling an unfinished scan stops its onPostExecute from running against this
        // destroyed screen.
        if (scanTask != null && scanTask.getStatus() != AsyncTask.Status.FINISHED) {
            scanTask.cancel(true);
            scanTask = null;
        }
    }

    @Override
    protected void onPermissionDialogCancelBtnClick() {
        super.onPermissionDialogCancelBtnClick();
        // Cancelling the permission dialog closes the screen, since it has nothing to show without
        // storage access.
        finish();
    }

    private static final String TAG = "DownloadSettingActivity";

    private LinearLayout pathContainer;
    private LinearLayout scanButtonLayout;
    private TextView scanButtonText;
    private ProgressBar scanProgressBar;
    private TextView scanResultText;

    /**
     * Holds one radio button per path row, filled by createPathView, so pathClickListener can
     * uncheck them all before checking the tapped one.
     */
    private List<RadioButton> radioButtons;

    private void initViews() {
        pathContainer = (LinearLayout) findViewById(R.id.download_path_container);
        scanButtonLayout = (LinearLayout) findViewById(R.id.scan_btn_layout);
        scanButtonText = (TextView) findViewById(R.id.scan_btn_text);
        scanProgressBar = (ProgressBar) findViewById(R.id.scan_progress_bar);
        scanResultText = (TextView) findViewById(R.id.scan_result_text);
    }

    private void bindListeners() {
        // Resets the scan area to its idle state: button enabled, progress bar and result text
        // hidden.
        scanButtonLayout.setEnabled(true);
        scanProgressBar.setVisibility(View.GONE);
        scanResultText.setVisibility(View.GONE);

        scanButtonLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requestSDCardPermission(new PermissionCallback() {
                    @Override
                    public void granted() {
                        // Network access is required because plan ids without local details are
                        // looked up online.
                        if (NetworkUtil2.isNetworkAvailable()) {
                            // Disabling the button stops a second tap from starting another scan
                            // while this one runs.
                            scanButtonLayout.setEnabled(false);
                            scanProgressBar.setVisibility(View.VISIBLE);
                            scanButtonText.setText(R.string.setting_download_scan_doing);
                            // executeOnExecutor exists only from Honeycomb on, so older systems
                            // fall back to execute(); newer ones use the application's executor.
                            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB) {
                                scanTask = new ScanTask();
                                scanTask.executeOnExecutor(mVopenApplicationLike.getExecutor());
                            } else {
                                scanTask = new ScanTask();
                                scanTask.execute();
                            }
                        } else {
                            showTip(R.string.network_error);
                        }
                    }

                    @Override
                    public void ungranted() {

                    }
                });
            }
        });
    }

    public void loadData() {
        UiLog.logInfo(TAG, "---loadData---");
        // Clearing the container and radioButtons first means repeated calls rebuild the rows
        // instead of adding duplicates.
        pathContainer.removeAllViews();
        radioButtons = new ArrayList<RadioButton>();
        List<String> paths = new ArrayList<String>();
        try {
            List<File> sdcards = StorageUtils.getWritableStorages(this);

            File downloadRoot = new File(FileUtils.getDownloadRoot(this));
            boolean hasChecked = false;
            // Take storages A, B and C, where A matches the download root. A is checked, B is set
            // unchecked without being compared, and C is compared again.
            for (int i = 0; i < sdcards.size(); i++) {
                File sdcard = sdcards.get(i);
                if (!hasChecked) {
                    hasChecked = StorageUtils.isSameContents(downloadRoot, sdcard);
                } else {
                    hasChecked = false;
                }
                String path = sdcard.getAbsolutePath();
                ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                // Passes a 1-based position and the total count so createPathView can choose the
                // row background and number the label.
                pathContainer.addView(createPathView(i + 1, sdcards.size(), path, hasChecked),
                        layoutParams);
            }
        } catch (Exception e) {
            // A failure here leaves any rows already added in place and stops adding the rest.
            e.printStackTrace();
        }
    }

    /**
     * Here i is the 1-based row position and num is the row count. An empty path returns null
     * without inflating anything.
     */
    private View createPathView(int i, int num, String path, boolean hasChecked) {
        String total = "";
        String available = "";
        if (TextUtils.isEmpty(path)) {
            return null;
        }
        View pathView = View.inflate(this, R.layout.download_path_view, null);
        // Example with three rows: row 1 gets the up background, row 3 the down background and row
        // 2 the mid one. A single row uses the plain background.
        if (num <= 1) {
            pathView.setBackgroundResource(R.drawable.download_path_bg);
        } else {
            if (i == 1) {
                pathView.setBackgroundResource(R.drawable.download_path_bg_up);
            } else if (i == num) {
                pathView.setBackgroundResource(R.drawable.download_path_bg_down);
            } else {
                pathView.setBackgroundResource(R.drawable.download_path_bg_mid);
            }
        }
        // The tag holds the bare storage root, which pathClickListener reads back and saves as the
        // download root.
        pathView.setTag(path);
        TextView name = (TextView) pathView.findViewById(R.id.download_path_name_desc);
        // If the size lookup fails, total and available stay empty strings in the label and the
        // row is still shown.
        try {
            total = SystemUtils.formatFileSize(StorageUtils.getTotalBytes(path), 2, -1);
            available = SystemUtils.formatFileSize(StorageUtils.getAvailableBytes(path), 2, -1);
        } catch (Exception e) {
            e.printStackTrace();
        }
        name.setText(getString(R.string.download_path_desc, i, total, available));

        TextView pathTextView = (TextView) pathView.findViewById(R.id.download_path_value);
        RadioButton radioButton = (RadioButton) pathView
                .findViewById(R.id.download_path_radio_button);
        radioButtons.add(radioButton);
        radioButton.setChecked(hasChecked);
        // Shows the course_download subfolder, the same one ScanTask reads on each storage, while
        // the saved setting is the bare root.
        pathTextView.setText(path + "/course_download/");
        pathView.setOnClickListener(pathClickListener);
        // Saving here makes the stored root follow whichever row matched the current download root
        // each time the list is built.
        if (hasChecked) {
            AppSettings.setDownloadSaveRoot(this, path);
        }
        return pathView;
    }

    /**
     * Each radio button sits in its own inflated row rather than in one group, so the handler
     * unchecks all of them by hand, checks the tapped row's button and saves that row's tagged
     * path.
     */
    private View.OnClickListener pathClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            String path = (String) v.getTag();
            for (RadioButton button : radioButtons) {
                button.setChecked(false);
            }
            RadioButton rb = (RadioButton) v.findViewById(R.id.download_path_radio_button);
            rb.setChecked(true);
            AppSettings.setDownloadSaveRoot(DownloadSettingActivity.this, path);
        }
    };

    @Override
    public void onCmtCountLoaded(int cmtCount) {
    }

    @Override
    public void onRelatedSubscribe(SubInfo subInfo) {
    }

    /**
     * Receives audio details requested through AudioDetailManager. On success the plid is removed
     * from pendingIds and its queued files are saved. A null bean counts as a failure, and its id
     * stays pending.
     */
    @Override
    public synchronized void onDataLoaded(IDetailBean audioDetailBean, List<IMusicInfo> recommendBeans) {
        if (audioDetailBean != null) {
            UiLog.logInfo(TAG, "" + audioDetailBean.getPlid());
            pendingIds.remove(audioDetailBean.getPlid());
            addedCount += saveDownloadedItems(audioDetailBean);
        } else {
            failedCount++;
        }
        // While the task still runs, scanTask is non-null and onPostExecute makes this check
        // instead. Example: three ids requested, two succeed and one fails, so one id remains
        // pending and failedCount is 1, and the result is shown.
        if (scanTask == null && pendingIds.size() == failedCount) {
            showScanResult();
        }
    }

    @Override
    public synchronized void onDataLoadErr(String msg) {
        // The error carries no plan id, so that id stays in pendingIds and this increment keeps
        // the two counts equal once everything has settled.
        failedCount++;
        if (scanTask == null && pendingIds.size() == failedCount) {
            showScanResult();
        }
    }

    @Override
    public void onPreExecute(int type) {
    }

    @Override
    public void onCancelled(int type) {
    }

    /**
     * For each (pid, file, format) entry queued under the bean's plid, adds a finished
     * DownloadDatabase row, then stores the bean as JSON through DbUtils.saveCollect. Returns the
     * number of rows added. It returns 0 and saves nothing when the bean is null or no files are
     * queued for it.
     */
    private int saveDownloadedItems(IDetailBean detailBean) {
        if (detailBean == null) {
            return 0;
        }
        int count = 0;
        List<Object[]> pendingFiles = pendingFilesByPlanId.get(detailBean.getPlid());
        if (pendingFiles == null)
            return 0;

        for (Object[] objects : pendingFiles) {
            int pid;
            try {
                // Entries whose pid part is not an integer are skipped and not counted.
                pid = Integer.parseInt((String) objects[0]);
            } catch (NumberFormatException e) {
                UiLog.logDebug(TAG, e.toString());
                continue;
            }
            boolean isNewCourse;
            // A numeric plid, for example "123", marks a new course; a non-numeric one does not.
            // This is the same parse that scanFolder uses to choose the plan-detail lookup.
            try {
                Integer.parseInt(detailBean.getPlid());
                isNewCourse = true;
            } catch (NumberFormatException e) {
                UiLog.logDebug(TAG, e.toString());
                isNewCourse = false;
            }

            File f = (File) objects[1];
            DownloadDatabase.DownloadInfo info = new DownloadDatabase.DownloadInfo();
            info.plid = detailBean.getPlid();
            info.pNumber = pid;
            info.title = detailBean.getTitle();
            info.imgPath = detailBean.getImgPath();
            info.status = DownloadDatabase.DownloadStatus.DOWNLOAD_DONE;
            info.totalSize = f.length();
            // Setting the downloaded size equal to the file length makes the entry read as
            // complete.
            info.downloadedSize = info.totalSize;
            info.fileFormat = objects[2].toString();
            // The format tests set mediaType. For a numeric plid, the first two branches switch to
            // 3 or 4 and also change the bean's own media type to 2 or 3 before the bean is saved
            // below.
            if (objects[2].toString().contains("")) {
                info.mediaType = 0;
                if (isNewCourse) {
                    info.mediaType = 3;
                    detailBean.setMediaType(2);
                }
            } else if (objects[2].toString().contains("")) {
                info.mediaType = 1;

                if (isNewCourse) {
                    info.mediaType = 4;
                    detailBean.setMediaType(3);
                }
            } else if (objects[2].toString().contains("")) {
                info.mediaType = 2;
            }

            DownloadDatabase.addDownloadVideo(DownloadSettingActivity.this, info);
            // The count goes up only after the row has been added.
            count++;
            UiLog.logInfo(TAG, "" + info.title + "" + info.pid + "");
        }

        // 保存详情
        String jsonOut = GsonHolder.getGson().toJson(detailBean).toString();
        // The bean is serialized after any media type change above, so the stored JSON carries the
        // changed value.
        DbUtils.saveCollect(VopenApplicationLike.context(), detailBean.getPlid(), jsonOut);
        return count;
    }

    /**
     * Both counters are reset at the start of each scan and shown by showScanResult. failedCount
     * counts ids whose lookup failed.
     */
    private int addedCount;
    private int failedCount;
    private ScanTask scanTask;
    /**
     * Plan ids awaiting a network or AudioDetailManager reply. An id is removed on success and
     * kept on failure, so at completion its size equals failedCount.
     */
    private List<String> pendingIds;
    /**
     * Maps each plid to entries of {pid string, File, format text from the first dot on}, gathered
     * across all scanned storages.
     */
    private Map<String, List<Object[]>> pendingFilesByPlanId;

    private class ScanTask extends android.os.AsyncTask<Void, Void, Void> {
        public ScanTask() {
            // Cancels any unfinished earlier task and registers this one, so the callbacks see a
            // non-null scanTask while it runs.
            if (scanTask != null && scanTask.getStatus() != Status.FINISHED) {
                scanTask.cancel(true);
            }
            scanTask = this;
        }

        @Override
        protected Void doInBackground(Void... params) {
            UiLog.logInfo(TAG, "---doInBackground---");
            // New collections and zeroed counters each run keep a rescan from mixing with an
            // earlier one.
            pendingIds = new ArrayList<String>();
            pendingFilesByPlanId = new HashMap<String, List<Object[]>>();

            addedCount = 0;
            failedCount = 0;
            List<File> sdcards = null;
            try {
                sdcards = StorageUtils.getWritableStorages(DownloadSettingActivity.this);
            } catch (Exception e) {
                e.printStackTrace();
                UiLog.logDebug(TAG, "");
            }

            // 把旧目录中的遗留文件复制到当前下载目录
            try {
                UiLog.logInfo(TAG,
                        "copy /sdcard/Android/data/com.netease.vopen/netease/vopen/course_download/");
                // Copies three source folders into course_download on the default storage. All
                // three share one try block, so a failed copy skips the ones after it. A null
                // external cache directory, returned when storage is unavailable, throws here and
                // also skips them.
                String fromPath = getExternalCacheDir().getParent() + "/netease/vopen/course_download/";
                String toPath = FileUtils.getDefaultStorageDir(DownloadSettingActivity.this)
                        + "/course_download/";
                UiLog.logInfo(TAG, "fromPath: " + fromPath);
                UiLog.logInfo(TAG, "toPath: " + toPath);
                FileUtils.copyDirectory(fromPath, toPath);
                UiLog.logInfo(TAG, "copy /sdcard/netease/vopen/course_download/");
                fromPath = getExternalCacheDir() + "/course_download/";
                UiLog.logInfo(TAG, "fromPath: " + fromPath);
                UiLog.logInfo(TAG, "toPath: " + toPath);
                FileUtils.copyDirectory(fromPath, toPath);
                UiLog.logInfo(TAG, "copy /sdcard/netease/vopen/course_download/");
                fromPath = Environment.getExternalStorageDirectory()
                        + "/netease/vopen/course_download/";
                UiLog.logInfo(TAG, "fromPath: " + fromPath);
                UiLog.logInfo(TAG, "toPath: " + toPath);
                FileUtils.copyDirectory(fromPath, toPath);
            } catch (Exception e1) {
                e1.printStackTrace();
            }

            // If listing the storages failed, nothing is scanned: onPostExecute then finds zero
            // pending ids and zero failures and shows zero added.
            if (sdcards != null) {
                try {
                    UiLog.logInfo(TAG, "sdcards list ");
                    for (File sdcard : sdcards) {
                        UiLog.logInfo(TAG, "---------");
                        UiLog.logInfo(TAG, "scan path: " + sdcard);
                        // Because the callbacks lock the same monitor, replies to requests started
                        // inside scanFolder wait until that folder has queued all its ids.
                        synchronized (DownloadSettingActivity.this) {
                            scanFolder(new File(sdcard, "/course_download/"));
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            return null;
        }

        private void scanFolder(File folder) throws Exception {
            UiLog.logInfo(TAG, folder + "下的遗留视频");
            // A missing folder returns before the database is read.
            if (!folder.exists()) {
                UiLog.logInfo(TAG, "下载路径不存在，直接返回");
                return;
            }
            // listFiles returns null when the path is not a directory or cannot be read, which is
            // handled like an empty result.
            File[] videos = folder.listFiles(new VideoFileFilter());
            if (videos == null || videos.length == 0) {
                UiLog.logInfo(TAG, "下载路径中没有视频文件，直接返回");
                return;
            }
            // Keys of the form plid_pid for every queued download, so files the database already
            // knows are skipped.
            List<DownloadDatabase.DownloadInfo> infoList = new ArrayList<>(DbUtils
                    .getDownloadQueue(DownloadSettingActivity.this));
            HashSet<String> localCourses = new HashSet<String>();
            HashSet<String> dirPlids = new HashSet<String>();
            for (DownloadDatabase.DownloadInfo info : infoList) {
                localCourses.add(info.plid + "_" + info.pid);
            }
            // 文件名形如 plid_pid.后缀
            for (File f : videos) {
                // Example "12_3.mp4": idx is 2, plid is "12", pdot is 4, fm is ".mp4", pid is "3"
                // and tip is "12_3". A name without "_" throws at the substring, which aborts this
                // folder and, through the caller's catch, the storages after it.
                String fileName = f.getName();
                int idx = fileName.indexOf("_");
                String plid = fileName.substring(0, idx);

                int pdot = fileName.indexOf(".");

                String fm = fileName.substring(pdot);

                fileName = fileName.substring(0, pdot);
                String pid = fileName.substring(idx + 1, pdot);
                String tip = plid + "_" + pid;

                // 本地有为下载过此课
                if (!localCourses.contains(tip)) {
                    // A plid already queued from an earlier storage gets the file appended but is
                    // not added to dirPlids, so its details are not requested a second time.
                    List<Object[]> pendingFiles = pendingFilesByPlanId.get(plid);
                    if (pendingFiles == null) {
                        pendingFiles = new ArrayList<Object[]>();
                        pendingFiles.add(new Object[] {
                                pid, f, fm
                        });
                        pendingFilesByPlanId.put(plid, pendingFiles);
                        dirPlids.add(plid);
                    } else {
                        pendingFiles.add(new Object[] {
                                pid, f, fm
                        });
                    }
                }
            }

            // Resolves each plid first seen in this folder. Successes add to addedCount directly,
            // or the id goes into pendingIds to wait for a reply.
            for (String planId : dirPlids) {
                List<Object[]> pendingFiles = pendingFilesByPlanId.get(planId);
                try {
                    // A non-numeric id throws here and goes to the catch below, which tries audio
                    // or course details. Any other exception in the plan path ends up there too.
                    int planIdValue = Integer.valueOf(planId);
                    PlanDetailBean planDetailBean = DbUtils.getPlanDetail(DownloadSettingActivity.this, planId);
                    if (planDetailBean == null) {
                        // 网络获取
                        Map<String, String> paramsMap = new HashMap<String, String>();

                        paramsMap.put("", "" + planIdValue);
                        String fetchDetailUrl = TextUtil.buildParamString(
                                ApiEndpoints.planDetailUrl, paramsMap);

                        Bundle b = new Bundle();
                        // The first queued file's pid travels as contentId so the reply to message
                        // type 3 can chain the plan content request.
                        b.putString("contentId", pendingFiles.get(0)[0].toString());
                        NetworkManager.getInstance().startRequest(DownloadSettingActivity.this,
                                3, b, fetchDetailUrl);

                        // Adding after the request starts is safe because the reply's synchronized
                        // callback cannot run until the lock around scanFolder is released.
                        pendingIds.add(planId);
                        UiLog.logInfo(TAG, "" + planId);
                    } else {
                        // 本地获取
                        UiLog.logInfo(TAG, "本地有详情：" + planId);
                        addedCount += saveDownloadedItems(planDetailBean);
                    }

                } catch (Exception e) {
                    e.printStackTrace();

                    try {
                        // The first queued file's format decides between an audio detail lookup
                        // and a course detail lookup.
                        if (!pendingFiles.get(0)[2].toString().contains("")) {
                            AudioDetailBean audioDetailBean = DbUtils.getAudioDetail(
                                    DownloadSettingActivity.this, planId);
                            if (audioDetailBean == null) {
                                // 网络获取音频详情
                                new AudioDetailManager(DownloadSettingActivity.this)
                                        .loadDetail(planId);
                                pendingIds.add(planId);
                                UiLog.logInfo(TAG, "" + planId);
                            } else {
                                // 本地已有
                                UiLog.logInfo(TAG, "本地有音频详情：" + planId);
                                addedCount += saveDownloadedItems(audioDetailBean);
                            }
                        } else {
                            DetailBean detailBean = DbUtils.getCourseDetail(
                                    DownloadSettingActivity.this, planId);
                            if (detailBean == null) {
                                // 网络获取
                                String fetchDetailUrl = String.format(
                                        ApiEndpoints.courseDetailUrl, planId);
                                // Message type 1 is handled in networkCallBack as a course detail
                                // reply.
                                NetworkManager.getInstance().startRequest(DownloadSettingActivity.this,
                                        1, null, fetchDetailUrl);

                                pendingIds.add(planId);
                                UiLog.logInfo(TAG, "" + planId);
                            } else {
                                // 本地获取
                                UiLog.logInfo(TAG, "本地有详情：" + planId);
                                addedCount += saveDownloadedItems(detailBean);
                            }
                        }

                    } catch (Exception e1) {
                        e1.printStackTrace();
                    }

                }
            }

            UiLog.logInfo(TAG, folder + "下的遗留视频");
        }

        @Override
        protected void onPostExecute(Void result) {
            // Shows the result now if every request has already settled or none were made.
            // Otherwise, clearing scanTask lets the later callbacks make the same check.
            if (pendingIds.size() == failedCount) {
                showScanResult();
            }
            scanTask = null;
        }

        /**
         * Accepts only names the pattern matches in full, since matches() tests the entire name.
         */
        private class VideoFileFilter implements FilenameFilter {
            Pattern pattern;

            public VideoFileFilter() {
                pattern = Pattern.compile("");
            }

            public boolean accept(File dir, String name) {
                boolean attFlag = pattern.matcher(name).matches();
                return attFlag;
            }
        }
    }

    private void showScanResult() {
        scanResultText.setText(this.getString(R.string.setting_download_scan_result, addedCount));
        scanResultText.setVisibility(View.VISIBLE);
        // Hiding the button means a finished scan cannot be started again on this screen instance.
        scanButtonLayout.setVisibility(View.GONE);
    }

    @Override
    public synchronized void networkCallBack(int messageType, Bundle params, NetResponse response) {
        // Any non-200 response counts as a failure, and its plan id stays pending.
        if (response.code == 200) {
            switch (messageType) {
                case 1: {

                    // Reply to message type 1, the course detail request made in scanFolder.
                    DetailBean detailInfo = response.parseObject(DetailBean.class);
                    if (detailInfo != null) {
                        UiLog.logInfo(TAG, "获取到课程详情:" + detailInfo.plid);
                        pendingIds.remove(detailInfo.plid);
                        addedCount += saveDownloadedItems(detailInfo);
                    } else {
                        failedCount++;
                    }
                    break;
                }

                case 3: {

                    // The plan detail is not saved yet. It rides in the Bundle to a type 4 request
                    // for the content of contentId, and the id stays pending until that reply
                    // arrives.
                    PlanDetailBean pd = response.parseObject(PlanDetailBean.class);
                    if (params != null) {
                        String cid = params.getString("contentId");
                        try {
                            // A missing or non-numeric contentId throws, and that is counted as a
                            // failure.
                            String getContentDetailUrl = String.format(ApiEndpoints.planContentDetailUrl, Integer.valueOf(cid));
                            UiLog.logInfo(TAG, "FETCH ONLINE DATA: " + getContentDetailUrl);
                            params.putParcelable("planInfo", pd);
                            NetworkManager.getInstance().startRequest(this, 4, params, getContentDetailUrl);
                        } catch (Exception e) {
                            e.printStackTrace();
                            failedCount++;
                        }
                    } else {
                        failedCount++;
                    }
                    break;
                }

                case 4: {
                    if (params != null) {
                        PlanDetailBean pd = params.getParcelable("planInfo");
                        if (pd != null) {
                            // Attaches the fetched content list to the carried plan detail before
                            // saving, so the stored JSON includes it.
                            List<PlanContentBean> planContents = response.parseList(new TypeToken<List<PlanContentBean>>() {
                            }.getType());
                            pd.contentList = planContents;
                            pendingIds.remove(pd.getPlid());
                            addedCount += saveDownloadedItems(pd);
                        } else {
                            failedCount++;
                        }
                    }
                    break;
                }

                default:
                    break;
            }

        } else {
            failedCount++;
            UiLog.logDebug(TAG, "" + failedCount + "");
        }
        // Shared completion check, active only after onPostExecute has cleared scanTask.
        if (scanTask == null && pendingIds.size() == failedCount) {
            showScanResult();
        }
    }

}
