/*
 * Fetches historical health records from a device one day at a time and hands them to a callback
 * as one list per day. startSync resets the session and enqueues an index-table request.
 * parseSyncData then handles each reply: case 3 carries the index table, and case 4 carries a
 * single record. Each index entry is fetched as a seq range. addData counts arrivals against
 * mDaySeqCount; once the day is full, it stores the day and moves mDaySecondPos on, until the list
 * runs out. Replies are matched to the session only through these shared position and count
 * fields.
 */
package com.mm.device.util

import android.content.Context
import com.mm.common.util.JsonUtils
import app.logger.Logger
import app.device.command.ProtoCommands
import app.task.CommandQueue
import sdk.ble.device.SuperBle
import com.melsavia.blemidautumn.bluetooth.model.ProtoBufHisHealthData
import com.melsavia.blemidautumn.bluetooth.model.ProtoBufHisIndexTable

class PelmenexDataUtils {

    /**
     * Day-second value from the server. A value of 0 makes parseSyncData start from the first
     * index entry.
     */
    private var mServeDaySecond = 0     // 服务器日秒时间
    /**
     * Last seq the server holds for that day. parseSyncData increments it to get the first seq
     * still to fetch.
     */
    private var mServeDaySeq = 0        // 服务器日秒索引

    private var mDeviceId: Long? = null
    /**
     * Index entries, each with a second tag and a startSeq/endSeq range. The field stays null
     * until a case 3 reply is parsed.
     */
    private var mDaySecondList: List<ProtoBufHisIndexTable.Index>? = null   // 索引列表
    /**
     * Entry currently being fetched. addData uses it to tag the finished day.
     */
    private var mDaySecondPos: Int = 0                       // 同步的日秒数据索引
    /**
     * Records expected for the current range, equal to endSeq - startSeq.
     */
    private var mDaySeqCount = -1                            // 当前索引下需要同步的索引数量

    /**
     * Finished days, cleared only by startSync.
     */
    private var mAllHistoryData = mutableListOf<PelmenexDataBean>()
    private var mDayHisHealthDatas = mutableListOf<ProtoBufHisHealthData>()

    private fun logI(msg: String) {
        Logger.info("[埃微-数据同步] $msg")
    }

    private fun logE(msg: String) {
        Logger.error("[埃微-数据同步] $msg")
    }

    /**
     * 查询索引表历史数据
     */
    private fun queryIndexTable(context: Context) {
        val packet = SuperBle.getCommandProvider(context).buildSensorPacket(0)
        CommandQueue.getInstance().enqueue(context, packet)
    }

    /**
     * 查询下一个秒表的历史数据
     */
    private fun queryNextSecondTable(context: Context) {
        // The position is advanced first, so reaching the list size ends the sync and reports all
        // collected days.
        mDaySecondPos++
        if (mDaySecondPos >= mDaySecondList!!.size) {
            logI("历史天的数据查询完毕: ${mAllHistoryData.size} 天数据")
            mOnPelmenexSyncCallback?.onPelmenexSyncComplete(mAllHistoryData)
            return
        }
        logI("查询下一天的数据 -> [${mDaySecondPos}]")

        val index = mDaySecondList!![mDaySecondPos]
        val startSeq = index.startSeq
        val endSeq = index.endSeq

        queryTableHistory(context, startSeq, endSeq)
    }

    /**
     * 查询日秒表历史数据
     */
    private fun queryTableHistory(context: Context, startSeq: Int, endSeq: Int) {
        // Example: startSeq 10 and endSeq 15 means 5 records are expected. A count of 0 skips to
        // the next entry without sending anything.
        this.mDaySeqCount = endSeq - startSeq
        logI("查询历史数据: $startSeq ~ $endSeq / 数量: $mDaySeqCount")
        if (mDaySeqCount == 0) {
            queryNextSecondTable(context)
            return
        }

        // Clearing here keeps records of the previous range out of this day's list.
        mDayHisHealthDatas.clear()

        val packet = ProtoCommands.getInstance().buildDrinkPacket(0, startSeq, endSeq)
        CommandQueue.getInstance().enqueue(context,packet)
    }

