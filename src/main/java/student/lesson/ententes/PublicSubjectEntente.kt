/*
 * Declares model queries keyed by bookId and moduleId, with subjects also narrowed by unit and
 * lesson. Each query has an IView update, and updateFailed carries an error message.
 */
package student.lesson.ententes

import lib.student.base.mvp.BaseStudentView
import student.lesson.beans.PublicCatalogBean
import student.lesson.beans.PublicSubProgressBean
import student.lesson.beans.PublicSubjectsBean

interface PublicSubjectEntente {

    interface IView : BaseStudentView {
        /**
         * Despite the get prefix, this is a view callback that receives progress data.
         */
        fun getProgress(data: PublicSubProgressBean)

        fun updatePublicSubs(data: PublicSubjectsBean)

        fun updateCatalog(data: PublicCatalogBean)

        fun updateFailed(msg: String)
    }

    interface IModel {
        fun getPublicSubs(bookId: Int, moduleId: Int, unitId: Int, lessonId: Int)

        fun getPublicProgress(bookId: Int, moduleId: Int)

        fun getCatalog(bookId: Int, moduleId: Int)
    }

}
