/*
 * Sends a sid, phone and password to the user API's add-or-reset call, composed with
 * RxUtil.io_main(), and reports the outcome to the view as success() or failed(exception). Each
 * call's subscription goes into the inherited compositeDisposable, so disposing that container
 * stops its callbacks.
 */
package student.user.v2.pwd.add

import lib.common.base.v2.mvp.BasePresenter
import lib.common.base.v2.mvp.BaseView
import lib.common.net.ApiException
import lib.common.net.EmptyData
import lib.common.net.v2.AbstractObserver
import lib.common.utils.RxUtil
import student.user.net.ApiManage
import student.user.net.UserApi

class AddResetPasswordPresenter(private val view: SecondContract.AddResetPasswordView?): BasePresenter(view) {

    private val userApi: UserApi = ApiManage.getInstance().userApi()

    fun addOrResetPassword(sid: String?, phone: String?, password: String?) {

        // The local observer reports through the presenter's own nullable view, not the view
        // passed to its constructor, so a null view means both outcomes are dropped silently.
        class AddOrResetPasswordObserver(view: BaseView?): AbstractObserver<EmptyData>(view) {

            override fun onSuccess(result: EmptyData) {
                this@AddResetPasswordPresenter.view?.success()
            }

            override fun onFailed(exception: ApiException) {
                this@AddResetPasswordPresenter.view?.failed(exception)
            }
        }

        val disposable = userApi.addOrResetPassword(sid, phone, password)
                .compose(RxUtil.io_main())
                .subscribeWith(AddOrResetPasswordObserver(view))
        // Every call adds a new disposable, so repeated taps run and track parallel requests.
        compositeDisposable.add(disposable)
    }
}
