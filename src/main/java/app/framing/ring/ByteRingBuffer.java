/*
 * Fixed-size circular byte queue over one array. writePos is where the next byte goes and readPos
 * is the oldest unread byte, and both wrap at the array length. One slot always stays empty so
 * that equal positions mean empty, which caps the content at length - 1 bytes. peek, get, readInt
 * and checksum address bytes relative to readPos without moving it; drop, consume and discardAll
 * advance readPos, while write and writeByte advance writePos.
 */
package app.framing.ring;

public class ByteRingBuffer implements RingBuffer {
    private byte[] data;// array and its length not changed.
    private int writePos;
    private int readPos;

    /**
     * @param length The ring buffer size, Maximize size is ({@code length} - 1) in byte;
     */
    public ByteRingBuffer(int length) {
        data = new byte[length];
    }

    @Override
    public int checksum(int offset, int checkCount) {
        int ckcount = 0;
        int size = getSize();
        if(size <= 0)
            return ckcount;

        // An offset past the content wraps modulo the size, while an offset equal to the size is
        // kept and leaves nothing to sum. Bytes are added unsigned, so 0x01 and 0xFF give 256.
        offset = offset > size ? offset % size : offset;
        size -= offset;
        offset += readPos;

        if(size > checkCount){
            size = checkCount;
        }

        for(int i = 0; i < size; i++, offset++){
            if(offset >= data.length){
                offset -= data.length;
            }

            ckcount += data[offset] & 0xFF;
        }

        return ckcount;
    }

    @Override
    public int freeSpace() {
        // A length-8 array holding 5 bytes gives 8 - 5 - 1 = 2; the clamp keeps a zero-length
        // array at 0.
        int freeCount = data.length - getSize() - 1;
        if (freeCount < 0)
            freeCount = 0;
        return freeCount;
    }

    @Override
    public int writeIndex() {
        return writePos;
    }

    @Override
    public int peek(int offset, byte[] data) {
        if(data == null)
            return 0;

        int count = 0;
        int size = getSize();
        if(size <= 0) {
            return count;
        }

        offset = offset > size ? offset % size : offset;
        size -= offset;
        offset += readPos;

        if(size > data.length){
            size = data.length;
        }

        for(int i = 0; i < size; i++, offset++){
            if(offset >= this.data.length){
                offset -= this.data.length;
            }

            data[i] = this.data[offset];
       }

        return size;
    }

    @Override
    public void drop(int count){
        // A negative difference means the content wraps past the array end, and length + size is
        // then its real size; dropping that many or more empties the buffer.
        int size = writePos - readPos;

        if(size < 0){
            if(count < data.length + size){
                readPos = (readPos + count) % data.length;
            }else{
                readPos = writePos;
            }
        }else{
            if(count < size)
                readPos += count;
            else
                readPos = writePos;
        }
    }

    @Override
    public int readInt(int offset, int length, boolean bigEndian) {
        int readout = 0;

        int size = getSize();
        if(size <= 0) {
            return readout;
        }

        offset = offset > size ? offset % size : offset;
        size -= offset;
        offset += readPos;

        if(length > 4){
            length = 4;
        }

        if(size > length){
            size = length;
        }

        for(int i = 0; i < size; i++, offset++){
            if(offset >= data.length) {
                offset -= data.length;
            }
            readout <<= 8;
            readout |= 0xFF & data[offset];
        }

        // Bytes are first packed with the first one highest, and little endian then reverses the
        // packed bytes: 0x12 then 0x34 give 0x1234, then 0x3412. When the buffer holds fewer bytes
        // than length, only those are used.
        if(!bigEndian){
            int tempData = readout;
            readout = 0;
            for(int i = 0; i < size; i++){
                readout <<= 8;
                readout |= 0xFF & tempData;
                tempData >>= 8;
            }
        }

        return readout;
    }

    @Override
    public int consume(int offset, byte[] data) {
        int size = peek(offset, data);
        // The drop covers offset plus the bytes read, so bytes before offset are discarded along
        // with the copied ones.
        drop(offset + size);
        return size;
    }

    @Override
    public int write(byte[] data, int offset, int length) {
        if(data == null)
            return 0;

        int size = 0;

        int free = this.data.length - getSize() - 1;
        if (free <= 0){
            return size;
        }

        // A length of zero or less means the whole source array. The count is then clamped to free
        // space, so with 2 bytes free a 4-byte write stores 2 and returns 2.
        if(length <= 0){
            length = data.length;
        }

        if(length > free){
            length = free;
        }

        size = length;
        for(int i = 0; i < length; i++, offset++){
            writeByte(data[offset]);
        }

        return size;
    }

    @Override
    public int get(int offset) {
        offset += readPos;
        if(offset >= this.data.length){
            offset %= this.data.length;
        }
        return data[offset] & 0xFF;
    }

    @Override
    public int getSize() {
        int diff = writePos - readPos;
        if(diff < 0){
            diff += this.data.length;
        }
        return diff;
    }

    @Override
    public boolean writeByte(byte value) {
        int newWriteIndex = writePos + 1;
        if(newWriteIndex >= this.data.length)
            newWriteIndex -= this.data.length;

        // Stepping onto readPos would make a full buffer look empty, so the byte is refused when
        // only the reserved slot remains.
        if(newWriteIndex != readPos) {
            this.data[writePos] = value;
            writePos = newWriteIndex;
            return true;
        }else{
            return false;
        }
    }

    @Override
    public int readIndex() {
        return readPos;
    }

    @Override
    public void discardAll() {
        // The bytes stay in the array and only readPos moves, so the buffer reads as empty.
        readPos = writePos;
    }
}
