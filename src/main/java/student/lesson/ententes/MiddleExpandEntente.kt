/*
 * Expansion-practice contract with plain and reading variants. The model's three requests take
 * only Int ids and return nothing. The view has an update method for each variant, a parameterless
 * saveProgress and a failure message.
 */
package student.lesson.ententes

import lib.student.base.mvp.BaseStudentView

import student.lesson.beans.MiddleExpandBean
import student.lesson.beans.ReadMiddleExpandBean

interface MiddleExpandEntente {
    interface IView: BaseStudentView {
        fun updateFailed(msg: String)
        fun updateExpandSubs(data: MiddleExpandBean)
        fun updateReadExpandSubs(data: ReadMiddleExpandBean)
        /**
         * Takes no arguments.
         */
        fun saveProgress()
    }

    interface IModel{
        /**
         * getExpandSubs and getReadExpandSubs share these five Int parameters in this order, so a
         * swapped id still compiles.
         */
        fun getExpandSubs(bookId: Int, levelId: Int, moduleId: Int, practiceId: Int, status: Int)
        //阅读扩展
        fun getReadExpandSubs(bookId: Int, levelId: Int, moduleId: Int, practiceId: Int, status: Int)
        //保存进度
        fun saveExpandProgress(bookId: Int,levelId: Int,moduleId: Int,practiceId:Int)
    }
}
