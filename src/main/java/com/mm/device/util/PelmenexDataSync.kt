package com.mm.device.util

import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.ViewModelProvider
import app.logger.Logger
import com.melsavia.blemidautumn.bluetooth.model.ProtoBufHisIndexTable
import com.mm.common.util.JsonUtils
import com.mm.device.vm.PelmenexViewModel
import okhttp3.MediaType
import okhttp3.RequestBody

/**
 * The band's history sync as MainActivity drives it: PelmenexDataUtils asks the band for its index
 * table and then for each day's records from the server's last position on; the history frames
 * (data type 128) are handed in through parseSyncData. The records are uploaded to
 * /pelmenex/bluetooth/syncData/list as {deviceId, second, seq, datas: the days}, where second and
 * seq are the position the sync reached (the last day's index tag and its last record).
 */
class PelmenexDataSync(private val activity: AppCompatActivity) {

    interface OnSyncListener {
        /** The records were uploaded (or the upload failed; the next sync starts from the server's position again). */
        fun onSyncComplete()

        /** Records received so far of those the band holds past the server's position. */
        fun onProcess(current: Int, total: Int)

        /** The band holds nothing newer than the server. */
        fun onAlreadyLastestData()
    }

    private val utils = PelmenexDataUtils()
    private val viewModel = ViewModelProvider(activity)[PelmenexViewModel::class.java]
    private var listener: OnSyncListener? = null
    private var deviceId = 0L
    private var serverSecond = 0
    private var serverSeq = 0
    private var current = 0
    private var total = 0

    fun setOnSyncListener(listener: OnSyncListener?) {
        this.listener = listener
    }

    fun startSync(deviceId: Long, second: Int, seq: Int) {
        this.deviceId = deviceId
        serverSecond = second
        serverSeq = seq
        utils.startSync(activity, deviceId, second, seq, object : PelmenexDataUtils.OnPelmenexSyncCallback {
            override fun onPelmenexSyncComplete(datas: List<PelmenexDataBean>?) {
                if (datas.isNullOrEmpty()) listener?.onAlreadyLastestData() else upload(datas)
            }
        })
    }

    /** One history frame from the band (JSON as ResponseCodec gives it). */
    fun parseSyncData(data: String?) {
        when (JsonUtils.getIntField(data, "hisDataCase")) {
            3 -> {
                total = remaining(JsonUtils.fromJson(data, ProtoBufHisIndexTable::class.java).indexList.orEmpty())
                current = 0
            }
            4 -> listener?.onProcess(++current, total)
        }
        utils.parseSyncData(activity, data)
    }

    /** The records after the server's position: the rest of its day, then every later day. */
    private fun remaining(days: List<ProtoBufHisIndexTable.Index>): Int {
        val at = days.indexOfFirst { it.second == serverSecond }
        if (at < 0) return days.filter { it.second > serverSecond }.sumOf { it.endSeq - it.startSeq }
        return days.drop(at + 1).sumOf { it.endSeq - it.startSeq } + maxOf(0, days[at].endSeq - serverSeq - 1)
    }

    private fun upload(days: List<PelmenexDataBean>) {
        val last = days.last()
        val body = mapOf("deviceId" to deviceId, "second" to (last.indexSecond ?: 0),
            "seq" to (last.datas?.lastOrNull()?.seq ?: 0), "datas" to days)
        val payload = RequestBody.create(MediaType.parse("application/json"), JsonUtils.toJson(body))
        viewModel.quickLaunch<String> {
            request { viewModel.repository.syncIwowData(payload) }
            onSuccess { listener?.onSyncComplete() }
            onFailure {
                Logger.error("band history upload failed: $it")
                listener?.onSyncComplete()
            }
        }
    }
}
