package app.perf.inject;

import androidx.activity.m_2;

import client.ClientModule;

import di.Provider;

/**
 * Returns the ClientModule held by the shared PerfComponents, the same instance on every call.
 */
public final class ClientModuleProvider implements Provider {
    public final PerfComponents components;

    public ClientModuleProvider(PerfComponents components) {
        this.components = components;
    }

    @Override
    public final Object get() {
        ClientModule clientModule = this.components.clientModule;
        m_2.a(clientModule);
        return clientModule;
    }
}
