/*
 * Declares the view callbacks and request methods for a finished-book screen, with
 * FinishBookPresenter implementing FinishBookModel and answering through FinishBookIView.
 */
package student.lesson.v2.cartoon.presenter

import lib.common.base.v2.mvp.BaseView
import lib.common.net.ApiException

import student.lesson.v2.cartoon.beans.FinishBookBean

interface FinishBookEntente {

    interface FinishBookIView : BaseView {
        fun loadFinishBookSuccess(finishBookBean: FinishBookBean?)
        fun loadFailed(ex: ApiException)

        /**
         * Takes no data, because the presenter drops the bean returned by the look-status request.
         */
        fun updateLookStatusSuccess()
    }

    interface FinishBookModel {
        fun getStudentFinishBook(
            sid: String,
            classId: Int,
            bookId: String,
            studentUid: String,
            teacherActivityId: String
        )

        fun updateLookStatus(
            sid: String,
            classId: Int,
            bookId: String,
            studentUid: String,
            teacherActivityId: String
        )
    }
}
