package app.core;

/** The config field type of ProtoMessage. */
public final class Config {
}
