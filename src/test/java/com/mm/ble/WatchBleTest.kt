/*
 * Drives a connected watch through BleMaster and WatchBle, and checks both the parsed replies and
 * what the WatchDevice started in setUp recorded. Each test scans and connects through connect(),
 * then writes frames and advances Robolectric's paused main looper with idle(), since replies only
 * reach the observer when queued work runs. The shared observer puts every notification into
 * heard, together with the service it came on. Tests either read the newest matching entry or pop
 * entries in arrival order. Shared fields are set per test, because JUnit builds a new instance
 * for each test.
 */
package com.mm.ble

import android.os.Looper
import app.watch.build.CommandBuilder2
import app.watch.parse.ResponseParser
import ble.protocol.bloodpressure.BloodPressureParser
import ble.protocol.field.CommandFactory
import ble.protocol.field.ProtocolFields
import ble.util.bytes.ByteUtils
import cn.wandersnail.ble.Connection
import cn.wandersnail.ble.ConnectionState
import cn.wandersnail.ble.Device
import cn.wandersnail.ble.EventObserver
import cn.wandersnail.ble.Request
import cn.wandersnail.ble.callback.ScanListener
import com.mm.ble.hengmic.BleMaster
import com.mm.ble.hengmic.watch.WatchBle
import com.mm.ble.hengmic.watch.WatchUuid
import com.mm.ble.hengmic.watch.bean.BloodPressurePlanDetailBean
import com.mm.ble.hengmic.watch.bean.DailyBean
import com.mm.ble.hengmic.watch.bean.GlobalWeatherBean
import com.mm.ble.hengmic.watch.bean.TodayBean
import com.mm.ble.hengmic.watch.decode.DialDecode
import com.mm.ble.hengmic.watch.ota.FlashResUtil
import com.mm.ble.hengmic.watch.ota.HengOtaManager
import com.mm.ble.hengmic.watch.packet.DialPacket
import com.mm.ble.hengmic.watch.packet.FlashPacket
import com.mm.stub.watch.WatchDevice
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.File
import java.time.Duration
import java.util.UUID
import java.util.zip.CRC32

/** The watch jobs through BleMaster, WatchBle and the project's builders and parsers, against the watch stand-in. */
@RunWith(RobolectricTestRunner::class)
class WatchBleTest {
    /**
     * The Robolectric application; setUp passes it to WatchDevice.start and the firmware test
     * writes its files into its cache directory.
     */
    private val app = RuntimeEnvironment.getApplication()
    private val mac = "C0:11:22:33:44:55"
    private lateinit var watch: WatchDevice
    /**
     * Every notification from any service, paired with the service UUID rather than the
     * characteristic; it starts empty in each test because each test gets a fresh instance.
     */
    private val heard = mutableListOf<Pair<UUID, ByteArray>>()
    private val states = mutableListOf<ConnectionState>()
    /**
     * Stays -1 until onConnectFailed reports a failure type; only the dropped-connection test
     * reads it.
     */
    private var failType = -1
    private var read: ByteArray? = null
    /**
     * Only the firmware test sets this, to route OTA-service notifications into HengOtaManager;
     * elsewhere those notifications are only recorded.
     */
    private var onOta: ((ByteArray) -> Unit)? = null
    /**
     * Registered in setUp before any scan, so the state list sees CONNECTING from the start.
     */
    private val observer = object : EventObserver {
        override fun onConnectionStateChanged(device: Device) { states += device.connectionState }
        override fun onConnectFailed(device: Device, failType: Int) { this@WatchBleTest.failType = failType }
        override fun onCharacteristicRead(request: Request, value: ByteArray) { read = value }
        // Each notification is recorded first; OTA-service ones are then also handed to onOta if
        // set, so the OTA manager sees replies in arrival order.
        override fun onCharacteristicChanged(device: Device, service: UUID, characteristic: UUID, value: ByteArray) {
            heard += service to value
            if (service == WatchUuid.UUID_OTA_SERVICE) onOta?.invoke(value)
        }
    }

    @Before
    fun setUp() {
        watch = WatchDevice.start(app, "F1-7A2C", mac).serialNumber("SN-20240611").battery(64).version(1, 4, 0, 9)
        BleMaster.instance.registerObserver(observer)
    }

    /**
     * BleMaster.instance is shared by all tests, so it is torn down after each one.
     */
    @After
    fun tearDown() = BleMaster.instance.destory()

