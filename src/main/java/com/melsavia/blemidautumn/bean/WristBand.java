package com.melsavia.blemidautumn.bean;

/**
 * A band found by a scan or chosen for connecting: its name and MAC address. Missing from the
 * tree; the members its callers use (obf.md: b() is the address, d() the name). Two bands are
 * equal when their addresses are.
 */
public class WristBand {
    private final String name;
    private final String address;

    public WristBand(String name, String address) {
        this.name = name;
        this.address = address;
    }

    public String getName() {
        return name == null ? "" : name;
    }

    public String getAddress() {
        return address;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof WristBand && String.valueOf(address).equalsIgnoreCase(String.valueOf(((WristBand) o).address));
    }

    @Override
    public int hashCode() {
        return String.valueOf(address).toUpperCase().hashCode();
    }

    @Override
    public String toString() {
        return "WristBand{" + name + ", " + address + "}";
    }
}
