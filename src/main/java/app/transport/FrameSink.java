package app.transport;

/** Takes one chunk of a frame; false when it can't be taken now. */
public interface FrameSink {
    boolean offer(byte[] data);
}
