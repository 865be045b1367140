package app.core;

/** The parent of the component that EglWindowSurface.build() makes. */
public final class ParentComponent {
}
