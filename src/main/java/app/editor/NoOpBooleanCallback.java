/*
 * One-argument callback that ignores its Boolean and returns Unit; RewardViewModel uses it as the
 * default onEnabledChanged until the dialog binds a real one.
 */
package app.editor;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

public final class NoOpBooleanCallback extends Lambda implements Function1 {
	public static final NoOpBooleanCallback INSTANCE;

	static {
		INSTANCE = new NoOpBooleanCallback();
	}
	public NoOpBooleanCallback() {
		super(1);
	}
	@Override
	public final Object invoke(Object it) {
		return Unit.INSTANCE;
	}
}
