/*
 * One-argument callback that ignores its String and returns Unit; RewardViewModel uses it as the
 * default onButtonTextChanged until the dialog binds a real one.
 */
package app.editor;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

public final class NoOpStringCallback extends Lambda implements Function1 {
	public static final NoOpStringCallback INSTANCE;

	static {
		INSTANCE = new NoOpStringCallback();
	}
	public NoOpStringCallback() {
		super(1);
	}
	@Override
	public final Object invoke(Object it) {
		return Unit.INSTANCE;
	}
}
