/*
 * Wraps a plain runnable as a scheduler task that carries its submission time and task context.
 */
package app.dispatch;

import app.core.DebugStrings;

public final class RunnableTask extends SchedulerTask {
    public final Runnable block;

    public RunnableTask(Runnable runnable, long submissionTime, TaskContext taskContext) {
        super(submissionTime, taskContext);
        this.block = runnable;
    }

    @Override
    public void run() {
        try {
            this.block.run();
        } finally {
            // Placed in finally so the task context hears that the task has ended even when the
            // block throws. The exception still propagates after afterTask runs.
            this.taskContext.afterTask();
        }
    }

    @Override
    public String toString() {
        return "Task[" + DebugStrings.classSimpleName(this.block) + '@' + DebugStrings.hexAddress(this.block) + ", " + this.submissionTime + ", " + this.taskContext + ']';
    }
}
