/*
 * Zero-argument callback that does nothing; it is the export dialog's default onDismiss, so
 * invoking it before a real task is set is harmless.
 */
package app.editor;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class DialogFragmentNoOp extends Lambda implements Function0 {
	public static final DialogFragmentNoOp INSTANCE;

	static {
		INSTANCE = new DialogFragmentNoOp();
	}
	public DialogFragmentNoOp() {
		super(0);
	}

	@Override
	public final Object invoke() {
		return Unit.INSTANCE;
	}
}
