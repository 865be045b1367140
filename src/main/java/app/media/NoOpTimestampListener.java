/*
 * Provides one shared do-nothing listener for long timestamps: invoke unboxes the argument as a
 * Number, which throws on null or a non-number, then returns Unit.
 */
package app.media;

import kotlin.Unit;

import kotlin.jvm.functions.Function1;

import kotlin.jvm.internal.Lambda;

public final class NoOpTimestampListener extends Lambda implements Function1 {
    public static final NoOpTimestampListener NO_OP = new NoOpTimestampListener();

    public NoOpTimestampListener() {
        super(1);
    }

    @Override // kotlin.jvm.functions.Function1
    public final Object invoke(Object value) {
        ((Number) value).longValue();
        return Unit.INSTANCE;
    }
}
