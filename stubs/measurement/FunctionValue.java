// Stand-in for the measurement-library function value (not served): a callable value, always true.
package measurement;

import java.util.List;

public interface FunctionValue extends Value {
    Value call(Scope scope, List<Value> arguments);

    @Override
    default Boolean toBoolean() {
        return Boolean.TRUE;
    }
}
