package ad.sdk.mediation.core;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The mediation layer's background work: requests and loads run on a pool of threads.
 */
public class TaskDispatcher {
    public static final TaskDispatcher INSTANCE = new TaskDispatcher();
    private final ExecutorService pool = Executors.newCachedThreadPool();

    public void execute(Runnable task) {
        pool.execute(task);
    }
}
