/*
 * Base fragment for a page showing a single Part2Bean. setData requires a non-null bean, throws on
 * null, and then calls the subclass's updateSubjectData. Answers go out through
 * OnNextCallBack.onOptionEnd.
 */
package student.lesson.fragment.learn

import lib.student.base.BaseStudentFragment

import student.lesson.beans.Part2Bean

abstract class BasePart4Fragment : BaseStudentFragment() {
    var mPage = -1//第几页
    protected lateinit var mData: Part2Bean
    protected var mCallBack: OnNextCallBack? = null

    var sumScore: Double =0.0
    fun setData(data: Part2Bean?) {
        mData = data!!
        updateSubjectData()
    }

    abstract fun updateSubjectData()

    override fun initialized() {

    }

    fun setOnCallBack(callback: OnNextCallBack) {
        mCallBack = callback
    }

    interface OnNextCallBack {
        /**
         * 选择了答案
         */
        fun onOptionEnd(isRight: Boolean,pId: String)

    }

}
