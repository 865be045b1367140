/*
 * Checks that ProtoMessage's static mutators change only the instance they are given and that the
 * shared default instance stays empty and unmodifiable. Also checks what dynamicMethod returns for
 * the codes 6, 3, 4, 1 and 2.
 */
package app.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import org.junit.Test;

/** The message's setters, lists, builder, layout and default instance. */
public class ProtoMessageTest {
    @Test
    public void settersAndListsLeaveTheDefaultInstanceAlone() {
        ProtoMessage m = new ProtoMessage();
        ProtoMessage.setName(m, "clip");
        ProtoMessage.setTitle(m, "t");
        ProtoMessage.clearTitle(m);
        ItemMessage item = new ItemMessage();
        ProtoMessage.addItem(m, item);
        ProtoMessage.addAllEntries(m, new ArrayList<>(Arrays.asList(new EntryMessage())));
        assertEquals("clip", m.getName());
        // clearTitle returns the title to the empty string, not to an earlier value.
        assertEquals("", m.getTitle());
        assertEquals(Arrays.asList(item), m.getItems());
        // After addItem, the instance's list is modifiable while the default instance's list stays
        // empty and unmodifiable, so the add did not touch the shared list.
        assertTrue(m.getItems().isModifiable());
        assertTrue(ProtoMessage.getDefaultInstance().getItems().isEmpty());
        assertFalse(ProtoMessage.getDefaultInstance().getItems().isModifiable());
    }

    @Test
    public void dynamicMethodsGiveBuilderLayoutAndDefault() {
        ProtoMessage d = ProtoMessage.getDefaultInstance();
        assertSame(d, d.dynamicMethod(6, null));
        MessageLayout layout = (MessageLayout) d.dynamicMethod(3, null);
        assertSame(d, layout.defaultInstance);
        assertEquals(32, layout.objects.length);
        assertSame(StepMessage.class, layout.objects[28]);
        // On a new message from code 4, the byte from code 1 changes from 2 to 0 once code 2 has
        // run on that same message.
        ProtoMessage m = (ProtoMessage) d.dynamicMethod(4, null);
        assertEquals((byte) 2, m.dynamicMethod(1, null));
        m.dynamicMethod(2, null);
        assertEquals((byte) 0, m.dynamicMethod(1, null));
    }
}
