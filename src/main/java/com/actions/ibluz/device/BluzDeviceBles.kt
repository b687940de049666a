/*
 * Exposes a Bluetooth LE link to one device as a byte stream. init opens a GATT client, and the
 * connection callback starts service discovery. findServiceAndCharacteristic then picks the read
 * and write characteristics and enables notifications on the read one. A successful descriptor
 * write starts connection-priority and MTU setup, and the MTU result sets how large each write
 * piece may be. Bytes passed to write are queued: the queue's start callback sends the first
 * piece, and each write acknowledgement sends the next one. Incoming notifications go into a read
 * buffer, which the read methods take bytes from.
 */
package com.actions.ibluz.device

import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothGatt
import android.bluetooth.BluetoothGattCallback
import android.bluetooth.BluetoothGattCharacteristic
import android.bluetooth.BluetoothGattDescriptor
import android.bluetooth.BluetoothProfile
import android.content.Context
import android.os.Build
import app.bluetooth.a2dp.StreamBuffers
import io.stream.DataStream
import java.nio.ByteBuffer
import java.util.UUID

class BluzDeviceBles : DataStream {

    private var mBluetoothGatt: BluetoothGatt? = null
    private var mCharacteristicWriteFifo: BluetoothGattCharacteristic? = null
    private var mCharacteristicReadFifo: BluetoothGattCharacteristic? = null
    private var mReadBuffer: StreamBuffers.ReadBuffer? = StreamBuffers.ReadBuffer()
    /**
     * This start callback sends the first piece of a queued chunk. Later pieces are sent from
     * onCharacteristicWrite through writeCharacteristicSuccess.
     */
    private var mWriteBuffer: StreamBuffers.ChunkQueue? = StreamBuffers.ChunkQueue(object : StreamBuffers.StartCallback() {
        override fun onStart() {
            writeCharacteristic()
        }
    })
    private var mDeviceBle: BluetoothDevice? = null
    private var mBluetoothAdapter: BluetoothAdapter? = BluetoothAdapter.getDefaultAdapter()

    private val mGattCallback = object : BluetoothGattCallback() {
        override fun onConnectionStateChange(gatt: BluetoothGatt?, status: Int, newState: Int) {
            // Callbacks for any device other than the one chosen in the latest init are ignored.
            if (gatt?.device != mDeviceBle) {
                return
            }
            if (newState == BluetoothProfile.STATE_CONNECTED) {
                // Only a new connection triggers service discovery; a disconnect closes the client.
                mBluetoothGatt?.discoverServices()
            } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                gatt?.close()
                // The field is cleared only when the closed client is the current one, so a client
                // opened by a later init is kept.
                if (gatt == mBluetoothGatt) {
                    mBluetoothGatt = null
                }
            }
        }

        override fun onServicesDiscovered(gatt: BluetoothGatt, status: Int) {
            if (gatt != mBluetoothGatt) {
                return
            }

            if (status == BluetoothGatt.GATT_SUCCESS) {
                findServiceAndCharacteristic()
            }
        }

        override fun onCharacteristicRead(gatt: BluetoothGatt?, characteristic: BluetoothGattCharacteristic, status: Int) {
            if (status == BluetoothGatt.GATT_SUCCESS) {
                readCharacteristicSuccess(characteristic)
            }
        }

        override fun onCharacteristicWrite(gatt: BluetoothGatt?, characteristic: BluetoothGattCharacteristic, status: Int) {
            // Status 13 is accepted along with GATT_SUCCESS, so such writes still move the queue
            // forward.
            if (status == BluetoothGatt.GATT_SUCCESS || status == 13) {
                writeCharacteristicSuccess(characteristic)
            }
        }

        override fun onCharacteristicChanged(gatt: BluetoothGatt?, characteristic: BluetoothGattCharacteristic) {
            readIndicator(characteristic)
        }

