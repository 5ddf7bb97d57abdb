/*
 * Runs queued downloads one at a time on a single background thread started in onCreate. The loop
 * takes the first download the database returns and marks it as in progress. It fetches the
 * subtitle files synchronously, then starts a DownloadThread for the media file and waits on lock
 * until a final status appears in finalState. finishTask then records the result and the loop
 * takes the next entry. Start, progress and finish events go as messages 1, 2 and 3 to a
 * main-thread Handler, which computes speed and forwards them to the application-level listener.
 * Other components reach the service through getInstance and steer the worker by setting
 * requeueOnStop, stopRequested or stopAllFlag and then interrupting it.
 */
package com.netease.vopen.service;

import android.app.Service;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.netease.vopen.app.VopenApplicationLike;
import com.netease.vopen.beans.VideoBean;
import com.netease.vopen.beans.VideoSubTitleInfo;
import com.netease.vopen.core.log.UiLog;
import com.netease.vopen.db.DbUtils;
import com.netease.vopen.db.DownloadDatabase;
import com.netease.vopen.db.DownloadDatabase.DownloadInfo;
import com.netease.vopen.db.DownloadDatabase.DownloadStatus;
import com.netease.vopen.feature.audio.beans.AudioBean;
import com.netease.vopen.feature.audio.beans.AudioDetailBean;
import com.netease.vopen.feature.audio.beans.DetailBean;
import com.netease.vopen.feature.download.callback.DownloadListener2;
import com.netease.vopen.feature.download.callback.DownloadTask;
import com.netease.vopen.feature.download.callback.DownloadThread;
import com.netease.vopen.feature.download.constants.DownloadConstants;
import com.netease.vopen.feature.newplan.wminutes.beans.PlanContentBean;
import com.netease.vopen.feature.newplan.wminutes.beans.PlanDetailBean;
import com.netease.vopen.freeflow.FreeFlowManager;
import com.netease.vopen.util.net.NetworkUtil2;
import com.netease.vopen.util.storage.FileUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * 下载工作服务
 */
public class DownloadService extends Service {

    /**
     * Task the worker is handling. The loop sets it and finishTask clears it, while the main
     * thread and FetchSizeTask also read it; FetchSizeTask compares it by identity.
     */
    private DownloadInfo currentTask;
    private Handler handler;
    private Thread downloadThread;
    /**
     * Threads started by downloadVideo; interruptAllThreads interrupts the live ones and empties
     * the list.
     */
    private List<DownloadThread> downloadThreads;
    /**
     * Checked by the worker after each task; when true the loop resets it, exits, and the service
     * stops itself.
     */
    private boolean stopRequested;
    private boolean requeueOnStop; // if true, requeue task on stop
    /**
     * Set by pauseAll and stopAll so interruptAllThreads keeps their requeueOnStop instead of
     * recomputing it; interruptAllThreads clears it once consumed.
     */
    private boolean stopAllFlag;
    /**
     * Null while the media download is running; whatever it holds when the wait ends decides what
     * finishTask records.
     */
    private DownloadStatus finalState; // final state of a task
    private DownloadListener2 downloadListener;
    /**
     * Set in onCreate and cleared in onDestroy, so getInstance returns null whenever the service
     * is not running.
     */
    private static DownloadService instance;
    /**
     * Latest size update; creating a new FetchSizeTask cancels this one if it has not finished.
     */
    private FetchSizeTask fetchSizeTask; // updates the total size of the current task
    /**
     * Monitor the worker waits on in downloadCurrentTask; it is public, so code outside this class
     * can synchronize on it too.
     */
    public static final Object lock = new Object(); // use this lock if
    // wait/lock download
    // service

    public static DownloadService getInstance() {
        return instance;
    }

    @Override
    public IBinder onBind(Intent intent) {
        // No binding is offered; callers reach the service through getInstance.
        return null;
    }

