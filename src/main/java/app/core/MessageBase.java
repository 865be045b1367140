/*
 * createBuilder is only dynamicMethod called with method 5 and a null argument, so each subclass
 * decides what builder comes back. Default instances are kept per class in a concurrent map, and
 * registering the same class again replaces the earlier instance. mutableCopy copies the elements
 * into a new modifiable list and leaves the source list unchanged.
 */
package app.core;

import java.util.concurrent.ConcurrentHashMap;

/**
 * Minimal base of a lite protocol-buffer message (ProtoMessage). dynamicMethod takes the method
 * number: 1 get/2 set the memoized "initialized" byte, 3 the message layout, 4 a new instance,
 * 5 a new builder, 6 the default instance.
 */
public abstract class MessageBase {
    private static final ConcurrentHashMap<Class<?>, MessageBase> defaultInstances = new ConcurrentHashMap<>();

    public abstract Object dynamicMethod(int method, MessageBase arg);

    public final Object createBuilder() {
        return dynamicMethod(5, null);
    }

    /** A modifiable copy of list. */
    public static ProtoList mutableCopy(ProtoList list) {
        return new ArrayProtoList(true, list);
    }

    public static void registerDefaultInstance(Class<?> type, MessageBase instance) {
        defaultInstances.put(type, instance);
    }
}
