/*
 * A single get method that returns a value typed only as Object.
 */
package app.core;

/** Hands out a value (ContextProvider, SwitchProvider, UrlSupplier). */
public interface Supplier {
    Object get();
}
