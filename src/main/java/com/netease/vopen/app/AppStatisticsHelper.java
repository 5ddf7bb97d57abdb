/*
 * Measures app usage in segments. startUsageTiming records a start instant, and stopUsageTiming
 * reports the elapsed milliseconds to GalaxyReporter and clears it. A start while a segment is
 * open first closes and reports that segment.
 */
package com.netease.vopen.app;

import com.netease.vopen.core.log.UiLog;
import com.netease.vopen.util.galaxy.GalaxyReporter;

public class AppStatisticsHelper {
    private static final String TAG = "AppStatisticsHelper";

    private static volatile AppStatisticsHelper instance;

    // 本次计时的开始时间
    private long lastStartTime = 0;

    private AppStatisticsHelper() {
    }

    public static AppStatisticsHelper getInstance() {
        if (instance == null) {
            synchronized (AppStatisticsHelper.class) {
                if (instance == null) {
                    instance = new AppStatisticsHelper();
                }
            }
        }
        return instance;
    }

    public void startUsageTiming() {
        UiLog.logInfo(TAG, "APP_DU start");
        if (lastStartTime > 0) {
            // 如果上一次计时未停止，先停止上一次计时
            stopUsageTiming();
        }
        lastStartTime = System.currentTimeMillis();
    }

    public void stopUsageTiming() {
        if (lastStartTime > 0) {
            // A start of zero means no open segment: started at 1000 and stopped at 6000 reports
            // 5000 ms, while a stop with nothing open reports nothing.
            long time = System.currentTimeMillis() - lastStartTime;
            UiLog.logInfo(TAG, "APP_DU stop " + time);
            // 上报本次使用时长
            GalaxyReporter.reportAppDu(time);
        }
        lastStartTime = 0;
    }

}