        override fun onDescriptorWrite(gatt: BluetoothGatt, descriptor: BluetoothGattDescriptor, status: Int) {
            when (status) {
                // In the shown code, the only descriptor write is the one that enables
                // notifications in findServiceAndCharacteristic. Its success therefore starts
                // packet-size setup.
                BluetoothGatt.GATT_SUCCESS -> {
                    // some devices need a small fixed packet size
                    if (Build.MANUFACTURER == "Meizu") {
                        // On these devices the chunk size is set directly to 20 bytes, and no MTU
                        // is requested.
                        mWriteBuffer!!.setMaxLength(20)
                    } else if (Build.MANUFACTURER == "Xiaomi" && Build.MODEL == "Mi-4c") {
                        mBluetoothGatt!!.requestMtu(20)
                    } else if (Build.MANUFACTURER == "QiKU" && Build.MODEL == "8692-M02") {
                        mBluetoothGatt!!.requestMtu(20)
                    } else {
                        mBluetoothGatt!!.requestConnectionPriority(BluetoothGatt.CONNECTION_PRIORITY_HIGH)
                        mBluetoothGatt!!.requestMtu(512)
                    }
                }
                else -> {}
            }
        }

        override fun onMtuChanged(gatt: BluetoothGatt?, mtu: Int, status: Int) {
            if (status == BluetoothGatt.GATT_SUCCESS) {
                // The chunk length is the MTU minus 5. For example, a granted MTU of 512 gives
                // 507-byte pieces. Any failed MTU result falls back to 20.
                mWriteBuffer!!.setMaxLength(mtu - 5)
            } else {
                mWriteBuffer!!.setMaxLength(20)
            }
        }
    }

    /**try to discover the services and the target characteristics. */
    private fun findServiceAndCharacteristic() {
        // Nothing happens until a client exists and it reports discovered services.
        val services = mBluetoothGatt?.services
        if (services == null) {
            return
        }
        for (gattService in services) {
            val gattCharacteristics = gattService.characteristics
            // Characteristics that belong to any other service are skipped.
            if (gattService.uuid != SERVICE) {
                continue
            }
            for (characteristic in gattCharacteristics) {
                val uuid = characteristic.uuid
                if (uuid == CHARACTERISTIC_READ_FIFO) {
                    mCharacteristicReadFifo = characteristic
                } else if (uuid == CHARACTERISTIC_WRITE_FIFO) {
                    // Writes to the write FIFO are sent without response, and the next piece is
                    // still paced by onCharacteristicWrite.
                    characteristic.writeType = BluetoothGattCharacteristic.WRITE_TYPE_NO_RESPONSE
                    mCharacteristicWriteFifo = characteristic
                }
            }
        }
        // if target characteristics exist, then, configure notifications
        if (mCharacteristicReadFifo == null || mCharacteristicWriteFifo == null) {
            return
        } else {
            mCharacteristicReadFifo?.writeType = BluetoothGattCharacteristic.WRITE_TYPE_DEFAULT

            mBluetoothGatt!!.setCharacteristicNotification(mCharacteristicReadFifo, true)
            // Notifications need two steps: enabling them on the local client, and writing the
            // remote configuration descriptor. A read characteristic without that descriptor
            // throws here.
            val descriptor = mCharacteristicReadFifo?.getDescriptor(CLIENT_CHARACTERISTIC_CONFIGURATION)
            descriptor!!.value = BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE
            mBluetoothGatt!!.writeDescriptor(descriptor)
        }
    }

    private fun readCharacteristicSuccess(characteristic: BluetoothGattCharacteristic) {
        // Values are accepted only from the exact read FIFO object found during discovery.
        if (characteristic === mCharacteristicReadFifo) {
            val value = characteristic.value
            mReadBuffer!!.write(value)
        }
    }

    private fun readIndicator(characteristic: BluetoothGattCharacteristic) {
        if (characteristic === mCharacteristicReadFifo) {
            val value = characteristic.value
            // allocate is called with the notification's length before its bytes are written into
            // the read buffer.
            mReadBuffer!!.allocate(value.size)
            mReadBuffer!!.write(value)
        }
    }

    private fun writeCharacteristic() {
        if (mBluetoothGatt != null) {
            // This takes the next piece from the write queue. It depends on discovery having
            // already set mCharacteristicWriteFifo.
            val cmd = mWriteBuffer!!.take()
            mCharacteristicWriteFifo!!.value = cmd
            mBluetoothGatt!!.writeCharacteristic(mCharacteristicWriteFifo)
        }
    }

    private fun writeCharacteristicSuccess(characteristic: BluetoothGattCharacteristic) {
        if (characteristic === mCharacteristicWriteFifo) {
            // After each acknowledged write, either the finished chunk is removed or the next
            // piece of the same chunk is sent.
            if (mWriteBuffer!!.isConsumed) {
                mWriteBuffer!!.removeChunk()
            } else {
                writeCharacteristic()
            }
        }
    }

    override fun flush() {

    }

    override fun read(): Int {
        val buf = ByteArray(1)
        read(buf, 0, 1)
        // The mask maps the signed byte to 0..255. For example, byte -1 becomes 255.
        return buf[0].toInt() and 0xff
    }

    override fun readInt(): Int {
        val buf = ByteArray(4)
        read(buf, 0, 4)
        // ByteBuffer reads big-endian by default. For example, bytes 00 00 01 02 give 258.
        return ByteBuffer.wrap(buf).int
    }

    override fun readShort(): Short {
        val buf = ByteArray(2)
        read(buf, 0, 2)
        return ByteBuffer.wrap(buf).short
    }

    override fun write(buffer: ByteArray?) {
        val success = mWriteBuffer?.offer(buffer)
        // If offer returns false, or the queue is null, the bytes are not queued and nothing is
        // sent.
        if (success != true) {
            val message = "too much command, dump:$buffer"
        }
    }

    override fun read(buffer: ByteArray?, byteOffset: Int, byteCount: Int): Int {
        // Returns -1 only when there is no read buffer. Otherwise the result comes from the
        // buffer's own read.
        return mReadBuffer?.read(buffer, byteOffset, byteCount) ?: -1
    }

    /**
     * This turns off local notification delivery only. No descriptor is written to the device.
     */
    fun closeNotify() {
        if (mBluetoothGatt != null) {
            if (mCharacteristicReadFifo != null) {
                mBluetoothGatt!!.setCharacteristicNotification(mCharacteristicReadFifo, false)
            }
            if (mCharacteristicWriteFifo != null) {
                mBluetoothGatt!!.setCharacteristicNotification(mCharacteristicWriteFifo, false)
            }
        }
    }

    /**
     * getRemoteDevice throws IllegalArgumentException for a malformed MAC. Any earlier client is
     * disconnected and closed before a new one connects with autoConnect set to false.
     */
    fun init(context: Context, mac: String) {
        mDeviceBle = mBluetoothAdapter?.getRemoteDevice(mac)
        mBluetoothGatt?.disconnect()
        mBluetoothGatt?.close()
        mBluetoothGatt = mDeviceBle?.connectGatt(context, false, mGattCallback)
    }

    companion object {
        private var TAG = "BluzDeviceBles"
        /**
         * This is the standard Client Characteristic Configuration descriptor, and writing it
         * turns on notifications.
         */
        private val CLIENT_CHARACTERISTIC_CONFIGURATION = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb")
        private val SERVICE = UUID.fromString("e49a25f8-f69a-11e8-8eb2-f2801f1b9fd1")
        private val CHARACTERISTIC_WRITE_FIFO = UUID.fromString("e49a25e0-f69a-11e8-8eb2-f2801f1b9fd1")
        private val CHARACTERISTIC_READ_FIFO = UUID.fromString("e49a28e1-f69a-11e8-8eb2-f2801f1b9fd1")
    }
}
