/*
 * Fetches the feedback option labels and submits a feedback form through SystemApi, passing each
 * outcome on to a FeedbackView. Each request is composed with RxUtil.io_main() and its
 * subscription is added to compositeDisposable. Results reach the view through the onSuccess or
 * onFailed override of an AbstractObserver built around that same view.
 */
package student.lesson.v2.learn.practice.feedback

import androidx.collection.ArrayMap

import lib.common.api.inter.SystemApi
import lib.common.base.v2.mvp.BasePresenter
import lib.common.net.ApiException
import lib.common.net.v2.AbstractObserver
import lib.common.utils.RxUtil
import lib.student.net.StudentApiManage

class FeedbackPresenter(val view: FeedbackView) : BasePresenter(view) {
    private val systemApi: SystemApi = StudentApiManage.getInstance().systemApi()

    /**
     * Hands the fetched labels to showOptions as they arrive, and any ApiException to
     * loadOptionsFailed.
     */
    fun queryLearnFeedbackList() {
        compositeDisposable.add(systemApi.queryLearnFeedbackList()
                .compose(RxUtil.io_main())
                .subscribeWith(object : AbstractObserver<List<String>>(view) {
                    override fun onSuccess(result: List<String>) {
                        view.showOptions(result)
                    }

                    override fun onFailed(exception: ApiException) {
                        view.loadOptionsFailed(exception)
                    }
                }))
    }

    /**
     * The params map is sent as given. The String result is never read, because any success only
     * triggers submitSuccess.
     */
    fun submitLearnFeedback(params: ArrayMap<String, Any?>) {
        compositeDisposable.add(systemApi.submitLearnFeedback(params)
                .compose(RxUtil.io_main())
                .subscribeWith(object : AbstractObserver<String>(view) {
                    override fun onSuccess(result: String) {
                        view.submitSuccess()
                    }

                    override fun onFailed(exception: ApiException) {
                        view.submitFailed(exception)
                    }
                }))
    }
}
