/*
 * Pairs the picture-book view callbacks with the request methods that ActivityBookPresenter
 * implements. In that presenter, each request ends in one of the view's success callbacks or in
 * loadFailed.
 */
package student.lesson.v2.cartoon.presenter

import lib.common.base.v2.mvp.BaseView
import lib.common.net.ApiException

import student.lesson.v2.cartoon.beans.ActivityBookBean

interface BookEntente {
    interface BookIView : BaseView {
        fun loadBookSuccess(result: ActivityBookBean)
        fun loadFailed(ex: ApiException)
        fun updateSuccess()
        fun submitSuccess()
    }

    interface BookModel {

        fun getActivityBook(sid: String?, classId: Int, bookId: String?, studentUid: String?,
                            teacherActivityId: String?)
        fun updateBookState(sid: String?, classId: Int, bookId: String?, studentUid: String?,
                            teacherActivityId: String?)
        /**
         * answerJson is the answer data already serialised to a string. Unlike the ids, it is
         * non-null.
         */
        fun submitBook(sid: String?, classId: Int, bookId: String?, studentUid: String?,
                       teacherActivityId: String?,activityId:String?,answerJson:String,averageScore:Int)
    }
}
