/*
 * Links a study plan's content list to the download database and the app's download service.
 * updateData builds a pNumber-keyed map of existing tasks and hands it, with a click controller,
 * to the adapter; item clicks and addDownload then create tasks or resume paused ones. New tasks
 * are written on a background SaveTask, whose result reloads the plan's tasks, checks free space
 * and starts or promotes the download. downloadListener, attached by register and removed by
 * unregister, copies task states and progress into the shared map and tells the hosting screen
 * when a file finishes.
 */
package com.netease.vopen.feature.newplan.wminutes;

import android.app.Dialog;
import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.SparseArray;

import com.netease.vopen.R;
import com.netease.vopen.app.VopenApplicationLike;
import com.netease.vopen.db.DbUtils;
import com.netease.vopen.db.DownloadDatabase;
import com.netease.vopen.feature.audio.AudioCacheManager;
import com.netease.vopen.feature.audio.beans.IMediaBean;
import com.netease.vopen.feature.audio.plan.PlanAudioDetail;
import com.netease.vopen.feature.download.callback.DownloadListener2;
import com.netease.vopen.feature.newplan.wminutes.adapter.PlanContentAdapter;
import com.netease.vopen.feature.newplan.wminutes.beans.PlanContentBean;
import com.netease.vopen.feature.video.minites.MinitesVideoActivity;
import com.netease.vopen.util.ToastUtil;
import com.netease.vopen.util.device.DeviceUtil;
import com.netease.vopen.util.dialog.DialogTool;

import java.util.List;

public class PlanDownloader {

    private Context context;
    private PlanContentAdapter adapter;
    private List<PlanContentBean> planList;
    /**
     * Keyed by pNumber and filled only by refreshTasks; it stays null until updateData or a
     * SaveTask result arrives.
     */
    private SparseArray<DownloadDatabase.DownloadInfo> downloadTasks;
    /**
     * Most recent SaveTask; creating a new one cancels it if it has not finished.
     */
    private SaveTask saveTask;
    private int planId;
    /**
     * Read once at construction and used as the priority of every task this instance creates.
     */
    private int uid;

    public PlanDownloader(Context context, int planId) {
        this.context = context;
        uid = DbUtils.getLastDownloadPriority(context);
        this.planId = planId;
    }

    public void setAdapter(PlanContentAdapter adapter) {
        this.adapter = adapter;
    }

    /**
     * downloadInfos must not be null, because refreshTasks iterates it. Call this before item
     * clicks or download callbacks, which read downloadTasks without a null check.
     */
    public void updateData(List<PlanContentBean> planList, List<DownloadDatabase.DownloadInfo> downloadInfos) {
        this.planList = planList;
        refreshTasks(downloadInfos);
        if (adapter != null) {
            adapter.setDownloadInfos(downloadTasks);
            adapter.setDownloadController(itemClickListener);
        }
    }

    /**
     * Pair with unregister; until then the listener keeps reaching the adapter and context.
     */
    public void register() {
        VopenApplicationLike.getInstance().addDownloadListener(downloadListener);
    }

    public void unregister() {
        VopenApplicationLike.getInstance().removeDownloadListener(downloadListener);
    }

    /**
     * Rebuilds the map from taskList, which must not be null. A later entry with the same pNumber
     * replaces an earlier one.
     */
    private void refreshTasks(List<DownloadDatabase.DownloadInfo> taskList) {
        if (downloadTasks == null) {
            downloadTasks = new SparseArray<>();
        } else {
            // Cleared in place rather than replaced, so the map already handed to the adapter is
            // the one that gets refilled.
            downloadTasks.clear();
        }
        for (DownloadDatabase.DownloadInfo info : taskList) {
            downloadTasks.put(info.pNumber, info);
        }
        if (this.adapter != null) {
            this.adapter.setDownloadInfos(downloadTasks);
        }
    }

