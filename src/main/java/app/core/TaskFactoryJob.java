/*
 * Wraps the TaskFactory that a job belongs to, so that an executor can reach that factory through
 * the job.
 */
package app.core;

/** The job TaskFactory.create() hands to its executor. */
public final class TaskFactoryJob {
    public final TaskFactory factory;

    public TaskFactoryJob(TaskFactory factory) {
        this.factory = factory;
    }
}
