/*
 * Lesson-report contract: the model takes SkipLessonData, and the view takes an ArrayList of
 * LessonReportBean.
 */
package student.lesson.ententes

import java.util.ArrayList

import lib.student.base.mvp.BaseStudentView

import student.lesson.beans.LessonReportBean
import student.lesson.beans.SkipLessonData

interface LessonReportEntente {
    interface IView: BaseStudentView {
       /**
        * Takes an ArrayList, not a read-only List.
        */
       fun  updateReportData(data:ArrayList<LessonReportBean>)
    }

     interface IModel{
         fun updateReportDetail(data: SkipLessonData)
    }
}
