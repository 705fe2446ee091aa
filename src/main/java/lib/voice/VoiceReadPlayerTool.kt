/*
 * Plays an asset audio file through a single MediaPlayer kept by the singleton and reports start,
 * completion and error to the last callback set. The player and its listeners are made once, on
 * the first playRead. Each later call resets the player, loads the new asset and prepares it
 * asynchronously, so playback starts only in the prepared listener. release stops and frees the
 * player, after which playRead creates a new one.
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
 * @ 语音播放配置
 */

class VoiceReadPlayerTool {

    interface OnPlayCallBack {
        fun onStart();
        fun onCompletion();
        /**
         * onErr has an empty default body, so implementers need only handle start and completion.
         */
        fun onErr(hint: String) {}
    }

    companion object {
        @get:JvmName("instanceValue")
        val instance = VoiceReadPlayerTool()

        @JvmStatic
        fun getInstance() = instance
    }

    private var mAudioListener: OnAudioFocusChangeListener? = null
    private var mPlayer: MediaPlayer? = null
    private var mAudioManager: AudioManager? = null
    /**
     * setOnPlayCallBack overwrites this, so only the latest listener gets events.
     */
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
                mPlayer?.setOnCompletionListener {
                    mCallBack?.onCompletion();
                }

                mPlayer?.setOnErrorListener { mp, what, extra ->
                    mCallBack?.onErr("");
                    // Returning false leaves the error unhandled, so MediaPlayer also calls the
                    // completion listener, firing onCompletion after onErr.
                    false
                }

                mPlayer?.setOnPreparedListener {
                    mPlayer?.start()
                    mCallBack?.onStart();
                }
            }

            val afd = context.applicationContext.assets.openFd(fileName)
            getAudioFocus(context)
            mPlayer?.reset()
            mPlayer?.setDataSource(afd.fileDescriptor, afd.startOffset, afd.length)
            mPlayer?.prepareAsync()

        } catch (e: Exception) {
            mCallBack?.onErr("资源出错");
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
