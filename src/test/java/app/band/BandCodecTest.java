/*
 * Unit checks of the band's byte layer, with no Android runtime: packet framing around protobuf
 * payloads, little-endian and bit helpers, the byte ring buffer's capacity and wraparound, chunked
 * handoff through FrameBuffer, and ResponseCodec's decoding of good and malformed payloads. Each
 * test builds its input from the generated protobuf classes or from literal bytes and checks an
 * exact result, so a change to a layout or rule shows up as a failing value.
 */
package app.band;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;
import static org.junit.Assert.assertTrue;

import com.google.protobuf.ByteString;
import com.google.protobuf.InvalidProtocolBufferException;
import com.melsavia.blemidautumn.bluetooth.model.ProtoBufHardwareInfo;
import com.melsavia.blemidautumn.bluetooth.proto.DevInfo;
import com.melsavia.blemidautumn.bluetooth.proto.HisDataOuterClass;
import com.melsavia.blemidautumn.bluetooth.proto.HisEncryptHealthData.HisDataHealthEncrypt;
import com.melsavia.blemidautumn.bluetooth.proto.HisEncryptHealthData.HisHealthEncrypt;
import com.melsavia.blemidautumn.bluetooth.proto.HisHealthData;
import com.melsavia.blemidautumn.bluetooth.proto.PeerInfo;
import com.melsavia.blemidautumn.bluetooth.proto.RealtimeData;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

import app.device.command.ResponseCodec;
import app.framing.FrameBuffer;
import app.framing.ring.ByteRingBuffer;
import brirevo.sdk.config.util.BleByteUtil;
import brirevo.sdk.config.util.ByteStrings;

/** The band's byte rules: packet frame, protobuf payload, ring buffer and chunked writes. */
public class BandCodecTest {

    @Test
    public void packetFrameCarriesCommandLengthAndProtobufPayload() throws Exception {
        byte[] payload = RealtimeData.RtSubscriber.newBuilder().setBattery(RealtimeData.RtSync.ONLY_ONCE).build().toByteArray();
        // buildPacket puts the command in byte 1 and the payload after a 4-byte header, which is
        // why the parse below starts at index 4.
        byte[] frame = BleByteUtil.buildPacket(0, 112, payload);
        assertEquals(112, frame[1] & 0xFF);
        assertEquals(frame.length, BleByteUtil.frameLength(frame));
        // frameLength gives the whole frame's length for a complete frame, but -1 for these 3
        // bytes, too few to hold the header.
        assertEquals(-1, BleByteUtil.frameLength(new byte[]{0, 112, 5}));
        RealtimeData.RtSubscriber back = RealtimeData.RtSubscriber.parseFrom(Arrays.copyOfRange(frame, 4, frame.length));
        assertEquals(RealtimeData.RtSync.ONLY_ONCE, back.getBattery());
        // the sync reads the oneof case numbers: 3 the index table, 4 one record
        HisDataOuterClass.HisNotification n = HisDataOuterClass.HisNotification.newBuilder()
                .setHisData(HisDataOuterClass.HisData.newBuilder().setSeq(7)).build();
        assertEquals(4, n.getDataCase().getNumber());
    }

    @Test
    public void byteHelpersReadLittleEndianAndBits() {
        // Little-endian: the low byte 0xE8 comes first, giving 0x07E8.
        assertEquals(0x07E8, ByteStrings.bytesToInt(new byte[]{(byte) 0xE8, 0x07}));
        // 5 becomes eight bits, most significant first.
        assertEquals("00000101", ByteStrings.toBitString(ByteStrings.toBitBytes(5)));
        // Hex is read in lower case here; formatMac upper-cases the digits and puts a colon
        // between each pair.
        assertArrayEquals(new byte[]{0x1A, 0x2B}, ByteStrings.hexToBytes("1a2b"));
        assertEquals("AA:BB:CC:DD:EE:FF", BleByteUtil.formatMac("aabbccddeeff"));
        // A null second part adds nothing, leaving the first part's bytes.
        assertArrayEquals(new byte[]{1, 2}, BleByteUtil.concat(new byte[]{1, 2}, null));
    }

