package com.netease.httpdns.configuration;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * The HTTP-DNS SDK's worker threads: requests, scoring and cache work run here, off the caller's thread.
 */
public class ThreadPool {
    private static final ScheduledExecutorService EXECUTOR = Executors.newScheduledThreadPool(4);

    public static void submit(Runnable task) {
        EXECUTOR.submit(task);
    }

    public static void schedule(Runnable task, long delayMillis) {
        EXECUTOR.schedule(task, delayMillis, TimeUnit.MILLISECONDS);
    }
}
