// Stand-in for com.google.firebase.perf.config.ConfigurationFlag (firebase-perf, not served):
// a setting's key in the device cache (getDeviceCacheFlag) and in remote config
// (getRemoteConfigFlag).
package com.google.firebase.perf.config;

public abstract class ConfigurationFlag<T> {
    public abstract String getDeviceCacheFlag();

    public abstract String getRemoteConfigFlag();
}
