/*
 * Dispatches work with no pool of its own. Every task is forwarded to the default dispatcher's
 * scheduler, tagged with the I/O task context, so both dispatchers share the same worker threads.
 * Parallelism requests below the maximum pool size get a limited view.
 */
package app.dispatch;

import app.continuation.CoroutineContext;
import app.core.CoroutineDispatcher;
import app.internal.Parallelism;

final class IoDispatcher extends CoroutineDispatcher {
    public static final IoDispatcher INSTANCE = new IoDispatcher();

    private IoDispatcher() {
    }

    @Override
    public CoroutineDispatcher limitedParallelism(int parallelism) {
        Parallelism.check(parallelism);
        // The cut-off here is the maximum pool size, not the core size the default dispatcher
        // uses. At or above it, the singleton is returned unchanged.
        if (parallelism >= SchedulerSettings.MAX_POOL_SIZE) {
            return this;
        }
        return super.limitedParallelism(parallelism);
    }

    @Override
    public void dispatch(CoroutineContext context, Runnable runnable) {
        // The context argument is not used. Only the fixed I/O task context travels with the task.
        DefaultDispatcher.INSTANCE.dispatchInternal(runnable, SchedulerSettings.IO_TASK_CONTEXT, false);
    }

    @Override
    public void dispatchYield(CoroutineContext context, Runnable runnable) {
        // Takes the same route as dispatch, with the yield flag set to true.
        DefaultDispatcher.INSTANCE.dispatchInternal(runnable, SchedulerSettings.IO_TASK_CONTEXT, true);
    }
}
