/*
 * Fetches a lesson's dialogue content and submits a reading score through the lesson API, and
 * passes each outcome to the optional view. Both calls build a ServiceObserver, register it in one
 * shared CompositeDisposable, and then subscribe it to the request after RxUtil.io_main() is
 * composed in. On success the view gets showLessonDetail or showSuccessDialog. Both error
 * callbacks lead to the matching failure method. unSubscribe disposes everything registered so
 * far. A disposed CompositeDisposable also disposes anything added to it later, so a request made
 * after that never reaches the view.
 */
package student.lesson.improve.jintong.lesson.read.detail

import io.reactivex.disposables.CompositeDisposable

import lib.common.net.ServiceObserver
import lib.common.utils.RxUtil

import student.lesson.net.ApiManage
import student.lesson.net.LessonApi

class Presenter
    (val view: Contract.View?) : Contract.Presenter {
    private val lessonApi: LessonApi
    private val disposables: CompositeDisposable
    override fun getLessonDetailById(sid: String?, lessonId: String?) {
        val observer: ServiceObserver<LessonDetailResponse> =
            object : ServiceObserver<LessonDetailResponse>(view) {
                public override fun onComplete(data: LessonDetailResponse) {
                    view?.showLessonDetail(data.courseDialogContentList)
                }

                // The base error handling runs first, then the view is told loading failed.
                public override fun onError(errText: String, errCode: Int) {
                    super.onError(errText, errCode)
                    view?.loadLessonDetailFailed()
                }

                // Skips the base onError and only reports the failure to the view.
                public override fun onError4CodeWin() {
                    view?.loadLessonDetailFailed()
                }
            }
        // The observer is registered before subscribing, so unSubscribe can cancel a request that
        // is still in flight.
        disposables.add(observer)
        lessonApi.getJinTongLessonDetail(lessonId,sid)
            .compose(RxUtil.io_main())
            .subscribeWith(observer)
    }

    override fun submitResult(sid: String?, lessonId: String?, score: String?) {
        val observer: ServiceObserver<LessonReadSubmitResponse> =
            object : ServiceObserver<LessonReadSubmitResponse>(view) {
                public override fun onComplete(data: LessonReadSubmitResponse) {
                    view?.showSuccessDialog(data.quxueCoin, data.starNum)
                }

                public override fun onError(errText: String, errCode: Int) {
                    super.onError(errText, errCode)
                    view?.submitResultFailed()
                }

                public override fun onError4CodeWin() {
                    view?.submitResultFailed()
                }
            }
        disposables.add(observer)
        // The arguments are passed as sid, then lessonId, which is the reverse of the order used
        // for getJinTongLessonDetail.
        lessonApi.submitJinTongLessonReadResult(sid,lessonId,score)
            .compose(RxUtil.io_main())
            .subscribeWith(observer)
    }

    override fun unSubscribe() {
        disposables.dispose()
    }

    // Both fields are assigned here instead of at their declarations, and each Presenter gets its
    // own disposable container.
    init {
        lessonApi = ApiManage.getInstance().lessonApi()
        disposables = CompositeDisposable()
    }
}
