// Stand-in for the measurement-library control value (not served): what a failed evaluation or call gives.
package measurement;

public final class ControlValue implements Value {
    @Override
    public Boolean toBoolean() {
        return Boolean.FALSE;
    }
}
