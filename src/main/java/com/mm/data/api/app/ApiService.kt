/*
 * Declares the app's remote HTTP API as a Retrofit interface: each suspend method maps to one POST
 * endpoint, and Retrofit generates the implementation that encodes the argument, sends the request
 * and decodes the reply into a BaseResponse wrapper typed by the expected payload. The interface
 * holds no state and imposes no call order of its own, so every method can be called independently
 * from any coroutine. Request data arrives in one of four shapes: a typed bean, a loosely typed
 * map written out by the configured converter, a prebuilt RequestBody, or a list of multipart
 * parts for file upload.
 */
package com.mm.data.api.app

import com.mm.data.bean.BaseResponse
import com.mm.data.bean.app.AnalyzeBloodPressureRsp
import com.mm.data.bean.app.AppUpdateRsp
import com.mm.data.bean.app.BindDeviceRsp
import com.mm.data.bean.app.BloodPressureBean
import com.mm.data.bean.app.BloodPressureLevelRsp
import com.mm.data.bean.app.BloodPressureRsp
import com.mm.data.bean.app.BuryEventTrackReq
import com.mm.data.bean.app.CountryCodeRsp
import com.mm.data.bean.app.DeviceOtaRsp
import com.mm.data.bean.app.DeviceTypeRsp
import com.mm.data.bean.app.DialDetailRsp
import com.mm.data.bean.app.DialRsp
import com.mm.data.bean.app.GlobalWeatherRsp
import com.mm.data.bean.app.GptChatRsp
import com.mm.data.bean.app.GroupBloodPressureUploadRsp
import com.mm.data.bean.app.HealthRecordRsp
import com.mm.data.bean.app.HealthSummaryRsp
import com.mm.data.bean.app.HeartRsp
import com.mm.data.bean.app.HrvRsp
import com.mm.data.bean.app.ImageBannerRsp
import com.mm.data.bean.app.IpCityRsp
import com.mm.data.bean.app.PelmenexSyncTime
import com.mm.data.bean.app.LoginRsp
import com.mm.data.bean.app.OxgenRsp
import com.mm.data.bean.app.PressureRsp
import com.mm.data.bean.app.PushMsgAppRsp
import com.mm.data.bean.app.RegisterReq
import com.mm.data.bean.app.ReplenishProfileReq
import com.mm.data.bean.app.SearchCityRsp
import com.mm.data.bean.app.ShopGoodLinkRsp
import com.mm.data.bean.app.SleepClockMusicRsp
import com.mm.data.bean.app.SleepRsp
import com.mm.data.bean.app.SportDetailRsp
import com.mm.data.bean.app.SportRecordRsp
import com.mm.data.bean.app.SportRecordTotalRsp
import com.mm.data.bean.app.SportRsp
import com.mm.data.bean.app.StepRsp
import com.mm.data.bean.app.StripePaymentRsp
import com.mm.data.bean.app.SyncTimeRsp
import com.mm.data.bean.app.UploadGroupBloodPressureReq
import com.mm.data.bean.app.UserDeviceGroupRsp
import com.mm.data.bean.app.UserDeviceRsp
import com.mm.data.bean.app.UserDeviceVerifyRsp
import com.mm.data.bean.app.UserInfoRsp
import com.mm.data.bean.app.UserProfileRsp
import com.mm.data.bean.app.UserWristRsp
import com.mm.data.bean.app.WeightRsp
import com.mm.network.annotation.BaseUrl

import okhttp3.MultipartBody
import okhttp3.RequestBody

import retrofit2.http.Body
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part

/**
 * The annotation comes from the app's own network module rather than from Retrofit, so how this
 * base address is attached to the paths below depends on that module's handling.
 */
@BaseUrl("https://api.example")
interface ApiService {

    /**
     * Every endpoint uses POST, including pure reads with no argument, for which Retrofit sends an
     * empty body. Because the methods are suspend functions returning the body type directly, a
     * non-2xx status surfaces as a thrown HttpException and a transport failure as an IOException,
     * not as a BaseResponse.
     */
    @POST("/common/now")
    suspend fun fetchServerTime(): BaseResponse<Long>

    @POST("/common/country/code")
    suspend fun getCountryCode(): BaseResponse<MutableList<CountryCodeRsp>>

    /**
     * Map-based methods have no compile-time check on keys: a misspelled or missing key reaches
     * the server unchanged, so each caller must build exactly the field names the endpoint
     * expects.
     */
    @POST("/passport/sms/send/code")
    suspend fun sendCaptcha(@Body map: Map<String, String>): BaseResponse<Boolean>

