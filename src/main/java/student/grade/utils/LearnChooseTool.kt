/*
 * Plays a bundled correct or wrong result sound from the app assets through one shared instance
 * that reuses a single MediaPlayer. Playback starts asynchronously once the player is prepared,
 * and its start and any errors are reported to one registered callback. After release, the next
 * play call creates a fresh player.
 */
package student.grade.utils

import android.content.Context
import android.media.MediaPlayer
import android.content.res.AssetFileDescriptor

/**
 * 学习详情音频播放工具
 */
class LearnChooseTool {
    companion object {
        @get:JvmName("instanceValue")
        val instance = LearnChooseTool()

        fun getInstance(): LearnChooseTool {
            return instance
        }
    }

    private var mPlayer: MediaPlayer? = null

    /**
     * 播放结果音频
     */
    fun playResultVoice(context: Context, isTrue: Boolean) {
        try {
            // The player and its listeners are created lazily on first use and after each release.
            if (null == mPlayer) {
                mPlayer = MediaPlayer()
                mPlayer?.setOnPreparedListener {
                    mPlayer?.start()
                    mCallBack?.onStart()
                }
                mPlayer?.setOnErrorListener { mp, what, extra ->
                    mCallBack?.onErr("")
                    false
                }
            }
            val audioPath = if (isTrue) "resultTrue.mp3" else "resultFalse.mp3"
            mReadData = context.applicationContext.assets.openFd(audioPath)
            // A player that has already played must be reset before it accepts a new data source.
            mPlayer?.reset()
            mPlayer?.setDataSource(
                mReadData!!.fileDescriptor, mReadData!!.startOffset,
                mReadData!!.length
            )
            mPlayer?.prepareAsync()
        } catch (e: java.lang.Exception) {
            mCallBack?.onErr("资源出错")
        }
    }

    fun release() {
        mPlayer?.stop()
        mPlayer?.release()
        mPlayer?.also {
            mPlayer = null
        }
    }

    private var mReadData: AssetFileDescriptor? = null

    private var mCallBack: OnPlayCallBack? = null

    fun setOnPlayCallBack(callBack: OnPlayCallBack) {
        mCallBack = callBack
    }

    interface OnPlayCallBack {
        fun onStart()

        /**
         * Has an empty default, so callers may implement only onStart.
         */
        fun onErr(hint: String) {

        }
    }

}
