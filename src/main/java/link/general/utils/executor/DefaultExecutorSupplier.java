/*
 * Lazily builds one set of executors for the process and hands the same instances to every caller.
 * Both pools keep a fixed thread count with an unbounded queue, so extra tasks wait in order
 * instead of starting new threads, and idle threads end after 60 seconds. The main-thread executor
 * posts each task to the main looper.
 */
package link.general.utils.executor;

import android.os.Handler;
import android.os.Looper;
import android.os.Process;

import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Shared executors: a pool for heavy background work (bitmaps, files), a small one for light
 * background work, and the main thread.
 */
public class DefaultExecutorSupplier {

    private static final int NUMBER_OF_CORES = Runtime.getRuntime().availableProcessors();

    private static DefaultExecutorSupplier instance;

    private final ThreadPoolExecutor backgroundTasks;
    private final ThreadPoolExecutor lightWeightBackgroundTasks;
    private final Executor mainThreadExecutor;

    /**
     * Synchronized so that concurrent first calls still create only one instance.
     */
    public static synchronized DefaultExecutorSupplier getInstance() {
        if (instance == null) {
            instance = new DefaultExecutorSupplier();
        }
        return instance;
    }

    private DefaultExecutorSupplier() {
        // Twice the core count with a floor of two: 4 cores give 8 threads, 1 core gives 2.
        int poolSize = Math.max(2, NUMBER_OF_CORES * 2);
        backgroundTasks = new ThreadPoolExecutor(poolSize, poolSize, 60L, TimeUnit.SECONDS,
                new LinkedBlockingQueue<>(), new PriorityThreadFactory("background",
                Process.THREAD_PRIORITY_BACKGROUND));
        // Without this the threads would never time out, since core and maximum sizes are equal.
        backgroundTasks.allowCoreThreadTimeOut(true);
        lightWeightBackgroundTasks = new ThreadPoolExecutor(Math.max(1, NUMBER_OF_CORES),
                Math.max(1, NUMBER_OF_CORES), 60L, TimeUnit.SECONDS, new LinkedBlockingQueue<>(),
                new PriorityThreadFactory("light", Process.THREAD_PRIORITY_BACKGROUND));
        lightWeightBackgroundTasks.allowCoreThreadTimeOut(true);
        Handler handler = new Handler(Looper.getMainLooper());
        // Tasks run later on the main thread in posting order, never inline in the caller, even
        // when called from the main thread.
        mainThreadExecutor = handler::post;
    }

    public ThreadPoolExecutor forBackgroundTasks() {
        return backgroundTasks;
    }

    public ThreadPoolExecutor forLightWeightBackgroundTasks() {
        return lightWeightBackgroundTasks;
    }

    public Executor forMainThreadTasks() {
        return mainThreadExecutor;
    }

    private static class PriorityThreadFactory implements ThreadFactory {
        private final String name;
        private final int priority;
        /**
         * Counts threads per factory, giving names such as background-1, background-2.
         */
        private final AtomicInteger count = new AtomicInteger();

        PriorityThreadFactory(String name, int priority) {
            this.name = name;
            this.priority = priority;
        }

        @Override
        public Thread newThread(Runnable runnable) {
            // The priority is set from inside the new thread because Process.setThreadPriority
            // changes the priority of the thread that calls it.
            return new Thread(() -> {
                try {
                    Process.setThreadPriority(priority);
                } catch (Throwable ignored) {
                    // not every host lets a thread change its priority
                }
                runnable.run();
            }, name + "-" + count.incrementAndGet());
        }
    }
}
