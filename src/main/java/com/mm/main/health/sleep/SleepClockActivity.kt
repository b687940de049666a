/*
 * Runs a night-time sleep screen: a live clock, the saved alarm time, a music player over a song
 * list loaded by the view model, a timer that pauses the music, and a sleep mode that hides the
 * controls. initData reads the saved alarm from MMKV, starts the once-a-second clock coroutine,
 * creates the MediaPlayer and then asks the view model for songs, which dataObserver stores.
 * Playback is asynchronous: playMusic resets the player and calls prepareAsync, and onPrepared
 * starts the sound. mPaused tells a paused track apart from one never started, which decides what
 * the play button does. onDestroy cancels the coroutine and timer and releases the player.
 */
package com.mm.main.health.sleep

import android.annotation.SuppressLint
import android.graphics.Color
import android.media.MediaPlayer
import android.os.CountDownTimer
import android.text.TextUtils
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.widget.Toolbar

import com.blankj.utilcode.util.TimeUtils
import com.mm.core.mvvm.Inject
import com.mm.common.util.JsonUtils
import com.didi.drouter.annotation.Router
import com.mm.common.log.HpLog
import com.mm.common.mmkv.MmkvUtils
import com.mm.components.base.BaseActivity
import com.mm.components.sheet.BottomSheetBean
import com.mm.components.sheet.BottomSheetDialog
import com.mm.components.textview.FocusedTextView
import com.mm.components.textview.TimeTextView
import com.mm.components.toobar.TbarUtils
import com.mm.data.bean.app.SleepClockMusicRsp
import com.mm.main.R
import com.mm.main.bean.SleepClockBean
import com.mm.main.vm.SleepViewModel
import com.zackratos.ultimatebarx.ultimatebarx.statusBarOnly

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

import kotlin.math.abs

