// Stand-in for a dependency of the firebase-perf module (not served; PerfComponents holds it).
package device;

public class DeviceModule {
}
