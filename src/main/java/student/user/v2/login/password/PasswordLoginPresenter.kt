/*
 * Sends the password login request through UserApi and forwards the LoginBean or ApiException to
 * the LoginView. Only one request is held at a time in disposable, and unSubscribe cancels it.
 */
package student.user.v2.login.password

import io.reactivex.disposables.Disposable
import lib.common.base.v2.mvp.BasePresenter
import lib.common.net.ApiException
import lib.common.net.v2.AbstractObserver
import lib.common.net.v2.cancel
import lib.common.utils.RxUtil
import student.user.bean.LoginBean
import student.user.net.ApiManage
import student.user.net.UserApi

class PasswordLoginPresenter(private val view: PasswordLoginContract.LoginView) : BasePresenter(view) {

    private var userApi: UserApi = ApiManage.getInstance().userApi()

    fun loginWithPassword(phoneNum: String, password: String) {
        // Passes the earlier request's disposable to cancel before starting a new one, so repeated
        // taps leave only the newest subscription held.
        disposable?.let { cancel(it) }
        disposable = userApi.loginWithPassword(phoneNum, password)
            .compose(RxUtil.io_main())
            .subscribeWith(object : AbstractObserver<LoginBean>(view) {
                override fun onSuccess(result: LoginBean) {
                    view.loginSuccess(result)
                }

                override fun onFailed(exception: ApiException) {
                    // 处理错误情况
                    view.loginFailed(exception)
                }
            })
    }

    override fun unSubscribe() {
        disposable?.let { cancel(it) }
        super.unSubscribe()
    }

    private var disposable: Disposable? = null
}
