/*
 * Keeps a list of the app's live activities in creation order and works out app-level foreground
 * and background switches from Android's activity lifecycle callbacks. register installs one
 * callback object on the Application. That callback appends activities on create, removes them on
 * destroy and counts started activities. When the app leaves or returns from background, it
 * updates the shared flags and timestamps, drives AppStatisticsHelper usage timing and notifies
 * each AppStateListener. The stack queries read the same list, so they return null until
 * activities have been recorded.
 */
package com.netease.vopen.app;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import com.netease.awakening.music.AudioManager;
import com.netease.vopen.core.log.UiLog;
import com.netease.vopen.feature.video.free.ui.FreeVideoActivity;
import com.netease.vopen.feature.video.free.ui.PipManager;
import com.netease.vopen.util.CollectionUtils2;

import java.util.ArrayList;
import java.util.List;

public class ActivityLifecycleHelper {

    private static final String TAG = "ActivityLifecycleCallbackHelper";

    /**
     * Wall-clock time of the most recent switch to background; stays 0 until the first one.
     */
    private long backgroundTimeMillis = 0;
    /**
     * Set only on a background-to-foreground switch, so it stays 0 after a cold start until the
     * app has been backgrounded once.
     */
    private long foregroundTimeMillis = 0;
    /**
     * Starts true, so the first resume after launch is not treated as a return from background: it
     * triggers no appIsForeground call and no usage timing start.
     */
    private boolean isForeground = true;

    /**
     * Zero means no activity is started. Moving from A to B starts B before A stops, so the count
     * goes 1, 2, 1 and never reaches zero. Pressing Home stops the last one and gives 0.
     */
    private int startedActivityCount = 0;
    private final List<AppStateListener> listeners = new ArrayList<>();

    /**
     * Ordered oldest to newest by onActivityCreated; the last entry is the newest live activity,
     * not necessarily the one on screen.
     */
    private final List<Activity> activities = new ArrayList<>();

    private static volatile ActivityLifecycleHelper instance;

    private ActivityLifecycleHelper() {
    }

    /**
     * There is no duplicate check, so a listener added twice is notified twice per switch.
     */
    public void addListener(AppStateListener lis) {
        listeners.add(lis);
    }

    public void removeListener(AppStateListener lis) {
        if (listeners.contains(lis)) {
            listeners.remove(lis);
        }
    }

    /**
     * Returns the backing list itself, so changes made by callers alter what the stack queries
     * return.
     */
    public List<Activity> getActivities() {
        return activities;
    }

    public static ActivityLifecycleHelper getInstance() {
        if (instance == null) {
            synchronized (ActivityLifecycleHelper.class) {
                if (instance == null) {
                    instance = new ActivityLifecycleHelper();
                }
            }
        }
        return instance;
    }

    /**
     * Each call registers another callback that shares the same counter and list, so every
     * lifecycle event is applied once per registration.
     */
    public void register(Application application) {
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle bundle) {
                UiLog.logInfo(TAG, "onActivityCreated " + activity.getClass().getSimpleName());
                // For the video screen: if picture-in-picture is active, PipManager releases it.
                // Otherwise an older instance with the same simple class name is asked to finish.
                if (activity instanceof FreeVideoActivity) {
                    if (PipManager.getInstance().isInPip()) {
                        UiLog.logInfo(TAG, "destroyPipActivity " + activity.getClass().getSimpleName());
                        PipManager.getInstance().release();
                    } else {
                        Activity oldActivity = findSameActivity(activity);
                        if (oldActivity != null) {
                            if (!oldActivity.isFinishing()) {
                                UiLog.logInfo(TAG, "onActivityCreated oldActivity need finish " + oldActivity.getClass().getSimpleName());
                                oldActivity.finish();
                            }
                        }
                    }
                }
                // Added only after the check above, so findSameActivity never matches the activity
                // being created.
                activities.add(activity);
            }

            @Override
            public void onActivityStarted(Activity activity) {
                UiLog.logInfo(TAG, "onActivityStarted " + activity.getClass().getSimpleName());
                // 统计处于started状态的Activity数量
                ++startedActivityCount;
            }

