/*
 * Sends the exchange request for a user id and goods id through the RxUtil transformer, and turns
 * the response into view callbacks. On success it first stores the returned total coin count on
 * the application user, so later screens read the updated balance. After that it calls
 * exchangeSuccess. Failures go straight to exchangeFailed.
 */
package student.user.v2.shop.detail

import io.reactivex.disposables.Disposable

import lib.common.base.v2.mvp.BasePresenter
import lib.common.base.v2.mvp.BaseView
import lib.common.net.ApiException
import lib.common.net.v2.AbstractObserver
import lib.common.utils.RxUtil
import lib.student.base.BaseStudentApplication

import student.user.net.ApiManage
import student.user.net.UserApi
import student.user.v2.shop.list.ExchangeResponse

/**
 * 虚拟商品详情界面的Presenter。
 */
class VirtualGoodsDetailPresenter(private val view: Contract.View?) :
    BasePresenter(view as BaseView?) {

    private val userApi: UserApi = ApiManage.getInstance().userApi()

    /**
     * Holds only the latest request, because each call to exchange overwrites it.
     */
    private var disposable: Disposable? = null


    /**
     * 兑换虚拟商品
     */
    fun exchange(sid: String?, goodsId: Int) {
        disposable = userApi
            .exchangeGoods(sid, goodsId)
            .compose(RxUtil.io_main())
            .subscribeWith(object : AbstractObserver<ExchangeResponse>(view as BaseView?) {
                override fun onSuccess(result: ExchangeResponse) {

                    //只需要更新coin
                    BaseStudentApplication.getAppContext().user.userQuXueCoin = result.allCoin

                    view?.exchangeSuccess(result.allCoin, result.quxueCoin)
                }

                override fun onFailed(exception: ApiException) {
                    view?.exchangeFailed(exception)
                }
            })
    }


}
