/*
 * Routes incoming commands, monitored values and status changes to the DeviceControllers in a
 * shared static set. Each matching controller gets a message with what 9002 and the raw bytes
 * posted to its handler, so the command is handled later on that handler's thread. Matching uses
 * the command type and, for some types, package names compared with words of the command text.
 */
package wearable.ble;

import android.os.Message;

import java.util.Arrays;
import java.util.HashSet;

public class ControllerManager {
    /**
     * Log tag definition.
     */
    private static final String TAG = "[wearable]ControllerManager";

    private static ControllerManager instance;

    /**
     * HashSet order is unspecified, so the order in which controllers receive a command is not
     * fixed.
     */
    public static final HashSet<DeviceController> controllers = new HashSet<DeviceController>();


    public static ControllerManager getInstance() {
        if (instance == null) {
            instance = new ControllerManager();
        }
        return instance;
    }

    /**
     * Dispatch received command to the matching controllers by posting a message (what = 9002)
     * to each controller's handler.
     * 
     * @param cmd
     *        Received command key.
     * @param data
     *        Received command.
     */
    private void dispatchCommand(int cmd, byte[] data) {

        // Decoded with the platform default charset and split on single spaces, so "x pkg more"
        // gives the words x, pkg and more.
        String strCommand = new String(data);
        String[] commands = strCommand.split(" ");

        Arrays.toString(data);
        int dispatchedTimes = 0;

        for (DeviceController controller : controllers) {
            if (cmd == 1 && controller.getCommandType() == cmd) {
                Message newMsg = Message.obtain(controller.handler, 9002);
                newMsg.obj = data;
                newMsg.sendToTarget();
            } else if ((cmd == 5 || cmd == 6)
                    && (controller.getCommandType() == 5 || controller.getCommandType() == 6)) {

                // Types 5 and 6 form one group: a command of either type reaches controllers of
                // either type, with no package filter.
                Message newMsg = Message.obtain(controller.handler, 9002);
                newMsg.obj = data;
                newMsg.sendToTarget();
            } else if (cmd == 8 && controller.getCommandType() == cmd) {
                // With names {cam}, the text "cam shot" is delivered and "tv shot" is skipped; a
                // null or empty set accepts every type-8 command.
                HashSet<String> package_names = controller.getPackageNames();
                // a non-empty set filters by the first word of the command
                if (package_names != null && package_names.size() > 0
                        && (commands.length < 1 || !package_names.contains(commands[0]))) {
                    continue;
                }

                Message newMsg = Message.obtain(controller.handler, 9002);
                newMsg.obj = data;
                newMsg.sendToTarget();

            } else if (controller.getCommandType() == cmd) {
                // For any other type with names {pkg}, "x pkg" is delivered, while "x" alone is
                // skipped because it has no second word.
                HashSet<String> package_names = controller.getPackageNames();
                // a non-empty set filters by the second word of the command
                if (package_names != null && package_names.size() > 0
                        && (commands.length < 2 || !package_names.contains(commands[1]))) {
                    continue;
                }

                Message newMsg = Message.obtain(controller.handler, 9002);
                newMsg.obj = data;
                newMsg.sendToTarget();

            } else {
                // if no matched command, do nothing
                continue;
            }
            dispatchedTimes += 1;
        }

        // The exception is thrown and caught here just to print a stack trace; the method still
        // returns normally.
        if (dispatchedTimes == 0) {
            try {
                throw new Exception("didn't find controller for distributing received command. command="
                                        + strCommand);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void updateValue(float newValue, String monitor) {
        // A null monitor updates nothing; several controllers may share one monitor, and all of
        // them get the value.
        if (monitor != null) {
            for (DeviceController controller : controllers) {
                if (monitor.equals(controller.getMonitor())) {
                    controller.updateValue(newValue);
                }
            }
        }
    }

    public void notifyStatus(int status) {
        for (DeviceController controller : controllers) {
            controller.onStatusChanged(status);
        }
    }

    public void onCommandReceived(int cmd, byte[] data) {
        dispatchCommand(cmd, data);
    }

}
