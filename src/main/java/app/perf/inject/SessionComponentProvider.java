package app.perf.inject;

import dagger.internal.Preconditions;

import javax.inject.Provider;

import com.google.firebase.perf.config.ConfigResolver;

public final class SessionComponentProvider implements Provider {
    public final PerfComponents components;

    public SessionComponentProvider(PerfComponents components) {
        this.components = components;
    }

    @Override
    public final Object get() {
        // Throws NullPointerException when components is null; the returned monitor comes from the
        // ConfigResolver singleton, not from components.
        this.components.getClass();
        ConfigResolver instance = ConfigResolver.getInstance();
        Preconditions.checkNotNullFromProvides(instance);
        return instance;
    }
}
