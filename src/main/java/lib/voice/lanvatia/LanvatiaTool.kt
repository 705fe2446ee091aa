/*
 * Wraps the speech-scoring engine as one shared instance: initEngine configures the SDK and stores
 * the engine once creation completes, startRecord launches a session, and the launch listener
 * turns engine events into OnCallBack calls. Start, end and record-end go through mHandler, while
 * errors and pauses are called straight from the listener. Create the engine before startRecord,
 * end a session with stopRecord to get a score or pauseRecord to drop it, and call release to
 * destroy the engine.
 */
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
import com.lanvatia.cube.pattern.RefText
import com.lanvatia.cube.util.FileHelper
import com.lanvatia.cube.util.constant.ErrorCode

import java.io.File
import org.json.JSONObject

class LanvatiaTool {

    /**
     * Set when the engine starts a session and cleared only by pauseRecord; onAfterLaunch drops
     * results while it is false.
     */
    private var mIsReading = false
    private var mEngine: Engine? = null
    private var mNowVoiceDuration = 0L
    private var mOnLaunchListener: OnLaunchProcessListener? = null
    /**
     * Kept across sessions until setDuration is called again; 0 means the engine's own duration is
     * used.
     */
    private var mRecordDuration = 0L

    /**
     * JSON text of the last scoring result, read by the screens after onEnd.
     */
    var dataInfo: String = ""
        private set

    interface OnCallBack {
        fun onStart(voiceDuration4NS: Long = 0)
        fun onEnd(score: String, file: String)
        fun onPause()
        fun onErr(hint: String){}
        fun onEnd2(audioUrl: String?) {}
        fun onRecordEnd() {}
    }

    private val START = 1
    private val END = 2
    private val END2 = 3
    private val RECORD_END = 4

    private var mNowVoiceOverall = ""
    private var mNowVoiceFile = ""
    private var mCallBack: OnCallBack? = null

    fun setOnCallBack(callBack: OnCallBack) {
        mCallBack = callBack
    }

    /**
     * Bound to the Looper of the thread that first loads the class and creates instance; returning
     * false also lets the handler's own handleMessage run.
     */
    private var mHandler = Handler(Handler.Callback { msg ->
        if (msg.what == START) {
            mCallBack?.onStart(mNowVoiceDuration)
        } else if (msg.what == END) {
            mCallBack?.onEnd(mNowVoiceOverall, mNowVoiceFile)
        } else if (msg.what == END2) {
            mCallBack?.onEnd2(msg.obj as String)
        } else if (msg.what == RECORD_END) {
            // The recording time set by setDuration is over; the caller then calls stopRecord.
            mCallBack?.onRecordEnd()
        }
        return@Callback false
    })

    companion object {
        // Renamed for Java so the property getter does not clash with getInstance().
        @get:JvmName("instanceValue")
        val instance = LanvatiaTool()

        @JvmStatic
        fun getInstance() = instance
    }

