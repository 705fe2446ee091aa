/*
 * Loads the virtual goods list and updates the user's sex through UserApi, running each call with
 * RxUtil.io_main and passing results to the view callbacks. The list request is held in its own
 * disposable, so a new load replaces the previous one. Sex updates go into compositeDisposable
 * instead.
 */
package student.user.v2.shop.list

import io.reactivex.disposables.Disposable

import lib.common.base.v2.mvp.BasePresenter
import lib.common.net.ApiException
import lib.common.net.v2.AbstractObserver
import lib.common.net.v2.cancel
import lib.common.utils.RxUtil
import lib.student.base.BaseStudentApplication

import student.user.bean.LoginBean
import student.user.net.ApiManage
import student.user.net.UserApi

class VirtualGoodsPresenter(view: Contract.View?) : BasePresenter(view) {

    private val userApi: UserApi = ApiManage.getInstance().userApi()
    private val view: Contract.View? = view
    private var disposable: Disposable? = null

    /**
     * Cancels any list request still in flight before starting another, so only the latest
     * response reaches showGoodsList or loadGoodsFailed.
     */
    fun getVirtualGoodsList(sid: String?) {
        if (disposable != null) {
            disposable!!.cancel()
        }
        disposable = userApi.getVirtualGoodsList(sid)
                .compose(RxUtil.io_main())
                .subscribeWith(object : AbstractObserver<ShopGoodsResponse>(view) {
                    override fun onSuccess(result: ShopGoodsResponse) {
                        view?.showGoodsList(result.shoppingGoodsList)
                    }

                    override fun onFailed(exception: ApiException) {
                        view?.loadGoodsFailed(exception)
                    }
                })
    }

    /**
     * Sends sex code 1 when isBoy is true and 2 otherwise. The stored user gets the same code only
     * after the request succeeds.
     */
    fun setUserSex(sid: String?, isBoy: Boolean) {
        val observer = object : AbstractObserver<LoginBean>(view) {
            override fun onSuccess(result: LoginBean) {
                BaseStudentApplication.getAppContext().user_2.setUserSex(if (isBoy) 1 else 2)
                view?.setUserSexSuccess()
            }

            override fun onFailed(exception: ApiException) {
                view?.setUserSexFailed(exception)
            }
        }
        compositeDisposable.add(userApi.updateUser(sid, null, null, if (isBoy) 1 else 2, null)
                .compose(RxUtil.io_main())
                .subscribeWith(observer))
    }

    /**
     * The list request is kept outside compositeDisposable, so it is cancelled here before the
     * base cleanup runs.
     */
    override fun unSubscribe() {
        if (disposable != null) {
            disposable!!.cancel()
        }
        super.unSubscribe()
    }
}
