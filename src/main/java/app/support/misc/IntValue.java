/*
 * Immutable holder for one int, set once in the constructor.
 */
package app.support.misc;

/** An int value (SwitchProvider hands out IntValue(0)). */
public final class IntValue {
    public final int value;

    public IntValue(int value) {
        this.value = value;
    }
}
