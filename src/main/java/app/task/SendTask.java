/*
 * A single BLE write command that TaskWorker and CommandQueue pass along. The constructors set a
 * payload and optionally a delay, ack-waiting, type or send mode; a null payload becomes empty.
 * execute runs only while CommandQueue still holds the task. It counts the attempt, skips empty
 * payloads, sleeps first if needed, and flags the queue as awaiting a reply. It then writes
 * through whichever connection class SuperBle returns. TaskWorker reads needRetry, retryCount and
 * waitForAck to decide when to resend, time out or drop the queue.
 */
package app.task;

import android.content.Context;

import sdk.ble.device.BleConnection;
import sdk.ble.device.SuperBle;
import app.ble.gatt.BleManager;
import app.ble.gatt.GattConnectionManager;
import app.ble.gatt.InstanceLock;
import app.ble.gatt.Protocol2Adapter;

public class SendTask implements Task {
    /**
     * Used by the type constructor: REPEAT sets waitForAck, ONCE sets typeFlagOnce, STOP sets
     * typeFlagStop, and NORMAL sets none of them.
     */
    public static final int TYPE_ONCE = 1;
    public static final int TYPE_NORMAL = 2;
    public static final int TYPE_REPEAT = 3;
    public static final int TYPE_STOP = 4;

    private Context context;
    private byte[] payload;

    private boolean delayBeforeSend = true;//执行该命令前是否需要等待
    private boolean waitForAck = false;//是否是需要等待手环端回复的指令
    private int retryCount = 0;//重传次数
    private boolean needRetry = false;//未收到回复消息时必须重发的消息
    private boolean typeFlagStop = false;
    private boolean typeFlagOnce;

    private int sendMode = 0;//数据的发送方式，默认0
    /**
     * Stays 240 unless the delay constructor gets a non-null payload; with a null payload that
     * constructor keeps the default.
     */
    private int delayMillis = 240;//执行该命令前的延时时间，单位：毫秒

    public SendTask() {
    }

    public SendTask(Context context, int delayMillis, byte[] payload) {
        this.context = context.getApplicationContext();
        if (payload == null) {
            // An empty payload makes execute advance the queue without writing anything.
            this.payload = new byte[0];
        } else {
            this.delayMillis = delayMillis;
            this.payload = payload;
        }
    }

    public SendTask(Context context, byte[] payload, boolean waitForAck) {
            this.context = context.getApplicationContext();
        this.waitForAck = waitForAck;
        if (payload == null) {
            this.payload = new byte[0];
        } else {
            this.payload = payload;
        }
    }

    public SendTask(Context context, byte[] payload) {
        this.context = context.getApplicationContext();
        if (payload == null) {
            this.payload = new byte[0];
        } else {
            this.payload = payload;
        }
    }

    public SendTask(Context context, byte[] payload, int type) {
        this.context = context.getApplicationContext();
        if (type == TYPE_REPEAT) {
            waitForAck = true;
        } else if (type == TYPE_ONCE) {
            typeFlagOnce = true;
        } else if (type == TYPE_STOP) {
            typeFlagStop = true;
        }
        if (payload == null) {
            this.payload = new byte[0];
        } else {
            this.payload = payload;
        }
    }

    public SendTask(int sendMode, Context context, byte[] payload) {
        this.context = context.getApplicationContext();
        if (payload == null) {
            this.payload = new byte[0];
        } else {
            this.payload = payload;
            // As with the delay constructor, a null payload leaves sendMode at 0.
            this.sendMode = sendMode;
        }
    }

    public Context getContext() {
        return context;
    }

    public byte[] getPayload() {
        return payload;
    }

    /**
     * Counts every execute that passes the queue-membership check, including empty and
     * disconnected ones; TaskWorker stops resending once this exceeds 5.
     */
    public int getRetryCount() {
        return retryCount;
    }

    public boolean isStopType() {
        return typeFlagStop;
    }

    public boolean isDelayBeforeSend() {
        return delayBeforeSend;
    }

    public void setDelayBeforeSend(boolean delayBeforeSend) {
        this.delayBeforeSend = delayBeforeSend;
    }

    public boolean isNeedRetry() {
        return needRetry;
    }

    public void setNeedRetry(boolean needRetry) {
        this.needRetry = needRetry;
    }

    public boolean isWaitForAck() {
        return waitForAck;
    }

    public void setWaitForAck(boolean waitForAck) {
        this.waitForAck = waitForAck;
    }

    @Override
    public void execute() {
        // A task no longer held by CommandQueue does nothing here, and its attempt is not counted.
        boolean isLeagalCommand = CommandQueue.getInstance().contains( this );
        if (!isLeagalCommand) {
            return;
        }
        retryCount++;
        if (payload.length == 0) {
            CommandQueue.getInstance().next();
            return;
        }

        if (delayBeforeSend)
            try {
                // An interrupt ends the sleep early and the send still proceeds; the interrupt
                // status stays cleared.
                Thread.sleep(delayMillis);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        if (waitForAck || typeFlagOnce) {
            // Set before the write, so once-type and ack-waiting tasks mark the queue as awaiting
            // a reply even if the device turns out to be disconnected below.
            CommandQueue.getInstance().setWaitingForReply(true);
        }
        BleConnection bleProtocol = SuperBle.getDeviceManager(context);
        // When not connected, no data is written, but the retry count has already risen.
        if (bleProtocol != null && bleProtocol.isConnected()) {
            if (bleProtocol instanceof InstanceLock) {
                ((InstanceLock) bleProtocol).writeData(payload);
            } else if (bleProtocol instanceof GattConnectionManager) {
                ((GattConnectionManager) bleProtocol).writeData(payload);
            } else if (bleProtocol instanceof Protocol2Adapter) {
                ( (Protocol2Adapter) bleProtocol ).writeData( payload );
            } else if (bleProtocol instanceof BleManager) {
                // sendMode only matters for this connection class: 0 uses writeData, and any other
                // value uses writeRawData.
                if (sendMode == 0) ((BleManager) bleProtocol).writeData(payload);
                else ((BleManager) bleProtocol).writeRawData(payload);
            }
        }
    }
}
