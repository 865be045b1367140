package app.core;

import java.io.EOFException;

/**
 * Reads variable-length integers.
 */
public final class VarintReader {
    public static final long[] MASKS = {0x80, 0x40, 0x20, 0x10, 0x08, 0x04, 0x02, 0x01}; // Masks to calculate the length of a integer
    public final byte[] buffer = new byte[8];
    public int state, length;
    public static long decodeVarint(int length, boolean mask, byte[] buffer) {
        long result = buffer[0] & 0xFF;
        // Remove the Length Descriptor bits from the first byte's value.
        if (mask) {
            result &= ~MASKS[length - 1];
        }
        // Combine the remaining bytes to form the integer value.
        for (int i = 1; i < length; i++) {
            result = (result << 8) | (buffer[i] & 0xFF);
        }
        return result;
    }

    public final long read(ByteInput input, boolean allowEndOfInput, boolean mask, int maxLength)
            throws EOFException, InterruptedException {
        if (state == 0) {
            if (!input.readFully(buffer, 0, 1, allowEndOfInput)) {
                return -1;
            }
            int firstByte = buffer[0] & 0xFF;
            // The length is the position of the first mask that matches the first byte.
            length = -1;
            for (int i = 0; i < 8; i++) {
                if ((firstByte & MASKS[i]) != 0) {
                    length = i + 1;
                    break;
                }
            }
            if (length == -1) {
                throw new IllegalStateException("No valid varint length mask found");
            }
            state = 1;
        }
        if (length > maxLength) {
            state = 0;
            return -2;
        }
        if (length != 1) {
            input.readFully(buffer, 1, length - 1, false);
        }
        state = 0;
        return decodeVarint(length, mask, buffer);
    }
}
