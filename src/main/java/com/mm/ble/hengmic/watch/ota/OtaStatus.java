package com.mm.ble.hengmic.watch.ota;

/**
 * Declaration order fixes each ordinal, so AMOTA_STATUS_SUCCESS is 0. AMOTA_STATUS_MAX stays last
 * as the end marker.
 */
public enum OtaStatus {
    AMOTA_STATUS_SUCCESS,               /* The operation was successful */
    AMOTA_STATUS_CRC_ERROR,             /* There is a CRC mismatch */
    AMOTA_STATUS_INVALID_HEADER_INFO,   /* The header information is not valid */
    AMOTA_STATUS_INVALID_PKT_LENGTH,    /* The packet length is not valid */
    AMOTA_STATUS_INSUFFICIENT_BUFFER,   /* The buffer does not have enough space to accommodate the data */
    AMOTA_STATUS_UNKNOWN_ERROR,         /* Unknown Error */
    AMOTA_STATUS_MAX                    /* Maximum flag indicating end of status list */
}
