/*
 * Level-selection contract: the view takes book and level lists as ArrayLists, plus a String from
 * updateLevel.
 */
package student.lesson.ententes

import java.util.ArrayList

import lib.student.base.mvp.BaseStudentView

import student.lesson.beans.BookBean
import student.lesson.beans.LevelBean

interface LevelSelectEntente {
    interface IView: BaseStudentView {
        fun updateBookList(data: ArrayList<BookBean>)
        fun updateLevelList(data: ArrayList<LevelBean>)
        /**
         * Takes a bare String rather than a bean.
         */
        fun updateLevel(data:String)
    }

     interface IModel{
        fun  updateBookList()
        fun  updateLevelList(bookId: String)
         /**
          * Takes only bookId, with no level id.
          */
         fun  deleteLevel( bookId: String)
    }
}
