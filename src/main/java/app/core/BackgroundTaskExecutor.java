package app.core;

/** A TaskExecutor that runs jobs in the background (TaskFactory's executor). */
public interface BackgroundTaskExecutor extends TaskExecutor {
}