    /**
     * Requires downloadTasks to be non-null. Only DOWNLOAD_DOING counts; waiting or paused tasks
     * do not.
     */
    private boolean hasActiveDownload() {
        int len = downloadTasks.size();
        for (int i = 0; i < len; i++) {
            DownloadDatabase.DownloadInfo info = downloadTasks.valueAt(i);
            if (info.status == DownloadDatabase.DownloadStatus.DOWNLOAD_DOING) {
                return true;
            }
        }
        return false;
    }

    public void addDownload(IMediaBean mediaInfo) {
        if (planList == null) {
            return;
        }
        // -1 when there is no adapter; showResult then finds the task by pNumber instead of by
        // position.
        int position = adapter != null ? adapter.indexOfMedia(mediaInfo) : -1;
        createTask(mediaInfo, position);
    }

    /**
     * 新建一个下载任务保存到数据库，并更新下载任务列表
     */
    private void createTask(IMediaBean media, int position) {
        // If a task already exists for this pNumber nothing happens, so repeated requests do not
        // save duplicates.
        DownloadDatabase.DownloadInfo info = downloadTasks != null ? downloadTasks.get(media.getPNumber()) : null;
        if (info == null) {
            info = new DownloadDatabase.DownloadTask();
            info.size = media.getMediaSize();
            info.pNumber = media.getPNumber();
            info.pid = media.getPid();
            info.title = media.getTitle();
            info.url = media.getMediaUrl();
            // Checked before the remaining fields are filled, so a task without a url is never
            // saved.
            if (TextUtils.isEmpty(info.url)) {
                ToastUtil.showShortToast("操作失败,请稍后再试");
                return;
            }

            info.imgPath = media.getImgPath();
            info.status = DownloadDatabase.DownloadStatus.DOWNLOAD_WAITTING;
            info.priority = uid;

            // mediaType becomes 3 when the url contains .mp4 and 4 when it contains .mp3; any
            // other url keeps the default of DownloadTask.
            if (info.url.contains(".mp4")) {
                info.mediaType = 3;
            } else if (info.url.contains(".mp3")) {
                info.mediaType = 4;
            }

            // The database write and reload run off the main thread; the map and adapter change
            // only in onPostExecute.
            new SaveTask(position).execute(info);
        }
    }