    /**
     * A typed bean is encoded field by field by the converter, so renaming a property of
     * RegisterReq changes the request body unless the bean maps its names explicitly.
     */
    @POST("/passport/register")
    suspend fun registerAccount(@Body bean: RegisterReq): BaseResponse<String>

    @POST("/passport/captcha/login")
    suspend fun captchaLogin(@Body map: Map<String, String>): BaseResponse<LoginRsp>

    @POST("/passport/password/set")
    suspend fun setNewPass(@Body map: Map<String, String>): BaseResponse<Boolean>

    @POST("/passport/one/click")
    suspend fun quickLogin(@Body map: Map<String, String>): BaseResponse<LoginRsp>

    @POST("/passport/third/login")
    suspend fun thirdLogin(@Body map: Map<String, String>): BaseResponse<LoginRsp>

    @POST("/common/banner/list")
    suspend fun fetchBanner(@Body map: Map<String, String>): BaseResponse<MutableList<ImageBannerRsp>>

    @POST("/passport/register/mobile")
    suspend fun uploadPhone(@Body map: Map<String, String>): BaseResponse<String>

    @POST("/passport/check/bind")
    suspend fun bindContract(@Body map: Map<String, String>): BaseResponse<Boolean>

    @POST("/passport/password/login")
    suspend fun accountLogin(@Body map: Map<String, String>): BaseResponse<LoginRsp>

    @POST("/user/info")
    suspend fun fetchUserProfile(): BaseResponse<UserProfileRsp>

    @POST("/health/index")
    suspend fun fetchHealthSummary(): BaseResponse<HealthSummaryRsp>

    @POST("/health_data_sync/syncData/list")
    suspend fun syncHealthData(@Body map: Map<String, String>): BaseResponse<String>

    @POST("/app/update/version")
    suspend fun fetchAppUpdate(): BaseResponse<AppUpdateRsp>

    @POST("/user/update/avatar")
    suspend fun updateUserAvatar(@Body map: Map<String, String>): BaseResponse<String>

    @POST("/common/app/home/card")
    suspend fun fetchHealthCard(): BaseResponse<MutableList<Int>>

    @POST("/passport/check/password/reset/code")
    suspend fun resetPasswordCheck(@Body map: Map<String, String>): BaseResponse<String>

    @POST("/passport/password/reset")
    suspend fun resetPassword(@Body map: Map<String, String>): BaseResponse<String>

    @POST("/health/blood/oxygen/upload")
    suspend fun uploadOxgen(@Body map: Map<String, String>): BaseResponse<Boolean>

    @POST("/passport/password/modify")
    suspend fun modifyPassword(@Body map: Map<String, String>): BaseResponse<String>

    @POST("/health/blood/oxygen/data")
    suspend fun fetchOxgen(@Body map: Map<String, String>): BaseResponse<OxgenRsp>

    @POST("/health_data_sync/lastSyncTime")
    suspend fun fetchSyncHealthTime(): BaseResponse<SyncTimeRsp>

    @POST("/health/hrv/data")
    suspend fun fetchHrv(@Body map: Map<String, String>): BaseResponse<HrvRsp>

    @POST("/user/wrist")
    suspend fun fetchUerWrist(): BaseResponse<UserWristRsp>

    @POST("/health/heart/rate/data")
    suspend fun fetchHeart(@Body map: Map<String, String>): BaseResponse<HeartRsp>

    @POST("/health/step/data")
    suspend fun fetchStep(@Body map: Map<String, String>): BaseResponse<StepRsp>

    @POST("/health/sleep/data")
    suspend fun fetchSleep(@Body map: Map<String, String>): BaseResponse<SleepRsp>

    @POST("/user/update")
    suspend fun replenishProfile(@Body bean: ReplenishProfileReq): BaseResponse<String>

    @POST("/weather/city/list")
    suspend fun searchCity(@Body map: Map<String, String>): BaseResponse<SearchCityRsp>

    @POST("/weather/city/ip")
    suspend fun fetchIpCity(): BaseResponse<IpCityRsp>

    /**
     * The map values here are Long rather than String, so the device id is passed as a number.
     * setDefaultDevice and unBindUserDevice take string values instead, and callers must convert
     * accordingly.
     */
    @POST("/device/remove")
    suspend fun removeUserDevice(@Body map: Map<String, Long>): BaseResponse<String>

    @POST("/device/default/set")
    suspend fun setDefaultDevice(@Body map: Map<String, String>): BaseResponse<String>

    @POST("/passport/update/account")
    suspend fun updateAccount(@Body bean: UserInfoRsp): BaseResponse<UserInfoRsp>

