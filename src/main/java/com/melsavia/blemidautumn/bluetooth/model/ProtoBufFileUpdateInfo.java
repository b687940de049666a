/*
 * Carries one file-update record as a plain mutable bean: every field has a matching getter and
 * setter that store and return the value as is, and no field depends on another.
 */
package com.melsavia.blemidautumn.bluetooth.model;

import java.util.List;

/** What the band reported, as ResponseCodec hands it to the app (JSON through the SDK's broadcast). */
public class ProtoBufFileUpdateInfo {
    private int type;
    public int getType() { return type; }
    public void setType(int v) { type = v; }
    private int mtu;
    public int getMtu() { return mtu; }
    public void setMtu(int v) { mtu = v; }
    private int maxSize;
    public int getMaxSize() { return maxSize; }
    public void setMaxSize(int v) { maxSize = v; }
    private boolean valid;
    public boolean isValid() { return valid; }
    public void setValid(boolean v) { valid = v; }
    private int fuType;
    public int getFuType() { return fuType; }
    public void setFuType(int v) { fuType = v; }
    /**
     * fileName is null and the numeric fields are 0 until set, so a default object cannot be told
     * apart from one given a zero size or offset.
     */
    private String fileName;
    public String getFileName() { return fileName; }
    public void setFileName(String v) { fileName = v; }
    private int fileSize;
    public int getFileSize() { return fileSize; }
    public void setFileSize(int v) { fileSize = v; }
    /**
     * Both checksum fields are signed 32-bit ints, so an unsigned 32-bit value with the top bit
     * set, such as 0x80000000, reads back here as -2147483648.
     */
    private int fileCrc32;
    public int getFileCrc32() { return fileCrc32; }
    public void setFileCrc32(int v) { fileCrc32 = v; }
    private int fileOffset;
    public int getFileOffset() { return fileOffset; }
    public void setFileOffset(int v) { fileOffset = v; }
    private int crc32AtOffset;
    public int getCrc32AtOffset() { return crc32AtOffset; }
    public void setCrc32AtOffset(int v) { crc32AtOffset = v; }
    private int status;
    public int getStatus() { return status; }
    public void setStatus(int v) { status = v; }
}
