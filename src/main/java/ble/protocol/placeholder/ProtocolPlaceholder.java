/*
 * Empty public class with no fields, methods or behaviour of its own.
 */
package ble.protocol.placeholder;

public class ProtocolPlaceholder {
}
