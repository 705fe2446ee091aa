/*
 * Runs the two network requests behind the lesson preview screen and sends their outcomes to a
 * PrepareDetailView. Each request keeps its own Disposable and cancels the previous one before
 * subscribing again, so only the latest request of each kind can call back. unSubscribe cancels
 * both and must be called when the view is destroyed.
 */
package student.ai.prepare.detail

import io.reactivex.disposables.Disposable

import lib.common.base.v2.mvp.BasePresenter
import lib.common.base.v2.mvp.BaseView
import lib.common.net.ApiException
import lib.common.net.EmptyData
import lib.common.net.v2.AbstractObserver
import lib.common.net.v2.cancel
import lib.common.utils.RxUtil

import student.ai.net.AIApi
import student.ai.net.ApiManage

class PrepareDetailPresenter(private val view: PrepareDetailView?) : BasePresenter(view) {

    private val aiApi: AIApi = ApiManage.getInstance().aiApi()
    /**
     * There is a separate handle per request kind, so a completion report never cancels a detail
     * load, and a detail load never cancels a report.
     */
    private var disposable: Disposable? = null
    private var finishDisposable: Disposable? = null

    fun getPrepareDetail(sid: String?, bookId: Int, levelId: Int, lessonId: Int) {
        // Cancelling first means a repeated call drops the earlier response.
        disposable?.apply { cancel(this) }
        disposable = aiApi.getPrepareLessonDetail(sid, bookId, levelId, lessonId).compose(RxUtil.io_main()).subscribeWith(object : AbstractObserver<PrepareDetailResponse>(view) {
            override fun onSuccess(result: PrepareDetailResponse) {
                // Only the first entry is passed on. For example, with three entries the view gets
                // item 0, and with an empty list it gets null.
                view?.showLessonDetail(result.practiceList.takeIf { it.isNotEmpty() }?.let { result.practiceList[0] })
            }

            override fun onFailed(exception: ApiException) {
                view?.loadLessonDetailFailed(exception)
            }
        })
    }

    fun finishPrepare(sid: String?, bookId: Int, levelId: Int, lessonId: Int) {
        finishDisposable?.apply { cancel(this) }
        finishDisposable = aiApi.finishLessonPrepare(sid, bookId, levelId, lessonId).compose(RxUtil.io_main())
                .subscribeWith(object : AbstractObserver<EmptyData>(view) {
                    override fun onSuccess(result: EmptyData) {
                        view?.finishPrepare()
                    }

                    // The view is not told about the failure, so the activity's completion flag
                    // stays unset.
                    override fun onFailed(exception: ApiException) {
                    }

                })
    }

    /**
     * After the base cleanup, any in-flight detail or completion request is cancelled.
     */
    override fun unSubscribe() {
        super.unSubscribe()
        disposable?.apply {
            cancel(this)
        }
        finishDisposable?.apply {
            cancel(this)
        }
    }
}
