/*
 * Level-detail contract: the model takes ids through setData, and the view takes a LevelBean or a
 * Boolean unlock outcome.
 */
package student.lesson.ententes

import lib.student.base.mvp.BaseStudentView

import student.lesson.beans.LevelBean

interface LevelDetailEntente {
    interface IView: BaseStudentView {
        fun updateLevelDetail(data: LevelBean)
        fun openLevelWin(isWin: Boolean)
    }

     interface IModel{
        fun setData(bookId:String, levelId:String)
        fun updateLevelDetail()
        /**
         * Takes account and password as plain Strings; the outcome reaches the view only as the
         * Boolean of openLevelWin.
         */
        fun openLevel(account:String,  password:String )
    }
}
