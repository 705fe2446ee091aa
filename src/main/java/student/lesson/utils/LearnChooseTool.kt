/*
 * Plays a bundled right or wrong sound through one shared MediaPlayer, which is created lazily on
 * first use and reports start and errors to a registered OnPlayCallBack. Each call resets the
 * player, points it at the chosen asset and prepares it asynchronously, and playback starts in the
 * prepared listener. release frees the player, so the next call builds a new one.
 */
package student.lesson.utils

import android.content.Context
import android.content.res.AssetFileDescriptor
import android.media.MediaPlayer

class LearnChooseTool {
    private var mPlayer : MediaPlayer? = null

    private var mCallBack : OnPlayCallBack ? = null

    fun setOnPlayCallBack(callBack:OnPlayCallBack){
        this.mCallBack = callBack
    }

    companion object {
        @get:JvmName("instanceValue")
        val instance = LearnChooseTool()
        fun getInstance(): LearnChooseTool {
            return instance
        }
    }

    private var mReadData : AssetFileDescriptor?= null

    fun playResultVoice(context: Context?,isTrue:Boolean){
        if (context == null)return
        try {
            if(mPlayer == null){
                mPlayer=MediaPlayer()
                mPlayer?.setOnPreparedListener {
                    mPlayer?.start()
                    mCallBack?.onStart()
                }
                mPlayer?.setOnErrorListener { _, _, _ ->
                    mCallBack?.onErr("")
                    false
                }
            }

            val source=if(isTrue) "resultTrue.mp3" else "resultFalse.mp3"
            // 切记主动释放
            mReadData= context.applicationContext.assets.openFd(source)
            // reset returns the player to the idle state, so setDataSource is allowed even while
            // an earlier sound is still playing.
            mPlayer?.reset()

            mPlayer?.setDataSource(mReadData!!.fileDescriptor, mReadData!!.startOffset, mReadData!!.length)
            mPlayer?.prepareAsync()
        } catch (e: Exception) {
            // Failures while opening the asset or setting the source get this fixed hint, while
            // errors during async prepare arrive through the error listener with an empty hint.
            mCallBack?.onErr("资源出错")
        }
    }

    fun release(){
        mPlayer?.stop()
        mPlayer?.release()
        mPlayer?.let{
            mPlayer = null
        }
    }



    interface OnPlayCallBack{

        fun onStart()

        /**
         * The empty default body means implementers only have to override onStart.
         */
        fun onErr(hint : String ){
        }
    }
}
