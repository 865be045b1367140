/*
 * The private constructor leaves EMPTY as the only instance.
 */
package app.core;

/** A bytes field value; EMPTY holds no bytes. */
public final class Bytes {
    public static final Bytes EMPTY = new Bytes();

    private Bytes() {
    }
}
