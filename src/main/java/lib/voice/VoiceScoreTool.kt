/*
 * Wraps one LanvatiaTool speech-scoring engine in a single shared object that records a learner
 * reading a reference text and delivers the score. startRecord optionally plays a prompt clip,
 * waits, then maps the caller's record type to an engine type, estimates a recording length when
 * none is given, and starts the engine. Engine callbacks update isRecording, persist success and
 * error counts in StudentPreferences, possibly rescale the score, and forward results to the
 * single registered OnCallBack. Error and record-end events are posted to the main looper, while
 * the other callbacks reach the listener on whatever thread the engine calls them.
 */
package lib.voice

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.util.Log
import android.widget.Toast
import com.lanvatia.cube.pattern.RefText
import java.math.BigDecimal
import java.text.DecimalFormat
import kotlin.math.sqrt
import lib.student.base.BaseStudentApplication
import lib.student.control.StudentPreferences
import lib.voice.lanvatia.LanvatiaTool

/**
 * 语音打分工具类
 */
class VoiceScoreTool private constructor() {

    companion object {

        /**
         * These record-type values are the coreType arguments to startRecord. They are mapped to
         * engine types in startLanvaTiaRecord.
         */
        const val RECORD_WORD_SKEGN = 1
        /**
         * Any coreType not listed here, including RECORD_PRED_SKEGN, falls through to engine type
         * 2 in startLanvaTiaRecord.
         */
        const val RECORD_SENTENCE_SKEGN = 2
        const val RECORD_PRED_SKEGN = 3
        const val CORE_TYPE_EN_SENT_REC = 4
        const val CORE_TYPE_EN_SENT_RECSCORE = 5
        const val CORE_TYPE_EN_PRTL_EXAM = 6

        /**
         * Message codes: mHandler handles only RECORD_END and RECORD_ERROR.
         */
        const val READ_START = 2
        const val READ_PAUSE = 3
        const val RECORD_END = 5
        const val RECORD_ERROR = 6

        @get:JvmName("instanceValue")
        val instance: VoiceScoreTool = VoiceScoreTool()

        @JvmStatic
        fun getInstance() = instance

        /**
         * Lives in the companion, so the setting is shared by every caller. Only the String
         * overload of startLanvaTiaRecord reads it.
         */
        var useChildCoreType = true //使用稚童模式

    }

    private var mReadPlayerTool = VoiceReadPlayerTool.getInstance()
    @get:JvmName("isRecordingValue")
    var isRecording = false
        private set
    private var mCallBack: OnCallBack? = null                 //打分完成的回调
    private var mNowRecordContext: Context? = null                 //当前录音使用的上下文
    private var mNowRecordDuration: Long = 0 //当前句子录音时间
    private var user: StudentPreferences? = null
    /**
     * Milliseconds between starting the prompt clip and starting the engine.
     */
    private var delayTime: Long = 350//延迟时间,准备播放录制音之间的延迟
    /**
     * Non-null only while a prompt-delayed start is waiting on mHandler, so release() can cancel
     * it.
     */
    private var mPendingStart: Runnable? = null//等待执行的延迟录音任务
    private var scoreResultSuccessCount = 0//打分成功次数
    private var scoreResultErrorCount = 0//打分失败次数
    private var isFirstInit = true//防止重复初始化操作


    /**
     * Runs its body only once per process because of isFirstInit. Later calls ignore their
     * context, and the engine keeps the context from the first call.
     */
    fun init(context: Context) {
        if (!isFirstInit) return
        user = BaseStudentApplication.appContext.user_2
        // The stored pair holds the success count at index 0 and the error count at index 1.
        // Counting resumes from those values.
        user?.lanvatiaSuccessErrorCount?.let {
            scoreResultSuccessCount = it[0]
            scoreResultErrorCount = it[1]
        }
        isFirstInit = false
        LanvatiaTool.getInstance().initEngine(context)
        LanvatiaTool.getInstance().setOnCallBack(object :
            LanvatiaTool.OnCallBack {
            override fun onStart(voiceDuration4NS: Long) {
                println("打分回调 onStart 线程是否是主线程---${Looper.myLooper() == Looper.getMainLooper()}")
                isRecording = true
                // Marks when recording began. stopRecord(leastTime) measures elapsed time from
                // this value.
                startRecordingTime = System.currentTimeMillis()
                mCallBack?.onStart(voiceDuration4NS)

            }

            override fun onEnd(score: String, file: String) {
                isRecording = false
                println("打分回调 onEnd 线程是否是主线程---${Looper.myLooper() == Looper.getMainLooper()}")
                scoreResultSuccessCount++//打分回调
                user?.lanvatiaSuccessCount = scoreResultSuccessCount//打分回调
                // A missing user counts as status 0, which passes the raw score through.
                val testStatus = user?.testStatus ?: 0
                if (testStatus == 0) {//非测试状态
                    mCallBack?.onEnd(score, file)
                } else if (testStatus == 1 && score.toInt() < 36) {//测试状态下低于36分直接返回
                    mCallBack?.onEnd(score, file)
                } else if (testStatus == 1 && score.toInt() >= 36) {//测试状态下分数开方乘10
                    val df = DecimalFormat("#")
                    mCallBack?.onEnd(df.format(BigDecimal(sqrt(score.toDouble()) * 10)).toString(), file)
                }
            }

            override fun onEnd2(audioUrl: String?) {
                isRecording = false
                mCallBack?.onEnd2(audioUrl!!)
            }

            override fun onPause() {
                isRecording = false
                // Tells the engine to pause as well before the listener is notified. The toast
                // uses the application context, so it does not depend on the recording screen.
                pauseRecord()
                mCallBack?.onPause()
                Toast.makeText(BaseStudentApplication.appContext, "好像打分失败了，重新跟读一下吧!", Toast.LENGTH_SHORT).show()
            }

            override fun onErr(hint: String) {
                isRecording = false
                scoreResultErrorCount++
                user?.lanvatiaErrorCount = scoreResultErrorCount
                // Errors and record-end are posted to the main looper, so onRecordMarkError and
                // onRecordEnd reach the listener on the UI thread.
                mHandler.sendMessage(Message.obtain().apply {
                    what = RECORD_ERROR
                    obj = hint
                })
            }

            override fun onRecordEnd() {
                mHandler.sendMessage(Message.obtain().apply {
                    what = RECORD_END
                })
            }

        })
    }

