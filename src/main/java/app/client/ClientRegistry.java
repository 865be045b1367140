/*
 * One shared instance, built when the class loads, holds the switches in a plain HashMap. Its
 * constructor sets the policy-violations switch to true, so that switch reads as on until the map
 * is changed.
 */
package app.client;

import app.core.Flags;

import java.util.HashMap;

/** The client's switches, by key (read by PolicyViolationListener). */
public final class ClientRegistry {
    public static final ClientRegistry instance = new ClientRegistry();

    public final HashMap<String, Object> flags = new HashMap<>();

    private ClientRegistry() {
        flags.put(Flags.POLICY_VIOLATIONS_FLAG, Boolean.TRUE);
    }
}
