/*
 * Lets the user pick which storage volume receives course downloads, and rescans known download
 * folders for media files that the download database does not yet list. Path rows are built from
 * the storage volumes; clicking a row checks only its radio button and stores that path through
 * DownloadPathManager. The scan button, after storage permission and a network check, starts
 * ScanTask. ScanTask groups unlisted files by course id and either registers them from a locally
 * stored detail or requests the detail from the server or AudioDataManager. Replies reach
 * networkCallBack, onDataLoaded or onDataLoadErr, and the result text appears once every requested
 * id has succeeded or failed; pendingIds, pendingFiles, scannedCount and failCount are shared by
 * the background scan and these callbacks, which lock on the activity instance.
 */
package com.netease.vopen.feature.download;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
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
import com.netease.vopen.app.DownloadPathManager;
import com.netease.vopen.app.VopenApplicationLike;
import com.netease.vopen.beans.DetailBean;
import com.netease.vopen.beans.IDetailBean;
import com.netease.vopen.common.BasePermissionActivity;
import com.netease.vopen.config.ApiUrls;
import com.netease.vopen.db.DownloadDao;
import com.netease.vopen.db.DownloadDb;
import com.netease.vopen.db.DownloadDb.DownloadInfo;
import com.netease.vopen.db.DownloadDb.DownloadStatus;
import com.netease.vopen.feature.audio.bean.AudioDetailBean;
import com.netease.vopen.feature.audio.bean.SubInfo;
import com.netease.vopen.feature.audio.data.AudioDataCallback;
import com.netease.vopen.feature.audio.data.AudioDataManager;
import com.netease.vopen.feature.newplan.wminutes.beans.PlanContentBean;
import com.netease.vopen.feature.newplan.wminutes.beans.PlanDetailBean;
import com.netease.vopen.net.GsonHolder;
import com.netease.vopen.crash.Logger;
import com.netease.vopen.net.NetworkManager;
import com.netease.vopen.net.NetResponse;
import com.netease.vopen.net.callback.NetworkCallback;
import com.netease.vopen.util.storage.AssetUtil;
import com.netease.vopen.util.url.NumberFormatUtils;
import com.netease.vopen.util.storage.SdCardUtil;
import com.netease.vopen.util.format.SystemSettingsUtil;

import java.io.File;
import java.io.FilenameFilter;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Implements both callback interfaces so that course and audio detail replies land in this
 * activity and feed the same pending bookkeeping as the scan.
 */
