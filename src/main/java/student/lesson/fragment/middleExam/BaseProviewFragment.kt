/*
 * Keeps preview question data for subclasses. setData stores the ProviewSubsBean, a TestBean and
 * one ProviewWorksBean chosen from subjectList by page. Subclasses report results through the
 * OnNextCallBack set with setOnCallBack. All three lateinit fields are unset until setData runs.
 */
package student.lesson.fragment.middleExam

import lib.student.base.BaseStudentFragment

import student.lesson.beans.ProviewSubsBean
import student.lesson.beans.ProviewWorksBean
import student.lesson.beans.TestBean

abstract class BaseProviewFragment : BaseStudentFragment() {

    protected var mCallBack: OnNextCallBack? = null

    protected lateinit var mData: ProviewWorksBean
    protected lateinit var mMiddleData: ProviewSubsBean

    var sumScore: Double = 0.0
    var mPage = -1

    protected lateinit var testbean: TestBean

    fun setData(data: ProviewSubsBean?,testBean:TestBean, page: Int) {
        mPage = page
        mMiddleData = data!!
        this.testbean = testBean
        // A page of -1 selects the first entry, the same as page 0; page 3 selects subjectList[3],
        // and an index past the end throws.
        mData = if (page == -1) {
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
