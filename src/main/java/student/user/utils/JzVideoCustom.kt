package student.user.utils

import android.content.Context
import android.content.pm.ActivityInfo
import android.media.AudioManager
import android.util.AttributeSet
import android.util.Log
import android.view.View
import android.view.WindowManager

import cn.jzvd.JZDataSource
import cn.jzvd.JZMediaManager
import cn.jzvd.JZUtils
import cn.jzvd.Jzvd
import cn.jzvd.JzvdMgr
import cn.jzvd.JzvdStd

import ib.common.base.StatusBarUtil

import kotlinx.android.synthetic.main.layout_custom_jz_video.view.*

import student.user.R

/**
 * 自定义视频播放器；全屏时为横向
 */
class JzVideoCustom : JzvdStd {
    /**
     * In this mode the normal-screen controls are hidden, onSeekTO takes effect, playback restarts
     * after it ends, and playback pauses at stopPosition; with it false none of these happen.
     */
    var isStop = false
    /**
     * Set only by onStateAutoComplete while isStop is true, and cleared by the next
     * onStatePlaying, which then replays SeekToPosition.
     */
    var isComplete = false
    /**
     * The last position passed to onSeekTO while isStop is true; it is seeked to again after an
     * automatic restart.
     */
    var SeekToPosition: Long? = null
    /**
     * When isStop is true and this is non-null, onProgress pauses playback once the position
     * reaches it.
     */
    var stopPosition: Long? = null
    /**
     * Both are stored by the setUp overloads; onClick passes clicks to the base player only once
     * both are non-null.
     */
    private var mjzDataSource: JZDataSource? = null
    private var mUrl: String? = null
    private var mOnStateChangeLitener: OnStateChangeLitener? = null

    fun setOnStateChangeLitener(mOnStateChangeLitener: OnStateChangeLitener) {
        this.mOnStateChangeLitener = mOnStateChangeLitener
    }

    /**
     * Receives state changes, always with progress 0, and back clicks made outside fullscreen.
     */
    interface OnStateChangeLitener {
        fun onStateChange(state: Int, progress: Int)

