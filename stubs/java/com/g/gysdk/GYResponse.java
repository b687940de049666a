// Stand-in for the one-click login SDK's response.
package com.g.gysdk;

public class GYResponse {
    private final int code;
    private final String msg;

    public GYResponse(int code, String msg) {
        this.code = code;
        this.msg = msg;
    }

    static GYResponse unavailable() {
        return new GYResponse(-1, "{\"msg\":\"one-click login is unavailable\"}");
    }

    public int getCode() {
        return code;
    }

    public String getGyuid() {
        return "";
    }

    public String getMsg() {
        return msg;
    }

    @Override
    public String toString() {
        return code + " " + msg;
    }
}
