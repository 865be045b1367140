/*
 * Hands out the ClientModule held in PerfComponents through a Provider. get() fails via
 * checkNotNullFromProvides when that field is null and otherwise returns the same instance on
 * every call.
 */
package app.perf.inject;

import dagger.internal.Preconditions;

import client.ClientModule;

import javax.inject.Provider;

public final class ClientModuleProvider implements Provider {
    public final PerfComponents components;

    public ClientModuleProvider(PerfComponents components) {
        this.components = components;
    }

    @Override
    public final Object get() {
        ClientModule clientModule = this.components.clientModule;
        Preconditions.checkNotNullFromProvides(clientModule);
        return clientModule;
    }
}
