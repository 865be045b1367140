/*
 * Implements both event interfaces, but every handle call throws a NullPointerException.
 */
package app.core;

public final class EventHandler implements EventSink, EventReceiver {
    @Override
    public final void handle(int code, Object payload) {
        throw null;
    }
}
