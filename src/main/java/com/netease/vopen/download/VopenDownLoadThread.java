/*
 * Runs a background download queue: the thread repeatedly picks one lesson from the application's
 * in-memory download list, downloads it with a FileDownloader, and reports progress and outcome
 * through a Handler that updates that list, the database, a status-bar notification and an Index
 * activity. run and the handler hand off through the isDelete flag: run sets it before each
 * download and waits for it to be cleared, which only the success and failure cases do after they
 * have updated the list. The pause flag ends the loop and suppresses progress updates. Entries are
 * maps keyed by "c_id"/"cs_id", with "c_d_status" "1" for the active item and "0" for waiting
 * ones.
 */
package com.netease.vopen.download;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.RemoteViews;
import android.widget.Toast;

import com.netease.vopen.R;
import com.netease.vopen.app.VopenApplication;
import com.netease.vopen.activity.Index;
import com.netease.vopen.util.ComparatorCourseWaitTime;
import com.netease.vopen.util.DataCenter;
import com.netease.vopen.util.DownloadBean;
import com.netease.vopen.util.storage.FileUtils;
import com.netease.vopen.util.Tools;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * One instance drives the whole queue; the application holds a reference to it, which destroy
 * clears.
 */
public class VopenDownLoadThread extends Thread {

    private Context mContext;
    /**
     * Set by pause() or when no entry is left to download; once true, run leaves its loop and the
     * handler ignores progress messages.
     */
    private volatile boolean pause = false;
    /**
     * True while a download's outcome has not yet been handled; run sets it before each download
     * and blocks until the handler's success or failure case resets it, so the next pick sees the
     * list after the finished entry was removed or marked failed.
     */
    private volatile boolean isDelete = false;
    private DownloadBean downloadBean;
    private VopenApplication app;
    private FileDownloader fileDownload;
    private Notification notification;
    private NotificationManager notifiManager;
    private RemoteViews remoteView;
    /**
     * Time of the last progress message sent to the handler, starting at construction; progress is
     * forwarded at most about once a second.
     */
    private Long lastProgressTime = System.currentTimeMillis();

    private final static int DOWNLOADINIT = 1;
    private final static int DOWNLOADDING = 2;
    private final static int DOWNLOADSUCCESS = 3;
    private final static int DOWNLOADFAIL = 4;

    /**
     * Latest byte count reported by the downloader; with allLength it is written in the progress
     * callback and read by the handler for notifications.
     */
    private long downloadSize = 0;

    private long allLength = 0;

    private String coreseName;

    /**
     * Must run on a thread with a Looper, because the handler field is created during construction
     * with the no-argument Handler constructor and binds to the constructing thread's Looper; all
     * list, database and UI updates then run on that thread.
     */
    public VopenDownLoadThread(Context context) {
        super();
        this.mContext = context;
        app = (VopenApplication) this.mContext.getApplicationContext();
        notifiManager = (NotificationManager) mContext
                .getSystemService(Context.NOTIFICATION_SERVICE);
    }

    /**
     * Replaces the context used for toasts, notifications and the Index check, so a newly created
     * Index can receive message 2001 from the handler.
     */
    public void setContext(Context context) {
        synchronized (this) {
            this.mContext = context;
        }
    }

    /**
     * Builds a fresh RemoteViews and Notification and stores them in fields; callers fill
     * remoteView afterwards and then post notification, so the two steps must stay in that order.
     */
    private void setNotification(int layout, int icon, String tick, PendingIntent pendingIntent, int flag) {
        remoteView = new RemoteViews(mContext.getPackageName(), layout);
        notification = new Notification(icon, tick, System.currentTimeMillis());
        notification.icon = icon;
        notification.contentView = remoteView;
        notification.contentIntent = pendingIntent;
        notification.flags = flag;
    }

