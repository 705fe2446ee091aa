/*
 * Loads, marks and submits a picture book for an activity through the lesson API, acting as the
 * BookModel half of BookEntente. Each request is composed with RxUtil.io_main. Success goes to a
 * separate view callback for each request, and every failure goes to the same loadFailed. Each
 * subscription is added to the base class's compositeDisposable, and no earlier request is
 * cancelled, so several requests can be in flight at once.
 */
package student.lesson.v2.cartoon.presenter

import io.reactivex.disposables.Disposable

import lib.common.base.v2.mvp.BasePresenter
import lib.common.net.ApiException
import lib.common.net.v2.AbstractObserver
import lib.common.utils.RxUtil

import student.lesson.net.ApiManage
import student.lesson.net.LessonApi
import student.lesson.v2.cartoon.beans.ActivityBookBean

class ActivityBookPresenter(view: BookEntente.BookIView) : BasePresenter(view) , BookEntente.BookModel{

    private var mClockInApi: LessonApi = ApiManage.getInstance().lessonApi()
    /**
     * Nullable copy of the constructor's view. Every result reaches the view through it with a
     * safe call.
     */
    private val  view :BookEntente.BookIView? = view

    override fun getActivityBook(sid: String?, classId: Int, bookId: String?, studentUid: String?,
                                 teacherActivityId: String?) {


        val disposable : Disposable = mClockInApi.getActivityBook(sid ,classId ,bookId,studentUid ,teacherActivityId)
                .compose(RxUtil.io_main())
                .subscribeWith(object : AbstractObserver<ActivityBookBean>(view) {
                    override fun onSuccess(result: ActivityBookBean) {
                        // Hands the fetched bean to the view as is.
                        view?.loadBookSuccess(result)
                    }

                    override fun onFailed(exception: ApiException) {
                        view?.loadFailed(exception)
                    }

                })
        // Tracked so that the base presenter can dispose of it together with the other requests.
        compositeDisposable.add(disposable)
    }

    override fun updateBookState(sid: String?, classId: Int, bookId: String?, studentUid: String?,
                                 teacherActivityId: String?) {
        // The response bean is ignored; the view only learns that the update succeeded.
        val disposable : Disposable = mClockInApi.updateBookState(sid ,classId ,bookId,studentUid ,teacherActivityId)
                .compose(RxUtil.io_main())
                .subscribeWith(object : AbstractObserver<ActivityBookBean>(view) {
                    override fun onSuccess(result: ActivityBookBean) {
                        view?.updateSuccess()
                    }

                    override fun onFailed(exception: ApiException) {
                        view?.loadFailed(exception)
                    }

                })
        compositeDisposable.add(disposable)
    }

    override fun submitBook(sid: String?, classId: Int, bookId: String?, studentUid: String?,
                            teacherActivityId: String?, activityId: String?, answerJson: String, averageScore:Int) {
        // answerJson is sent as a string the caller has already serialised, together with
        // averageScore. On success the view receives no data.
        val disposable : Disposable = mClockInApi.submitBook(sid ,classId ,bookId,studentUid ,teacherActivityId,activityId,answerJson,averageScore)
                .compose(RxUtil.io_main())
                .subscribeWith(object : AbstractObserver<ActivityBookBean>(view) {
                    override fun onSuccess(result: ActivityBookBean) {
                        view?.submitSuccess()
                    }

                    override fun onFailed(exception: ApiException) {
                        view?.loadFailed(exception)
                    }

                })
        compositeDisposable.add(disposable)
    }

}
