/*
 * Collects three chart series for duration, count and koal, plus statistical and proportion
 * groupings, all as mutable lists.
 */
package com.mm.data.bean.app

data class SportRsp(
    val sportDurationList: MutableList<SportChartBean>,
    val sportCountList: MutableList<SportChartBean>,
    val sportKoalList: MutableList<SportChartBean>,
    val sportStatisticalList: MutableList<SportStatisticalTypeBean>,
    val sportProportionList: MutableList<SportProportionBean>
)