    @Override
    public void run() {
        while (!pause) {
            pause = false;
            // wait until the previous download has been finished and removed
            while(isDelete){
                try {
                    Thread.sleep(500);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            // Closed here and kept closed until the handler reports success or failure; when no
            // bean is found the loop ends anyway.
            isDelete = true;
            // Prefers an entry already marked active and otherwise promotes the earliest waiting
            // one; null means nothing is left.
            downloadBean = getCurrentDownloadBean(app
                    .getDownloaddingList());
            if (downloadBean != null) {
                // Written here as well because an entry already at "1" comes back without the
                // database write that the promotion path makes.
                DataCenter.updateDownloadStatus(app.getDb(),
                        downloadBean.getCid(), downloadBean.getSid(), "N", "1");
                app.setDownloadBean(downloadBean);
                // Each course gets its own folder, e.g. cid "12" gives downloadDir + "12/".
                String dirpath = FileUtils.downloadDir + downloadBean.getCid()
                        + "/";
                fileDownload = new FileDownloader(mContext,
                        downloadBean.getPath(), downloadBean.getLength(),
                        dirpath, downloadBean.getSavename(), 1);
                coreseName = downloadBean.getNotifyName();
                // Posts the progress notification at zero before any bytes arrive.
                showDownloadNotify(0L, fileDownload.getFileSize());
                try {
                    // The callbacks only post messages; the fields they set are read later on the
                    // handler's thread.
                    fileDownload
                            .download(new DownloadProgressListener() {
                                @Override
                                public void onDownloadSize(long size) {
                                    downloadSize = size;
                                    allLength = fileDownload.getFileSize();
                                    downloadBean.setAlreadyLength(size);
                                    long now = System.currentTimeMillis();
                                    // Completion is detected by the count reaching the total: with
                                    // a total of 5000, a report of 5000 sends success at once,
                                    // while 4000 arriving 1.2 s after the last update sends a
                                    // progress message and resets the timer; reports within a
                                    // second of the last one are dropped.
                                    if(downloadSize == allLength){
                                        handler.sendEmptyMessage(DOWNLOADSUCCESS);
                                    }else if (now - lastProgressTime > 1000) {
                                        handler.sendEmptyMessage(DOWNLOADDING);
                                        lastProgressTime = now;
                                    }
                                }

                                @Override
                                public void onErrorListener(String exception) {
                                    Log.e("exceptionexception","exception=="+exception);
                                    handler.sendEmptyMessage(DOWNLOADFAIL);
                                }
                            });
                } catch (Exception e) {
                    e.printStackTrace();
                    handler.sendEmptyMessage(DOWNLOADFAIL);
                }
            } else {
                pause = true;
                break;
            }
        }
        // Reached when nothing is left or the thread was paused; removes the progress notification
        // and tells the application no download is running.
        notifiManager.cancel(R.layout.download_course_nf);
        app.setDownloadding(false);
    }

    /**
     * Messages run on the constructing thread's Looper, not on this download thread.
     * dispatchMessage is overridden directly; super only forwards to the default handleMessage.
     */
    private Handler handler = new Handler(){
        @Override
        public void dispatchMessage(Message msg) {
            super.dispatchMessage(msg);
            switch (msg.what) {
                // Skipped once paused so a late progress message does not repaint the list or
                // notification.
                case DOWNLOADDING:
                    if(!pause){
                        List<List<Map<String, Object>>> downloaddingList = app
                                .getDownloaddingList();
                        for (List<Map<String, Object>> c_list : downloaddingList) {
                            for (Map<String, Object> map : c_list) {
                                String cid = (String) map.get("c_id");
                                String sid = (String) map.get("cs_id");
                                // Every matching entry gets "alreadyLength,length", e.g.
                                // "1048576,5242880", plus a formatted size string; these sizes
                                // come from the bean, while the notification below uses the
                                // downloader's counters.
                                if (cid.equals(downloadBean.getCid())
                                        && sid.equals(downloadBean.getSid())) {
                                    map.put("c_progress_bar", downloadBean
                                            .getAlreadyLength()
                                            + ","
                                            + downloadBean.getLength());

                                    map.put("c_percent", Tools.getSizeStr(
                                            downloadBean.getAlreadyLength(),2, -1)
                                            + "/"
                                            + Tools.getSizeStr(
                                            downloadBean.getLength(),2, -1));
                                }
                            }
                        }
                        showDownloadNotify(downloadSize, allLength);
                        if (mContext instanceof Index) {
                            ((Index) mContext).getUIHandler().sendEmptyMessage(
                                    2001);
                        }
                    }
                    break;
                case DOWNLOADSUCCESS:
                    // Defaults keep the comparisons below from dereferencing a null bean.
                    String d_cid = "";
                    String d_sid = "";
                    if (downloadBean != null) {
                        d_cid = downloadBean.getCid();
                        d_sid = downloadBean.getSid();
                    }
                    List<List<Map<String, Object>>> list = app
                            .getDownloaddingList();
                    // Removes the first matching entry from each course group; scanning stops at
                    // the first group that is empty after that step, resetting the application's
                    // list count to 0.
                    for (int i = 0; i < list.size(); i++) {
                        List<Map<String, Object>> c_list = list.get(i);
                        for (int j = 0; j < c_list.size(); j++) {
                            Map<String, Object> map = c_list.get(j);
                            String c_id = (String) map.get("c_id");
                            String s_id = (String) map.get("cs_id");
                            if (d_cid.equals(c_id) && d_sid.equals(s_id)) {
                                c_list.remove(j);
                                break;
                            }
                        }
                        if (c_list.size() == 0) {
                            app.setListNum(0);
                            break;
                        }
                    }
                    // Status "Y"/"3" marks the lesson finished in the database.
                    DataCenter.updateDownloadStatus(app.getDb(), d_cid, d_sid,
                            "Y", "3");
                    showStatusNotify(downloadSize, allLength, true);
                    if (mContext instanceof Index) {
                        ((Index) mContext).getUIHandler().sendEmptyMessage(
                                2001);
                    }
                    Tips("下载成功");
                    // Cleared last, after the entry has left the list, so run's next pick cannot
                    // return the finished lesson.
                    isDelete = false;
                    break;
                case DOWNLOADFAIL:

                    String cid = "";
                    String sid = "";
                    if (downloadBean != null) {
                        cid = downloadBean.getCid();
                        sid = downloadBean.getSid();
                    }

                    List<List<Map<String, Object>>> downloaddingList = app
                            .getDownloaddingList();
                    for (List<Map<String, Object>> c_list : downloaddingList) {
                        for (Map<String, Object> map : c_list) {
                            if (cid.equals(map.get("c_id"))
                                    && sid.equals((String) map.get("cs_id"))) {
                                // Status "-1" matches neither "1" nor "0", so
                                // getCurrentDownloadBean will not pick this entry again.
                                map.put("c_d_status", "-1");
                            }
                        }
                    }
                    DataCenter.updateDownloadStatus(app.getDb(), cid, sid, "N",
                            "-1");
                    if (mContext instanceof Index) {
                        ((Index) mContext).getUIHandler().sendEmptyMessage(
                                2001);
                    }
                    showStatusNotify(downloadSize, allLength, false);
                    Tips("下载失败");
                    // Releases run, which then moves on to the next waiting entry.
                    isDelete = false;
                    break;
            }
        }

    };

    /**
     * Two paths: if any entry is already "1", it rebuilds a bean from a "1" entry, the last one
     * scanned since the loops do not stop early; otherwise it collects all "0" entries, sorts them
     * with ComparatorCourseWaitTime, takes the first and marks it "1" in the map, the database and
     * the application's list.
     */
    private DownloadBean getCurrentDownloadBean(
            List<List<Map<String, Object>>> list) {
        DownloadBean bean = null;
        if (list != null) {
            if (isDownloadding(list)) {
                for (List<Map<String, Object>> c_list : list) {
                    for (Map<String, Object> map : c_list) {
                        if ("1".equals((String) map.get("c_d_status"))) {
                            bean = new DownloadBean();
                            bean.setCid((String) map.get("c_id"));
                            bean.setSid((String) map.get("cs_id"));
                            bean.setName((String) map.get("c_name"));
                            bean.setPath((String) map.get("c_path"));

                            // Lengths may be stored as any object; they are turned into text and
                            // parsed, so 1048576 or "1048576" both give 1048576L, a missing value
                            // gives 0, and text that is not a decimal long makes parseLong throw
                            // NumberFormatException.
                            Object value = map.get("c_d_length");
                            bean.setAlreadyLength(Long
                                    .parseLong((value == null ? "0" : ""
                                            + value)));
                            value = map.get("c_all_size");
                            bean.setLength(Long.parseLong((value == null ? "0"
                                    : "" + value)));
                        }
                    }
                }
            } else {
                List<Map<String, Object>> sort = new ArrayList<Map<String, Object>>();
                for (List<Map<String, Object>> c_list : list) {
                    for (Map<String, Object> map : c_list) {
                        String statu_ = (String) map.get("c_d_status");
                        if ("0".equals(statu_)) {
                            sort.add(map);
                        }
                    }
                }
                if (sort.size() > 0) {
                    sortList(sort);
                    bean = new DownloadBean();
                    Map<String, Object> res = sort.get(0);
                    String cid = (String) res.get("c_id");
                    String sid = (String) res.get("cs_id");
                    bean.setCid(cid);
                    bean.setSid(sid);
                    bean.setName((String) res.get("c_name"));
                    bean.setPath((String) res.get("c_path"));
                    Object value = res.get("c_d_length");
                    bean.setAlreadyLength(Long
                            .parseLong((value == null ? "0" : ("" + value))));
                    value = res.get("c_all_size");
                    bean.setLength(Long.parseLong((value == null ? "0"
                            : ("" + value))));
                    res.put("c_d_status", "1");
                    DataCenter.updateDownloadStatus(app.getDb(), cid, sid, "N",
                            "1");
                    List<List<Map<String, Object>>> d_list = app
                            .getDownloaddingList();
                    // Marks the matching entry in the list returned by getDownloaddingList; break
                    // leaves only the inner loop, so other course groups are still scanned.
                    for (List<Map<String, Object>> c_list : d_list) {
                        for (Map<String, Object> map : c_list) {
                            String c_cid = (String) map.get("c_id");
                            String c_sid = (String) map.get("cs_id");
                            if (c_cid.equals(cid) && c_sid.equals(sid)) {
                                map.put("c_d_status", "1");
                                break;
                            }
                        }
                    }
                }
            }
        }

        return bean;
    }

    private void sortList(List<Map<String, Object>> sort) {
        ComparatorCourseWaitTime comparator = new ComparatorCourseWaitTime();
        Collections.sort(sort, comparator);
    }

    /**
     * Returns true as soon as any entry has status "1"; an empty list gives false.
     */
    private boolean isDownloadding(List<List<Map<String, Object>>> list) {
        for (List<Map<String, Object>> c_list : list) {
            for (Map<String, Object> map : c_list) {
                String status = (String) map.get("c_d_status");
                if ("1".equals(status)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Sets the flag that the DOWNLOADDING case checks and that run only sees when its loop comes
     * back around, then pauses the downloader.
     */
    public void pause() {
        pause = true;

        if (fileDownload != null) {
            fileDownload.pause();
        }

        // Sends 2001 so an Index that is showing gets a message about the pause.
        if (mContext instanceof Index) {
            ((Index) mContext).getUIHandler().sendEmptyMessage(
                    2001);
        }
    }

    /**
     * Only drops the application's reference; it neither stops the loop nor pauses the downloader.
     */
    public void destroy() {
        app.setDownloadThread(null);

        Log.i("thread", "destroy()...");
    }

    /**
     * Overridden to log only, so calling interrupt() does not set the interrupt flag and does not
     * wake the sleep in run.
     */
    @Override
    public void interrupt() {
        Log.i("thread", "interrupt()...");
    }

    /**
     * Shows a short toast with mContext; called from the handler cases.
     */
    private void Tips(String string) {
        Toast toast = Toast.makeText(mContext, string, Toast.LENGTH_SHORT);
        toast.show();
    }

    /**
     * Uses the layout id as notification id, so each call replaces the previous progress
     * notification instead of adding one. The progress bar takes ints, so both longs are narrowed
     * with intValue, which wraps for values above Integer.MAX_VALUE.
     */
    private void showDownloadNotify(Long size, Long length) {
        Intent i = new Intent(mContext, Index.class);
        i.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        // Tapping opens Index, brought to the front if an instance already exists.
        PendingIntent mPendingIntent = PendingIntent.getActivity(mContext, 0, i, 0);
        setNotification(R.layout.download_course_nf, R.drawable.status_download,"下载视频", mPendingIntent, 4);

        remoteView.setTextViewText(R.id.video_title, coreseName);
        remoteView.setTextViewText(R.id.download_percent, Tools.getSizeStrNoB(
                size,2, 2)
                + "/"
                + Tools.getSizeStrNoB(length, 2, 2));
        remoteView.setProgressBar(R.id.downlaod_video_pb, length.intValue(), size.intValue(),
                false);
        this.notifiManager.notify(R.layout.download_course_nf, notification);
    }

    /**
     * Cancels the progress notification first and posts the result under a separate id, with
     * FLAG_AUTO_CANCEL so tapping dismisses it; icon, ticker and status text all switch on
     * success.
     */
    private void showStatusNotify(Long size, Long length, boolean success) {
        this.notifiManager.cancel(R.layout.download_course_nf);
        Intent i = new Intent(mContext, Index.class);
        i.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        PendingIntent mPendingIntent = PendingIntent.getActivity(mContext, 0, i, 0);
        setNotification(R.layout.download_course_status, success ? R.drawable.status_icon : R.drawable.status_download_fail,
                coreseName + (success ? "下载完成" : "下载失败"), mPendingIntent, Notification.FLAG_AUTO_CANCEL);
        remoteView.setImageViewResource(R.id.status_icon, success ? R.drawable.status_icon : R.drawable.status_download_fail);
        remoteView.setTextViewText(R.id.video_title, coreseName);
        remoteView.setTextViewText(R.id.download_percent, Tools.getSizeStrNoB(
                size, 2, 2)
                + "/"
                + Tools.getSizeStrNoB(length, 2, 2));
        remoteView.setTextViewText(R.id.downlaod_video_status, success ? "下载完成" : "下载失败");
        this.notifiManager.notify(R.layout.download_course_status, notification);
    }

    /**
     * Null until run has started its first download.
     */
    public FileDownloader getFileDownload() {
        return fileDownload;
    }


}
