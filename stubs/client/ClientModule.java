// Stand-in for a dependency of the firebase-perf module (not served; PerfComponents holds it).
package client;

public class ClientModule {
}
