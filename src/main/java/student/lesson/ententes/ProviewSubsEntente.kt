/*
 * Declares two contracts with the same shape as the middle-subjects pair but carrying a
 * ProviewSubsBean. The view receives subjects with a total count, an end message or a practice id,
 * and the model fetches subjects and reports a finished one.
 */
package student.lesson.ententes

import lib.student.base.mvp.BaseStudentView
import student.lesson.beans.ProviewSubsBean

interface ProviewSubsEntente {

    interface IView : BaseStudentView {
        fun updateSubs(data: ProviewSubsBean, totalNum: Int)

        fun examSubsOver(msg: String)

        fun submitSub(praId: Int)
    }

    interface IModel {
        fun getExamSubs(typeId: Int, practiceId: Int)

        fun finishExamSub(typeId: Int, practiceId: Int, userScore: Int, finishType: Int)
    }
}
