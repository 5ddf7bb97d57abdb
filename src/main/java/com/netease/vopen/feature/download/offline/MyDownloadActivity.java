/*
 * Shows the offline download screen: a header fragment for active downloads, a list fragment for
 * finished ones, a delete/edit toggle in the toolbar and a storage usage bar. It also runs a
 * one-time scan that finds media files left in legacy and current course_download folders and
 * registers them as finished downloads. The scan runs in ScanTask, which groups the files by plid.
 * It then imports each course from a locally stored detail or fetches the detail through
 * NetworkManager or AudioDetailManager. Replies arrive in networkCallBack, onDataLoaded and
 * onDataLoadErr, which share the pendingPlids, failedCount and addedCount fields to decide when to
 * refresh both fragments.
 */
package com.netease.vopen.feature.download.offline;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.NavUtils;
import androidx.fragment.app.FragmentTransaction;

import com.google.gson.reflect.TypeToken;
import com.netease.awakening.music.bean.IMusicInfo;
import com.netease.vopen.R;
import com.netease.vopen.app.VopenApplicationLike;
import com.netease.vopen.cache.AppCache;
import com.netease.vopen.common.BasePermissionActivity;
import com.netease.vopen.config.ApiEndpoints;
import com.netease.vopen.core.log.UiLog;
import com.netease.vopen.db.DbUtils;
import com.netease.vopen.db.DownloadDatabase;
import com.netease.vopen.feature.audio.beans.AudioDetailBean;
import com.netease.vopen.feature.audio.beans.DetailBean;
import com.netease.vopen.feature.audio.beans.IDetailBean;
import com.netease.vopen.feature.audio.beans.SubInfo;
import com.netease.vopen.feature.audio.presenter2.AudioDetailManager;
import com.netease.vopen.feature.audio.presenter2.AudioDetailView;
import com.netease.vopen.feature.download.callback.DownloadListener2;
import com.netease.vopen.feature.newplan.wminutes.beans.PlanContentBean;
import com.netease.vopen.feature.newplan.wminutes.beans.PlanDetailBean;
import com.netease.vopen.net.NetResponse;
import com.netease.vopen.net.NetworkManager;
import com.netease.vopen.net.callback.NetworkCallback;
import com.netease.vopen.net.GsonHolder;
import com.netease.vopen.util.device.SystemUtils;
import com.netease.vopen.util.galaxy.bean.GalaxyBean;
import com.netease.vopen.util.stat.OpenEventRecorder;
import com.netease.vopen.util.storage.FileUtils;
import com.netease.vopen.util.storage.StorageUtils;
import com.netease.vopen.util.text.TextUtil;

import java.io.File;
import java.io.FilenameFilter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Pattern;

import pub.devrel.easypermissions.EasyPermissions;

/**
 * Listens to download progress through DownloadListener2, network replies through NetworkCallback
 * and audio detail loads through AudioDetailView; the activity instance is the callback target for
 * all three.
 */
public class MyDownloadActivity extends BasePermissionActivity implements AudioDetailView, DownloadListener2, NetworkCallback {

    public static final String TAG_PT = "缓存页";

    private static final String TAG = "MyDownloadActivity";

    /**
     * Intent extra key for the starting tab; the value is written by the startActivity helpers and
     * not read in this class.
     */
    public static final String KEY_TAB = "default_tab";
    private View actionBarView = null;
    private TextView cancelButton = null;
    private ImageView recycleButton = null;
    /**
     * True while the downloaded list shows its delete UI; onBackPressed checks it so Back leaves
     * edit mode before leaving the screen.
     */
    private boolean editMode;
    private RelativeLayout sdInfoLayout;
    private TextView overSpaceText;
    private ProgressBar sizeProgress;

    private DownloadedFrag downloadedFrag;
    private DownHeadFrag downHeadFrag;

