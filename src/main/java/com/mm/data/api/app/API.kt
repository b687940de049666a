/*
 * Collects the server's relative endpoint paths as compile-time string constants, grouped by
 * feature into nested objects, so a caller writes something like
 * API.Health.Sport.API_HEALTH_SPORT_DATA. BASE_URL holds the host that these paths belong to.
 * Every string here is const, so each can be used as an annotation argument and is inlined into
 * its call sites at compile time. A changed path only takes effect in code recompiled against it.
 * Groups follow app features rather than URL roots, so one group can hold paths from several
 * roots.
 */
package com.mm.data.api.app

object API {
    const val BASE_URL = "https://service.example"

    /**
     * Covers reading and editing the signed-in user's profile, plus the wrist and family QR code
     * lookups.
     */
    object User {
        const val API_USER_PROFILE = "/user/info"
        const val API_USER_REPLENISH_PROFILE = "/user/update"

        /**
         * Each profile field has its own update path, so changing one field does not touch the
         * others.
         */
        const val API_USER_UPDATE_NICK = "/user/update/nick/name"
        const val API_USER_UPDATE_GENDER = "/user/update/gender"
        const val API_USER_UPDATE_AVATAR = "/user/update/avatar"
        const val API_USER_UPDATE_BIRTH = "/user/update/birth"

        const val API_USER_UPDATE_WRIST = "/user/update/wrist"
        const val API_USER_UPDATE_HEIGHT = "/user/update/height"
        const val API_USER_UPDATE_WEIGHT = "/user/update/weight"
        const val API_USER_UPDATE_HYPERTENSION = "/user/update/hypertension"
        /**
         * Reads the wrist value, while API_USER_UPDATE_WRIST above writes it.
         */
        const val API_USER_USER_WRIST = "/user/wrist"
        /**
         * The constant's name differs from its path, which uses "buckle", so search for both words
         * when tracing this call.
         */
        const val API_CLASP_CALCULATE = "/user/buckle/position"

        /**
         * Sits in User although its path lives under /family rather than /user.
         */
        const val API_USER_MY_FAMILY_QRCODE = "/family/qrcode"

    }


    object Health {
        const val API_HEALTH_SUMMARY = "/health/index"
        /**
         * The sync list and last-sync-time paths work as a pair under /health_data_sync, matching
         * the pelmenex pair in Device.
         */
        const val API_HEALTH_DATA_SYNC = "/health_data_sync/syncData/list"
        const val API_HEALTH_SYNC_TIME = "/health_data_sync/lastSyncTime"

        object Step {
            const val API_HEALTH_STEP = "/health/step/data"
            const val API_HEALTH_STEP_TARGET = "/health/target/step/add"
        }

        object Sport {
            const val API_HEALTH_SPORT_DATA = "/sport/data"
            const val API_HEALTH_SPORT_RECORD = "/sport/record"
            const val API_HEALTH_SPORT_DETAIL = "/sport/detail"
            const val API_HEALTH_SPORT_TOTAL = "/sport/total"
        }

        object Heart {
            const val API_HEALTH_HEART = "/health/heart/rate/data"
        }

        object Hrv {
            const val API_HEALTH_HRV = "/health/hrv/data"
        }

        /**
         * Paths here mix the /health/pressure root with the /health/blood/pressure root, so only
         * the constant names show which group an endpoint belongs to.
         */
        object BloodPressure {
            const val API_HEALTH_BLOOD_PRESSURE = "/health/pressure/data"
            const val API_HEALTH_BLOOD_PRESSURE_RECORD = "/health/pressure/record"
            const val API_HEALTH_BLOOD_PRESSURE_UPLOAD = "/health/pressure/analysis/upload"
            const val API_HEALTH_BLOOD_PRESSURE_ANALYZE = "/health/pressure/analysis"
            const val API_HEALTH_BLOOD_PRESSURE_LEVEL = "/health/pressure/level"

            const val API_HEALTH_BLOOD_ADD = "/health/pressure/add"
            const val API_HEALTH_BLOOD_UPDATE = "/health/pressure/update"
            const val API_HEALTH_BLOOD_PRESSURE_GROUP_UPLOAD = "/health/pressure/group/upload"

            const val API_HEALTH_BLOOD_RESULT_FEEDBACK = "/health/blood/pressure/correct"
            const val API_HEALTH_BLOOD_RECORD_DELETE = "/health/blood/pressure/batch/delete"
        }

        object Oxgen {
            const val API_HEALTH_OXGEN = "/health/blood/oxygen/data"
            const val API_HEALTH_OXGEN_UPLOAD = "/health/blood/oxygen/upload"
        }

        object Sleep {
            const val API_HEALTH_SLEEP = "/health/sleep/data"
            const val API_HEALTH_SLEEP_CLOCK_MUSIC = "/health/sleep/song"
        }

        object Weight {
            const val API_HEALTH_WEIGHT = "/health/weight/data"
            const val API_HEALTH_WEIGHT_ADD = "/health/weight/add"
            const val API_HEALTH_WEIGHT_UPDATE = "/health/weight/update"
            const val API_HEALTH_WEIGHT_RECORD = "/health/weight/list"
        }

