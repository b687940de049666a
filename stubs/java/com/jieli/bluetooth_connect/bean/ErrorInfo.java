// Stand-in for the Jieli bluetooth_connect SDK (not served): a link error.
package com.jieli.bluetooth_connect.bean;

public class ErrorInfo {
    private final int code;
    private final String message;

    public ErrorInfo(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public int getCode() { return code; }
    public String getMessage() { return message; }
}
