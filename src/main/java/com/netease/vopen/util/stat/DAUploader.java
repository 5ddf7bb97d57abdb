/*
 * Reports app usage time from a background thread in one-minute blocks. start sets startTime and
 * launches a thread that reports 60 seconds after each full minute; stop interrupts it, and the
 * thread then reports the leftover partial minute and sets startTime to 0, which is what isRunning
 * tests. Each duration goes to StatisticsApi only while the screen is on or audio is playing,
 * while the BI upload runs every time.
 */
package com.netease.vopen.util.stat;

import com.netease.awakening.music.AudioManager;
import com.netease.vopen.bi.BiCollector;
import com.netease.vopen.api.stats.StatisticsApi;
import com.netease.vopen.app.VopenApplicationLike;
import com.netease.vopen.core.log.UiLog;
import com.netease.vopen.util.device.SystemUtils;

import java.util.HashMap;
import java.util.Map;

public class DAUploader {
    private static DAUploader instance;
    private Runnable timerRunnable = new Runnable() {

        @Override
        public void run() {
            // Each full minute reports 60 seconds and restarts the clock, until stop() interrupts
            // the thread. An interrupt during reporting makes the next sleep throw at once.
            while (startTime != 0) {
                try {
                    Thread.sleep(60 * 1000);
                    reportDuration(60);
                    startTime = System.currentTimeMillis();
                } catch (InterruptedException e) {
                    // Milliseconds since the last minute mark; for 25,400 ms the interaction time
                    // is 25400 and the duration is ceil(25.4) = 26 seconds.
                    long inteactionTime = System.currentTimeMillis() - startTime;
                    reportInteractionTime(inteactionTime);
                    reportDuration((int) Math.ceil(inteactionTime/1000f));
                    startTime = 0;
                    return;
                } catch (Exception e) {
                    return;
                }
            }
        }
    };
    private long startTime;
    private Thread uploadThread;

    private Map<String, String> extras = new HashMap<>();

    public static DAUploader getInstance() {
        if (instance == null) {
            synchronized (DAUploader.class) {
                if (instance == null) {
                    instance = new DAUploader();
                }
            }
        }
        return instance;
    }

    private DAUploader() {
    }

    public void start() {
        UiLog.logInfo("DAUploadUtil", "start");
        startTime = System.currentTimeMillis();
        // Each call makes a new thread and replaces uploadThread, so stop can interrupt only the
        // most recent one.
        uploadThread = new Thread(timerRunnable);
        uploadThread.start();
    }

    public void stop() {
        UiLog.logInfo("DAUploadUtil", "stop");
        if (uploadThread != null) {
            uploadThread.interrupt();
        }
    }

    public boolean isRunning() {
        return this.startTime != 0;
    }

    private void reportInteractionTime(long time) {
        // A zero interval sends no event, though the caller still reports a zero duration.
        if (time == 0)
            return;
        UiLog.logInfo("DAUploadUtil", "interactionTime :" + time);
        extras.put("interactionTime", String.valueOf(time));
        OpenEventRecorder.trackEvent(VopenApplicationLike.context(), "interaction", extras);
    }

    private void reportDuration(int duration) {
        if (SystemUtils.isScreenOn(VopenApplicationLike.context())) {
            StatisticsApi.logTypeEvent(duration);
        } else if (AudioManager.getInstance().isPlaying()) {
            StatisticsApi.logTypeEvent(duration);
        }
        BiCollector.uploadAsync(VopenApplicationLike.context());
    }


}
