package com.melsavia.blemidautumn.bluetooth.model;

/** A calendar day (year, month 1-12, day) for day-record commands. */
public class TDay {
    public int year;
    public int month;
    public int day;
}
