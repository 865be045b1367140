package app.core;

/** The second event interface EventHandler implements; handle(int, Object) comes from EventSink. */
public interface EventReceiver {
}
