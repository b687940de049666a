/*
 * Mutable data holder for one update package's details and state flags. Every field has a plain
 * getter and setter that stores or returns the value with no checks or conversion. Callers fill it
 * by calling setters in any order. Fields never set keep Java defaults: zero, false or null.
 */
package app.ota.model;

import androidx.annotation.NonNull;

public class UpdateInfo {

    private long size;
    private String path;
    private String version;

    /**
     * The timestamp, the forced and silent flags, and every other number or flag below start at
     * zero or false until a setter runs.
     */
    private long timestamp;
    private boolean forced;
    private boolean silent;

    /**
     * Held as given; nothing in this class computes or compares it.
     */
    private String md5;

    /**
     * Changed only through setInstalled; no other field in this class affects it.
     */
    private boolean installed;

    private boolean mandatory;

    public long getSize() {
        return size;
    }

    public String getPath() {
        return path;
    }

    @NonNull
    public String getVersion() {
        return version;
    }

    public String getMd5() {
        return md5;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public boolean isSilent() {
        return silent;
    }

    public boolean isInstalled() {
        return installed;
    }

    public boolean isForced() {
        return forced;
    }

    public boolean isMandatory() {
        return mandatory;
    }

    public void setSilent(boolean silent) {
        this.silent = silent;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public void setInstalled(boolean installed) {
        this.installed = installed;
    }

    public void setForced(boolean forced) {
        this.forced = forced;
    }

    public void setMd5(String md5) {
        this.md5 = md5;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public void setMandatory(boolean mandatory) {
        this.mandatory = mandatory;
    }

}
