/*
 * Guards an insertion into a lock-free linked list: prepare lets the add go on only while delegate
 * reports ready.
 */
package app.factory;

import kotlinx.coroutines.internal.LockFreeLinkedListNode;
import kotlinx.coroutines.internal.LockFreeLinkedListKt;

public final class ConditionalFactory extends LockFreeLinkedListNode.CondAddOp {
    public final ConditionSource delegate;

    public ConditionalFactory(ConditionSource.Node base, ConditionSource delegate) {
        super(base);
        this.delegate = delegate;
    }

    @Override
    public final Object prepare(LockFreeLinkedListNode dataSource) {
        // Null lets the add proceed; CONDITION_FALSE makes it fail.
        return delegate.isReady() ? null : LockFreeLinkedListKt.getCONDITION_FALSE();
    }
}
