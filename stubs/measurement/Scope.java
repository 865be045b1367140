// Stand-in for the measurement-library interpreter scope (not served): values given here are already evaluated.
package measurement;

public class Scope {
    public Value evaluate(Value value) {
        return value;
    }
}
