package tasks;

import java.util.concurrent.Callable;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

/**
 * Runs work off the main thread on a shared pool.
 */
public class TaskRunner {
    public static final ExecutorService BACKGROUND_EXECUTOR = Executors.newCachedThreadPool();

    public static <T> Future<T> submit(Callable<T> callable) {
        return BACKGROUND_EXECUTOR.submit(callable);
    }

    public static <T> void call(final Callable<T> callable, Executor executor) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    callable.call();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
