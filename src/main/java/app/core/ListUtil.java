/*
 * Appends every element of the ArrayList to the repeated-field list, in the ArrayList's order.
 */
package app.core;

import java.util.ArrayList;

/** Adds values to a repeated field. */
public final class ListUtil {
    private ListUtil() {
    }

    public static void addAll(ArrayList values, ProtoList list) {
        list.addAll(values);
    }
}
