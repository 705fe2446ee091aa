/*
 * Pairs a view contract that receives MiddleSubsBean data or a failure message with a model
 * contract whose two requests return nothing.
 */
package student.lesson.ententes

import lib.student.base.mvp.BaseStudentView

import student.lesson.beans.MiddleSubsBean

interface DiNuoSubsEntente {
    interface IView: BaseStudentView {
        fun updateSubs(data: MiddleSubsBean)
        fun updateSubsRead(data: MiddleSubsBean)
        fun updateFailed(msg: String)
    }

    interface IModel{
        /**
         * Both requests take bookId, lessonId and moduleId in that order; all are Int, so swapped
         * arguments still compile.
         */
        fun getDiNuoSubsRead(bookId:Int, lessonId: Int, moduleId: Int)
        fun  getDiNuoSubs(bookId:Int, lessonId:Int, moduleId:Int)

    }
}