    private DownloadListener2 downloadListener = new DownloadListener2() {
        @Override
        public void onStartDownload(int taskId, int currentSize, int totalSize) {
            if (adapter == null) {
                return;
            }

            // Maps the service's task id back to a content pNumber through the adapter; a
            // non-positive value means the task is not in this list.
            int pNumber = adapter.getContentIdForTask(taskId);
            if (pNumber > 0 ) {
                DownloadDatabase.DownloadInfo task = downloadTasks.get(pNumber);
                if (task != null) {
                    task.status = DownloadDatabase.DownloadStatus.DOWNLOAD_DOING;
                    adapter.notifyDataSetChanged();
                    // Multiplying by 100L keeps the product in long, since 30,000,000 bytes times
                    // 100 would overflow int. For 512 of 2048 bytes the result is 25, and a zero
                    // total gives 0.
                    int progress = totalSize != 0 ? (int)((currentSize * 100L) / totalSize) : 0;
                    adapter.updateProgress(task.pNumber, progress);
                }
            }
        }

        @Override
        public void onDownloadProgeress(int taskId, int progress, int currentSize, int totalSize) {
            if (adapter == null) {
                return;
            }
            int pNumber = adapter.getContentIdForTask(taskId);
            if (pNumber < 0) {
                return;
            }
            DownloadDatabase.DownloadInfo task = downloadTasks.get(pNumber);
            if (task != null) {
                // The progress argument is replaced by a value recomputed from the sizes, e.g.
                // 1,000 of 4,000 gives 25.
                progress = (int)((currentSize * 100L) / totalSize);
                adapter.updateProgress(task.pNumber, progress);
            }
        }

        @Override
        public void onFinishDownload(int taskId, DownloadDatabase.DownloadStatus status, int currentSize, int totalSize) {
            if (adapter == null) {
                // Without an adapter, task ids cannot be mapped to pNumber, so the map is scanned
                // for the task whose id string parses to taskId. Only completions are handled in
                // this case.
                if (status == DownloadDatabase.DownloadStatus.DOWNLOAD_DONE && downloadTasks != null) {
                    for (int i = 0; i < downloadTasks.size(); i++) {
                        DownloadDatabase.DownloadInfo task = downloadTasks.valueAt(i);
                        if (Integer.valueOf(task.id) == taskId) {
                            task.status = DownloadDatabase.DownloadStatus.DOWNLOAD_DONE;
                            // Either PlanAudioDetail class refreshes the audio cache; any other
                            // context is cast to MinitesVideoActivity.
                            if (context instanceof PlanAudioDetail || context instanceof com.netease.vopen.audio.plan.PlanAudioDetail) {
                                AudioCacheManager.getInstance().refreshCachedAudio(task.pid, task.pNumber);
                            } else {
                                ((MinitesVideoActivity)context).updateCachedVideo(task.pid, task.pNumber);
                            }
                        }
                    }
                }
                return;
            }

            int pNumber = adapter.getContentIdForTask(taskId);
            if (pNumber <= 0) {
                return;
            }

            DownloadDatabase.DownloadInfo task = downloadTasks.get(pNumber);
            // Only these end or requeue states are copied into the map; DOING and PAUSE are not
            // written back by this callback.
            if (status == DownloadDatabase.DownloadStatus.DOWNLOAD_DONE ||
                    status == DownloadDatabase.DownloadStatus.DOWNLOAD_WAITTING ||
                    status == DownloadDatabase.DownloadStatus.DOWNLOAD_FAILED ||
                    status == DownloadDatabase.DownloadStatus.DOWNLOAD_FAILED_NOT_ENOUGH_SDCARD_VOLUME ||
                    status == DownloadDatabase.DownloadStatus.DOWNLOAD_FAILED_VIDEO_ERROR) {
                // Any exception in this block, such as from a pNumber with no task in the map, is
                // caught and dropped.
                try {
                    task.status = status;
                    // 有任务完成后，更新下列表
                    adapter.notifyDataSetChanged();
                    // 下载完成时，通知播放组件重新拉取下本地下载列表
                    if (status == DownloadDatabase.DownloadStatus.DOWNLOAD_DONE) {
                        if (context instanceof PlanAudioDetail || context instanceof com.netease.vopen.audio.plan.PlanAudioDetail) {
                            AudioCacheManager.getInstance().refreshCachedAudio(task.pid, task.pNumber);
                        } else {
                            ((MinitesVideoActivity) context).updateCachedVideo(task.pid, task.pNumber);
                        }
                    }
                } catch (Exception e) {

                }
            }
        }
    };

    private OnItemDownloadListener itemClickListener = new OnItemDownloadListener() {
        @Override
        public void onItemClick(int position) {
            // Negative positions are ignored. An item whose lock status is not 1 only shows a
            // toast.
            if (position >= 0) {
                PlanContentBean bean = adapter.getContentBean(position);
                if (bean.getLockStatus() != 1) {
                    ToastUtil.showShortToast(R.string.plan_dir_unlocked_download);
                    return;
                }
                DownloadDatabase.DownloadInfo info = downloadTasks.get(bean.getPNumber());
                if (info == null) {
                    createTask(bean, position);
                    return;
                }

                // Only a paused task reacts to a click: it is requeued both in memory and in the
                // database. Downloading, waiting or finished tasks are left alone.
                if (info.status == DownloadDatabase.DownloadStatus.DOWNLOAD_PAUSE) {
                    info.status = DownloadDatabase.DownloadStatus.DOWNLOAD_WAITTING;
                    DownloadDatabase.updateDownloadStatus(context, info.id, DownloadDatabase.DownloadStatus.DOWNLOAD_WAITTING);
                    adapter.notifyDataSetChanged();

                    // Promoted straight away only when nothing else is downloading.
                    if (!hasActiveDownload()) {
                        VopenApplicationLike.getInstance().promoteDownloadTask(info.id);
                    }
                }
            }
        }
    };

