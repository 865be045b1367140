// Stand-in for the measurement-library callback (not served): what filterArray calls per element.
package measurement;

import java.util.List;

public interface CallbackFunction {
    Value apply(Scope scope, List<Value> arguments);
}
