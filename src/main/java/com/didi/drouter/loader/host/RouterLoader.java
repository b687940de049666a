package com.didi.drouter.loader.host;

import com.didi.drouter.store.MetaLoader;
import com.didi.drouter.store.RouterMeta;
import java.util.Map;

/**
 * The app's route table, one line for each @Router path. DRouter's Gradle plugin would generate it;
 * here it is written by hand, and DRouter reads it by this name.
 */
@SuppressWarnings({"unchecked", "rawtypes"})
public class RouterLoader extends MetaLoader {
    @Override
    public void load(Map data) {
        activity("/ai/chat/main", "com.mm.main.ai.ChatAiActivity", data);
        activity("/bind/contact", "com.mm.main.login.verify.BindContactActivity", data);
        activity("/browser/main", "com.mm.main.browser.WebViewActivity", data);
        activity("/capture/login", "com.mm.main.login.capture.CaptureActivity", data);
        activity("/country/code", "com.mm.main.login.country.CountryCodeActivity", data);
        activity("/debug/main", "com.mm.debug.DebugActivity", data);
        activity("/device/about", "com.mm.device.product.about.AboutDeviceActivity", data);
        activity("/device/bind", "com.mm.device.page.bind.BindDeviceActivity", data);
        activity("/device/detail", "com.mm.device.page.detail.DeviceDetailActivity", data);
        activity("/device/my/all", "com.mm.main.device.MyDeviceActivity", data);
        activity("/device/ota", "com.mm.device.product.ota.OtaActivity", data);
        activity("/device/scan", "com.mm.device.page.ScanDeviceActivity", data);
        activity("/device/unbind/auth", "com.mm.device.page.bind.UnBindAuthActivity", data);
        activity("/device/type", "com.mm.device.product.type.DeviceTypeActivity", data);
        activity("/device/weather/city", "com.mm.device.page.weather.WeatherCityActivity", data);
        activity("/device/weather/push", "com.mm.device.page.weather.WeatherPushActivity", data);
        activity("/health/bloodPressure/custom/plan", "com.mm.main.health.blood.BloodPressureCustomPlanActivity", data);
        activity("/health/bloodPressure/detail", "com.mm.device.product.measure.blood.detail.BloodPressureDetailActivity", data);
        activity("/health/bloodPressure/edit", "com.mm.main.health.blood.BloodPressureEditActivity", data);
        activity("/health/bloodPressure/explain", "com.mm.main.health.blood.BloodPressureExplainActivity", data);
        activity("/health/bloodPressure/record", "com.mm.main.health.blood.BloodPressureRecordActivity", data);
        activity("/health/edit", "com.mm.main.health.HealthEditActivity", data);
        activity("/health/index", "com.mm.main.health.index.HealthIndexActivity", data);
        activity("/health/record/detail", "com.mm.main.health.record.HealthRecordDetailActivity", data);
        activity("/health/sleep/clock", "com.mm.main.health.sleep.SleepClockActivity", data);
        activity("/health/sport/detail", "com.mm.main.health.sport.SportDetailActivity", data);
        activity("/health/sport/record", "com.mm.main.health.sport.SportRecordActivity", data);
        activity("/health/step/target", "com.mm.main.health.step.StepTargetActivity", data);
        activity("/health/weight/record", "com.mm.main.health.weight.WeightRecordActivity", data);
        activity("/health/weight/target", "com.mm.main.health.weight.WeightTargetActivity", data);
        activity("/health/weight/target/modify", "com.mm.main.health.weight.WeightTargetModifyActivity", data);
        activity("/home/main", "com.mm.main.MainActivity", data);
        activity("/land/index", "com.mm.main.land.LandActivity", data);
        activity("/login/method", "com.mm.main.login.method.LoginMethodActivity", data);
        activity("/measure/bloodOxygen/once/index", "com.mm.device.product.measure.oxygen.BloodOxygenOnceMeasureActivity", data);
        activity("/measure/bloodPressuce/auto/index", "com.mm.device.product.measure.blood.auto.BloodPressureAutoMeasureActivity", data);
        activity("/measure/bloodPressuce/index", "com.mm.device.product.measure.blood.BloodPressureMeasureModeActivity", data);
        activity("/measure/bloodPressuce/more/index", "com.mm.device.product.measure.blood.more.BloodPressureMoreMeasureActivity", data);
        activity("/measure/bloodPressuce/once/index", "com.mm.device.product.measure.blood.once.BloodPressureOnceMeasureActivity", data);
        activity("/measure/bp/index", "com.mm.device.product.measure.blood.BpMeasureActivity", data);
        activity("/measure/spo2/index", "com.mm.device.product.measure.oxygen.SpO2MeasureActivity", data);
        activity("/modify/auth", "com.mm.main.login.verify.ModifyVerifyActivity", data);
        activity("/passsowrd/change", "com.mm.main.login.reset.ChangePasswordActivity", data);
        activity("/passsowrd/reset", "com.mm.main.login.reset.ResetNewPassActivity", data);
        activity("/setting/aboutApp", "com.mm.main.mine.setting.AboutAppActivity", data);
        activity("/setting/main", "com.mm.main.mine.setting.SettingActivity", data);
        activity("/smart/discover", "com.mm.device.product.smart.discover.DiscoverSmartActivity", data);
        activity("/universal/measure/index", "com.mm.device.product.measure.universal.UniversalMeasureActivity", data);
        activity("/user/myProfile", "com.mm.main.mine.profile.MyProfileActivity", data);
        activity("/user/myProfile/myQrcode", "com.mm.main.mine.profile.MyQrCodeActivity", data);
        activity("/user/myProfile/nickEdit", "com.mm.main.mine.profile.NickEditActivity", data);
        activity("/user/profile/replenish", "com.mm.main.mine.profile.replenish.ReplenishProfileActivity", data);
        activity("/watch/deviceSetting", "com.mm.device.product.watch.setting.WatchSettingActivity", data);
        activity("/watch/deviceSetting/password", "com.mm.device.product.watch.setting.SettingPasswordActivity", data);
        activity("/watch/deviceSetting/resetPassword", "com.mm.device.product.watch.setting.SettingResetPasswordActivity", data);
        activity("/watch/dial/market", "com.mm.device.product.watch.dia.DialMarketActivity", data);
        activity("/watch/dial/market/detail", "com.mm.device.product.watch.dia.DialDetailActivity", data);
        activity("/watch/healthMonitor", "com.mm.device.product.watch.monitor.HealthMonitorActivity", data);
        activity("/watch/healthMonitor/blood", "com.mm.device.product.watch.monitor.HealthMonitorBloodActivity", data);
        activity("/watch/healthMonitor/blood/remind", "com.mm.device.product.watch.monitor.HealthMonitorBloodRemindActivity", data);
        activity("/watch/healthMonitor/heart", "com.mm.device.product.watch.monitor.HealthMonitorHeartActivity", data);
        activity("/watch/healthMonitor/oxgen", "com.mm.device.product.watch.monitor.HealthMonitorOxgenActivity", data);
        activity("/watch/message/notice", "com.mm.device.product.watch.notice.WatchNoticeActivity", data);
        activity("/watch/wearHand/modify", "com.mm.device.product.watch.hand.WatchHandModifyActivity", data);
    }

    private void activity(String path, String className, Map data) {
        put("@@$$" + path, RouterMeta.build(RouterMeta.ACTIVITY)
                .assembleRouter("", "", path, className, null, null, null, 0, 0, false), data);
    }
}
