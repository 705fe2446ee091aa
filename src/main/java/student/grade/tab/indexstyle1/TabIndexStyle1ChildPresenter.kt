/*
 * Fetches one flow card by sid and card id, then passes either the card or the ApiException to the
 * matching view callback. Each request's subscription is kept in compositeDisposable, so that
 * unSubscribe can cancel it.
 */
package student.grade.tab.indexstyle1

import lib.common.base.v2.mvp.BasePresenter
import lib.common.net.ApiException
import lib.common.net.v2.AbstractObserver
import lib.common.utils.RxUtil
import lib.student.beans.IndexStyle1LearnCard

import student.grade.net.ApiManage
import student.grade.net.GradeApi

class TabIndexStyle1ChildPresenter(view: IndexStyle1ChildView) : BasePresenter(view) {

    var view: IndexStyle1ChildView = view
    private var gradeApi: GradeApi

    init {
        gradeApi = ApiManage.getInstance().gradeApi()
    }

    /**
     * 获取当前卡片信息
     */
    fun refreshCurrentFlowCardInfo(sid: String, cardId: String) {
        val observable = gradeApi.getFlowCardInfo(sid, cardId)
            .compose(RxUtil.io_main())
            .subscribeWith(object : AbstractObserver<IndexStyle1LearnCard>(view) {
                override fun onSuccess(result: IndexStyle1LearnCard) {
                    view?.loadCurrentTaskSuccess(result)
                }

                override fun onFailed(exception: ApiException) {
                    view?.loadCurrentTaskFailed(exception)
                }

            })
        // Tracking the subscription lets unSubscribe cancel a request that is still in flight, so
        // its callbacks never reach a torn-down view.
        compositeDisposable.add(observable)
    }

    override fun unSubscribe() {
        // After dispose(), the CompositeDisposable disposes anything added later right away, so
        // this presenter cannot start further loads.
        compositeDisposable.dispose()
        compositeDisposable.clear()
        super.unSubscribe()
    }
}
