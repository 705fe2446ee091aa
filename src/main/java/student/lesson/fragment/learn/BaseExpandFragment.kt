/*
 * Base class for exercise fragments that collects each answer and reports a timed summary. The
 * start time is recorded in initialized(). setData either reports null data through the callback
 * or stores the items and calls the subclass's updateSubjectData. Subclasses call saveResult for
 * each answered question and then learnEnd, which builds a SubjectResultBean and passes it to
 * onFinish. setOnCallBack must be called before setData or learnEnd, or those reports are dropped.
 */
package student.lesson.fragment.learn

import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.view.View

import java.util.ArrayList

import lib.student.base.BaseStudentFragment

import org.json.JSONObject

import student.lesson.R
import student.lesson.beans.SubjectResultBean
import student.lesson.utils.LearnChooseTool

/**
 * <p>做题类Fragment的基类
 * </p>
 */
abstract class BaseExpandFragment<D> : BaseStudentFragment() {

    protected var mCallBack: OnActionCallBack? = null
    private var mStartTime: Long = 0
    private var mUseTime: Long = 0
    protected lateinit var mData: ArrayList<D>
    private val mLearnChooseTool = LearnChooseTool.getInstance()
    /**
     * Kept in step with mPracticeList: saveResult appends to both, so the same index pairs a
     * result with its practice id.
     */
    private val mResultList = ArrayList<String>()
    private val mPracticeList = ArrayList<String>()

    protected var mPartId = -1

    override fun initialized() {
        mStartTime = System.currentTimeMillis()
        mUseTime = 0
    }

    fun setPartId(partId: Int) {
        mPartId = partId
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Context.getColor(int) needs API 23, so older devices keep the default background.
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

        // Both lists are cleared on every setData call, including null data, so results never
        // carry over between data sets.
        mResultList.clear()
        mPracticeList.clear()
    }

    fun setOnCallBack(call: OnActionCallBack) {
        mCallBack = call
    }

    abstract fun updateSubjectData()

    open fun uploadAudio(audioPath: String, part: Int) {}

    /**
     * 保存做题结果
     *
     * @param res          正确与否
     * @param practiceId   做题id
     */
    protected open fun saveResult(res: String, practiceId: String) {
        mResultList.add(res)
        mPracticeList.add(practiceId)
        if (res.isNotEmpty()) {
            // A result of "1" plays the correct sound and any other non-empty value plays the
            // wrong sound. Empty results are recorded silently.
            mLearnChooseTool.playResultVoice(mContext!!, res == "1")
        }
    }

    protected fun learnEnd() {
        // Integer division truncates, so 12,900 ms gives "12" seconds.
        mUseTime = (System.currentTimeMillis() - mStartTime) / 1000
        val otherResult = SubjectResultBean(mUseTime.toString(),
                list2String(mResultList), list2String(mPracticeList))
        otherResult.setPartId("$mPartId")
        addOtherResult(otherResult)
        mCallBack?.onFinish(otherResult, this)
    }

    /**
     * Empty entries are skipped, so ["1", "", "0"] becomes "1,0" and an empty list becomes "".
     */
    protected fun list2String(list: ArrayList<String>): String {
        val builder = StringBuilder()
        for (res in list) {
            if (TextUtils.isEmpty(res)) {
                continue
            }
            builder.append(res).append(",")
        }
        if (builder.length > 1) {
            builder.deleteCharAt(builder.length - 1)
        }

        return builder.toString()
    }

    /**
     * 需要添加的其它参数
     */
    protected open fun addOtherResult(resultBean: SubjectResultBean) {
    }

    interface OnActionCallBack {
        fun onFinish(result: SubjectResultBean, fragment: BaseStudentFragment)

        fun onNullData(fragment: BaseStudentFragment)

        /**
         * @param practiceId 题目id
         * @param answer     答案
         */
        fun onOptionNext1(practiceId: Int, answer: JSONObject)

        fun onUploadAudio(audioPath: String, type: Int, partId: Int) {}
    }

}
