/*
 * Runs the index screen's AIApi calls, applies RxUtil.io_main, and forwards results to the view.
 * getIndexData keeps its subscription in one field and cancels the previous one before starting
 * another. finishAiTeacherModule adds each call to BasePresenter's compositeDisposable and, on
 * success, asks the view to reload through onDubEndSuccess. unSubscribe also disposes the stored
 * index subscription.
 */
package student.ai.teacher.index

import io.reactivex.disposables.Disposable

import lib.common.base.v2.mvp.BasePresenter
import lib.common.net.ApiException
import lib.common.net.EmptyData
import lib.common.net.v2.AbstractObserver
import lib.common.net.v2.cancel
import lib.common.utils.RxUtil

import student.ai.net.AIApi
import student.ai.net.ApiManage

class AiTeacherIndexPresenter(private val view: AiTeacherIndexView?) : BasePresenter(view) {

    private val aiApi: AIApi = ApiManage.getInstance().aiApi()
    private var disposable: Disposable? = null
    private var disposable1: Disposable? = null

    /**
     * Used for the first load, retries and every refresh. Each call replaces the stored
     * subscription, so disposable always holds the latest request.
     */
    fun getIndexData(sid: String?, bookId: Int, levelId: Int) {
        if (disposable != null) {
            disposable?.cancel()
        }
        disposable = aiApi.getAiTeacherIndexModule(sid, bookId, levelId)
                .compose(RxUtil.io_main())
                .subscribeWith(object : AbstractObserver<AiTeacherIndexResponse>(view) {
                    override fun onSuccess(result: AiTeacherIndexResponse) {
                        view?.showIndexData(result)
                    }

                    override fun onFailed(exception: ApiException) {
                        view?.loadIndexDataFailed(exception)
                    }
                })
    }

    fun finishAiTeacherModule(sid: String?, homeworkId: Int, bookId: Int, levelId: Int, typeId: Int) {

        // This local val shadows the field. Its subscription is tracked by compositeDisposable
        // instead. Failures are ignored, so the view is not reloaded.
        val disposable = aiApi.finishAiTeacherModule(sid, homeworkId, bookId, levelId, typeId)
                .compose(RxUtil.io_main())
                .subscribeWith(object : AbstractObserver<EmptyData>(view) {
                    override fun onSuccess(result: EmptyData) {
                        if (view != null) {
                            view.onDubEndSuccess()
                        }
                    }

                    override fun onFailed(exception: ApiException) {

                    }
                })
        compositeDisposable.add(disposable)
    }



    /**
     * Disposes the last index request on top of the base class's cleanup.
     */
    override fun unSubscribe() {
        super.unSubscribe()
        if (disposable != null) {
            disposable?.dispose()
        }
        if (disposable1 != null) {
            disposable1?.dispose()
        }
    }

}
