/*
 * Plays one audio file from a network URL through a single lazily created MediaPlayer, and reports
 * start, progress, pause, end and errors to one callback. playNetVoice resets the player, loads
 * the URL and calls prepareAsync. The prepared listener applies the stored speed and calls
 * startPlay. startPlay posts START to mHandler, which calls onStart and begins a DURATION tick
 * every 800 ms. Each tick reports percent progress and schedules the next one until playback
 * stops. The flags mIsPlaying, mIsPause and mIsReadyPlay are shared by the public calls, the
 * player listeners and the handler, and the companion exposes one shared instance.
 */
package lib.common.utils

import android.annotation.SuppressLint
import android.content.Context
import android.media.AudioManager
import android.media.AudioManager.OnAudioFocusChangeListener
import android.media.MediaPlayer
import android.os.Build
import android.os.Handler
import android.os.Message
import java.io.IOException

/**
 * 声音播放
 */
class VoicePlayerTool {
    /**
     * onStart receives the total duration in milliseconds, and onPause and updateProgress receive
     * an integer percent from 0 to 100; only onStart and onEnd have no default body.
     */
    interface OnPlayCallBack {
        fun onStart(voiceDuration4NS: Int = -1)
        fun onPause(progress: Int = 0) {}
        fun onEnd()
        fun updateProgress(progress: Int) {}
        fun onErr(hint: String) {}

    }


    private var mCallBack: OnPlayCallBack? = null
    private var mAudioManager: AudioManager? = null
    private var mAudioListener: OnAudioFocusChangeListener? = null
    private var mMediaPlayer //播放器
        : MediaPlayer? = null
    /**
     * Set when preparation finishes and cleared on completion, stop and stopPlayer; startOrPause
     * refuses to act until it is set.
     */
    private var mIsReadyPlay = false
    private var mIsPlaying = false //是否在播放
    /**
     * While set, DURATION ticks end the polling chain and the prepared listener does not
     * auto-start.
     */
    private var mIsPause = false //是否在暂停中

    /**
     * Taken from MediaPlayer.duration in startPlay and used as the divisor for every percent
     * value.
     */
    private var mNowVoiceDuration = 0 //当前播放音频的总时长


    private val START = 0X01
    private val DURATION = 0X02
    private val PAUSE = 0x03
    private var playSpeed = 1.0f

    /**
     * Built without an explicit Looper, so it runs on the looper of the thread that constructs
     * this object, and every callback is delivered on that thread.
     */
    @SuppressLint("HandlerLeak")
    private var mHandler = Handler(Handler.Callback { msg ->
        when (msg.what) {
            START -> {
                mIsPause = false
                mCallBack?.onStart(mNowVoiceDuration)
                playing()
            }
            // If the paused position equals the duration, this is reported as onEnd instead of
            // onPause.
            PAUSE -> {
                //暂停态
                mIsPlaying = false
                mIsPause = true

                mMediaPlayer?.run {
                    val currentPosition = currentPosition
                    if (currentPosition == mNowVoiceDuration) {
                        mCallBack?.onEnd()
                    } else {
                        // Example: position 30000 of 120000 ms gives 30000*100/120000 = 25.
                        mCallBack?.onPause((currentPosition * 100 / mNowVoiceDuration))
                    }
                }

            }
            DURATION -> {
                // Returning without calling playing() ends the tick chain; START after a resume
                // restarts it.
                if (mIsPause) {
                    return@Callback false
                }
                mIsPlaying = true
                if (mMediaPlayer == null) {
                    mIsPlaying = false
                    mCallBack?.onErr("播放错误")
                    return@Callback false
                }
                // When the player is no longer playing, the track is treated as finished, onEnd
                // fires and no further tick is scheduled.
                if (mMediaPlayer!!.isPlaying) {
                    mMediaPlayer?.run {
                        val currentPosition = currentPosition
                        if (currentPosition == mNowVoiceDuration) {
                            mCallBack?.onEnd()
                        } else {
                            mCallBack?.updateProgress((currentPosition * 100 / mNowVoiceDuration))
                        }
                    }
                    playing()
                } else {
                    mIsPlaying = false
                    mCallBack?.onEnd()
                }
            }
        }
        // Returning false lets the Handler fall through to handleMessage, which this class does
        // not override.
        false
    })

    /**
     * The JvmName on both accessors keeps the generated Java setter from clashing with
     * setOnPlayCallBack, which has the same JVM signature.
     */
    var onPlayCallBack: OnPlayCallBack?
        @JvmName("onPlayCallBackValue") get() = mCallBack
        @JvmName("onPlayCallBackValue") set(value) { mCallBack = value }

    /**
     * 设置接口回掉
     *
     * @param callBack 接口
     */
    fun setOnPlayCallBack(callBack: OnPlayCallBack) {
        mCallBack = callBack
    }

