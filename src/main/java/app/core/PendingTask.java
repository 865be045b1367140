package app.core;

/** A task that a TaskExecutor has taken. */
public interface PendingTask {
}
