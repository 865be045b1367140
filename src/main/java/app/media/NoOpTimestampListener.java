package app.media;

import base.Unit;

import functions.Function1;

import runtime.Lambda;

/**
 * This is the default timestamp listener. The value is discarded, but a non-Number throws
 * ClassCastException and null throws NullPointerException.
 */
public final class NoOpTimestampListener extends Lambda implements Function1 {
    public static final NoOpTimestampListener NO_OP = new NoOpTimestampListener();

    public NoOpTimestampListener() {
        super(1);
    }

    @Override // functions.Function1
    public final Object invoke(Object value) {
        ((Number) value).longValue();
        return Unit.INSTANCE;
    }
}
