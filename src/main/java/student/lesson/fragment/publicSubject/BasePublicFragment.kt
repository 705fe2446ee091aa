/*
 * Holds the question data of type D, its page index, the total page count and the callback that
 * passes an answer onward. Callers use setData and setOnCallBack before a subclass reads mData or
 * mCallBack.
 */
package student.lesson.fragment.publicSubject

import lib.student.base.BaseStudentFragment

import org.json.JSONObject

import student.lesson.utils.LearnChooseTool

/**
 * 题型基类
 */
abstract class BasePublicFragment<D> : BaseStudentFragment() {

    /**
     * JvmName renames the generated getter so it does not clash on the JVM with the explicit
     * getMSumPage below; the same applies to mPage and mData.
     */
    @get:JvmName("mSumPageValue")
    var mSumPage: Int = -1
    @get:JvmName("mPageValue")
    var mPage: Int = -1
    @get:JvmName("mDataValue")
    protected var mData: D? = null
    fun getMSumPage() = mSumPage
    fun getMPage() = mPage
    protected fun getMData() = mData
    protected var mCallBack: OnNextCallBack? = null
    private var mLearnChooseTool = LearnChooseTool.getInstance()

    override fun initialized() {}

    fun setData(data: D, page: Int, sumPage: Int) {
        mSumPage = sumPage
        mPage = page
        mData = data!!
    }

    fun setOnCallBack(callback: OnNextCallBack) {
        mCallBack = callback
    }

    /**
     * 点击下一题的回调；提供数据
     */
    interface OnNextCallBack {
        fun onOptionNext(practiceId: Int, answer: JSONObject)
    }
}
