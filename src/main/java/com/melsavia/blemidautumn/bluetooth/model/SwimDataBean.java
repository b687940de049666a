package com.melsavia.blemidautumn.bluetooth.model;

import java.util.List;

/** What the band reported, as ResponseCodec hands it to the app (JSON through the SDK's broadcast). */
public class SwimDataBean {
    private int x;
    public int getX() { return x; }
    public void setX(int v) { x = v; }
    private int y;
    public int getY() { return y; }
    public void setY(int v) { y = v; }
    private int z;
    public int getZ() { return z; }
    public void setZ(int v) { z = v; }
}
