/*
 * Shows a bottom popup listing songs for an alarm to ring with, marks one row as selected, reports
 * the tapped index through OnClickSongsListener and then closes. showDialog shows the popup, then
 * loads the list, then sets the listener. setData uses mAdapter, so it relies on initView having
 * run first. The selection is kept in the selected flag on each SleepClockMusicRsp and in
 * mLastSelectedPos, so a change redraws only two rows.
 */
package com.mm.main.health.sleep

import android.content.Context
import android.view.Gravity
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.chad.library.adapter.base.BaseQuickAdapter
import com.mm.components.dialog.BaseBottomDialog
import com.mm.data.bean.app.SleepClockMusicRsp
import com.mm.main.R
import com.mm.main.adapter.MusicSongsAdapter

/**
 * @Description 闹钟响铃歌曲
 */
class MusicSongsDialog(context: Context) : BaseBottomDialog(context), OnItemClickListener {

    /**
     * This must be set before any row is clicked, because onItemClick calls it without a check.
     */
    private lateinit var mOnClickSongsListener: OnClickSongsListener

    private lateinit var mAdapter: MusicSongsAdapter
    private lateinit var mRvSongs: RecyclerView
    /**
     * This is the index of the row currently flagged as selected, starting at 0.
     */
    private var mLastSelectedPos: Int = 0

    companion object {
        fun showDialog(
            context: Context,
            position: Int,
            musicSongList: MutableList<SleepClockMusicRsp>?,
            onClickSongsListener: OnClickSongsListener
        ) {
            val dialog = MusicSongsDialog(context)
            dialog.popupGravity = Gravity.BOTTOM
            dialog.showPopupWindow()
            dialog.setData(position,musicSongList)
            dialog.setOnClickSongsListener(onClickSongsListener)
        }
    }

    fun setOnClickSongsListener(onClickSongsListener: OnClickSongsListener) {
        mOnClickSongsListener = onClickSongsListener
    }

    interface OnClickSongsListener {
        fun clickSongs(position: Int)
    }

    override fun getLayoutId(): Int {
        return R.layout.dialog_music_songs
    }

    override fun initView() {

        mRvSongs = findViewById(R.id.songs_rv_music)
        mAdapter = MusicSongsAdapter()
        mRvSongs.adapter = mAdapter
        mRvSongs.layoutManager = LinearLayoutManager(context)
        val itemAnimator = mRvSongs.itemAnimator
        (itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false
    }

    override fun initData() {}

    override fun initListener() {}

    override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {

        // The old row is cleared first; if the same row is tapped again, it is cleared and then
        // set, so it ends up selected.
        mAdapter.getItem(mLastSelectedPos).selected = false
        mAdapter.notifyItemChanged(mLastSelectedPos)

        mAdapter.getItem(position).selected = true
        mAdapter.notifyItemChanged(position)
        mLastSelectedPos = position

        // The selection flags live on the list objects passed in, so the caller's list already
        // reflects the choice when it is notified.
        mOnClickSongsListener.clickSongs(position)
        dismiss()
    }

    fun setData(position: Int, musicSongList: MutableList<SleepClockMusicRsp>?) {
        if (null != musicSongList) {
            // Every flag is reset so that only the requested position ends up selected; for
            // example, position 2 in a five-song list marks only index 2. An out-of-range position
            // selects nothing and leaves mLastSelectedPos unchanged.
            musicSongList.forEach { it.selected = false}

            mAdapter.setNewInstance(musicSongList)
            // The click listener is registered only when a list is given.
            mAdapter.setOnItemClickListener(this)

            musicSongList.forEachIndexed { index, song ->
                if (position == index) {
                    mLastSelectedPos = index
                    song.selected = true
                    mAdapter.notifyItemChanged(index)
                }
            }
        }
    }
}
