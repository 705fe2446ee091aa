/*
 * Learning-record contract: a parameterless model request, and a view update that takes an
 * ArrayList of LessonStatusBean.
 */
package student.lesson.ententes

import java.util.ArrayList

import lib.student.base.mvp.BaseStudentView

import student.lesson.beans.LessonStatusBean

interface LearnRecordEntente {
    interface IView: BaseStudentView {
        fun updateLessonList(data:ArrayList<LessonStatusBean>)
    }

     interface IModel{
        fun updateLearnList()
    }
}
