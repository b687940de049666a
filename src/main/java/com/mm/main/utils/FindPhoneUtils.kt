/*
 * Sends a find-phone command to the watch and, for type 1, plays a looping alert sound that stops
 * after one minute or when type 2 arrives. The MediaPlayer and a Handler-posted stop runnable are
 * the state shared between calls.
 */
package com.mm.main.utils

import android.content.Context
import android.media.MediaPlayer
import android.os.Handler

import cn.wandersnail.ble.Connection as BleConnection

import ble.protocol.field.CommandFactory

import com.mm.ble.hengmic.watch.WatchBle
import com.mm.main.R

class FindPhoneUtils {

    var mMediaPlayer: MediaPlayer? = null
    /**
     * Handler() binds to the Looper of the thread that constructs this object, so it must be
     * created on a thread that has one.
     */
    var mHandler = Handler()
    private val mPlayDuration: Long = 1 * 60 * 1000
    private val mRunnable = Runnable {
        mMediaPlayer?.stop()
        mMediaPlayer?.release()
        mMediaPlayer = null
    }

    /*************************************
     * type 1：开始查找手机，2：查找手机结果
     **************************************/
    fun find(context: Context, connect: BleConnection, type: Byte) {
        val command = CommandFactory.buildCommandWithType(0x19, type)
        WatchBle.getInstance().write(connect, command)

        if (type.toInt() == 0x01) {
            // Cancelling the pending stop and running it at once releases any earlier player, so
            // repeated type 1 calls never overlap sounds and each call restarts the one-minute
            // timer.
            mHandler.removeCallbacks(mRunnable)
            mRunnable.run()
            mMediaPlayer = MediaPlayer.create(context, R.raw.demo)
            mMediaPlayer?.isLooping = true
            mMediaPlayer?.start()
            mHandler.postDelayed(mRunnable, mPlayDuration)
        } else if (type.toInt() == 0x02) {
            mHandler.removeCallbacks(mRunnable)
            mMediaPlayer?.stop()
            mMediaPlayer?.release()
            mMediaPlayer = null
        }
    }
}
