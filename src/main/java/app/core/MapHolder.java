/*
 * Wraps a LinkedHashMap handed to the superclass and returns that same map from get; newBuilder
 * starts a fresh MapBuilder.
 */
package app.core;

import java.util.LinkedHashMap;

public final class MapHolder extends MapFactoryBase implements MapSupplier {
    public MapHolder(LinkedHashMap map) {
        super(map);
    }

    public static MapBuilder newBuilder() {
        return new MapBuilder();
    }

    @Override
    public final Object get() {
        return map;
    }
}
