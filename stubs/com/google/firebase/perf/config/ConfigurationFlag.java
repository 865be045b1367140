// Stand-in for com.google.firebase.perf.config.ConfigurationFlag (firebase-perf, not served):
// a setting's key in the device cache, n() (getDeviceCacheFlag), and in remote config, q()
// (getRemoteConfigFlag), under the names the copied setting keys override.
package com.google.firebase.perf.config;

public abstract class ConfigurationFlag<T> {
    public abstract String n();

    public abstract String q();
}
