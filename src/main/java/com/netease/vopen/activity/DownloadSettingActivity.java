/*
 * Lets the user pick which storage volume downloads go to, and finds media files left in download
 * folders that have no download record, so they can be registered as finished downloads. The path
 * list comes from the storage directories, and the chosen path is saved through AppSettings. A
 * scan runs on a background task and groups unregistered files by plid. For each plid it either
 * imports the files at once from a locally saved detail, or requests the detail over the network
 * and imports in networkCallBack. The task and the callbacks share the pending maps and counters
 * under the activity's monitor, and the result text appears once every outstanding request has
 * either succeeded or failed.
 */
package com.netease.vopen.activity;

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
import com.netease.vopen.R;
import com.netease.vopen.app.AppContext;
import com.netease.vopen.app.AppSettings;
import com.netease.vopen.app.VopenApp;
import com.netease.vopen.audio.bean.AudioDetailBean;
import com.netease.vopen.beans.DetailBean;
import com.netease.vopen.beans.IDetailBean;
import com.netease.vopen.config.ApiUrls;
import com.netease.vopen.db.DownloadDao;
import com.netease.vopen.db.DownloadDatabase;
import com.netease.vopen.db.DownloadDatabase.DownloadItem;
import com.netease.vopen.db.DownloadDatabase.DownloadState;
import com.netease.vopen.net.NetResponse;
import com.netease.vopen.net.NetworkManager;
import com.netease.vopen.net.callback.NetworkCallback;
import com.netease.vopen.net.GsonHolder;
import com.netease.vopen.util.file.AssetUtil;
import com.netease.vopen.util.file.FileUtils;
import com.netease.vopen.crash.Logger;
import com.netease.vopen.util.text.StringUtils;
import com.netease.vopen.util.AppUtils;
import com.netease.vopen.wminutes.beans.PlanContentBean;
import com.netease.vopen.wminutes.beans.PlanDetailBean;

import java.io.File;
import java.io.FilenameFilter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Implements NetworkCallback so that detail requests started during a scan report back to
 * networkCallBack on this activity, with request codes 1 to 4 telling the response types apart.
 */
public class DownloadSettingActivity extends BaseActivity implements NetworkCallback {

    private static final String TAG = "DownloadSettingActivity";
    private LinearLayout pathContainer;
    private LinearLayout scanButtonLayout;
    private ProgressBar scanProgressBar;
    private TextView scanButtonText;
    private TextView scanResultText;
    private List<RadioButton> pathButtons;

    /**
     * Plids whose detail request has been sent but not yet imported. A plid is removed on success
     * and stays on failure, so its size is compared with failedCount to tell when the scan has
     * fully finished.
     */
    private List<String> pendingPlids;
    /**
     * Maps each plid to its unregistered files, each stored as {subject string, File, extension
     * with leading dot}. Entries are removed as they are inserted into the database.
     */
    private Map<String, List<Object[]>> pendingFiles;
    /**
     * Number of files inserted as finished downloads during the current scan. It is shown in the
     * result text and reset at the start of each scan.
     */
    private int addedCount = 0;
    private int failedCount = 0;

