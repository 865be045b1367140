/*
 * Hands out the DeviceModule held in PerfComponents through a Provider. get() fails via
 * checkNotNullFromProvides when that field is null and otherwise returns the same instance every
 * time.
 */
package app.perf.inject;

import dagger.internal.Preconditions;

import javax.inject.Provider;

import device.DeviceModule;

public final class DeviceModuleProvider implements Provider {
    public final PerfComponents components;

    public DeviceModuleProvider(PerfComponents components) {
        this.components = components;
    }

    @Override
    public final Object get() {
        DeviceModule deviceModule = this.components.deviceModule;
        Preconditions.checkNotNullFromProvides(deviceModule);
        return deviceModule;
    }
}
