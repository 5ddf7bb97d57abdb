/*
 * Holds two shared executors: a bounded pool sized from the CPU count, and a single thread that
 * runs tasks one at a time in submission order.
 */
package com.netease.vopen.util;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class ThreadPoolUtil {
    private static final int CPU_COUNT;
    private static final int BASE_POOL_SIZE;
    private static final int CORE_POOL_SIZE;
    private static final int MAX_POOL_SIZE;
    
    static {
        CPU_COUNT = Runtime.getRuntime().availableProcessors();
        // The base is at least 4. With 8 CPUs the pool keeps 9 core threads and grows to 17.
        BASE_POOL_SIZE = CPU_COUNT < 4 ? 4 : CPU_COUNT;
        CORE_POOL_SIZE = BASE_POOL_SIZE + 1;
        MAX_POOL_SIZE = BASE_POOL_SIZE * 2 + 1;
    }
    
    /**
     * Extra threads start only when the 128-slot queue is full; beyond that, the default policy
     * rejects tasks with RejectedExecutionException.
     */
    public static final ExecutorService THREAD_POOL = new ThreadPoolExecutor(
            CORE_POOL_SIZE, MAX_POOL_SIZE, 1, TimeUnit.SECONDS,
            new LinkedBlockingQueue<Runnable>(128));

    public static final ExecutorService SINGLE_THREAD_POOL = Executors.newSingleThreadExecutor();
}
