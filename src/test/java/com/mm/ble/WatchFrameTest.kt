/*
 * Checks frame encoding and the field layouts of builders and parsers by building frames directly
 * and reading them back, with no connection involved. Frames start 55 AA, carry the command at
 * index 5 and a big-endian body length at indexes 6 and 7. The body starts at index 8 and is
 * followed by a one-byte sum checksum, so body() cuts off the eight header bytes and the checksum.
 * The last test sends local broadcasts and checks that the receiver's callbacks get them.
 */
package com.mm.ble

import android.content.Intent
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import app.watch.build.CommandBuilder2
import app.watch.parse.ResponseParser
import ble.protocol.field.CommandFactory
import ble.protocol.field.ProtocolFields
import ble.protocol.frame.FrameEncoder
import ble.util.bytes.ByteUtils
import ble.util.bytes.ChecksumUtil
import com.mm.ble.hengmic.watch.bean.DailyBean
import com.mm.ble.hengmic.watch.bean.GlobalWeatherBean
import com.mm.ble.hengmic.watch.bean.TodayBean
import com.mm.ble.pelmenex.receiver.BluetoothCallbackReceiver
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertThrows
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowLooper

/** Frame, builder and parser rules: checksums, lengths, flags, and their error paths. */
@RunWith(RobolectricTestRunner::class)
class WatchFrameTest {
    /**
     * Keeps the low eight bits of each int, so 0xAA becomes the byte -86.
     */
    private fun bytes(vararg v: Int) = ByteArray(v.size) { v[it].toByte() }

    private fun body(frame: ByteArray) = frame.copyOfRange(8, frame.size - 1)

    @Test
    fun framesCarryBigEndianLengthFormatAndSumChecksum() {
        // Command 5 with no body: the length bytes are 0 and the checksum is (0x55 + 0xAA + 5) and
        // 0xFF = 0x104 and 0xFF = 0x04.
        assertArrayEquals(bytes(0x55, 0xAA, 0, 0, 0, 5, 0, 0, 0x04), CommandFactory.buildCommand(5))
        val ack = FrameEncoder.encodeAck(1, ByteArray(300) { 1 }, 300)
        // encodeAck puts 0x11 at index 3 and the length 300 big-endian as 0x01 0x2C at indexes 6
        // and 7.
        assertEquals(listOf(0x11, 0x01, 0x2C), listOf(ack[3], ack[6], ack[7]).map { it.toInt() and 0xFF })
        // The checksum adds every byte before it, including the 300 one-bytes, and keeps the low
        // eight bits.
        assertEquals((0x55 + 0xAA + 0x11 + 1 + 0x01 + 0x2C + 300) and 0xFF, ack.last().toInt() and 0xFF)
        // 0xCBF43926 is the CRC-32 check value for the ASCII digits 1 to 9, so this call computes
        // CRC-32.
        assertEquals(0xCBF43926.toInt(), ChecksumUtil.checksum(9, "123456789".toByteArray()))
        // A body shorter than its stated length, and a frame too short for its fields, fail.
        assertThrows(ArrayIndexOutOfBoundsException::class.java) { FrameEncoder.encodeRequest(1, bytes(1), 2) }
        // copyOf(8) keeps only the header bytes, so reading the flag field goes past the end.
        assertThrows(ArrayIndexOutOfBoundsException::class.java) { ProtocolFields.isFlagSet(CommandFactory.buildCommand(5).copyOf(8)) }
    }

