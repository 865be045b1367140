package app.core;

/** What MapHolder.newBuilder() returns. */
public final class MapBuilder {
}
