/*
 * Keeps a reference to one raw Set, stored exactly as it is passed.
 */
package app.core;

import java.util.Set;

/** Holds a set (made by SwitchProvider). */
public final class SetHolder {
    public final Set set;

    public SetHolder(Set set) {
        this.set = set;
    }
}
