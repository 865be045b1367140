/*
 * A callback with one method that takes an integer event code and an untyped payload.
 */
package app.core;

/** Takes an event code with its payload (EventHandler). */
public interface EventSink {
    void handle(int code, Object payload);
}