    @POST("/device/list")
    suspend fun fetchUserDeviceList(): BaseResponse<MutableList<UserDeviceRsp>>

    @POST("/device/default")
    suspend fun fetchUserDefaultDevice(): BaseResponse<UserDeviceRsp>

    @POST("/device/list/group")
    suspend fun fetchUserDeviceGroup(): BaseResponse<MutableList<UserDeviceGroupRsp>>

    @POST("/health/sleep/song")
    suspend fun fetchSleepClockMusic(): BaseResponse<MutableList<SleepClockMusicRsp>>

    @POST("/health/pressure/add")
    suspend fun addBloodPressure(@Body map: Map<String, String>): BaseResponse<BloodPressureBean>

    @POST("/health/pressure/update")
    suspend fun updateBloodPressure(@Body map: Map<String, String>): BaseResponse<BloodPressureBean>

    @POST("/health/blood/pressure/batch/delete")
    suspend fun deleteBloodPressureRecord(@Body map: Map<String, @JvmSuppressWildcards List<Long?>>): BaseResponse<Boolean>

    @POST("/health/pressure/level")
    suspend fun fetchBloodPressureLevel(): BaseResponse<BloodPressureLevelRsp>

    @POST("/health/pressure/record")
    suspend fun fetchBloodPressureRecord(@Body map: Map<String, String>): BaseResponse<HealthRecordRsp>

    @POST("/health/pressure/data")
    suspend fun fetchBloodPressure(@Body map: Map<String, String>): BaseResponse<BloodPressureRsp>

    @POST("/health/pressure/analysis")
    suspend fun analyzeBloodPressure(@Body map: Map<String, String>): BaseResponse<AnalyzeBloodPressureRsp>

    @POST("/health/pressure/analysis/upload")
    suspend fun uploadBloodPressure(@Body map: Map<String, String>): BaseResponse<Boolean>

    @POST("/health/blood/pressure/correct")
    suspend fun feedbackBloodPressureResult(@Body map: Map<String, String>): BaseResponse<String>

    @POST("/pelmenex/bluetooth/sync/max")
    suspend fun fetchPelmenexSyncTime(@Body map: Map<String, Long>): BaseResponse<PelmenexSyncTime>

    /**
     * A RequestBody argument bypasses the converter: Retrofit sends the caller's bytes with the
     * content type the caller attached, so the caller owns the whole encoding of this payload.
     */
    @POST("/pelmenex/bluetooth/syncData/list")
    suspend fun syncIwowData(@Body body: RequestBody): BaseResponse<String>

    /**
     * Unlike the other blood-pressure calls, this one sends a typed request bean and gets a
     * dedicated reply type, so any change to UploadGroupBloodPressureReq changes the wire format
     * directly.
     */
    @POST("/health/pressure/group/upload")
    suspend fun uploadGroupBloodPressure(@Body bean: UploadGroupBloodPressureReq): BaseResponse<GroupBloodPressureUploadRsp>

    @POST("/family/qrcode")
    suspend fun fetchMyFaimilyQrcode(): BaseResponse<String>

    @POST("/ota/version/analysis")
    suspend fun fetchDeviceUpdate(@Body map: Map<String, String>): BaseResponse<DeviceOtaRsp>

    @POST("/sport/data")
    suspend fun fetchSport(@Body map: Map<String, String>): BaseResponse<SportRsp>

    @POST("/device/bind")
    suspend fun bindUserDevice(@Body map: Map<String, String>): BaseResponse<BindDeviceRsp>

    @POST("/device/verify")
    suspend fun verifyUserDevice(@Body map: Map<String, String>): BaseResponse<UserDeviceVerifyRsp>

    @POST("/health/weight/add")
    suspend fun addWeight(@Body map: Map<String, String>): BaseResponse<String>

    @POST("/health/weight/update")
    suspend fun updateWeight(@Body map: Map<String, String>): BaseResponse<String>

    @POST("/health/target/step/add")
    suspend fun addStepTarget(@Body map: Map<String, String>): BaseResponse<String>

    /**
     * Each profile update below sends a single-field map whose value type matches that field: Int
     * for height and gender, nullable Boolean, Long, String and Double for hypertension, birth,
     * nick name and weight, and non-null Double for wrist. Where the type is nullable, a null can
     * be put in the map, and whether it is written or dropped depends on the converter's null
     * handling.
     */
    @POST("/user/update/height")
    suspend fun updateUserHeight(@Body map: Map<String, Int>): BaseResponse<String>

    @POST("/user/update/gender")
    suspend fun updateUserGender(@Body map: Map<String, Int>): BaseResponse<String>

