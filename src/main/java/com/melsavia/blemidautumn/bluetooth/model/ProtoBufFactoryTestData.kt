/*
 * Holds a set of optional integer results and integer lists as mutable nullable properties, with a
 * nested AutoTestResult object grouping a second set of integer fields. Every property starts as
 * null, so a field no caller assigns stays null and can be told apart from a zero result. Both
 * classes override toString to print every property by name, giving a one-line dump of the whole
 * record in which the outer text embeds the nested object's own toString.
 */
package com.melsavia.blemidautumn.bluetooth.model

class ProtoBufFactoryTestData {
    /**
     * Lists are nullable and may also be empty; toString prints these two cases differently, as
     * null and as [].
     */
    var pressureTimes: List<Int>? = null
    var disChargeTimes: List<Int>? = null
    var motor: Int? = null
    var light: Int? = null
    var temperature: Int? = null
    var heartRateWear: Int? = null
    var ecgTouch: Int? = null
    var ecgSignal: Int? = null
    var lcd: Int? = null
    var tp: Int? = null
    var gps: Int? = null
    var bioz: Int? = null
    var spo2Leak: Int? = null
    var heartRateLeak: Int? = null
    var greyCard: Int? = null
    var gSensor: Int? = null
    var offBody: Int? = null
    var key: Int? = null
    var spl17: Int? = null
    var loopTest: Int? = null
    var gsm: Int? = null
    var wifi: Int? = null
    var pressureSensor: Int? = null
    var knob: Int? = null
    var oximeter: Int? = null
    var proxCali: Int? = null
    var sensorData: List<Int>? = null
    var autoTestResult: AutoTestResult? = null

    /**
     * Declared nested rather than inner, so an AutoTestResult can be created and filled without an
     * outer instance and then attached through autoTestResult.
     */
    class AutoTestResult {
        var gsensor: Int? = null
        var gsensorChipId: Int? = null
        var ppg: Int? = null
        var ecg: Int? = null
        var bp: Int? = null
        var temperature: Int? = null
        var spiFlash: Int? = null
        var encrypt: Int? = null
        var bpVersion: Int? = null
        var oaqResult: Int? = null
        var iaqResult: Int? = null
        var humiture: Int? = null

        override fun toString(): String {
            return "AutoTestResult(gsensor=$gsensor, gsensorChipId=$gsensorChipId, ppg=$ppg, ecg=$ecg, bp=$bp, temperature=$temperature, spiFlash=$spiFlash, encrypt=$encrypt, bpVersion=$bpVersion, oaqResult=$oaqResult, iaqResult=$iaqResult, humiture=$humiture)"
        }

    }

    /**
     * autoTestResult prints as null when unset, otherwise as its own AutoTestResult(...) text, and
     * lists print in bracketed form such as [1, 2].
     */
    override fun toString(): String {
        return "ProtoBufFactoryTestData(pressureTimes=$pressureTimes, disChargeTimes=$disChargeTimes, motor=$motor, light=$light, temperature=$temperature, heartRateWear=$heartRateWear, ecgTouch=$ecgTouch, ecgSignal=$ecgSignal, lcd=$lcd, tp=$tp, gps=$gps, bioz=$bioz, spo2Leak=$spo2Leak, heartRateLeak=$heartRateLeak, greyCard=$greyCard, gSensor=$gSensor, offBody=$offBody, key=$key, spl17=$spl17, loopTest=$loopTest, gsm=$gsm, wifi=$wifi, pressureSensor=$pressureSensor, knob=$knob, oximeter=$oximeter, proxCali=$proxCali, sensorData=$sensorData, autoTestResult=$autoTestResult)"
    }
}
