package app.core;

/** The info field type of ProtoMessage. */
public final class Info {
}
