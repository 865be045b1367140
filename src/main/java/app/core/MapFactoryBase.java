/*
 * An abstract base that keeps a reference to whatever LinkedHashMap its subclass passes in; the
 * map is not copied.
 */
package app.core;

import java.util.LinkedHashMap;

/** Base of MapHolder: keeps the map it is given. */
public abstract class MapFactoryBase {
    protected final LinkedHashMap map;

    protected MapFactoryBase(LinkedHashMap map) {
        this.map = map;
    }
}