    /**
     * Sets the instance, builds the main-thread handler, starts the single worker thread and takes
     * the application object as listener; the worker begins reading the queue at once.
     */
    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        // The Callback sees each message first: returning true consumes it, and returning false
        // lets the subclass handleMessage below run. So only progress messages whose callback
        // returns false get their size written to the database.
        handler = new Handler(Looper.getMainLooper(), new Handler.Callback() {

            @Override
            public boolean handleMessage(Message msg) {
                // Returning false passes the message to handleMessage, which drops it because obj
                // is null.
                if (msg == null || msg.obj == null) {
                    return false;
                }
                // With no listener, for example after onDestroy, messages are consumed without
                // effect.
                if (downloadListener != null) {
                    switch (msg.what) {
                        case 1:
                            int id = msg.arg1;
                            int[] objs = (int[]) msg.obj;
                            int downSize = objs[0];
                            int totalSize = objs[1];
                            // A start message resets the speed baseline, so after a resume or a
                            // size change speed counts only bytes from this point on.
                            lastTimeMillis = System.currentTimeMillis();
                            lastProgress = downSize;
                            progressCounter = 0;
                            downloadListener.onStartDownload(id, downSize, totalSize);
                            break;
                        case 2:
                            id = msg.arg1;
                            downSize = msg.arg2;
                            int speed = 0;
                            totalSize = ((int[]) msg.obj)[0];
                            // elapsedSeconds first holds the milliseconds since the last accepted
                            // refresh.
                            elapsedSeconds = System.currentTimeMillis() - lastTimeMillis;
                            // Refreshes less than a second apart are dropped, except one reporting
                            // the full size, so the final size still gets through.
                            if (downSize != totalSize && elapsedSeconds <= 1000) { // 小于1秒
                                // 不刷新
                                break;
                            }
                            if (elapsedSeconds != 0) {
                                // Converted to whole seconds, at least 1. Example: 2500 ms gives
                                // 2, and with downSize 600000 and lastProgress 200000 the speed is
                                // 200000 per second. A final message 400 ms after the last one
                                // gives 0, which is raised to 1.
                                elapsedSeconds = (elapsedSeconds / 1000 == 0 ? 1 : elapsedSeconds / 1000);
                                speed = (int) ((downSize - lastProgress) / elapsedSeconds);
                            }
                            // A zero speed (no new bytes) reaches no listener, yet the baseline
                            // below still moves and the counter still counts.
                            if (speed > 0) {
                                downloadListener.onDownloadProgeress(id, speed, downSize, totalSize);
                            }
                            lastTimeMillis = System.currentTimeMillis();
                            lastProgress = downSize;
                            progressCounter++;
                            // Every fifth accepted refresh returns false so handleMessage saves
                            // the downloaded size. For example, refreshes 5, 10 and 15 write to
                            // the database, and the others only update the listener.
                            if (progressCounter % 5 == 0) {
                                return false;
                            }
                            break;
                        case 3:
                            id = msg.arg1;
                            DownloadStatus status = DownloadStatus.fromValue(msg.arg2);
                            int[] objs2 = (int[]) msg.obj;
                            int downloadSize = objs2[0];
                            totalSize = objs2[1];
                            // Clears the baseline for the next task; the next start message sets
                            // it again.
                            lastProgress = 0;
                            downloadListener.onFinishDownload(id, status, downloadSize, totalSize);
                            break;
                        default:
                            break;
                    }
                }
                return true;
            }

        }) {
            @Override
            public void handleMessage(Message msg) {
                // Runs only when the callback returned false; for a progress message it saves arg2
                // as the downloaded size of task arg1.
                if (msg.what != 2) return;
                super.handleMessage(msg);
                if (msg == null || msg.obj == null) return;
                int id = msg.arg1;
                int downSize = msg.arg2;
                DownloadService service = DownloadService.getInstance();
                // Skipped once the service is gone or no task is current, e.g. a progress message
                // still queued after finishTask.
                if (null == service || null == currentTask) {
                    return;
                }
                DownloadDatabase.updateDownloadedSize(service, String.valueOf(id), downSize);
            }
        };
        downloadThreads = new ArrayList<>();
        // One worker thread for the service's lifetime; it ends when the queue runs dry or a stop
        // is requested.
        downloadThread = new Thread(workerLoop, "DownloadServiceThread");
        downloadThread.start();
        // The application object receives every start, progress and finish event.
        downloadListener = VopenApplicationLike.getInstance();
    }

    private Runnable workerLoop = new Runnable() {

        @Override
        public void run() {
            UiLog.logInfo(DownloadService.this.getClass().getSimpleName(), "下载服务启动运行");
            while (true) {
                // Order comes from the database alone: whatever getFirstDownload returns runs
                // next, which is how prioritizeTask takes effect.
                currentTask = loadCurrentTask();
                if (currentTask == null) {
                    // An empty queue ends the loop and then the service.
                    break;
                }
                // Without network the task is left untouched and the loop asks the database again
                // right away.
                if (NetworkUtil2.isNetworkAvailable(DownloadService.this)) { // 有网络的条件下
                    downloadCurrentTask();
                }
                if (stopRequested) { // 要求立即停止...
                    UiLog.logInfo("DownloadService", "下载服务被要求马上停止");
                    stopRequested = false;
                    break;
                }
            }
            // stopSelf leads to onDestroy, which interrupts the worker and clears the instance.
            stopSelf();
        }
    };

    private DownloadInfo loadCurrentTask() {
        return DbUtils.getFirstDownload(this);

    }

    /**
     * Runs one task end to end on the worker: prepare, subtitles, start of the media thread, wait
     * for its outcome, then finishTask. Interrupt checks sit between stages, so a pause or
     * reprioritize takes effect at the next boundary. Every path after prepareCurrentTask calls
     * finishTask exactly once.
     */
    private void downloadCurrentTask() {
        // An interrupt that arrives before any work is consumed here without touching the task, so
        // the loop loads it again unless stopRequested is set.
        if (Thread.interrupted()) {
            return;
        }
        if (currentTask == null) {
            return;
        }
        try {
            // The id must parse as int because it serves as thread sequence, message argument and
            // application-level id; a non-numeric entry is returned from without any database
            // change.
            Integer.parseInt(currentTask.id);
        } catch (NumberFormatException e) {
            UiLog.logDebug(getClass().getSimpleName(), "下载任务的id不是一个有效整数，跳过");
            return;
        }
        UiLog.logError(getClass().getSimpleName(), "开始下载任务 id=" + currentTask.id + ", 课程名称=" + currentTask.title + ",课时=" + currentTask.pNumber);
        // Reset per task so a state left from the previous task cannot end this task's wait early.
        finalState = null;
        prepareCurrentTask();
        // Thread.interrupted clears the flag, so an interrupt ends only the task it reaches.
        // Each check ends the task as waiting or paused according to requeueOnStop.
        if (Thread.interrupted()) {
            UiLog.logError(DownloadService.this.getClass().getSimpleName(), "开始下载字幕前被打断");
            finishTask(requeueOnStop ? DownloadStatus.DOWNLOAD_WAITTING : DownloadStatus.DOWNLOAD_PAUSE);
            return;
        }
        // 下载字幕文件
        UiLog.logInfo(this.getClass().getSimpleName(), "开始字幕文件的下载");
        DownloadStatus status = downloadSubtitles();
        if (status != DownloadStatus.DOWNLOAD_DONE) {
            finishTask(status);
            return;
        }
        if (Thread.interrupted()) {
            UiLog.logError(DownloadService.this.getClass().getSimpleName(), "开始下载视频/音频文件前被打断");
            finishTask(requeueOnStop ? DownloadStatus.DOWNLOAD_WAITTING : DownloadStatus.DOWNLOAD_PAUSE);
            return;
        }
        // 下载视频|音频文件
        UiLog.logInfo(this.getClass().getSimpleName(), "开始视频/音频文件的下载");
        status = downloadVideo();
        if (status != DownloadStatus.DOWNLOAD_DONE) {
            finishTask(status);
            return;
        }
        // 下载过程的异常处理
        if (Thread.interrupted()) {
            UiLog.logError(this.getClass().getSimpleName(), "进入等待下载完成之前被打断");
            // interruptAllThreads may recompute requeueOnStop, so it runs before the state is
            // chosen.
            interruptAllThreads();
            finalState = requeueOnStop ? DownloadStatus.DOWNLOAD_WAITTING : DownloadStatus.DOWNLOAD_PAUSE;
            finishTask(finalState);
            return;
        }
        // downloadVideo only starts the download thread. Unless a state was already reported, this
        // blocks until another thread notifies lock or the service thread is interrupted, and the
        // outcome is then read from finalState, which download threads set through setFinishState.
        try {
            synchronized (lock) {
                if (finalState == null) {
                    lock.wait();
                }
            }
        } catch (InterruptedException ignored) {
            UiLog.logError(this.getClass().getSimpleName(), "等待下载线程完成任务过程中被打断，任务即将放弃");
            interruptAllThreads();
            // A completion or failure reported by the download thread is kept; only a waiting or
            // paused report is replaced by the requeueOnStop choice made in interruptAllThreads.
            if (finalState == DownloadStatus.DOWNLOAD_WAITTING || finalState == DownloadStatus.DOWNLOAD_PAUSE) {
                finalState = requeueOnStop ? DownloadStatus.DOWNLOAD_WAITTING : DownloadStatus.DOWNLOAD_PAUSE;
            }
        }
        // No report at all, e.g. an interrupt before any thread set a state, counts as stopped.
        if (finalState == null) {
            finalState = requeueOnStop ? DownloadStatus.DOWNLOAD_WAITTING : DownloadStatus.DOWNLOAD_PAUSE;
        }
        finishTask(finalState);
    }

    /**
     * 下载文本字幕，lrc内容缓存, txt字幕缓存
     */
    private DownloadStatus downloadSubtitles() {
        // Finds the subtitle addresses of episode pNumber in the cached detail. Type 0 reads video
        // entries, type 1 reads audio entries and any other type reads plan content; the first
        // entry with a matching number wins. Up to two lrc addresses come from the first two list
        // items, and audio and plan items may add a txt address.
        final String rootID = currentTask.plid;
        final int pnum = currentTask.pNumber;
        final int type = currentTask.type;
        String urlLrc1 = null;
        String urlLrc2 = null;
        String urlTxt = null;
        if (type == 0) {
            DetailBean detailVideo = DbUtils.getCourseDetail(this, rootID);
            if (detailVideo != null && detailVideo.videoList != null) {
                for (VideoBean video : detailVideo.videoList) {
                    if (video.getPNumber() == pnum) {
                        // Video entries whose getProtoVersion is below 2 contribute no subtitles.
                        if (video.getProtoVersion() >= 2) {
                            List<VideoSubTitleInfo> list = video.getSubList();
                            if (list != null && list.size() >= 1) {
                                urlLrc1 = list.get(0).subUrl;
                                urlLrc2 = list.size() >= 2 ? list.get(1).subUrl : null;
                            }
                        }
                        break;
                    }
                }
            }
        } else if (type == 1) {
            AudioDetailBean detailAudio = DbUtils.getAudioDetail(this, rootID);
            if (detailAudio != null && detailAudio.audioList != null) {
                for (AudioBean audio : detailAudio.audioList) {
                    if (audio.getPNumber() == pnum) {
                        List<VideoSubTitleInfo> list = audio.getSubList();
                        if (list != null && list.size() >= 1) {
                            urlLrc1 = list.get(0).subUrl;
                            urlLrc2 = list.size() >= 2 ? list.get(1).subUrl : null;
                        }
                        VideoSubTitleInfo subTxt = audio.getSubTxt();
                        urlTxt = subTxt == null ? null : subTxt.subUrl;
                        break;
                    }
                }
            }
        } else {
            PlanDetailBean detailPlan = DbUtils.getPlanDetail(this, rootID);
            if (detailPlan != null && detailPlan.contentList != null) {
                for (PlanContentBean planContent : detailPlan.contentList) {
                    if (planContent.getPNumber() == pnum) {
                        List<VideoSubTitleInfo> list = planContent.getSubList();
                        if (list != null && list.size() >= 1) {
                            urlLrc1 = list.get(0).subUrl;
                            urlLrc2 = list.size() >= 2 ? list.get(1).subUrl : null;
                        }
                        VideoSubTitleInfo subTxt = planContent.getSubTxt();
                        urlTxt = subTxt == null ? null : subTxt.subUrl;
                        break;
                    }
                }
            }
        }
        // Stays DONE when there is nothing to fetch, so a task without subtitles goes straight to
        // the media file.
        DownloadStatus status = DownloadStatus.DOWNLOAD_DONE;
        // A file already found by hash skips the download. The second subtitle is looked up
        // whether or not the first one had to be downloaded.
        if (!TextUtils.isEmpty(urlLrc1)) {
            String result = null;
            try {
                result = FileUtils.findDownloadedFileByHash(this, rootID, pnum, 1, urlLrc1, true, false);
            } catch (InterruptedException ignored) {
                // An interrupt during the lookup becomes a pause, which downloadCurrentTask
                // records as is, without consulting requeueOnStop.
                return DownloadStatus.DOWNLOAD_PAUSE;
            }
            if (TextUtils.isEmpty(result)) {
                UiLog.logInfo(this.getClass().getSimpleName(), "进行第一个字幕下载");
                status = DownloadConstants.downloadSubtitle(this, urlLrc1, rootID, pnum, 1);
                if (status != DownloadStatus.DOWNLOAD_DONE) {
                    UiLog.logDebug(this.getClass().getSimpleName(), "第一个字幕下载失败");
                    return status;
                }
                UiLog.logInfo(this.getClass().getSimpleName(), "第一个字幕下载成功");
            }
            // The second address is only tried inside this block, so it is ignored when the first
            // address is empty.
            if (!TextUtils.isEmpty(urlLrc2)) {
                try {
                    result = FileUtils.findDownloadedFileByHash(this, rootID, pnum, 2, urlLrc2, true, false);
                } catch (InterruptedException ignored) {
                    return DownloadStatus.DOWNLOAD_PAUSE;
                }
                if (TextUtils.isEmpty(result)) {
                    UiLog.logInfo(this.getClass().getSimpleName(), "进行第二个字幕下载");
                    status = DownloadConstants.downloadSubtitle(this, urlLrc2, rootID, pnum, 2);
                    if (status != DownloadStatus.DOWNLOAD_DONE) {
                        UiLog.logDebug(this.getClass().getSimpleName(), "第二个字幕下载失败");
                        return status;
                    }
                    UiLog.logInfo(this.getClass().getSimpleName(), "第二个字幕下载成功");
                }
            }
        }
        if (!TextUtils.isEmpty(urlTxt)) {
            String result = null;
            try {
                // The txt file uses slot 1, the same slot number as the first lrc subtitle.
                result = FileUtils.findDownloadedFileByHash(this, rootID, pnum, 1, urlTxt, true, false);
            } catch (InterruptedException ignored) {
                return DownloadStatus.DOWNLOAD_PAUSE;
            }
            if (TextUtils.isEmpty(result)) {
                UiLog.logInfo(this.getClass().getSimpleName(), "进行TXT字幕下载");
                status = DownloadConstants.downloadSubtitle(this, urlTxt, rootID, pnum, 1);
                if (status != DownloadStatus.DOWNLOAD_DONE) {
                    UiLog.logDebug(this.getClass().getSimpleName(), "TXT字幕下载失败");
                    return status;
                }
                UiLog.logInfo(this.getClass().getSimpleName(), "TXT字幕下载成功");
            }
        }
        return status;
    }

    /**
     * 下载视频文件
     */
    private DownloadStatus downloadVideo() {
        // Prepares the target file and starts one DownloadThread for the media. DONE here only
        // means the thread was started; the real outcome arrives later through finalState.
        UiLog.logInfo(this.getClass().getSimpleName(), "开始进行线程下载");
        String mRootID = currentTask.plid;
        int mPNum = currentTask.pNumber;
        int threadNum = Integer.parseInt(currentTask.id);

        // A nonzero stored size asks createSaveFile to keep the partial file for resuming.
        boolean isContinue = (currentTask.downloadedSize != 0);
        File saveFile;
        try {
            saveFile = DownloadConstants.createSaveFile(this, mRootID, mPNum, isContinue, currentTask.getFileSuffix());
            // The file on disk wins over the database: a stored 5,000,000 with a 4,800,000-byte
            // file resumes from 4,800,000, and the application-level counter is lowered to match.
            if (saveFile.length() != currentTask.downloadedSize) {
                UiLog.logError(this.getClass().getSimpleName(), "文件大小与数据库储存已下载大小不同,"
                        + "文件大小为" + saveFile.length() + ",数据库存储大小为" + currentTask.downloadedSize);
                // 修正数据库大小
                currentTask.downloadedSize = saveFile.length();
                VopenApplicationLike.initDownCurSize(currentTask.downloadedSize);
            }
            UiLog.logInfo(this.getClass().getSimpleName(), "saveFile: " + saveFile);
        } catch (IOException e) {
            UiLog.logDebug(this.getClass().getSimpleName(), "无法创建下载文件" + e.toString());
            return DownloadStatus.DOWNLOAD_FAILED_NOT_ENOUGH_SDCARD_VOLUME; // 无法保存文件
        } catch (InterruptedException e) {
            UiLog.logDebug(this.getClass().getSimpleName(), "进程被打断" + e.toString());
            return DownloadStatus.DOWNLOAD_PAUSE; // 被打断
        }
        UiLog.logInfo(this.getClass().getSimpleName(), "开始创建下载线程");
        DownloadTask task = new DownloadTask();
        task.sequence = threadNum;
        // state and totalSize come from the application-level values set in prepareCurrentTask,
        // possibly corrected above or by FetchSizeTask.
        task.state = VopenApplicationLike.getDownCurSize();
        task.id = mPNum;
        task.title = mRootID;
        task.totalSize = VopenApplicationLike.getTotalSize();
        // resolveDownloadUrl rewrites currentTask.url in place. Later comparisons of
        // currentTask.url, as in startTaskIfChanged, see the resolved address.
        task.url = resolveDownloadUrl(currentTask);
        task.file = saveFile;
        task.index = 0;
        // The resume offset is narrowed to int here.
        task.downloadedSize = (int) currentTask.downloadedSize;
        DownloadThread thread = new DownloadThread(this, task);
        thread.start();
        // Tracked so interruptAllThreads can stop it.
        downloadThreads.add(thread);

        return DownloadStatus.DOWNLOAD_DONE;
    }

    // 执行下载任务之前的准备工作，包括设置内存值等
    private void prepareCurrentTask() {
        // Publishes the task to the application-level id, current-size and total-size values,
        // marks it in progress in the database and posts a start message. FetchSizeTask calls this
        // again after a total change, which repeats the start event with the new total.
        if (currentTask == null) {
            return;
        }
        int id = Integer.parseInt(currentTask.id);
        VopenApplicationLike.setID(id);
        VopenApplicationLike.initDownCurSize(currentTask.downloadedSize);
        VopenApplicationLike.initTotalSize(currentTask.totalSize);
        DownloadDatabase.updateStatus(this, currentTask.id, DownloadStatus.DOWNLOAD_DOING);
        if (downloadListener != null) {
            if (currentTask != null) {
                int downSize = (int) currentTask.downloadedSize;
                int totalSize = (int) currentTask.totalSize;
                int[] objs = new int[] {
                        downSize, totalSize
                };
                Message msg = handler.obtainMessage(1, id, 0, objs);
                handler.sendMessage(msg);
            }
        }
    }

    /**
     * 视频文件下载过程的异步显示，发送消息到UI线程更新进度
     */
    public void updateDownloadProgress(int downSize) {
        // Stores the running count in the application-level value, then posts a progress message
        // with the task id, that count and the current total; the handler throttles it and saves
        // it now and then. Any exception while building the message is swallowed and the caller
        // continues.
        VopenApplicationLike.setDownCurSize(downSize);
        try {
            if (downloadListener != null && currentTask != null) {
                if (handler != null) {
                    int id = Integer.parseInt(currentTask.id);
                    int[] objs = new int[3];
                    // The handler reads only slot 0.
                    objs[0] = (int) currentTask.totalSize;
                    Message msg = handler.obtainMessage(2, id, VopenApplicationLike.getDownCurSize(), objs);
                    handler.sendMessage(msg);
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * 若当前任务的下载地址相同而文件大小发生变化，则更新文件大小
     */
    public void startTaskIfChanged(String url, long size) {
        // Compares against the resolved address that resolveDownloadUrl stored. A different
        // address or an unchanged size is ignored; otherwise the new total is saved in the
        // background.
        UiLog.logInfo(this.getClass().getSimpleName(), "startDownloadTask :" + url);
        if (currentTask != null && TextUtils.equals(currentTask.url, url)) {
            if (size != currentTask.totalSize) {
                fetchTotalSize(size);
            }
        }
    }

    // 单个任务完成之后发送消息完成下载
    private synchronized void finishTask(DownloadStatus state) {
        // Synchronized on the service, the same monitor FetchSizeTask and setFinishState use, so a
        // size update cannot interleave with clearing the task. A completed task reports the full
        // total as its size and has its save file finalized; every other state reports the count
        // reached so far.
        int id = Integer.parseInt(currentTask.id);
        int downSize;
        if (state == DownloadStatus.DOWNLOAD_DONE) {
            UiLog.logInfo(this.getClass().getSimpleName(), "下载任务结束，状态完成！");
            downSize = VopenApplicationLike.getTotalSize();
            try {
                DownloadConstants.finishSaveFile(this, currentTask.plid, currentTask.pNumber, currentTask.getFileSuffix());
            } catch (InterruptedException ignored) {
                UiLog.logDebug(this.getClass().getSimpleName(), "正结束下载时，线程被打断");
            }
        } else if (state == DownloadStatus.DOWNLOAD_PAUSE) {
            UiLog.logInfo(this.getClass().getSimpleName(), "下载任务结束，状态暂停！");
            downSize = VopenApplicationLike.getDownCurSize();
        } else if (state == DownloadStatus.DOWNLOAD_WAITTING) {
            UiLog.logInfo(this.getClass().getSimpleName(), "下载任务结束，状态等待！");
            downSize = VopenApplicationLike.getDownCurSize();
        } else {
            UiLog.logInfo(this.getClass().getSimpleName(), "下载任务结束，状态出错！");
            UiLog.logInfo(this.getClass().getSimpleName(), "下载状态为->" + state);
            downSize = VopenApplicationLike.getDownCurSize();
        }
        DownloadDatabase.updateDownloadResult(this, currentTask.id, downSize, state);
        if (downloadListener != null) {
            int[] objs = new int[2];
            objs[0] = downSize;
            objs[1] = VopenApplicationLike.getTotalSize();
            // The numeric status travels in arg2 and is turned back with DownloadStatus.fromValue
            // on the main thread.
            Message msg = handler.obtainMessage(3, id, state.value(), objs);
            handler.sendMessage(msg);
        }

        // With these cleared, a late FetchSizeTask, progress call or queued progress message finds
        // no current task and does nothing.
        currentTask = null;
        VopenApplicationLike.setID(-1);
        VopenApplicationLike.initDownCurSize(0);
        VopenApplicationLike.initTotalSize(0);
    }

    /**
     * Interrupts the live download threads, then decides requeueOnStop unless pauseAll or stopAll
     * set stopAllFlag. If the first queued task is still the current one, the task is paused;
     * otherwise it goes back to waiting so the new first task can run. The threads receive
     * requeueOnStop as it stood before this decision, and the 250 ms sleep only gives them time to
     * react without joining them.
     */
    private void interruptAllThreads() {
        UiLog.logInfo(this.getClass().getSimpleName(), "结束所有下载线程,线程数:" + (downloadThreads == null ? 0 : downloadThreads.size()));
        for (DownloadThread task : downloadThreads) {
            if (task.isAlive()) {
                task.setWaiting(requeueOnStop);
                task.interrupt();
            }
        }
        if (!stopAllFlag) { // 不是强行退出
            if (currentTask != null && !TextUtils.isEmpty(currentTask.url)) {
                DownloadInfo def = loadCurrentTask();
                if (def != null) {
                    // 下一个任务仍是当前任务则暂停，否则转为等待
                    if (TextUtils.equals(def.id, currentTask.id)) {
                        requeueOnStop = false;
                    } else {
                        requeueOnStop = true;
                    }
                }

                UiLog.logInfo(this.getClass().getSimpleName(), "切换当前下载为" + (requeueOnStop ? "等待" : "暂停"));
            }
        } else
            stopAllFlag = false;
        downloadThreads.clear(); // 清空线程列表
        UiLog.logInfo(this.getClass().getSimpleName(), "等待所有的下载线程结束");
        try {
            // An interrupt during the sleep is caught and ignored.
            Thread.sleep(250);
        } catch (InterruptedException e) {
        }
    }

    @Override
    public void onDestroy() {
        // Asks the worker to stop at its next check; the listener is cleared so messages still
        // queued reach no listener.
        stopRequested = true;
        if (downloadThread != null && downloadThread.isAlive()) {
            downloadThread.interrupt();
        }
        instance = null;
        downloadListener = null;
        UiLog.logInfo("DownloadService", "下载服务停止运行");
    }

    /**
     * 暂停当前的下载
     */
    public void pauseCurrent() {
        // Only interrupts the worker, so requeueOnStop keeps its last value. interruptAllThreads
        // recomputes it only when the interrupt is seen after the media thread has started.
        UiLog.logInfo("DownloadService", "暂停当前的下载");
        downloadThread.interrupt();
    }

    /**
     * 优先下载该任务
     */
    public void prioritizeTask(String rootID) {
        // The database reorder decides what runs next; the interrupt ends the current task, as
        // waiting unless interruptAllThreads finds it still first.
        UiLog.logInfo("DownloadService", "优先下载任务：" + rootID);
        DbUtils.raiseDownloadPriority(this, rootID);
        requeueOnStop = true;
        downloadThread.interrupt();
    }

    /**
     * 暂停所有下载
     */
    public void pauseAll() {
        // Asks for the current task to end as waiting and makes the worker exit afterwards, which
        // stops the service.
        UiLog.logInfo("DownloadService", "暂停所有下载");
        requeueOnStop = true;
        stopRequested = true;
        stopAllFlag = true;
        downloadThread.interrupt();
    }

    /**
     * 停止所有下载
     */
    public void stopAll() {
        // Same as pauseAll, but asks for the current task to end as paused.
        UiLog.logInfo("DownloadService", "停止所有下载");
        requeueOnStop = false;
        stopRequested = true;
        stopAllFlag = true;
        downloadThread.interrupt();
    }

    /**
     * Records the outcome the worker reads after its wait. It does not notify lock, so waking the
     * waiting worker is left to the caller.
     */
    public synchronized void setFinishState(DownloadStatus state) {
        UiLog.logInfo(Thread.currentThread().getName(), "设置下载完成状态为:" + state.value());
        finalState = state;
    }

    // 在后台保存新的文件大小
    private void fetchTotalSize(long size) {
        // On API 11 and later the task runs on the application executor; older versions use
        // AsyncTask's default execute.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            new FetchSizeTask().executeOnExecutor(VopenApplicationLike.getExecutor(), size);
        } else {
            new FetchSizeTask().execute(size);
        }
    }

    /**
     * Saves a new total size for the task that was current when it was created. The constructor
     * cancels any earlier unfinished instance, so only the latest size is applied.
     */
    class FetchSizeTask extends AsyncTask<Long, Void, Void> {
        private final DownloadInfo task;
        /*
         * 同一时间只保留一个任务，未结束的旧任务会被取消
         */
        public FetchSizeTask() {
            super();
            if (fetchSizeTask != null&& fetchSizeTask.getStatus() != AsyncTask.Status.FINISHED) {
                fetchSizeTask.cancel(true);
                fetchSizeTask = null;
            }
            fetchSizeTask = this;
            // Captured at construction so a task switch before doInBackground runs can be
            // detected.
            task = currentTask;
        }

        @Override
        protected Void doInBackground(Long... params) {
            try {
	            if (params == null || params.length == 0) {
	            	return null;
	            }
	
	            // The identity check and the updates run under the service monitor, so finishTask
	            // cannot clear currentTask midway.
	            synchronized (DownloadService.this) {
	                if (task != null && task == currentTask) {
	                    DownloadDatabase.updateTotalSize(VopenApplicationLike.context(), currentTask.id, params[0]);
	                    VopenApplicationLike.initTotalSize(params[0]);
	                    currentTask.totalSize = params[0];
	                    // Re-running the preparation rewrites the status and posts a fresh start
	                    // message carrying the new total.
	                    prepareCurrentTask();
	                }
	            }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }
    }

    /**
     * Speed baseline for progress messages; only the main-thread handler reads and writes these
     * fields.
     */
    private long lastTimeMillis = 0;
    private long elapsedSeconds = 0;
    private int lastProgress = 0;
    private int progressCounter = 0;

    /**
     * Types 0 and 3 go through getFCVideoCDN, and types 1, 2 and 4 through getFreeFlowUrl; any
     * other type keeps its address unchanged.
     */
    private String resolveDownloadUrl(DownloadInfo task) {
        switch (task.type) {
            case 0:
                task.url = FreeFlowManager.getInstance().getFCVideoCDN(task.url);
                break;
            case 1:
            case 2:
                task.url = FreeFlowManager.getInstance().getFreeFlowUrl(task.url);
                break;
            case 3:
                task.url = FreeFlowManager.getInstance().getFCVideoCDN(task.url);
                break;
            case 4:
                task.url = FreeFlowManager.getInstance().getFreeFlowUrl(task.url);
                break;
            default:
                break;
        }
        return task.url;
    }

    /**
     * START_NOT_STICKY keeps the system from recreating the service after killing it. The worker
     * starts in onCreate, so repeated start commands add no threads.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return Service.START_NOT_STICKY; 
    }
}
