/*
 * A process-wide singleton that buffers phone notifications and turns them into device commands.
 * push stores a message in a bounded queue and registers this object once as a task in
 * CommandQueue. When that task runs while the device is connected, it drains the buffer and drops
 * expired messages. The rest are encoded according to the device mode. It then removes itself from
 * the command queue, and registers again if messages arrived meanwhile.
 */
package app.task;

import android.content.Context;

import sdk.ble.device.BleConnection;
import sdk.ble.device.SuperBle;
import app.device.command.ProtoCommands;
import app.logger.Logger;
import com.melsavia.blemidautumn.utils.DateUtil;

public class MessagePusher implements Task {

    /**
     * Durations in milliseconds: 30*60*1000 = 1,800,000 and 3*60*60*1000 = 10,800,000.
     */
    public static final long HALF_HOUR = 30 * 60 * 1000;
    public static final long THREE_HOURS = 3 * 60 * 60 * 1000;
    /**
     * Volatile so that the double-checked locking in getInstance never hands another thread a
     * partly built instance.
     */
    private static volatile MessagePusher instance;

    private Context context;
    private TaskQueue<PushMessage> pending = new TaskQueue<>();

    private MessagePusher(Context context) {
        // Keeps the application context rather than the caller's, because the singleton outlives
        // any single screen.
        this.context = context.getApplicationContext();
    }

    private void addPending(PushMessage msg) {
        // The oldest entry is dropped before appending, so the buffer holds at most nine: with
        // nine queued, the tenth push removes one and adds one, leaving nine.
        if (pending.size() > 8) {//如果大于8个则丢弃最旧的那个提醒
            pending.removeFirst();
        }
        pending.addLast(msg);
        registerSelf();
    }

    private void registerSelf() {
        // The contains check keeps this object in the command queue at most once, however many
        // messages are pushed before it runs.
        boolean isLeagalCommand = CommandQueue.getInstance().contains(this);
        if (!isLeagalCommand) {
            CommandQueue.getInstance().addTask(this);
        }
    }

    /**
     * Only the first call's context is used; later calls ignore the argument.
     */
    public static MessagePusher getInstance(Context context) {
        if (instance == null) {
            synchronized (MessagePusher.class) {
                if (instance == null) instance = new MessagePusher(context);
            }
        }
        return instance;
    }

    @Override
    public void execute() {
        Logger.debug("执行消息推送");
        BleConnection bleProtocol = SuperBle.getDeviceManager(context);
        // When disconnected, nothing is taken from the buffer and this task is not removed here,
        // so the messages wait for a later run.
        if (bleProtocol.isConnected()) {

            while (pending.size() > 0) {
                PushMessage msg = pending.takeFirst();
                // expireTime is an absolute time in milliseconds; messages already past it are
                // taken and silently discarded.
                if (msg.expireTime > System.currentTimeMillis()) {//在有效期内
                    if(SuperBle.isModeThree(context)) {
                        if (msg.type == 1) {
                            // Each chunk the provider returns is queued as a separate command in
                            // order.
                            byte[][] msgBuffer = SuperBle.getCommandProvider(context).getPairedRecords("", msg.content);
                                for (int i = 0; i < msgBuffer.length; i++) {
                                    CommandQueue.getInstance().addCommand(context, msgBuffer[i]);
                                }
                        }else
                        if (msg.type == 2) {
                            byte[][] msgBuffer = SuperBle.getCommandProvider(context).getRangeRecords("", msg.content);
                            if (msgBuffer != null)
                                for (int i = 0; i < msgBuffer.length; i++) {
                                    CommandQueue.getInstance().addCommand(context, msgBuffer[i]);
                                }
                        }
                    }else  if(SuperBle.isModeFour(context)) {
                        if (msg.type == 1) {//来电
                            String fromInfo[] = new String[2];
                            try {
                                // Content is expected as "sender|name"; for example "A|B" gives
                                // from "A" and fromName "B", while text without a pipe leaves the
                                // default "Call" and the whole content as the name.
                                fromInfo = msg.content.split("\\|");
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            String from = "Call";
                            String fromName = msg.content;
                            if (fromInfo != null && fromInfo.length >= 2) {
                                from = fromInfo[0];
                                fromName = fromInfo[1];
                            }

                            byte[] msgBuffer = ProtoCommands.getInstance().buildMsgNotifyCommand(999999, 0, true, true, true, from, fromName);
                            CommandQueue.getInstance().addProtoCommand(context, msgBuffer);

                        } else if (msg.type == 2) {//短信
                            // Messages here are split the same way as calls, but the default
                            // sender is "unknown".
                            Logger.info("======9999========"+msg.content);
                            String fromInfo[] = new String[2];
                            try {
                                fromInfo = msg.content.split("\\|");

                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            String from = "unknown";
                            String fromName = msg.content;
                            if (fromInfo != null && fromInfo.length >= 2) {
                                from = fromInfo[0];
                                fromName = fromInfo[1];
                            }
                            Logger.info("=============="+from+"================"+fromName);
                            // The current Unix timestamp from DateUtil, narrowed to int, is passed
                            // as the command's first argument.
                            byte[] msgBuffer = ProtoCommands.getInstance().buildSmsNotifyCommand((int)(new DateUtil().getUnixTimestamp()),from,fromName);
                            CommandQueue.getInstance().addProtoCommand(context, msgBuffer);
                        }
                    }else {
                        // In any other mode, the message type and content go to setDeviceName
                        // instead of being built into commands.
                        SuperBle.getCommandProvider( context ).setDeviceName( context, msg.type, msg.content );
                    }
                }
            }
            // After the drain, this task leaves the command queue; anything pushed during the
            // drain makes the buffer non-empty, so it registers again.
            CommandQueue.getInstance().removeTask( this );
            if (pending.size() > 0) {
                registerSelf();
            }

        }

    }

    /**
     * expireTime must be an absolute System.currentTimeMillis-style time, not a duration.
     */
    public void push(int type, String content, long expireTime) {
        PushMessage msg = new PushMessage();
        msg.type = type;
        msg.content = content;
        msg.expireTime = expireTime;
        addPending(msg);
    }

    public static class PushMessage {
        public int type;
        public String content;
        public long expireTime;

        /**
         * The constructor is private, so messages are only created through push.
         */
        private PushMessage() {
        }
    }

}
