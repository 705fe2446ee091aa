/*
 * Plays asset files through one lazily created MediaPlayer. playRead opens the asset's descriptor,
 * requests audio focus, resets the player and prepares it asynchronously. The prepared listener
 * then starts playback and calls onStart, while player errors and thrown exceptions go to onErr.
 * release frees the player, so the next playRead builds a new one.
 */
package student.user.utils

import android.content.Context
import android.media.AudioManager
import android.media.MediaPlayer

/**
 * 声音播放器
 *
 * 用于读取assets下的文件，直接播放
 */
class VoiceReadPlayerTool {
    private var mPlayer: MediaPlayer? = null

    private var mCallBack: OnPlayCallBack? = null

    private var mAudioListener: AudioManager.OnAudioFocusChangeListener? = null
    private var mAudioManager: AudioManager? = null

    fun setOnPlayCallBack(callBack: OnPlayCallBack) {
        this.mCallBack = callBack
    }

    /**
     * 播放
     */
    fun playRead(context: Context, fileName: String?) {
        try {
            if (mPlayer == null) {
                mPlayer = MediaPlayer()
                mPlayer?.setOnPreparedListener { mp ->
                    mPlayer?.start()
                    mCallBack?.onStart()
                }
                mPlayer?.setOnErrorListener { mp, what, extra ->
                    mCallBack?.onErr()
                    // Returning false marks the error as unhandled, so MediaPlayer goes on to a
                    // completion listener, and none is set here.
                    false
                }
            }

            // A missing asset, or one that can't be opened as a file descriptor, throws here and
            // ends in the catch before focus is requested.
            val afd = context.applicationContext.assets.openFd(fileName)

            //获取焦点，准备播放
            getAudioFocus(context)

            // reset returns a reused player to the idle state so setDataSource is allowed again.
            mPlayer?.reset()
            mPlayer?.setDataSource(afd.fileDescriptor, afd.startOffset, afd.length)
            mPlayer?.prepareAsync()
        } catch (e: Exception) {
            mCallBack?.onErr("\u8d44\u6e90\u51fa\u9519")
        }
    }

    /**
     * 释放
     */
    fun release() {
        mPlayer?.stop()
        mPlayer?.release()
        if (mPlayer != null) {
            mPlayer = null
        }
    }

    /**
     * 请求音频焦点
     */
    private fun getAudioFocus(context: Context?) {
        if (context == null) return

        if (mAudioManager == null) {
            mAudioManager = context.applicationContext.getSystemService(Context.AUDIO_SERVICE) as AudioManager
        }
        if (mAudioListener == null) {
            // The listener ignores focus changes; focus is requested anew on each playRead.
            mAudioListener = AudioManager.OnAudioFocusChangeListener { }
        }
        mAudioManager!!.requestAudioFocus(mAudioListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN)
    }

    interface OnPlayCallBack {
        fun onStart()
        fun onErr(hint: String = "") {

        }
    }

    companion object {
        @get:JvmName("instanceValue")
        val instance = VoiceReadPlayerTool()

        @JvmStatic
        fun getInstance() = instance
    }
}
