/*
 * Holds one sleep buffer's start and end times, its status entries and two flag sets. The
 * constructor sizes the entry array from bufferCount, which is still 0 at that point, and creates
 * both flag objects.
 */
package com.pelmenex.app.nativeinvoke;

import device.state.DeviceStatus;
import device.state.StatusFlags;

public class SA_SleepBufInfo {

    public int startTime;
    public int endTime;

    public DeviceStatus[] sleepEntries;

    public StatusFlags deepInfo;
    public StatusFlags lightInfo;

    public int bufferCount;

    public SA_SleepBufInfo() {
        this.sleepEntries = new DeviceStatus[bufferCount];
        this.deepInfo = new StatusFlags();
        this.lightInfo = new StatusFlags();
    }

}
