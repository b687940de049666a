package com.melsavia.blemidautumn.bluetooth.model;

import java.util.List;

/** What the band reported, as ResponseCodec hands it to the app (JSON through the SDK's broadcast). */
public class ProtoBufResult {
    private boolean ret;
    public boolean isRet() { return ret; }
    public void setRet(boolean v) { ret = v; }
    private int comfirm;
    public int getComfirm() { return comfirm; }
    public void setComfirm(int v) { comfirm = v; }
}
