/*
 * Base fragment for question pages of a lesson, homework or test that hold a list of items of type
 * D and record each answer in two parallel lists: results in mResultList and question ids in
 * mPracticeList. onCreate reads the homework and test flags, and initialized() sets up
 * ProgressPreferences, the start time and the OSS targets taken from the host activity. Each
 * setData overload stores the list and hands off to the subclass's updateSubjectData. Subclasses
 * call saveResult for each answer and then uploadResultToOss; when that upload succeeds,
 * finishTest or learnEnd runs, and learnEnd builds a SubjectResultBean for the callback. Upload
 * tasks are kept in mTaskList and cancelled in onDestroy.
 */
package student.lesson.fragment.learn

import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import com.alibaba.sdk.android.oss.internal.OSSAsyncTask
import com.google.gson.Gson
import lib.common.net.oss.Callback
import lib.common.net.oss.OssUtils
import lib.common.utils.LL
import lib.student.base.BaseStudentApplication
import lib.student.base.BaseStudentFragment
import lib.student.beans.OSSBean
import lib.student.control.ProgressPreferences
import student.lesson.R
import student.lesson.activities.LearnDetailActivity
import student.lesson.activities.TestWorkActivity
import student.lesson.beans.SubjectResultBean
import student.lesson.beans.TestBean
import student.lesson.question.utils.HomeworkUtil
import student.lesson.utils.LearnChooseTool

abstract class BaseLearnFragment<D> : BaseStudentFragment() {
    protected var mPartId = -1//part id
    protected lateinit var mData: ArrayList<D>
    protected var mCurrentIndex = 0 //当前位置
    /**
     * The getter is given a different JVM name so that the explicit getMCallBack() below does not
     * clash with the generated getter signature.
     */
    @get:JvmName("mCallBackValue")
    protected var mCallBack: OnActionCallBack? = null
    protected fun getMCallBack(): OnActionCallBack? = mCallBack
    /**
     * The renamed getters let the explicit isHomework() and isTest() functions exist next to the
     * properties without a JVM signature clash.
     */
    @get:JvmName("isHomeworkValue")
    var isHomework = false
        protected set
    @get:JvmName("isTestValue")
    var isTest = false
        protected set
    fun isHomework(): Boolean = isHomework
    fun isTest(): Boolean = isTest
    /**
     * Only the three-argument setData assigns this, so reading it after any other overload throws
     * UninitializedPropertyAccessException.
     */
    lateinit var mData1: TestBean
        protected set
    private var homeWorkOss: OSSBean? = null//作业oss
    private var jsonOss: OSSBean? = null//json oss

    private val mLearnChooseTool = LearnChooseTool.getInstance()

    /**
     * Index i of this list pairs with index i of mPracticeList, because saveResult always appends
     * to both.
     */
    private var mResultList = arrayListOf<String>()//结果集
    private var mPracticeList = arrayListOf<String>()//作业id集
    protected var homeWordId: String? = null
    var practiceId: String? = null
        protected set
    protected var typeType = 0
    /**
     * 开始学习的时间
     */
    private var mStartTime = 0L

    /**
     * 最终的时间
     */
    private var mUseTime = 0L
    private var userId: String? = null
    protected var userRecordUrl: String? = null//答案url

    protected var progressSp: ProgressPreferences? = null//保存的地址

    @get:JvmName("currentKeyValue")
    protected var currentKey: String = ""
    protected fun getCurrentKey(): String = currentKey

