/*
 * Lists integer sport type codes as companion constants, read without an instance; most of them
 * match the tens digit of the SportSummaryBean codes.
 */
package com.mm.data.bean.app

class SportTypeBean {
    companion object{
        /**
         * 自由运动
         */
        const val free = 3

        /**
         * 室内跑步
         */
        const val indoor = 2

        /**
         * 椭圆机
         */
        const val elliptical = 4

        /**
         * 跳绳
         */
        const val jump = 5

        /**
         * 划船
         */
        const val boating = 6

        /**
         * 高尔夫
         */
        const val golf = 7
    }
}