        /**
         * Maps to /health/stress/data, so this group is for stress and is separate from
         * BloodPressure.
         */
        object Pressure {
            const val API_HEALTH_PRESSURE = "/health/stress/data"
        }
    }


    object Shop {
        const val API_GOOD_LINK = "/goods_link/all"
    }

    /**
     * Besides /device paths, this group holds the OTA version path and the common app white list
     * path.
     */
    object Device {
        const val API_USER_BIND_DEVICE = "/device/bind"
        const val API_USER_DEFAULT_SET = "/device/default/set"

        const val API_USER_DEVICE_UNBIND = "/device/unbind"
        const val API_USER_DEVICE_VERIFY = "/device/verify"

        const val API_USER_DEVICE_GROUP = "/device/list/group"
        const val API_USER_DEVICE_LIST = "/device/list"

        const val API_OTA_UPDATE = "/ota/version/analysis"
        const val API_PUSH_MSG_APP = "/common/app/white/list"

        const val API_USER_REMOVE_DEVICE = "/device/remove"
        const val API_USER_DEFAULT_DEVICE = "/device/default"

        const val API_DEVICE_TYPE = "/device/series"
        const val API_UPLOAD_DEVICE_ELECTRICITY = "/device/electricity"

        /**
         * These two mirror API_HEALTH_SYNC_TIME and API_HEALTH_DATA_SYNC, but under the
         * /pelmenex/bluetooth root.
         */
        const val API_PELMENEX_SYNC_TIME = "/pelmenex/bluetooth/sync/max"
        const val API_PELMENEX_SYNC_DATA = "/pelmenex/bluetooth/syncData/list"

        const val API_SEND_UNBIND_CAPTURE = "device/unbind/code"

    }

    /**
     * Most login, registration and password paths sit under /passport.
     */
    object Account {
        //验证码登录
        const val API_CAPTCHA_LOGIN = "/passport/captcha/login"


        const val API_REGISTER_ACCOUNT = "/passport/register"//注册
        const val API_UPLOAD_PHONE = "/passport/register/mobile"//注册上送手机号
        const val API_SEND_CAPTCHA = "/passport/sms/send/code"

        const val API_ACCOUNT_LOGIN = "/passport/password/login"//密码登录
        const val API_QUICK_LOGIN = "/passport/one/click"//一键登录
        const val API_RESET_PASSWORD = "/passport/password/reset"//重置密码
        /**
         * Account cancellation sits under /user, unlike the other paths in this group.
         */
        const val API_ACCOUNT_CANCEL = "/user/cancel"//注销账号
        const val API_RESET_PASSWORD_CHECK = "/passport/check/password/reset/code"
        const val API_SET_NEWPASS = "/passport/password/set"
        const val API_MODIFY_PASSWORD = "/passport/password/modify"

        const val API_BIND_CONTRACT = "/passport/check/bind"

        const val API_COUNTRY_CODE = "/common/country/code"

        const val API_THIRD_LOGIN = "/passport/third/login"

        const val API_UPDATE_ACCOUNT = "/passport/update/account"
    }

    /**
     * Holds shared endpoints for server time, banner and home card content, the SLS token and OSS
     * file upload.
     */
    object Common {
        const val API_SERVER_TIME = "/common/now"
        const val API_BANNER = "/common/banner/list"
        const val API_HEALTH_CARD = "/common/app/home/card"

        const val API_SLS_TOKEN = "/sls/token"
        const val API_UPLOAD = "/oss/upload"
    }

    /**
     * Holds paths for city search, weather by city and city lookup by IP.
     */
    object Weather {
        const val API_CITY_SEARCH = "/weather/city/list"
        const val API_GLOBAL_WEATHER = "/weather/get/city"
        const val API_IP_CITY = "/weather/city/ip"
    }


    /**
     * The first two paths share the /gpt/chat root, and the second adds /stream. The third uses
     * its own /aichat root.
     */
    object Ai {
        const val API_GPT_CHAT = "/gpt/chat"
        const val API_GPT_CHAT_STREAM = "/gpt/chat/stream"

        const val API_QIAN_WEN_CHAT = "/aichat/streamCall"

    }

    /**
     * Holds dial list, dial detail and dial file download paths.
     */
    object Dial{
        const val API_FETCH_DIAL_LIST = "/dial/list"
        const val API_FETCH_DIAL_DETAIL = "/dial/detail"
        const val API_FETCH_DIAL_FILE = "/dial/download"
    }

    object App{
        const val API_CHECK_UPDATE = "/app/update/version"
    }

    /**
     * Holds the single path for saving tracked events.
     */
    object Bury{
        const val API_BURY_EVENT_TRACK = "/eventTrack/record/save"
    }

    /**
     * Holds the path for creating a Stripe payment intent under /trade.
     */
    object Pay{
        const val API_CREATE_STRIPE_PAYMENT = "/trade/create-payment-intent"
    }

}
