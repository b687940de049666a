package com.mm.ble.watch.ota;

/**
 * Ordinals follow declaration order, so SUCCESS is 0, and inserting a constant shifts every later
 * ordinal.
 */
public enum OtaStatus {

    /*! OTA Status - Success */
    AMOTA_STATUS_SUCCESS,
    /*! OTA Status - CRC Error */
    AMOTA_STATUS_CRC_ERROR,
    /*! OTA Status - Invalid header information */
    AMOTA_STATUS_INVALID_HEADER_INFO,
    /*! OTA Status - Invalid OTA data length */
    AMOTA_STATUS_INVALID_PKT_LENGTH,
    /*! OTA Status - Insufficient buffer */
    AMOTA_STATUS_INSUFFICIENT_BUFFER,
    /*! OTA Status - Unknown error code */
    AMOTA_STATUS_UNKNOWN_ERROR,
    /*! OTA Status - MAX */
    AMOTA_STATUS_MAX,
}
