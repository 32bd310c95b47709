package ad.sdk.mediation.core;

import ad.adapter.Constants;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The mediation layer's background work: requests and loads run on a pool of threads.
 */
public class TaskDispatcher {
    public static final TaskDispatcher INSTANCE = new TaskDispatcher();
    /**
     * The cached pool starts threads as needed and reuses idle ones. Tasks are never queued behind
     * one another.
     */
    private final ExecutorService pool = Executors.newCachedThreadPool();

    public void execute(Runnable task) {
        pool.execute(task);
    }

    /** Background work that may wait, such as on other loads. */
    public static class Background {
        /**
         * Background and Worker both run on the one shared pool, so the names do not separate the
         * work.
         */
        public static void execute(Runnable task) {
            INSTANCE.execute(task);
        }
    }

    /** Background work that reports by itself. */
    public static class Worker {
        public static void post(Runnable task) {
            INSTANCE.execute(task);
        }
    }

    public static class TaskState {

        /** The config request's state: whether it is on and asked, and its retries. */
        public static class Settings {
            public static boolean requested;
            public static final AtomicInteger retryCount = new AtomicInteger();
            /**
             * The limit is mutable at runtime.
             */
            public static int maxRetries = 3;

            public static boolean isEnabled() {
                return true;
            }

            public static int getMajor() {
                return version(0);
            }

            public static int getMinor() {
                return version(1);
            }

            private static int version(int part) {
                // The version string is split on dots. "3.2.1" gives a major of 3 and a minor of
                // 2, and a missing or non-numeric part throws.
                return Integer.parseInt(Constants.sdkVersion.split("\\.")[part]);
            }
        }
    }
}
