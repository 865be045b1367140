// Stand-in for com.google.firebase.perf.FirebasePerfRegistrar (firebase-perf, not served):
// providesFirebasePerformance(container) makes the performance module (the app's
// PerfComponents) from the dependencies in the container.
package com.google.firebase.perf;

import app.perf.inject.PerfComponents;

import client.ClientModule;

import com.google.firebase.components.ComponentContainer;

import config.ConfigManager;

import device.DeviceModule;

import logging.Logger;

public class FirebasePerfRegistrar {
    public static Object providesFirebasePerformance(ComponentContainer container) {
        return new PerfComponents(container.get(DeviceModule.class), container.get(ClientModule.class),
                container.getProvider(Logger.class)::get, container.getProvider(ConfigManager.class)::get);
    }
}
