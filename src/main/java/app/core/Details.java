package app.core;

/** The details field type of ProtoMessage. */
public final class Details {
}
