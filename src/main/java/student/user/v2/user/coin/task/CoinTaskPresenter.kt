/*
 * Fetches the coin task list for a sid off the main thread, delivers the result on the main
 * thread, and passes either the response or the ApiException to the view.
 */
package student.user.v2.user.coin.task

import lib.common.base.v2.mvp.BasePresenter
import lib.common.net.ApiException
import lib.common.net.v2.AbstractObserver
import lib.common.utils.RxUtil

import student.user.net.ApiManage
import student.user.net.UserApi

class CoinTaskPresenter(
        private val view: Contract.View
) : BasePresenter(view) {

    private val userApi: UserApi = ApiManage.getInstance().userApi()

    /**
     * 获取任务列表
     */
    fun getTaskList(sid: String?) {
        // Each call starts a separate request and earlier ones are not cancelled, so a resume
        // reload and a retry tap can both deliver.
        val subscription = userApi.getTaskList(sid)
                .compose(RxUtil.io_main())
                .subscribeWith(object : AbstractObserver<CoinTaskResponse>(view) {
                    override fun onSuccess(result: CoinTaskResponse) {
                        view.showTaskList(result)
                    }

                    override fun onFailed(exception: ApiException) {
                        view.loadFailed(exception)
                    }

                })
        // Kept with the presenter's other subscriptions in compositeDisposable.
        compositeDisposable.add(subscription)
    }
}
