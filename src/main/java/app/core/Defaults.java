/*
 * Holds one shared EmptyValue, created once when the interface initializes.
 */
package app.core;

import app.common.EmptyValue;

public interface Defaults {
    public static EmptyValue EMPTY_INSTANCE = new EmptyValue();
}