    /** Looks a view up in this fragment's root view, which must exist. */
    protected fun <T : View> findViewById(id: Int): T = requireView().findViewById(id)
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.run {
            // Missing arguments or missing keys leave both flags false.
            isHomework = this.getBoolean("isHomework")
            isTest = this.getBoolean("isTest")
        }
    }

    override fun initialized() {
        userId = BaseStudentApplication.getAppContext().user_2.userId
        // With no context, progressSp stays null and every later progress call becomes a no-op
        // through the safe calls.
        context?.applicationContext?.let {
            progressSp = ProgressPreferences(it)
            mStartTime = System.currentTimeMillis()
            mUseTime = 0
            initOssData()
            val activity = activity
            if (activity is LearnDetailActivity) {
                homeWordId = activity.homeWorkId
            }
        }
    }

    private fun initOssData() {
        val activity = activity
        // homeWorkOss is only resolved for homework or tests, so in other modes it stays null and
        // uploadAudioFile passes a null bucket and key.
        if (isHomework || isTest) {
            homeWorkOss = when (activity) {
                is LearnDetailActivity -> activity.homeWorkOssData
                is TestWorkActivity -> activity.homeworkOssDate
                else -> null
            }
            if (homeWorkOss == null) {
                homeWorkOss = OSSBean("quxue-data")
                homeWorkOss!!.objectKey = "test_homework_audio/"
            }
        }
        jsonOss = when (activity) {
            is LearnDetailActivity -> activity.jsonOssDate
            is TestWorkActivity -> activity.jsonOssDate
            else -> null
        }
        if (jsonOss == null) {
            jsonOss = OSSBean("quxue-data")
            jsonOss!!.objectKey = "scene_course/reading/test_record/"
        }
    }

    /**
     *  大题答完了 之后要把所有的数据存存去
     */
    open fun setSaveProgress(key: String) {
        // The two lists are stored under key and key + "_id", which is the pair that setData(data,
        // key) reads back to resume.
        progressSp?.putDailyDate(key, mResultList)
        progressSp?.putDailyDate(key + "_id", mPracticeList)
    }
    fun setPartId(id: Int) {
        mPartId = id
    }
    fun setlastType(id: Int) {
        typeType = id
    }



    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            view.setBackgroundColor(mContext!!.getColor(R.color.SLBackground12))
        }
    }

    fun setData(data: ArrayList<D>?) {
        if (data == null) {
            mCallBack?.onNullData(this)
        } else {

            mData = data
            updateSubjectData()
        }
        // The lists are cleared after updateSubjectData runs, so results recorded during that call
        // are discarded.
        mResultList.clear()
        mPracticeList.clear()
    }

    fun setData(data: ArrayList<D>?, testBean: TestBean, position: Int) {
        if (data == null) {
            mCallBack?.onNullData(this)
        } else {
            mData = data
            mData1 = testBean
            mCurrentIndex = position
            updateSubjectData()
        }
        mResultList.clear()
        mPracticeList.clear()
    }

    abstract fun updateSubjectData()

    /**
     * 自己处理是不是有数据 数据存入保存做的 这里不保存下次还是要重做的
     */
    fun setData(data: ArrayList<D>?, key: String) {
        mResultList.clear()
        mPracticeList.clear()
        // Saved progress is detected by the "_id" entry alone, and results are restored only if
        // their entry also exists. For example, three saved ids set mCurrentIndex to 3, so the
        // fourth item comes next.
        if (progressSp?.getDailyDate(key + "_id") != null) {
            currentKey = key
            if (progressSp?.getDailyDate(key) != null) {
                mResultList = progressSp?.getDailyDate(key)!!
            }
            mPracticeList = progressSp?.getDailyDate(key + "_id")!!
            mCurrentIndex = mPracticeList.size
        }

        if (data == null) {
            mCallBack?.onNullData(this)
        } else {
            mData = data
            updateSubjectData()


        }

    }
    fun setOnCallBack(callback: OnActionCallBack) {
        this.mCallBack = callback
    }

    /**
     * 保存答题结果
     *
     * @param result     是否答对
     * @param practiceId 题目id
     */
    protected open fun saveResult(result: String, practiceId: String) {
        // For these typeType values the answer is recorded without the feedback voice. Otherwise,
        // a non-empty result plays the voice, with "1" treated as correct.
        if (typeType != 10 && typeType != 22 && typeType != 14 && typeType != 12&& typeType != 2013) {
            mResultList.add(result)
            mPracticeList.add(practiceId)
            if (result.isNotEmpty()) {
                mLearnChooseTool.playResultVoice(mContext!!, result == "1")
            }
        } else {
            mResultList.add(result)
            mPracticeList.add(practiceId)
        }

    }
    /**
     * 结束学习
     */
    protected fun learnEnd() {

        //  清空保存的内容
        progressSp?.removeKeyDaily(currentKey)
        // The "_audios" and "_score" entries under the same key are cleared too, so a later
        // setData with this key starts fresh.
        progressSp?.removeKeyDaily(currentKey + "_id")
        progressSp?.removeKeyDaily(currentKey + "_audios")
        progressSp?.removeKeyDaily(currentKey + "_score")
        LL.e("sdddddddddddddd" + progressSp?.getDailyDate(currentKey + "_id"))
        mCurrentIndex = 0
        // The elapsed time is measured in whole seconds from initialized().
        mUseTime = (System.currentTimeMillis() - mStartTime) / 1000
        var i = 0
        // This loop removes duplicate ids and keeps each one's last occurrence. For example,
        // [a,b,a] becomes [b,a]. mResultList is not deduplicated, so the two lists can differ in
        // length.
        while (i < mPracticeList.size) {
            val s = mPracticeList.removeAt(i)
            if (!mPracticeList.contains(s)) {
                mPracticeList.add(i, s)
            } else {
                i--
            }
            i++
        }
        // Both lists are joined by list2String, so empty results are dropped from the string.
        val resultBean = SubjectResultBean(mUseTime.toString(), list2String(mResultList), list2String(mPracticeList))
        resultBean.partId = mPartId.toString()
        resultBean.userRecordUrl = userRecordUrl ?: ""
        // The subclass hook runs before onFinish, so fields it adds reach the callback.
        addOtherResult(resultBean)
        mCallBack?.onFinish(resultBean, this)
    }

    /**
     * 测试结束
     */
    open fun finishTest(answerUrl: String?) {

    }

    protected open fun addOtherResult(resultBean: SubjectResultBean) {

    }

    /**
     * Empty entries are skipped and the trailing comma is removed. For example, ["1","","0"] gives
     * "1,0", and an empty list gives "".
     */
    protected fun list2String(list: ArrayList<String>): String {
        val buffer = StringBuilder()
        for (s in list) {
            if (TextUtils.isEmpty(s)) {
                continue
            }
            buffer.append(s)
            buffer.append(",")
        }
        if (buffer.length > 1) {
            buffer.deleteCharAt(buffer.length - 1)
        }
        return buffer.toString()
    }
    open fun uploadAudio(path:String,tag:Int) {
    }
    open fun uploadAudioSuccess(audioLocalPath: String?, url: String?) {

    }

    fun uploadAudioFile(audioLocalPath: String?, practiceId: String?) {
        // A null path returns without uploading anything.
        audioLocalPath ?: return
        mTaskList.add(OssUtils.getInstance(mContext!!).uploadFile(homeWorkOss?.bucket, homeWorkOss?.objectKey,
                object : Callback {
                    override fun onSuccess(result: String) {
                        // Callbacks are posted to the view so they run on the main thread; if the
                        // view is already gone, nothing happens.
                        view?.post { uploadAudioSuccess(audioLocalPath, result) }
                    }

                    override fun onProgress(currentSize: Long, totalSize: Long) {}
                    override fun onFailure(errorMsg: String?) {
                        view?.post { toast( "录音上传失败，请重新录音") }
                    }
                },
                HomeworkUtil.getUploadAudioFileName(userId, homeWordId, practiceId),
                audioLocalPath
        ))
    }
    /**
     * 上传json数据
     */
    protected fun uploadResultToOss(obj: Any?) {
        // The object is serialized by Gson into UTF-8 JSON bytes and uploaded under the jsonOss
        // bucket and prefix.
        obj ?: return
        mTaskList.add(
                OssUtils.getInstance(mContext!!).uploadByteArray(jsonOss?.bucket,
                        jsonOss?.objectKey, object : Callback {
                    override fun onSuccess(result: String) {
                        view?.post {
                            // userRecordUrl is set before learnEnd because learnEnd copies it into
                            // the result bean.
                            userRecordUrl = result
                            if (isTest) {
                                finishTest(userRecordUrl)
                            } else {
                                learnEnd()
                            }
                        }
                    }

                    override fun onProgress(currentSize: Long, totalSize: Long) {}
                    override fun onFailure(errorMsg: String?) {
                        view?.post {
                            toast("提交失败，请重新提交")
                            // After the toast, the subclass hook decides how to retry or recover.
                            uploadOssFailed(errorMsg)
                        }
                    }
                }, HomeworkUtil.getUploadOssFileName(userId), Gson().toJson(obj).toByteArray(Charsets.UTF_8))
        )
    }

    /**
     * 提交失败时
     */
    open fun uploadOssFailed(errorMsg: String?) {

    }

    private val mTaskList = arrayListOf<OSSAsyncTask<*>>()

    override fun onDestroy() {
        stopPlayAudio()
        // Unfinished uploads are cancelled so their callbacks cannot reach a destroyed fragment.
        for (task in mTaskList) {
            if (!task.isCompleted) {
                task.cancel()
            }
        }
        super.onDestroy()
    }

    interface OnActionCallBack {
        fun onNext(score: Double, index: Int, selectAnswer: MutableList<String>?)
        fun onFinish(result: SubjectResultBean, fragment: BaseStudentFragment)
        fun onNullData(fragment: BaseStudentFragment)
        /**
         * The empty default body means implementers need not handle audio uploads.
         */
        fun onUploadAudio(path: String,index:Int,partId:Int,practiceId: String?){
            }
    }
}
