/*
 * Builds the app's web page addresses. The agreement, privacy and record-number links are
 * compile-time constants on a fixed static host. The grouped pages append paths to a base address
 * taken from AppConfig, and each group builds its strings when it is first accessed.
 */
package com.mm.config

object WebUrlConstants {
    private const val STATIC_BASE_URL = "https://static.wearable-app.example"
    /**
     * Read once, when this object is first initialized, so later changes to AppConfig.sWebBaseUrl
     * reach neither this field nor URLs already built from it.
     */
    private var BASE_URL: String = AppConfig.sWebBaseUrl

    //协议地址统一使用静态资源地址
    const val URL_APP_SERVICE = "$STATIC_BASE_URL/protocol/app/agreement_index.html"

    //隐私政策
    const val URL_APP_POLICY = "$STATIC_BASE_URL/protocol/app/privacy_index.html"

    //备案号
    const val URL_APP_BEIAN = "https://beian.miit.gov.cn/"

    object Setting {
        //意见反馈
        val URL_APP_FEEDBACK = "${BASE_URL}/help/feedback"
    }

    object Mine {
        //我的二维码
        val URL_MY_QRCODE = "${BASE_URL}/user/qrcode"
    }

    object Watch {
        val URL_WATCH_USE_GUIDE = "${BASE_URL}/watch/user-help"
        val URL_WATCH_BP_MEASURE_GUIDE = "${BASE_URL}/watch/bp/blood-pressure-guide"
        val URL_WATCH_QA = "${BASE_URL}/help/faq"
        val URL_DEVICE_RUNNING_PROTECT = "${BASE_URL}/device/running/protect"
    }

    object Family {
        val URL_FAMILY_ZONE = "${BASE_URL}/familyRoom"
    }

    //健康h5地址
    object Health {
        /**
         * Unlike their neighbours, these two are var, so callers can replace them at runtime.
         */
        var URL_STEP_EXPLAN = "${BASE_URL}/health/step/tutorial"
        var URL_BLOOD_PRESS_EXPLAN = "${BASE_URL}/health/bp/tutorial"
        val URL_SLEEP_EXPLAN = "${BASE_URL}/health/sleep/tutorial"
        val URL_HEART_EXPLAN = "${BASE_URL}/health/heart/tutorial"
        val URL_HRV_EXPLAN = "${BASE_URL}/health/hrv/tutorial"
        val URL_PRESS_EXPLAN = "${BASE_URL}/health/pressure/tutorial"
        val URL_OXGEN_EXPLAN = "${BASE_URL}/health/spO2/tutorial"
        val URL_HEALTH_REPORT = "${BASE_URL}/health/report"
    }
}
