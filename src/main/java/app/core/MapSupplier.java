/*
 * Supplies one value, typed only as Object, on each call to get.
 */
package app.core;

/** Hands out a map (MapHolder). */
public interface MapSupplier {
    Object get();
}
