/*
 * Sends the password change request and forwards its outcome to the view.
 */
package student.user.v2.pwd.update

import lib.common.base.v2.mvp.BasePresenter
import lib.common.net.ApiException
import lib.common.net.EmptyData
import lib.common.net.v2.AbstractObserver
import lib.common.utils.RxUtil

import student.user.net.ApiManage
import student.user.net.UserApi

class UpdatePasswordPresenter(private val view: UpdatePasswordContract.View?) : BasePresenter(view) {

    private val userApi: UserApi = ApiManage.getInstance().userApi()

    fun updatePassword(sid: String, phone: String, originPassword: String, newPassword: String) {
        // The arguments are passed to the API as phone, sid, original password and new password,
        // which is a different order from this method's parameters.
        val disposable = userApi.updatePassword(phone, sid, originPassword, newPassword)
            .compose(RxUtil.io_main())
            .subscribeWith(object : AbstractObserver<EmptyData>(view) {
                override fun onSuccess(result: EmptyData) {
                    view?.success()
                }

                override fun onFailed(exception: ApiException) {
                    view?.failed(exception)
                }
            })
        // Keeping the subscription in compositeDisposable ties it to this presenter, which the
        // activity unsubscribes in onDestroy.
        compositeDisposable.add(disposable)
    }
}
