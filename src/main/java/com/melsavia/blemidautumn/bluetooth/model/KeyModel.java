package com.melsavia.blemidautumn.bluetooth.model;

import java.util.List;

/** What the band reported, as ResponseCodec hands it to the app (JSON through the SDK's broadcast). */
public class KeyModel {
    private int keyCode;
    public int getKeyCode() { return keyCode; }
    public void setKeyCode(int v) { keyCode = v; }
}
