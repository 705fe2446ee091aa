/*
 * Single-request contract: the model fetches by typeId and practiceId, and the view takes
 * WorksBean or a message.
 */
package student.lesson.ententes

import lib.student.base.mvp.BaseStudentView

import student.lesson.beans.WorksBean

interface MiddleSubsEntente1 {
    interface IView : BaseStudentView {
        fun updateSubs1(data: WorksBean)
        fun examSubsOver1(msg: String)
    }

    interface IModel{
        fun getExamSubs1(typeId:Int,practiceId:Int)
    }
}
