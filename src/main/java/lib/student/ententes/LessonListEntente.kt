/*
 * Contract between a lesson-list view and its model. The model requests lessons by book and level
 * id, and the view receives them either as a LessonBean list or as a LuJiaoRankResponse.
 */
package lib.student.ententes

import lib.student.base.mvp.BaseStudentView
import lib.student.beans.LessonBean
import lib.student.beans.LuJiaoRankResponse

interface LessonListEntente {
    /**
     * view-->基础 activity
     */
    interface IView : BaseStudentView {
        fun updateLessonList(data: ArrayList<LessonBean>)
        fun updateNewLessonList(data: LuJiaoRankResponse)
    }

    interface IModel {
        /**
         * p 请求数据接口方法
         */
        fun updateLessonList(bookId: String, levelId: String)
        fun updateNewLessonList(bookId: String, levelId: String, sid: String)
    }
}