    /**
     * Bound to the main looper. It also runs the delayed start posted by startAfterPrompt.
     */
    private var mHandler = object : Handler(Looper.getMainLooper()) {
        override fun handleMessage(msg: Message?) {
            when (msg?.what) {
                RECORD_END -> {//录音结束回调
                    mCallBack?.onRecordEnd()
                }
                RECORD_ERROR -> {
                    val obj = msg?.obj.toString()
                    mCallBack?.onRecordMarkError(obj)
                }
            }
        }
    }

    private var startRecordingTime = 0L//声音开始录制时间

    /**
     * 语音录制,打分(文本)
     * isNeedReady 为 true 时先播放录音提示
     */
    fun startRecord(coreType: Int, refText: String, context: Context, isNeedReady: Boolean = true, duration: Long = 0) {
        // Any nonzero duration overrides the estimate. Zero leaves mNowRecordDuration at 0, so
        // startLanvaTiaRecord computes it from the text.
        init(context)
        mNowRecordDuration = 0
        mNowRecordContext = context
        if (duration != 0L) {
            mNowRecordDuration = duration
        }
        if (isNeedReady) {//进入准备状态
            mReadPlayerTool.playRead(context, "read.mp3")
            startAfterPrompt { startLanvaTiaRecord(coreType, refText) }
        } else {
            startLanvaTiaRecord(coreType, refText)
        }
    }


    /**
     * Runs [record] after delayTime, once the prompt has played and its player is released; until
     * then release() can still cancel it.
     */
    private fun startAfterPrompt(record: () -> Unit) {
        val start = Runnable {
            mPendingStart = null
            mReadPlayerTool.release()
            record()
        }
        // Kept before posting, so release() can remove exactly this runnable. The runnable clears
        // it when it runs.
        mPendingStart = start
        mHandler.postDelayed(start, delayTime)
    }

    /**
     * 语音录制,打分(RefText)
     * isNeedReady 为 true 时先播放录音提示
     */
    fun startRecord(coreType: Int, refText: RefText, context: Context, isNeedReady: Boolean = true, duration: Long = 0) {
        // Same flow as the String overload. The text length is estimated from the concatenated
        // lmTextList entries.
        init(context)
        mNowRecordDuration = 0
        mNowRecordContext = context
        if (duration != 0L) {
            mNowRecordDuration = duration
        }
        if (isNeedReady) {//进入准备状态
            mReadPlayerTool.playRead(context, "read.mp3")
            startAfterPrompt { startLanvaTiaRecord(coreType, refText) }
        } else {
            startLanvaTiaRecord(coreType, refText)
        }
    }

    private fun startLanvaTiaRecord(coreType: Int, refText: String) {
        try {
            // Starts at 2, which is used for RECORD_PRED_SKEGN and any unlisted coreType. The
            // child-mode flag changes only the word and sentence types.
            var type = 2
            when (coreType) {
                RECORD_WORD_SKEGN -> type = if (useChildCoreType) 176 else 0
                RECORD_SENTENCE_SKEGN -> type = if (useChildCoreType) 177 else 1
                CORE_TYPE_EN_SENT_REC -> type = 3
                CORE_TYPE_EN_SENT_RECSCORE -> type = 4
                CORE_TYPE_EN_PRTL_EXAM -> type = 5
            }
            if (mNowRecordDuration == 0L) {
                mNowRecordDuration = getRecordTime(refText ?: "")
            }
            LanvatiaTool.getInstance().setDuration(mNowRecordDuration)
            Log.e("tag", "----coreType:$type--------录音时间=：$mNowRecordDuration---内容: $refText")
            LanvatiaTool.getInstance().startRecord(type, refText, mNowRecordContext)
        } catch (e: Exception) {
            e.printStackTrace()
            mCallBack?.onRecordMarkError("好像打分失败了，重新跟读一下吧!")
        }
    }

