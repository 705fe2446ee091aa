/*
 * Holds one evaluation question (a WorksBean with its page index and total) for subclasses to
 * render, and passes each finished answer to a registered OnNextCallBack. setData stores the
 * question and at once calls updateSubjectData, so subclasses must handle that call arriving
 * before their views exist.
 */
package student.lesson.fragment.testWork

import android.view.View
import lib.student.base.BaseStudentFragment
import org.json.JSONObject
import student.lesson.beans.WorksBean

/**
 * Describe:评测测试基础Fragment
 */

abstract class BaseTestFragment : BaseStudentFragment() {
    protected var mCallBack: OnNextCallBack? = null
    protected var jsonObject: JSONObject? = null
    protected var mPage: Int? = null
    protected var mSum: Int? = null
    /**
     * Renames the generated getter on the JVM so it does not clash with the explicit getMData()
     * below.
     */
    @get:JvmName("mDataValue")
    protected lateinit var mData: WorksBean
    protected fun getMData() = mData

    /** The fragment's root view, for subclasses that look their views up through it. */
    protected val root_view: View get() = requireView()


    fun setData(data: WorksBean?, index: Int, sum: Int) {
        mData = data!!
        mPage = index
        mSum = sum

        updateSubjectData()
    }

    /**
     * fragment 回调, 用来评角类初始化完成时, 更新数据
     */
    abstract fun updateSubjectData()

    override fun initialized() {

    }

    fun setOnCallBack(callback: OnNextCallBack) {
        mCallBack = callback
    }

    interface OnNextCallBack {
        fun onOptionEnd(practiceId: Int, answer: JSONObject)
    }

}
