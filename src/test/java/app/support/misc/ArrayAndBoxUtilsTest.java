/*
 * Tests ArrayAndBoxUtils on hand-built MP4 box streams and on measurement arrays. probeMp4 reads a
 * MediaInput over bytes made by box and file and must accept the expected brand, require an mvex
 * inside moov when fragmentation is asked for, and reject a box shorter than its header.
 * filterArray and reduceArray run lambdas over ArrayValue elements of Num.
 */
package app.support.misc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import core.MediaInput;
import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import measurement.ArrayValue;
import measurement.CallbackFunction;
import measurement.FunctionValue;
import measurement.Scope;
import measurement.Value;
import org.junit.Test;

/** MP4 brand sniffing, filter and reduce over measurement arrays, the flag. */
public class ArrayAndBoxUtilsTest {
    /**
     * Writes a 32-bit big-endian size, then the four-letter type, then the words unchanged; the
     * size is taken as given, never computed, so a test can write one that disagrees with the
     * bytes. ByteArrayOutputStream.write keeps only the low 8 bits of each shifted value.
     */
    private static void box(ByteArrayOutputStream out, int size, String type, String... words) {
        out.write(size >>> 24); out.write(size >>> 16); out.write(size >>> 8); out.write(size);
        out.writeBytes(type.getBytes(StandardCharsets.US_ASCII));
        for (String w : words) {
            // ISO-8859-1 turns each char into exactly one byte, so words holding control chars are
            // written byte for byte.
            out.writeBytes(w.getBytes(StandardCharsets.ISO_8859_1));
        }
    }

    private static MediaInput file(boolean fragmented) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // 24 bytes: the 8-byte header plus four 4-byte words.
        box(out, 24, "ftyp", "isom", "\0\0\2\0", "isom", "mp41");
        if (fragmented) {
            // Size 16 covers moov's own header and the 8-byte mvex box written right after it, so
            // mvex lands inside moov.
            box(out, 16, "moov");
            box(out, 8, "mvex");
        } else {
            box(out, 8, "free");
        }
        return new MediaInput(out.toByteArray());
    }

    @Test
    public void probeFindsBrandAndFragmentation() {
        assertTrue(ArrayAndBoxUtils.probeMp4(file(false), false));
        // A file without mvex passes only when fragmentation is not required.
        assertFalse(ArrayAndBoxUtils.probeMp4(file(false), true));
        assertTrue(ArrayAndBoxUtils.probeMp4(file(true), true));
        ByteArrayOutputStream other = new ByteArrayOutputStream();
        box(other, 16, "ftyp", "abcd", "\0\0\0\0");
        box(other, 8, "free");
        assertFalse(ArrayAndBoxUtils.probeMp4(new MediaInput(other.toByteArray()), false));
    }

    @Test
    public void boxSmallerThanItsHeaderIsRejected() {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // A size of 4 is below the 8 bytes that size and type take.
        box(out, 4, "ftyp", "isom");
        assertFalse(ArrayAndBoxUtils.probeMp4(new MediaInput(out.toByteArray()), false));
    }

    /** A digit value; true unless 0. */
    private static final class Num implements Value {
        final int v;

        Num(int v) {
            this.v = v;
        }

        @Override
        public Boolean toBoolean() {
            return v != 0;
        }
    }

    private static ArrayValue array(int... values) {
        ArrayValue a = new ArrayValue();
        for (int i = 0; i < values.length; i++) {
            a.set(i, new Num(values[i]));
        }
        return a;
    }

    @Test
    public void filterKeepsMatchesAtTheirIndexAndStopsOnAfter() {
        // Returning the element itself makes the test each Num's truth, so only 0 fails.
        CallbackFunction same = (scope, args) -> args.get(0);
        // With (null, true) matches stay at their original indices: from 1, 0, 3 index 1 is left
        // empty, not closed up.
        ArrayValue kept = ArrayAndBoxUtils.filterArray(array(1, 0, 3), new Scope(), same, null, true);
        assertTrue(kept.has(0) && !kept.has(1) && kept.has(2));
        // With (false, null) the walk ends at the first element that fails, index 1, so index 2 is
        // never reached.
        ArrayValue stopped = ArrayAndBoxUtils.filterArray(array(1, 0, 3), new Scope(), same, false, null);
        assertTrue(stopped.has(0) && !stopped.has(2));
    }

    @Test
    public void reduceWalksBothWaysAndNeedsAValueToStart() {
        FunctionValue digits = (scope, args) -> new Num(((Num) args.get(0)).v * 10 + ((Num) args.get(1)).v);
        // Forward with no start value the first element starts: 1, then 1*10+2=12, then
        // 12*10+3=123.
        assertEquals(123, ((Num) ArrayAndBoxUtils.reduceArray(array(1, 2, 3), new Scope(), new ArrayList<>(List.of(digits)), true)).v);
        ArrayList<Value> withStart = new ArrayList<>(Arrays.asList(digits, new Num(0)));
        // Backward from the start 0: 0*10+3=3, 3*10+2=32, 32*10+1=321.
        assertEquals(321, ((Num) ArrayAndBoxUtils.reduceArray(array(1, 2, 3), new Scope(), withStart, false)).v);
        // An empty array with no start value has nothing to begin with and throws.
        assertThrows(IllegalStateException.class,
                () -> ArrayAndBoxUtils.reduceArray(new ArrayValue(), new Scope(), new ArrayList<>(List.of(digits)), true));
        assertEquals(Boolean.FALSE, ArrayAndBoxUtils.INSTANCE.get());
    }
}