    @Test
    fun buildersLayOutTheirFields() {
        val profile = body(CommandFactory.buildUserProfile(0, 34, 300, 65.5, 16.9, false))
        // The third argument 300 is stored as its low byte, 44; 65.5 becomes 655 in two bytes, low
        // byte first (8F 02); 16.9 is cut to 16; the first argument 0 is written as 1 and false as
        // 0.
        assertArrayEquals(bytes(1, 34, 44, 0x8F, 0x02, 16, 0), profile)
        assertArrayEquals(bytes(0, 0), body(CommandBuilder2.buildBloodPressurePlan(true, true, emptyList())))
        // With these arguments the builder returns null instead of a frame.
        assertNull(CommandBuilder2.buildNotification(0, "com.whatsapp", "", "x"))
        val note = body(CommandBuilder2.buildNotification(2000, "com.whatsapp", "Ann", "x".repeat(30)))
        // The first four bytes hold 2 for 2000, low byte first, and the sixth holds the title
        // length, 3.
        assertEquals(listOf(2, 0, 0, 0, 0x26, 3), note.take(6).map { it.toInt() })
        // The 30-character message is cut to 25 characters with "..." appended, after the title.
        assertEquals("Ann" + "x".repeat(25) + "...", String(note, 6, note.size - 6))
        val sunday = GlobalWeatherBean("Oslo", "", TodayBean("", "", "", ""), listOf(DailyBean("2024-06-09", "", "", "9", "", "", "21", "-3")), 0)
        // The day entry yields 7 for its weekday, then the fourth field 9, then the eighth (-3)
        // before the seventh (21).
        assertEquals(listOf(7, 9, -3, 21), body(CommandBuilder2.buildWeather(sunday)).take(4).map { it.toInt() })
        // A three-character bit string is rejected with a RuntimeException.
        assertThrows(RuntimeException::class.java) { ByteUtils.bitsToByte("101") }
    }

    @Test
    fun parsersReadFlagsAndEntries() {
        val setting = ResponseParser.parseDeviceSetting(FrameEncoder.encodeRequest(0xA1.toByte(), bytes(0xA5, 0xFE), 2))
        // The first eight flags follow the bits of 0xA5 from the top, 10100101; the ninth is 0,
        // matching the lowest bit of 0xFE.
        assertEquals(listOf(1, 0, 1, 0, 0, 1, 0, 1, 0), with(setting) { listOf(wearHand, offlineRemind, liftScreen, wristMonitor,
            stayLongRemind, temperatureUnit, autoOxgenMonitor, bloodMeasureRemind, heartRemindMonitor).map { it.toInt() } })
        // A partial plan entry at the end is dropped.
        val plan = ResponseParser.parseBloodPressurePlan(FrameEncoder.encodeRequest(0xAD.toByte(), bytes(1, 0, 7, 30, 0x7C, 1, 9, 9), 8))
        // The two leading bytes give the two switches, the four-byte entry 7, 30, 0x7C, 1 follows,
        // and the trailing 9, 9 are too few for a second entry.
        assertEquals(listOf(true, false, 1), listOf(plan.bloodMeasureRemindOpen, plan.wakeRemindOpen, plan.list.size))
        // 0x7C is written as eight bits from the top.
        assertEquals("01111100", plan.list[0].repeatDay)
        // The first body byte is skipped and the next four are read unsigned and joined with dots,
        // so 0xFF reads as 255.
        assertEquals("255.0.1.2", ResponseParser.parseVersionString(FrameEncoder.encodeRequest(2, bytes(1, 0xFF, 0, 1, 2), 5)))
        // 0xC8 is read unsigned, giving 200.
        assertEquals(200, ResponseParser.parseHeartRemind(FrameEncoder.encodeRequest(0xAE.toByte(), bytes(1, 0xC8, 0, 40), 4)).highValue)
    }

    @Test
    fun bandBroadcastsReachTheirCallbacks() {
        val app = RuntimeEnvironment.getApplication()
        val got = mutableListOf<String>()
        val receiver = object : BluetoothCallbackReceiver() {
            override fun onDataArrived(context: android.content.Context?, sdkType: Int, dataType: Int, data: String?) { got += "$sdkType/$dataType/$data" }
            override fun connectStatue(isConnect: Boolean) { got += "connected=$isConnect" }
        }
        val lbm = LocalBroadcastManager.getInstance(app)
        // The receiver is registered with intentFilter so it hears both actions sent below.
        lbm.registerReceiver(receiver, BluetoothCallbackReceiver.intentFilter())
        lbm.sendBroadcast(Intent(BluetoothCallbackReceiver.ACTION_DATA_ARRIVED).putExtra("sdkType", 5).putExtra("dataType", 0x70).putExtra("data", "{}"))
        lbm.sendBroadcast(Intent(BluetoothCallbackReceiver.ACTION_CONNECT_STATUE).putExtra("connected", true))
        // LocalBroadcastManager delivers through the main looper, so nothing reaches the receiver
        // until it is idled; both broadcasts then arrive in the order they were sent.
        ShadowLooper.idleMainLooper()
        // dataType 0x70 appears as 112, its decimal string form.
        assertEquals(listOf("5/112/{}", "connected=true"), got)
    }
}
