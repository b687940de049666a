/*
 * Pairs a summary type code with a value already held as text, and the companion lists the codes
 * for each sport's summary rows.
 */
package com.mm.data.bean.app

/**
 * Since value is a String, any unit or number formatting has to be applied before this bean is
 * built.
 */
data class SportSummaryBean(
    val summaryType: Int,
    val value: String
) {
    /**
     * Codes 0 and 1 are not tied to one sport; the other codes are grouped by tens, and each tens
     * digit matches a sport constant in SportTypeBean (indoor 2, elliptical 4, jump 5, boating 6,
     * golf 7), so a new code for a sport fits in its own decade. Codes must stay distinct because
     * summaryType alone tells rows apart, while declaration order carries no meaning, as
     * boatingAvgPaddle is 60 and boatingNumPaddle is 61.
     */
    companion object {

        /**
         * 运动时长
         */
        const val sportDuaration = 0
        /**
         * 平均心率
         */
        const val SportAvgHeart = 1

        /**
         * 累计跳绳个数
         */
        const val jumpTotalNum = 50

        /**
         * 最大连续跳绳个数
         */
        const val jumpMaxConsec = 51

        /**
         * 间断跳绳次数
         */
        const val jumpInterNum = 52

        /**
         * 每次平均跳绳个数
         */
        const val jumpAvgNum = 53

        /**
         * 累计运动距离
         */
        const val indoorDistance = 20

        /**
         * 平均速度
         */
        const val indoorAvgSpeed = 21

        /**
         * 最快速度
         */
        const val indoorFastestPace = 22

        /**
         * 平均配速
         */
        const val indoorAvgPace = 23

        /**
         * 累计步数
         */
        const val indoorStepCount = 24

        /**
         * 平均步频
         */
        const val indoorAvgCadence = 25

        /**
         * 平均步幅
         */
        const val indoorAvgStride = 26

        /**
         * 累计步数
         */
        const val ellipticalStepCount = 40

        /**
         * 平均步频
         */
        const val ellipticalCadence = 41

        /**
         * 累计桨数
         */
        const val boatingNumPaddle = 61

        /**
         * 平均桨数
         */
        const val boatingAvgPaddle = 60

        /**
         * 上杆时间
         */
        const val golfAvgTopSwingTime = 70

        /**
         * 最快上杆时间
         */
        const val golfFaestTopSwingTime = 71

        /**
         * 下杆时间
         */
        const val golfAvgDownSwingTime = 72

        /**
         * 最快下杆时间
         */
        const val golfFaestDownSwingTime = 73

        /**
         * 挥杆时间
         */
        const val golfAvgSwingTime = 74

        /**
         * 最快挥杆时间
         */
        const val golfFaestSwingTime = 75

        /**
         * 累计击球
         */
        const val golfHits = 76
    }
}
