// Stand-in for the ExoPlayer extractor input (not served): the peek calls of probeMp4 over bytes in memory.
package core;

/** Peekable input over a byte array; its length is known. */
public final class MediaInput {
    private final byte[] data;
    private int peekPosition;

    public MediaInput(byte[] data) {
        this.data = data;
    }

    public long getLength() {
        return data.length;
    }

    public long getPeekPosition() {
        return peekPosition;
    }

    /** Returns false when fewer than length bytes are left and allowEndOfInput is set. */
    public boolean peekFully(byte[] target, int offset, int length, boolean allowEndOfInput) {
        // Returns false even with some bytes left; ExoPlayer returns false only when input ends
        // before the first byte, and otherwise throws EOFException.
        if (peekPosition + length > data.length) {
            if (allowEndOfInput) {
                return false;
            }
            throw new IllegalStateException("End of input");
        }
        System.arraycopy(data, peekPosition, target, offset, length);
        peekPosition += length;
        return true;
    }

    public void peekFully(byte[] target, int offset, int length) {
        peekFully(target, offset, length, false);
    }

    public void advancePeekPosition(int length) {
        peekPosition += length;
    }
}
