/*
 * Stages incoming byte arrays in a ring buffer and hands them to a sink in chunks of at most
 * capacity bytes, which is 20 unless setCapacity changes it. The first offer after the ring drains
 * forwards a chunk at once and sets frameReady. Later offers only append, so flush must be called
 * repeatedly to forward the rest, one chunk per call, until an empty ring clears frameReady. A
 * refusal from the sink discards everything buffered, and all state is guarded by the instance
 * lock.
 */
package app.framing;

import app.transport.FrameSink;
import app.framing.ring.ByteRingBuffer;

/**
 * 帧解析器：将收到的数据写入环形缓冲区，并把缓冲区中的数据交给下游处理。
 */
public class FrameBuffer implements FrameChannel {

    private FrameSink sink;
    private ByteRingBuffer ring;
    private int capacity = 20;
    private byte[] scratch;
    private boolean frameReady = false; //下游已接收数据时置位，此后新数据只写入缓冲区，由 flush() 继续交付。
    public FrameBuffer(FrameSink sink) {
        this(sink, 4096);
    }

    public FrameBuffer(FrameSink sink, int ringSize) {
        this.sink = sink;
        ring = new ByteRingBuffer(ringSize);
        scratch = new byte[capacity];
    }

    @Override
    public boolean offer(byte[] data) {
        if (data == null) return false;

        synchronized (this) {
            // Data that does not fit in the free space is rejected whole, never partly written,
            // and offer returns false.
            if (data.length <= ring.freeSpace()) {
                ring.write(data, 0, data.length);
                if(frameReady){
                    return true;
                }

                // A copy of at most scratch.length bytes from the head is forwarded, and those
                // bytes are dropped only after the sink accepts them.
                int len = ring.peek(0, scratch);
                if (len > 0) {
                    byte[] pkt = new byte[len];
                    System.arraycopy(scratch, 0, pkt, 0, pkt.length);
                    boolean ok = sink.offer(pkt);

                    if (ok) {
                        ring.drop(len);
                        frameReady = true;
                        return true;
                    }else{
                        ring.discardAll();
                    }
                }
            }
            return false;
        }
    }

    @Override
    public void setCapacity(int size) {
        synchronized (this) {
            capacity = size;
            // The new scratch sets the chunk size for the next offer or flush; a size of 0 makes
            // peek copy nothing, so nothing is forwarded.
            scratch = new byte[size];
        }
    }

    @Override
    public void flush() {
        synchronized (this) {
            int len = ring.peek(0, scratch);
            if (len > 0) {
                byte[] pkt = new byte[len];
                System.arraycopy(scratch, 0, pkt, 0, pkt.length);
                boolean ok = sink.offer(pkt);
                if (ok) {
                    ring.drop(len);
                }else{
                    frameReady = false;
                    ring.discardAll();
                }
            }else{
                frameReady = false;
            }
        }
    }

    @Override
    public void clear() {
        synchronized (this) {
            frameReady = false;
            ring.discardAll();
        }
    }
}
