/*
 * Gives calendar arithmetic and formatting on java.util.Date, each call through a fresh Calendar
 * or SimpleDateFormat in the default time zone and locale. Every shift method, forward or back by
 * days, months or years, goes through the private add, which lets Calendar carry or clamp the
 * fields.
 */
package com.mm.common.util

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

/**
 * Date arithmetic on calendar fields. Months are 1-12 in the arrays this returns.
 */
object DateUtils {

    /** {year, month (1-12), day of month}. */
    @JvmStatic
    fun getYearMonthDay(date: Date): IntArray {
        val c = Calendar.getInstance().apply { time = date }
        // Calendar.MONTH counts from 0, hence the +1: a date in March gives {year, 3, day}.
        return intArrayOf(c.get(Calendar.YEAR), c.get(Calendar.MONTH) + 1, c.get(Calendar.DAY_OF_MONTH))
    }

    /** Same as getYearMonthDay: {year, month (1-12), day}. */
    @JvmStatic
    fun getDateParts(date: Date): IntArray = getYearMonthDay(date)

    /** Number of days in the month of date. */
    @JvmStatic
    fun getDaysInMonth(date: Date): Int =
        Calendar.getInstance().apply { time = date }.getActualMaximum(Calendar.DAY_OF_MONTH)

    /** Number of days in the month of date. */
    @JvmStatic
    fun getDayCount(date: Date): Int = getDaysInMonth(date)

    @JvmStatic
    fun getPreDate(date: Date, days: Int): Date = add(date, Calendar.DAY_OF_MONTH, -days)

    @JvmStatic
    fun getNextDate(date: Date, days: Int): Date = add(date, Calendar.DAY_OF_MONTH, days)

    /**
     * Month shifts clamp the day to the target month's length: 31 March minus one month gives 28
     * or 29 February.
     */
    @JvmStatic
    fun getPreMonth(date: Date, months: Int): Date = add(date, Calendar.MONTH, -months)

    @JvmStatic
    fun getNextMonth(date: Date, months: Int): Date = add(date, Calendar.MONTH, months)

    @JvmStatic
    fun getPreYear(date: Date, years: Int): Date = add(date, Calendar.YEAR, -years)

    @JvmStatic
    fun getNextYear(date: Date, years: Int): Date = add(date, Calendar.YEAR, years)

    @JvmStatic
    fun formatDate(date: Date, pattern: String): String = SimpleDateFormat(pattern, Locale.getDefault()).format(date)

    @JvmStatic
    fun formatDate(millis: Long, pattern: String): String = formatDate(Date(millis), pattern)

    @JvmStatic
    fun formatTime(millis: Long, pattern: String): String = formatDate(Date(millis), pattern)

    @JvmStatic
    fun millisToDate(millis: Long): Date = Date(millis)

    /**
     * Compares the yyyyMMdd text of both dates in the default zone, so any two times on the same
     * calendar day match.
     */
    @JvmStatic
    fun isToday(date: Date): Boolean = formatDate(date, "yyyyMMdd") == formatDate(Date(), "yyyyMMdd")

    @JvmStatic
    fun addDays(date: Date, days: Int): Date = add(date, Calendar.DAY_OF_MONTH, days)

    /**
     * Calendar.add carries overflow into larger fields: 30 December plus 5 days gives 4 January of
     * the next year.
     */
    private fun add(date: Date, field: Int, amount: Int): Date =
        Calendar.getInstance().apply { time = date; add(field, amount) }.time
}
