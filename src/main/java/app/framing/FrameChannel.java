package app.framing;

import app.transport.FrameSink;

/**
 * 帧通道（Frame Channel），作为一个数据管道，负责接收以及处理协议帧数据。
 */
public interface FrameChannel extends FrameSink {
    /**
     * Set the size of the buffer used to read data out of the ring.
     *
     * @param size The most bytes handed to the sink at once.
     */
    void setCapacity(int size);

    /**
     * Hands the next buffered chunk, at most the capacity in bytes, to the sink.
     */
    void flush();

    /**
     * Clear all the buffered data.
     */
    void clear();
}
