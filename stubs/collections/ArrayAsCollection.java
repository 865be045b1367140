// Stand-in for kotlin.collections.ArrayAsCollection (kotlin-stdlib; package-private there, so Java code
// outside kotlin.collections cannot name it): a read-only collection view of an array.
package collections;

import java.util.AbstractCollection;
import java.util.Arrays;
import java.util.Iterator;

public final class ArrayAsCollection<T> extends AbstractCollection<T> {
    private final T[] values;

    public ArrayAsCollection(T[] values, boolean isVarargs) {
        this.values = values;
    }

    @Override
    public Iterator<T> iterator() {
        return Arrays.asList(values).iterator();
    }

    @Override
    public int size() {
        return values.length;
    }
}
