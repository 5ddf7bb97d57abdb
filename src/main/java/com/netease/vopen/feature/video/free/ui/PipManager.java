/*
 * Process-wide holder for the picture-in-picture activity and an in-PiP flag. getInstance creates
 * the single instance lazily. setPipActivity and setInPip record their state independently, and
 * release finishes the held activity and resets both.
 */
package com.netease.vopen.feature.video.free.ui;

import android.app.Activity;

import com.netease.vopen.core.log.UiLog;

/**
 * 画中画管理器
 */
public class PipManager {
    private volatile static PipManager instance = null;

    private PipManager() {
    }

    public static PipManager getInstance() {
        // Double-checked locking: the check inside the lock stops two threads that both saw null
        // from each creating an instance, and volatile publishes the finished object.
        if (instance == null) {
            synchronized (PipManager.class) {
                if (instance == null) {
                    instance = new PipManager();
                }
            }
        }
        return instance;
    }

    public void setPipActivity(Activity fvPipActivity) {
        this.pipActivity = fvPipActivity;
        if (pipActivity == null) {
            UiLog.logInfo("FvPipManager", "setPipActivity: mPipActivity is null");
        } else {
            UiLog.logInfo("FvPipManager", "setPipActivity: mPipActivity is " + pipActivity.getClass().getSimpleName());
        }
    }

    private Activity pipActivity;
    private boolean inPip = false;

    public void setInPip(boolean inPip) {
        this.inPip = inPip;
    }

    public boolean isInPip() {
        return inPip;
    }

    /**
     * 结束画中画 Activity 并重置状态
     */
    public void release(){
        // An activity that is already finishing is not finished again. The reference is cleared
        // either way so the activity is no longer held here.
        if (pipActivity != null && !pipActivity.isFinishing()) {
            pipActivity.finish();
        }
        pipActivity = null;
        inPip = false;
    }
}
