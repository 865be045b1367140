package app.core;

import java.io.EOFException;

/** Bytes that VarintReader reads from. */
public interface ByteInput {
    /**
     * Reads len bytes into buf at off. Returns false when the input ended before any byte and
     * allowEndOfInput is set; throws EOFException when it ends otherwise.
     */
    boolean readFully(byte[] buf, int off, int len, boolean allowEndOfInput)
            throws EOFException, InterruptedException;
}
