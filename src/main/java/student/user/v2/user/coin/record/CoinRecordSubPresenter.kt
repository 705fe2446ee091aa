/*
 * Loads one user's coin records and reports them to a Contract.View. getCoinRecordList starts the
 * request, keeps it in its own disposable, and routes the result to empty, showCoinRecordList or
 * loadFailed; unSubscribe cancels it along with the base composite.
 */
package student.user.v2.user.coin.record

import io.reactivex.disposables.Disposable
import lib.common.base.v2.mvp.BasePresenter
import lib.common.net.ApiException
import lib.common.net.v2.AbstractObserver
import lib.common.utils.RxUtil
import student.user.net.ApiManage
import student.user.net.UserApi

class CoinRecordSubPresenter(private val view: Contract.View?) : BasePresenter(view) {

    private val userApi: UserApi = ApiManage.getInstance().userApi()
    private var disposable: Disposable? = null

    fun getCoinRecordList(sid: String?, uid: String?, isGet: Boolean) {
        // Cancelling the previous request first means only the latest call can reach the view, so
        // a retry never delivers two results.
        disposable?.dispose()
        // The type code is 1 when isGet is true, otherwise 2.
        disposable = userApi.getUserCoinRecordList(sid, uid, if (isGet) 1 else 2)
                .compose(RxUtil.io_main())
                .subscribeWith(object : AbstractObserver<CoinRecordResponse>(view) {
                    override fun onSuccess(result: CoinRecordResponse) {
                        val coinList = result.expendCoinList
                        if (coinList.isEmpty()) {
                            view?.empty()
                        } else {
                            view?.showCoinRecordList(coinList)
                        }
                    }

                    override fun onFailed(exception: ApiException) {
                        view?.loadFailed(exception)
                    }
                })
    }

    override fun unSubscribe() {
        // The list request is kept outside the composite, so it is disposed here as well.
        disposable?.dispose()
        super.unSubscribe()
    }

}
