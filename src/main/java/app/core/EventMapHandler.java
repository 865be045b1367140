/*
 * A callback that receives all of an event's values as one raw HashMap.
 */
package app.core;

import java.util.HashMap;

/** Takes an event's values by name (PolicyViolationListener). */
public interface EventMapHandler {
    void handleEvent(HashMap values);
}
