package app.core;

/** The options field type of ProtoMessage. */
public final class Options {
}
