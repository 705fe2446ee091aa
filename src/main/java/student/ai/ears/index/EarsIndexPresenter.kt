/*
 * Requests index data for a sid and routes the outcome to the view. A success goes to
 * showEarsIndexData and a failure to loadIndexDataFailed. Each subscription is added to
 * compositeDisposable so that unSubscribe can cancel it.
 */
package student.ai.ears.index

import lib.common.base.v2.mvp.BasePresenter
import lib.common.net.ApiException
import lib.common.net.v2.AbstractObserver
import lib.common.utils.RxUtil

import student.ai.net.ApiManage

@Deprecated("已经启用了，新版磨耳朵为EarsActivity")
class EarsIndexPresenter(private val view: EarsIndexView) : BasePresenter(view) {

    private val aiApi = ApiManage.instance.aiApi()

    fun getIndexData(sid: String?) {
        val disposable = aiApi.getAiDailyEars(sid)
            .compose(RxUtil.io_main())
            .subscribeWith(object : AbstractObserver<EarsIndexResponse>(view) {

                override fun onSuccess(result: EarsIndexResponse) {
                    view.showEarsIndexData(result)
                }

                override fun onFailed(exception: ApiException) {
                    view.loadIndexDataFailed(exception)
                }

            })
        // Every call adds a new subscription, so repeated retries can run side by side until they
        // finish or are disposed.
        compositeDisposable.add(disposable)
    }
}
