package com.mm.ble.ota;

/**
 * Ordinals follow declaration order, so AMOTA_STATUS_SUCCESS is 0; inserting or moving constants
 * shifts every later status's ordinal.
 */
public enum OtaStatus {
    /**
     * AMOTA Return/Status values
     */
    AMOTA_STATUS_SUCCESS,                   /**< Command has been successfully executed */
    AMOTA_STATUS_CRC_ERROR,                 /**< CRC/Hash error */
    AMOTA_STATUS_INVALID_HEADER_INFO,       /**< Invaid header information received */
    AMOTA_STATUS_INVALID_PKT_LENGTH,        /**< Invaid packet length */
    AMOTA_STATUS_INSUFFICIENT_BUFFER,       /**< Reqeust exceeds flash partition size */
    AMOTA_STATUS_UNKNOWN_ERROR,             /**< Unknown error */
    AMOTA_STATUS_MAX
}
