/*
 * Binds each sleep-music track into a row, where the selected track swaps its id number for a
 * status label and a Lottie animation.
 */
package com.mm.main.adapter

import com.airbnb.lottie.LottieAnimationView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.mm.data.bean.app.SleepClockMusicRsp
import com.mm.main.R

class MusicSongsAdapter : BaseQuickAdapter<SleepClockMusicRsp, BaseViewHolder>(R.layout.item_music_song) {
    override fun convert(holder: BaseViewHolder, item: SleepClockMusicRsp) {
        holder.setText(R.id.song_tv_id, item.id.toString())
        holder.setText(R.id.song_tv_title, item.name)
        holder.setVisible(R.id.song_tv_status, item.selected)
        holder.setVisible(R.id.song_lav_ani, item.selected)
        holder.setVisible(R.id.song_tv_id, !item.selected)
        val lavAni = holder.getView<LottieAnimationView>(R.id.song_lav_ani)
        // This is posted for every row, hidden ones included, so playback starts on a later
        // main-thread pass after binding.
        lavAni.post {
            lavAni.playAnimation()
        }
    }
}
