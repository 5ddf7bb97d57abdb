/*
 * Watches the shared audio player and turns its callbacks into saved play records, analytics
 * events, performance reports and mobile-data prompts. start() registers three hooks once: a
 * record-save listener, a playback status listener and a network change listener. Each record save
 * writes a local audio record, then branches on the PAY_TYPE metadata into paid tracking or a
 * background-thread play-history write with server sync, and each branch emits AVX events stamped
 * with a per-track session id. Status callbacks update shared timing state (play start time,
 * connect time, buffer count) that feeds play-length, load-time and stall reports, and start or
 * stop the study timer. On mobile data without permission, free-flow or background mode, remote
 * playback is paused and one dialog at a time offers to allow data use, close, or apply for a
 * free-flow card.
 */
package com.netease.vopen.feature.pay.audio;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Build;
import android.support.v4.media.MediaDescriptionCompat;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.MediaSessionCompat;
import android.support.v4.media.session.PlaybackStateCompat;
import android.text.TextUtils;
import android.util.Log;

import com.netease.awakening.listener.IRecordListener;
import com.netease.awakening.music.AudioManager;
import com.netease.awakening.music.bean.IMusicInfo;
import com.netease.awakening.music.bean.MusicAvxBean;
import com.netease.awakening.music.utils.MediaIdUtil;
import com.netease.vopen.R;
import com.netease.vopen.api.stats.StudyTimer;
import com.netease.vopen.app.ActivityLifecycleHelper;
import com.netease.vopen.app.AppSettings;
import com.netease.vopen.app.AppStatisticsHelper;
import com.netease.vopen.app.VopenApplicationLike;
import com.netease.vopen.beans.RecordSyncBean;
import com.netease.vopen.cache.AppCache;
import com.netease.vopen.config.ApiEndpoints;
import com.netease.vopen.core.log.StudyTimeLog;
import com.netease.vopen.core.log.UiLog;
import com.netease.vopen.db.AudioRecordTable;
import com.netease.vopen.db.AudioRecordTable.AudioRecord;
import com.netease.vopen.db.DbUtils;
import com.netease.vopen.db.DownloadDatabase;
import com.netease.vopen.event.Tip4GFlowEvent;
import com.netease.vopen.event.VideoRecordEvent;
import com.netease.vopen.feature.audio.AudioCacheManager;
import com.netease.vopen.feature.login.helper.LoginHelper;
import com.netease.vopen.feature.pay.beans.FreeType;
import com.netease.vopen.feature.pay.presenter.PayTrackingPresenter;
import com.netease.vopen.feature.video.performance.PerformanceModel;
import com.netease.vopen.feature.video.performance.ReportBean;
import com.netease.vopen.freeflow.FreeFlowManager;
import com.netease.vopen.freeflow.nmc.ui.NABrowserActivity;
import com.netease.vopen.freeflow.util.FreeFlowUrlHelper;
import com.netease.vopen.util.CollectionUtils2;
import com.netease.vopen.util.RecordSyncHelper;
import com.netease.vopen.util.StatReporter;
import com.netease.vopen.util.ToastUtil;
import com.netease.vopen.util.galaxy.GalaxyReporter;
import com.netease.vopen.util.galaxy.bean.AVXBean;
import com.netease.vopen.util.galaxy.bean.GalaxyBeanHelper;
import com.netease.vopen.util.galaxy.event.GalaxyEventSender;
import com.netease.vopen.util.net.NetworkUtil2;
import com.netease.vopen.util.net.monitor.NetworkMonitor2;
import com.netease.vopen.util.stat.OpenEventRecorder;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Process-wide singleton; its fields are shared between the record listener, the status listener
 * and the network callback, so they carry state from one player event to the next.
 */
public class PayAudioPlaybackMonitor {

    /**
     * Guards against stacking network dialogs; set before the dialog is shown and cleared by every
     * button, the cancel listener and the dismiss listener.
     */
    private boolean dialogShowing = false;
    private android.app.AlertDialog networkDialog;//需要Activity Context上下文模式的AlertDialog
    /**
     * Wall-clock millis when the current listening span began; 0 means no open span, and
     * reportAudioDa reports nothing while it is 0 and resets it to 0 after a report.
     */
    private long playStartTime;
    /**
     * True from a CONNECTING state until the next PLAYING state, so the load-time report is sent
     * once per connection and not on every resume after a pause.
     */
    private boolean pendingLoadReport = true;

    /**
     * Set on each CONNECTING state; 0 means no connection was timed, which blocks the load report
     * and is restored after a stall report.
     */
    private long connectTime; // 开始连接时间
    /**
     * Counts BUFFERING states since the last stall report; reportKadunLoad sends it and sets it
     * back to 0.
     */
    private int bufferCount;// AV播放中断次数，卡顿

    /**
     * Makes start() idempotent so the listeners are not registered twice on the player or the
     * network monitor.
     */
    private volatile boolean initialized = false;

    /**
     * Media id of the item last seen in onMetadataChanged; a different id starts a new AVX session
     * id, the same id keeps the current one.
     */
    private String lastMediaId;

    /**
     * Metadata of the previous item, kept so its play length can be reported when the next item's
     * metadata arrives.
     */
    private MediaMetadataCompat lastMetadata;

    private static PayAudioPlaybackMonitor instance = null;

    private PayAudioPlaybackMonitor() {
    }

