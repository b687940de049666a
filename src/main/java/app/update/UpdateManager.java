/*
 * Drives a chunked file transfer to a BLE device as a singleton state machine that advances on
 * device replies. startUpgrade stores the bytes and sends an opening packet, and each reply
 * reaches onResponse by command code. A status reply triggers resolveOffset, which splits the file
 * at the device's MTU and looks for a resume point. Each later reply sends one chunk through
 * sendNextChunk, wrapped with its start offset and the CRC of all bytes sent so far. chunkIndex,
 * sentBytes and sentOffset must stay in step: sentBytes is the concatenation of the chunks before
 * chunkIndex and sentOffset is its length.
 */
package app.update;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import app.bluetooth.BleManager;
import app.logger.Logger;

import app.device.command.ProtoCommands;
import app.task.CommandQueue;
import brirevo.sdk.config.util.BleByteUtil;

import com.google.protobuf.ByteString;
import com.melsavia.blemidautumn.bluetooth.model.ProtoBufFileUpdateInfo;

import org.greenrobot.eventbus.EventBus;

import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

public class UpdateManager {
    /**
     * These reply codes are matched against the command in onResponse; TYPE_DONE's value 3 also
     * stands for mode 3 in resolveOffset.
     */
    private final static int TYPE_SYNC = 0x01;
    private final static int TYPE_PARAM = 0x02;
    private final static int TYPE_DONE = 0x03;
    private final static int TYPE_STATUS = 0x04;

    public interface UpgradeListener {
        void onProgress(int progress);

        void onError(int code);

        void onFinished();
    }

    public static class UpgradeState {
        public static final int IDLE = 0;
        public static final int READY = 1;
        public static final int SENDING = 2;
        public static final int VERIFYING = 3;
        public static final int ABORTED = 5;
    }

    /**
     * Volatile so the double-checked locking in getInstance never hands out a partly built
     * instance.
     */
    private static volatile UpdateManager instance;

    private UpgradeListener listener;

    private int chunkIndex = 0;
    private List<byte[]> chunks;
    private String filePath;
    private Context context;
    private long fileCrc;
    private int lastProgress = 0;
    /**
     * Only the outgoing packets are split at this size; file chunk size comes from the MTU in the
     * device's status reply.
     */
    private int mtu = 244;
    private byte[] sentBytes = {};
    private byte[] fileData;
    private int sentOffset = 0;

    private int mode;
    private boolean upgrading = false;
    /**
     * Passed unchanged to every sendDelayed call.
     */
    private int sendDelay = 15;

    public static UpdateManager getInstance() {
        if (null == instance) {
            synchronized (UpdateManager.class) {
                if (null == instance) {
                    instance = new UpdateManager();
                }
            }
        }
        return instance;
    }

    /**
     * Restarts from the file's first byte but keeps the chunk list.
     */
    private void resetChunks() {
        chunkIndex = 0;
        sentBytes = new byte[]{};
        sentOffset = 0;
    }

    private void resolveOffset(ProtoBufFileUpdateInfo d) {
        Logger.debug("[ProtoBufUpdate] " + d.toString());
        // With no file stored, the chunk list and position are left as they were.
        if (fileData == null || fileData.length == 0) {
            return;
        }
        // 计算总的 CRC32 和分块数据
        fileCrc = Crc32Util.compute(fileData);
        // The chunk list is rebuilt on every status reply using the device's MTU; an MTU of zero
        // or less gives an empty list.
        chunks = splitChunks(fileData, d.getMtu());


        if (mode == TYPE_DONE) {
            // 模式 3 不做断点校验
            return;
        }

        // 设备端已写入的起始位置
        int writtenOffset = d.getFileOffset();
        // 设备端期望的起始位置CRC32
        int crc32 = d.getCrc32AtOffset();
        // 如果设备端已写入的起始位置为 0，从头开始发送
        if (writtenOffset == 0) {
            resetChunks();
            return;
        }
        int resumeChunkIndex = -1;
        long acc = 0;
        byte[] cache = {};

        // A resume is possible only at a chunk boundary. Example: chunks 100, 100 and 50 with
        // device offset 200 match at i = 1, giving chunkIndex 2 and sentOffset 200.
        for (int i = 0; i < chunks.size(); i++) {
            acc += chunks.get(i).length;
            cache = BleByteUtil.concat(cache, chunks.get(i));

            if (writtenOffset != acc) continue;
            long chunkCrc = Crc32Util.compute(cache);
            // The device CRC arrives as a signed int, so masking compares it as unsigned 32 bits,
            // e.g. -1 matches 0xFFFFFFFF.
            if ((crc32 & 0xFFFFFFFFL) == chunkCrc) {
                resumeChunkIndex = i;
                chunkIndex = i + 1;
                sentBytes = cache;
                sentOffset = (int) acc;
                break;
            }
        }
        if (resumeChunkIndex == -1) {
            //已经没有找到CRC32，需要从头开始
            resetChunks();
        }
    }

