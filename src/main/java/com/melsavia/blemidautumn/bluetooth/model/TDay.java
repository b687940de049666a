package com.melsavia.blemidautumn.bluetooth.model;

/** Which day a day-record command asks for: today, or 1 to 7 days back. */
public enum TDay {
    Today, T_1, T_2, T_3, T_4, T_5, T_6, T_7
}