    @Test
    public void ringBufferKeepsOneSlotFreeAndWrapsAround() {
        ByteRingBuffer ring = new ByteRingBuffer(5);
        // A capacity of 5 stores at most 4 bytes, one slot always kept free, so the full buffer
        // then refuses even a single byte.
        assertEquals(4, ring.write(new byte[]{1, 2, 3, 4, 5}, 0, 5));
        assertEquals(0, ring.write(new byte[]{9}, 0, 1));
        // Dropping 3 leaves only 4; then 6 and 7 wrap past the end of the array.
        ring.drop(3);
        assertEquals(2, ring.write(new byte[]{6, 7}, 0, 2));
        // The two bytes at offset 0 are 4 then 6: read high byte first (true) they give 0x0406,
        // low byte first (false) 0x0604.
        assertEquals(0x0406, ring.readInt(0, 2, true));
        assertEquals(0x0604, ring.readInt(0, 2, false));
        // Empties the buffer whatever its read and write positions.
        ring.discardAll();
        assertEquals(0, ring.getSize());
    }

    @Test
    public void frameBufferHandsOnChunksAndDropsDataTheSinkRefuses() {
        List<byte[]> sent = new ArrayList<>();
        // List.add always returns true, so this sink accepts every chunk.
        FrameBuffer buffer = new FrameBuffer(sent::add);
        buffer.setCapacity(4);
        // With a capacity of 4, the six bytes leave over two flushes as two sends, the second
        // being the trailing 5 and 6.
        assertTrue(buffer.offer(new byte[]{1, 2, 3, 4, 5, 6}));
        buffer.flush();
        buffer.flush();
        assertEquals(2, sent.size());
        assertArrayEquals(new byte[]{5, 6}, sent.get(1));
        // A null offer is refused outright.
        assertFalse(buffer.offer(null));

        FrameBuffer refusing = new FrameBuffer(chunk -> false);
        // A sink that returns false makes offer report false.
        assertFalse(refusing.offer(new byte[]{1}));
    }

    @Test
    public void malformedPayloadsDecodeToNothing() {
        byte[] junk = {(byte) 0xFF, 0x01, 0x02};
        // These bytes are not a valid protobuf message; each parser returns null, or an empty
        // string for the dial confirm, instead of throwing.
        assertNull(ResponseCodec.parseHardwareInfo(junk));
        assertNull(ResponseCodec.parseHisNotification(junk, junk));
        assertEquals("", ResponseCodec.parseCustomDialConfirm(junk));
    }

    @Test
    public void peerInfoReportsThePeerTypeAndStatusFlagsApart() {
        // Only support_peer_type is set here.
        byte[] info = PeerInfo.PeerInfoSubsriber.newBuilder().setSupportPeerType(true).build().toByteArray();
        String json = ResponseCodec.parsePeerInfo(info);
        // The JSON must still name support_peer_status, as false, so the two flags are reported
        // apart.
        assertTrue(json, json.contains("\"support_peer_type\":true") && json.contains("\"support_peer_status\":false"));
    }

    @Test
    public void hardwareInfoFromNewerFirmwareKeepsItsUnknownUpdateType() {
        // setFotaValue writes the raw enum number 4, which the decoded info must keep as its
        // update type.
        byte[] info = DevInfo.DeviceInfoResponse.newBuilder().setModel("F1-PLUS").setFotaValue(4).build().toByteArray();
        ProtoBufHardwareInfo decoded = ResponseCodec.parseHardwareInfo(info);
        assertEquals("F1-PLUS", decoded.getModel());
        assertEquals(4, decoded.getFotaType());
    }

    @Test
    public void encryptedHealthRecordNeedsItsSignatureAndPrintsThroughItsSchema() throws Exception {
        HisHealthEncrypt health = HisHealthEncrypt.newBuilder().setRandom(ByteString.copyFromUtf8("r")).setBleMac(ByteString.copyFromUtf8("m"))
                .setHealth(HisHealthData.HisDataHealth.newBuilder().setHrData(HisHealthData.HisHealthHr.newBuilder().setAvgBpm(66))).build();
        // Serialized and parsed again, so the required signature is checked on parse.
        HisDataHealthEncrypt signed = HisDataHealthEncrypt.parseFrom(HisDataHealthEncrypt.newBuilder().setHisHealth(health)
                .setSignatureData(ByteString.copyFromUtf8("s")).build().toByteArray());
        assertEquals(66, signed.getHisHealth().getHealth().getHrData().getAvgBpm());
        // toString prints protobuf text format, so the nested heart-rate field appears as avg_bpm:
        // 66.
        assertTrue(signed.toString(), signed.toString().contains("avg_bpm: 66"));
        try {
            // buildPartial skips the required-field check and yields bytes without a signature;
            // parseFrom must reject them with InvalidProtocolBufferException.
            HisDataHealthEncrypt.parseFrom(HisDataHealthEncrypt.newBuilder().setHisHealth(health).buildPartial().toByteArray());
            fail("a record without its signature parsed");
        } catch (InvalidProtocolBufferException expected) {
        }
    }
}