    /**
     * Bound to the main looper, so runnables posted from callback threads run on the UI thread;
     * onDestroy clears its queue.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());

    @Deprecated
    public static void startActivity(Context context, int defaultTab) {
        Intent i = new Intent(context, MyDownloadActivity.class);
        i.putExtra(MyDownloadActivity.KEY_TAB, defaultTab);
        context.startActivity(i);
    }

    /**
     * Same as the older overload, but also passes the GalaxyBean under the extra key
     * "key_galaxy_bean".
     */
    public static void startActivity(Context context, int defaultTab, GalaxyBean bean) {
        Intent i = new Intent(context, MyDownloadActivity.class);
        i.putExtra(MyDownloadActivity.KEY_TAB, defaultTab);
        i.putExtra("key_galaxy_bean", bean);
        context.startActivity(i);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setCurrPt(TAG_PT);
        setContentView(R.layout.activity_my_download);

        bindViews();

        // The header of active downloads starts hidden; showDownHead(true) must be called
        // elsewhere to reveal it.
        showDownHead(false);

        // Registers for download callbacks; onDestroy removes the listener, so the pair must stay
        // balanced.
        mVopenApplicationLike.addDownloadListener(this);

        AppCache.setPcDownloadCount(0);

        if (getDownHeadFrag() != null) {
            getDownHeadFrag().loadDownloads();
        }
        if (getDownloadedFrag() != null) {
            getDownloadedFrag().refreshList(true);
        }

        // The scan reads and copies files on external storage, so it runs only once both storage
        // permissions are held. If they are refused, no scan starts.
        if (!EasyPermissions.hasPermissions(this, Manifest.permission.READ_EXTERNAL_STORAGE)
                || !EasyPermissions.hasPermissions(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            requestSDCardPermission(new PermissionCallback() {
                @Override
                public void granted() {
                    scanSdcard();
                }

                @Override
                public void ungranted() {
                    // do nothing
                }
            });
        } else {
            scanSdcard();
        }

    }

    /**
     * Reloads both lists before super so that data changed while the activity was stopped is shown
     * on return.
     */
    @Override
    protected void onRestart() {
        refreshContent();
        super.onRestart();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mVopenApplicationLike.removeDownloadListener(this);
        // An unfinished scan is cancelled so its background work does not go on after the activity
        // is gone.
        if (scanTask != null && scanTask.getStatus() != AsyncTask.Status.FINISHED) {
            scanTask.cancel(true);
            scanTask = null;
        }
        // Passing null removes every pending runnable, such as the loading dialog posted by
        // onPreExecute.
        mainHandler.removeCallbacksAndMessages(null);
    }

    private void bindViews() {
        sdInfoLayout = (RelativeLayout) findViewById(R.id.rl_sd_info);
        overSpaceText = (TextView) findViewById(R.id.over_space);
        sizeProgress = (ProgressBar) findViewById(R.id.size_progressbar);
    }

    /**
     * Adds the trash icon and the cancel text to the right side of the toolbar. Only one of them
     * is visible at a time: enterEditMode and exitEdit swap them.
     */
    @Override
    protected void initActionbar() {
        super.initActionbar();

        actionBarView = getLayoutInflater().inflate(
                R.layout.actionbar_delete_button, null);
        recycleButton = (ImageView) actionBarView.findViewById(R.id.bar_recycle);
        cancelButton = (TextView) actionBarView.findViewById(R.id.bar_cancel);
        ActionBar.LayoutParams lp = new Toolbar.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.MATCH_PARENT, Gravity.RIGHT);
        lp.rightMargin = getResources().getDimensionPixelOffset(
                R.dimen.action_bar_delete_margin);
        // actionBarView is created here, and refreshEditButtonVisibility relies on it being set
        // before onResume runs.
        toolbar.addView(actionBarView, lp);
        recycleButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                OpenEventRecorder.trackEvent(MyDownloadActivity.this, "ocp_delete_click", null);
                enterEditMode();
            }
        });
        cancelButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                exitEdit();
            }
        });
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();

        refreshEditButtonVisibility();
    }

    /**
     * Hides the trash icon, shows cancel and puts the downloaded list into its selection mode.
     */
    private void enterEditMode() {
        editMode = true;
        recycleButton.setVisibility(View.GONE);
        cancelButton.setVisibility(View.VISIBLE);
        if (getDownloadedFrag() != null) {
            getDownloadedFrag().enterEditMode();
        }
    }

    /**
     * The reverse of enterEditMode. It is public so other code, such as a fragment, can leave edit
     * mode after a delete.
     */
    public void exitEdit() {
        editMode = false;
        recycleButton.setVisibility(View.VISIBLE);
        cancelButton.setVisibility(View.GONE);
        if (getDownloadedFrag() != null) {
            getDownloadedFrag().exitEditMode();
        }
    }

    @Override
    public void onStartDownload(int plid, int quality, int threadCount) {
        if (getDownHeadFrag() != null) {
            getDownHeadFrag().loadDownloads();
        }
    }

    /**
     * Only the header fragment shows progress; plid is not passed on, so the header updates by
     * quality, downloaded size and total size alone.
     */
    @Override
    public void onDownloadProgeress(int plid, int quality, int downSize, int totalSize) {
        if (getDownHeadFrag() != null) {
            getDownHeadFrag().updateProgress(quality, downSize, totalSize);
        }
    }

    @Override
    public void onCancelled(int plid) {

    }

    /**
     * A finished download moves from the active header to the downloaded list, so both are
     * refreshed. Any other final status only changes the header.
     */
    @Override
    public void onFinishDownload(int plid, DownloadDatabase.DownloadStatus percent, int code, int quality) {
        if (percent == DownloadDatabase.DownloadStatus.DOWNLOAD_DONE) {
            if (getDownHeadFrag() != null) {
                getDownHeadFrag().loadDownloads();
            }
            if (getDownloadedFrag() != null) {
                getDownloadedFrag().refreshList(false);
            }
        } else if (getDownHeadFrag() != null) {
            getDownHeadFrag().loadDownloads();
        }
    }

    @Override
    public void onCmtCountLoaded(int count) {
        // do nothing
    }

    @Override
    public void onRelatedSubscribe(SubInfo subInfo) {
        // do nothing
    }

    /**
     * Reloads both fragments without the first-load flag that onCreate and finishScanUI pass as
     * true.
     */
    public void refreshContent() {
        if (getDownHeadFrag() != null) {
            getDownHeadFrag().loadDownloads();
        }
        if (getDownloadedFrag() != null) {
            getDownloadedFrag().refreshList(false);
        }
    }

    /**
     * 已缓存列表
     */
    public DownloadedFrag getDownloadedFrag() {
        // The fragment lookup is cached after the first non-null result; it stays null, and
        // callers skip their work, while the fragment is not attached.
        if (downloadedFrag == null) {
            downloadedFrag = (DownloadedFrag) getSupportFragmentManager().findFragmentById(
                    R.id.downloaded_frag);
        }
        return downloadedFrag;
    }

    /**
     * Same lazy lookup as getDownloadedFrag, for the fragment that lists active downloads.
     */
    private DownHeadFrag getDownHeadFrag() {
        if (downHeadFrag == null) {
            downHeadFrag = (DownHeadFrag) getSupportFragmentManager().findFragmentById(
                    R.id.down_head_frag);
        }
        return downHeadFrag;
    }

    /**
     * Shows or hides the header fragment in a single committed transaction; getDownHeadFrag must
     * return a fragment here or the transaction call fails.
     */
    public void showDownHead(boolean resume) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        if (resume) {
            transaction.show(getDownHeadFrag());
        } else {
            transaction.hide(getDownHeadFrag());
        }
        transaction.commit();
    }

    @Override
    public void onBackPressed() {
        if (editMode) {
            exitEdit();
            return;
        }

        // When the manifest declares a parent activity, Back opens it with CLEAR_TOP and finishes
        // this one, instead of popping the task stack.
        String parentActivityName = NavUtils.getParentActivityName(this);
        if (parentActivityName != null) {
            Intent upIntent = new Intent().setClassName(
                    this, parentActivityName);
            upIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(upIntent);
            finish();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * The delete controls are shown only when the downloaded list reports items; with no fragment
     * or an empty list the whole toolbar view is gone.
     */
    public void refreshEditButtonVisibility() {
        // 编辑按钮
        boolean showActionbar = (getDownloadedFrag() != null && getDownloadedFrag()
                .hasItems());
        actionBarView.setVisibility(showActionbar ? View.VISIBLE : View.GONE);
    }

    /**
     * Fills the usage bar for the storage that holds the download root. If listing storages fails,
     * the empty list leaves the bar unchanged.
     */
    public void fillSdcardsContainer() {
        List<File> list = new ArrayList<>();
        try {
            list = StorageUtils.getWritableStorages(this);
        } catch (Exception e) {
            e.printStackTrace();
        }

        for (int i = 0, size = list.size(); i < size; i++) {
            File dir = list.get(i);
            String path = dir.getAbsolutePath();

            File ndir = new File(FileUtils
                    .getDownloadRoot(this));
            // Only the storage whose contents match the download root counts; the loop stops at
            // the first match through the break below.
            if (!StorageUtils.isSameContents(ndir, dir)) {
                continue;
            }

            long availSize = StorageUtils.getAvailableBytes(path);
            long downloadSize = DbUtils
                    .getDownloadedSize(this);
            // Bytes of the download in progress are added, so "used" covers partial files as well
            // as finished ones.
            downloadSize += mVopenApplicationLike.getDownCurSize();

            long totalSize = downloadSize + availSize;

            // With no used and no free bytes the bar is hidden; this also keeps the percentage
            // below from dividing by zero.
            if (totalSize <= 0) {
                showSdInfo(false);
                return;
            }
            String avail = SystemUtils.formatFileSizeShort(availSize, 2, -1);
            String used = SystemUtils.formatFileSizeShort(downloadSize, 2, -1);

            String space = getString(R.string.download_space_info, used, avail);

            overSpaceText.setText(space);

            // Used share of the total. For example, 300 MB downloaded and 700 MB free gives
            // 300*100/1000 = 30. The 100L keeps the product in long arithmetic.
            long pct = downloadSize * 100L / totalSize;
            sizeProgress.setProgress((int) (pct));

            break;
        }

    }

    public void showSdInfo(boolean show) {
        if (show) {
            sdInfoLayout.setVisibility(View.VISIBLE);
        } else {
            sdInfoLayout.setVisibility(View.GONE);
        }
    }

    /**
     * The scan currently running, or null. The ScanTask constructor sets it and onPostExecute
     * clears it, so at most one scan is active.
     */
    private ScanTask scanTask;

    private Map<String, List<Object[]>> localFilesByPlid;// <plid,List<课程序号,File,file后缀>
    /**
     * Plids whose details were requested from the server and have not been imported yet.
     * Completion is reached when its size equals failedCount, because every success removes its
     * plid and every failure only adds to the count.
     */
    private List<String> pendingPlids;
    /**
     * Number of files inserted into the download table during the current scan; it is reset at the
     * start of each scan.
     */
    private int addedCount;
    private int failedCount;


    /**
     * The scan runs at most once while the AppCache flag is unset. The flag is set right after
     * launch, not on completion, so a scan interrupted by leaving the screen is not repeated.
     */
    public void scanSdcard() {
        if (AppCache.isSdcardMediaListShown()) {
        } else {
            showDialogLoading("正在加载...");
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB) {
                // On API levels above HONEYCOMB the task runs on the application executor rather
                // than the default serial AsyncTask executor.
                new ScanTask().executeOnExecutor(VopenApplicationLike.getExecutor());
            } else {
                new ScanTask().execute();
            }
            AppCache.setSdcardMediaListShown();
        }
    }

    /**
     * 把一节本地视频课程导入数据库
     */
    private int importLocalCourse(IDetailBean detail) {
        // Returns how many files of this course were inserted. It returns 0 for a null detail or a
        // plid with no scanned files, and then nothing is saved.
        if (detail == null) return 0;
        List<Object[]> files = localFilesByPlid.get(detail.getPlid());
        if (files == null) return 0;
        int size = 0;
        for (Object[] data : files) {
            int position;
            try {
                // data[0] is the position text taken from the file name. A value that does not fit
                // in an int skips only that file.
                position = Integer.parseInt((String) data[0]);
            } catch (NumberFormatException ex) {
                UiLog.logDebug(TAG, ex.toString());
                continue;
            }
            boolean isAudioContent = false;
            // isAudioContent becomes true only when the plid is purely numeric, the same test that
            // routes a plid to the plan branch in scanDirectory.
            try {
                Integer.parseInt(detail.getPlid());
                isAudioContent = true;
            } catch (NumberFormatException ex) {
                UiLog.logDebug(TAG, ex.toString());
            }
            File file = (File) data[1];
            DownloadDatabase.DownloadInfo info = new DownloadDatabase.DownloadInfo();
            info.plid = detail.getPlid();
            info.pNumber = position;
            info.title = detail.getTitle();
            info.imgPath = detail.getImgPath();
            info.status = DownloadDatabase.DownloadStatus.DOWNLOAD_DONE;
            // The file is already complete, so downloaded size and total size are both its length
            // on disk.
            info.downloadedSize = info.totalSize = file.length();
            info.fileFormat = data[2].toString();
            // Media type comes from the extension: .mp4 gives 0, or 3 with a numeric plid; .mp3
            // gives 1, or 4 with a numeric plid; .m4a gives 2. For numeric plids the detail's own
            // media type is also set, to 2 or 3.
            if (data[2].toString().contains(".mp4")) {
                info.mediaType = 0;
                if (isAudioContent) {
                    info.mediaType = 3;
                    detail.setMediaType(2);
                }
            } else if (data[2].toString().contains(".mp3")) {
                info.mediaType = 1;
                if (isAudioContent) {
                    info.mediaType = 4;
                    detail.setMediaType(3);
                }
            } else if (data[2].toString().contains(".m4a")) {
                info.mediaType = 2;
            }
            // Rows are added with status DOWNLOAD_DONE, so the downloaded list shows them as
            // finished without any network transfer.
            DownloadDatabase.addDownloadInfo(this, info);
            size++;
            UiLog.logInfo(TAG, "插入遗留视频文件：" + info.title + " 第" + info.pNumber + "课");
        }
        // The detail is serialized after the loop, so any media type set above is kept in the JSON
        // stored under the plid.
        String s = GsonHolder.getGson().toJson(detail).toString();
        DbUtils.saveCollect(VopenApplicationLike.context(), detail.getPlid(), s);
        return size;
    }

    @Override
    public void onPreExecute(int msgId) {
        // May be called off the UI thread, so the dialog is posted through the main-looper
        // handler.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                showDialogLoading("正在加载...");
            }
        });
    }

    /**
     * Reply from AudioDetailManager.loadDetail. A detail is imported and its plid cleared from
     * pending; a null detail counts as a failure.
     */
    @Override
    public void onDataLoaded(IDetailBean detail, List<IMusicInfo> infos) {
        if (detail != null) {
            UiLog.logInfo(TAG, "AudioDataPresenter 获取到音频课程详情:" + detail.getPlid());
            pendingPlids.remove(detail.getPlid());
            addedCount += importLocalCourse(detail);
        } else {
            failedCount++;
        }
        // Finishes once every plid still pending has failed, including the case where this reply
        // cleared the last one (0 == 0).
        if (pendingPlids.size() == failedCount) {
            finishScanUI();
        }
    }

    @Override
    public void onDataLoadErr(String errMsg) {
        failedCount++;
        if (pendingPlids.size() == failedCount) {
            finishScanUI();
        }
    }

    /**
     * The loading dialog is stopped on every reply, whatever its message id or status.
     */
    @Override
    public void networkCallBack(int msgId, Bundle requestArgs, NetResponse rsp) {
        stopDialogLoading();
        if (rsp.statusCode == 200) {
            switch (msgId) {
                // Message 1 returns a video course detail; its plid is removed from pending before
                // the files are imported.
                case 1: {
                    DetailBean detail = rsp.parse(DetailBean.class);
                    if (detail != null) {
                        UiLog.logInfo(TAG, "获取到课程详情:" + detail.plid);
                        pendingPlids.remove(detail.plid);
                        addedCount += importLocalCourse(detail);
                    } else {
                        failedCount++;
                    }
                    break;
                }
                // Message 2 is not used here. Message 3 returns a plan detail and chains a content
                // request as message 4, carrying the plan through the request bundle; the plid
                // stays pending until message 4 arrives.
                case 3: {
                    PlanDetailBean detail = rsp.parse(PlanDetailBean.class);
                    if (requestArgs == null || detail == null) {
                        failedCount++;
                        break;
                    }
                    String contentId = requestArgs.getString("contentId");
                    try {
                        // contentId is the position of the first scanned file for this plid, set
                        // in scanDirectory; a non-numeric value throws and counts as a failure.
                        String url = String.format(ApiEndpoints.planContentDetailUrl, Integer.valueOf(contentId));
                        UiLog.logInfo(TAG, "FETCH ONLINE DATA: " + url);
                        requestArgs.putParcelable("planInfo", detail);
                        NetworkManager.getInstance().request(this, 4, requestArgs, url);
                    } catch (Exception e) {
                        e.printStackTrace();
                        failedCount++;
                    }
                    break;
                }
                // Attaches the parsed content list to the plan carried in the bundle, then imports
                // it; this is where a plan plid leaves pending.
                case 4: {
                    if (requestArgs == null) {
                        break;
                    }
                    PlanDetailBean detail = requestArgs.getParcelable("planInfo");
                    if (detail == null) break;
                    List<PlanContentBean> contents = rsp.parse(new TypeToken<List<PlanContentBean>>() {
                    }.getType());
                    detail.contentList = contents;
                    pendingPlids.remove(detail.getPlid());
                    addedCount += importLocalCourse(detail);
                    break;
                }
            }
        } else {
            // Any status other than 200 counts as one failure, whichever request it answers.
            failedCount++;
            UiLog.logDebug(TAG, "有" + failedCount + "个课程详情获取失败");
        }
        // The same completion test as the other reply handlers, run after each reply so the last
        // one to arrive triggers the refresh.
        if (pendingPlids.size() == failedCount) {
            finishScanUI();
        }
    }

    /**
     * Reloads the header and reloads the downloaded list with the first-load flag, so imported
     * files appear.
     */
    public void finishScanUI() {
        if (getDownHeadFrag() != null) {
            getDownHeadFrag().loadDownloads();
        }
        if (getDownloadedFrag() != null) {
            getDownloadedFrag().refreshList(true);
        }
    }

    /**
     * Inner AsyncTask that copies legacy folders and then scans storages. It writes the activity
     * fields localFilesByPlid, pendingPlids, addedCount and failedCount.
     */
    private class ScanTask extends AsyncTask<Void, Void, Void> {

        /**
         * Plids already queued or imported by this task, so a plid found again on a later storage
         * is not handled twice.
         */
        private final Set<String> handledPlids = new HashSet<>();

        /**
         * Creating a task cancels any unfinished earlier task and records this one in scanTask.
         */
        public ScanTask() {
            if (scanTask != null
                    && scanTask.getStatus() != AsyncTask.Status.FINISHED) {
                scanTask.cancel(true);
            }
            scanTask = this;
        }

        @Override
        protected Void doInBackground(Void... params) {// 先把旧目录下的缓存文件复制到当前下载目录，再扫描各存储卡 course_download 目录下的媒体文件mp4/mp3/m4a，根据文件名在数据库中查找课程，本地有详情则导入数据库，没有则从服务器获取详情后导入。
            UiLog.logInfo(TAG, "---doInBackground---");
            // The shared scan state is reset here, at the start of each run. pendingPlids is
            // wrapped as synchronized because this thread adds to it while callbacks remove from
            // it.
            pendingPlids = Collections.synchronizedList(new ArrayList<String>());
            localFilesByPlid = new HashMap<>();
            addedCount = 0;
            failedCount = 0;
            // If listing storages fails, storages stays null: the copy below still runs, but no
            // directory is scanned.
            List<File> storages = null;
            try {
                storages = StorageUtils.getWritableStorages(MyDownloadActivity.this);
            } catch (Exception e) {
                UiLog.logDebug(TAG, "线程被打断！");
            }

            // Three legacy locations are merged into one course_download folder under the default
            // storage. Any exception skips the remaining copies but not the scan.
            try {
                UiLog.logInfo(TAG, "copy /sdcard/Android/data/com.netease.vopen/netease/vopen/course_download/");
                String from = getExternalCacheDir().getParent() + "/netease/vopen/course_download/";
                String to = FileUtils.getDefaultStorageDir(MyDownloadActivity.this) + "/course_download/";

                UiLog.logInfo(TAG, "fromPath: " + from);
                UiLog.logInfo(TAG, "toPath: " + to);
                FileUtils.copyDirectory(from, to);

                UiLog.logInfo(TAG, "copy /sdcard/netease/vopen/course_download/");
                from = getExternalCacheDir() + "/course_download/";

                UiLog.logInfo(TAG, "fromPath: " + from);
                UiLog.logInfo(TAG, "toPath: " + to);
                FileUtils.copyDirectory(from, to);

                UiLog.logInfo(TAG, "copy /sdcard/netease/vopen/course_download/");
                from = Environment.getExternalStorageDirectory() + "/netease/vopen/course_download/";

                UiLog.logInfo(TAG, "fromPath: " + from);
                UiLog.logInfo(TAG, "toPath: " + to);

                FileUtils.copyDirectory(from, to);
            } catch (Exception e) {
                e.printStackTrace();
            }

            if (storages != null) {
                try {
                    UiLog.logInfo(TAG, "sdcards list ");
                    for (File storage : storages) {
                        UiLog.logInfo(TAG, "---------");
                        UiLog.logInfo(TAG, "scan path: " + storage);
                        // Only the course_download subfolder of each writable storage is scanned;
                        // the destination of the copy above is included if it lies on one of them.
                        File curDir = new File(storage, "/course_download/");
                        scanDirectory(curDir);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            return null;
        }

        /**
         * 扫描视频、音频目录
         */
        private void scanDirectory(File curDir) throws Exception {
            UiLog.logInfo(TAG, "开始扫描" + curDir + "下的遗留视频");
            if (!curDir.exists()) {
                UiLog.logInfo(TAG, "下载路径不存在，直接返回");
                return;
            }
            // The filter admits only names like ABC123XYZ_3.mp4 or 123_2.mp3, which guarantees the
            // '_' and '.' the substring calls below depend on.
            File[] files = curDir.listFiles(new VideoFileFilter());
            if (files.length == 0) {
                UiLog.logInfo(TAG, "下载路径中没有视频文件，直接返回");
                return;
            }
            // Keys of the form plid_position for every task already in the download table; files
            // matching one are left alone.
            List<DownloadDatabase.DownloadTask> list = DbUtils.getDownloadQueue(MyDownloadActivity.this);
            Set<String> plidPositionSet = new HashSet<>();
            for (DownloadDatabase.DownloadTask info : list) {
                plidPositionSet.add(info.plid + "_"
                        + info.pNumber);
            }
            for (File file : files) {
                String filename = file.getName();
                // For "ABC123XYZ_3.mp4": index_ is 9 and plid is "ABC123XYZ"; index_2 is 11,
                // format is ".mp4", plidPosition is "ABC123XYZ_3" and position is "3".
                int index_ = filename.indexOf("_");
                String plid = filename.substring(0, index_);
                int index_2 = filename.indexOf(".");
                String format = filename.substring(index_2);
                String plidPosition = filename.substring(0, index_2);

                String position = filename.substring(index_ + 1, index_2);

                if (plidPositionSet.contains(plidPosition)) {
                    continue;
                }
                // Each entry is {position text, File, extension with dot}, which is the layout
                // importLocalCourse reads.
                List<Object[]> filesOfPlid = localFilesByPlid.get(plid);
                if (filesOfPlid == null) {
                    filesOfPlid = new ArrayList<Object[]>();
                    filesOfPlid.add(new Object[]{position, file, format});
                    localFilesByPlid.put(plid, filesOfPlid);
                } else {
                    filesOfPlid.add(new Object[]{position, file, format});
                }
            }
            // The map is shared by every storage scanned in this run; plids already handled for a
            // directory scanned earlier are skipped.
            for (String plid : localFilesByPlid.keySet()) {
                // add returns false for a plid already handled, so each plid is routed only once
                // per task.
                if (!handledPlids.add(plid)) continue;
                List<Object[]> fs = localFilesByPlid.get(plid);
                try {
                    //plid 为数字时先按计划课程处理
                    int plidInt = Integer.valueOf(plid);
                    // A numeric plid is treated as a plan course first. A non-numeric plid, or one
                    // too large for int, makes Integer.valueOf throw and moves to the catch
                    // branch.
                    PlanDetailBean detail = DbUtils.getPlanDetail(MyDownloadActivity.this, plid);
                    if (detail != null) {
                        UiLog.logInfo(TAG, "本地有详情：" + plid);
                        addedCount += importLocalCourse(detail);
                        continue;
                    }
                    Map<String, String> params = new HashMap<>();
                    params.put("id", plidInt + "");
                    String url = TextUtil.buildParamString(ApiEndpoints.planDetailUrl, params);
                    Bundle requestArgs = new Bundle();
                    // The first file's position is sent as contentId so the message 3 reply can
                    // request the content detail.
                    requestArgs.putString("contentId", fs.get(0)[0].toString());
                    // The plid is added to pending before the request is sent, so a fast reply
                    // finds it there to remove.
                    pendingPlids.add(plid);
                    NetworkManager.getInstance().request(MyDownloadActivity.this, 3, requestArgs, url);
                    UiLog.logInfo(TAG, "去服务器获取详情：" + plid);
                } catch (Exception ex1) {
                    ex1.printStackTrace();
                    try {
                        // The first file's extension decides the kind: .mp4 means a video course
                        // fetched as message 1; anything else means an audio course loaded through
                        // AudioDetailManager.
                        if (fs.get(0)[2].toString().contains(".mp4")) {
                            //是普通视频课程
                            DetailBean detail = DbUtils.getCourseDetail(MyDownloadActivity.this, plid);
                            if (detail != null) {
                                UiLog.logInfo(TAG, "本地有详情：" + plid);
                                addedCount += importLocalCourse(detail);
                                continue;
                            }
                            String url = String.format(ApiEndpoints.moviesForAndroidUrl, plid);
                            pendingPlids.add(plid);
                            NetworkManager.getInstance().request(MyDownloadActivity.this, 1, null, url);
                            UiLog.logInfo(TAG, "去服务器获取详情：" + plid);
                        } else {
                            //音频课程
                            AudioDetailBean detail = DbUtils.getAudioDetail(MyDownloadActivity.this, plid);
                            if (detail != null) {
                                UiLog.logInfo(TAG, "本地有音频详情：" + plid);
                                addedCount += importLocalCourse(detail);
                                continue;
                            }
                            pendingPlids.add(plid);
                            // The audio reply arrives in onDataLoaded or onDataLoadErr instead of
                            // networkCallBack.
                            new AudioDetailManager(MyDownloadActivity.this).loadDetail(plid);
                            UiLog.logInfo(TAG, "去服务器获取音频详情：" + plid);
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            }
            UiLog.logInfo(TAG, "结束扫描" + curDir + "下的遗留视频");
        }

        /**
         * Runs on the UI thread after the scan. If no request is pending, pendingPlids is empty
         * and failedCount is 0, so the lists are refreshed at once; otherwise the last reply does
         * it.
         */
        @Override
        protected void onPostExecute(Void result) {
            stopDialogLoading();
            if (pendingPlids.size() == failedCount) {
                finishScanUI();
            }
            // Cleared so a later ScanTask constructor finds no task to cancel.
            scanTask = null;
        }

        private class VideoFileFilter implements FilenameFilter {

            /**
             * A base name of either nine uppercase letters or digits, or any run of digits, then
             * an underscore, digits, and an mp4, mp3 or m4a extension; the whole name must match.
             */
            Pattern namePattern = Pattern
                    .compile("^([A-Z0-9]{9}|\\d+)_\\d+\\.(mp4|mp3|m4a)$");

            public boolean accept(File dir, String filename) {
                return namePattern.matcher(filename).matches();
            }
        }
    }

}
