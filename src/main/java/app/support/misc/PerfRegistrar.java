/*
 * Creates the Firebase Performance component by delegating to FirebasePerfRegistrar. It also
 * offers StringBuilder helpers that return a builder with the given pieces already appended, so
 * callers can keep appending.
 */
package app.support.misc;

import com.google.firebase.perf.FirebasePerfRegistrar;

import com.google.firebase.components.ComponentContainer;
import com.google.firebase.components.ComponentFactory;

public final class PerfRegistrar implements ComponentFactory {
  public static StringBuilder builderWithInt(String prefix, int value, String suffix) {
    return new StringBuilder().append(prefix).append(value).append(suffix);
  }

  public static StringBuilder builderOf(String first, String second, String third, String fourth, String fifth) {
    return new StringBuilder().append(first).append(second).append(third).append(fourth).append(fifth);
  }

  @Override
  public Object create(ComponentContainer container) {
    return FirebasePerfRegistrar.providesFirebasePerformance(container);
  }
}
