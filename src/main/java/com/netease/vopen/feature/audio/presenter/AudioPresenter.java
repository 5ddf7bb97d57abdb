/*
 * Process-wide singleton that sits between one AudioModel and any number of AudioStatusListeners.
 * init creates the model, whose callbacks land in the handle methods; each of these fans the event
 * out to a snapshot of the listener list while holding a shared lock. Start and stop events also
 * switch a timer that, once per second, posts a check to the main thread and raises onBufferUpdate
 * while the same media item is still current. The play and query methods degrade to no-ops or zero
 * and null values until init has run, and again after release.
 */
package com.netease.vopen.feature.audio.presenter;

import android.os.Handler;
import android.os.Looper;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.MediaSessionCompat;

import com.netease.vopen.core.log.UiLog;
import com.netease.vopen.feature.audio.listener.AudioStatusListener;
import com.netease.vopen.feature.audio.model.AudioModel;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

/**
 * 功能描述：音频播放层
 */

public class AudioPresenter {

    private static final String TAG = "HmAudioPresenter";
    /**
     * Volatile so the double-checked locking in getInstance publishes a fully constructed instance
     * to other threads.
     */
    private static volatile AudioPresenter instance;

    public static AudioPresenter getInstance() {
        if (instance == null) {
            synchronized (AudioPresenter.class) {
                if (instance == null) {
                    instance = new AudioPresenter();
                }
            }
        }
        return instance;
    }

    /**
     * Static and shared by every listener-list access and every dispatch loop, so adding or
     * removing a listener waits for an in-progress dispatch.
     */
    private static final Object lock = new Object();

    /**
     * Null until init and again after release; every public method checks it.
     */
    private AudioModel audioModel = null;

    private final List<AudioStatusListener> listeners = new ArrayList<>();

    private AudioPresenter() {
        UiLog.logInfo(TAG, "--- HmAudioPresenter --- ");
    }

    /**
     * Must be called before play, pause or the queries do anything; calling it again is harmless
     * because initAudioModel only builds the model once.
     */
    public void init() {
        initAudioModel();
    }

    public void addListener(AudioStatusListener listener) {
        UiLog.logInfo(TAG, "--- addListener --- ");
        synchronized (lock) {
            listeners.add(listener);
        }
    }

    public void removeListener(AudioStatusListener listener) {
        synchronized (lock) {
            listeners.remove(listener);
        }
    }

    /**
     * Clears listeners before destroying the model, then cancels polling; init can be called
     * afterwards to build a fresh model.
     */
    public void release() {
        UiLog.logInfo(TAG, "--- onAppDestroy --- ");
        synchronized (lock) {
            listeners.clear();
        }

        if (audioModel != null) {
            audioModel.destroy();
            audioModel = null;
        }
        stopSeekBarUpdate();
    }


    private void initAudioModel() {
        UiLog.logInfo(TAG, "--- initAudioModel --- ");
        if (audioModel == null) {
            audioModel = new AudioModel(new AudioModel.ModelCallback() {
                @Override
                public void onAudioStart() {
                    handleAudioStart();
                }

                @Override
                public void onAudioStop() {
                    handleAudioStop();
                }

                @Override
                public void onMediaItemChanged(MediaMetadataCompat metadata) {
                    handleMediaItemChanged(metadata);
                }

                @Override
                public void onAudioConnecting() {
                    handleAudioConnecting();
                }

                @Override
                public void onQueueChanged(List<MediaSessionCompat.QueueItem> queue) {
                    handleQueueChanged(queue);
                }
            });
        }
    }

    private void handleAudioStart() {
        UiLog.logInfo(TAG, "--- onAudioStart --- ");
        // Listeners run while the lock is held. The loop walks a copy of the list, so a callback
        // on this thread may add or remove listeners; such changes take effect from the next
        // event.
        synchronized (lock) {
            for (AudioStatusListener listener : new ArrayList<>(listeners)) {
                listener.onAudioStart();
            }
        }
        // Polling starts only after every listener has seen the start event; a repeated start
        // restarts the timer rather than adding a second one.
        scheduleSeekBarUpdate();
    }

    private void handleAudioStop() {
        UiLog.logInfo(TAG, "--- onAudioStop --- ");
        synchronized (lock) {
            for (AudioStatusListener listener : new ArrayList<>(listeners)) {
                listener.onAudioStop();
            }
        }
        stopSeekBarUpdate();
    }

    private void handleMediaItemChanged(MediaMetadataCompat metadata) {
        UiLog.logInfo(TAG, "--- onMediaItemChanged --- ");
        // The captured value is read back from the model rather than taken from the argument;
        // seekBarUpdater compares against it to decide whether the item is unchanged.
        if (audioModel != null) {
            currentMetadata = audioModel.getMetadata();
        }
        synchronized (lock) {
            for (AudioStatusListener listener : new ArrayList<>(listeners)) {
                listener.onMediaItemChanged(metadata);
            }
        }
    }

