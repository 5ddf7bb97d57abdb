/*
 * Runs a task over and over on a Handler, waiting a fixed delay between runs. Each task is wrapped
 * once in a wrapper that runs it and then schedules itself again. The map keeps that wrapper per
 * task so it can be removed later.
 */
package com.netease.vopen.feature.feedback.api;

import android.os.Handler;

import java.util.HashMap;
import java.util.Map;

public class DelayedRunner {
    private Map<Runnable, Runnable> pendingTasks = new HashMap<>();
    private Handler handler;

    public DelayedRunner(Handler handler) {
        this.handler = handler;
    }

    public void post(final Runnable runnable, final long delay, boolean isImmeInvoked) {
        if (isImmeInvoked) {
            runnable.run();
        }

        // The wrapper is created only on the first post of a given task, so a later post reuses it
        // and its repeat delay from that first post.
        if (this.pendingTasks.get(runnable) == null) {
            // 执行后再次延时调度，实现循环执行
            Runnable pendingTask = new Runnable() {
                @Override
                public void run() {
                    runnable.run();
                    DelayedRunner.this.schedule(runnable, delay);
                }
            };
            this.pendingTasks.put(runnable, pendingTask);
        }

        this.schedule(runnable, delay);
    }

    /**
     * Removes pending wrappers but keeps them in the map, so a later post restarts the same
     * wrappers.
     */
    public void cancelAll() {
        for (Runnable key : this.pendingTasks.keySet()) {
            Runnable runnable = this.pendingTasks.get(key);
            this.handler.removeCallbacks(runnable);
        }

    }

    /**
     * Removing before posting keeps at most one pending copy of the wrapper, even when post is
     * called twice.
     */
    private void schedule(Runnable runnable, long delay) {
        Runnable pendingTask = this.pendingTasks.get(runnable);
        this.handler.removeCallbacks(pendingTask);
        this.handler.postDelayed(pendingTask, delay);
    }
}
