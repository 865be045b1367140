package app.common;

/** The empty value Defaults.EMPTY_INSTANCE holds. */
public final class EmptyValue {
}
