/*
 * Has no state, and the private constructor keeps INSTANCE as its only instance.
 */
package app.core;

/** Value verifier named in ProtoMessage's layout. */
public final class EnumValueVerifier {
    public static final EnumValueVerifier INSTANCE = new EnumValueVerifier();

    private EnumValueVerifier() {
    }
}
