// Stand-in for the flag list (not served): ENTRIES, read by ArrayAndBoxUtils.get().
package flags;

import java.util.Collections;
import java.util.List;

public final class FlagList {
    public static final List ENTRIES = Collections.emptyList();

    private FlagList() {
    }
}
