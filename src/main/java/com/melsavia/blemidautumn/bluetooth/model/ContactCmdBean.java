/*
 * Holds one contact as an immutable value: the constructor sets all four fields once and the
 * getters return them unchanged, with no checks on the id range or on a null name or phone.
 */
package com.melsavia.blemidautumn.bluetooth.model;

/** One phone-book entry sent to the band; status 1 marks a favourite. */
public class ContactCmdBean {
    private final int id;
    private final int status;
    private final String name;
    private final String phone;

    public ContactCmdBean(int id, int status, String name, String phone) {
        this.id = id;
        this.status = status;
        this.name = name;
        this.phone = phone;
    }

    public int getId() { return id; }
    public int getStatus() { return status; }
    public String getName() { return name; }
    public String getPhone() { return phone; }
}
