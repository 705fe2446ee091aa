/*
 * Lesson-picking contract: the model fetches all lessons for a book and level passed as Strings,
 * and the view takes a UnitOrThemeListResponse.
 */
package student.lesson.ententes

import lib.student.base.mvp.BaseStudentView

import student.lesson.beans.UnitOrThemeListResponse

interface LessonBaoWeiSelectEntente {
    interface IView : BaseStudentView {
        fun updateLessonList(data: UnitOrThemeListResponse)
    }

    interface IModel {
        fun getAllLessonList(bookId: String, levelId: String)
    }
}