        fun onBackClick()
    }


    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)

    override fun getLayoutId(): Int {

        return R.layout.layout_custom_jz_video
    }

    /**
     * Other players are completed first so that only this instance plays, and it is then
     * registered as the first floor player.
     */
    override fun startVideo() {
        JzvdMgr.completeAll()

            // The seek bar is disabled on every start, so position changes come only through
            // onSeekTO.
            bottom_seek_progress.setClickable(false)
            bottom_seek_progress.setEnabled(false)

        initTextureView()
        addTextureView()
        // Throws NullPointerException if the application context is null; the transient focus
        // request means focus changes are reported to mOnAudioFocusChangeListener.
        val mAudioManager = getApplicationContext()!!.getSystemService(Context.AUDIO_SERVICE) as AudioManager
        mAudioManager.requestAudioFocus(mOnAudioFocusChangeListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT)
        JZUtils.scanForActivity(context).window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        // The data source and list position must be handed to the media manager before
        // onStatePreparing moves the view into the preparing state.
        JZMediaManager.setDataSource(jzDataSource)
        JZMediaManager.instance().positionInList = positionInList
        onStatePreparing()
        JzvdMgr.setFirstFloor(this)
    }

    /**
     * The data source is stored and the listeners are attached before super.setUp, but
     * currentScreen is read only after super.setUp, once it holds the new screen value.
     */
    override fun setUp(jzDataSource: JZDataSource, screen: Int) {
        mjzDataSource = jzDataSource
        iv_jz_play_dub.setOnClickListener(this as View.OnClickListener)
        super.setUp(jzDataSource, screen)
        // 0：普通窗口，2：全屏
        if (currentScreen == 0) {
            // In isStop mode, normal-screen playback shows no play button, times, clarity, seek
            // bar or fullscreen button.
            if (isStop) {
                iv_jz_play_dub.visibility = View.GONE
                current.visibility = View.GONE
                total.visibility = View.GONE
                clarity.visibility = View.GONE
                bottom_seek_progress.visibility = View.GONE
                fullscreen.visibility = View.GONE
            }
            back.visibility = View.VISIBLE
            // The top bar is pushed down by the status bar height so that it sits below the status
            // bar.
            val status = StatusBarUtil.getStatusBarHeight(context)
            StatusBarUtil.setMargins(layout_top, 0, status, 0, 0)
        } else if (currentScreen == 2) {
            // Fullscreen is forced to landscape; the fullscreen button's clicks then reach
            // onClick, which leaves fullscreen.
            FULLSCREEN_ORIENTATION = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
            fullscreen.setOnClickListener(this as View.OnClickListener)
        }
        back.setOnClickListener(this as View.OnClickListener)
    }

    /**
     * A null url throws NullPointerException here, before the base setUp runs.
     */
    override fun setUp(url: String?, title: String?, screen: Int) {
        mUrl = url!!
        super.setUp(url, title, screen)
    }


    var mOnAudioFocusChangeListener: AudioManager.OnAudioFocusChangeListener = object : AudioManager.OnAudioFocusChangeListener {
        override fun onAudioFocusChange(focusChange: Int) {
            when (focusChange) {
                AudioManager.AUDIOFOCUS_GAIN                // 当其他应用申请焦点之后又释放焦点会触发此回调
                // 重新获得焦点,可做恢复播放，恢复后的音量的大小应该为此刻音量大小
                -> Log.d("JZVD", "AUDIOFOCUS_GAIN [" + this.hashCode() + "]")
                AudioManager.AUDIOFOCUS_LOSS                // 长时间丢失焦点,当其他应用申请的焦点为 AUDIOFOCUS_GAIN 时，
                // 会触发此回调事件，例如播放 QQ 音乐，网易云音乐等
                // 通常需要暂停音乐播放，若没有暂停播放就会出现和其他音乐同时输出声音
                -> Log.d("JZVD", "AUDIOFOCUS_LOSS [" + this.hashCode() + "]")
                AudioManager.AUDIOFOCUS_LOSS_TRANSIENT        // 暂时性丢失焦点，当其他应用申请 AUDIOFOCUS_GAIN_TRANSIENT 安放时，
                // 会触发此回调事件，例如播放短视频，拨打电话等。
                // 通常需要暂停音乐播放
                -> {
                    try {
                        //也可直接在onDestroy方法中释放该页面所有视频资源
                        val jzvd = JzvdMgr.getCurrentJzvd()
                        if (jzvd != null && jzvd.currentState == Jzvd.CURRENT_STATE_PLAYING) {

                            // Clicking the start button of the current player pauses it; the other
                            // focus changes are only logged.
                            jzvd.startButton.performClick()
                        }
                    } catch (e: IllegalStateException) {
                        e.printStackTrace()
                    }
                    Log.d("JZVD", "AUDIOFOCUS_LOSS_TRANSIENT [" + this.hashCode() + "]")

                }
                AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK        // 短暂性丢失焦点并作降音处理
                -> Log.d("JZVD", "AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK [" + this.hashCode() + "]")
            }
        }
    }
    /**
     * Does nothing unless isStop is true; when the player is not playing, it resumes after the
     * seek.
     */
    fun onSeekTO(position: Long,volume: Float) {
        if (isStop) {
            SeekToPosition = position
            JZMediaManager.seekTo(position)
            // The volume is set only in these four states and left unchanged otherwise.
            if (CURRENT_STATE_PAUSE == currentState || CURRENT_STATE_PLAYING == currentState || CURRENT_STATE_PREPARING == currentState || CURRENT_STATE_AUTO_COMPLETE == currentState) {
                JZMediaManager.instance().jzMediaInterface.setVolume(volume, volume)
            }
            if (currentState != CURRENT_STATE_PLAYING) {
                goOnPlayOnResume()
            }
        }

    }
    /**
     * Unlike onSeekTO, this sets the volume whatever the current state is.
     */
    fun changeVolume(volume: Float){
        JZMediaManager.instance().jzMediaInterface.setVolume(volume, volume)

    }

    override fun onStatePlaying() {
        super.onStatePlaying()
        iv_jz_play_dub.setImageResource(R.drawable.ico_play)
        // Only reached after an auto-complete restart; the seek happens only when onSeekTO has
        // already set SeekToPosition. The flag is cleared so later play states do not seek
        // again.
        if (isComplete) {
            // Volume 0f mutes the replayed seek; the player is then paused, leaving it at the
            // stored position.
            SeekToPosition?.let { onSeekTO(it, 0f) }
            isComplete= false
            Jzvd.goOnPlayOnPause()
        }
        // The play button shows ico_play while playing and ico_suspend after a pause or
        // completion.
        if (mOnStateChangeLitener != null) mOnStateChangeLitener!!.onStateChange(CURRENT_STATE_PLAYING, 0)
    }

    override fun onStatePause() {
        super.onStatePause()
        iv_jz_play_dub.setImageResource(R.drawable.ico_suspend)
        if (mOnStateChangeLitener != null) mOnStateChangeLitener!!.onStateChange(CURRENT_STATE_PAUSE, 0)

    }

    override fun onStateAutoComplete() {
        super.onStateAutoComplete()
        // When the end is reached in isStop mode, startVideo restarts playback, and isComplete
        // makes the next onStatePlaying replay SeekToPosition.
        if (isStop) {
            isComplete = true
            startVideo()
        }
        iv_jz_play_dub.setImageResource(R.drawable.ico_suspend)
        if (mOnStateChangeLitener != null) mOnStateChangeLitener!!.onStateChange(CURRENT_STATE_AUTO_COMPLETE, 0)
    }

    override fun onProgress(progress: Int, position: Long, duration: Long) {
        super.onProgress(progress, position, duration)
        if (isStop) {
            if (stopPosition != null) {
                // Example: with stopPosition 5000, the first progress callback at position 5000 or
                // later, such as 5020, pauses playback if it is playing.
                if (position >= stopPosition!!) {
                    if (currentState ==Jzvd.CURRENT_STATE_PLAYING){
                        Jzvd.goOnPlayOnPause()
                    }
                }
            }
        }
    }


    override fun onClick(v: View?) {
        // Until both setUp overloads have stored their arguments, clicks skip the base player's
        // handling and only the cases below apply.
        if (mUrl != null && mjzDataSource!=null) {
            super.onClick(v)
        }
        // A null view throws NullPointerException here.
        if (v!! == back) {
            Log.e("tag", "--------------没有退出？")
            // Screen 2 is fullscreen, where backPress leaves fullscreen; in the normal window the
            // listener decides what back means.
            if (currentScreen == 2) {
                Jzvd.backPress()
            } else {
                if (mOnStateChangeLitener != null) mOnStateChangeLitener!!.onBackClick()
            }
        } else if (v == iv_jz_play_dub) {
            // The dub play button toggles between pause and resume based on the current state.
            if (currentState == Jzvd.CURRENT_STATE_PLAYING){
                Jzvd.goOnPlayOnPause()

            }else{
                goOnPlayOnResume()
            }
        } else if (v==fullscreen){
            Jzvd.backPress()
        }
    }


}
