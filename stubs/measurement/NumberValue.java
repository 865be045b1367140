// Stand-in for the measurement-library number value (not served).
package measurement;

public final class NumberValue implements Value {
    private final double value;

    public NumberValue(double value) {
        this.value = value;
    }

    /** False for 0 and NaN. */
    @Override
    public Boolean toBoolean() {
        return !(value == 0 || Double.isNaN(value));
    }
}
