/*
 * Carries no state, because the constructor does not keep its kind argument.
 */
package app.core;

/** The builder ProtoMessage.newBuilder() returns. */
public final class ProtoMessageBuilder {
    public ProtoMessageBuilder(int kind) {
    }
}
