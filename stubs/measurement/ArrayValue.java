// Stand-in for the measurement-library array value (not served): a sparse array of values.
package measurement;

import java.util.Iterator;
import java.util.TreeMap;

public final class ArrayValue implements Value {
    private final TreeMap<Integer, Value> elements = new TreeMap<>();
    private int length;

    /** The indexes that hold a value, in order. */
    public Iterator<Integer> indexIterator() {
        return elements.keySet().iterator();
    }

    public boolean has(int index) {
        return elements.containsKey(index);
    }

    /** The value at index, null where none is set. */
    public Value get(int index) {
        return elements.get(index);
    }

    public void set(int index, Value value) {
        elements.put(index, value);
        length = Math.max(length, index + 1);
    }

    public int length() {
        return length;
    }

    @Override
    public Boolean toBoolean() {
        return Boolean.TRUE;
    }
}