            @Override
            public void onActivityResumed(Activity activity) {
                UiLog.logInfo(TAG, "onActivityResumed " + activity.getClass().getSimpleName());
                // Only a resume after onActivityStopped brought the count to zero counts as a
                // return to foreground. Listeners are told before the timestamp is taken and usage
                // timing starts.
                if (!isForeground) {
                    UiLog.logInfo(TAG, "forground");
                    for (AppStateListener listener : listeners) {
                        listener.appIsForeground();
                    }
                    // 从后台切换至前台
                    foregroundTimeMillis = System.currentTimeMillis();
                    AppStatisticsHelper.getInstance().startUsageTiming();

                    // 后台切回前台时当前Activity不是最前面的Activity时，要把最前面的拿出来
                    if (!TextUtils.equals(activity.getClass().getSimpleName(), getTopActivity().getClass().getSimpleName())) {
                        // The check above compares simple class names. On API 23 and later, the
                        // task of the newest listed activity is moved to front with
                        // MOVE_TASK_WITH_HOME, and any exception is ignored.
                        ActivityManager am = (ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE);
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            try {
                                UiLog.logInfo(TAG, "moveTaskToFront " + getTopActivity().getClass().getSimpleName());
                                am.moveTaskToFront(getTopActivity().getTaskId(), ActivityManager.MOVE_TASK_WITH_HOME);
                            } catch (Exception ignored) {
                            }
                        }
                    }
                }
                isForeground = true;
            }

            @Override
            public void onActivityPaused(Activity activity) {
                UiLog.logInfo(TAG, "onActivityPaused " + activity.getClass().getSimpleName());
            }

            @Override
            public void onActivityStopped(Activity activity) {
                UiLog.logInfo(TAG, "onActivityStopped " + activity.getClass().getSimpleName());

                --startedActivityCount;
                // When the last started activity stops, the app counts as background.
                if (startedActivityCount == 0) {
                    isForeground = false;
                    UiLog.logInfo(TAG, "background");
                    // 从前台切换至后台
                    backgroundTimeMillis = System.currentTimeMillis();
                    // Stopping reports the foreground segment. If audio is still playing, a new
                    // segment starts at once, so listening time keeps counting as usage. Listeners
                    // are notified only after timing is settled.
                    AppStatisticsHelper.getInstance().stopUsageTiming();

                    // 播放音频不算后台
                    if (AudioManager.getInstance().isPlaying()) {
                        AppStatisticsHelper.getInstance().startUsageTiming();
                    }

                    for (AppStateListener listener : listeners) {
                        listener.appIsBackground();
                    }
                }
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                UiLog.logInfo(TAG, "onActivityDestroyed " + activity.getClass().getSimpleName());
                // Removal happens only here, so a finishing activity stays in the list, and can
                // still be returned as top, until it is destroyed.
                if (activities.contains(activity)) {
                    activities.remove(activity);
                }
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {

            }
        });
    }

    public long getBackgroundTime() {
        return backgroundTimeMillis;
    }

    public long getForegroundTime() {
        return foregroundTimeMillis;
    }

    public Activity getCurrentActivity() {
        // 最上层是画中画中的视频界面时，取其下一层的Activity
        Activity activity = getTopActivity();
        // If the newest activity is the video screen in picture-in-picture, the one below it is
        // returned instead; that is null when fewer than two activities exist.
        return (activity instanceof FreeVideoActivity && PipManager.getInstance().isInPip()) ? getPreviousActivity() : activity;
    }

    public Activity getTopActivity() {
        if (CollectionUtils2.isEmpty(activities)) {
            return null;
        }
        int count = activities.size();
        if (count < 1) {
            return null;
        }
        return activities.get(count - 1);
    }

    /**
     * Second-newest entry, or null with fewer than two.
     */
    public Activity getPreviousActivity() {
        if (CollectionUtils2.isEmpty(activities)) {
            return null;
        }
        int count = activities.size();
        if (count < 2) {
            return null;
        }
        return activities.get(count - 2);
    }

    /**
     * Index 0, the oldest live activity, or null when none exist.
     */
    public Activity getBottomActivity() {
        if (CollectionUtils2.isEmpty(activities)) {
            return null;
        }
        return activities.get(0);
    }

    /**
     * Matches on simple class name only and returns the oldest match, so same-named classes from
     * different packages also match.
     */
    private Activity findSameActivity(Activity activity) {
        if (CollectionUtils2.isEmpty(activities)) {
            return null;
        }
        for (Activity aty : activities) {
            if (aty.getClass().getSimpleName().equals(activity.getClass().getSimpleName())) {
                return aty;
            }
        }
        return null;
    }

    /**
     * Does nothing when there is no second-newest activity or below API 23. Failures to move the
     * task are ignored.
     */
    public void bringPreviousToFront() {
        Activity activity = getPreviousActivity();
        if (activity == null) {
            return;
        }
        ActivityManager am = (ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            try {
                am.moveTaskToFront(activity.getTaskId(), ActivityManager.MOVE_TASK_WITH_HOME);
            } catch (Exception ignored) {
            }
        }
    }

    public boolean isForeground() {
        return isForeground;
    }

    /**
     * Called from the lifecycle callbacks in registration order: appIsForeground on return from
     * background, appIsBackground once no activity is started.
     */
    public interface AppStateListener {
        void appIsForeground();

        void appIsBackground();
    }
}
