/*
 * Provides one shared scheduler-backed dispatcher, sized from SchedulerSettings. It returns itself
 * for wide parallelism requests, refuses to close and reports a fixed name. The I/O dispatcher
 * also submits its tasks to this instance's scheduler.
 */
package app.dispatch;

import app.core.CoroutineDispatcher;
import app.internal.Parallelism;

public final class DefaultDispatcher extends SchedulerDispatcher {
    public static final DefaultDispatcher INSTANCE = new DefaultDispatcher();

    private DefaultDispatcher() {
        super(SchedulerSettings.CORE_POOL_SIZE, SchedulerSettings.MAX_POOL_SIZE, SchedulerSettings.IDLE_KEEP_ALIVE_NS, SchedulerSettings.SCHEDULER_NAME);
    }

    @Override
    public CoroutineDispatcher limitedParallelism(int parallelism) {
        Parallelism.check(parallelism);
        // A limit at or above the core pool size cannot narrow anything, so the shared instance is
        // returned. Smaller values, once check has accepted them, get the inherited limited view.
        if (parallelism >= SchedulerSettings.CORE_POOL_SIZE) {
            return this;
        }
        return super.limitedParallelism(parallelism);
    }

    @Override
    public void close() {
        // Closing is refused outright, so the scheduler that the I/O dispatcher also depends on
        // keeps running.
        throw new UnsupportedOperationException("Dispatchers.Default cannot be closed");
    }

    @Override
    public String toString() {
        return "Dispatchers.Default";
    }
}
