/*
 * Integer status codes, with error negative, success zero and running positive, plus fixed status
 * message strings.
 */
package app.ota.util;

public class OtaStatus {

    public static final int ERROR = -1;
    public static final int SUCCESS = 0;
    public static final int RUNNING = 1;

    public static final String UNKNOWN_ERROR_MESSAGE = "Unknown error";
    public static final String OK_MESSAGE = "OK";

    public static final String INVALID_PACKAGE_MESSAGE = "OTA package invalid, exit ota mode.";

}