    /**
     * Only called from seekBarUpdater, so it runs on the main thread once per polling tick.
     */
    private void handleBufferUpdate() {
        UiLog.logInfo(TAG, "--- onBufferUpdate --- ");
        synchronized (lock) {
            for (AudioStatusListener listener : new ArrayList<>(listeners)) {
                listener.onBufferUpdate();
            }
        }
    }

    private void handleAudioConnecting() {
        UiLog.logInfo(TAG, "--- doAudioConnecting --- ");
        synchronized (lock) {
            for (AudioStatusListener listener : new ArrayList<>(listeners)) {
                listener.onAudioConnecting();
            }
        }
    }

    private void handleQueueChanged(List<MediaSessionCompat.QueueItem> queue) {
        UiLog.logInfo(TAG, "--- doOnQueueChanged --- ");
        synchronized (lock) {
            for (AudioStatusListener listener : new ArrayList<>(listeners)) {
                listener.onQueueChanged(queue);
            }
        }
    }

    /**
     * 播放
     */
    public void play() {
        // Silently does nothing before init or after release.
        if (audioModel == null) {
            return;
        }
        audioModel.play();
    }

    /**
     * 暂停
     */
    public void pause() {
        if (audioModel == null) {
            return;
        }
        audioModel.pause();
    }

    /**
     * 是否正在播放
     */
    public boolean isPlaying() {
        if (audioModel == null) {
            return false;
        }
        return audioModel.isPlaying();
    }

    /**
     * 获取当前音频media metadata
     */
    public MediaMetadataCompat getMetadata() {
        if (audioModel == null) {
            return null;
        }
        return audioModel.getMetadata();
    }

    /**
     * Returns 0 when there is no model, which is indistinguishable from being at the start of a
     * track.
     */
    public long getCurrentPosition() {
        if (audioModel == null) {
            return 0;
        }
        return audioModel.getCurrentPosition();
    }

    public int getBufferPercentage() {
        if (audioModel == null) {
            return 0;
        }
        return audioModel.getBufferPercentage();
    }

    /**
     * One background thread whose only job is timing; the real work is posted to handler so that
     * it runs on the main thread.
     */
    private final ScheduledExecutorService executor =
            Executors.newSingleThreadScheduledExecutor();
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Set in handleMediaItemChanged and read only by seekBarUpdater; it stays null until the first
     * item change, which suppresses all buffer updates until then.
     */
    private MediaMetadataCompat currentMetadata;
    private ScheduledFuture<?> seekBarTask;

    /**
     * Runs on the main thread. It fires a buffer update only if the model's current media id still
     * equals the id captured at the last item change.
     */
    private final Runnable seekBarUpdater = new Runnable() {
        @Override
        public void run() {
            UiLog.logInfo(TAG, "--- run --- ");
            if (audioModel == null) {
                UiLog.logInfo(TAG, "mAudioNeModel == null --- ");
                return;
            }
            MediaMetadataCompat metadata = audioModel.getMetadata();
            // Any missing metadata or description skips this tick instead of raising an event.
            if (currentMetadata == null || metadata == null || currentMetadata.getDescription() == null
                    || metadata.getDescription() == null) {
                return;
            }
            String mCurrentMediaId = currentMetadata.getDescription().getMediaId();
            String itemMediaId = metadata.getDescription().getMediaId();
            // A null captured id never matches, so items without a media id get no buffer updates.
            if (mCurrentMediaId != null && mCurrentMediaId.equals(itemMediaId)) {
                UiLog.logInfo(TAG, "mCurrentMediaId != null && mCurrentMediaId.equals(itemMediaId)");
                handleBufferUpdate();
            }
        }
    };

    public void scheduleSeekBarUpdate() {
        UiLog.logInfo(TAG, "--- scheduleSeekBarUpdate --- ");

        // Cancels any earlier task first, so repeated start events leave at most one task
        // scheduled.
        stopSeekBarUpdate();
        if (!executor.isShutdown()) {
            // The first tick comes after 200 ms, then one every 1000 ms: at 200, 1200, 2200 ms and
            // so on after the start.
            seekBarTask = executor.scheduleAtFixedRate(new Runnable() {
                @Override
                public void run() {
                    handler.post(seekBarUpdater);
                }
            }, 200, 1000, TimeUnit.MILLISECONDS);
        }
    }

    public void stopSeekBarUpdate() {
        UiLog.logInfo(TAG, "--- stopSeekBarUpdate --- ");

        if (seekBarTask != null) {
            // Passing false does not interrupt a tick that is running, and a seekBarUpdater
            // already posted to the handler will still run once after the cancel.
            seekBarTask.cancel(false);
        }
    }

}
