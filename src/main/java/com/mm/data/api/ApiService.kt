/*
 * Declares the app's backend calls as a Retrofit interface, covering sign-in and passwords,
 * profile edits, device binding, weather, health and sport history, shop payment, firmware and app
 * updates, file upload and account removal. Every method is a suspend function with @POST, so it
 * must be called from a coroutine, and Retrofit builds the implementation at runtime. Every result
 * wraps its payload in BaseResponse<T>, which callers unwrap. Most calls send a Map through @Body,
 * so key names and value types (String, Int, Long, Double, Boolean or List<Long>) must match the
 * endpoint. A few send typed beans, uploadFile sends multipart parts, and the calls with no
 * parameters send an empty POST body.
 */
package com.mm.data.api

import com.mm.data.bean.AnalyzeBloodPressureRsp
import com.mm.data.bean.AppUpdateRsp
import com.mm.data.bean.BaseResponse
import com.mm.data.bean.BindDeviceRsp
import com.mm.data.bean.BloodPressureLevelRsp
import com.mm.data.bean.BloodPressureRsp
import com.mm.data.bean.CountryCodeRsp
import com.mm.data.bean.DeviceOtaRsp
import com.mm.data.bean.DeviceTypeRsp
import com.mm.data.bean.GlobalWeatherRsp
import com.mm.data.bean.HealthRecordRsp
import com.mm.data.bean.HealthSummaryRsp
import com.mm.data.bean.HeartRsp
import com.mm.data.bean.HrvRsp
import com.mm.data.bean.ImageBannerRsp
import com.mm.data.bean.LoginRsp
import com.mm.data.bean.OxgenRsp
import com.mm.data.bean.PressureRsp
import com.mm.data.bean.RegisterReq
import com.mm.data.bean.ReplenishProfileReq
import com.mm.data.bean.ShopGoodLinkRsp
import com.mm.data.bean.SleepClockMusicRsp
import com.mm.data.bean.SleepRsp
import com.mm.data.bean.SportDetailRsp
import com.mm.data.bean.SportRecordRsp
import com.mm.data.bean.SportRsp
import com.mm.data.bean.StepRsp
import com.mm.data.bean.StripePaymentRsp
import com.mm.data.bean.SyncTimeRsp
import com.mm.data.bean.UserDeviceRsp
import com.mm.data.bean.UserDeviceVerifyRsp
import com.mm.data.bean.UserInfoRsp
import com.mm.data.bean.UserProfileRsp
import com.mm.data.bean.WeightRsp
import com.mm.network.annotation.BaseUrl

import okhttp3.MultipartBody

import retrofit2.http.Body
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part

@BaseUrl("https://api.vendor.example")
interface ApiService {

    /**
     * Requests a verification code on the SMS route. Because the Map is typed String to String,
     * numeric values such as a country code must be converted to text before the call. For
     * example, a map with two entries is sent as a body with two fields, each value a string. The
     * Boolean inside BaseResponse is whatever the server returns for this route. A network or HTTP
     * failure surfaces as a thrown exception from the suspend call rather than as a false payload,
     * so callers need both a try/catch and a check of the wrapped result.
     */
    @POST("/passport/sms/send/code")
    suspend fun sendCaptcha(@Body params: Map<String, String>): BaseResponse<Boolean>

    /**
     * Sets a password through the same String-to-String body form as sendCaptcha and returns a
     * Boolean payload in BaseResponse. The login, reset and modify calls further down take the
     * same Map shape, so the compiler does not check which keys each route needs. Those keys are
     * fixed only by the server and by whatever code builds the maps. Entries with duplicate keys
     * cannot happen because a Map holds one value per key. An empty map still sends a body, just
     * one with no fields. This call throws the same way on transport failure.
     */
    @POST("/passport/password/set")
    suspend fun setNewPass(@Body params: Map<String, String>): BaseResponse<Boolean>

    /**
     * 密码登录
     */
    @POST("/passport/password/login")
    suspend fun accountLogin(@Body params: Map<String, String>): BaseResponse<LoginRsp>

    /**
     * 验证码登录
     */
    @POST("/passport/captcha/login")
    suspend fun captchaLogin(@Body params: Map<String, String>): BaseResponse<LoginRsp>

    /**
     * 注册
     */
    @POST("/passport/register")
    suspend fun registerAccount(@Body bean: RegisterReq): BaseResponse<String>

    /**
     * 国家代码
     */
    @POST("/common/country/code")
    suspend fun getCountryCode(): BaseResponse<List<CountryCodeRsp>>

    /**
     * 重置密码：验证账号和验证码是否正确或是否存在
     */
    @POST("/passport/check/password/reset/code")
    suspend fun resetPasswordCheck(@Body params: Map<String, String>): BaseResponse<String>


    /**
     * 重置密码
     */
    @POST("/passport/password/reset")
    suspend fun resetPassword(@Body params: Map<String, String>): BaseResponse<String>

    /**
     * 首页Banner列表
     */
    @POST("/common/banner/list")
    suspend fun fetchBanner(): BaseResponse<List<ImageBannerRsp>>

