package app.core;

/** The mode field type of ProtoMessage. */
public final class Mode {
}
