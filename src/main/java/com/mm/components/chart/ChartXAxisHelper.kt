/*
 * Builds x-axis label lists for four chart periods and maps an axis position back to the label to
 * draw there. getXaixFormatData is the entry point: type 2 builds one label per day here, and
 * every other type goes to getXAxis. getXaixValue picks which positions get a label by the list's
 * size alone, so its cases must match the lengths the builders produce: 5, 7, 12, and 28 to 31.
 */
package com.mm.components.chart

import com.mm.common.util.DateUtils
import com.blankj.utilcode.util.StringUtils
import com.mm.components.R
import java.util.Date

object ChartXAxisHelper{



    /**
     * Type 0 gives five fixed six-hour marks. Type 1 gives seven dates ending at curDate, because
     * 6 - i counts down from 6 to 0. Type 3 gives twelve labels numbered 1 to 12. Any other type
     * returns an empty list.
     */
    private fun getXAxis(type: Int, curDate: Date): ArrayList<String> {
        val arrayList = ArrayList<String>()
        when (type) {
            0 -> {
                arrayList.add("00:00")
                arrayList.add("06:00")
                arrayList.add("12:00")
                arrayList.add("18:00")
                arrayList.add("24:00")
            }
            1 -> for (i in 0..6) {
                val preDate = DateUtils.getPreDate(curDate, 6 - i)
                arrayList.add("${DateUtils.getDateParts(preDate).get(1)}/${DateUtils.getDateParts(preDate).get(2)}")
            }
            3 -> for (i in 0..11) {
                arrayList.add(""+(i+1)+StringUtils.getString(R.string.str_time_month))
            }
        }
        return arrayList
    }

    fun getXaixFormatData(type: Int, curDate: Date): ArrayList<String> {
        var mMontharray = ArrayList<String>()
        when (type) {
            // Yields getDayCount(curDate) labels numbered from 1. A 30-day count gives 30 labels,
            // which getXaixValue handles in its size-30 case.
            2 -> {
                val month = DateUtils.getDateParts(curDate).get(1)
                val dayCount = DateUtils.getDayCount(curDate)
                for (i in 0..(dayCount-1)) {
                    mMontharray.add("$month/${i+1}")
                }
            }
            else -> mMontharray = getXAxis(type, curDate)
        }
        return mMontharray
    }

    /**
     * Returns the label for axis position pos, or "" to leave that slot blank; pos must index
     * inside data wherever a label is returned. Size 5 is the 24-hour axis: pos 12 passes 12 % 6
     * == 0 and gives data[2] = "12:00", while pos 13 gives "". Sizes 7 and 12 label every
     * position.
     */
    fun getXaixValue(data: ArrayList<String>, pos: Int): String {
        return when (data.size) {
            5 -> {
                // day view: one label every six hours
                if (pos % 6 == 0) data[pos / 6] else ""
            }
            7,12 -> data[pos]
            else -> {
                when (pos) {
                    0, 7 -> data[pos]
                    else -> {
                        when (data.size) {
                            28 -> {
                                when (pos) {
                                    13, 20, 27 -> data[pos]
                                    else -> ""
                                }
                            }
                            29 -> {
                                when (pos) {
                                    13, 20, 28 -> data[pos]
                                    else -> ""
                                }
                            }
                            30 -> {
                                when (pos) {
                                    14, 21, 29 -> data[pos]
                                    else -> ""
                                }
                            }
                            31 -> {
                                when (pos) {
                                    14, 21, 30 -> data[pos]
                                    else -> ""
                                }
                            }
                            else -> ""
                        }
                    }
                }
            }
        }
    }
}
