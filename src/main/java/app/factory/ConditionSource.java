/*
 * Pairs a readiness check with a node type for kotlinx's lock-free linked list. Node adds nothing
 * to its base class.
 */
package app.factory;

import kotlinx.coroutines.internal.LockFreeLinkedListNode;

/** The condition a ConditionalFactory checks before its node is added. */
public interface ConditionSource {
    boolean isReady();

    /** A node of a kotlinx lock-free list, added by a ConditionalFactory. */
    class Node extends LockFreeLinkedListNode {
    }
}