    /**
     * Double-checked locking: the unsynchronized check avoids taking the class lock once the
     * instance exists, and the second check inside the lock stops two threads that both saw null
     * from creating two instances.
     */
    public static PayAudioPlaybackMonitor getInstance() {
        if (instance == null) {
            synchronized (PayAudioPlaybackMonitor.class) {
                if (instance == null) {
                    instance = new PayAudioPlaybackMonitor();
                }
            }
        }
        return instance;
    }

    /**
     * Registers the record listener, the playback status listener and a network listener; later
     * calls return at once because of the initialized flag.
     */
    public void start() {
        if (initialized) return;
        initialized = true;

        registerRecordListener();
        AudioManager.getInstance().addOnAudioStatusListener(audioStatusListener);
        // The anonymous listener is never kept in a field, so it stays registered with the network
        // monitor for the life of the process.
        NetworkMonitor2.getInstance().addListener(new NetworkMonitor2.NetworkChangeListener() {
            @Override
            public void onNetworkChanged() {
                // Network changes only matter while something is playing; a paused or idle player
                // is left alone.
                if (!AudioManager.getInstance().isPlaying()) return;

                // 移动网络下未允许流量播放时，暂停在线音频并提示
                if (NetworkUtil2.isMobileNetwork()) {
                    //gprs
                    if (AppSettings.isPlay2g3g(VopenApplicationLike.context())) {
                        // The user already allowed playback on mobile data, so nothing is paused.
                        return;
                    }
                    // 处于流量卡活动
                    if (FreeFlowManager.getInstance().isFreeFlow()) {
                        return;
                    }
                    // Background playback mode is left running even on mobile data.
                    if (AppSettings.isPlayingInBackground()) {
                        return;
                    }

                    // Local (cached or downloaded) audio uses no data, so only remote streams are
                    // interrupted.
                    if (!AudioManager.getInstance().isRemoteMusic()) {
                        return;
                    }

                    // The dialog is requested before pausing; showNetworkDialog returns silently
                    // when there is no current activity or a dialog is already up, yet the pause
                    // still happens, and any exception from either call is only printed.
                    try {
                        showNetworkDialog();
                        AudioManager.getInstance().pause();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

            }
        });
    }

    private void registerRecordListener() {
        // One listener handles every save request from the player, which passes the current
        // metadata, the music info and the position in milliseconds.
        IRecordListener recordListener = new IRecordListener() {

            @Override
            public void onSaveRecord(MediaMetadataCompat mediaMetadataCompat, IMusicInfo iMusicInfo, long l) {
                UiLog.logInfo("PayAudioDBModle", "onSaveRecord:");
                // Order: the generic audio record is written first, then the pay-type specific
                // record and AVX event, then the stall count for this item is reported and reset.
                saveRecord(mediaMetadataCompat, l);
                saveRecordByPayType(mediaMetadataCompat, iMusicInfo, l);
                onRecordSaved(mediaMetadataCompat, l);
                reportKadunLoad();
            }
        };
        AudioManager.getInstance().setOnRecordListener(recordListener);
    }

    /**
     * 设置播放记录
     */
    public static void saveRecord(MediaMetadataCompat mediaMetadata, long mCurrentPos) {
        if (mediaMetadata == null) {
            return;
        }

        MediaDescriptionCompat mediaDescriptionCompat = mediaMetadata.getDescription();
        String title = (mediaDescriptionCompat.getTitle() == null) ? "" : mediaDescriptionCompat.getTitle().toString();
        mediaMetadata.getString(MediaMetadataCompat.METADATA_KEY_ALBUM);
        long pos = mCurrentPos / 1000;
        Log.d("initDataCatch", "title : " + title + " pos : " + pos);
        // The record is saved without a null check here, unlike savePayRecord which skips the save
        // when AudioRecord.from returns null.
        AudioRecord record = AudioRecord.from(mediaMetadata, pos);
        AudioRecordTable audioRecordTable = AudioRecordTable.getInstance(VopenApplicationLike.context());
        audioRecordTable.save(record);

        // Media ids split into course id, content id and video id at indexes 0, 1 and 2; the
        // change event is posted only when all three parts exist.
        String[] ids = MediaIdUtil.splitMediaId(mediaDescriptionCompat.getMediaId());
        if (ids != null && ids.length >= 3) {
            String mCourseId = ids[0];
            String mMId = ids[1];
            String mVid = ids[2];
            // Lets other screens update their stored position for this item; the seconds value is
            // narrowed to int.
            EventBus.getDefault().post(new VideoRecordEvent(VideoRecordEvent.VideoRecordEventType.RECORD_CHANGE_AUDIO, new VideoRecordEvent.VideoRecordData(mCourseId, mMId, mVid, (int) pos)));
        }
    }

    /**
     * 网络切换Dialog
     */
    protected void showNetworkDialog() {

        // The dialog needs an Activity context, so it is built on the activity currently in front;
        // with no such activity nothing is shown.
        final Activity activity = VopenApplicationLike.getInstance().getCurActivity();
        // A second request while a dialog is up is dropped, so repeated network changes or PLAYING
        // states produce only one prompt.
        if (dialogShowing) {
            return;
        }
        if (activity == null) {
            return;
        }

        if (activity == null && networkDialog != null) {
            return;
        }
        dialogShowing = true;
        android.app.AlertDialog.Builder builder;
        // From Lollipop on the Material light alert theme is applied; older versions use the
        // activity's default dialog theme.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            builder = new android.app.AlertDialog.Builder(activity, android.R.style.Theme_Material_Light_Dialog_Alert);
        } else {
            builder = new android.app.AlertDialog.Builder(activity);
        }
        builder.setTitle(R.string.vdetail_2g3g_title);
        builder.setMessage(R.string.vdetail_2g3g_message);
        // Allowing data persists the setting and resumes the player, so the later network and
        // PLAYING checks pass without prompting again.
        builder.setPositiveButton(R.string.open, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialogShowing = false;
                AppSettings.setPlay2g3g(activity, true);
                AudioManager.getInstance().play();
            }
        });
        // Closing keeps playback paused and posts Tip4GFlowEvent for any subscriber that reacts to
        // a declined data prompt.
        builder.setNegativeButton(R.string.close, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialogShowing = false;
                EventBus.getDefault().post(new Tip4GFlowEvent());
            }
        });
        // Opens the free-flow card application page built from the raw cached config; playback
        // stays paused while the page is shown.
        builder.setNeutralButton(R.string.freeflow_apply, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialogShowing = false;
                String config = AppCache.getRawConfigMap();
                String url = FreeFlowUrlHelper.buildUrl(activity, config, 1);
                NABrowserActivity.start(activity, url, "示例专属流量卡", false);
                EventBus.getDefault().post(new Tip4GFlowEvent());
            }
        });
        // Back and outside touches do not cancel the dialog, so the cancel listener is reached
        // only if cancel() is called directly.
        builder.setCancelable(false);
        builder.setOnCancelListener(new DialogInterface.OnCancelListener() {

            @Override
            public void onCancel(DialogInterface dialog) {
                networkDialog = null;
                dialogShowing = false;
                EventBus.getDefault().post(new Tip4GFlowEvent());
            }
        });
        // Dismiss listeners exist from API 17; there, dismissing after any button also runs this
        // listener, so the flag is cleared and Tip4GFlowEvent is posted from here as well as from
        // the button.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            builder.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    dialogShowing = false;
                    EventBus.getDefault().post(new Tip4GFlowEvent());
                }
            });
        }

        // The dialog is kept in a field; the cancel listener clears it back to null.
        networkDialog = builder.create();
        if (networkDialog != null && !networkDialog.isShowing())
            networkDialog.show();
    }


    /**
     * Reports how long the given item played since playStartTime, then closes the span by zeroing
     * it; called on pause, stop and item change.
     */
    private void reportAudioDa(MediaMetadataCompat mediaMetadataCompat) {
        if (mediaMetadataCompat == null) return;

        // No open span means there is nothing to measure, for example a second pause report right
        // after a stop.
        if (playStartTime == 0) return;

        String mediaId = mediaMetadataCompat.getDescription().getMediaId();
        if (TextUtils.isEmpty(mediaId)) {
            return;
        }
        String[] splitMediaId = MediaIdUtil.splitMediaId(mediaId);

        // At least the course id and content id parts are needed; a one-part id produces no
        // report.
        if (splitMediaId == null || splitMediaId.length < 2) return;

        String mid = splitMediaId[1];
        String pid = splitMediaId[0];
        long stopTime = System.currentTimeMillis();
        // Elapsed whole seconds, e.g. a start at 10000 ms and a stop at 73500 ms gives 63.
        long playLength = ((stopTime - playStartTime) / 1000);

        Map<String, String> events = new HashMap<>();
        events.put("mid", mid);
        events.put("pid", pid);
        events.put("playlength", playLength + "");
        // playType and contentType are fixed values here, whatever the item's real source or pay
        // type.
        events.put("playType", "online");
        events.put("contentType", "paid");

        // The event key is blocked while the tracking call runs, and the returned flag is handed
        // back to restoreEventBlock so the earlier block state comes back afterwards.
        boolean b = GalaxyEventSender.blockEvent("PCP8xm");
        OpenEventRecorder.trackEvent(VopenApplicationLike.context(), "AP", events);
        GalaxyEventSender.restoreEventBlock(b);

        playStartTime = 0;
        UiLog.logInfo("PayAudioDBModle", "Audio DA >>>>>>>>>>>>>>>>>>>>" + events);
    }

    // 上报卡顿次数
    private void reportKadunLoad() {
        // No stall since the last report means nothing is sent and the counters stay as they are.
        if (bufferCount == 0) {
            return;
        }
        // Uses the player's current metadata, not the one passed to onSaveRecord; with no metadata
        // the counters are not reset and carry over to the next save.
        MediaMetadataCompat mediaMetadataCompat = AudioManager.getInstance().getMediaMetadata();
        if (mediaMetadataCompat != null) {
            String vid = mediaMetadataCompat.getString("SOURCE");
            ReportBean reportPlayLoadBean = PerformanceModel.getBaseReportData(VopenApplicationLike.context(), vid, "NeAudioPlayer");
            // The cast applies before the division, so the duration in ms is narrowed to int and
            // then turned into seconds.
            int duration = (int) mediaMetadataCompat.getLong(MediaMetadataCompat.METADATA_KEY_DURATION) / 1000;
            reportPlayLoadBean.karTime = bufferCount;
            reportPlayLoadBean.duration = duration;
            // Position 0 is passed because only the pay type of the resulting record is used to
            // label the report source.
            AudioRecord record = AudioRecord.from(mediaMetadataCompat, 0);
            if (record != null) {
                if (record.payType.equals("free")) {
                    reportPlayLoadBean.from = "free_audio";
                } else {
                    reportPlayLoadBean.from = "pay_audio";
                }
            }

            PerformanceModel.reprot(reportPlayLoadBean, PerformanceModel.ReportType.KADUN);
            // Both counters are cleared after a report so the next stall report counts only new
            // buffering states.
            connectTime = 0;
            bufferCount = 0;
        }
    }

    public void onRecordSaved(MediaMetadataCompat mCurrentMediaItem, long mCurrentPos) {
        if (mCurrentMediaItem == null || mCurrentMediaItem.getDescription() == null) {
            return;
        }

    }

    /**
     * Dispatches on the PAY_TYPE metadata string: paid items go to savePayRecord, "plan" and free
     * items to the background writer with check type 3 or 1; an empty or any other value saves
     * nothing here.
     */
    public void saveRecordByPayType(MediaMetadataCompat mediaMetadata, IMusicInfo info, long mCurrentPos) {
        if (mediaMetadata == null) {
            return;
        }
        String payType = mediaMetadata.getString("PAY_TYPE");
        if (TextUtils.isEmpty(payType)) {
            return;
        }
        if (payType.equals(FreeType.PAY.getValue())) {
            // 付费专辑相关
            savePayRecord(mediaMetadata, info, mCurrentPos);
        } else if (payType.equals("plan")) {
            // 计划相关
            saveFreeRecordAsync(mediaMetadata, info, mCurrentPos, 3);
        } else if (payType.equals(FreeType.FREE.getValue())) {
            // 免费专辑相关
            saveFreeRecordAsync(mediaMetadata, info, mCurrentPos, 1);
        }
    }

    /**
     * Runs on the caller's thread; saves the audio record, sends pay tracking, then an AVX event
     * built from the music info's own AVX data when present or from fixed defaults otherwise.
     */
    private void savePayRecord(MediaMetadataCompat mediaMetadata, IMusicInfo info, long mCurrentPos) {
        MediaDescriptionCompat mediaDescriptionCompat = mediaMetadata.getDescription();
        String title = (mediaDescriptionCompat.getTitle() == null) ? "" : mediaDescriptionCompat.getTitle().toString();
        long pos = mCurrentPos / 1000;
        Log.d("initDataCatch", "title : " + title + " pos : " + pos);
        AudioRecord record = AudioRecord.from(mediaMetadata, pos);
        if (record != null) {
            AudioRecordTable audioRecordTable = AudioRecordTable.getInstance(VopenApplicationLike.context());
            audioRecordTable.save(record);
        }

        String[] ids = MediaIdUtil.splitMediaId(mediaDescriptionCompat.getMediaId());
        if (ids != null && ids.length >= 3) {
            String mCourseId = ids[0];
            String mMId = ids[1];
            String mVid = ids[2];

            // Position and duration are both whole seconds, e.g. 90 s of a 360000 ms item gives
            // position 90 and duration 360.
            int position = (int) pos;
            int duration = (int) (mediaMetadata.getLong(MediaMetadataCompat.METADATA_KEY_DURATION) / 1000);

            PayTrackingPresenter payTrackingPresenter = new PayTrackingPresenter();
            // Pay tracking is sent for every paid save with at least three id parts, even when the
            // music info is null and no AVX event follows.
            payTrackingPresenter.track(mVid, mMId, mCourseId, position, false);

            if (info != null) {
                try {
                    if (info.getMusicAvxBean() != null) {
                        // Paid AVX events receive the video id as audioId and the content id as
                        // contentId.
                        sendNewAvxPayEvent(info.getMusicAvxBean(), mVid, mMId, position, duration);
                    } else {
                        sendOldAvxPayEvent(mVid, mMId, position, duration);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Does the play-history write, server sync and AVX event on a new thread per save, so database
     * and network work stays off the thread that reports the save.
     */
    private void saveFreeRecordAsync(final MediaMetadataCompat mediaMetadata, final IMusicInfo info, final long mCurrentPos, final int checkType) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                MediaDescriptionCompat mediaDescriptionCompat = mediaMetadata.getDescription();
                String title = (mediaDescriptionCompat.getTitle() == null) ? "" : mediaDescriptionCompat.getTitle().toString();
                String[] ids = MediaIdUtil.splitMediaId(mediaDescriptionCompat.getMediaId());
                // Without course, content and video id parts no history, sync or event is
                // produced.
                if (ids == null || ids.length < 3) {
                    return;
                }
                String mCourseId = ids[0];
                String mMId = ids[1];
                String mVid = ids[2];
                int pos = (int) (mCurrentPos / 1000);
                int duration = (int) (mediaMetadata.getLong(MediaMetadataCompat.METADATA_KEY_DURATION) / 1000);
                if (TextUtils.isEmpty(mCourseId)) {
                    return;
                }
                //添加到本地Table
                DownloadDatabase.PlayHistory record = new DownloadDatabase.PlayHistory();
                record.mCourse_id = mCourseId;
                // The video id part is parsed as an integer index for the history row.
                record.mVideo_index = Integer.valueOf(mVid);
                record.mPlay_position = pos;
                record.mVideo_length = duration;
                // The queue size decides how the row is shown: with more than one item the album
                // art and album title describe the whole collection, with one item the item's own
                // art and title.
                if (AudioManager.getInstance().getQueue() != null) {
                    record.mVideo_count = AudioManager.getInstance().getQueue().size();
                } else {
                    record.mVideo_count = 0;
                }
                record.mPlay_mid = mMId;
                // Stores the check type from saveRecordByPayType: 1 for free albums, 3 for plans.
                record.m_type = checkType;
                if (record.mVideo_count > 1) {
                    record.mImg_path = mediaMetadata.getString(MediaMetadataCompat.METADATA_KEY_ALBUM_ART_URI);
                    record.mTitle = mediaMetadata.getString(MediaMetadataCompat.METADATA_KEY_ALBUM);
                } else {
                    record.mImg_path = mediaMetadata.getString(MediaMetadataCompat.METADATA_KEY_ART_URI);
                    record.mTitle = title;
                }
                // The same timestamp is used for the local row and the synced record, so both
                // sides agree on when it was played.
                record.mPlay_date = System.currentTimeMillis();
                DbUtils.savePlayHistory(VopenApplicationLike.context(), record);

                //同步到服务端
                if (LoginHelper.isLogin()) {
                    RecordSyncBean recordBean = new RecordSyncBean();
                    recordBean.plid = mCourseId;
                    recordBean.contentId = mMId;
                    recordBean.playedTime = pos;
                    // Content type 5 is the fixed value this upload uses for audio play records.
                    recordBean.contentType = 5;
                    recordBean.recordTime = record.mPlay_date;
                    RecordSyncHelper.uploadRecord(recordBean);
                }

                try {
                    UiLog.logInfo("TAG_AVX", "doAvxEventFree: title = " + title);
                    if (info != null) {
                        if (info.getMusicAvxBean() != null) {
                            // Free AVX events receive the course id as audioId; the cost flag is
                            // true only for plan items.
                            sendNewAvxFreeEvent(info.getMusicAvxBean(), mCourseId, mMId, (checkType == 3), pos, duration);
                        } else {
                            sendOldAvxFreeEvent(mCourseId, mMId, (checkType == 3), pos, duration);
                        }
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    private String sessionId = "";

    /**
     * Uses the current time in millis as the id, so each new track gets a distinct value as long
     * as switches are at least a millisecond apart.
     */
    private void resetSessionId() {
        sessionId = String.valueOf(System.currentTimeMillis());
    }

    /**
     * Returns an empty string until the first metadata change sets a session id.
     */
    private String getSessionId() {
        return sessionId;
    }

    /**
     * Starts from the music info's AVX data and overwrites the ids, pay type, cache flag, progress
     * and session; progress is the played fraction, e.g. 90 of 360 seconds gives 0.25.
     */
    public void sendNewAvxFreeEvent(MusicAvxBean musicAvxBean, String audioId, String contentId, boolean isCost, int pos, int duration) {
        UiLog.logInfo("TAG_AVX", "doNewAvxEventFree:");
        try {
            UiLog.logInfo("TAG_AVX", "column = " + musicAvxBean.getColumn() + " pt = " + musicAvxBean.getPt());
            AVXBean avxBean = new AVXBean().fromMusicAvxBean(musicAvxBean);
            avxBean.id = contentId;
            avxBean.collection_id = audioId;
            avxBean.pay_type = FreeType.FREE.getValue();
            avxBean.is_10000_mins = isCost ? "1" : "0";
            // cache is 0 for remote streams and 1 for local playback.
            avxBean.cache = AudioManager.getInstance().isRemoteMusic() ? 0 : 1;
            // A zero duration leaves pg unset rather than dividing by zero.
            if (duration != 0) {
                avxBean.pg = (float) pos / (float) duration;
            }
            avxBean.auto_type = "manual";
            avxBean.ocsid = getSessionId();
            String referer_id = musicAvxBean.getSubColumn();
            // referer_id is taken from the sub-column field of the music info.
            avxBean.referer_id = GalaxyBeanHelper.getSubColumnField(referer_id, "referer_id");

            // The position is passed back in milliseconds, e.g. 90 seconds becomes 90000.
            GalaxyReporter.reportAvx(avxBean, pos * 1000);
            if (ApiEndpoints.debugLogEnabled) {
                UiLog.logInfo("TAG_AVX", "avxBean: " + avxBean.toString());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Used when no AVX data came with the music info, so every field is filled from fixed values:
     * type 6, auto_type auto, an empty column and referer, and a fixed page label.
     */
    public void sendOldAvxFreeEvent(String audioId, String contentId, boolean istencost, int pos, int duration) {
        UiLog.logInfo("TAG_AVX", "doOldAvxEventFree:");
        try {
            AVXBean avxBean = new AVXBean();
            avxBean.column = "";
            avxBean.collection_id = audioId;
            avxBean.id = contentId;
            avxBean.type = "6";
            avxBean.pay_type = FreeType.FREE.getValue();
            avxBean.is_10000_mins = istencost ? "1" : "0";

            if (AudioManager.getInstance().isRemoteMusic()) {
                avxBean.cache = 0;
            } else {
                avxBean.cache = 1;
            }

            if (duration != 0) {
                avxBean.pg = (float) pos / (float) duration;
            }

            avxBean.referer_id = "";
            avxBean.auto_type = "auto";
            avxBean._pt = "音频播放页";
            // The page key is the same id as the collection id.
            avxBean._pk = audioId;
            avxBean.ocsid = getSessionId();

            GalaxyReporter.reportAvx(avxBean, pos * 1000);
            if (ApiEndpoints.debugLogEnabled) {
                UiLog.logInfo("TAG_AVX", "avxBean: " + avxBean.toString());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Keeps the music info's page label and column when present and falls back to fixed labels
     * only when they are empty.
     */
    public void sendNewAvxPayEvent(final MusicAvxBean musicAvxBean, String audioId, String contentId, int pos, int duration) {

        UiLog.logInfo("TAG_AVX", "doNewAvxEventPay:");

        try {
            AVXBean avxBean = new AVXBean().fromMusicAvxBean(musicAvxBean);

            if (avxBean.isColumnEmpty()) {
                avxBean.column = "我的";
            }

            avxBean.id = contentId;
            avxBean.collection_id = audioId;
            // Paid events always use type 142 and pay type payed, whatever the source data held.
            avxBean.pay_type = "payed";
            avxBean.type = "142";
            avxBean.cache = AudioManager.getInstance().isRemoteMusic() ? 0 : 1;

            if (duration != 0) {
                avxBean.pg = (float) pos / (float) duration;
            }

            if (TextUtils.isEmpty(avxBean._pt)) {
                avxBean._pt = "课程详情页";
            }

            avxBean._pk = audioId;
            avxBean.referer_id = "";
            avxBean.auto_type = "manual";
            avxBean.ocsid = getSessionId();

            GalaxyReporter.reportAvx(avxBean, pos * 1000);

            if (ApiEndpoints.debugLogEnabled) {
                UiLog.logInfo("TAG_AVX", "avxBean: " + avxBean.toString());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Fallback for paid saves without AVX data; column, page label and type are all fixed values.
     */
    public void sendOldAvxPayEvent(String audioId, String contentId, int pos, int duration) {

        UiLog.logInfo("TAG_AVX", "doOldAvxEventPay:");

        try {
            AVXBean avxBean = new AVXBean();

            avxBean.id = contentId;
            avxBean.column = "我的";
            avxBean.collection_id = audioId;
            avxBean.type = "142";
            avxBean.pay_type = "payed";

            if (AudioManager.getInstance().isRemoteMusic()) {
                avxBean.cache = 0;
            } else {
                avxBean.cache = 1;
            }

            if (duration != 0) {
                avxBean.pg = (float) pos / (float) duration;
            }

            avxBean.referer_id = "";
            avxBean.auto_type = "manual";
            avxBean._pt = "课程详情页";
            avxBean._pk = audioId;
            avxBean.ocsid = getSessionId();

            GalaxyReporter.reportAvx(avxBean, pos * 1000);

            if (ApiEndpoints.debugLogEnabled) {
                UiLog.logInfo("TAG_AVX", "avxBean: " + avxBean.toString());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 播放状态监听
     */
    AudioManager.OnAudioStatusChangeListener audioStatusListener = new AudioManager.OnAudioStatusChangeListener() {
        @Override
        public void onQueueChanged(List<MediaSessionCompat.QueueItem> queue) {
            // An empty or null queue is ignored; otherwise the change is only logged.
            if (CollectionUtils2.isEmpty(queue)) {
                return;
            }
            StudyTimeLog.logInfo("PayAudioDBModle", "--- onQueueChanged ---");
        }

        @Override
        public void onMetadataChanged(MediaMetadataCompat mediaMetadata) {
            StudyTimeLog.logInfo("PayAudioDBModle", "---onMetadataChanged begin---");
            if (mediaMetadata == null || mediaMetadata.getDescription() == null) {
                StudyTimeLog.logInfo("Audio_Study", "mediaMetadataCompat == null || mediaMetadataCompat.getDescription() == null");
                StudyTimeLog.logInfo("Audio_Study", "---onMetadataChanged end---");
                return;
            }

            // TextUtils.equals treats two nulls as equal, so the first non-null media id always
            // starts a new session.
            if (!TextUtils.equals(lastMediaId, mediaMetadata.getDescription().getMediaId())) {
                StudyTimeLog.logInfo("TAG_AVX", "音频切换");
                resetSessionId();
                lastMediaId = mediaMetadata.getDescription().getMediaId();
            } else {
                StudyTimeLog.logInfo("TAG_AVX", "相同音频");
            }

            // On mobile data with an active free-flow card a short toast is shown on each metadata
            // change.
            if (NetworkUtil2.isMobileNetwork()) {
                if (FreeFlowManager.getInstance().isFreeFlow()) {
                    ToastUtil.showShortToast(R.string.free_card_tip);
                }
            }

            boolean isCacheAudio = false;
            try {
                String mediaId = mediaMetadata.getDescription().getMediaId();
                if (!TextUtils.isEmpty(mediaId)) {
                    String[] splitMediaId = MediaIdUtil.splitMediaId(mediaId);
                    // Only a three-part id is looked up in the audio cache, using the first part
                    // as collection id and the third as content id.
                    if (splitMediaId != null && splitMediaId.length == 3) {
                        String collectId = splitMediaId[0];
                        String contId = splitMediaId[2];
                        isCacheAudio = AudioCacheManager.getInstance().isCached(collectId, contId);
                    }
                }

                // Background play follows the cache state: cached audio enables it, anything else,
                // including a lookup failure, disables it.
                if (isCacheAudio == true) {
                    AppSettings.enableBackgroundPlay();
                } else {
                    AppSettings.disableBackgroundPlay();
                }
            } catch (Exception e) {
                AppSettings.disableBackgroundPlay();
            }
            StudyTimeLog.logInfo("Audio_Study", "isCacheAudio: " + isCacheAudio);

            // If a span was open, the previous item's play length is reported and a fresh span
            // starts now for the new item; if no span was open, none is started here and the next
            // PLAYING state starts it.
            boolean spanOpen = playStartTime != 0;
            reportAudioDa(lastMetadata);
            // When reportAudioDa returned early without zeroing, the old start time is kept, so
            // that span continues into the new item.
            if (spanOpen && playStartTime == 0) {
                playStartTime = System.currentTimeMillis();
            }
            // Saved only after the report, so the report covers the item that was playing before
            // this change.
            lastMetadata = mediaMetadata;

            StudyTimer.getInstance().startAudio(mediaMetadata);
            printAudioInfo(mediaMetadata);
            StudyTimeLog.logInfo("Audio_Study", "---onMetadataChanged end---");
        }

        @Override
        public void onPlaybackStateChanged(PlaybackStateCompat playbackStateCompat) {
            StudyTimeLog.logInfo("Audio_Study", "---onPlaybackStateChanged  begin---");

            switch (playbackStateCompat.getState()) {
                case PlaybackStateCompat.STATE_ERROR:
                    // An error sends a stat report with position in seconds and the error text,
                    // then a performance failure report.
                    StudyTimeLog.logInfo("Audio_Study", "---onPlaybackStateChanged  STATE_ERROR---");
                    MediaMetadataCompat mediaMetadataCompat = AudioManager.getInstance().getMediaMetadata();
                    if (mediaMetadataCompat == null) {
                        break;
                    }
                    MediaDescriptionCompat mediaDescriptionCompat = mediaMetadataCompat.getDescription();
                    String mediaId = mediaDescriptionCompat.getMediaId();
                    if (TextUtils.isEmpty(mediaId)) {
                        // Returns from the whole callback, so the study-timer switch below is not
                        // reached for this state change.
                        return;
                    }
                    String[] ids = MediaIdUtil.splitMediaId(mediaId);
                    if (ids == null || ids.length < 2) return;
                    String vid = mediaMetadataCompat.getString("SOURCE");

                    long mCurrentPos = AudioManager.getInstance().getCurrentPos() / 1000;

                    String mMid = ids[1];
                    String mPid = ids[0];
                    String errorMsg = playbackStateCompat.getErrorMessage().toString();
                    StatReporter.reportStat(VopenApplicationLike.context(),
                            "2",
                            "" + mPid,
                            mMid,
                            vid,
                            (int) mCurrentPos,
                            errorMsg,
                            "2",
                            "1");

                    try {
                        // The single character at index 18 of the error text becomes the failure
                        // type; a shorter text throws here and the catch skips the failure report.
                        String index = errorMsg.substring(18, 19);

                        ReportBean reportPlayFailBean = PerformanceModel.getBaseReportData(VopenApplicationLike.context(), vid, "NeAudioPlayer");
                        reportPlayFailBean.failType = "" + index;
                        AudioRecord record = AudioRecord.from(mediaMetadataCompat, 0);
                        if (record != null) {
                            if (record.payType.equals("free")) {
                                reportPlayFailBean.from = "free_audio";
                            } else {
                                reportPlayFailBean.from = "pay_audio";
                            }
                        }

                        PerformanceModel.reprot(reportPlayFailBean, PerformanceModel.ReportType.FIAL);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case PlaybackStateCompat.STATE_STOPPED:
                    StudyTimeLog.logInfo("Audio_Study", "---onPlaybackStateChanged  STATE_STOPPED---");
                    MediaMetadataCompat mediaMeta = AudioManager.getInstance().getMediaMetadata();
                    // Stop and pause both close the current listening span with the player's
                    // current metadata.
                    reportAudioDa(mediaMeta);
                    break;
                case PlaybackStateCompat.STATE_PAUSED:
                    // While the app is in the background, pausing audio also pauses the app usage
                    // timer; PLAYING starts it again.
                    if (!ActivityLifecycleHelper.getInstance().isForeground()) {
                        AppStatisticsHelper.getInstance().stopUsageTiming();
                    }
                    StudyTimeLog.logInfo("Audio_Study", "---onPlaybackStateChanged  STATE_PAUSED---");
                    MediaMetadataCompat metadataCompat = AudioManager.getInstance().getMediaMetadata();
                    reportAudioDa(metadataCompat);
                    break;
                case PlaybackStateCompat.STATE_PLAYING:
                    StudyTimeLog.logInfo("Audio_Study", "---onPlaybackStateChanged  STATE_PLAYING---");
                    // Every PLAYING state opens a new span, replacing any start time still held.
                    playStartTime = System.currentTimeMillis();
                    if (!ActivityLifecycleHelper.getInstance().isForeground()) {
                        AppStatisticsHelper.getInstance().startUsageTiming();
                    }
                    // The same mobile-data rules as the network listener: allowed data, free-flow,
                    // background mode or local audio keep playing, otherwise the prompt is shown
                    // and playback paused.
                    if (NetworkUtil2.isMobileNetwork()) {
                        //gprs
                        if (AppSettings.isPlay2g3g(VopenApplicationLike.context())) {
                            // 已允许流量播放
                        } else {
                            // 处于流量卡活动
                            if (FreeFlowManager.getInstance().isFreeFlow()) {

                            } else {
                                if (!AppSettings.isPlayingInBackground()) {

                                    if (!AudioManager.getInstance().isRemoteMusic()) {

                                    } else {
                                        try {
                                            showNetworkDialog();
                                            AudioManager.getInstance().pause();
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                }
                            }

                        }
                    }


                    mediaMetadataCompat = AudioManager.getInstance().getMediaMetadata();

                    // The load time is measured from the last CONNECTING state, e.g. connecting at
                    // 5000 ms and playing at 6200 ms reports 1200 ms.
                    if (pendingLoadReport && mediaMetadataCompat != null && connectTime != 0) {
                        // kadun load
                        String source = mediaMetadataCompat.getString("SOURCE");
                        ReportBean reportPlayLoadBean = PerformanceModel.getBaseReportData(VopenApplicationLike.context(), source, "NeAudioPlayer");
                        long dur = System.currentTimeMillis() - connectTime;
                        int duration = (int) mediaMetadataCompat.getLong(MediaMetadataCompat.METADATA_KEY_DURATION) / 1000;
                        reportPlayLoadBean.totalTime = dur;
                        reportPlayLoadBean.duration = duration;
                        // The generic source label is replaced by a free or paid label whenever a
                        // record can be built from the metadata.
                        reportPlayLoadBean.from = "audio";
                        AudioRecord record = AudioRecord.from(mediaMetadataCompat, 0);
                        if (record != null) {
                            if (record.payType.equals("free")) {
                                reportPlayLoadBean.from = "free_audio";
                            } else {
                                reportPlayLoadBean.from = "pay_audio";
                            }
                        }
                        PerformanceModel.reprot(reportPlayLoadBean, PerformanceModel.ReportType.LOAD);
                    }
                    // Cleared even when no report was sent, so a later resume without a new
                    // CONNECTING state is not reported as a load.
                    pendingLoadReport = false;
                    break;
                case PlaybackStateCompat.STATE_BUFFERING:
                    // Each buffering state adds one stall; the total is sent and reset on the next
                    // record save.
                    bufferCount++;
                    break;
                case PlaybackStateCompat.STATE_CONNECTING:
                    // Records when connecting began and arms the load report for the next PLAYING
                    // state.
                    connectTime = System.currentTimeMillis();
                    pendingLoadReport = true;
                default:
            }

            MediaMetadataCompat mediaMetadataCompat = AudioManager.getInstance().getMediaMetadata();
            if (mediaMetadataCompat == null) {
                StudyTimeLog.logInfo("Audio_Study", "mediaMetadataCompat == null");
                StudyTimeLog.logInfo("Audio_Study", "---onPlaybackStateChanged  end---");
                return;
            }

            StudyTimeLog.logInfo("PayAudioDBModle",
                    "############################# onPlaybackStateChanged #########################");

            // Study time runs only while PLAYING; stop, pause, connecting and error stop it, and
            // buffering leaves it unchanged.
            switch (playbackStateCompat.getState()) {
                case PlaybackStateCompat.STATE_STOPPED:
                    StudyTimeLog.logInfo("Audio_Study", "PlaybackStateCompat.STATE_STOPPED");
                    StudyTimer.getInstance().stopAudio();
                    break;
                case PlaybackStateCompat.STATE_PAUSED:
                    StudyTimeLog.logInfo("Audio_Study", "PlaybackStateCompat.STATE_PAUSED");
                    StudyTimer.getInstance().stopAudio();
                    break;
                case PlaybackStateCompat.STATE_PLAYING:
                    StudyTimeLog.logInfo("Audio_Study", "PlaybackStateCompat.STATE_PLAYING");
                    StudyTimer.getInstance().startAudio(mediaMetadataCompat);
                    break;
                case PlaybackStateCompat.STATE_BUFFERING:
                    StudyTimeLog.logInfo("Audio_Study", "PlaybackStateCompat.STATE_BUFFERING");
                    break;
                case PlaybackStateCompat.STATE_CONNECTING:
                    StudyTimeLog.logInfo("Audio_Study", "PlaybackStateCompat.STATE_CONNECTING");
                    StudyTimer.getInstance().stopAudio();
                    break;
                case PlaybackStateCompat.STATE_ERROR:
                    StudyTimeLog.logInfo("Audio_Study", "PlaybackStateCompat.STATE_ERROR");
                    StudyTimer.getInstance().stopAudio();
                    break;
            }
            printAudioInfo(mediaMetadataCompat);
            StudyTimeLog.logInfo("Audio_Study", "---onPlaybackStateChanged  end---");
        }
    };

    /**
     * Logs the media uri and id parts for study-time tracing; callers pass metadata that is
     * already known to be non-null.
     */
    private void printAudioInfo(MediaMetadataCompat mediaMetadata) {
        StudyTimeLog.logInfo("Audio_Study", "---printAudioInfo begin---");
        MediaDescriptionCompat mDescriptionCompat = mediaMetadata.getDescription();
        if (mDescriptionCompat == null) {
            StudyTimeLog.logInfo("Audio_Study", "mDescriptionCompat == null");
            StudyTimeLog.logInfo("Audio_Study", "---printAudioInfo end---");
            return;
        }

        String mediaId = mDescriptionCompat.getMediaId();
        StudyTimeLog.logInfo("Audio_Study", "url: " + mDescriptionCompat.getMediaUri());
        StudyTimeLog.logInfo("Audio_Study", "mediaId: " + mediaId);
        if (TextUtils.isEmpty(mediaId)) {
            return;
        }
        String[] result = MediaIdUtil.splitMediaId(mediaId);
        // With two parts the first and second are logged; with three or more the second and third
        // parts are logged under the same labels.
        if (result != null && result.length >= 2) {
            String mMid = result[1];
            String pid = result[0];

            if (result.length >= 3) {
                mMid = result[1];
                pid = result[2];
            }

            StudyTimeLog.logInfo("Audio_Study", "pid: " + pid);
            StudyTimeLog.logInfo("Audio_Study", "mid: " + mMid);

            StudyTimeLog.logInfo("Audio_Study", "---printAudioInfo end---");
        }
    }
}
