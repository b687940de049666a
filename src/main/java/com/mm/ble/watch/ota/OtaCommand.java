package com.mm.ble.watch.ota;

/**
 * Ordinals follow declaration order, so UNKNOWN is 0 and MAX is 5; reordering changes later
 * ordinals.
 */
public enum OtaCommand {

    /*! Unknown OTA command type */
    AMOTA_CMD_UNKNOWN,
    /*! Command to inform the device about the OTA parameters */
    AMOTA_CMD_FW_HEADER,
    /*! Command used to transfer the OTA firmware image */
    AMOTA_CMD_FW_DATA,
    /*! Command used to verify the OTA firmware image */
    AMOTA_CMD_FW_VERIFY,
    /*! Command used to reset the device from OTA mode */
    AMOTA_CMD_FW_RESET,
    /*! Max OTA command */
    AMOTA_CMD_MAX,
}
