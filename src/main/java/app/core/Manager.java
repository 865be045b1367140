package app.core;

/** The manager a TaskFactory is made with. */
public interface Manager {
}
