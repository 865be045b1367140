package app.perf.inject;

import androidx.activity.m_2;

import di.Provider;

import perf.PerfMonitor;

public final class SessionComponentProvider implements Provider {
    public final PerfComponents components;

    public SessionComponentProvider(PerfComponents components) {
        this.components = components;
    }

    @Override
    public final Object get() {
        // Throws NullPointerException when components is null; the returned monitor comes from the
        // PerfMonitor singleton, not from components.
        this.components.getClass();
        PerfMonitor instance = PerfMonitor.getInstance();
        m_2.a(instance);
        return instance;
    }
}
