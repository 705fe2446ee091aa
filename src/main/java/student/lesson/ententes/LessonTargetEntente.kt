/*
 * Lesson-target contract: the model takes SkipLessonData, and the view takes an ArrayList of
 * LessonTargetBean.
 */
package student.lesson.ententes

import java.util.ArrayList

import lib.student.base.mvp.BaseStudentView

import student.lesson.beans.LessonTargetBean
import student.lesson.beans.SkipLessonData

interface LessonTargetEntente {
    interface IView: BaseStudentView {
        fun updateTargetData(data:ArrayList<LessonTargetBean>)
    }

     interface IModel{
         fun updateTargetDetail(data: SkipLessonData)
         /**
          * Adds an Int sectionId to the same SkipLessonData input.
          */
         fun updateNewTargetDetail(data: SkipLessonData,  sectionId: Int)
    }
}