    private fun startLanvaTiaRecord(coreType: Int, refText: RefText) {
        // Unlike the String overload, this mapping ignores useChildCoreType and sits outside the
        // try block.
        var type = 2
        when (coreType) {
            RECORD_WORD_SKEGN -> {
                type = 0
            }
            RECORD_SENTENCE_SKEGN -> {
                type = 1
            }
            CORE_TYPE_EN_SENT_REC -> {
                type = 3
            }
            CORE_TYPE_EN_SENT_RECSCORE -> {
                type = 4
            }
            CORE_TYPE_EN_PRTL_EXAM -> {
                type = 5
            }
        }
        try {
            if (mNowRecordDuration == 0L) {
                val refTextStr = StringBuilder()
                for (lmText in refText.lmTextList) {//拼接文字
                    refTextStr.append(lmText.text)
                }
                mNowRecordDuration = getRecordTime(refTextStr.toString())
            }
            LanvatiaTool.getInstance().setDuration(mNowRecordDuration)
            Log.e("tag", "----coreType:$type--------录音时间=：$mNowRecordDuration---内容: $refText")
            LanvatiaTool.getInstance().startRecord(type, refText, mNowRecordContext)
        } catch (e: Exception) {
            e.printStackTrace()
            mCallBack?.onRecordMarkError("好像打分失败了，重新跟读一下吧!")
        }
    }

    /**
     * 获取当前录音时间
     */
    private fun getRecordTime(refText: String): Long {
        // 按分段数估算,每段600毫秒,另加2000毫秒
        val readTime = if (refText.contains("@")) {
            // Text containing "@" is split on "@", space, "." and ":". Other text is split on
            // spaces only. Each piece adds 600 ms, plus a flat 2000 ms, and the total is scaled by
            // 1.5. For example, "hello world" gives 2 pieces, 3200 ms, then 4800 ms. "a@b c" gives
            // 3 pieces, 3800 ms, then 5700 ms.
            refText.split("@", " ", ".", ":").size * 600 + 2000
        } else {
            refText.split(" ").size * 600 + 2000
        }
        return readTime.toDouble().times(1.5).toLong()//录音结束时间
    }

    /**
     * 停止录制
     */
    fun stopRecord() {
        LanvatiaTool.getInstance().stopRecord()
    }

    /**
     * Returns false and leaves the recording running if fewer than leastTime ms have passed since
     * the last onStart. If onStart has never fired, startRecordingTime is 0, so the elapsed time
     * is large and the recording stops.
     */
    fun stopRecord(leastTime: Long): Boolean {
        if (System.currentTimeMillis() - startRecordingTime < leastTime) {
            return false
        }
        LanvatiaTool.getInstance().stopRecord()
        return true
    }

    /**
     * 暂停录制
     */
    fun pauseRecord() {
        LanvatiaTool.getInstance().pauseRecord()
    }

    /**
     * 释放资源
     */
    fun release() {
        // Clears the listener first, so results from the stopped recording reach no one.
        setOnCallBack(null)
        // The prompt player is released here only when a delayed start was still pending.
        // Otherwise the start runnable has already released it.
        mPendingStart?.let {
            mHandler.removeCallbacks(it)
            mPendingStart = null
            mReadPlayerTool.release()
        }
        // Stops only if onStart has fired and no end, pause or error has arrived since.
        if (isRecording) {//正在打分中
            stopRecord()
        }
    }

    fun setOnCallBack(callBack: OnCallBack?) {
        this.mCallBack = callBack
    }

    /**
     * Java-facing property over mCallBack. Setting it goes through setOnCallBack.
     */
    @set:JvmName("onCallBackValue")
    var onCallBack: OnCallBack?
        get() = mCallBack
        set(value) = setOnCallBack(value)

    fun isRecording(): Boolean {
        return isRecording
    }

    fun getCacheSize(context: Context): Long {
        return LanvatiaTool.getInstance().getCacheSize(context)
    }

    fun clearCache(context: Context) {
        LanvatiaTool.getInstance().clearCache(context)
    }

    /**
     * Reads and writes the companion-level useChildCoreType, so the change applies to every
     * caller.
     */
    @set:JvmName("isUseChildCoreTypeValue")
    var isUseChildCoreType: Boolean
        get() = useChildCoreType
        set(value) = setUseChildCoreType(value)

    fun setUseChildCoreType(useChildType: Boolean) {
        if (useChildCoreType != useChildType) {
            useChildCoreType = useChildType
        }
    }

    /**
     * A single listener is held at a time. onRecordMarkError, onPause and onRecordEnd have empty
     * defaults, so implementers may skip them.
     */
    interface OnCallBack {
        fun onStart(voiceDuration4NS: Long = 0)
        fun onEnd(score: String, file: String)
        fun onEnd2(audioUrl: String)
        fun onRecordMarkError(hint: String) {}
        fun onPause() {}
        fun onRecordEnd() {}
    }

}