    /**
     * Convenience launcher that starts this activity from any Context.
     */
    public static void start(Context context) {
        context.startActivity(new Intent(context, DownloadSettingActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_download_setting);
        bindViews();
        setupScanButton();

        refreshPathList();
    }

    @Override
    protected void initActionbar() {
        super.initActionbar();

        setBackButtonResource(R.drawable.left_back);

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

        // Stops a scan that is still running so that its onPostExecute does not touch this
        // finished activity's views.
        if (scanTask != null && scanTask.getStatus() != AsyncTask.Status.FINISHED) {
            scanTask.cancel(true);
            scanTask = null;
        }
    }

    private void bindViews() {
        pathContainer = (LinearLayout) findViewById(R.id.download_path_container);
        scanButtonLayout = (LinearLayout) findViewById(R.id.scan_btn_layout);
        scanButtonText = (TextView) findViewById(R.id.scan_btn_text);
        scanProgressBar = (ProgressBar) findViewById(R.id.scan_progress_bar);
        scanResultText = (TextView) findViewById(R.id.scan_result_text);
    }

    /**
     * Starts with the button enabled and the spinner and result text hidden. A click needs storage
     * permission and a network connection, because missing details are fetched from the server. If
     * the permission is refused, nothing happens.
     */
    private void setupScanButton() {
        scanButtonLayout.setEnabled(true);
        scanProgressBar.setVisibility(View.GONE);
        scanResultText.setVisibility(View.GONE);

        scanButtonLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requestSDCardPermission(new BaseActivity2.PermissionCallback() {
                    @Override
                    public void granted() {
                        if (mApp.isNetworkConnected()) {
                            scanButtonLayout.setEnabled(false);
                            scanProgressBar.setVisibility(View.VISIBLE);
                            scanButtonText.setText(R.string.setting_download_scan_doing);

                            // On newer platforms, runs on the app's shared executor instead of the
                            // default serial AsyncTask executor.
                            if (Build.VERSION.SDK_INT > 11) {
                                new ScanTask().executeOnExecutor(VopenApp.getExecutor(), new Void[0]);
                            } else {
                                new ScanTask().execute(new Void[0]);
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

    // 刷新下载路径列表
    public void refreshPathList() {
        pathContainer.removeAllViews();
        pathButtons = new ArrayList<RadioButton>();

        int index = 0;
        View view;
        boolean findCurrent = false;

        List<File> pathFroms = new ArrayList<File>();
        try {
            pathFroms = FileUtils.getStorageDirs(this);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        // The currently configured download folder, used to decide which storage root is shown as
        // selected.
        File pathTo = new File(AssetUtil.getDownloadPath(this));

        for (index = 0; index < pathFroms.size(); index++) {
            File pathFrom = pathFroms.get(index);

            // An entry directly after a selected one is always shown unchecked, and only later
            // entries are tested against the current path again. This stops a nested volume that
            // also contains the path from being checked as well.
            if (findCurrent) {
                findCurrent = false;
            } else {
                findCurrent = FileUtils.isInStorage(pathTo, pathFrom);
            }
            String path = pathFrom.getAbsolutePath();
            ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

            // Entries are numbered from 1 so that createPathView can pick the first and last
            // backgrounds and show the index in the description.
            view = createPathView(index + 1, pathFroms.size(), path, findCurrent);

            pathContainer.addView(view, lp);
        }
    }

    // 创建下载路径显示列表
    private View createPathView(int itemIndex, int listSize, String value, boolean isChecked) {

        if (TextUtils.isEmpty(value)) {
            return null;
        }
        View pathView = View.inflate(this, R.layout.download_path_view, null);
        // Chooses rounded backgrounds by position. With three entries, index 1 gets the top shape,
        // 2 the middle and 3 the bottom, and a single entry gets the all-round shape.
        if (1 >= listSize) {
            pathView.setBackgroundResource(R.drawable.download_path_bg);
        } else if (itemIndex == 1) {
            pathView.setBackgroundResource(R.drawable.download_path_bg_up);
        } else if (itemIndex == listSize) {
            pathView.setBackgroundResource(R.drawable.download_path_bg_down);
        } else {
            pathView.setBackgroundResource(R.drawable.download_path_bg_mid);
        }

        // The root path is kept as the view's tag, and pathClickListener reads it back to save the
        // new download path.
        pathView.setTag(value);

        TextView descText = (TextView) pathView.findViewById(R.id.download_path_name_desc);

        // 动态获取存储卡的大小
        String totalSize = "0B";
        String freeSize = "0B";

        // If reading the volume sizes throws, the description keeps the "0B" placeholders instead
        // of failing the whole row.
        try {
            totalSize = AppUtils.formatSize(FileUtils.getTotalSize(value), 2, -1);
            freeSize = AppUtils.formatSize(FileUtils.getAvailableSize(value), 2, -1);
        } catch (Exception e) {
            e.printStackTrace();
        }

        String desc = getString(R.string.download_path_desc, itemIndex, totalSize, freeSize);
        descText.setText(desc);

        TextView pathValue = (TextView) pathView.findViewById(R.id.download_path_value);
        RadioButton rb = (RadioButton) pathView.findViewById(R.id.download_path_radio_button);
        pathButtons.add(rb);
        rb.setChecked(isChecked);
        pathValue.setText(value + "/netease/vopen/course_download/");
        pathView.setOnClickListener(pathClickListener);

        // Rebuilding the list also saves the checked root as the download path again, so the
        // setting matches what is displayed.
        if (isChecked) {
            AppSettings.setDownloadPath(this, value);
        }

        return pathView;
    }

    private View.OnClickListener pathClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // The radio buttons are not in a RadioGroup, so exclusivity comes from clearing every
            // button in pathButtons before checking the tapped row.
            String newPath = (String) v.getTag();
            for (RadioButton rb : pathButtons) {
                rb.setChecked(false);
            }
            RadioButton rb = (RadioButton) v.findViewById(R.id.download_path_radio_button);
            rb.setChecked(true);

            // 修改下载路径
            AppSettings.setDownloadPath(DownloadSettingActivity.this, newPath);
        }

    };

    private ScanTask scanTask;

    /**
     * Background scan of the storage roots. It fills pendingFiles and pendingPlids and sends
     * detail requests, and onPostExecute may show the result if no request is still waiting.
     */
    private class ScanTask extends AsyncTask<Void, Integer, Void> {

        /**
         * At most one scan is tracked: an unfinished earlier task is cancelled and this one
         * becomes scanTask. finishScan and networkCallBack rely on scanTask being null to know
         * scanning has ended.
         */
        public ScanTask() {
            if (scanTask != null && scanTask.getStatus() != AsyncTask.Status.FINISHED) {
                scanTask.cancel(true);
            }
            scanTask = this;
        }

        @Override
        protected Void doInBackground(Void... arg0) {
            // Resets the shared scan state, so counts from a previous scan never mix into this
            // one.
            pendingPlids = new ArrayList<String>();
            pendingFiles = new HashMap<String, List<Object[]>>();
            addedCount = 0;
            failedCount = 0;

            // 获取视频存储地址
            List<File> rootDirs = null;
            try {
                rootDirs = FileUtils.getStorageDirs(DownloadSettingActivity.this);
            } catch (InterruptedException e) {
                Logger.error(TAG, "线程被打断！");
            }

            if (rootDirs != null) {
                try {
                    for (File root : rootDirs) {
                        // 获取各存储地址下的拷贝存储地址
                        scanDirectory(new File(root, "/netease/vopen/course_download/"));
                        // Each root is also checked for its paired location. A root under the
                        // app's private data folder is cut back to the volume's top folder, and
                        // any other root gets the private data folder appended. For example, a
                        // root of /storage/x/Android/data/com.netease.vopen/files also leads to
                        // scanning /storage/x/netease/vopen/course_download/.
                        if (root.getAbsolutePath().contains("/Android/data/com.netease.vopen")) {
                            scanDirectory(
                                    new File(root.getAbsolutePath().substring(0, root.getAbsolutePath().indexOf("/Android/data/com.netease.vopen")),
                                            "/netease/vopen/course_download/"));
                        } else {
                            scanDirectory(
                                    new File(root.getAbsolutePath() + "/Android/data/com.netease.vopen",
                                            "/netease/vopen/course_download/"));
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            finishScan(result);
        }

        /**
         * Scans one folder. Matching files already recorded in the database are ignored, the rest
         * are grouped by plid, and each new plid in this folder is then resolved from local data
         * or a network request.
         */
        private void scanDirectory(File directory) throws Exception {

            Logger.info(TAG, "开始扫描" + directory + "下的遗留视频");

            if (!directory.exists()) {
                Logger.info(TAG, "下载路径不存在，直接返回");
                return;
            }

            // 对视频文件进行过滤，筛选出我们程序的视频文件
            File[] videos = directory.listFiles(new VideoFileFilter());

            if (videos == null || videos.length == 0) {
                Logger.info(TAG, "下载路径中没有视频文件，直接返回");
                return;
            }

            // 把数据库中已有的视频记录全部拉出来
            List<DownloadItem> items = DownloadDao.getAllDownloads(DownloadSettingActivity.this);
            // Database records are keyed as plid_pnumber, the same shape as a file name without
            // its extension, so "123_4.mp4" matches the record with plid 123 and pnumber 4.
            Set<String> records = new HashSet<String>();
            for (DownloadItem item : items) {
                records.add(item.plid + "_" + item.pnumber);
            }

            // 把属于一个课程的所有视频放到同一个列表中，随后开始依次查询每个课程的详情
            Set<String> dirPlids = new HashSet<String>();
            // Holds the activity monitor, the same lock as the synchronized networkCallBack, so
            // callbacks cannot change pendingFiles, pendingPlids or the counters while this folder
            // is being processed.
            synchronized (DownloadSettingActivity.this) {
            for (File video : videos) {

                String name = video.getName();

                // The filter guarantees one underscore and one dot. Tracing "123_4.mp4": plid
                // "123", type "4.mp4", ext ".mp4", key "123_4", subject "4".
                int index = name.indexOf("_");
                String plid = name.substring(0, index);
                String type = name.substring(index + 1);
                int idx = type.indexOf(".");

                String ext = type.substring(idx);
                String key = name.substring(0, name.indexOf(".")); // 将部分中包含的点和后缀去除
                String subject = type.substring(0, idx);// 下载的视频分集名称

                // Only files with no matching record are queued. dirPlids collects the plids found
                // in this folder alone, so a plid is looked up once per folder.
                if (!records.contains(key)) {
                    dirPlids.add(plid);
                    // 数据库中没找到，则放入列表中
                    List<Object[]> files = pendingFiles.get(plid);

                    if (files == null) {
                        files = new ArrayList<Object[]>();
                        files.add(new Object[] { subject, video, ext });
                        pendingFiles.put(plid, files);
                    } else {
                        files.add(new Object[] { subject, video, ext });
                    }
                }
            }

            // 开始刷列表
            for (String plid : dirPlids) {
                // A plid already waiting on a network reply from an earlier folder is not
                // requested again. Its new files are still in pendingFiles and get imported when
                // that reply arrives.
                if (pendingPlids.contains(plid)) continue;

                List<Object[]> list = pendingFiles.get(plid);
                int ipid;
                try {
                    // Plids that parse as an int take the plan-detail path. Letter-based plids, or
                    // digit strings too large for an int such as "2147483648", throw here and fall
                    // through to the catch branch.
                    ipid = Integer.valueOf(plid);
                    PlanDetailBean planInfo = DownloadDao.getPlanDetail(DownloadSettingActivity.this, plid);

                    if (planInfo == null) {
                        Map<String, String> params = new HashMap<String, String>();
                        params.put("id", "" + ipid);

                        String url = StringUtils.appendParams(ApiUrls.PLAN_DETAIL_URL, params);

                        Bundle bundle = new Bundle();
                        // The subject of the first queued file is carried in the bundle, because
                        // case 3 of networkCallBack uses it to build the follow-up content
                        // request.
                        bundle.putString("contentId", list.get(0)[0].toString());
                        NetworkManager.getInstance().startRequest(DownloadSettingActivity.this, 3, bundle, url);

                        pendingPlids.add(plid);

                        Logger.info(TAG, "去服务器获取详情：" + plid);
                    } else {
                        Logger.info(TAG, "本地有详情：" + plid);

                        addedCount += importLeftoverFiles(planInfo);
                    }
                } catch (Exception e) {
                    // This branch handles plids that are not plan ids, and also any other
                    // exception from the plan path. The first file's extension decides whether to
                    // look up a video course detail or an audio detail.
                    e.printStackTrace();

                    if (list.get(0)[2].toString().contains(".mp4")) {
                        // 根据plid查询本地是否有该课程的详情
                        DetailBean detail = DownloadDao.getCourseDetail(
                                DownloadSettingActivity.this, plid);

                        if (detail == null) {
                            String url = String.format(ApiUrls.COURSE_DETAIL_URL, plid);
                            NetworkManager.getInstance().startRequest(DownloadSettingActivity.this, 1, null, url);

                            pendingPlids.add(plid);
                            Logger.info(TAG, "去服务器获取详情：" + plid);
                        } else {
                            Logger.info(TAG, "本地有详情：" + plid);

                            addedCount += importLeftoverFiles(detail);
                        }
                    } else {
                        AudioDetailBean detail = DownloadDao.getAudioDetail(DownloadSettingActivity.this, plid);

                        if (detail == null) {
                            String url = String.format(ApiUrls.AUDIO_DETAIL_URL, plid);
                            NetworkManager.getInstance().startRequest(DownloadSettingActivity.this, 2, null, url);

                            pendingPlids.add(plid);
                            Logger.info(TAG, "去服务器获取音频详情：" + plid);
                        } else {
                            Logger.info(TAG, "本地有音频详情：" + plid);

                            addedCount += importLeftoverFiles(detail);
                        }
                    }
                }
            }

            }
            Logger.info(TAG, "结束扫描" + directory + "下的遗留视频");
        }

        /**
         * Shows the result now only if every request sent during the scan has already failed, or
         * none were sent. Otherwise the last networkCallBack shows it once scanTask is null.
         */
        protected void finishScan(Void arg) {
            if (pendingPlids.size() == failedCount) {
                showScanResult();
            }
            scanTask = null;
        }

        private class VideoFileFilter implements FilenameFilter {

            /**
             * Accepts names such as "123_4.mp3": nine upper-case letters or digits, or any run of
             * digits, then an underscore, a numeric part and one of three extensions.
             */
            Pattern namePattern = Pattern.compile("^([A-Z0-9]{9}|\\d+)_\\d+\\.(mp4|mp3|m4a)$");

            @Override
            public boolean accept(File dir, String filename) {
                Matcher matcher = namePattern.matcher(filename);
                return matcher.matches();
            }
        }
    }

    /**
     * 插入课程下遗留在下载文件夹下的所有视频文件
     *
     * @param detail
     *            课程详情
     * @return 插入成功的视频个数
     */
    private int importLeftoverFiles(IDetailBean detail) {
        int total = 0;

        if (detail != null) {
            // 根据plid获取该课程下所有视频文件
            List<Object[]> files = pendingFiles.get(detail.getPlid());
            if (files != null) {

                // Each stored file is {subject, File, extension}. A subject that is not a valid
                // int is logged and left in the list.
                Iterator<Object[]> it = files.iterator();
                while (it.hasNext()) {
                    // 文件部分[文件名，file对象，后缀]，视频名称为subject+ext
                    Object[] file = it.next();

                    int subject = 0;
                    try {
                        subject = Integer.parseInt((String) file[0]);
                    } catch (NumberFormatException e) {
                        Logger.error(TAG, e.toString());
                        continue;
                    }

                    // The flag is true when the detail's plid parses as an int, which is the same
                    // test that sent a plid down the plan path in scanDirectory.
                    boolean audioCourse = false;
                    try {
                        Integer.parseInt(detail.getPlid());
                        audioCourse = true;

                    } catch (NumberFormatException e) {
                        Logger.error(TAG, e.toString());
                        audioCourse = false;
                    }

                    File video = (File) file[1];

                    DownloadItem item = new DownloadItem();
                    item.plid = detail.getPlid();
                    item.pnumber = subject;
                    item.title = detail.getTitle();
                    item.imgPath = detail.getImgPath();
                    item.state = DownloadState.DOWNLOAD_DONE;
                    // The file is recorded as fully downloaded, with both sizes set to its current
                    // length on disk.
                    item.totalSize = video.length();
                    item.downloadedSize = item.totalSize;
                    item.fileExt = file[2].toString();

                    // mediaType comes from the extension: .mp4 gives 0, .mp3 gives 1 and .m4a
                    // gives 2. For int plids, .mp4 becomes 3 and .mp3 becomes 4, and the detail's
                    // own media type is set to 2 or 3 before it is saved below.
                    if (file[2].toString().contains(".mp4")) {
                        item.mediaType = 0;
                        if (audioCourse) {
                            item.mediaType = 3;

                            detail.setMediaType(2);
                        }
                    } else if (file[2].toString().contains(".mp3")) {
                        item.mediaType = 1;
                        if (audioCourse) {
                            item.mediaType = 4;
                            detail.setMediaType(3);
                        }
                    } else if (file[2].toString().contains(".m4a")) {
                        item.mediaType = 2;
                    }

                    DownloadDatabase.insertDownload(DownloadSettingActivity.this, item);
                    // Removing the inserted entry means a later call for the same plid, for
                    // example from another folder or a late reply, cannot insert it twice.
                    it.remove();
                    Logger.info(TAG, "插入遗留视频文件：" + item.title + " 第" + item.pnumber + "课");

                    total++;
                }

                // 将plid对应的详情写入数据库
                String value = GsonHolder.getGson().toJson(detail).toString();
                // The detail is saved as JSON under its plid whenever the plid had a file list, so
                // a later scan finds it locally and skips the request.
                DownloadDao.saveDetail(AppContext.getContext(), detail.getPlid(), value);
            }
        }

        return total;
    }

    /**
     * Hiding the scan button after showing the count means a finished scan cannot be started again
     * from this screen.
     */
    private void showScanResult() {
        scanResultText.setText(getString(R.string.setting_download_scan_result, addedCount));
        scanResultText.setVisibility(View.VISIBLE);
        scanButtonLayout.setVisibility(View.GONE);
    }

    @Override
    public void onPreExecute(int requestCode) {

    }

    @Override
    public void onCancelled(int requestCode) {

    }

    /**
     * Synchronized on the activity, like the block in scanDirectory, because replies change the
     * same pending state and counters. After each reply it checks whether scanning has ended and
     * nothing is still waiting.
     */
    @Override
    public synchronized void networkCallBack(int requestCode, Bundle bundle, NetResponse response) {

        // Any non-200 response counts as one failure, whichever request it answers, and the plid
        // stays in pendingPlids.
        if (response.code == 200) {
            switch (requestCode) {
                // Course detail reply. Success removes the plid from the pending list, and a body
                // that cannot be parsed counts as a failure.
                case 1:
                    DetailBean detail = response.parseBean(DetailBean.class);
                    if (detail != null) {
                        Logger.info(TAG, "获取到课程详情:" + detail.plid);

                        pendingPlids.remove(detail.plid);
                        addedCount += importLeftoverFiles(detail);
                    } else {
                        failedCount++;
                    }
                    break;
                case 2:
                    AudioDetailBean audioDetail = response.parseBean(AudioDetailBean.class);
                    if (audioDetail != null) {
                        Logger.info(TAG, "获取到音频课程详情:" + audioDetail.plid);

                        pendingPlids.remove(audioDetail.plid);
                        addedCount += importLeftoverFiles(audioDetail);
                    } else {
                        failedCount++;
                    }
                    break;
                // Plan detail is only the first step: the plan is parcelled into the bundle and a
                // content request (code 4) is sent, built from the contentId saved at scan time.
                // The plid stays pending until that reply is handled.
                case 3:
                    PlanDetailBean planInfo = response.parseBean(PlanDetailBean.class);
                    if (bundle != null && planInfo != null) {
                        String contentId = bundle.getString("contentId");
                        try {
                            String url = String.format(ApiUrls.PLAN_CONTENT_URL, Integer.valueOf(contentId));
                            Logger.info(TAG, "FETCH ONLINE DATA: " + url);
                            bundle.putParcelable("planInfo", planInfo);
                            NetworkManager.getInstance().startRequest(DownloadSettingActivity.this, 4, bundle, url);
                        } catch (Exception e) {
                            e.printStackTrace();
                            failedCount++;
                        }
                    } else {
                        failedCount++;
                    }
                    break;
                // Content reply for a plan. The content list is attached to the parcelled plan
                // before import, and only then is the plid taken off the pending list.
                case 4:
                    if (bundle != null) {
                        PlanDetailBean item = bundle.getParcelable("planInfo");
                        if (item != null) {
                            item.contentList = response.parseList(new TypeToken<List<PlanContentBean>>() {
                            }.getType());

                            pendingPlids.remove(item.getPlid());
                            addedCount += importLeftoverFiles(item);
                        } else {
                            failedCount++;
                        }
                    }
                    break;
            }
        } else {
            failedCount++;
            Logger.error(TAG, "有" + failedCount + "个课程详情获取失败");
        }

        // For example, with three requests sent, one success leaves two pending, and two failures
        // bring failedCount to two, so the result is shown. While scanTask is still set,
        // finishScan makes this decision instead.
        if (scanTask == null && pendingPlids.size() == failedCount) {
            showScanResult();
        }
    }
}
