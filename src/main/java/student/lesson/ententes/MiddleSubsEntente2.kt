/*
 * Declares two contracts for a screen. IView receives subjects with a total count, an end message
 * or a practice id to submit. IModel fetches subjects and reports a finished one.
 */
package student.lesson.ententes

import lib.student.base.mvp.BaseStudentView
import student.lesson.beans.MiddleSubsBean

interface MiddleSubsEntente2 {

    interface IView : BaseStudentView {
        fun updateSubs(data: MiddleSubsBean, totalNum: Int)

        fun examSubsOver(msg: String)

        fun submitSub(praId: Int)
    }

    interface IModel {
        fun getExamSubs(typeId: Int, practiceId: Int)

        fun finishExamSub(typeId: Int, practiceId: Int, userScore: Int, finishType: Int)
    }
}
