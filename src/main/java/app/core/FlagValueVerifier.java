/*
 * Has no state, and the private constructor keeps INSTANCE as its only instance.
 */
package app.core;

/** Value verifier named in ProtoMessage's layout. */
public final class FlagValueVerifier {
    public static final FlagValueVerifier INSTANCE = new FlagValueVerifier();

    private FlagValueVerifier() {
    }
}
