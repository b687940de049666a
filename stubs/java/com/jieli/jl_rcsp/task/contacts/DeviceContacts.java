// Stand-in for the Jieli RCSP SDK (jl_rcsp, not served): one contact on the watch.
package com.jieli.jl_rcsp.task.contacts;

import java.util.List;

public class DeviceContacts {
    private final String name;
    private final String number;

    public DeviceContacts(String name, String number) {
        this.name = name;
        this.number = number;
    }

    public String getName() { return name; }
    public String getNumber() { return number; }

    public static String toString(List<DeviceContacts> contacts) {
        StringBuilder b = new StringBuilder("[");
        for (DeviceContacts c : contacts) b.append(c.name).append(':').append(c.number).append(';');
        return b.append(']').toString();
    }
}
