/*
 * Base runnable for scheduler work, with a mutable submission time and task context. The
 * no-argument constructor starts at time 0 with the default context.
 */
package app.dispatch;

public abstract class SchedulerTask implements Runnable {
    public long submissionTime;
    public TaskContext taskContext;

    public SchedulerTask(long submissionTime, TaskContext taskContext) {
        this.submissionTime = submissionTime;
        this.taskContext = taskContext;
    }

    public SchedulerTask() {
        this(0, SchedulerSettings.DEFAULT_TASK_CONTEXT);
    }
}
