/*
 * Byte-stream contract offering single-byte, short and int reads, bulk reads into a buffer range,
 * writes and flush, each of which may throw.
 */
package io.stream;

public interface DataStream
{
    public int read() throws Exception;

    public short readShort() throws Exception;

    public int readInt() throws Exception;

    public int read(byte[] temp, int start, int count) throws Exception;

    public void write(byte[] bytes) throws Exception;

    public void flush() throws Exception;

}
