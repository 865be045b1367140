package app.core;

/** The extra field type of ProtoMessage. */
public final class Extra {
}