    public static interface OnItemDownloadListener {
        void onItemClick(int position);
    }

    /**
     * Saves one task and reloads the plan's tasks. doInBackground fills pNumber and taskList,
     * which onPostExecute then reads on the main thread.
     */
    class SaveTask extends AsyncTask<DownloadDatabase.DownloadInfo, Void, Boolean> {

        private int pNumber;
        private int position;
        private List<DownloadDatabase.DownloadInfo> taskList;

        public SaveTask(int position) {
            // Cancelling an unfinished previous task stops its onPostExecute from running, so only
            // the newest save refreshes the map and shows a result.
            if (saveTask != null) {
                if (saveTask.getStatus() != Status.FINISHED) {
                    saveTask.cancel(true);
                    saveTask = null;
                }
            }
            this.position = position;
            saveTask = this;
        }

        @Override
        protected Boolean doInBackground(DownloadDatabase.DownloadInfo... params) {
            return saveDownloadTask(params);
        }

        @Override
        protected void onPostExecute(Boolean aBoolean) {
            // The refresh comes first so that showResult looks up the new task in the reloaded
            // map.
            refreshTasks(taskList);
            showResult(aBoolean);
        }

        protected Boolean saveDownloadTask(DownloadDatabase.DownloadInfo... params) {
            DownloadDatabase.DownloadInfo info = params[0];
            pNumber = info.pNumber;
            DbUtils.updateDownloadTask(context, (DownloadDatabase.DownloadTask) info);
            // Reloads every saved task for this planId, so the map built from it includes the task
            // just saved.
            taskList = new java.util.ArrayList<DownloadDatabase.DownloadInfo>(DbUtils.getDownloadItems(context, String.valueOf(planId)));
            long availableSpace = DeviceUtil.getAvailableDownloadSpace();
            // Space is checked after saving, so the task stays stored even when false is returned,
            // e.g. a 500 MB task with 400 MB free.
            return info.size < availableSpace;
        }

        protected void showResult(Boolean success) {
            if (!success) {
                DialogTool.showAlertDialog(context, context.getString(R.string.download_save_space),
                        context.getString(R.string.download_no_space_message), context.getString(R.string.i_know), new DialogTool.OnSureCancelListener() {
                            @Override
                            public void onSure(Dialog dialog) {
                                 dialog.dismiss();
                            }

                            @Override
                            public void onCancel(Dialog dialog) {

                            }
                        });
            } else {
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                    // With nothing downloading, the task for the clicked position is promoted;
                    // otherwise startDownload is called.
                    if (!hasActiveDownload()) {
                        PlanContentBean bean = adapter.getContentBean(position);
                        if (bean != null) {
                            DownloadDatabase.DownloadInfo task = downloadTasks.get(bean.getPNumber());
                            if (task != null) {
                                String taskId = task.id;
                                VopenApplicationLike.getInstance().promoteDownloadTask(taskId);
                            }
                        }
                    } else {
                        VopenApplicationLike.getInstance().startDownload();
                    }
                } else {
                    // Without an adapter the position is unknown, so the task is found by the
                    // pNumber recorded in doInBackground.
                    for (int i = 0; i < downloadTasks.size(); i++) {
                        DownloadDatabase.DownloadInfo task = downloadTasks.valueAt(i);
                        if (task.pNumber == pNumber) {
                            VopenApplicationLike.getInstance().promoteDownloadTask(task.id);
                        }
                    }
                }

                // 下载任务创建成功后，刷新并更新展示下载状态
                if (context instanceof PlanAudioDetail || context instanceof com.netease.vopen.audio.plan.PlanAudioDetail) {
                    // Tells the hosting screen to reload its cached list for this plan; contexts
                    // other than PlanAudioDetail are cast to MinitesVideoActivity.
                    AudioCacheManager.getInstance().updateCachedList(String.valueOf(planId));
                } else {
                    ((MinitesVideoActivity)context).updateCachedVideo(String.valueOf(planId));
                }
            }
        }
    }
}
