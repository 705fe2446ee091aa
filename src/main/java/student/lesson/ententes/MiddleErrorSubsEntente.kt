/*
 * Error-question contract: the model fetches by parentTypeId, and the view takes MiddleSubsBean,
 * an end message or a practice id.
 */
package student.lesson.ententes

import lib.student.base.mvp.BaseStudentView

import student.lesson.beans.MiddleSubsBean

interface MiddleErrorSubsEntente {
    interface IView: BaseStudentView {
        fun updateErrorSubs(data: MiddleSubsBean)
        fun examErrorSubsOver(msg: String)
        fun submitSub(praId:Int)
    }

    interface IModel {
        fun getExamErrorSubs(parentTypeId:Int)
        /**
         * All four arguments are Int, so their order is unchecked by the compiler.
         */
        fun  finishExamSub(typeId:Int, practiceId :Int,  userScore:Int, finishType:Int)
    }
}
