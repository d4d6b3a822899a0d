/*
 * Dispatches work as an executor-style dispatcher that owns one task scheduler, built in the
 * constructor from the pool sizes, the idle keep-alive and the name. dispatch and dispatchYield
 * submit tasks through the scheduler's default-argument helper and differ only in the yield flag.
 * dispatchInternal lets callers such as the I/O dispatcher pass their own task context.
 */
package app.dispatch;

import app.continuation.CoroutineContext;
import app.core.ExecutorDispatcher;

public abstract class SchedulerDispatcher extends ExecutorDispatcher {
    private final long idleKeepAliveNs;
    private final int maxPoolSize;
    private final String schedulerName;
    private TaskScheduler scheduler;
    private final int corePoolSize;

    public SchedulerDispatcher(int corePoolSize, int maxPoolSize, long idleKeepAliveNs, String schedulerName) {
        this.corePoolSize = corePoolSize;
        this.maxPoolSize = maxPoolSize;
        this.idleKeepAliveNs = idleKeepAliveNs;
        this.schedulerName = schedulerName;
        // This must run last, after all four fields are assigned, because createScheduler reads
        // them.
        this.scheduler = createScheduler();
    }

    private final TaskScheduler createScheduler() {
        return new TaskScheduler(this.corePoolSize, this.maxPoolSize, this.idleKeepAliveNs, this.schedulerName);
    }

    @Override
    public void dispatch(CoroutineContext context, Runnable runnable) {
        TaskScheduler.dispatch$default(this.scheduler, runnable, (TaskContext) null, false, 6, (Object) null);
    }

    @Override
    public void dispatchYield(CoroutineContext context, Runnable runnable) {
        TaskScheduler.dispatch$default(this.scheduler, runnable, (TaskContext) null, true, 2, (Object) null);
    }

    public final void dispatchInternal(Runnable runnable, TaskContext taskContext, boolean isYield) {
        // Unlike dispatch and dispatchYield, this passes the caller's task context and yield flag
        // straight to the scheduler.
        this.scheduler.dispatch(runnable, taskContext, isYield);
    }
}
