/*
 * Plays one audio asset at a time through a shared MediaPlayer owned by the singleton. The first
 * playRead creates the player and its listeners, which start playback after asynchronous
 * preparation and report start or error to the one registered callback. Later calls reset and
 * reuse the same player. release frees the player so the next playRead builds a fresh one.
 */
package lib.voice

import android.content.Context
import android.content.Context.AUDIO_SERVICE
import android.media.AudioManager
import android.media.AudioManager.AUDIOFOCUS_GAIN
import android.media.AudioManager.OnAudioFocusChangeListener
import android.media.AudioManager.STREAM_MUSIC
import android.media.MediaPlayer

/**
 * @ 播放本地语音配置文件
 */

class VoiceLocalPlayerTool {

    interface OnPlayCallBack {
        fun onPlayerLocalStart();
        fun onPlayerLocalError(hint: String) {}
    }

    companion object {
        @get:JvmName("instanceValue")
        val instance = VoiceLocalPlayerTool()

        @JvmStatic
        fun getInstance() = instance
    }

    private var mAudioListener: OnAudioFocusChangeListener? = null
    private var mPlayer: MediaPlayer? = null
    private var mAudioManager: AudioManager? = null
    private var mCallBack: OnPlayCallBack? = null

    /**
     * 设置回调
     * */
    fun setOnPlayCallBack(callBack: OnPlayCallBack) {
        this.mCallBack = callBack
    }

    /**
     * 开始播放
     * */
    fun playRead(context: Context, fileName: String) {
        try {
            if (mPlayer == null) {
                mPlayer = MediaPlayer()

                mPlayer?.setOnPreparedListener {
                    mPlayer?.start()
                    mCallBack?.onPlayerLocalStart();
                }

                mPlayer?.setOnErrorListener { mp, what, extra ->
                    mCallBack?.onPlayerLocalError("");
                    // Returning false tells MediaPlayer the error was not handled.
                    false
                }
            }

            // A missing asset makes openFd throw, which reaches the catch and reports an error
            // hint.
            val afd = context.applicationContext.assets.openFd(fileName)
            getAudioFocus(context)
            // reset returns a reused player to the idle state that setDataSource requires.
            mPlayer?.reset()
            mPlayer?.setDataSource(afd.fileDescriptor, afd.startOffset, afd.length)
            mPlayer?.prepareAsync()

        } catch (e: Exception) {
            mCallBack?.onPlayerLocalError("资源出错");
        }
    }

    /**
     * 释放
     * */
    fun release() {
        mPlayer?.stop()
        mPlayer?.release()
        if (mPlayer != null) {
            mPlayer = null
        }
    }

    private fun getAudioFocus(context: Context?) {
        if (context == null) return
        if (mAudioManager == null) {
            mAudioManager = context.applicationContext.getSystemService(AUDIO_SERVICE) as AudioManager
        }
        if (mAudioListener == null) {
            mAudioListener = OnAudioFocusChangeListener { focusChange -> }
        }

        mAudioManager!!.requestAudioFocus(mAudioListener, STREAM_MUSIC, AUDIOFOCUS_GAIN)
    }
}
