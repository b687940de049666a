package com.mm.ble.hengmic.common

/**
 * 通用指令
 */
object CommonCmd {
    //升压
    const val CMD_LIFTED_BIND: Byte = 0x01 // 升压 加载 配网 绑定 指令值
    /**
     * 0x00 is a real command code here, so a zero byte cannot stand for "no command".
     */
    const val CMD_AUTH: Byte = 0x00 // 鉴权 指令值 ，同步参数
    const val CMD_VERSION: Byte = 0x02 // 获取 版本信息
    const val CMD_BATTERY: Byte = 0x03 // 获取电量
    const val CMD_DEVICE_RESET: Byte = 0x04 // 重启 所有
    const val CMD_SYNC_USER_INFO: Byte = 0x09 // 同步用户信息

    // --------------------------- 设备配网 ---------------------------

    const val CMD_DEVICE_CONFIG: Byte = 0xA1.toByte()


    // --------------------------- 其他 ---------------------------
    const val CMD_SYNC_TIME: Byte = (0x29).toByte()

    //测量血压
    const val CMD_BLOOD_PRESSURE_MEASURE: Byte = 0x23
}
