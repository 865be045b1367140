// Stand-in for com.google.firebase.perf.logging.AndroidLogger (firebase-perf, not served): the singleton.
package com.google.firebase.perf.logging;

public class AndroidLogger {
    private static final AndroidLogger instance = new AndroidLogger();

    public static AndroidLogger getInstance() {
        return instance;
    }
}
