/*
 * Pairs two MPAndroidChart entry lists, one for high pressure and one for low pressure.
 */
package com.mm.main.bean

import com.github.mikephil.charting.data.Entry

class BloodXaxisBean(val hightPressureList: List<Entry>, val lowPressureList: List<Entry>)
