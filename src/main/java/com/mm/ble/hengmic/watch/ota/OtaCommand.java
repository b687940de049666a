package com.mm.ble.hengmic.watch.ota;

/**
 * Declaration order fixes each ordinal. AMOTA_CMD_MAX stays last as the end marker.
 */
public enum OtaCommand {
    AMOTA_CMD_UNKNOWN,      /* Unknown command */
    AMOTA_CMD_FW_HEADER,    /* Command to set firmware image header details */
    AMOTA_CMD_FW_DATA,      /* Command to download firmware image */
    AMOTA_CMD_FW_VERIFY,    /* Command to verify the downloaded image */
    AMOTA_CMD_FW_RESET,     /* Command to reset after the update */
    AMOTA_CMD_MAX           /* Maximum valid command in AMOTA commands. */
}