    /**
     * 获取个人资料
     */
    @POST("/user/info")
    suspend fun fetchUserProfile(): BaseResponse<UserProfileRsp>

    /**
     * 更新用户头像
     */
    @POST("/user/update/avatar")
    suspend fun updateUserAvatar(@Body params: Map<String, String>): BaseResponse<String>

    /**
     * 更新用户信息
     */
    @POST("/user/update")
    suspend fun replenishProfile(@Body bean: ReplenishProfileReq): BaseResponse<String>

    /**
     * 更新用户昵称
     */
    @POST("/user/update/nick/name")
    suspend fun updateUserNick(@Body params: Map<String, String>): BaseResponse<String>

    /**
     * 修改性别
     */
    @POST("/user/update/gender")
    suspend fun updateUserGender(@Body params: Map<String, Int>): BaseResponse<String>

    /**
     * 修改生日
     */
    @POST("/user/update/birth")
    suspend fun updateUserBirth(@Body params: Map<String, Long>): BaseResponse<String>

    /**
     * 获取家庭二维码
     */
    @POST("/family/qrcode")
    suspend fun fetchMyFaimilyQrcode(): BaseResponse<String>

    /**
     * 修改手腕
     */
    @POST("/user/update/wrist")
    suspend fun updateUserWrist(@Body params: Map<String, Double>): BaseResponse<String>

    /**
     * 修改身高
     */
    @POST("/user/update/height")
    suspend fun updateUserHeight(@Body params: Map<String, Int>): BaseResponse<String>

    /**
     * 修改体重
     */
    @POST("/user/update/weight")
    suspend fun updateUserWeight(@Body params: Map<String, Double>): BaseResponse<String>

    /**
     * 修改高血压情况
     */
    @POST("/user/update/hypertension")
    suspend fun updateUserHypertension(@Body params: Map<String, Boolean>): BaseResponse<String>


    /**
     * 用户解绑验证码
     */
    @POST("device/unbind/code")
    suspend fun sendUnbindCapture(@Body params: Map<String, String>): BaseResponse<Boolean>


    /**
     * 查看所有用户绑定的智能设备
     */
    @POST("/device/list")
    suspend fun fetchUserDeviceList(): BaseResponse<List<UserDeviceRsp>>


    /**
     * 校验新设备绑定信息
     */
    @POST("/device/verify")
    suspend fun verifyUserDevice(@Body params: Map<String, String>): BaseResponse<UserDeviceVerifyRsp>

    /**
     * 用户手动解除绑定
     */
    @POST("/device/unbind")
    suspend fun unBindUserDevice(@Body params: Map<String, String>): BaseResponse<Boolean>


    /**
     * 绑定新设备
     */
    @POST("/device/bind")
    suspend fun bindUserDevice(@Body params: Map<String, String>): BaseResponse<BindDeviceRsp>


    /**
     * 用户解除绑定设备
     */
    @POST("/device/remove")
    suspend fun removeUserDevice(@Body params: Map<String, Long>): BaseResponse<String>



    /**
     * 设备类型列表
     */
    @POST("/device/series")
    suspend fun fetchDeviceType():BaseResponse<List<DeviceTypeRsp>>

    /**
     * 查询周边天气
     */
    @POST("/weather/get")
    suspend fun fetchGlobalWeather(@Body params: Map<String, String>): BaseResponse<GlobalWeatherRsp>

    /**
     * 三方登录
     */
    @POST("/passport/third/login")
    suspend fun thirdLogin(@Body params: Map<String, String>): BaseResponse<LoginRsp>

    /**
     * 检查三方账号是否是已注册账号，还是新用户
     */
    @POST("/passport/check/bind")
    suspend fun bindContract(@Body params: Map<String, String>): BaseResponse<Boolean>
    /**
     *  上传文件
     */
    @Multipart
    @POST("/oss/upload")
    suspend fun uploadFile(@Part partList: List<MultipartBody.Part>): BaseResponse<String>

    /**
     *  修改账号信息
     */
    @POST("/passport/update/account")
    suspend fun updateAccount(@Body bean: UserInfoRsp): BaseResponse<UserInfoRsp>

    /*********************************健康页面数据接口**********************/

    /**
     * 健康数据首页
     */
    @POST("/health/index")
    suspend fun fetchHealthSummary(): BaseResponse<HealthSummaryRsp>

    /**
     * 血压历史数据
     */
    @POST("/health/pressure/data")
    suspend fun fetchBloodPressure(@Body params: Map<String, String>): BaseResponse<BloodPressureRsp>

    /**
     * 血压等级
     */
    @POST("/health/pressure/level")
    suspend fun fetchBloodPressureLevel(): BaseResponse<BloodPressureLevelRsp>

    /**
     * 分析血压值
     */
    @POST("/health/pressure/analysis")
    suspend fun analyzeBloodPressure(@Body params: Map<String, String>): BaseResponse<AnalyzeBloodPressureRsp>

    /**
     * 添加血压记录
     */
    @POST("/health/pressure/add")
    suspend fun addBloodPressure(@Body params: Map<String, String>): BaseResponse<String>

