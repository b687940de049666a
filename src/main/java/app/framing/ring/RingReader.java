package app.framing.ring;

/**
 * A class to read chunk of data from RingBuffer.
 *
 * @see RingBuffer
 */
public interface RingReader {

    /**
     * Calculate the checksum of the data in the buffer.
     *
     * @param offset     The offset {@link #peek(int, byte[])} argument.
     * @param checkCount The length of data to be calculates.
     * @return A 32bit checksum value.
     */
    public int checksum(int offset, int checkCount);

    /**
     * @return byte count that can be written.
     */
    public int freeSpace();

    /**
     * Array position of the next write, not a byte count; compare with readIndex() to get the fill
     * state.
     */
    public int writeIndex();

    /**
     * Read data without changing the read index.
     *
     * @param offset The read offset.
     * @param data   Buffer for read out data.
     * @return count of data has been read out.
     */
    public int peek(int offset, byte[] data);

    /**
     * Read value in byte order with respectively bytes.
     *
     * @param offset Offset, the data.
     * @param length At most 4 bytes, larger values are clamped to 4.
     * @param bigEndian if true, the highest byte will be read out first.
     * @return the read out value, maximize is 0xFF_FF_FF_FF.
     */
    public int readInt(int offset, int length, boolean bigEndian);

    /**
     * Get byte in the specified offset.
     *
     * @param offset The offset of byte.
     * @return the read out data, it's a byte value.
     */
    public int get(int offset);

    /**
     * @return The current length of data in the buffer.
     */
    public int getSize();

    /**
     * Array position of the oldest buffered byte; the data offsets in this interface count from
     * here.
     */
    public int readIndex();
}
