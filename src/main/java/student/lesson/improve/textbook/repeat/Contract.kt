/*
 * Defines the view and presenter pair for the repeat screen. The presenter first loads the units
 * for a book and module, then loads the words for a chosen unit and lesson. It passes either the
 * lists or an error message to the view.
 */
package student.lesson.improve.textbook.repeat

import lib.common.base.mvp.BaseView
import student.lesson.beans.PublicUnitBean
import student.lesson.beans.PublicWorkBean

interface Contract {

    interface View : BaseView {
        fun showUnitList(unitList: List<PublicUnitBean>?)
        fun showWordList(wordList: List<PublicWorkBean>?)
        fun loadFailed(message: String?)
    }

    interface Presenter {
        fun loadUnitList(bookId: Int, moduleId: Int)
        fun loadWordList(bookId: Int, moduleId: Int, unitId: Int, lessonId: Int, sid: String?)
        fun unSubscribe()
    }
}