    /**
     * A failed or throwing creation only leaves mEngine null, so startRecord then reports "service
     * is null" through onErr.
     */
    fun initEngine(context: Context) {
        try {
            initConfig(context)
            val createParam = CoreCreateParam("ws://cloud.lanvatia.com:8080", 10, 10, false)
            CoreService.getInstance()
                ?.initCore(context, createParam, object : OnCreateProcessListener {
                    override fun onError(code: Int, errorMsg: ErrorCode.ErrorMsg?) {
                    }

                    override fun onCompletion(code: Int, engine: Engine?) {
                        this@LanvatiaTool.mEngine = engine
                    }
                })
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Extracts the provision file once into the files directory, then points the SDK at it and at
     * the record directory that getCacheSize and clearCache use.
     */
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
        context: Context,
        refTextPattern: RefText? = null
    ) {
        // Any type not listed falls back to en_pred_score, the same as 2. 176 and 177 are the
        // child word and sentence modes.
        val coreType: CoreType = when (type) {
            0 -> CoreType.en_word_score
            1 -> CoreType.en_sent_score
            2 -> CoreType.en_pred_score
            3 -> CoreType.en_sent_rec
            4 -> CoreType.en_sent_recscore
            5 -> CoreType.en_prtl_exam
            176 -> CoreType.en_word_child
            177 -> CoreType.en_sent_child
            else -> CoreType.en_pred_score
        }
        // The open-answer modes score against a RefText (several reference texts) instead.
        val param = if (refTextPattern != null) CoreLaunchParam(isOnline, coreType, refTextPattern, vadEnable)
        else CoreLaunchParam(isOnline, coreType, refText, vadEnable)
        // The listener is created once and reused for every later session.
        if (mOnLaunchListener == null) {
            initLaunchListener()
        }
        // Results are scored on the rank100 scale and carry the uploaded audio URL that
        // onAfterLaunch passes on to onEnd2.
        param.getRequest().setRank(Rank.rank100)
        param.getRequest().setAttachAudioUrl(true)
        // Without an engine, before creation completes or after release, the caller gets onErr
        // instead of a session.
        if (CoreService.getInstance() != null && mEngine != null && mOnLaunchListener != null) {
            CoreService.getInstance()
                .recordStart(context.applicationContext, mEngine, param, mOnLaunchListener)
        } else {
            mCallBack?.onErr("service is null")
        }
    }

    fun startRecord(type: Int, refText: String, context: Context?) {
        if (context == null) {
            mCallBack?.onErr("context is null")
            return
        }
        startRecord(type, refText, vadEnable = false, context = context)
    }

    fun startRecord(type: Int, refText: RefText, context: Context?) {
        if (context == null) {
            mCallBack?.onErr("context is null")
            return
        }
        // The empty refText is not used: with a RefText pattern the launch param is built from the
        // pattern.
        startRecord(type, "", vadEnable = false, context = context, refTextPattern = refText)
    }

    /**
     * Recording time in milliseconds; onRecordEnd fires when it has passed since the start.
     */
    fun setDuration(duration: Long) {
        mRecordDuration = duration
    }

    private fun initLaunchListener() {
        mOnLaunchListener = object : OnLaunchProcessListener {
            override fun onBeforeLaunch(duration: Long) {
                mIsReading = true
                // E.g. setDuration(5000) makes RECORD_END fire 5000 ms after launch whatever the
                // engine reports; with 0 the engine's duration is used, and the chosen value also
                // goes to onStart.
                mNowVoiceDuration = if (mRecordDuration > 0) mRecordDuration else duration
                mHandler.sendEmptyMessage(START)
                // A pending RECORD_END from an earlier session is dropped so only this session's
                // timer fires.
                mHandler.removeMessages(RECORD_END)
                mHandler.sendEmptyMessageDelayed(RECORD_END, mNowVoiceDuration)
            }

            override fun onAfterLaunch(
                resultCode: Int,
                jsonResult: JsonResult,
                recordfile: RecordFile
            ) {
                // Results that arrive after pauseRecord are dropped.
                if (!mIsReading) {
                    return
                }
                try {
                    // Stored before parsing, so dataInfo holds the raw text even for a network
                    // error or an unparsable result.
                    dataInfo = jsonResult.jsonText
                    val obj = JSONObject(jsonResult.jsonText)
                    // This error text makes the caller get onPause instead of a score; a parse
                    // failure below does the same through the catch.
                    if (obj.has("error") && "Network abnormal." == obj.get("error")) {
                        // 网络异常处理

                        mCallBack?.onPause()
                    } else {
                        // The overall score as text, e.g. a numeric 85 becomes "85"; a result
                        // without result.overall falls into the catch.
                        mNowVoiceOverall = obj.getJSONObject("result").get("overall").toString()
                        mNowVoiceFile = recordfile.recordFile.absolutePath
                        // Both messages go to the same handler in order, so onEnd always comes
                        // before onEnd2 for one result.
                        mHandler.sendEmptyMessage(END)
                        // With setAttachAudioUrl the result also names the uploaded audio.
                        val audioUrl = obj.optString("audioUrl")
                        if (audioUrl.isNotEmpty()) {
                            mHandler.obtainMessage(END2, audioUrl).sendToTarget()
                        }
                    }
                } catch (e: Exception) {
                    mCallBack?.onPause()
                    e.printStackTrace()
                }
            }

            // Engine errors reach the caller directly on the listener's thread, not through
            // mHandler.
            override fun onError(code: Int, errorMsg: ErrorCode.ErrorMsg) {
                mCallBack?.onErr(errorMsg.toString())
            }


            override fun onRealTimeVolume(v: Double) {
            }
        }
    }

    /**
     * Ends the recording and keeps its result: the engine then scores it and onEnd follows.
     */
    fun stopRecord() {
        mHandler.removeMessages(RECORD_END)
        if (mEngine != null && mEngine!!.isRunning) {
            CoreService.getInstance().recordStop(mEngine)
        }
    }

    /**
     * Same stop as stopRecord, but clearing mIsReading first makes onAfterLaunch discard the
     * result, so no onEnd or onEnd2 follows.
     */
    fun pauseRecord() {
        mIsReading = false
        mHandler.removeMessages(RECORD_END)
        if (mEngine != null && mEngine!!.isRunning) {
            CoreService.getInstance().recordStop(mEngine)
        }
    }

    /**
     * After this, startRecord reports onErr until initEngine has created a new engine.
     */
    fun release() {
        mEngine?.destory()
        mEngine = null
    }

    private fun recordDir(context: Context) =
        File(FileHelper.getFilesDir(context.applicationContext).absolutePath + "/" + "record")

    /**
     * Bytes held by the recordings the engine saved (the record path set in initConfig).
     */
    fun getCacheSize(context: Context): Long =
        recordDir(context).walkBottomUp().filter { it.isFile }.sumOf { it.length() }

    fun clearCache(context: Context) {
        recordDir(context).listFiles()?.forEach { it.deleteRecursively() }
    }

}