    /**
     * Copies the data into pieces of at most mtu bytes, e.g. 500 bytes at mtu 244 gives 244, 244
     * and 12. Data no longer than mtu, including empty data, gives one piece.
     */
    private List<byte[]> splitChunks(byte[] fileData, int mtu) {
        List<byte[]> result = new LinkedList<byte[]>();
        if (mtu <= 0) {
            return result;
        }

        if (fileData.length > mtu) {
            int offset = 0;
            while (offset < fileData.length) {
                int end = (offset + mtu > fileData.length) ? fileData.length : offset + mtu;
                byte[] chunk = Arrays.copyOfRange(fileData, offset, end);
                result.add(chunk);
                offset += mtu;
            }
        } else {
            result.add(Arrays.copyOfRange(fileData, 0, fileData.length));
        }

        return result;
    }


    /**
     * Sends one file chunk per call, or the closing packet once every chunk is out; the next call
     * comes from a device reply.
     */
    private void sendNextChunk() {
        if (chunkIndex < chunks.size()) {

            byte[] data = chunks.get(chunkIndex);
            ByteString byteString = ByteString.copyFrom(data);
            sentBytes = BleByteUtil.concat(sentBytes, data);
            long crc32 = Crc32Util.compute(sentBytes);
            // The offset is where this chunk starts, while the CRC covers everything through its
            // end: with chunks of 100 and 100, the second call sends offset 100 and the CRC of 200
            // bytes.
            byte[] packet = ProtoCommands.getInstance().buildFilePacket(mode, sentOffset, (int) crc32, byteString);
            List<byte[]> byteListToSend = splitChunks(packet, mtu);
            for (int i = 0; i < byteListToSend.size(); i++) {
                CommandQueue.getInstance().sendDelayed(context, sendDelay, byteListToSend.get(i));
            }
            // Advanced only after queuing, so the offset and index describe the next chunk.
            sentOffset += chunks.get(chunkIndex).length;
            chunkIndex++;
        } else {
            // 所有分块发送完成
            byte[] cmd = ProtoCommands.getInstance().buildHistoryPacket(mode);
            CommandQueue.getInstance().sendDelayed(context, sendDelay, cmd);

            upgrading = false;
            notifyFinished();
            Crc32Util.compute(fileData);
            // Only mode 0 goes on to switch to mode 2 one second later on the main looper; other
            // modes stop without reporting progress.
            if (mode != 0) {
                upgrading = false;
                return;
            }
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    Logger.info("[ProtoBufUpdate] 写入MGAONLINE");
                    setMode(2);
                }
            }, 1 * 1000);
        }
        // Integer percent of chunks sent, e.g. 3 of 7 gives 42; after the mode 0 finish chunkIndex
        // equals the size, giving 100.
        int progress = chunkIndex * 100 / chunks.size();
        Logger.debug("[ProtoBufUpdate] progress:" + progress);
        // Only mode 3 posts an event, and only when the percent changes; the listener below is
        // told on every call.
        if (mode == 3) {
            if (progress != lastProgress) {
                lastProgress = progress;
                UpdateEvent event = new UpdateEvent(progress);
                event.setType(mode);
                EventBus.getDefault().post(event);
            }
        }
        notifyProgress(progress);
    }

    private void sendCrcCheck() {
        {
            long crc32 = Crc32Util.compute(sentBytes);
            // Carries the file length, the whole-file CRC, the current offset and the CRC of the
            // bytes before that offset.
            byte[] packet = ProtoCommands.getInstance().buildAppPacket(mode, fileData.length, (int) fileCrc, "cs", sentOffset, (int) crc32);
            CommandQueue.getInstance().sendDelayed(context, sendDelay, packet);
        }
    }

    /**
     * Chunks are not built here; they are built when the device's first status reply reaches
     * resolveOffset.
     */
    public void startUpgrade(byte data[]) {
        resetChunks();
        lastProgress = 0;
        upgrading = true;
        this.fileData = data;
        byte[] packet = ProtoCommands.getInstance().buildHrPacket(true);
        CommandQueue.getInstance().send(context, packet);
    }

    public void notifyProgress(int progress) {
        if (listener != null) {
            listener.onProgress(progress);
        }
    }

    public void notifyFinished() {
        if (listener != null) {
            listener.onFinished();
        }
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public void setSendDelay(int delay) {
        // Zero or negative falls back to 30, not to the field's starting value of 15.
        if (delay <= 0) {
            this.sendDelay = 30;
        } else {
            this.sendDelay = delay;
        }
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public void setUpgrading(boolean upgrading) {
        this.upgrading = upgrading;
    }

    public boolean isUpgrading() {
        return upgrading;
    }

    public int getMode() {
        return mode;
    }

    public void requestMode(int mode) {
        if (!BleManager.isConnected2()) {
            Logger.info("[ProtoBufUpdate] kaiyu....没有连接");
            return;
        }
        // A mode change is refused while connected and a transfer is running.
        if (upgrading) {
            Logger.info("[ProtoBufUpdate] kaiyu....正在更新");
            return;
        }
        setMode(mode);
    }

    /**
     * 开始传输文件
     */
    public int beginTransfer() {
        // Returns 1 when not connected; otherwise clears the queue, switches to mode 3, sends the
        // clear command and returns 0.
        if (!BleManager.isConnected2()) {
            return 1;
        }
        CommandQueue.getInstance().clear();
        setMode(3);
        byte[] cmd = ProtoCommands.getInstance().buildCustomDialClearCommand();
        CommandQueue.getInstance().send(context, cmd);
        return 0;
    }

    public void setOnUpgradeListener(UpgradeListener l) {
        this.listener = l;
    }

    private void notifyError(int code) {
        if (listener != null) {
            listener.onError(code);
        }
    }

    private void setMode(int mode) {
        this.mode = mode;
    }

    public void reset() {
        // Only a mode 3 transfer is torn down; in other modes the call does nothing.
        if (mode == 3) {
            upgrading = false;
            fileData = null;
            if (chunks != null) {
                chunks.clear();
            }
            chunkIndex = 0;
        }
    }

    /**
     * Runs the delayed switch to mode 2 on the main thread.
     */
    private static Handler handler = new Handler(Looper.getMainLooper());

    public void onResponse(int command, ProtoBufFileUpdateInfo status) {

        if (command == TYPE_STATUS) {
            status.getStatus();
            // Outside mode 3, a valid status ends the transfer; otherwise the device's offset and
            // CRC are checked for a resume point.
            if (mode != 3) {
                if (status.isValid()) {
                    upgrading = false;
                    return;
                } else {
                    resolveOffset(status);
                    // A nonzero index means a matching chunk boundary was found, so sending
                    // resumes directly; at zero it falls through and sends a CRC check from the
                    // start.
                    if (chunkIndex != 0) {
                        //校验成功
                        sendNextChunk();
                        return;
                    }
                }
            } else {
                // Mode 3 always resolves the offset and then sends a CRC check, whatever the
                // reply's validity.
                resolveOffset(status);
            }

            sendCrcCheck();
        }

        if (command == TYPE_SYNC) {
            // Status 0 sends the next chunk; any other value reports error 2 and stops the
            // transfer.
            if (status.getStatus() == 0) {
                sendNextChunk();
            } else {
                Logger.info("[ProtoBufUpdate] 同步失败");
                notifyError(2);
                upgrading = false;
            }
        }

        if (command == TYPE_PARAM) {
            if (status.getStatus() == 0) {
                sendNextChunk();
            } else if (status.getStatus() == 1) {
                Logger.info("[ProtoBufUpdate] 参数失败");
                notifyError(3);
                resolveOffset(status);
            } else {
                upgrading = false;
            }
        }

        if (command == TYPE_DONE) {
            if (status.getStatus() == 0) {
                // Completion needs both status 0 and a valid reply; any other done reply is
                // ignored.
                if (status.isValid()) {
                    Logger.info("[ProtoBufUpdate] 同步完成");
                    upgrading = false;
                    notifyFinished();
                }

            }

        }

    }
}
