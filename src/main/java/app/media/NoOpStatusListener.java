/*
 * Provides one shared do-nothing listener for integer status codes: invoke unboxes the argument as
 * a Number, which throws on null or a non-number, then returns Unit.
 */
package app.media;

import kotlin.Unit;

import kotlin.jvm.functions.Function1;

import kotlin.jvm.internal.Lambda;

public final class NoOpStatusListener extends Lambda implements Function1 {
    public static final NoOpStatusListener NO_OP = new NoOpStatusListener();

    public NoOpStatusListener() {
        super(1);
    }

    @Override // kotlin.jvm.functions.Function1
    public final Object invoke(Object value) {
        ((Number) value).intValue();
        return Unit.INSTANCE;
    }
}
