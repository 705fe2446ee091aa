/*
 * Video player view built on `JzvdStd`. It adds its own play/pause button, status-bar-aware layout
 * and a "stop" mode driven by `isStop` and `stopPosition`. In stop mode, `onProgress` pauses once
 * playback reaches `stopPosition`, and an auto-completion restarts the video. `onStatePlaying`
 * then seeks back to the last `onSeekTO` target with the volume at 0 and pauses. State changes and
 * back clicks go to an optional `OnStateChangeListener`. `setUp` stores the data source and `mUrl`
 * is set by the URL overload, and `onClick` passes clicks to the base class only once both are
 * non-null.
 */
package lib.student.view

import android.content.Context
import android.content.pm.ActivityInfo
import android.media.AudioManager
import android.util.AttributeSet
import android.util.Log
import android.view.View
import android.view.WindowManager
import android.widget.RelativeLayout

import cn.jzvd.JZDataSource
import cn.jzvd.JZMediaManager
import cn.jzvd.JZUtils
import cn.jzvd.Jzvd
import cn.jzvd.JzvdMgr
import cn.jzvd.JzvdStd

import ib.common.base.StatusBarUtil

import kotlinx.android.synthetic.main.ls_custom_jz_video_palyer.view.*

import lib.student.R

/**
 *
 *  @Description : 视频播放器
 */
class CustomJzVideoPlayer : JzvdStd, AudioManager.OnAudioFocusChangeListener {

    //视频播放地址
    private var mUrl: String? = null
    //视频状态变化监听
    private var mOnStateChangeListener: OnStateChangeListener? = null
    /**
     * Saved by the data-source `setUp`; with `mUrl` it gates base-class click handling in
     * `onClick`.
     */
    private var mjzDataSource: JZDataSource? = null

