/*
 * Lesson-selection contract whose view receives the first lesson as SkipLessonData and the full
 * list as LessonStatusBean entries.
 */
package student.lesson.ententes

import java.util.ArrayList

import lib.student.base.mvp.BaseStudentView

import student.lesson.beans.LessonStatusBean
import student.lesson.beans.SkipLessonData

interface LessonSelectEntente {
    interface IView: BaseStudentView {
        fun updateFirstData(data: SkipLessonData)
        fun updateLessonList(data: ArrayList<LessonStatusBean>)
    }

     interface IModel{
         /**
          * updateLessonList and updateFirstLessonStatus take no arguments; this is the only method
          * here that accepts the book and level ids.
          */
         fun setData(bookId:String, levelId:String)
         fun updateLessonList()
         fun updateFirstLessonStatus()
    }
}
