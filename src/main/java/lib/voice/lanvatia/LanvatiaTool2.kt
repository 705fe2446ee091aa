package lib.voice.lanvatia

import android.content.Context
import android.os.Handler

import com.lanvatia.AIConfig
import com.lanvatia.core.CoreService
import com.lanvatia.core.CoreType
import com.lanvatia.core.Engine
import com.lanvatia.core.OnCreateProcessListener
import com.lanvatia.core.OnLaunchProcessListener
import com.lanvatia.cube.output.JsonResult
import com.lanvatia.cube.output.RecordFile
import com.lanvatia.cube.param.CoreCreateParam
import com.lanvatia.cube.param.CoreLaunchParam
import com.lanvatia.cube.pattern.Rank
import com.lanvatia.cube.util.FileHelper
import com.lanvatia.cube.util.constant.ErrorCode

import org.json.JSONObject

/**
 * Wraps the scoring engine: initEngine must finish creating the engine before startRecord can do
 * anything, and callbacks reach the caller through mCallBack.
 */
class LanvatiaTool2 {

    private var mIsReading = false
    private var mEngine: Engine? = null
    private var mNowVoiceDuration = 0L
    private var mOnLaunchListener: OnLaunchProcessListener? = null

    interface OnCallBack {
        fun onStart(voiceDuration4NS: Long = 0)
        fun onEnd(score: String, file: String)
        fun onPause()
        fun onErr(hint: String){}
    }

    private val START = 1
    private val END = 2

    private var mNowVoiceOverall = ""
    private var mNowVoiceFile = ""
    private var mCallBack: OnCallBack? = null

    fun setOnCallBack(callBack: OnCallBack) {
        mCallBack = callBack
    }

    /**
     * Forwards START and END to the thread whose Looper built this Handler, so onStart and onEnd
     * run there; onPause and onErr are called directly from the engine callback thread.
     */
    private var mHandler = Handler(Handler.Callback { msg ->
        if (msg.what == START) {
            mCallBack?.onStart(mNowVoiceDuration)
        } else if (msg.what == END) {
            mCallBack?.onEnd(mNowVoiceOverall, mNowVoiceFile)
        }
        return@Callback false
    })

    companion object {
        val instance = LanvatiaTool2()
    }

    fun initEngine(context: Context) {
        try {
            initConfig(context)
            val createParam = CoreCreateParam("ws://cloud.lanvatia.com:8080", 10, 10, false)
            CoreService.getInstance()
                ?.initCore(context, createParam, object : OnCreateProcessListener {
                    override fun onError(code: Int, errorMsg: ErrorCode.ErrorMsg?) {
                    }

                    // The engine arrives asynchronously; until this runs, startRecord reports
                    // "service is null" instead of recording.
                    override fun onCompletion(code: Int, engine: Engine?) {
                        this@LanvatiaTool2.mEngine = engine
                    }
                })
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun initConfig(context: Context) {
        FileHelper.extractProvisionOnce(context.applicationContext, "aiengine.provision")
        val config = AIConfig.getInstance()
        config.setAppKey("YOUR_APP_KEY")
        config.setSecretKey("YOUR_SECRET_KEY")
        config.setUserId("YOUR_USER_ID")
        config.setDebugEnable(false)
        config.setProvisionFile(FileHelper.getFilesDir(context.applicationContext).absolutePath + "/aiengine.provision")
        config.setRecordFilePath(FileHelper.getFilesDir(context.applicationContext).absolutePath + "/" + "record")
    }

    fun startRecord(
        type: Int,
        refText: String,
        vadEnable: Boolean = false,
        isOnline: Boolean = true,
        context: Context
    ) {
        // Any type other than 0, 1 or 2 falls back to en_pred_score, the same as 2.
        val coreType: CoreType = when (type) {
            0 -> CoreType.en_word_score
            1 -> CoreType.en_sent_score
            2 -> CoreType.en_pred_score
            else -> CoreType.en_pred_score
        }
        val param = CoreLaunchParam(isOnline, coreType, refText, vadEnable)
        // The listener is built once and reused for every later recording.
        if (mOnLaunchListener == null) {
            initLaunchListener()
        }
        param.getRequest().setRank(Rank.rank100)
        param.getRequest().setAttachAudioUrl(true)
        if (CoreService.getInstance() != null && mEngine != null && mOnLaunchListener != null) {
            CoreService.getInstance()
                .recordStart(context.applicationContext, mEngine, param, mOnLaunchListener)
        } else {
            mCallBack?.onErr("service is null")
        }
    }

    private fun initLaunchListener() {
        mOnLaunchListener = object : OnLaunchProcessListener {
            override fun onBeforeLaunch(duration: Long) {
                // The flag lets pauseRecord discard a result that arrives after the user stopped.
                mIsReading = true
                mNowVoiceDuration = duration
                mHandler.sendEmptyMessage(START)
            }

            override fun onAfterLaunch(
                resultCode: Int,
                jsonResult: JsonResult,
                recordfile: RecordFile
            ) {
                // Drops results for a recording that pauseRecord already cancelled.
                if (!mIsReading) {
                    return
                }
                try {
                    val obj = JSONObject(jsonResult.jsonText)
                    // A network failure reported inside the result JSON is surfaced as a pause,
                    // not an error.
                    if (obj.has("error") && "Network abnormal." == obj.get("error")) {
                        // 网络异常处理

                        mCallBack?.onPause()
                    } else {
                        // Stores the score and file path before posting END so the handler reads
                        // the values for this recording.
                        mNowVoiceOverall = obj.getJSONObject("result").get("overall").toString()
                        mNowVoiceFile = recordfile.recordFile.absolutePath
                        mHandler.sendEmptyMessage(END)
                    }
                } catch (e: Exception) {
                    // Malformed or missing result fields are also reported as a pause.
                    mCallBack?.onPause()
                    e.printStackTrace()
                }
            }

            override fun onError(code: Int, errorMsg: ErrorCode.ErrorMsg) {
                mCallBack?.onErr(errorMsg.toString())
            }


            override fun onRealTimeVolume(v: Double) {
            }
        }
    }

    fun pauseRecord() {
        // Cleared before stopping so the final onAfterLaunch from recordStop is ignored.
        mIsReading = false
        if (mEngine != null && mEngine!!.isRunning) {
            CoreService.getInstance().recordStop(mEngine)
        }
    }

    fun release() {
        mEngine?.destory()
    }

}
