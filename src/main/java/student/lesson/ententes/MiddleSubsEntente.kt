/*
 * Exam-question contract: the view takes MiddleSubsBean, an end message or a practice id.
 */
package student.lesson.ententes

import lib.student.base.mvp.BaseStudentView

import student.lesson.beans.MiddleSubsBean

interface MiddleSubsEntente {
    interface IView: BaseStudentView {
        fun updateSubs(data: MiddleSubsBean)
        fun examSubsOver(msg: String)
        /**
         * praId is an Int, like the practiceId arguments of the model.
         */
        fun submitSub(praId:Int)
    }

    interface IModel {
        fun getExamSubs(typeId:Int,practiceId:Int)//准备考试
        fun  finishExamSub(typeId:Int, practiceId:Int,  userScore:Int, finishType:Int)//考试结束
    }
}
