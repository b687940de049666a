package com.melsavia.blemidautumn.bean;

/** A band found by a scan or named by the user's device record: its name and MAC address. */
public class WristBand {
    private String name;
    private String address;
    private int rssi;

    public WristBand() {
    }

    public WristBand(String name, String address) {
        this.name = name;
        this.address = address;
    }

    public String getName() {
        return name;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public int getRssi() {
        return rssi;
    }

    public void setRssi(int rssi) {
        this.rssi = rssi;
    }

    @Override
    public String toString() {
        return name + "(" + address + ")";
    }
}
