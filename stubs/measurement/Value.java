// Stand-in for the measurement-library script value (not served): a value with its truth.
package measurement;

public interface Value {
    Boolean toBoolean();
}
