/*
 * Sends the two finished-book requests through LessonApi and passes their outcomes to the view
 * given to the constructor. Each method builds an Rx chain, applies RxUtil.io_main(), and
 * subscribes an AbstractObserver whose success and failure hooks forward to the view. It then
 * stores the Disposable in the inherited compositeDisposable.
 */
package student.lesson.v2.cartoon.presenter

import lib.common.base.v2.mvp.BasePresenter
import lib.common.net.ApiException
import lib.common.net.v2.AbstractObserver
import lib.common.utils.RxUtil

import student.lesson.net.ApiManage
import student.lesson.net.LessonApi
import student.lesson.v2.cartoon.beans.FinishBookBean

class FinishBookPresenter(private val view: FinishBookEntente.FinishBookIView?) :
    BasePresenter(view), FinishBookEntente.FinishBookModel {

    private var mClockInApi: LessonApi = ApiManage.getInstance().lessonApi()

    override fun getStudentFinishBook(
        sid: String,
        classId: Int,
        bookId: String,
        studentUid: String,
        teacherActivityId: String
    ) {
        val disposable = mClockInApi
            .getFinishBook(sid, classId, bookId, studentUid, teacherActivityId)
            .compose(RxUtil.io_main())
            .subscribeWith(object : AbstractObserver<FinishBookBean>(view) {
                override fun onSuccess(result: FinishBookBean) {
                    // The view is nullable, so with no view attached the result is dropped without
                    // any call.
                    view?.loadFinishBookSuccess(result)
                }

                override fun onFailed(exception: ApiException) {
                    view?.loadFailed(exception)
                }
            })
        // Keeping the subscription here lets it be disposed along with the presenter's other
        // requests.
        compositeDisposable.add(disposable)
    }

    override fun updateLookStatus(
        sid: String,
        classId: Int,
        bookId: String,
        studentUid: String,
        teacherActivityId: String
    ) {
        val disposable = mClockInApi
            .updateLookStatus(sid, classId, bookId, studentUid, teacherActivityId)
            .compose(RxUtil.io_main())
            .subscribeWith(object : AbstractObserver<FinishBookBean>(view) {
                override fun onSuccess(result: FinishBookBean) {
                    // The returned FinishBookBean is ignored, and only completion is reported.
                    view?.updateLookStatusSuccess()
                }

                override fun onFailed(exception: ApiException) {
                    // Both requests report failure through loadFailed, so the view cannot tell
                    // from this callback which request failed.
                    view?.loadFailed(exception)
                }
            })
        compositeDisposable.add(disposable)
    }
}