@Router(path = "/health/sleep/clock")
class SleepClockActivity :
    BaseActivity(),
    View.OnClickListener,
    BottomSheetDialog.OnBottomSheetClickListener,
    MusicSongsDialog.OnClickSongsListener,
    SleepClockSetUpDailog.OnSleepClockClickListener,
    MediaPlayer.OnPreparedListener,
    MediaPlayer.OnBufferingUpdateListener,
    View.OnTouchListener {

    @Inject
    lateinit var mSleepViewModel: SleepViewModel

    /**
     * At most one timer runs: handleCountDown cancels the old one before replacing it, and null
     * means no timer.
     */
    private var mCountDownTimer: CountDownTimer? = null
    /**
     * Last option confirmed in the timer sheet; showMusicCountDown marks the row with the same id,
     * and null preselects "close".
     */
    private var mCountDownBottomBean: BottomSheetBean? = null

    /**
     * Created in initMediaPlayer and released in onDestroy; it is never recreated after release.
     */
    private lateinit var mMediaPlayer: MediaPlayer
    /**
     * Stays null until the view model delivers a non-empty list; each music action returns early
     * while it is null or empty.
     */
    private var mMusicSongList: List<SleepClockMusicRsp>? = null
    /**
     * Index of the current track in mMusicSongList; changeMusic keeps it in 0..size-1 and
     * dataObserver resets it to 0.
     */
    private var mCurMusicPos = 0
    /**
     * True only after pauseMusic, so the play button resumes with start() instead of preparing
     * again; playMusic and resume clear it.
     */
    private var mPaused = false
    /**
     * Kept so onDestroy can cancel the clock loop, whose scope is not tied to the activity.
     */
    private var mTimeJob: Job? = null

    /**
     * Set by the start button and cleared by an upward swipe; while true the back key is
     * swallowed.
     */
    private var mSleeping = false
    /**
     * mPosX and mPosY hold where the touch went down, the mCur pair the latest move; only the Y
     * values decide the swipe.
     */
    private var mPosX = 0F
    private var mPosY = 0F
    private var mCurPosX = 0F
    private var mCurPosY = 0F

    private lateinit var mToolBar: Toolbar

    override fun getLayoutId(): Int {
        return R.layout.activity_sleep_clock
    }

    override fun initView() {
        statusBarOnly {
            fitWindow = true
            color = Color.parseColor("#111111")
            light = false
            lvlColor = Color.WHITE
        }

        TbarUtils.init(this, getString(R.string.str_sleep_clock), true)
        // Looked up after TbarUtils.init so its background and back icon can be restyled dark to
        // match the status bar.
        mToolBar = findViewById(R.id.common_tl_topBar)
        mToolBar.setBackgroundColor(Color.parseColor("#111111"))
        mToolBar.setNavigationIcon(R.drawable.ic_common_back_white)
    }

    override fun initListener() {
        super.initListener()
        // The container sends all touches to onTouch, where the swipe out of sleep mode is
        // detected.
        findViewById<LinearLayout>(R.id.clock_ll_container).setOnTouchListener(this)
        findViewById<TextView>(R.id.clock_tv_timing).setOnClickListener(this)
        findViewById<ImageView>(R.id.clock_iv_pre).setOnClickListener(this)
        findViewById<ImageView>(R.id.clock_iv_play).setOnClickListener(this)
        findViewById<ImageView>(R.id.clock_iv_next).setOnClickListener(this)
        findViewById<ImageView>(R.id.clock_iv_music_countdown).setOnClickListener(this)
        findViewById<ImageView>(R.id.clock_iv_music_songs).setOnClickListener(this)
        findViewById<TextView>(R.id.clock_tv_sleep_start).setOnClickListener(this)
    }

    override fun initData() {
        super.initData()
        initSleepClock()
        initTime()
        initMediaPlayer()
        // Requested last, after the player exists; the result arrives through the observer in
        // dataObserver.
        mSleepViewModel.getSleepClockMusic()
    }

    private fun initTime() {
        // Runs on the main thread; delay suspends without blocking the UI, so the time view
        // updates each second until mTimeJob is cancelled.
        mTimeJob = CoroutineScope(Dispatchers.Main).launch {
            while (true) {
                val nowDate = TimeUtils.getNowDate()
                findViewById<TimeTextView>(R.id.clock_tv_time).setTime(nowDate)

                delay(1000)
            }
        }
    }

    override fun dataObserver() {
        super.dataObserver()
        quickObserveSuccess(mSleepViewModel.mSleepClockMusicData) { list ->
            if (list.isNullOrEmpty())
                return@quickObserveSuccess

            mMusicSongList = list
            // Reset to 0 so the index is valid for the new list; only the name is shown and
            // nothing starts playing.
            mCurMusicPos = 0
            findViewById<FocusedTextView>(R.id.clock_tv_music).text = mMusicSongList!![mCurMusicPos].name
        }
    }

    private fun initMediaPlayer() {
        mMediaPlayer = MediaPlayer()
        mMediaPlayer.setScreenOnWhilePlaying(true)
        mMediaPlayer.setOnPreparedListener(this)
        mMediaPlayer.setOnBufferingUpdateListener(this)
    }

    private fun initSleepClock() {
        // Same key that onClickClockConfirm writes; with nothing saved the alarm views keep their
        // layout defaults.
        val sleepClock = MmkvUtils.getString("MK_SLEEP_CLOCK")
        if (TextUtils.isEmpty(sleepClock))
            return

        val sleepClockBean = JsonUtils.fromJson(sleepClock, SleepClockBean::class.java)
        setSleepClock(sleepClockBean)
    }

    @SuppressLint("SetTextI18n")
    private fun setSleepClock(sleepClockBean: SleepClockBean) {
        if (sleepClockBean.isOpen) {
            // check the clock is close or open
            findViewById<ImageView>(R.id.clock_iv_status).setImageResource(R.drawable.ic_clock_enable)
        } else {
            findViewById<ImageView>(R.id.clock_iv_status).setImageResource(R.drawable.ic_clock_disable)
        }

        // Pads to two digits, so hour 7 and minutes 5 show as "07:05".
        var hour = sleepClockBean.hour.toString()
        hour = if (hour.length == 1) "0$hour" else hour
        var minutes = sleepClockBean.minutes.toString()
        minutes = if (minutes.length == 1) "0$minutes" else minutes

        findViewById<TextView>(R.id.clock_tv_timing).text = "$hour:$minutes"
    }

    private fun showMusicSongsDialog() {
        // No dialog until songs are loaded; the dialog gets a mutable copy of the list.
        if (mMusicSongList == null)
            return

        MusicSongsDialog.showDialog(
            this, mCurMusicPos, mMusicSongList!!.toMutableList(), this
        )
    }

    private fun changeMusic(isPre: Boolean) {
        if (mMusicSongList == null || mMusicSongList!!.size == 0)
            return

        // No wrap-around: previous at index 0 and next at the last index do nothing; otherwise the
        // new track starts playing.
        if (isPre) {
            if (mCurMusicPos != 0) {
                --mCurMusicPos
                playMusic(mCurMusicPos)
            }
        } else {
            if (mCurMusicPos != mMusicSongList!!.size - 1) {
                ++mCurMusicPos
                playMusic(mCurMusicPos)
            }
        }
    }

    private fun showMusicCountDown() {
        val bottomBean: BottomSheetBean? = mCountDownBottomBean
        // Builds seven rows: id 0 turns the timer off and ids 1 to 6 are i*5 minutes, so 5, 10 up
        // to 30, formatted with str_clock_time_unit.
        val list = mutableListOf<BottomSheetBean>()
        if (bottomBean != null) {
            list.add(
                BottomSheetBean(
                    0, getString(R.string.str_clock_time_close),
                    bottomBean.id == 0
                )
            )
        } else {
            list.add(BottomSheetBean(0, getString(R.string.str_clock_time_close), true))
        }

        // A row is selected only if its id equals the last confirmed one; with no earlier choice
        // only "close" is selected.
        for (i in 1..6) {
            val str = getString(R.string.str_clock_time_unit)
            list.add(
                BottomSheetBean(
                    i,
                    String.format(str, i * 5),
                    bottomBean != null && bottomBean.id == i
                )
            )
        }

        BottomSheetDialog.showDialog(
            this, getString(R.string.str_sleep_clock_title), list, true,
            1, this
        )
    }

    private fun playMusic(pos: Int) {
        if (mMusicSongList == null || mMusicSongList!!.size == 0)
            return

        // reset returns a used player to the idle state so a new data source can be set;
        // onPrepared starts the sound once preparation ends.
        mMediaPlayer.reset()
        mMediaPlayer.setDataSource(mMusicSongList!![pos].url)
        mMediaPlayer.prepareAsync()
        mPaused = false

        mCurMusicPos = pos
        // The pause icon is shown at once, even though the sound starts only after preparation.
        findViewById<ImageView>(R.id.clock_iv_play).setImageResource(R.drawable.ic_music_pause)
        findViewById<FocusedTextView>(R.id.clock_tv_music).text = mMusicSongList!![pos].name
    }

    private fun pauseMusic() {
        mMediaPlayer.pause()
        mPaused = true
        findViewById<ImageView>(R.id.clock_iv_play).setImageResource(R.drawable.ic_music_play)
    }

    private fun handleCountDown(count: Int) {
        // The old timer is cancelled first so two timers never tick together; a count of 0 only
        // turns the timer off.
        mCountDownTimer?.cancel()

        mCountDownTimer = if (count == 0) null else
            object : CountDownTimer(
                (count * 60 * 1000).toLong(), 1000
            ) {
                override fun onFinish() {
                    // Hides the label and pauses the music only if it is still playing.
                    resetCountDown()
                    if (mMediaPlayer.isPlaying)
                        pauseMusic()
                }

                override fun onTick(millisUntilFinished: Long) {
                    // Minutes and seconds left: 299000 ms gives 299000/60000 = 4 and 299 % 60 =
                    // 59, so "04:59".
                    val str = String.format("%02d:%02d", millisUntilFinished / 60000, (millisUntilFinished / 1000) % 60)
                    findViewById<TextView>(R.id.clock_tv_music_countdown).text = str
                }
            }.start()
    }

    /**
     * Called when prepareAsync finishes; playback starts through the field, not the passed player.
     */
    override fun onPrepared(mediaPlayer: MediaPlayer?) {
        HpLog.i("Voice异步文件准备完成")
        HpLog.i("Voice异步文件时长: ${mediaPlayer?.duration?.div(1000)}")
        mMediaPlayer.start()
    }

    override fun onBufferingUpdate(mediaPlayer: MediaPlayer?, percent: Int) {
        HpLog.i("Voice进度: $percent %")
        HpLog.i("Voice文件长度: ${mediaPlayer?.duration?.div(1000)}")
    }

    /**
     * A song picked in the dialog plays from its index directly.
     */
    override fun clickSongs(position: Int) {
        playMusic(position)
    }

    override fun onClick(p0: View?) {
        val id = p0?.id
        when (id) {
            R.id.clock_tv_timing -> {
                SleepClockSetUpDailog.showDialog(
                    this, this
                )
            }

            R.id.clock_iv_pre -> {
                changeMusic(true)
            }

            R.id.clock_iv_play -> {
                // Three cases: playing pauses; paused resumes without preparing again; otherwise
                // playMusic prepares the current index, which also restarts a track still
                // preparing.
                if (mMediaPlayer.isPlaying)
                    pauseMusic()
                else if (mPaused) {
                    mMediaPlayer.start()
                    mPaused = false
                    findViewById<ImageView>(R.id.clock_iv_play).setImageResource(R.drawable.ic_music_pause)
                } else
                    playMusic(mCurMusicPos)
            }

            R.id.clock_iv_next -> {
                changeMusic(false)
            }

            R.id.clock_iv_music_countdown -> {
                showMusicCountDown()
            }

            R.id.clock_iv_music_songs -> {
                showMusicSongsDialog()
            }

            R.id.clock_tv_sleep_start -> {
                // Sleep mode hides the toolbar and start button and shows the exit hint; onTouch
                // undoes this.
                mSleeping = true
                mToolBar.visibility = View.INVISIBLE
                findViewById<TextView>(R.id.clock_tv_sleep_start).visibility = View.INVISIBLE
                findViewById<TextView>(R.id.clock_tv_sleep_exit).visibility = View.VISIBLE
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Stops the clock loop and the timer so neither touches views after the activity is gone.
        mTimeJob?.cancel()
        mCountDownTimer?.cancel()
        mCountDownTimer = null
        releaseMediaPlayer()
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        // Back is consumed only in sleep mode; other keys and normal mode go to the base class.
        if (mSleeping && keyCode == KeyEvent.KEYCODE_BACK)
            return true

        return super.onKeyDown(keyCode, event)
    }

    private fun releaseMediaPlayer() {
        // Playback is paused before release.
        mMediaPlayer.pause()
        mMediaPlayer.release()
    }

    private fun resetCountDown() {
        findViewById<TextView>(R.id.clock_tv_music_countdown).text = ""
        findViewById<TextView>(R.id.clock_tv_music_countdown).visibility = View.INVISIBLE
        findViewById<ImageView>(R.id.clock_iv_music_countdown).setImageResource(R.drawable.ic_music_countdown)
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouch(view: View?, event: MotionEvent?): Boolean {
        event?.let {
            when (it.action) {
                MotionEvent.ACTION_DOWN -> {
                    mPosX = it.x
                    mPosY = it.y
                    // Resetting the current Y on down makes a tap without movement give a zero
                    // difference, which is no swipe.
                    mCurPosY = it.y
                }

                MotionEvent.ACTION_MOVE -> {
                    mCurPosX = it.x
                    mCurPosY = it.y
                }

                MotionEvent.ACTION_UP -> {
                    // an upward swipe leaves sleep mode
                    if (mCurPosY - mPosY < 0 && abs(mCurPosY - mPosY) > 25 && mSleeping) {
                        mSleeping = false
                        mToolBar.visibility = View.VISIBLE
                        findViewById<TextView>(R.id.clock_tv_sleep_start).visibility = View.VISIBLE
                        findViewById<TextView>(R.id.clock_tv_sleep_exit).visibility = View.INVISIBLE
                    }
                }
            }
        }

        return true
    }

    override fun onClickSheetConfirm(bottomSelectedList: MutableList<BottomSheetBean>) {
        // Only the first selected row is used; the list must not be empty.
        mCountDownBottomBean = bottomSelectedList[0]
        if (mCountDownBottomBean!!.id == 0) {
            //close
            resetCountDown()
            handleCountDown(0)
        } else {
            val str = mCountDownBottomBean!!.title
            // Minutes come from the title with its last two characters dropped, so a title of "15"
            // plus a two-character unit gives 15.
            val num =
                str.subSequence(0, str.length - 2).toString().toInt()

            // Shows the starting text until the first tick replaces it with mm:ss.
            findViewById<TextView>(R.id.clock_tv_music_countdown).text =
                String.format(
                    getString(R.string.str_clock_time_countdown),
                    num
                )

            findViewById<TextView>(R.id.clock_tv_music_countdown).visibility =
                View.VISIBLE
            findViewById<ImageView>(R.id.clock_iv_music_countdown).setImageResource(R.drawable.ic_countdown_container)
            handleCountDown(num)
        }
    }

    override fun onClickSheetCancel() {
    }

    override fun onClickClockCancel() {
    }

    override fun onClickClockConfirm(sleepClockBean: SleepClockBean) {
        // Shown at once and saved as JSON under the key initSleepClock reads on the next start.
        setSleepClock(sleepClockBean)
        MmkvUtils.put("MK_SLEEP_CLOCK", JsonUtils.toJson(sleepClockBean))
    }
}
