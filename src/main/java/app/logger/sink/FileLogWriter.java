/*
 * Writes one log message as a UTF-8 text file in a given directory, using the supplied file name
 * or a generated KLog_ name when that name is null. Failures are printed and reported as false
 * rather than thrown.
 */
package app.logger.sink;

import com.mm.common.util.StringUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.util.Random;

public class FileLogWriter {
    private static String newLogFileName() {
        Random generator = new Random();
        StringBuilder sb = StringUtils.startBuilder("KLog_");
        // Adds a random 0 to 9999 to the current milliseconds and drops the first four digits, so
        // a 13-digit sum keeps its last 9 digits.
        sb.append(Long.toString(System.currentTimeMillis() + (long)generator.nextInt(10000)).substring(4));
        sb.append(".txt");
        return sb.toString();
    }

    public static void writeLogFile(String tag, File targetDirectory, String fileName, String headString, String msg) {
        String fileNameStr = fileName == null ? newLogFileName() : fileName;

        if (writeFile(targetDirectory, fileNameStr, headString + msg)) {
            targetDirectory.getAbsolutePath();
        }

    }

    /**
     * FileOutputStream replaces any existing file of that name instead of appending to it. Returns
     * true only when writing, flushing and closing all succeed.
     */
    private static boolean writeFile(File targetDirectory, String fileName, String msg) {
        File file = new File(targetDirectory, fileName);
        try {
            OutputStream os = new FileOutputStream(file);
            try {
                OutputStreamWriter writer = new OutputStreamWriter(os, "UTF-8");
                writer.write(msg);
                writer.flush();
            } finally {
                // Closing the underlying stream in finally releases the file even if the write
                // throws; the writer was flushed first, so buffered text reaches the file.
                os.close();
            }
            return true;
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }
}