    @POST("/user/update/hypertension")
    suspend fun updateUserHypertension(@Body map: Map<String, Boolean?>): BaseResponse<String>

    @POST("/user/update/birth")
    suspend fun updateUserBirth(@Body map: Map<String, Long?>): BaseResponse<String>

    @POST("/user/update/nick/name")
    suspend fun updateUserNick(@Body map: Map<String, String?>): BaseResponse<String>

    @POST("/user/update/weight")
    suspend fun updateUserWeight(@Body map: Map<String, Double?>): BaseResponse<String>

    @POST("/user/update/wrist")
    suspend fun updateUserWrist(@Body map: Map<String, Double>): BaseResponse<String>

    @POST("/health/weight/data")
    suspend fun fetchWeight(@Body map: Map<String, String>): BaseResponse<WeightRsp>

    @POST("/health/weight/list")
    suspend fun fetchWeightRecord(): BaseResponse<HealthRecordRsp>

    @Multipart
    @POST("/oss/upload")
    suspend fun uploadFile(@Part partList: List<MultipartBody.Part>): BaseResponse<String>

    @POST("/device/series")
    suspend fun fetchDeviceType(): BaseResponse<MutableList<DeviceTypeRsp>>

    @POST("/health/stress/data")
    suspend fun fetchPressure(@Body map: Map<String, String>): BaseResponse<PressureRsp>

    @POST("/eventTrack/record/save")
    suspend fun buryEventTrack(@Body req: BuryEventTrackReq): BaseResponse<String>

    /**
     * The value type is nullable String, so a key can be present with a null value here, unlike
     * the plain String maps used elsewhere.
     */
    @POST("/dial/list")
    suspend fun fetchDialList(@Body map: Map<String, String?>): BaseResponse<MutableList<DialRsp>>

    /**
     * Like removeUserDevice, this takes Long values, so numeric readings go out as numbers rather
     * than as strings.
     */
    @POST("/device/electricity")
    suspend fun uploadDeviceElectricity(@Body map: Map<String, Long>): BaseResponse<String>

    @POST("/dial/download")
    suspend fun fetchDialFile(@Body map: Map<String, String>): BaseResponse<String>

    @POST("device/unbind/code")
    suspend fun sendUnbindCapture(@Body map: Map<String, String>): BaseResponse<Boolean>

    @POST("/device/unbind")
    suspend fun unBindUserDevice(@Body map: Map<String, String>): BaseResponse<Boolean>

    /**
     * The dial list, file and detail calls all go to the same dial endpoints group but take
     * different map value types: nullable String for the list, plain String for the file and
     * detail lookups.
     */
    @POST("/dial/detail")
    suspend fun fetchDialDetail(@Body map: Map<String, String>): BaseResponse<DialDetailRsp>

    @POST("/goods_link/all")
    suspend fun fetchShopGoodLink(): BaseResponse<MutableList<ShopGoodLinkRsp>>

    @POST("/user/cancel")
    suspend fun accountCancel(): BaseResponse<Boolean>

    @POST("/weather/get/city")
    suspend fun fetchGlobalWeather(@Body map: Map<String, String>): BaseResponse<GlobalWeatherRsp>

    @POST("/common/app/white/list")
    suspend fun fetchPushMsgApp(): BaseResponse<MutableList<PushMsgAppRsp>>

    /**
     * The map is sent as it is, and the reply arrives as a StripePaymentRsp inside the wrapper.
     * Nothing in this interface handles the payment beyond this single request and response.
     */
    @POST("/trade/create-payment-intent")
    suspend fun createStripePayment(@Body map: Map<String, String>): BaseResponse<StripePaymentRsp>

    /**
     * The detail request takes Int values, so a caller holding the record id as another type must
     * convert it before building the map.
     */
    @POST("/sport/detail")
    suspend fun fetchSportDetail(@Body map: Map<String, Int>): BaseResponse<SportDetailRsp>

    @POST("/sport/total")
    suspend fun fetchSportRecordTotal(): BaseResponse<SportRecordTotalRsp>

    @POST("/sport/record")
    suspend fun fetchSportRecord(): BaseResponse<MutableList<SportRecordRsp>>

    @POST("/gpt/chat")
    suspend fun gptChat(@Body map: Map<String, String>): BaseResponse<GptChatRsp>

    /**
     * The reply payload is a bare Int inside the wrapper rather than a bean. The caller sends Int
     * inputs and reads the single computed number back from the response.
     */
    @POST("/user/buckle/position")
    suspend fun claspCalculate(@Body map: Map<String, Int>): BaseResponse<Int>
}
