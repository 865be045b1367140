// Stand-in for com.google.firebase.perf.config.RemoteConfigManager (firebase-perf, not served):
// the singleton and setActivated(manager, activated), the fetch-and-activate success step.
package com.google.firebase.perf.config;

public class RemoteConfigManager {
    private static final RemoteConfigManager instance = new RemoteConfigManager();

    /** What the last remote-config fetch-and-activate reported; null before any. */
    public Boolean activated;

    public static RemoteConfigManager getInstance() {
        return instance;
    }

    public static void setActivated(RemoteConfigManager manager, Boolean activated) {
        manager.activated = activated;
    }
}
