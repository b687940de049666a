/*
 * Builds the list of health summary cards for the screen from two server results: the card ids and
 * a summary holding one value per health type. Each fetch runs through `superLaunchRequest` and
 * posts to its own live data. Once the caller has both results, it passes them to
 * `handleHealthCard`. That method gets the card order and visibility from `arrangeCards`, attaches
 * the matching summary value to each shown card and posts the list to `mHealthFilterCard`.
 */
package com.mm.main.vm

import com.google.gson.reflect.TypeToken
import com.mm.common.mmkv.MmkvUtils
import com.mm.common.util.JsonUtils
import com.mm.core.mvvm.BaseViewModel
import com.mm.core.mvvm.livedata.CommonLiveData
import com.mm.data.bean.app.HealthSummaryRsp
import com.mm.data.bean.app.SummaryBloodPressure
import com.mm.data.bean.app.SummaryHealthBean
import com.mm.data.bean.app.SummaryToadyStep
import com.mm.data.repository.app.HealthRepository
import com.mm.main.bean.HealthProviderEntity

class HealthViewModel : BaseViewModel<HealthRepository>() {

    val mHealthCardResult = CommonLiveData<List<Int>>()
    val mHealthSummaryResult = CommonLiveData<HealthSummaryRsp>()
    val mHealthFilterCard = CommonLiveData<List<HealthProviderEntity<Any>>>()

    fun getHealthCard() {
        superLaunchRequest(mHealthCardResult) { repository.fetchHealthCard() }
    }

    fun getHealthSummary() {
        superLaunchRequest(mHealthSummaryResult) { repository.fetchHealthSummary() }
    }

    fun handleHealthCard(healthCardList: List<Int>? = null, healthSummaryRsp: HealthSummaryRsp? = null) {
        if (healthCardList?.isEmpty() == true) return
        healthSummaryRsp ?: return
        val healthSummaryList = mutableListOf<HealthProviderEntity<Any>>()
        healthCardList ?: return
        // With no saved layout, server ids such as [101, 109] become two entities built with
        // `true`, and the `show` filter keeps them. When a layout is saved, the server list only
        // needs to be non-empty, and its contents are not used.
        arrangeCards(healthCardList).filter { it.show }.forEach {
            // An entity is added for every shown card, in the kept order. A null summary field
            // leaves data unset.
            var healthEntiy = it
            // Only types 101–107 and 109 are mapped to a summary field. Any other type, such as
            // 108, is still added, with data left as it was.
            when (it.type) {
                //血压
                101 -> {
                    healthSummaryRsp.bloodPressure?.let {
                        healthEntiy.data = it
                    }
                }
                //睡眠
                102 -> {
                    healthSummaryRsp.sleep?.let {
                        healthEntiy.data = it
                    }
                }
                //心率
                103 -> {
                    healthSummaryRsp.heart?.let {
                        healthEntiy.data = it
                    }
                }
                //心率变异性
                104 -> {
                    healthSummaryRsp.hrv?.let {
                        healthEntiy.data = it
                    }
                }
                //压力
                105 -> {
                    healthSummaryRsp.pressure?.let {
                        healthEntiy.data = it
                    }
                }
                //血氧
                106 -> {
                    healthSummaryRsp.bloodOxygen?.let {
                        healthEntiy.data = it
                    }
                }
                //运动
                107 -> {
                    healthSummaryRsp.sport?.let {
                        healthEntiy.data = it
                    }
                }
                //计步
                109 -> {
                    healthSummaryRsp.todayStep?.let {
                        healthEntiy.data = it
                    }
                }
            }
            healthSummaryList.add(healthEntiy)
        }
        // If every saved card is hidden, an empty list is posted.
        mHealthFilterCard.value = healthSummaryList
    }

    /** The cards in the order and visibility the card editor kept, else the server's cards, all shown. */
    fun arrangeCards(healthCardList: List<Int>): List<HealthProviderEntity<Any>> =
        MmkvUtils.getString("MK_HEALTH_CARD").takeIf { it.isNotEmpty() }
            ?.let { JsonUtils.fromJsonType<List<HealthProviderEntity<Any>>>(it, object : TypeToken<List<HealthProviderEntity<Any>>>() {}.type) }
            ?: healthCardList.map { HealthProviderEntity(true, it) }
}
