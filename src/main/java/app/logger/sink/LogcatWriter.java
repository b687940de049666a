/*
 * Sends one log message to Android logcat, cutting long text into fixed-size pieces and converting
 * Logger's level numbers to android.util.Log priorities.
 */
package app.logger.sink;

import android.util.Log;

import app.logger.Logger;

public class LogcatWriter {
    public LogcatWriter() {
    }

    // Splits long messages into 4000-character chunks
    public static void writeLog(int priority, String tag, String msg) {
        int maxStrLength = 4000;
        if (msg.length() >= maxStrLength) {
            int count = 0;

            int start;
            // Full pieces are written first, then the remainder: a 9000-character message prints
            // as 4000, 4000 and 1000 characters.
            for(start = 0; count < msg.length() / maxStrLength; ++count) {
                int index = start + maxStrLength;
                String sub = msg.substring(start, index);
                writeLogcat(priority, tag, sub);
                start = index;
            }

            String sub = msg.substring(start, msg.length());
            writeLogcat(priority, tag, sub);

        } else {
            writeLogcat(priority, tag, msg);
        }
    }

    private static void writeLogcat(int priority, String tag, String msg) {
        switch(priority) {
            // ASSERT goes through Log.wtf instead of println.
            case Logger.ASSERT:
                Log.wtf(tag, msg);
                break;
            default:
                // Logger's levels sit one below android.util.Log's: Logger.DEBUG (2) is Log.DEBUG (3).
                Log.println(priority + 1, tag, msg);
        }
    }
}
