/*
 * One-argument callback that ignores its text and returns Unit; RewardViewModel uses it as the
 * default onPointsTextChanged until the dialog binds a real one.
 */
package app.editor;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

public final class NoOpTextCallback extends Lambda implements Function1 {
	public static final NoOpTextCallback INSTANCE;

	static {
		INSTANCE = new NoOpTextCallback();
	}
	public NoOpTextCallback() {
		super(1);
	}
	@Override
	public final Object invoke(Object it) {
		return Unit.INSTANCE;
	}
}
