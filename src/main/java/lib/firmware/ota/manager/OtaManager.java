package lib.firmware.ota.manager;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.zip.CRC32;

import app.logger.Logger;
import io.stream.DataStream;

/**
 * The band's firmware update over the classic-Bluetooth link (A2dpDevice's DataStream). Frames
 * both ways are cmd (1) | length (2, LE) | payload; numbers are little-endian.
 * <ul>
 * <li>app: 0x01 start = size (4) | CRC-32 (4) | version (UTF-8); 0x02 data = offset (4) | at most
 * 512 bytes of the image; 0x03 end (empty).</li>
 * <li>band: 0x81 status = state (1) | offset (4): 1 accepted (erasing), 3 ready for data from the
 * offset, 4 verifying, 5 done; 0x82 error = code (1) | message (UTF-8).</li>
 * </ul>
 * The listener hears every status (state 3 is its cue to call resume(), which sends the image from
 * the band's offset and then the end), the progress, and errors; all on the main thread. Local
 * errors: 1 no image loaded, 2 the link failed.
 */
public class OtaManager {
    public static final int STATE_ACCEPTED = 1, STATE_READY = 3, STATE_VERIFYING = 4, STATE_DONE = 5;
    private static final int CHUNK = 512;

    public interface Listener {
        void onStatus(int state);

        void onError(int errcode, String errmsg);

        /** Audio the band streams on the same link (not used by the update). */
        void onAudioDataReceived(int psn, int len, byte[] data);

        void onRemoteStatusReceived(RemoteStatus status);

        void onProgress(int progress, int total);

        void onWriteBytes(int count);
    }

    private final DataStream stream;
    private final Handler main = new Handler(Looper.getMainLooper());
    private final ExecutorService writer = new ThreadPoolExecutor(1, 1, 0L, TimeUnit.MILLISECONDS,
            new LinkedBlockingQueue<>(), new ThreadPoolExecutor.DiscardPolicy());
    private Listener listener;
    private byte[] image;
    private String version;
    private volatile int remoteOffset;
    private volatile boolean running;

    public OtaManager(Context context, DataStream stream) {
        this.stream = stream;
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    /** Reads the image; its version is the file's name without the extension. */
    public boolean loadFile(String path) {
        try {
            File file = new File(path);
            image = Files.readAllBytes(file.toPath());
            String name = file.getName();
            version = name.contains(".") ? name.substring(0, name.lastIndexOf('.')) : name;
            return true;
        } catch (Exception e) {
            Logger.error("firmware file " + path + ": " + e);
            image = null;
            return false;
        }
    }

    public String getVersion() {
        return version;
    }

    /** Announces the image to the band and starts listening to it. */
    public void start() {
        if (image == null || stream == null) {
            error(image == null ? 1 : 2, image == null ? "no firmware image loaded" : "no link");
            return;
        }
        running = true;
        Thread reader = new Thread(this::readLoop, "OtaManager");
        reader.setDaemon(true);
        reader.start();
        CRC32 crc = new CRC32();
        crc.update(image);
        byte[] v = version.getBytes(StandardCharsets.UTF_8);
        byte[] start = new byte[8 + v.length];
        le(start, 0, image.length);
        le(start, 4, (int) crc.getValue());
        System.arraycopy(v, 0, start, 8, v.length);
        send(0x01, start);
    }

    /** Sends the image from the offset the band last reported, then the end frame. */
    public void resume() {
        writer.execute(() -> {
            for (int off = remoteOffset; off < image.length && running; off += CHUNK) {
                int n = Math.min(CHUNK, image.length - off);
                byte[] body = new byte[4 + n];
                le(body, 0, off);
                System.arraycopy(image, off, body, 4, n);
                if (!write(0x02, body)) return;
                int sent = off + n;
                post(() -> {
                    listener.onWriteBytes(n);
                    listener.onProgress(sent, image.length);
                });
            }
            if (running) write(0x03, new byte[0]);
        });
    }

    public void stop() {
        running = false;
        writer.shutdown();
    }

    private void send(int cmd, byte[] body) {
        writer.execute(() -> write(cmd, body));
    }

    private boolean write(int cmd, byte[] body) {
        byte[] frame = new byte[3 + body.length];
        frame[0] = (byte) cmd;
        frame[1] = (byte) body.length;
        frame[2] = (byte) (body.length >> 8);
        System.arraycopy(body, 0, frame, 3, body.length);
        try {
            stream.write(frame);
            stream.flush();
            return true;
        } catch (Exception e) {
            linkFailed(e);
            return false;
        }
    }

    private void readLoop() {
        try {
            while (running) {
                int cmd = stream.read();
                byte[] body = new byte[stream.readShort() & 0xFFFF];
                stream.read(body, 0, body.length);
                if (cmd == 0x81 && body.length >= 5) {
                    int state = body[0];
                    remoteOffset = (body[1] & 0xFF) | (body[2] & 0xFF) << 8 | (body[3] & 0xFF) << 16 | (body[4] & 0xFF) << 24;
                    RemoteStatus status = new RemoteStatus(state, remoteOffset);
                    if (state == STATE_DONE) running = false;
                    post(() -> {
                        listener.onRemoteStatusReceived(status);
                        listener.onStatus(state);
                    });
                } else if (cmd == 0x82 && body.length >= 1) {
                    running = false;
                    error(body[0] & 0xFF, new String(body, 1, body.length - 1, StandardCharsets.UTF_8));
                } else {
                    Logger.warn("firmware update: unknown frame " + cmd + " " + Arrays.toString(body));
                }
            }
        } catch (Exception e) {
            linkFailed(e);
        }
        writer.shutdown();
    }

    private void linkFailed(Exception e) {
        if (!running) return;
        running = false;
        error(2, "link failed: " + e);
    }

    private void error(int code, String message) {
        post(() -> listener.onError(code, message));
    }

    private void post(Runnable r) {
        main.post(() -> {
            if (listener != null) r.run();
        });
    }

    private static void le(byte[] b, int at, int v) {
        for (int i = 0; i < 4; i++) b[at + i] = (byte) (v >> 8 * i);
    }
}
