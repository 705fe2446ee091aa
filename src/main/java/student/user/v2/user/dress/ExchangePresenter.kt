/*
 * Fetches the user's exchanged goods and saves a chosen dress through UserApi, then reports each
 * result to an optional Contract.View. Both requests run through RxUtil.io_main and an
 * AbstractObserver built with the view. Its onSuccess and onFailed forward to the matching view
 * callback. A list request can be restarted while one is pending, and save requests are
 * independent of it.
 */
package student.user.v2.user.dress

import io.reactivex.disposables.Disposable

import lib.common.base.v2.mvp.BasePresenter
import lib.common.net.ApiException
import lib.common.net.EmptyData
import lib.common.net.v2.AbstractObserver
import lib.common.net.v2.cancel
import lib.common.utils.RxUtil

import student.user.net.ApiManage
import student.user.net.UserApi

class ExchangePresenter : BasePresenter {
    private val userApi: UserApi
    private val view: Contract.View?
    private var disposable: Disposable? = null

    /**
     * The view may be null, and every callback uses a safe call, so a null view drops the results.
     */
    constructor(view: Contract.View?) : super(view) {
        this.view = view
        userApi = ApiManage.getInstance().userApi()
    }

    fun getExchangeList(sid: String?, uid: String?, type: Int) {
        // On a retry, the earlier list subscription is passed to cancel before the field is
        // overwritten.
        if (disposable != null) disposable!!.cancel()
        disposable = userApi.getMyExchangeList(sid, uid, type).compose(RxUtil.io_main())
                .subscribeWith(object : AbstractObserver<MyExchangeListResponse>(view) {
                    override fun onSuccess(result: MyExchangeListResponse) {
                        val buyShoppingGoodsList = result.buyShoppingGoodsList
                        // An empty list goes only to empty(), so showGoodsList only ever receives
                        // at least one item.
                        if (buyShoppingGoodsList.isEmpty()) {
                            view?.empty()
                            return
                        }
                        // toMutableList gives the view a new list that it can mark and pass to its
                        // adapter.
                        view?.showGoodsList(buyShoppingGoodsList.toMutableList())
                    }

                    override fun onFailed(exception: ApiException) {
                        view?.loadFailed(exception)
                    }
                })
        compositeDisposable.add(disposable!!)
    }

    fun saveUserDress(sid: String?, goodsId: Int) {
        // Save requests join the base composite, so unSubscribe in onDestroy can drop them; the
        // list request joins it too and also keeps its own field for retries.
        compositeDisposable.add(userApi.saveUserDress(sid, goodsId)
                .compose(RxUtil.io_main())
                .subscribeWith(object : AbstractObserver<EmptyData>(view) {
                    override fun onSuccess(result: EmptyData) {
                        view?.saveDressSuccess()
                    }

                    override fun onFailed(exception: ApiException) {
                        view?.saveDressFailed(exception)
                    }
                }))
    }
}
