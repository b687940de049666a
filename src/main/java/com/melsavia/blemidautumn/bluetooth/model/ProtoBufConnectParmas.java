package com.melsavia.blemidautumn.bluetooth.model;

import java.util.List;

/** What the band reported, as ResponseCodec hands it to the app (JSON through the SDK's broadcast). */
public class ProtoBufConnectParmas {
    private int intervalMs;
    public int getIntervalMs() { return intervalMs; }
    public void setIntervalMs(int v) { intervalMs = v; }
    private int maxSize;
    public int getMaxSize() { return maxSize; }
    public void setMaxSize(int v) { maxSize = v; }
    private int timeoutMs;
    public int getTimeoutMs() { return timeoutMs; }
    public void setTimeoutMs(int v) { timeoutMs = v; }
    private int mtu;
    public int getMtu() { return mtu; }
    public void setMtu(int v) { mtu = v; }
}
