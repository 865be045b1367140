/*
 * Provides the process-wide RemoteConfigManager singleton. The getClass() call only throws
 * NullPointerException when components is null, since nothing else from components is used, and a
 * null singleton fails checkNotNullFromProvides.
 */
package app.perf.inject;

import dagger.internal.Preconditions;

import com.google.firebase.perf.config.RemoteConfigManager;

import javax.inject.Provider;

public final class RemoteConfigProvider implements Provider {
    public final PerfComponents components;

    public RemoteConfigProvider(PerfComponents components) {
        this.components = components;
    }

    @Override
    public final Object get() {
        this.components.getClass();
        RemoteConfigManager instance = RemoteConfigManager.getInstance();
        Preconditions.checkNotNullFromProvides(instance);
        return instance;
    }
}
