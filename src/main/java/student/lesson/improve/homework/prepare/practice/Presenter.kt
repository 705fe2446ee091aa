/*
 * Fetches one part's prepare-practice content and submits a part's score through LessonApi,
 * passing each outcome to the view. Loads and submits each keep their own Disposable. A new
 * request of one kind drops an unfinished request of the same kind and leaves the other kind
 * running. unSubscribe disposes both.
 */
package student.lesson.improve.homework.prepare.practice

import io.reactivex.disposables.Disposable

import lib.common.net.AbstractObserver
import lib.common.net.ApiException
import lib.common.utils.RxUtil
import lib.student.base.mvp.BaseStudentPresenter

import student.lesson.net.ApiManage
import student.lesson.net.LessonApi

/**
 * view must not be null, because the !! throws before the base class is built. The field stays
 * nullable for the callbacks' safe calls.
 */
class Presenter(private val view: Contract.View?): BaseStudentPresenter<Contract.View>(view!!) {

    private var disposable: Disposable? = null
    private var submitDisposable: Disposable? = null
    private val lessonApi: LessonApi = ApiManage.getInstance().lessonApi()

    override fun initialized() {
    }

    fun loadPractice(sid: String?, bookId: Int, levelId: Int, lessonId: Int, partId: Int) {
        // Only a request that is still running is disposed. Without this, the response to an
        // earlier part could still reach the view after a newer load starts.
        if (disposable?.isDisposed == false) {
            disposable?.dispose()
        }
        disposable = lessonApi.getPreparePractice(sid, bookId, levelId, lessonId, partId).compose(RxUtil.io_main()).subscribeWith(object: AbstractObserver<PreparePracticeResponse>(view) {
            override fun onSuccess(result: PreparePracticeResponse) {
                // partId is taken from the request, not the response, so the view learns which
                // part the two lists belong to.
                view?.showPracticeByPartId(result.sentencePracticeList, result.wordReadingList, partId)
            }

            override fun onFailed(exception: ApiException) {
                view?.loadFailed(exception)
            }
        })
    }

    fun submitPartResult(sid: String?, score: String?, bookId: Int, levelId: Int, lessonId: Int, partId: Int, homeworkId: String?) {
        // This matches loadPractice but uses its own Disposable, so a submit never cancels a load
        // that is in progress.
        if (submitDisposable?.isDisposed == false) {
            submitDisposable?.dispose()
        }
        submitDisposable = lessonApi.submitPreparePractice(sid, score, bookId, levelId, lessonId, partId, homeworkId).compose(RxUtil.io_main()).subscribeWith(object: AbstractObserver<PreparePartSubmitSuccess>(view) {
            override fun onSuccess(result: PreparePartSubmitSuccess) {
                view?.submitPartSuccess(result)
            }

            override fun onFailed(exception: ApiException) {
                view?.submitPartFailed(exception)
            }
        })
    }

    /**
     * Both requests are disposed here, so no callback reaches the view after this call.
     */
    fun unSubscribe() {
        if (disposable?.isDisposed == false) {
            disposable?.dispose()
        }

        if (submitDisposable?.isDisposed == false) {
            submitDisposable?.dispose()
        }
    }
}
