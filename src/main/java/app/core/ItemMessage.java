package app.core;

/** An element of ProtoMessage's items list. */
public final class ItemMessage {
}
