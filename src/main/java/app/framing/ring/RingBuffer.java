package app.framing.ring;

/**
 * Mutating side of the ring; code that only inspects buffered data can depend on RingReader.
 */
public interface RingBuffer extends RingReader {

    /**
     * Appends one byte; returns false and stores nothing when the ring is full.
     */
    public boolean writeByte(byte value);

    /**
     * Drop out from the read index.
     * @param count The count of data to be dropped, at most all buffered data is dropped.
     */
    void drop(int count);

    /**
     * Read out data from begin of the buffer and drop out the consumed data.
     *
     * @param offset The read offset, data before it is dropped as well.
     * @param data Buffer for read out data.
     * @return count of data has been read out.
     */
    int consume(int offset, byte[] data);

    /**
     * @param data The data to be written.
     * @param offset The offset of data to be written.
     * @param length The count of data to be written, if zero or negative will try writee out all.
     * @return How many data has been written out.
     */
    int write(byte[] data, int offset,  int length);

    /**
     * Discard all are cached in the ring, by make read index equal write index.
     */
    void discardAll();
}
