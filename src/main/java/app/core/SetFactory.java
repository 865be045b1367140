/*
 * Produces a raw Set each time get is called.
 */
package app.core;

import java.util.Set;

/** Makes the set SwitchProvider wraps in a SetHolder. */
public interface SetFactory {
    Set get();
}
