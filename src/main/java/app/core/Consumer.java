/*
 * A callback with one method that receives a result typed only as Object.
 */
package app.core;

/** Takes a result (BundleConsumer). */
public interface Consumer {
    void accept(Object result);
}
