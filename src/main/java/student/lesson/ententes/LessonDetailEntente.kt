/*
 * Lesson-detail contract whose view extends the common BaseView and takes an ArrayList of
 * LearnModuleBean.
 */
package student.lesson.ententes

import java.util.ArrayList

import lib.common.base.v2.mvp.BaseView

import student.lesson.beans.LearnModuleBean
import student.lesson.beans.SkipLessonData

interface LessonDetailEntente {
    /**
     * Uses the fully qualified BaseView name, which names the same type as the import.
     */
    interface IView: lib.common.base.v2.mvp.BaseView {
        fun updateModuleList(data: ArrayList<LearnModuleBean>)

    }

     interface IModel{
        fun updateLessonDetail(data: SkipLessonData)
        /**
         * Adds an Int sectionId to the same SkipLessonData input.
         */
        fun updateNewLessonDetail(data: SkipLessonData, sectionId:Int)
    }
}
