/*
 * Base fragment for question screens. initData reads the user's ids and a required
 * PracticeArguments from the fragment arguments. In homework mode it also loads saved progress
 * into practiceResult. Subclasses supply getPracticeResultProgress, which saveLearnProject stores,
 * and report results through submitResult to the completion listener. Clicks are throttled before
 * reaching onMultiClick. Audio uploads run asynchronously, set uploadOssAudioStatus on the view's
 * thread, and are cancelled in onDestroyView if still pending.
 */
package student.lesson.v2.learn.practice

import android.view.View
import com.alibaba.sdk.android.oss.internal.OSSAsyncTask
import lib.common.base.v2.BaseFragment
import lib.common.net.oss.Callback
import lib.common.net.oss.OssUtils
import lib.common.utils.VoicePlayerTool
import lib.student.base.BaseStudentApplication
import lib.student.utils.SPUtils
import student.lesson.question.utils.HomeworkUtil
import student.lesson.v2.learn.OnCompleteListener
import student.lesson.v2.learn.OnPracticeChangeListener
import student.lesson.v2.learn.PartNextSpokenListener
import student.lesson.v2.learn.PracticeArguments
import student.lesson.v2.learn.PracticeResult
import student.lesson.v2.learn.util.HomeworkProgressManage

/***
 * 题目抽象类
 *
 */
abstract class AbstractPracticeFragment : BaseFragment(), View.OnClickListener {

    protected var practiceArguments: PracticeArguments? = null

    protected var moduleId: String? = null

    protected var uid: String? = null

    protected var sid: String? = null

    protected var homeworkId: String? = null //作业id

    /**
     * The getter is renamed for the JVM because it would otherwise have the same signature as the
     * isHomework() function below.
     */
    @get:JvmName("isHomeworkValue")
    var isHomework: Boolean = false //是否是作业
        protected set
    fun isHomework(): Boolean = isHomework

    /**
     * Renamed for the same reason, to avoid a signature clash with getPracticeResult().
     */
    @get:JvmName("practiceResultValue")
    protected var practiceResult: PracticeResult? = null
    protected fun getPracticeResult(): PracticeResult? = practiceResult

    var completeListener: OnCompleteListener? = null
        protected set
    /**
     * This is an alias over completeListener; its setter is renamed so it does not clash with
     * setOnCompleteListener below.
     */
    var onCompleteListener: OnCompleteListener?
        get() = completeListener
        @JvmName("assignOnCompleteListener") set(value) { completeListener = value }

    protected var practiceChangeListener: OnPracticeChangeListener? = null
    protected var partSpokenListener: PartNextSpokenListener? = null
    var spokenNextracticeListener: PartNextSpokenListener?
        get() = partSpokenListener
        /**
         * Renamed so it does not clash with setSpokenNextracticeListener below.
         */
        @JvmName("assignSpokenNextracticeListener") set(value) { partSpokenListener = value }

    protected fun stopPlayAudio() {
        if (VoicePlayerTool.getInstance().getIsPlaying()) {
            VoicePlayerTool.getInstance().stop()
        }
    }

    protected fun submitResult(result: PracticeResult?, score: Int = 0) {
        // Nothing happens if no listener is set, and the score defaults to 0.
        completeListener?.onComplete(result, score)
    }


    override fun initData() {
        val app = BaseStudentApplication.getAppContext()

        uid = app.user_2.uid
        sid = app.user_2.userId
        // Without arguments, none of these fields are set, isHomework stays false, and no progress
        // is read.
        arguments?.let { bundle ->
            practiceArguments = bundle.getParcelable(PRACTICE_ARGUMENTS_KEY)
            if (practiceArguments == null) {
                throw IllegalArgumentException(
                    "每个题型创建的时候都需要传递对应的  PracticeArguments  参数".trimIndent()
                )
            }
            isHomework = practiceArguments!!.isHomework
            // A null homeworkId becomes an empty string.
            homeworkId = practiceArguments?.homeworkId ?: ""
            moduleId = practiceArguments!!.moduleId.toString()

        }
        // This must run after the ids above are set, because readProgress passes uid, homeworkId
        // and moduleId as the key.
        if (isHomework) {
            readProgress()
        }

    }

    private fun readProgress() {
        practiceResult = HomeworkProgressManage.readProgress(
            mContext, uid, homeworkId, moduleId
        )
    }


