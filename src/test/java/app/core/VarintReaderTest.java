/*
 * Feeds VarintReader from an in-memory ByteInput and checks the numbers it returns. The leading
 * zero bits of the first byte set the length, the third argument strips the length marker, and the
 * fourth argument limits the length.
 */
package app.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import java.io.EOFException;
import org.junit.Test;

/** Variable-length integers, their length masks and limits. */
public class VarintReaderTest {
    /**
     * Serves the given ints as bytes in order; pos is a one-element array because the lambda
     * cannot assign a captured local. At the exact end, a read that allows the end returns false,
     * and any other short read throws EOFException.
     */
    private static ByteInput input(int... bytes) {
        int[] pos = {0};
        return (buf, off, len, allowEnd) -> {
            if (pos[0] + len > bytes.length) {
                if (allowEnd && pos[0] == bytes.length) {
                    return false;
                }
                throw new EOFException();
            }
            for (int i = 0; i < len; i++) {
                buf[off + i] = (byte) bytes[pos[0]++];
            }
            return true;
        };
    }

    @Test
    public void readsEachLengthWithAndWithoutTheMask() throws Exception {
        VarintReader reader = new VarintReader();
        // The 14 bytes hold four numbers of 1, 2, 3 and 8 bytes: 0x81; 0x40 0x01; 0x21 0x02 0x03;
        // and 0x01 followed by seven more bytes.
        ByteInput in = input(0x81, 0x40, 0x01, 0x21, 0x02, 0x03, 0x01, 0, 0, 0, 0, 0, 0, 0x05);
        assertEquals(1, reader.read(in, false, true, 8));
        // Without stripping, the marker stays, so 0x40 0x01 reads as 0x4001.
        assertEquals(0x4001, reader.read(in, false, false, 8));
        assertEquals(0x010203, reader.read(in, false, true, 8));
        assertEquals(5, reader.read(in, false, true, 8));
        // With the second argument true and no bytes left, read returns -1 instead of throwing.
        assertEquals(-1, reader.read(in, true, true, 8));
    }

    @Test
    public void tooLongOrMaskless() throws Exception {
        VarintReader reader = new VarintReader();
        // 0x10 marks a four-byte number, over the limit of 2, so read gives -2 without failing.
        // 0x00 carries no length marker and throws IllegalStateException.
        assertEquals(-2, reader.read(input(0x10, 1, 2, 3), false, true, 2));
        assertThrows(IllegalStateException.class, () -> reader.read(input(0x00), false, true, 8));
    }
}
