// Stand-in for com.google.firebase.perf.config.ConfigResolver (firebase-perf, not served), under
// the name the copied perf code uses: the singleton.
package perf;

public class PerfMonitor {
    private static final PerfMonitor instance = new PerfMonitor();

    public static PerfMonitor getInstance() {
        return instance;
    }
}