    fun deleteProgress() {
        if (isHomework) {
            HomeworkProgressManage.deleteProgress(
                mContext, uid, homeworkId, moduleId
            )
        }
    }

    fun saveLearnProject() {
        if (isHomework) {
            // A null result from the subclass saves nothing and leaves any stored progress
            // untouched.
            getPracticeResultProgress()?.let {
                HomeworkProgressManage.saveProgress(
                    mContext, uid, homeworkId, moduleId, it
                )
            }
        }
    }

    abstract fun getPracticeResultProgress(): PracticeResult?

    //当前题目id
    var currPracticeId: Int = 0
    fun getCurrentPracticeId(): Int {
        return currPracticeId
    }

    /**
     * 播放题目音频
     */
    fun playAudio(path: String?) {
        // A null path is ignored; any audio already playing is stopped first so two clips never
        // overlap.
        path ?: return
        stopPlayAudio()
        VoicePlayerTool.getInstance().playNetVoice(path, mContext)
    }


    fun setOnCompleteListener(listener: OnCompleteListener?) {
        this.completeListener = listener
    }

    fun setOnPracticeChangeListener(listener: OnPracticeChangeListener?) {
        this.practiceChangeListener = listener
    }

    fun setSpokenNextracticeListener(listener: PartNextSpokenListener?) {
        this.partSpokenListener = listener
    }

    private var lastClickTime: Long = 0
    private val MIN_CLICK_DELAY_TIME = 1000

    // 忽略间隔过短的重复点击
    override fun onClick(v: View?) {
        val currentTime = System.currentTimeMillis()
        // lastClickTime starts at 0, so the first click always passes. It only moves on accepted
        // clicks: with clicks at 5000, 5500 and 6000 ms, the click at 5500 is dropped (500 < 1000)
        // and the one at 6000 is accepted.
        if (currentTime - lastClickTime >= MIN_CLICK_DELAY_TIME) {
            lastClickTime = currentTime
            onMultiClick(v)
        }
    }

    open fun onMultiClick(v: View?) {

    }

    /**
     * Every started upload is kept here so onDestroyView can cancel it; the list is never cleared.
     */
    private val mTaskList: MutableList<OSSAsyncTask<*>> = ArrayList()

    fun uploadAudioFile(audioLocalPath: String?, practiceId: String?) {
        // A null path returns before the status changes.
        if (audioLocalPath == null) return
        uploadOssAudioStatus = UPLOAD_AUDIO_DOING
        mTaskList.add(
            OssUtils.getInstance(mContext!!).uploadFile(SPUtils.getInstance().getOssBucket(2),
                    SPUtils.getInstance().getOssObjectKey(2), object : Callback {
                    override fun onSuccess(audioUrl: String) {
                        // If the view is already gone, post is skipped, so the status stays
                        // UPLOAD_AUDIO_DOING and the hook is not called.
                        view?.post {
                            uploadOssAudioStatus = UPLOAD_AUDIO_SUCCESS
                            uploadAudioSuccess(audioLocalPath, audioUrl)
                        }

                    }

                    override fun onFailure(error: String?) {
                        view?.post {
                            uploadOssAudioStatus = UPLOAD_AUDIO_FAILURE
                            showToast("录音上传失败，请重新录音")
                        }

                    }

                    override fun onProgress(currSize: Long, totalSize: Long) {}
                }, HomeworkUtil.getUploadAudioFileName(sid, homeworkId, practiceId), audioLocalPath
            )
        )
    }

    /**
     * -1 means no upload has started; otherwise it holds one of the UPLOAD_AUDIO_* values.
     */
    protected var uploadOssAudioStatus = -1

    open fun uploadAudioSuccess(audioLocalPath: String, audioUrl: String) {

    }

    override fun onDestroyView() {
        super.onDestroyView()
        for (item in mTaskList) {
            // Only tasks that have not completed are cancelled.
            if (!item.isCompleted) {
                item.cancel()
            }
        }
    }

    companion object {

        const val PRACTICE_ARGUMENTS_KEY: String = "practiceArguments"

        const val UPLOAD_AUDIO_FAILURE = 0
        const val UPLOAD_AUDIO_DOING = 1
        const val UPLOAD_AUDIO_SUCCESS = 2

    }


}
