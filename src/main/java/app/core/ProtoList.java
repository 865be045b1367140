/*
 * A List of repeated-field elements that can also report whether it may be changed.
 */
package app.core;

import java.util.List;

/** A repeated field of a message; only a modifiable list may be added to. */
public interface ProtoList extends List<Object> {
    boolean isModifiable();
}
