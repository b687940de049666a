package com.mm.ble.ota;

/**
 * Declaration order fixes each ordinal(), so reordering shifts every later command's ordinal.
 */
public enum OtaCommand {
    /**
     * AMOTA Command types
     */
    AMOTA_CMD_UNKNOWN,
    AMOTA_CMD_FW_HEADER,
    AMOTA_CMD_FW_DATA,
    AMOTA_CMD_FW_VERIFY,    /**< Command to verify the integrity of the image */
    AMOTA_CMD_FW_RESET,     /**< Command to reset the device */
    AMOTA_CMD_MAX
}
