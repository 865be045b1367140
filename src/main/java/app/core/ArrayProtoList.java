/*
 * isModifiable only reports the flag fixed when the list was built. The constructor copies the
 * given items into the new ArrayList, so later changes to the source collection do not show here.
 * EMPTY starts from an empty collection.
 */
package app.core;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;

/** ProtoList over an ArrayList; EMPTY is the shared list that is not modifiable. */
public final class ArrayProtoList extends ArrayList<Object> implements ProtoList {
    public static final ArrayProtoList EMPTY = new ArrayProtoList(false, Collections.emptyList());

    private final boolean modifiable;

    ArrayProtoList(boolean modifiable, Collection<?> items) {
        super(items);
        this.modifiable = modifiable;
    }

    @Override
    public boolean isModifiable() {
        return modifiable;
    }
}
