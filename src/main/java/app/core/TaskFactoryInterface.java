/*
 * Creates pending tasks and reports an integer code that identifies its kind.
 */
package app.core;

/** A source of pending tasks, with its type code (TaskFactory). */
public interface TaskFactoryInterface {
    PendingTask create();

    int getTypeCode();
}
