// Stand-in for the measurement-library argument checks (not served).
package measurement;

import java.util.List;

public final class ArgChecks {
    private ArgChecks() {
    }

    public static void requireAtLeast(String name, int count, List arguments) {
        if (arguments.size() < count) {
            throw new IllegalArgumentException(name + " requires at least " + count + " parameters");
        }
    }

    public static void requireAtMost(String name, int count, List arguments) {
        if (arguments.size() > count) {
            throw new IllegalArgumentException(name + " requires at most " + count + " parameters");
        }
    }
}
