/*
 * An immutable record of a message's default instance, its info string and its array of field
 * objects. The array reference is stored as given, not copied.
 */
package app.core;

/** The field layout of a message: its default instance, info string and field objects. */
public final class MessageLayout {
    public final MessageBase defaultInstance;
    public final String info;
    public final Object[] objects;

    public MessageLayout(MessageBase defaultInstance, String info, Object[] objects) {
        this.defaultInstance = defaultInstance;
        this.info = info;
        this.objects = objects;
    }
}
