// Stand-in for com.google.firebase.perf.config.RemoteConfigManager (firebase-perf, not served):
// the singleton and a(manager, activated), the caller's name for the fetch-and-activate success step.
package com.google.firebase.perf.config;

public class RemoteConfigManager {
    private static final RemoteConfigManager instance = new RemoteConfigManager();

    /** What the last remote-config fetch-and-activate reported; null before any. */
    public Boolean activated;

    public static RemoteConfigManager getInstance() {
        return instance;
    }

    public static void a(RemoteConfigManager manager, Boolean activated) {
        manager.activated = activated;
    }
}