    /**
     * Last target passed to `onSeekTO`, reused by `onStatePlaying` when replaying after
     * completion.
     */
    private var seekToPosition: Long? = null
    /**
     * Compared against the playback position in `onProgress`; ignored unless `isStop` is true.
     */
    var stopPosition: Long? = null
    /**
     * Stop mode: hides controls in normal screen, pauses at `stopPosition`, replays on completion
     * and makes `onSeekTO` act.
     */
    var isStop: Boolean = false

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)

    constructor(context: Context) : super(context)

    override fun getLayoutId(): Int {
        return R.layout.ls_custom_jz_video_palyer
    }

    /**
     * Re-registers this view as the click listener for its custom controls on every call, so the
     * clicks reach the overridden `onClick`.
     */
    override fun setUp(jzDataSource: JZDataSource, screen: Int) {
        mjzDataSource = jzDataSource
        iv_jz_play_dub.setOnClickListener(this)
        super.setUp(jzDataSource, screen)
        if (currentScreen == SCREEN_WINDOW_NORMAL) {
            if (isStop) {
                //隐藏播放按钮、时间、清晰度、进度条和全屏按钮
                iv_jz_play_dub.visibility = View.GONE
                current.visibility = View.GONE
                total.visibility = View.GONE
                clarity.visibility = View.GONE
                bottom_seek_progress.visibility = View.GONE
                fullscreen.visibility = View.GONE
            }


            //更改顶部布局的topMargin为状态栏高度
            val layoutTop = findViewById<RelativeLayout>(R.id.layout_top)
            // Pushes the top bar down by the status bar height so it sits below the status bar.
            StatusBarUtil.setMargins(layoutTop, 0, StatusBarUtil.getStatusBarHeight(context), 0, 0)
        } else if (currentScreen == SCREEN_WINDOW_FULLSCREEN) {
            // Static on `Jzvd`, so this landscape setting applies to every player that goes
            // fullscreen afterwards.
            Jzvd.FULLSCREEN_ORIENTATION = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
            //需要加载转屏icon
            fullscreen.setOnClickListener(this)
        }
        //返回icon
        back.setOnClickListener(this)
        start.setOnClickListener(this)
    }

    /**
     * Completes every other player first, then opens the surface, requests transient audio focus
     * with this view as listener, keeps the screen on and hands the data source to the shared
     * media manager before entering the preparing state.
     */
    override fun startVideo() {
        JzvdMgr.completeAll()
        // The seek bar cannot be dragged or tapped, so position changes only through `onSeekTO` or
        // playback.
        bottom_seek_progress.isClickable = false
        bottom_seek_progress.isEnabled = false
        initTextureView()
        addTextureView()
        val am = applicationContext!!.getSystemService(Context.AUDIO_SERVICE) as AudioManager
        am.requestAudioFocus(this, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT)
        JZUtils.scanForActivity(context).window
                .addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        JZMediaManager.setDataSource(jzDataSource)
        JZMediaManager.instance().positionInList = positionInList
        onStatePreparing()
        JzvdMgr.setFirstFloor(this)
    }

    override fun onClick(v: View?) {
        if (mUrl != null && mjzDataSource != null) {
            super.onClick(v)
        }
        // Back leaves fullscreen through `backPress`; in normal screen it is left to the listener.
        if (v!! == back) {
            Log.e("tag", "--------------没有退出？")
            if (currentScreen == SCREEN_WINDOW_FULLSCREEN) {
                backPress()
            } else {
                mOnStateChangeListener?.onBackClick()
            }
        } else if (v == iv_jz_play_dub) {
            if (currentState == CURRENT_STATE_PLAYING) {
                goOnPlayOnPause()
            } else {
                goOnPlayOnResume()
            }
        } else if (v == start) {
            if (currentScreen == SCREEN_WINDOW_FULLSCREEN) {
                if (currentState == CURRENT_STATE_PLAYING) {
                    goOnPlayOnPause()
                } else {
                    goOnPlayOnResume()
                }
            } else {
                if (currentState == CURRENT_STATE_PAUSE) {
                    goOnPlayOnPause()
                } else {
                    goOnPlayOnResume()
                }
            }
        } else if (v == fullscreen) {
            // The fullscreen button also calls `backPress`.
            backPress()
        }
    }

    /**
     * 设置返回键是否显示
     */
    fun setBackStatus(visible: Boolean) {
        back.visibility = if (visible) View.VISIBLE else View.GONE
    }

    override fun setUp(url: String?, title: String?, screen: Int) {
        // A null URL throws here before the base `setUp` runs.
        mUrl = url!!
        super.setUp(url, title, screen)
    }

    /**
     * Acts only in stop mode. For example, `onSeekTO(2000, 1f)` while paused seeks to 2000, sets
     * both channels to 1, then resumes because the state is not playing.
     */
    fun onSeekTO(mPosition: Long, volume: Float) {
        if (isStop) {
            seekToPosition = mPosition
            JZMediaManager.seekTo(seekToPosition!!)
            // Volume is applied only in these states, where the media interface has been set up.
            if (CURRENT_STATE_PAUSE == currentState || CURRENT_STATE_PLAYING == currentState
                    || CURRENT_STATE_PREPARING == currentState || CURRENT_STATE_AUTO_COMPLETE == currentState) {
                JZMediaManager.instance().jzMediaInterface.setVolume(volume, volume)
            }

            if (currentState != CURRENT_STATE_PLAYING) {
                goOnPlayOnResume()
            }
        }
    }

    fun changeVolume(volume: Float) {
        // Unlike `onSeekTO`, it applies the volume without checking the player state.
        JZMediaManager.instance().jzMediaInterface.setVolume(volume, volume)
    }

    override fun onStatePlaying() {
        super.onStatePlaying()
        //设置播放按钮样式
        iv_jz_play_dub.setImageResource(R.drawable.ico_play)
        // Set by `onStateAutoComplete` in stop mode. The restart is muted, sent back to
        // `seekToPosition` and paused, so it needs `onSeekTO` to have been called earlier.
        if (isComplete) {
            onSeekTO(seekToPosition!!, 0f)
            isComplete = false
            goOnPlayOnPause()
        }
        // Every state callback here reports progress as 0.
        mOnStateChangeListener?.onStateChange(CURRENT_STATE_PLAYING, 0)
    }

    override fun onStatePause() {
        super.onStatePause()
        //设置暂停按钮样式
        iv_jz_play_dub.setImageResource(R.drawable.ico_suspend)
        mOnStateChangeListener?.onStateChange(CURRENT_STATE_PAUSE, 0)
    }

    private var isComplete: Boolean = false
    override fun onStateAutoComplete() {
        super.onStateAutoComplete()
        // Only in stop mode does completion replay the video, via `startVideo` and the
        // `isComplete` flag.
        if (isStop) {
            //重播
            isComplete = true
            startVideo()
        }
        //设置暂停按钮样式
        iv_jz_play_dub.setImageResource(R.drawable.ico_suspend)
        mOnStateChangeListener?.onStateChange(CURRENT_STATE_AUTO_COMPLETE, 0)
    }

    override fun onProgress(progress: Int, position: Long, duration: Long) {
        super.onProgress(progress, position, duration)
        if (isStop && stopPosition != null) {
            // With `stopPosition` at 10000, a progress tick at 10020 while playing pauses the
            // video. Later ticks while paused do nothing because of the state check.
            if (position >= stopPosition!! && currentState == Jzvd.CURRENT_STATE_PLAYING) {
                goOnPlayOnPause()
            }
        }

    }

    /**
     * Only a transient loss acts: it pauses the current player by simulating a start-button click.
     * All other changes are only logged.
     */
    override fun onAudioFocusChange(focusChange: Int) {
        when (focusChange) {
            AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK -> Log.d(TAG, "AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK [" + this.hashCode().toString() + "]")
            AudioManager.AUDIOFOCUS_LOSS_TRANSIENT -> {
                try {
                    val player = JzvdMgr.getCurrentJzvd()
                    if (player != null && player.currentState == Jzvd.CURRENT_STATE_PLAYING) {
                        // The click runs that player's `onClick`; an `IllegalStateException` from
                        // it is printed and swallowed.
                        player.startButton.performClick()
                    }
                } catch (e: IllegalStateException) {
                    e.printStackTrace()
                }

                Log.d(TAG, "AUDIOFOCUS_LOSS_TRANSIENT [" + this.hashCode().toString() + "]")
            }
            AudioManager.AUDIOFOCUS_GAIN -> Log.d(TAG, "AUDIOFOCUS_GAIN [" + this.hashCode().toString() + "]")
            AudioManager.AUDIOFOCUS_LOSS -> {
                Log.d(TAG, "AUDIOFOCUS_LOSS [" + this.hashCode().toString() + "]")
            }
            else -> {
            }
        }
    }

    /**
     * 视频状态变化监听器
     */
    interface OnStateChangeListener {
        /**
         * `state` is a Jzvd `CURRENT_STATE_*` constant; this class always passes 0 as `progress`.
         */
        fun onStateChange(state: Int, progress: Int)
        fun onBackClick()
    }

    fun setOnStateChangeListener(mOnStateChangeListener: OnStateChangeListener) {
        this.mOnStateChangeListener = mOnStateChangeListener
    }

}