    /**
     * 更新血压记录
     */
    @POST("/health/pressure/update")
    suspend fun updateBloodPressure(@Body params: Map<String, String>): BaseResponse<String>

    /**
     * 获取当前时间戳
     */
    @POST("/common/now")
    suspend fun fetchServerTime(): BaseResponse<Long>

    /**
     * 删除血压历史记录
     */
    @POST("/health/blood/pressure/batch/delete")
    suspend fun deleteBloodPressureRecord(@Body params: Map<String, List<Long>>): BaseResponse<Boolean>

    /**
     * 血压历史记录
     */
    @POST("/health/pressure/record")
    suspend fun fetchBloodPressureRecord(@Body params: Map<String, String>): BaseResponse<HealthRecordRsp>

    /**
     * 血氧历史数据
     */
    @POST("/health/blood/oxygen/data")
    suspend fun fetchOxgen(@Body params: Map<String, String>): BaseResponse<OxgenRsp>

    /**
     * 心率历史数据
     */
    @POST("/health/heart/rate/data")
    suspend fun fetchHeart(@Body params: Map<String, String>): BaseResponse<HeartRsp>

    /**
     * HRV历史数据
     */
    @POST("/health/hrv/data")
    suspend fun fetchHrv(@Body params: Map<String, String>): BaseResponse<HrvRsp>

    /**
     * 压力历史数据
     */
    @POST("/health/stress/data")
    suspend fun fetchPressure(@Body params: Map<String, String>): BaseResponse<PressureRsp>

    /**
     * 体重历史数据
     */
    @POST("/health/weight/data")
    suspend fun fetchWeight(@Body params: Map<String, String>): BaseResponse<WeightRsp>

    /**
     * 记录体重
     */
    @POST("/health/weight/add")
    suspend fun addWeight(@Body params: Map<String, String>): BaseResponse<String>

    /**
     * 体重历史记录
     */
    @POST("/health/weight/list")
    suspend fun fetchWeightRecord(): BaseResponse<HealthRecordRsp>


    /**
     * 步数历史数据
     */
    @POST("/health/step/data")
    suspend fun fetchStep(@Body params: Map<String, String>): BaseResponse<StepRsp>
    /**
     * 修改步数目标
     */
    @POST("/health/target/step/add")
    suspend fun addStepTarget(@Body params: Map<String, String>): BaseResponse<String>

    /**
     * 睡眠历史数据
     */
    @POST("/health/sleep/data")
    suspend fun fetchSleep(@Body params: Map<String, String>): BaseResponse<SleepRsp>

    /**
     * 睡眠闹钟音乐
     */
    @POST("/health/sleep/song")
    suspend fun fetchSleepClockMusic(): BaseResponse<List<SleepClockMusicRsp>>

    /**
     * 更新体重记录
     */
    @POST("/health/weight/update")
    suspend fun updateWeight(@Body params: Map<String, String>): BaseResponse<String>


    /**
     * 设备ota版本号
     */
    @POST("/ota/version")
    suspend fun fetchDeviceUpdate(@Body params: Map<String, String>): BaseResponse<DeviceOtaRsp>


    /**
     *  商城商品
     */
    @POST("/goods_link/all")
    suspend fun fetchShopGoodLink(): BaseResponse<List<ShopGoodLinkRsp>>

    /**
     * 创建Stripe付款
     */
    @POST("/trade/create-payment-intent")
    suspend fun createStripePayment(@Body params: Map<String, String>): BaseResponse<StripePaymentRsp>


    /**
     * app版本更新信息
     */
    @POST("/app/update/version")
    suspend fun fetchAppUpdate(): BaseResponse<AppUpdateRsp>


    /**
     *  获取同步健康时间
     */
    @POST("/health_data_sync/lastSyncTime")
    suspend fun fetchSyncHealthTime(): BaseResponse<SyncTimeRsp>

    /**
     *  同步健康数据到服务器
     */
    @POST("/health_data_sync/syncData/list")
    suspend fun syncHealthData(@Body params: Map<String, String>): BaseResponse<String>



    /**
     *  运动历史数据
     */
    @POST("/sport/data")
    suspend fun fetchSport(@Body params: Map<String, String>): BaseResponse<SportRsp>

    /**
     *  运动详情
     */
    @POST("/sport/detail")
    suspend fun fetchSportDetail(@Body params: Map<String, Int>): BaseResponse<SportDetailRsp>


    /**
     *  运动列表
     */
    @POST("/sport/record")
    suspend fun fetchSportRecord(): BaseResponse<List<SportRecordRsp>>


    /**
     *  注销账户
     */
    @POST("/user/cancel")
    suspend fun accountCancel(): BaseResponse<Boolean>

    /**
     *  修改密码
     */
    @POST("/passport/password/modify")
    suspend fun modifyPassword(@Body params: Map<String, String>): BaseResponse<String>

    /**
     *  一键登录
     */
    @POST("/passport/one/click")
    suspend fun quickLogin(@Body params: Map<String, String>): BaseResponse<LoginRsp>
}