    /**
     * 播放网络上的音频文件
     *
     */
    fun playNetVoice(netUrl: String?, context: Context?) {
        // A null URL is ignored, and so is a call while playing; stop() must come first to switch
        // tracks.
        if (netUrl == null) {
            return
        }
        if (mIsPlaying) {
            return
        }
        mIsPlaying = true
        mIsPause = false

        // Listeners are attached only when the player is created, and they are reused for every
        // later URL.
        if (mMediaPlayer == null) {
            mMediaPlayer = MediaPlayer()
            mMediaPlayer?.run {
                // Returning false makes MediaPlayer also call the completion listener, which
                // clears mIsReadyPlay.
                setOnErrorListener { player, what, extra ->
                    mIsPlaying = false
                    mCallBack?.onErr("")
                    return@setOnErrorListener false
                }
                setOnPreparedListener {
                    mIsReadyPlay = true
                    try {
                        // playbackParams needs API 23. An IllegalStateException is swallowed so
                        // playback still starts at normal speed.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            it.playbackParams = it.playbackParams.setSpeed(playSpeed)
                        }
                    } catch (e: IllegalStateException) {}
                    // A pause that was requested while the player was preparing keeps the player
                    // from starting on its own.
                    if (!mIsPause) {
                        startPlay()
                    }
                }
                setOnCompletionListener { player ->
                    mIsReadyPlay = false
                }
            }

        }
        // reset() returns the player to the idle state, so setDataSource is valid even after an
        // earlier track.
        try {
            getAudioFocus(context)
            mMediaPlayer?.run {
                reset()
                setDataSource(netUrl)
                prepareAsync()
            }
        } catch (e: IOException) {
            e.printStackTrace()
            mIsPlaying = false
            mCallBack?.onErr("资源加载失败")
        } catch (e: IllegalStateException) {
            e.printStackTrace()
            mIsPlaying = false
            mCallBack?.onErr("无效资源")
        }
    }

    /**
     * 开始或者暂停
     */
    fun startOrPause() {
        if (mMediaPlayer == null) {
            return
        }
        // Until preparation finishes, toggling reports an error instead of touching the player.
        if (mIsReadyPlay == false) {
            mCallBack?.onErr("数据还未加载")
            return
        }
        if (mIsPlaying) {
            pausePlay()
        } else {
            startPlay()
        }

    }

    /**
     * 停止
     */
    fun stop() {
        // Does nothing unless playing. Clearing the pending messages stops the progress ticks, and
        // onEnd fires only if a player exists.
        if (mIsPlaying) {
            mIsPlaying = false
            mIsReadyPlay = false
            mMediaPlayer?.run {
                reset()
                mHandler.removeCallbacksAndMessages(null)
                mCallBack?.onEnd()
            }
        }
    }

    /**
     * Same as stop() but without the onEnd callback.
     */
    fun stopPlayer() {
        if (mIsPlaying) {
            mIsPlaying = false
            mIsReadyPlay = false
            mMediaPlayer?.run {
                reset()
                mHandler.removeCallbacksAndMessages(null)
            }
        }

    }

    /**
     * The speed is stored even when the player is idle, so the next prepared listener applies it;
     * below API 23 the call is ignored.
     */
    fun setSpeed(speed:Float) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            playSpeed = speed
            mMediaPlayer?.run {
                if (isPlaying) {
                    try {
                        playbackParams?.run {
                            setSpeed(speed)
                            playbackParams = this
                        }
                    } catch (e: IllegalStateException) {

                    }
                }
            }
        }
    }

    /**
     * 暂停播放
     */
    private fun pausePlay() {
        // The player pauses at once, and the onPause report arrives later through the handler.
        mIsPlaying = false
        mMediaPlayer?.run {
            pause()
        }
        val pause = Message()
        pause.what = PAUSE
        mHandler.sendMessage(pause)
    }

    /**
     * 声音是否在播放中
     */
    fun getIsPlaying(): Boolean {
        return mIsPlaying
    }

    val isPlaying: Boolean get() = mIsPlaying

    /**
     * 释放资源
     */
    fun release() {
        // The callback and player are dropped, so callers must set the callback again; the next
        // playNetVoice builds a fresh player with new listeners.
        playSpeed = 1.0f
        mIsPlaying = false
        mHandler.removeCallbacksAndMessages(null)
        mMediaPlayer?.run {
            release()
        }
        mCallBack = null
        mMediaPlayer = null
        mAudioListener?.run {
            mAudioManager?.abandonAudioFocus(this)
        }
    }

    /**
     * 开始播放
     */
    private fun startPlay() {
        mMediaPlayer?.run {
            start()
        } ?: run { return }
        mIsPlaying = true
        // The duration is read after start() so that progress percentages have a divisor.
        mNowVoiceDuration = mMediaPlayer!!.duration
        val message = Message()
        message.what = START
        mHandler.sendMessage(message)
    }

    /**
     * 播放中
     */
    private fun playing() {
        // Each DURATION message schedules the next one, which forms the 800 ms progress loop.
        mHandler.sendEmptyMessageDelayed(DURATION, 800)
    }

    /**
     * 申请焦点
     *
     * @param context 上下文
     */
    private fun getAudioFocus(context: Context?) {
        // Without a context, no focus is requested, but loading continues.
        if (context == null) {
            return
        }
        if (mAudioManager == null) {
            // The application context is used so the AudioManager is not tied to a shorter-lived
            // context.
            mAudioManager = context.applicationContext
                    .getSystemService(Context.AUDIO_SERVICE) as AudioManager
        }
        if (mAudioListener == null) {
            // The focus listener is empty, so losing focus neither pauses nor stops playback.
            mAudioListener = OnAudioFocusChangeListener {
                /*
                 * 这里是焦点监听后的处理。暂时先不处理
                 */
            }
        }
        mAudioManager!!.requestAudioFocus(mAudioListener,
                AudioManager.STREAM_MUSIC,
                AudioManager.AUDIOFOCUS_GAIN)
    }

    /**
     * Java callers get both a static field and a static getInstance() for the same object.
     */
    companion object {
        @JvmField val instance: VoicePlayerTool = VoicePlayerTool()
        @JvmStatic fun getInstance() = instance
    }
}