    /**
     * 解析同步数据
     */
    fun parseSyncData(context: Context, data: String?) {
        // hisDataCase selects the reply type: 3 is the index table and 4 is a health record. Any
        // other value is ignored.
        val parseInt = JsonUtils.getIntField(data, "hisDataCase")

        if (parseInt == 3) {
            // 索引表的数据
            val fromJson = JsonUtils.fromJson(data, ProtoBufHisIndexTable::class.java)
            this.mDaySecondList = fromJson.indexList

            logI("查询到的索引数据: ${JsonUtils.toJson(mDaySecondList)}")

            // 判断有没有这段时间的历史数据，没有无需查询
            val isEmptyHis = mDaySecondList?.isEmpty() == true
            // With no entries, the callback receives its default null instead of an empty list.
            if (isEmptyHis) {
                logI("设备历史数据 无数据，不去处理")
                mOnPelmenexSyncCallback?.onPelmenexSyncComplete()
                return
            }

            // 获取最小时间的tag
            val indexMin = mDaySecondList!![0]
            // The first entry is taken as the earliest. The !! throws if its second tag is null.
            val minSecond = indexMin.second!!

            // 判断是否从未同步过数据
            if (mServeDaySecond == 0 || mServeDaySecond < minSecond) {
                logI("从未同步过数据 或 当前服务时间小于当前索引0的最小值")
                mDaySecondPos = 0
                queryTableHistory(context, indexMin.startSeq, indexMin.endSeq)
                return
            }

            // 最新的 二级时间 查找区间
            val daySecond = mDaySecondList!!.indexOfFirst {
                val result = it.second == mServeDaySecond
                result
            }.also {
                mDaySecondPos = it
            }

            // 最新的索引没有找到，从最小值索引开始查询
            if (daySecond == -1) {
                logI("没有定位的目标数据，从0开始查询")
                mDaySecondPos = 0
                // Fetches from seq 0 up to entry 0's endSeq, with the position reset so addData
                // tags the day as entry 0.
                queryTableHistory(context, 0, indexMin.endSeq)
                return
            }

            val dateDaySecond = mDaySecondList!![daySecond]
            //  如果最新索引 在同一天则继续查询，否则从下一天开始查
            mServeDaySeq += 1
            if (mServeDaySeq == dateDaySecond.endSeq) {
                queryNextSecondTable(context)
                return
            }
            val seq = mServeDaySeq
            logI("继续查询当天的数据-> $mServeDaySeq")
            queryTableHistory(context, seq, dateDaySecond.endSeq)
        } else if (parseInt == 4) {
            // 历史健康数据
            val protoHisHealthData = JsonUtils.fromJson(data, ProtoBufHisHealthData::class.java)
            logI("采集到[$mDaySecondPos]的数据: ${JsonUtils.toJson(protoHisHealthData)}")
            addData(context, protoHisHealthData)
        }
    }

    /**
     * 添加到数据列表中
     */
    private fun addData(context: Context, data: ProtoBufHisHealthData) {
        mDayHisHealthDatas.add(data)
        // Only an exact match with mDaySeqCount closes the day, so missing replies leave it open.
        if (mDayHisHealthDatas.size == mDaySeqCount) {
            logI("索引 [${mDaySecondPos}] 下的数据采集完毕")

            // The day is tagged with the entry's second value, or null if the index list was never
            // set.
            val dayTime = mDaySecondList?.get(mDaySecondPos)?.second

            // 添加数据信息，复制当天列表，避免下一天清空时影响已添加的数据
            val historyDayData = PelmenexDataBean(mDeviceId, dayTime, ArrayList(mDayHisHealthDatas))
            mAllHistoryData.add(historyDayData)

            logI("-----------------------------------------------------------")
            queryNextSecondTable(context)
        }
    }

    //-------------------------------------------------
    //  同步回调
    //-------------------------------------------------
    interface OnPelmenexSyncCallback{
        /**
         * Receives null when the index table is empty, and the collected days once every entry has
         * been processed.
         */
        fun onPelmenexSyncComplete(datas: List<PelmenexDataBean>? = null)
    }
    private var mOnPelmenexSyncCallback:OnPelmenexSyncCallback? = null

    /**
     * Stores the server's last position and clears earlier days before requesting the index table.
     * The position and count fields are set later from the replies.
     */
    fun startSync(context: Context, deviceId:Long,
                  daySecond: Int,
                  daySeq: Int,
                  onPelmenexSyncCallback: OnPelmenexSyncCallback? = null
    ) {
        logI("开始Iwown数据同步: $deviceId / $daySecond / $daySeq")
        mDeviceId = deviceId
        this.mServeDaySecond = daySecond
        this.mServeDaySeq = daySeq
        mAllHistoryData.clear()
        mOnPelmenexSyncCallback = onPelmenexSyncCallback
        queryIndexTable(context)
    }

}