    /**
     * Advances the paused main looper's clock by ms and runs every task due by then; with 0 it
     * runs only what is already due. Every exchange with the watch in these tests waits on this.
     */
    private fun idle(ms: Long = 0) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))

    /**
     * Scans, connects and turns on notifications, returning a connection in SERVICE_DISCOVERED
     * state; single throws unless exactly one scanned device is named F1-7A2C, and !! fails the
     * test if connectDevice returns null.
     */
    private fun connect(): Connection {
        val found = mutableListOf<Device>()
        val listener = object : ScanListener {
            override fun onScanStart() {}
            override fun onScanStop() {}
            override fun onScanError(errorCode: Int, errorMsg: String) {}
            override fun onScanResult(device: Device, isConnectedBySys: Boolean) { found += device }
        }
        BleMaster.instance.startScan(listener)
        idle()
        BleMaster.instance.stopScan(listener)
        val conn = BleMaster.instance.connectDevice(found.single { it.name == "F1-7A2C" }.address)!!
        idle()
        // Notifications are enabled only after the idle above lets service discovery finish; the
        // 100 ms idle then covers the enable requests for all five services.
        WatchBle.instance.enableNotify(conn)
        idle(100)
        return conn
    }

    /** Writes a control frame and returns the watch's answer to that action. */
    private fun ask(conn: Connection, frame: ByteArray): ByteArray {
        // Cleared so that last() below can only pick a reply to this frame.
        heard.clear()
        WatchBle.instance.write(conn, frame)
        idle(100)
        // A reply matches when it came on the BLE service and its status byte equals the frame's
        // command byte at index 5; last throws NoSuchElementException if none arrived within 100
        // ms, which fails the test.
        return heard.last { it.first == WatchUuid.UUID_BLE_SERVICE && ProtocolFields.getStatus(it.second) == frame[5] }.second
    }

    @Test
    fun scansConnectsAndEnablesTheFiveNotifications() {
        val conn = connect()
        assertEquals(ConnectionState.SERVICE_DISCOVERED, conn.connectionState)
        // The list must hold exactly these four states in this order, which works because the
        // observer is registered before the scan.
        assertEquals(listOf(ConnectionState.CONNECTING, ConnectionState.CONNECTED, ConnectionState.SERVICE_DISCOVERING,
            ConnectionState.SERVICE_DISCOVERED), states)
        for (s in listOf(WatchUuid.UUID_BLE_SERVICE to WatchUuid.UUID_BLE_NOTIFY, WatchUuid.UUID_OTA_SERVICE to WatchUuid.UUID_OTA_NOTIFY,
            WatchUuid.UUID_SYNC_SERVICE to WatchUuid.UUID_SYNC_NOTIFY, WatchUuid.UUID_DIAL_SERVICE to WatchUuid.UUID_DIAL_NOTIFY,
            WatchUuid.UUID_FLASH_SERVICE to WatchUuid.UUID_FLASH_NOTIFY)) {
            assertTrue(conn.isNotificationOrIndicationEnabled(s.first, s.second))
        }
    }

    @Test
    fun readsSerialNumberAuthenticatesAndReadsVersionAndBattery() {
        val conn = connect()
        // The value reaches the read field through onCharacteristicRead, once the idle below runs.
        BleMaster.instance.read(WatchUuid.UUID_DEVICE_SERVICE, WatchUuid.UUID_DEVICE_READ, conn)
        idle()
        assertEquals("SN-20240611", ByteUtils.toUtf8String(read))
        // A matching code sets the flag and the watch keeps it as its bound code; the second auth,
        // with a different code, comes back with the flag clear.
        assertTrue(ProtocolFields.isFlagSet(ask(conn, CommandFactory.buildAuth("K93F"))))
        assertEquals("K93F", watch.boundCode())
        assertFalse(ProtocolFields.isFlagSet(ask(conn, CommandFactory.buildAuth("0000"))))
        assertEquals("1.4.0.9", ResponseParser.parseVersionString(ask(conn, CommandFactory.buildCommand(2))))
        // The battery level comes back in the flags byte of the command 3 reply.
        assertEquals(64, ProtocolFields.getFlags(ask(conn, CommandFactory.buildCommand(3))).toInt())
    }

    @Test
    fun eachSettingIsKeptByTheWatch() {
        val conn = connect()
        // The MTU is set before the longer frames, such as weather and notification, are written.
        BleMaster.instance.setMtu(conn, BleMaster.DEFAULT_MTU)
        val plan = listOf(BloodPressurePlanDetailBean(7, 30, "01111100", true), BloodPressurePlanDetailBean(21, 5, "10000001", false))
        val weather = GlobalWeatherBean("杭州", "2024-06-09", TodayBean("晴", "0", "31", "22"),
            listOf(DailyBean("2024-06-09", "", "晴", "0", "", "", "31", "22")), 1717900800000)
        val frames = listOf(
            CommandBuilder2.buildToggle(5, false), CommandBuilder2.buildToggle(6, false), CommandBuilder2.buildToggle(7, true),
            CommandBuilder2.buildToggle(8, false), CommandBuilder2.buildToggle(11, false),
            CommandBuilder2.buildOxygenMonitor(true, true, 90), CommandBuilder2.buildBloodPressurePlan(true, false, plan),
            CommandBuilder2.buildHeartRateRemind(0x10, true, 150), CommandBuilder2.buildHeartRateRemind(0x11, false, 45),
            CommandBuilder2.buildLanguage(true), CommandBuilder2.buildWeather(weather), CommandFactory.buildTimeSync(1717900800),
            CommandFactory.buildUserProfile(0, 34, 172, 65.5, 16.0, true),
            CommandBuilder2.buildNotification(1717900800000, "com.tencent.mm", "Lin", "See you at 8"),
            CommandBuilder2.buildPhoneCall("13800001111", 1))
        // Frames go one at a time, and each is answered and stored before the next is written.
        for (frame in frames) {
            if (frame[5].toInt() == 0x28) WatchBle.instance.write(conn, frame).also { idle(100) } // a call gets no answer
            else assertTrue(ProtocolFields.isFlagSet(ask(conn, frame)))
            // The watch must store exactly the frame body, from index 8 up to but not including
            // the checksum, keyed by the command byte; and 0xFF keeps a command byte of 0x80 or
            // more from becoming a negative key.
            assertArrayEquals(frame.copyOfRange(8, frame.size - 1), watch.setting(frame[5].toInt() and 0xFF))
        }
        // Reading back through command 0xA1 checks that the stored toggles and monitor settings
        // come out as nine flags in this order.
        val setting = ResponseParser.parseDeviceSetting(ask(conn, CommandFactory.buildCommand(0xA1.toByte())))
        assertEquals(listOf(1, 1, 0, 1, 1, 0, 1, 1, 1), with(setting) { listOf(wearHand, offlineRemind, liftScreen, wristMonitor,
            stayLongRemind, temperatureUnit, autoOxgenMonitor, bloodMeasureRemind, heartRemindMonitor).map { it.toInt() } })
        val readPlan = ResponseParser.parseBloodPressurePlan(ask(conn, CommandFactory.buildCommand(0xAD.toByte())))
        // Compared with equals, so the parsed list must match the sent plan entry by entry.
        assertEquals(plan, readPlan.list)
        // Only the 0x10 remind's value of 150 is read back here; the 0x11 frame is checked only
        // through its stored body above.
        assertEquals(150, ResponseParser.parseHeartRemind(ask(conn, CommandFactory.buildCommand(0xAE.toByte()))).highValue)
        assertEquals(90.toByte(), ResponseParser.parseOxygenConfig(ask(conn, CommandFactory.buildCommand(0xAC.toByte()))).lowValue)
    }

    @Test
    fun bloodPressureAndSpO2MeasurementsReturnTheWatchResult() {
        // Configured before connecting, so the results are ready when the measurement commands
        // arrive.
        watch.bloodPressure(128, 84, 70).spo2(96)
        val conn = connect()
        WatchBle.instance.write(conn, CommandBuilder2.buildOpType(0x23, 1))
        idle(100)
        // heard is not cleared in this test, so heard.last() is always the newest notification:
        // the first reply after 100 ms carries flag 4, and the result a second later carries flag
        // 3.
        assertEquals(4.toByte(), ProtocolFields.getFlags(heard.last().second))
        idle(1000)
        val bp = heard.last().second
        assertEquals(3.toByte(), ProtocolFields.getFlags(bp))
        assertEquals(listOf(128, 84, 70), ResponseParser.parseBloodPressureMeasure(bp).let { listOf(it.max, it.min, it.pulse) })
        assertEquals(0, BloodPressureParser.parseBloodPressure(bp).mode)
        WatchBle.instance.write(conn, CommandBuilder2.buildOpType(0x24, 1))
        // 1100 ms covers both the first reply and the delayed result, so only the final
        // notification is checked.
        idle(1100)
        assertEquals(96, ResponseParser.parseTrailingValue(heard.last().second))
        // After this call, the same SpO2 command ends with a single-byte reply of 6 instead of a
        // value.
        watch.measureFails(true)
        WatchBle.instance.write(conn, CommandBuilder2.buildOpType(0x24, 1))
        idle(1100)
        assertEquals(6.toByte(), ResponseParser.parseSingleByte(heard.last().second))
    }

    @Test
    fun historyFramesAreReassembledAndAcknowledged() {
        // 150 heart samples cycling from 60 to 99 (60 + i % 40) plus a sleep record give the watch
        // history to push; three entries are expected from them below.
        watch.samples(1, 1717900800, 300, *IntArray(150) { 60 + it % 40 }).sleep(1717884000, 2, 95, 3, 60, 1, 20)
        val conn = connect()
        ask(conn, CommandFactory.buildAuth("K93F"))
        // After authentication the watch pushes its history on the sync service without any
        // further request, and 300 ms lets every packet arrive.
        idle(300)
        // As DeviceService/DeviceDataUtils do: a start frame (55 AA 00 00 .. 22) carries the data length, more packets follow.
        val packets = heard.filter { it.first == WatchUuid.UUID_SYNC_SERVICE }.map { it.second }
        assertTrue(packets.size > 1 && ProtocolFields.getStatus(packets[0]) == 0x22.toByte())
        // Joining the packets in arrival order rebuilds the single frame that the start packet
        // began.
        val frame = packets.reduce { a, b -> a + b }
        // Total size is the big-endian body length plus 9, for the eight header bytes and the
        // checksum; for example, length bytes 01 2C give 300 + 9 = 309.
        assertEquals(((frame[6].toInt() and 0xFF) shl 8 or (frame[7].toInt() and 0xFF)) + 9, frame.size)
        val heads = mutableListOf<Byte>()
        var at = 8
        // Each entry starts with a 16-byte head whose byte 2 is the length of the data after it,
        // so the next entry lies 16 + that length further on; the loop stops before the checksum
        // byte.
        while (at < frame.size - 1) {
            // Each head is copied with its second byte set to 1 before it is sent back;
            // copyOfRange leaves the frame itself unchanged.
            heads += frame.copyOfRange(at, at + 16).also { it[1] = 1 }.toList()
            at += 16 + (frame[at + 2].toInt() and 0xFF)
        }
        assertEquals(3, heads.size / 16)
        // All heads go back together in one raw-forward frame, and the watch must then list three
        // acknowledged entries and none pending.
        WatchBle.instance.writeSync(conn, CommandBuilder2.buildRawForward(heads.toByteArray()))
        idle(200)
        assertEquals(3, watch.acknowledged().size)
        assertTrue(watch.pendingEntries().isEmpty())
    }

    @Test
    fun dialFileGoesInChunksToCompletion() {
        // 450 bytes in 200-byte chunks gives offsets 0, 200 and 400, with a last chunk of 50
        // bytes, then the completion packet once offset reaches 600.
        val dial = ByteArray(450) { (it * 7).toByte() }
        val conn = connect()
        var offset = 0
        var done = false
        // From here the upload is driven by replies: each round pops the oldest notification and
        // answers it, and a round with nothing to pop does nothing.
        WatchBle.instance.writeDial(conn, DialPacket.queryDialStatus(7))
        repeat(20) {
            idle(200)
            val reply = heard.removeFirstOrNull()?.second ?: return@repeat
            when (ProtocolFields.getStatus(reply).toInt()) { // as DialDetailActivity: 2 status, 3 chunk taken, 4 done
                2 -> assertEquals(0.toByte(), DialDecode.parseDialStatus(reply))
                // A status 3 reply advances by a full 200 even after the short last chunk, which
                // is why the check below uses >= rather than ==.
                3 -> offset += 200
                4 -> done = true
            }
            // No packet follows status 4; any other reply, including the first status reply, gets
            // the next chunk or, once offset passes the end, the completion packet.
            if (ProtocolFields.getStatus(reply).toInt() != 4) WatchBle.instance.writeDial(conn,
                if (offset >= dial.size) DialPacket.sendDiaComplete() else DialPacket.sendDiaPacket(dial.copyOfRange(offset, minOf(offset + 200, dial.size))))
        }
        assertTrue(done)
        assertArrayEquals(dial, watch.dials()[7])
        assertEquals(7, watch.currentDial())
        heard.clear()
        WatchBle.instance.writeDial(conn, DialPacket.queryDialStatus(7))
        idle(200)
        // After the upload, the same status query for dial 7 returns 1 instead of the 0 it
        // returned before.
        assertEquals(1.toByte(), DialDecode.parseDialStatus(heard.last().second))
    }

    @Test
    fun firmwareUpdateRunsResourcesEraseAndOtaToCompletion() {
        val conn = connect()
        // The MTU is set before any resource or OTA packet is written.
        BleMaster.instance.setMtu(conn, BleMaster.DEFAULT_MTU)
        val font = File(app.cacheDir, "font.bin").apply { writeBytes(ByteArray(450) { it.toByte() }) }
        val res = FlashResUtil(conn, font.path)
        var ended = false
        res.setOnPushResListener(object : FlashResUtil.OnPushResListener {
            override fun onResProgress(cmd: Byte, precent: Double) {}
            override fun onPushResEnd(cmd: Byte) { ended = true }
            override fun onPushResAbort(cmd: Byte, msg: String) {}
        })
        // Starts the upload under 5; the loop then answers each flag-set reply, sending the first
        // packet after the status 5 reply and the next one after every other reply, and six rounds
        // cover the header and the 450-byte file.
        res.pushResHeader(5)
        repeat(6) { // as OtaActivity: header 5 taken -> first chunk (6); chunk taken -> next chunk
            idle(200)
            val reply = heard.removeFirstOrNull()?.second ?: return@repeat
            assertTrue(ProtocolFields.isFlagSet(reply))
            if (ProtocolFields.getStatus(reply).toInt() == 5) res.pushResPacket(6) else res.sendNextResPacket(6)
        }
        assertTrue(ended)
        // The watch must hold the file's exact bytes under 5, the number passed to pushResHeader.
        assertArrayEquals(font.readBytes(), watch.flashFiles()[5])
        WatchBle.instance.writeFlash(conn, FlashPacket.packetResComplete())
        idle(200)
        assertTrue(ProtocolFields.isFlagSet(heard.last().second))

        val image = ByteArray(1000) { (it * 31).toByte() }
        // A 48-byte header with the image size at offset 8 and the image's CRC-32 at offset 12,
        // both little-endian, and zeros elsewhere; for 1000 bytes the size field is E8 03 00 00.
        val header = ByteArray(48).also {
            ByteUtils.intToBytesLittleEndian(image.size).copyInto(it, 8)
            ByteUtils.intToBytesLittleEndian(CRC32().apply { update(image) }.value.toInt()).copyInto(it, 12)
        }
        // buildDataSize gets the header plus image length, 48 + 1000 = 1048; the watch answers at
        // once with flag 1, then sends flag 2 after a delay that the 600 ms idle covers.
        val erase = ask(conn, CommandBuilder2.buildDataSize(header.size + image.size))
        assertEquals(1.toByte(), ProtocolFields.getFlags(erase))
        idle(600)
        assertEquals(2.toByte(), ProtocolFields.getFlags(heard.last().second))

        val file = File(app.cacheDir, "fw.bin").apply { writeBytes(header + image) }
        var progress = -1
        var complete = false
        // OTA-service notifications are fed to the OTA manager as they arrive, so the transfer
        // started by startOta advances on each reply without the test stepping it.
        onOta = { HengOtaManager.instance.otaCmdResponse(it) }
        HengOtaManager.instance.setOnF2UpdateCallBack(object : HengOtaManager.OnF2UpdateCallBack {
            override fun onOtaPushing(percent: Int) { progress = percent }
            override fun onOtaPushAbort(msg: String) {}
            override fun onOtaPushComplete() { complete = true }
        })
        HengOtaManager.instance.startOta(conn, file.path)
        idle(3000)
        assertTrue(complete)
        // The last percent reported is 76, not 100, so the end of the transfer shows only through
        // onOtaPushComplete.
        assertEquals(76, progress)
        // The watch holds only the image, without the 48-byte header.
        assertArrayEquals(image, watch.firmware())
    }

    @Test
    fun droppedConnectionIsReportedThenReconnectGivesUp() {
        connect()
        watch.dropConnection()
        idle(100)
        // This reads the first state after the last SERVICE_DISCOVERED, so the disconnect must be
        // reported with no other state in between.
        assertEquals(ConnectionState.DISCONNECTED, states[states.lastIndexOf(ConnectionState.SERVICE_DISCOVERED) + 1])
        // Sixty seconds of looper time lets the reconnection attempts run while the watch stays
        // away, until BleMaster reports the maximum-reconnection fail type.
        idle(60_000)
        assertEquals(Connection.CONNECT_FAIL_TYPE_MAXIMUM_RECONNECTION, failType)
        watch.comeBack()
        // A new connectDevice after comeBack must still reach SERVICE_DISCOVERED; also runs the
        // 100 ms idle before the state is read.
        assertEquals(ConnectionState.SERVICE_DISCOVERED, BleMaster.instance.connectDevice(mac)!!.also { idle(100) }.connectionState)
    }
}
