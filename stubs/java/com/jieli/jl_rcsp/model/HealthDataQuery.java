// Stand-in for the Jieli RCSP SDK (jl_rcsp, not served): which health data to read.
package com.jieli.jl_rcsp.model;

public class HealthDataQuery {
    private final byte version;
    private final byte type;
    private final byte[] subTypes;

    public HealthDataQuery(byte version, byte type, byte[] subTypes) {
        this.version = version;
        this.type = type;
        this.subTypes = subTypes;
    }

    public byte getType() { return type; }

    @Override
    public String toString() { return "HealthDataQuery{" + version + ", " + type + ", " + subTypes.length + "}"; }
}
