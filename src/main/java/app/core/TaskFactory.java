package app.core;

import android.content.Context;

public final class TaskFactory implements TaskFactoryInterface {
    /**
     * The application's context.
     */
    public final Context context;

    public final TaskExecutor executor;

    public final Manager manager;

    /**
     * Creates a TaskFactory instance.
     *
     * @param m The manager.
     * @param e The executor that runs the task.
     * @param c The application's context.
     */
    public TaskFactory(Manager m, BackgroundTaskExecutor e, Context c) {
        this.manager = m;
        this.executor = e;
        this.context = c;
    }

    @Override
    public PendingTask create() {
        return executor.submit(new TaskFactoryJob(this));
    }

    @Override
    public int getTypeCode() {
        return 34;
    }
}
