package app.perf.inject;

import dagger.internal.Preconditions;

import javax.inject.Provider;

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
        Preconditions.checkNotNullFromProvides(instance);
        return instance;
    }
}
