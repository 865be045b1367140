/*
 * Uses ConditionalFactory as the condition of kotlinx's LockFreeLinkedListNode.tryCondAddNext.
 * When its supplier says false the add fails and the list stays empty; when it says true the node
 * follows head.
 */
package app.factory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import kotlinx.coroutines.internal.LockFreeLinkedListKt;
import kotlinx.coroutines.internal.LockFreeLinkedListNode;
import org.junit.Test;

/** The conditional add runs through kotlinx's lock-free list and adds only when ready. */
public class ConditionalFactoryTest {
    @Test
    public void nodeIsAddedOnlyWhenTheSourceIsReady() {
        LockFreeLinkedListNode head = new LockFreeLinkedListNode();
        ConditionSource.Node refused = new ConditionSource.Node();
        assertEquals(LockFreeLinkedListKt.FAILURE, head.tryCondAddNext(refused, head, new ConditionalFactory(refused, () -> false)));
        // An empty list's head points to itself.
        assertSame(head, head.getNextNode());

        ConditionSource.Node added = new ConditionSource.Node();
        assertEquals(LockFreeLinkedListKt.SUCCESS, head.tryCondAddNext(added, head, new ConditionalFactory(added, () -> true)));
        assertSame(added, head.getNextNode());
    }
}
