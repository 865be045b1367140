// Stand-in for the ExoPlayer parsable byte array (not served): big-endian reads of probeMp4.
package core;

/** Bytes read big-endian from position 0 up to a limit. */
public final class ParsableBytes {
    public byte[] data;
    private int position;
    private int limit;

    public ParsableBytes(int size) {
        this.data = new byte[size];
        this.limit = size;
    }

    /** Starts reading again at 0 with the given limit, growing data when it is too small. */
    public void reset(int limit) {
        if (data.length < limit) {
            data = new byte[limit];
        }
        this.position = 0;
        this.limit = limit;
    }

    public void setLimit(int limit) {
        this.limit = limit;
    }

    public void skipBytes(int count) {
        // No check here; ExoPlayer throws when skipping past the limit.
        position += count;
    }

    public int readInt() {
        // ExoPlayer's readInt does not check the limit.
        if (position + 4 > limit) {
            throw new IllegalStateException("Read past limit");
        }
        int value = (data[position] & 0xFF) << 24 | (data[position + 1] & 0xFF) << 16
                | (data[position + 2] & 0xFF) << 8 | (data[position + 3] & 0xFF);
        position += 4;
        return value;
    }

    public long readUnsignedInt() {
        return readInt() & 0xFFFFFFFFL;
    }

    /** Reads 8 bytes as a long; the top bit must be 0. */
    public long readUnsignedLongToLong() {
        long value = readUnsignedInt() << 32 | readUnsignedInt();
        if (value < 0) {
            throw new IllegalStateException("Top bit not zero: " + value);
        }
        return value;
    }
}
