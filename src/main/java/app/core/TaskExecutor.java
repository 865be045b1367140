/*
 * Takes a factory job and returns the pending task that the executor created for it.
 */
package app.core;

/** Runs a TaskFactoryJob and hands back its pending task. */
public interface TaskExecutor {
    PendingTask submit(TaskFactoryJob job);
}
