// Stand-in for com.google.firebase.perf.config.ConfigResolver (firebase-perf, not served): the singleton.
package com.google.firebase.perf.config;

public class ConfigResolver {
    private static final ConfigResolver instance = new ConfigResolver();

    public static ConfigResolver getInstance() {
        return instance;
    }
}
