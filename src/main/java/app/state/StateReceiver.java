/*
 * Single callback that AppState calls on registration and on every setState.
 */
package app.state;

/** Listener of the app state store: gets the current state on registration and on each change. */
public interface StateReceiver<T> {
    void applyState(T state);
}
