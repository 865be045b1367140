/*
 * Robolectric tests for the performance settings. PerfPrefs takes the default FirebaseApp's
 * context and writes through SharedPreferences once it has been initialized on its executor. The
 * configuration flag classes carry fixed remote and cache keys, and the inject providers return
 * the objects held by PerfComponents. ConfigObserver either shows text on the activity or passes a
 * fetch result to RemoteConfigManager, depending on which constructor built it.
 */
package app.perf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;

import android.content.Context;
import android.content.SharedPreferences;
import app.perf.inject.ClientModuleProvider;
import app.perf.inject.ConfigProviderLazy;
import app.perf.inject.PerfComponents;
import app.perf.inject.RemoteConfigProvider;
import client.ClientModule;
import com.google.firebase.FirebaseApp;
import com.google.firebase.FirebaseOptions;
import com.google.firebase.perf.config.ConfigurationFlag;
import com.google.firebase.perf.config.RemoteConfigManager;
import com.renridor.vedit.scene.VEditActivity;
import dagger.Lazy;
import device.DeviceModule;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The performance preferences, setting keys, module providers and ConfigObserver. */
@RunWith(RobolectricTestRunner.class)
public class PerfSettingsTest {
    @Test
    public void prefsNeedTheDefaultAppThenWriteAndRemove() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // With instances cleared there is no default app, so getAppContext returns null. They are
        // cleared again at the end so later tests start without one.
        FirebaseApp.clearInstancesForTest();
        assertNull(PerfPrefs.getAppContext());
        FirebaseApp.initializeApp(context, new FirebaseOptions.Builder().setApplicationId("1:1:android:1").setProjectId("p").setApiKey("k").build());
        assertSame(context, PerfPrefs.getAppContext());

        ExecutorService executor = Executors.newSingleThreadExecutor();
        PerfPrefs prefs = new PerfPrefs(executor);
        // initPrefs runs on the executor; shutting it down and awaiting termination makes sure the
        // preferences exist before the puts.
        prefs.initPrefs(PerfPrefs.getAppContext());
        executor.shutdown();
        executor.awaitTermination(5, TimeUnit.SECONDS);
        prefs.putLong("n", 7L);
        prefs.putString("s", "v");
        // Putting null removes the key rather than storing a null string.
        prefs.putString("s", null);
        // Reads the same file directly; mode 0 is Context.MODE_PRIVATE.
        SharedPreferences stored = context.getSharedPreferences("FirebasePerfSharedPrefs", 0);
        assertEquals(7L, stored.getLong("n", 0L));
        assertFalse(stored.contains("s"));
        FirebaseApp.clearInstancesForTest();
    }

    @Test
    public void keysAndProviders() {
        ConfigurationFlag flag = new TraceSamplingRateKey();
        assertEquals("fpr_vc_trace_sampling_rate", flag.getRemoteConfigFlag());
        assertEquals("com.google.firebase.perf.TraceEventCountForeground", new ForegroundEventCountKey().getDeviceCacheFlag());

        ClientModule client = new ClientModule();
        Lazy<config.ConfigManager> config = () -> null;
        PerfComponents components = new PerfComponents(new DeviceModule(), client, null, config);
        assertSame(client, new ClientModuleProvider(components).get());
        assertSame(config, new ConfigProviderLazy(components).get());
        // RemoteConfigProvider returns the process-wide RemoteConfigManager instance, not an
        // object taken from PerfComponents.
        assertSame(RemoteConfigManager.getInstance(), new RemoteConfigProvider(components).get());
        // With a null client module, get throws NullPointerException instead of returning null.
        assertThrows(NullPointerException.class, () -> new ClientModuleProvider(new PerfComponents(null, null, null, null)).get());
    }

    @Test
    public void observerShowsTheMessageAndPassesTheFetchResult() {
        // Built and set up through Robolectric so that the activity's binding is inflated before
        // the observer writes to it.
        VEditActivity activity = Robolectric.buildActivity(VEditActivity.class).setup().get();
        new ConfigObserver(activity).onChanged("hello");
        assertEquals("hello", activity.binding.current.getText().toString());

        RemoteConfigManager manager = RemoteConfigManager.getInstance();
        // Built with the manager, the observer stores the onSuccess value in manager.activated as
        // the very same Boolean object.
        new ConfigObserver(manager).onSuccess(Boolean.TRUE);
        assertSame(Boolean.TRUE, manager.activated);
    }
}