public class DownloadSettingActivity extends BasePermissionActivity implements
        AudioDataCallback,
        NetworkCallback {

    private static final String TAG = "DownloadSettingActivity";

    /**
     * Holds one row per storage volume; emptied and refilled by loadData.
     */
    private LinearLayout pathContainer;

    /**
     * Radio buttons of the rows in display order, collected by createPathView so a row click can
     * uncheck all of them before checking its own.
     */
    private List<RadioButton> pathButtons;

    private LinearLayout scanBtnLayout;

    private TextView scanBtnText;

    private ProgressBar scanProgressBar;

    private TextView scanResultText;

    /**
     * 扫描任务
     */
    private ScanTask scanTask;

    /**
     * 正在获取的课程id
     */
    private List<String> pendingIds;

    /**
     * 正在获取的课程对应的所有未插入数据库的离线视频文件
     */
    private Map<String, List<Object[]>> pendingFiles;

    /**
     * Number of files written to the download database during the current scan; reset at the start
     * of doInBackground and shown by showScanResult.
     */
    private int scannedCount;

    /**
     * Count of failed detail lookups. Failures leave their id in pendingIds while successes remove
     * it, so the scan is complete when pendingIds.size() equals this value; e.g. three ids
     * pending, one succeeds and two fail gives 2 == 2.
     */
    private int failCount;

    public static void startActivity(Context context) {
        Intent intent = new Intent(context, DownloadSettingActivity.class);
        context.startActivity(intent);
    }

    /**
     * findViews must run first because setupViews and loadData dereference the view fields it
     * fills.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_download_setting);
        findViews();
        setupViews();
        loadData();
    }

    /**
     * Swaps the navigation icon and routes its clicks through onBackPressed, so the toolbar arrow
     * behaves like the system back key.
     */
    @Override
    protected void initActionbar() {
        super.initActionbar();
        setActionBarBackBtnResource(R.drawable.left_back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DownloadSettingActivity.this.onBackPressed();
            }
        });
    }


    /**
     * cancel(true) also interrupts the worker thread; a cancelled task never reaches
     * onPostExecute, so no result is shown for it.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (scanTask != null && scanTask.getStatus() != AsyncTask.Status.FINISHED) {
            scanTask.cancel(true);
            scanTask = null;
        }
    }

    private void findViews() {
        pathContainer = findViewById(R.id.download_path_container);
        scanBtnLayout = findViewById(R.id.scan_btn_layout);
        scanBtnText = findViewById(R.id.scan_btn_text);
        scanProgressBar = findViewById(R.id.scan_progress_bar);
        scanResultText = findViewById(R.id.scan_result_text);
    }

    /**
     * Puts the scan controls in their idle state: button clickable, progress bar and result text
     * hidden.
     */
    private void setupViews() {
        scanBtnLayout.setEnabled(true);
        scanProgressBar.setVisibility(View.GONE);
        scanResultText.setVisibility(View.GONE);
        scanBtnLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requestSDCardPermission(new PermissionCallback() {
                    @Override
                    public void granted() {
                        // The button is disabled only when a scan actually starts, so a refused
                        // permission or a missing network leaves it clickable for another try.
                        if (DownloadSettingActivity.this.mVopenApplicationLike.hasNetworkConnection()) {
                            scanBtnLayout.setEnabled(false);
                            scanProgressBar.setVisibility(View.VISIBLE);
                            scanBtnText.setText(R.string.setting_download_scan_doing);
                            // Above API 11 the task runs on the application's shared executor;
                            // otherwise the default execute is used. In both branches the ScanTask
                            // constructor stores the new task in the scanTask field, and the local
                            // variable here only shadows that field.
                            if (Build.VERSION.SDK_INT > 11) {
                                ScanTask scanTask = new ScanTask();
                                scanTask.executeOnExecutor(VopenApplicationLike.getExecutor());
                            } else {
                                ScanTask scanTask = new ScanTask();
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

    /**
     * Rebuilds every row, discarding earlier rows and radio buttons. If the volume lookup is
     * interrupted, dirs stays the empty list and no rows are shown.
     */
    public void loadData() {
        pathContainer.removeAllViews();
        pathButtons = new ArrayList<RadioButton>();

        List<File> dirs = new ArrayList<File>();
        try {
            dirs = SdCardUtil.getSdCardDirs(this);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        File defaultDir = new File(AssetUtil.getDefaultPath(this));
        boolean isChecked = false;
        for (int i = 0; i < dirs.size(); i++) {
            File file = dirs.get(i);

            // A row directly after a checked row is never checked, and its volume is not compared
            // with the default. Trace: if volumes 0 and 1 both match the default dir, row 0 is
            // checked, row 1 is forced unchecked, and row 2 is compared again.
            if (isChecked) {
                isChecked = false;
            } else {
                isChecked = SdCardUtil.isDefaultDir(defaultDir, file);
            }
            String path = file.getAbsolutePath();
            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            // Rows are numbered from 1, and the total count lets createPathView pick the top,
            // middle or bottom background.
            pathContainer.addView(createPathView(i + 1, dirs.size(), path, isChecked), params);

        }
    }

    /**
     * Returns null for an empty path without building a row. Otherwise it inflates the row, picks
     * a background by position, shows free and total space and registers the radio button. A row
     * that starts checked immediately stores its path as the download path, so merely opening this
     * screen can write that setting.
     */
    private View createPathView(int index, int size, String path, boolean isChecked) {
        if (TextUtils.isEmpty(path)) {
            return null;
        }
        View pathView = View.inflate(this, R.layout.download_path_view, null);
        // A lone row gets the single background; otherwise index 1 gets the top one, index == size
        // the bottom one, and the rest the middle one; e.g. with size 3, indexes 1, 2, 3 map to
        // up, mid, down.
        if (size <= 1) {
            pathView.setBackgroundResource(R.drawable.download_path_bg);
        } else if (index == 1) {
            pathView.setBackgroundResource(R.drawable.download_path_bg_up);
        } else if (index == size) {
            pathView.setBackgroundResource(R.drawable.download_path_bg_down);
        } else {
            pathView.setBackgroundResource(R.drawable.download_path_bg_mid);
        }
        // The tag carries the raw volume path that pathClickListener later stores.
        pathView.setTag(path);

        TextView nameView = (TextView) pathView.findViewById(R.id.download_path_name_desc);
        // These defaults stay in place when either size lookup throws, so the row still shows
        // text.
        String free = "0B";
        String total = "0B";
        try {
            free = SystemSettingsUtil.formatSize(SdCardUtil.getFreeSize(path), 2, -1);
            total = SystemSettingsUtil.formatSize(SdCardUtil.getTotalSize(path), 2, -1);
        } catch (Exception e) {
            e.printStackTrace();
        }
        nameView.setText(getString(R.string.download_path_desc, index, free, total));

        TextView pathView2 = (TextView) pathView.findViewById(R.id.download_path_value);
        RadioButton radio = (RadioButton) pathView.findViewById(R.id.download_path_radio_button);
        pathButtons.add(radio);
        radio.setChecked(isChecked);

        // The displayed path is the volume path plus the fixed course download subfolder, the same
        // subfolder ScanTask looks in.
        pathView2.setText(path + "/netease/vopen/course_download/");
        pathView.setOnClickListener(pathClickListener);
        if (isChecked) {
            DownloadPathManager.setPath(this, path);
        }
        return pathView;
    }

    /**
     * Unchecks every radio, checks the one inside the clicked row and saves that row's tagged path
     * right away; there is no separate confirm step.
     */
    private View.OnClickListener pathClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            String path = (String) v.getTag();

            for (RadioButton radioBtn : pathButtons) {
                radioBtn.setChecked(false);
            }

            RadioButton radioBtn = (RadioButton) v.findViewById(R.id.download_path_radio_button);
            radioBtn.setChecked(true);

            DownloadPathManager.setPath(DownloadSettingActivity.this, path);
        }
    };

    /**
     * Background scan of the course download folders. The constructor runs on the calling thread,
     * cancels any unfinished previous task and registers this instance in scanTask, which the
     * callbacks check to know whether the scan is still running.
     */
    private class ScanTask extends AsyncTask<Void, Void, Void> {

        public ScanTask() {
            if (scanTask != null
                    && scanTask.getStatus() != AsyncTask.Status.FINISHED) {
                scanTask.cancel(true);
            }
            scanTask = this;
        }

        /**
         * Resets the shared bookkeeping, then scans two folders per volume. If the volume path
         * lies inside the app's private data folder, the second folder is under the volume root;
         * otherwise it is under the private data folder on that volume. Example:
         * "/sd/Android/data/com.netease.vopen/files" also scans
         * "/sd/netease/vopen/course_download/", while "/sd" also scans
         * "/sd/Android/data/com.netease.vopen/netease/vopen/course_download/".
         */
        @Override
        protected Void doInBackground(Void... params) {
            pendingIds = new ArrayList<>();
            pendingFiles = new HashMap<>();
            scannedCount = 0;
            failCount = 0;
            List<File> sdCardDirs = null;
            try {
                sdCardDirs = SdCardUtil.getSdCardDirs(DownloadSettingActivity.this);
            } catch (InterruptedException e) {
                Logger.e(TAG, "线程被打断！");
            }
            // An exception from any folder ends the whole loop; requests already sent still report
            // back through the callbacks.
            try {
                if (sdCardDirs != null) {
                    for (File parentDir : sdCardDirs) {
                        File courseDir = new File(parentDir,
                                "/netease/vopen/course_download/");
                        // Each scan holds the activity lock, the same monitor as the synchronized
                        // callbacks, so a reply arriving mid-scan cannot change pendingIds,
                        // pendingFiles or the counters while a folder is processed.
                        synchronized (DownloadSettingActivity.this) {
                            scanDir(courseDir);
                        }

                        if (parentDir.getAbsolutePath().contains("/Android/data/com.netease.vopen")) {
                            String rootPath = parentDir.getAbsolutePath().substring(
                                    0, parentDir.getAbsolutePath().indexOf("/Android/data/com.netease.vopen"));
                            courseDir = new File(rootPath, "/netease/vopen/course_download/");
                            synchronized (DownloadSettingActivity.this) {
                                scanDir(courseDir);
                            }
                        } else {
                            String rootPath = parentDir.getAbsolutePath();
                            courseDir = new File(rootPath + "/Android/data/com.netease.vopen", "/netease/vopen/course_download/");
                            synchronized (DownloadSettingActivity.this) {
                                scanDir(courseDir);
                            }
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        /**
         * Collects files accepted by VideoFileFilter whose "plid_sequence" key is absent from the
         * download database, groups them by plid in pendingFiles, then resolves each plid first
         * seen in this folder. The database is read again for every folder, so rows saved while
         * scanning an earlier folder count as existing here.
         */
        private void scanDir(File courseDir) throws Exception {
            Logger.i(TAG, "开始扫描" + courseDir + "下的遗留视频");
            if (!courseDir.exists()) {
                Logger.i(TAG, "下载路径不存在，直接返回");
                return;
            }
            File[] videoFiles = courseDir.listFiles(new VideoFileFilter());
            if (videoFiles == null || videoFiles.length == 0) {
                Logger.i(TAG, "下载路径中没有视频文件，直接返回");
                return;
            }
            List<DownloadInfo> downloadInfos = DownloadDao
                    .getAllDownloadInfos(DownloadSettingActivity.this);
            HashSet<String> existVideos = new HashSet<>();
            HashSet<String> dirPlids = new HashSet<>();
            for (DownloadInfo downloadInfo : downloadInfos) {
                existVideos.add(downloadInfo.plid + "_" + downloadInfo.sequence);
            }
            // The filter guarantees an underscore and a dot; e.g. "1234_5.mp4" gives plid "1234",
            // seq "5", ext ".mp4" and key "1234_5".
            for (File videoFile : videoFiles) {
                String name = videoFile.getName();
                int idx1 = name.indexOf("_");
                String plid = name.substring(0, idx1);
                int idx2 = name.indexOf(".");
                String ext = name.substring(idx2); // e.g. .mp4
                String plidSeq = name.substring(0, idx2); // XXX_seq
                String seq = name.substring(idx1 + 1, idx2);
                if (!existVideos.contains(plidSeq)) {
                    List<Object[]> seqFiles = pendingFiles.get(plid);
                    // Only a plid new to pendingFiles enters dirPlids; a plid already grouped from
                    // an earlier folder just gets the extra file appended and is not looked up
                    // again.
                    if (seqFiles == null) {
                        seqFiles = new ArrayList<>();
                        seqFiles.add(new Object[]{seq, videoFile, ext});
                        pendingFiles.put(plid, seqFiles);
                        dirPlids.add(plid);
                    } else {
                        seqFiles.add(new Object[]{seq, videoFile, ext});
                    }
                }
            }
            for (String plid : dirPlids) {
                List<Object[]> files = pendingFiles.get(plid);
                try {
                    // A numeric plid is treated as a plan: a locally stored plan detail registers
                    // the files at once, otherwise request 3 is sent. A non-numeric plid, or one
                    // too large for int, throws here and falls into the catch, as does any other
                    // exception from this block.
                    int intPlid = Integer.valueOf(plid);
                    PlanDetailBean detailBean = DownloadDao.getPlanDetail(DownloadSettingActivity.this, plid);
                    if (detailBean == null) {
                        // 调用接口获取单课程详情，然后在回调函数中写入数据库
                        Map<String, String> params = new HashMap<>();
                        params.put("id", intPlid+"");
                        String url = NumberFormatUtils.buildUrl(ApiUrls.PLAN_DETAIL_URL, params);

                        Bundle args = new Bundle();
                        // The first grouped file's sequence travels in the request arguments;
                        // networkCallBack reads it back to build the plan content list request.
                        args.putString("contentId", files.get(0)[0].toString());
                        NetworkManager.getInstance().request(DownloadSettingActivity.this,
                                3, args, url);
                        pendingIds.add(plid);
                        Logger.i(TAG, "去服务器获取详情：" + plid);
                    } else {
                        Logger.i(TAG, "本地有详情：" + plid);
                        scannedCount += saveLocalFiles(detailBean);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // In the fallback, an .mp4 first file means a course detail (request 1) and
                    // anything else an audio detail via AudioDataManager, each taken from the
                    // local database when present.
                    if (files.get(0)[2].toString().contains(".mp4")) {
                        DetailBean dBean = DownloadDao.getDetailBean(DownloadSettingActivity.this, plid);
                        if (dBean == null) {
                            // 调用接口获取单课程详情，然后在回调函数中写入数据库
                            String url = String.format(ApiUrls.COURSE_DETAIL_URL, plid);
                            NetworkManager.getInstance().request(DownloadSettingActivity.this,
                                    1, null, url);
                            pendingIds.add(plid);
                            Logger.i(TAG, "去服务器获取详情：" + plid);
                        } else {
                            Logger.i(TAG, "本地有详情：" + plid);
                            scannedCount += saveLocalFiles(dBean);
                        }
                    } else {
                        AudioDetailBean ad = DownloadDao.getAudioDetailBean(DownloadSettingActivity.this, plid);
                        if (ad == null) {
                            // 调用接口获取单课程详情，然后在回调函数中写入数据库
                            new AudioDataManager(DownloadSettingActivity.this).loadAudioDetail(plid);
                            pendingIds.add(plid);
                            Logger.i(TAG, "去服务器获取音频详情：" + plid);
                        } else {
                            Logger.i(TAG, "本地有音频详情：" + plid);
                            scannedCount += saveLocalFiles(ad);
                        }
                    }
                }
            }
            Logger.i(TAG, "结束扫描" + courseDir + "下的遗留视频");
        }


        /**
         * Runs on the UI thread. If every outstanding id has already resolved, including when
         * nothing was requested (0 == 0), the result is shown here; otherwise the last callback
         * shows it. Clearing scanTask is what lets those callbacks run the final check.
         */
        @Override
        protected void onPostExecute(Void aVoid) {
            if (pendingIds.size() == failCount) {
                showScanResult();
            }
            scanTask = null;
        }

        /**
         * Accepts a 9-character uppercase-letter/digit id or an all-digit id, an underscore, a
         * numeric sequence and a lowercase .mp4, .mp3 or .m4a extension; e.g. "123_4.mp3" passes,
         * while "123_4.MP4" and "123.mp4" do not.
         */
        private class VideoFileFilter implements FilenameFilter {

            Pattern r = Pattern.compile("^([A-Z0-9]{9}|\\d+)_\\d+\\.(mp4|mp3|m4a)$");

            @Override
            public boolean accept(File dir, String name) {
                Matcher m = r.matcher(name);
                return m.matches();
            }
        }
    }


    @Override
    public void onCmtCountLoaded(int cmtCount) {

    }

    @Override
    public void onPreExecute(int what) {

    }

    /**
     * Audio detail reply. A non-null bean removes its plid from pendingIds and registers its
     * files; a null bean counts as a failure. The result is shown only if the scan has finished
     * and the counts match.
     */
    @Override
    public synchronized void onDataLoaded(IDetailBean detailBean, List<IMusicInfo> musicInfos) {
        if (detailBean != null) {
            Logger.i(TAG, "AudioDataPresenter 获取到音频课程详情:" + detailBean.getPlid());
            pendingIds.remove(detailBean.getPlid());
            scannedCount += saveLocalFiles(detailBean);
        } else {
            failCount++;
        }
        if (scanTask == null && pendingIds.size() == failCount) {
            showScanResult();
        }
    }

    /**
     * The failing id stays in pendingIds; only the failure count rises.
     */
    @Override
    public synchronized void onDataLoadErr(String message) {
        failCount++;
        if (scanTask == null && pendingIds.size() == failCount) {
            showScanResult();
        }
    }

    @Override
    public void onCancelled(int what) {

    }

    @Override
    public void onRelatedSubscribe(SubInfo subInfo) {

    }

    /**
     * Writes one finished DownloadInfo row per grouped file of the bean's plid, then stores the
     * bean as JSON under that plid, and returns how many rows were written. A null bean or a plid
     * with no grouped files returns 0 without writing anything. A file whose sequence does not
     * parse as int, e.g. one too long, is skipped.
     */
    private int saveLocalFiles(IDetailBean detailBean) {
        if (detailBean == null) {
            return 0;
        }
        List<Object[]> seqFiles = pendingFiles.get(detailBean.getPlid());
        if (seqFiles == null) {
            return 0;
        }
        int saved = 0;
        for (Object[] seqFile : seqFiles) {
            int sequence = 0;
            try {
                sequence = Integer.parseInt((String) seqFile[0]);
            } catch (NumberFormatException e) {
                Logger.e(TAG, e.toString());
                continue;
            }
            // Gives the same result for every file in the call, since it depends only on the plid.
            boolean isFromServer = true;
            try {
                Integer.parseInt(detailBean.getPlid());
            } catch (NumberFormatException e) {
                Logger.e(TAG, e.toString());
                isFromServer = false;
            }
            File file = (File) seqFile[1];
            DownloadInfo info = new DownloadInfo();
            info.plid = detailBean.getPlid();
            info.sequence = sequence;
            info.title = detailBean.getTitle();
            info.imgPath = detailBean.getImgPath();
            info.status = DownloadStatus.DOWNLOAD_DONE;
            // Downloaded size equals file length, so the row reads as fully downloaded.
            info.fileSize = file.length();
            info.downloadedSize = info.fileSize;
            info.ext = seqFile[2].toString();
            // Numeric plid: .mp4 gives mediaType 3 and bean type 2, .mp3 gives 4 and bean type 3.
            // Non-numeric plid: .mp4 gives 0, .mp3 gives 1. .m4a always gives 2. E.g. "123_1.mp4"
            // is saved with mediaType 3.
            if (seqFile[2].toString().contains(".mp4")) {
                info.mediaType = 0;
                if (isFromServer) {
                    info.mediaType = 3;
                    detailBean.setMediaType(2);
                }
            } else if (seqFile[2].toString().contains(".mp3")) {
                info.mediaType = 1;
                if (isFromServer) {
                    info.mediaType = 4;
                    detailBean.setMediaType(3);
                }
            } else if (seqFile[2].toString().contains(".m4a")) {
                info.mediaType = 2;
            }
            DownloadDb.save(this, info);
            saved++;
            Logger.i(TAG, "插入遗留视频文件：" + info.title + " 第" + info.sequence + "课");
        }
        // The JSON is saved even when every file was skipped, and after setMediaType, so it
        // carries the updated type.
        String json = GsonHolder.getGson().toJson(detailBean).toString();
        DownloadDao.saveDetailJson(VopenApplicationLike.mContext, detailBean.getPlid(), json);
        return saved;
    }

    /**
     * Handles server replies by request code; any non-200 status counts as a failure. Code 1
     * registers a course detail. Code 3 parses a plan detail and chains request 4 for the plan's
     * content list, keeping the plid pending. Code 4 attaches that list to the plan detail,
     * removes the plid and registers its files.
     */
    @Override
    public synchronized void networkCallBack(int what, Bundle intent, NetResponse resp) {
        if (resp.statusCode == 200) {
            switch (what) {
                case 1: {
                    DetailBean detailBean = resp.parse(DetailBean.class);
                    if (detailBean != null) {
                        Logger.i(TAG, "获取到课程详情:" + detailBean.plid);
                        pendingIds.remove(detailBean.plid);
                        scannedCount += saveLocalFiles(detailBean);
                    } else {
                        failCount++;
                    }
                    break;
                }
                case 3: {
                    PlanDetailBean detailBean = resp.parse(PlanDetailBean.class);
                    if (intent != null) {
                        String planIds = intent.getString("contentId");
                        try {
                            // The sequence stored as contentId is formatted as an int into the
                            // content-list URL; a non-numeric value throws and counts as a
                            // failure. The parsed plan detail, even if null, travels in the same
                            // bundle to request 4.
                            String url = String.format(ApiUrls.PLAN_CONTENT_LIST_URL, Integer.valueOf(planIds));
                            Logger.i(TAG, "FETCH ONLINE DATA: " + url);
                            intent.putParcelable("planInfo", detailBean);
                            NetworkManager.getInstance().request(this, 4, intent, url);
                        } catch (Exception e) {
                            e.printStackTrace();
                            failCount++;
                        }
                    } else {
                        failCount++;
                    }
                    break;
                }
                case 4: {
                    if (intent != null) {
                        // A null plan detail carried over from request 3 counts as a failure.
                        PlanDetailBean planDetailBean = intent.getParcelable("planInfo");
                        if (planDetailBean != null) {
                            Type type = new TypeToken<List<PlanContentBean>>() {
                            }.getType();
                            List<PlanContentBean> contentBeanList = resp.parse(type);
                            planDetailBean.contentList = contentBeanList;
                            pendingIds.remove(planDetailBean.getPlid());
                            scannedCount += saveLocalFiles(planDetailBean);
                        } else {
                            failCount++;
                        }
                    }
                    break;
                }
                default:
                    break;
            }

        } else {
            failCount++;
            Logger.e(TAG, "有" + failCount + "个课程详情获取失败");
        }
        // Checked after every reply, but only acts once onPostExecute has cleared scanTask.
        if (scanTask == null && pendingIds.size() == failCount) {
            showScanResult();
        }
    }

    /**
     * Hides the scan button after showing the count, so a finished scan cannot be started again
     * from this screen instance.
     */
    private void showScanResult() {
        scanResultText.setText(getString(R.string.setting_download_scan_result, scannedCount));
        scanResultText.setVisibility(View.VISIBLE);
        scanBtnLayout.setVisibility(View.GONE);
    }
}
