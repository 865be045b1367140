/*
 * Builds a Firebase ComponentRuntime by hand from fixed instances and checks that
 * ComponentAdapter.create gives a DefaultHeartBeatController and that PerfRegistrar.create gives a
 * PerfComponents holding those very instances.
 */
package app.support.misc;

import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import app.perf.inject.PerfComponents;
import client.ClientModule;
import com.google.firebase.FirebaseApp;
import com.google.firebase.FirebaseOptions;
import com.google.firebase.components.Component;
import com.google.firebase.components.ComponentRuntime;
import com.google.firebase.heartbeatinfo.DefaultHeartBeatController;
import config.ConfigManager;
import device.DeviceModule;
import logging.Logger;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The heartbeat controller and performance module factories over a component container. */
@RunWith(RobolectricTestRunner.class)
public class ComponentFactoriesTest {
    @Test
    public void heartBeatControllerIsMadeFromTheContainer() {
        Context context = RuntimeEnvironment.getApplication();
        // Clears earlier FirebaseApp instances so initializing the app named heartbeat does not
        // clash with one left by another test in the same process.
        FirebaseApp.clearInstancesForTest();
        FirebaseApp app = FirebaseApp.initializeApp(context,
                new FirebaseOptions.Builder().setApplicationId("1:1:android:1").setProjectId("p").setApiKey("k").build(), "heartbeat");
        // Runnable::run makes the container do any eager work on the calling thread, so the test
        // needs no waiting.
        ComponentRuntime container = ComponentRuntime.builder(Runnable::run)
                .addComponent(Component.of(context, Context.class))
                .addComponent(Component.of(app, FirebaseApp.class))
                .build();
        // The controller is built from the Context and FirebaseApp registered just above.
        assertTrue(new ComponentAdapter().create(container) instanceof DefaultHeartBeatController);
    }

    @Test
    public void perfModuleHoldsTheContainersDependencies() {
        DeviceModule device = new DeviceModule();
        ClientModule client = new ClientModule();
        ConfigManager config = new ConfigManager();
        ComponentRuntime container = ComponentRuntime.builder(Runnable::run)
                .addComponent(Component.of(device, DeviceModule.class))
                .addComponent(Component.of(client, ClientModule.class))
                .addComponent(Component.of(config, ConfigManager.class))
                .addComponent(Component.of(new Logger(), Logger.class))
                .build();
        PerfComponents perf = (PerfComponents) new PerfRegistrar().create(container);
        // assertSame shows each module is passed through as registered, not copied or recreated.
        assertSame(device, perf.deviceModule);
        assertSame(client, perf.clientModule);
        // The config is reached through a provider; get() resolves it to the ConfigManager
        // registered above.
        assertSame(config, perf.configProvider.get());
    }
}
