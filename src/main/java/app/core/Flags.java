/*
 * Holds constant string keys and is never instantiated, because its constructor is private.
 */
package app.core;

/** Keys of the switches in ClientRegistry.flags. */
public final class Flags {
    public static final String POLICY_VIOLATIONS_FLAG = "policy_violations_enabled";

    private Flags() {
    }
}
