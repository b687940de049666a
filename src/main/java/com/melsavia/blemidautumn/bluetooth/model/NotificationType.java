package com.melsavia.blemidautumn.bluetooth.model;

/** What a pushed notification is: an incoming call or a message. */
public enum NotificationType {
    Call, Message
}
