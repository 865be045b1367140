/*
 * Provides one shared do-nothing listener for MediaFormat values: invoke casts and null-checks its
 * argument, throwing on null or on a non-MediaFormat, then returns Unit.
 */
package app.media;

import android.media.MediaFormat;

import kotlin.Unit;

import kotlin.jvm.functions.Function1;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class NoOpFormatListener extends Lambda implements Function1 {
    public static final NoOpFormatListener NO_OP = new NoOpFormatListener();

    public NoOpFormatListener() {
        super(1);
    }

    @Override // kotlin.jvm.functions.Function1
    public final Object invoke(Object value) {
        Intrinsics.checkNotNullParameter((MediaFormat) value, "it");
        return Unit.INSTANCE;
    }
}
