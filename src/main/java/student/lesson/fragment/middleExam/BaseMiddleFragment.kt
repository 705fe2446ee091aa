/*
 * Holds the data that question-display subclasses read. setData keeps the whole MiddleSubsBean and
 * picks one WorksBean from its subjectList by page. Subclasses report a finished question through
 * the OnNextCallBack registered with setOnCallBack. Both lateinit fields stay unset until setData
 * runs, and a null data argument throws at its !!.
 */
package student.lesson.fragment.middleExam

import lib.student.base.BaseStudentFragment

import student.lesson.beans.MiddleSubsBean
import student.lesson.beans.WorksBean

/**
 * 做题数据显示界面基类 */
abstract class BaseMiddleFragment : BaseStudentFragment() {

    protected var mCallBack: OnNextCallBack? = null

    /**
     * JvmName keeps this generated getter from clashing on the JVM with the explicit getMData
     * below.
     */
    @get:JvmName("mDataValue")
    protected lateinit var mData: WorksBean
    @get:JvmName("mMiddleDataValue")
    protected lateinit var mMiddleData: MiddleSubsBean
    protected fun getMData() = mData
    protected fun getMMiddleData() = mMiddleData

    var sumScore: Double = 0.0
    @get:JvmName("mPageValue")
    var mPage = -1
    fun getMPage() = mPage

    fun setData(data: MiddleSubsBean?, page: Int) {
        mPage = page
        mMiddleData = data!!
        mData = if (page == -1) {
            // This throws if the element is not a WorksBean.
            data.subjectList[0]
        } else {
            data.subjectList[page]
        }
    }

    fun setOnCallBack(callback: OnNextCallBack) {
        this.mCallBack = callback
    }

    interface OnNextCallBack {
        fun onOptionEnd(practiceId: Int, score: Double)
    }

    override fun initialized() {
    }
}
