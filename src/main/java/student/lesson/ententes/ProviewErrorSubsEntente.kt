/*
 * Declares the view and model contracts for error subjects. The model fetches them by parent type
 * id and reports a finished one, and the view receives one bean with no total count.
 */
package student.lesson.ententes

import lib.student.base.mvp.BaseStudentView
import student.lesson.beans.ProviewSubsBean

interface ProviewErrorSubsEntente {

    interface IView : BaseStudentView {
        fun updateErrorSub(data: ProviewSubsBean)

        fun examErrorSubsOver(msg: String)

        fun submitSub(praId: Int)
    }

    interface IModel {
        fun getExamErrorSubs(parentTypeId: Int)

        fun finishExamSub(typeId: Int, practiceId: Int, userScore: Int, finishType: Int)
    }
}
