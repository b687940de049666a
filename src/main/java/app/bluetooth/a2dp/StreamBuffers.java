/*
 * Buffers byte data in two directions. ChunkQueue hands out queued byte chunks as segments no
 * longer than a maximum length. ReadBuffer collects written bytes into fixed-size blocks, which a
 * reader takes out while blocking until enough data has arrived. PacketHeader packs and unpacks a
 * four-byte length-and-type header. Both buffers guard their chunk lists with a ReentrantLock, and
 * each block ReadBuffer completes signals a Condition that its reader waits on.
 */
package app.bluetooth.a2dp;

import java.util.ArrayList;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class StreamBuffers {
    /**
     * The head of chunks is the chunk being segmented and stays in the list until removeChunk
     * drops it, so callers call take() until isConsumed() is true, then removeChunk().
     */
    public static class ChunkQueue {
        private static final int DEFAULT_CHUNK_LENGTH = 20;
        private static final int MIN_CHUNK_LENGTH = 10;
        public ArrayList<byte[]> chunks = new ArrayList<>();
        private StartCallback callback;
        private byte[] current = null;
        private boolean hasPendingMax = false;
        public final Lock lock = new ReentrantLock();
        private int maxLength = DEFAULT_CHUNK_LENGTH;
        /**
         * offset and remaining mark the unread part of current.
         */
        private int offset = 0;
        private int pendingMaxLength = DEFAULT_CHUNK_LENGTH;
        private int remaining = 0;

        public ChunkQueue(StartCallback cb) {
            this.callback = cb;
            this.chunks.clear();
        }

        /**
         * Makes the head chunk current, applies any pending max length and fires onStart once per
         * chunk; callers already hold the lock.
         */
        private void loadChunk() {
            this.current = this.chunks.get(0);
            this.remaining = this.current.length;
            this.offset = 0;
            if (this.hasPendingMax) {
                this.maxLength = this.pendingMaxLength;
                this.hasPendingMax = false;
            }
            if (this.callback != null) {
                this.callback.onStart();
            }
        }

        public boolean offer(byte[] chunk) {
            this.lock.lock();
            int size = this.chunks.size();
            this.chunks.add(chunk);
            // Only a chunk added to an empty queue is loaded here; later chunks are loaded by
            // removeChunk when their turn comes.
            if (size == 0) {
                loadChunk();
            }
            this.lock.unlock();
            return true;
        }

        /**
         * Copies the next min(remaining, maxLength) bytes; for example, a 45-byte chunk with
         * maxLength 20 yields 20, 20, then 5 bytes, after which isConsumed() is true.
         */
        public byte[] take() {
            int segmentLength = this.remaining;
            if (segmentLength > this.maxLength) {
                segmentLength = this.maxLength;
            }
            byte[] segment = new byte[segmentLength];
            System.arraycopy(this.current, this.offset, segment, 0, segmentLength);
            this.remaining -= segmentLength;
            this.offset += segmentLength;
            return segment;
        }

        public boolean isConsumed() {
            return this.remaining == 0;
        }

        /**
         * True before any segment of the current chunk has been taken.
         */
        public boolean isCurrentFull() {
            return this.remaining == this.current.length;
        }

        public void removeChunk() {
            this.lock.lock();
            this.chunks.remove(0);
            // If the queue is now empty, current keeps the old chunk until the next offer loads a
            // new one.
            if (this.chunks.size() > 0) {
                loadChunk();
            }
            this.lock.unlock();
        }

        /**
         * Takes effect at the next loadChunk, so the chunk in progress keeps one segment size.
         */
        public void setMaxLength(int len) {
            this.pendingMaxLength = len;
            this.hasPendingMax = true;
        }
    }

    /**
     * The producer calls allocate(n), then write() until n bytes are filled, which queues the
     * block; the consumer calls read(), and current stays at the head of chunks until it is fully
     * read.
     */
    public static class ReadBuffer {
        public final Lock lock = new ReentrantLock();
        public final Condition dataAvailable = this.lock.newCondition();
        public ArrayList<byte[]> chunks = new ArrayList<>();
        public byte[] current = null;
        public int currentLength = 0;
        public int currentOffset = 0;
        public byte[] writeBuffer = null;
        public int writePosition = 0;

        public ReadBuffer() {
            this.chunks.clear();
        }

        /**
         * The block is queued whole, never partly, and signal wakes a reader waiting in read().
         */
        private void pushWriteBuffer() {
            this.lock.lock();
            this.chunks.add(this.writeBuffer);
            this.dataAvailable.signal();
            this.lock.unlock();
        }

        /**
         * Removes the finished chunk by identity and makes the next queued one current; returns
         * false when none is queued, leaving the reader to wait.
         */
        private boolean nextChunk() {
            this.chunks.remove(this.current);
            if (this.chunks.size() > 0) {
                this.current = this.chunks.get(0);
                this.currentLength = this.current.length;
                this.currentOffset = 0;
                return true;
            }
            return false;
        }

        /**
         * Must be called before each block's writes, because write() does not start a fresh buffer
         * after pushing one.
         */
        public void allocate(int length) {
            this.writeBuffer = new byte[length];
            this.writePosition = 0;
        }

        // Skips `offset` bytes of the queued data, then blocks until `bytesToRead` bytes are copied to output.
        public int read(byte[] output, int offset, int bytesToRead) throws Exception {
            this.lock.lock();
            try {
                int i = bytesToRead;
                int j = offset;
                int k = 0;
                while (true) {
                    // The current chunk holds fewer unread bytes than the skip plus the copy need,
                    // so use what it has and move on.
                    if (this.currentLength < i + j) {
                        // For example, with currentLength 10, offset 3 and bytesToRead 12, this
                        // copies 7 bytes and leaves i = 5 and j = 0 for the next chunk.
                        if (this.currentLength - j > 0) {
                            System.arraycopy(this.current, this.currentOffset + j, output, k, this.currentLength - j);
                            k += this.currentLength - j;
                            i -= this.currentLength - j;
                            j = 0;
                        } else if (this.currentLength > 0) {
                            // The whole chunk falls inside the skip, so it only shortens the
                            // remaining skip.
                            j -= this.currentLength;
                        }
                        // On the first call current is null with length 0, so control comes
                        // straight here. await releases the lock so pushWriteBuffer can add a
                        // block, and the loop checks again after each wakeup.
                        while (!nextChunk()) {
                            this.dataAvailable.await();
                        }
                    } else {
                        // Continuing the example, a new 8-byte chunk supplies the last 5 bytes and
                        // leaves 3 unread.
                        System.arraycopy(this.current, this.currentOffset + j, output, k, i);
                        // Skipped and copied bytes are both used up from current.
                        this.currentOffset += i + j;
                        this.currentLength -= i + j;
                        return bytesToRead;
                    }
                }
            } finally {
                this.lock.unlock();
            }
        }

        /**
         * Appends at writePosition; data must fit in the space left or arraycopy throws, and the
         * block is queued once it is full.
         */
        public void write(byte[] data) {
            int length = data.length;
            System.arraycopy(data, 0, this.writeBuffer, this.writePosition, length);
            this.writePosition += length;
            if (this.writePosition >= this.writeBuffer.length) {
                pushWriteBuffer();
            }
        }
    }

    /**
     * Notified from loadChunk each time a new chunk becomes the one being segmented.
     */
    public static abstract class StartCallback {
        public abstract void onStart();
    }

    /**
     * Layout: bytes 0-1 hold the length low byte first, byte 2 holds the type, and byte 3 is 0 on
     * output.
     */
    public static class PacketHeader {
        public static final int TYPE_1 = 0;
        public static final int TYPE_2 = 1;
        public static final int TYPE_3 = 2;
        public int length;
        public int type;

        public PacketHeader(byte[] headerBytes) {
            // For example, bytes 0x2C, 0x01 decode to 0x012C = 300.
            this.length = ((headerBytes[1] & 0xFF) << 8) | (headerBytes[0] & 0xFF);
            this.type = headerBytes[2];
        }

        public int getLength() {
            return this.length;
        }

        public int getType() {
            return this.type;
        }

        /**
         * Only the low 16 bits of length are kept, so 300 encodes as 0x2C, 0x01, type, 0.
         */
        public byte[] toBytes() {
            byte[] result = new byte[4];
            result[0] = (byte) (this.length & 0xFF);
            result[1] = (byte) ((this.length >> 8) & 0xFF);
            result[2] = (byte) this.type;
            result[3] = 0;
            return result;
        }

        public PacketHeader(int packetType, int dataLength) {
            this.type = packetType;
            this.length = dataLength;
        }
    }
}
