/*
 * Holds one mutable string of recorded violations, which is null until it is first set.
 */
package app.core;

/** State of a request; PolicyViolationListener records its policy violations here, locking on it. */
public final class RequestState {
    public String policyViolations;
}
