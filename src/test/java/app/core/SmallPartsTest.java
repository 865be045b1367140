/*
 * Robolectric tests for small app.core classes. Providers return exactly the object they were
 * built with, and PolicyViolationListener records a value only when it is non-empty and the shared
 * flag is on. TaskFactory hands itself to the executor it was given, the EglWindowSurface builder
 * needs its eglSurface before build, and the consumers and handlers fail on input of the wrong
 * type.
 */
package app.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import app.client.ClientRegistry;
import app.support.misc.IntValue;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Set;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The small providers, listeners and the component builder. */
@RunWith(RobolectricTestRunner.class)
public class SmallPartsTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void providersHandOutTheirValuesAndRefuseNull() {
        assertSame(context, new ContextProvider(new AppComponent(context)).get());
        // The component holds a null context, and getContext throws NullPointerException instead
        // of returning null.
        assertThrows(NullPointerException.class, () -> new ContextProvider(new AppComponent(null)).getContext());
        // The first constructor argument selects what SwitchProvider returns: 0 gives an IntValue
        // of 0, 1 an empty set, and 2 a SetHolder around the factory's set.
        assertEquals(0, ((IntValue) new SwitchProvider(0, null).get()).value);
        assertTrue(((Set<?>) new SwitchProvider(1, null).get()).isEmpty());
        Set<String> set = Collections.singleton("x");
        assertSame(set, ((SetHolder) new SwitchProvider(2, (SetFactory) () -> set).get()).set);
        assertEquals("https://a", new UrlSupplier(new UrlSource(new UrlSource.UrlConfig("https://a"))).get());
        LinkedHashMap<String, String> map = new LinkedHashMap<>();
        assertSame(map, new MapHolder(map).get());
    }

    @Test
    public void policyViolationsAreRecordedWhenSwitchedOnAndNotEmpty() {
        RequestState state = new RequestState();
        PolicyViolationListener listener = new PolicyViolationListener(state);
        HashMap<String, String> event = new HashMap<>();
        event.put("policy_violations", "");
        // An empty value is not recorded, whatever the flag holds at that point.
        listener.handleEvent(event);
        assertNull(state.policyViolations);
        event.put("policy_violations", "p1");
        // The flag lives in the shared ClientRegistry.instance, so it still holds true after this
        // test ends.
        ClientRegistry.instance.flags.put(Flags.POLICY_VIOLATIONS_FLAG, false);
        listener.handleEvent(event);
        assertNull(state.policyViolations);
        ClientRegistry.instance.flags.put(Flags.POLICY_VIOLATIONS_FLAG, true);
        listener.handleEvent(event);
        assertEquals("p1", state.policyViolations);
    }

    @Test
    public void taskFactoryHandsItselfToItsExecutor() {
        TaskFactoryJob[] submitted = new TaskFactoryJob[1];
        PendingTask pending = new PendingTask() { };
        // The lambda used as executor records the job it receives and returns pending. The test
        // can then check both what create returns and what it submitted.
        TaskFactory factory = new TaskFactory(new Manager() { }, job -> {
            submitted[0] = job;
            return pending;
        }, context);
        assertSame(pending, factory.create());
        assertSame(factory, submitted[0].factory);
    }

    @Test
    public void componentBuilderNeedsItsContext() {
        ParentComponent parent = new ParentComponent();
        EglWindowSurface builder = new EglWindowSurface(parent);
        // build throws IllegalStateException while eglSurface is unset. Afterwards the child gets
        // the context through eglSurface and the name through size.
        assertThrows(IllegalStateException.class, builder::build);
        builder.eglSurface = context;
        builder.size = "name";
        ChildComponent child = builder.build();
        assertSame(parent, child.parent);
        assertSame(context, child.context);
        assertEquals("name", child.name);
    }

    @Test
    public void consumersAndHandlersFailOnWrongInput() {
        BundleConsumer.INSTANCE.accept(new android.os.Bundle());
        // accept takes an Object, and anything other than a Bundle fails with ClassCastException.
        assertThrows(ClassCastException.class, () -> BundleConsumer.INSTANCE.accept("x"));
        // A null second argument makes handle throw NullPointerException.
        assertThrows(NullPointerException.class, () -> new EventHandler().handle(1, null));
    }
}
